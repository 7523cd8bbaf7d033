package com.meizu.net.map.view.city;

import android.view.View;
import android.widget.ExpandableListView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapProvince;

import java.util.HashMap;
import java.util.List;

/**
 * Data and actions of the offline map city list: provinces with their cities (expandable), the
 * hot cities on top, and a search over all cities. It follows the groups' expanded state.
 */
public interface OfflineOperationPresenter extends ExpandableListView.OnGroupCollapseListener,
        ExpandableListView.OnGroupExpandListener {

    List<OfflineMapProvince> getProvinces();

    /**
     * The cities of each province, keyed by the boxed group index.
     */
    HashMap<Object, List<OfflineMapCity>> getCitiesByProvince();

    /**
     * Hot cities shown above the provinces.
     */
    List<OfflineMapCity> getHotCities();

    /**
     * Name of the city the user is in, marked in the lists.
     */
    String getCurrentCityName();

    /**
     * Searches the cities for the typed text; the result is read with getSearchResults.
     */
    void searchCities(String keyword);

    /**
     * The cities found by the last search.
     */
    List<OfflineMapCity> getSearchResults();

    /**
     * One flag per province group.
     */
    boolean[] getExpandedGroups();

    /**
     * Listener of the city buttons (download, continue, update); the city is the view's tag.
     */
    View.OnClickListener getOperationClickListener();

    /**
     * The page is going away: stops following the downloads.
     */
    void release();
}
