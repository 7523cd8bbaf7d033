package com.meizu.net.map.view.city;

import android.text.TextWatcher;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * Data and listeners of a city picker: section titles, city groups, the current city, the list
 * listeners and the search box watcher.
 */
public interface CityPickerSource {
    void init();

    String[] getFirstNames();

    ArrayList<ArrayList<String>> getCityNames();

    String getCurrentCity();

    AdapterView.OnItemClickListener getPinnedItemClickListener();

    AdapterView.OnItemClickListener getItemClickListener();

    TextWatcher getSearchWatcher();
}
