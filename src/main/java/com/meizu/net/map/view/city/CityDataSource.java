package com.meizu.net.map.view.city;

import android.text.TextWatcher;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * Data and listeners of the switch-city page: the section titles and the city groups (group 0:
 * common cities, with the current city first), the current city, the listeners of the sectioned
 * list and of the search result list, and the search box watcher.
 */
public interface CityDataSource {
    /** Reads the city list; runs off the main thread. */
    void init();

    String[] getSectionTitles();

    ArrayList<ArrayList<String>> getCityGroups();

    String getCurrentCity();

    AdapterView.OnItemClickListener getPinnedItemClickListener();

    AdapterView.OnItemClickListener getItemClickListener();

    TextWatcher getTextWatcher();
}
