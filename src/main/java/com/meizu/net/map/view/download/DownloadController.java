package com.meizu.net.map.view.download;

import android.view.View;
import android.widget.AdapterView;

import com.amap.api.maps.offlinemap.OfflineMapCity;

import java.util.HashMap;
import java.util.List;

/**
 * Data and actions of the downloaded-maps page. With nothing downloaded yet the page is in
 * recommend mode and lists recommended cities; otherwise it lists the downloaded and downloading
 * cities. A long press on a city offers to delete it.
 */
public interface DownloadController extends AdapterView.OnItemLongClickListener {
    boolean isRecommendMode();

    /**
     * Works out the recommended cities shown in recommend mode.
     */
    void prepareRecommend();

    List<OfflineMapCity> getRecommendCities();

    /**
     * Downloaded and downloading cities.
     */
    List<OfflineMapCity> getCities();

    /**
     * Names of downloaded cities that have a newer version.
     */
    List<String> getUpdatableCities();

    /**
     * The city the user is in, marked in the list.
     */
    String getCurrentCity();

    /**
     * Progress in percent of the cities downloading or unzipping (the city's state tells which),
     * by city name.
     */
    HashMap<String, Integer> getCachedUnzipProgress();

    /**
     * Listener of the row buttons (download, pause, continue, update, show on map); the city is
     * the clicked view's tag.
     */
    View.OnClickListener getCityActionListener();

    boolean isEditMode();

    void release();
}
