/*
 * Describes an offline-map city screen that listens to group expand and collapse events in an
 * expandable list and to offline-map loader data changes. It exposes the province and city lists,
 * a city-name filter, per-group expanded flags, a retry click listener and loading-indicator
 * control.
 */
package com.meizu.net.map.view.city;

import android.view.View;
import android.widget.ExpandableListView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.meizu.net.map.data.commonaddress.OfflineMapLoader;

import java.util.HashMap;
import java.util.List;

public interface OfflineMapView extends ExpandableListView.OnGroupCollapseListener,
        ExpandableListView.OnGroupExpandListener, OfflineMapLoader.DataChangedListener {
    HashMap<Object, List<OfflineMapCity>> getCityMap();

    List<OfflineMapProvince> getProvinces();

    List<OfflineMapCity> getDownloadableCities();

    List<OfflineMapCity> getCitiesOfProvince();

    void notifyDataChanged();

    void setCityFilter(String cityName);

    String getSelectedProvince();

    View.OnClickListener getRetryClickListener();

    boolean[] getExpandedStates();

    void showLoading(String message, boolean cancelable);

    void hideLoading();

    /** The offline map manager is ready: show the map lists. */
    void showOfflineMaps();
}
