/*
 * Contract the detail screen uses for one point: its text and distance, bus line loading, favorite
 * and share actions, click handlers and lifecycle calls. It also receives bus list clicks and bus
 * search results.
 */
package com.meizu.net.map.view.city;

import android.view.View;
import android.widget.AdapterView;

import com.meizu.net.map.search.BusSearcher;

public interface PoiDetailView extends AdapterView.OnItemClickListener, BusSearcher.BusSearchCallback {
    String getTitle();
    String getAddress();
    String getTel();
    float getDistance();
    void loadBusLines();
    void toggleFavorite();
    void share();
    boolean isFavorite();
    View.OnClickListener getRouteClickListener();
    View.OnClickListener getDialClickListener();
    View.OnClickListener getNearbyClickListener();
    View.OnClickListener getNavigateClickListener();
    void onDetach();
    void onPause();
}
