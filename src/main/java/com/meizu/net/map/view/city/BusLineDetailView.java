/*
 * Contract the bus line detail screen uses: display data for one bus line (stations, end stops,
 * first and last bus times, title, nearest station) plus share and lifecycle hooks.
 * BusLineDetailPresenter implements it.
 */
package com.meizu.net.map.view.city;

import com.amap.api.services.busline.BusStationItem;

import java.util.List;

public interface BusLineDetailView {
    String getOriginStation();

    String getTerminalStation();

    String getFirstBusTime();

    String getLastBusTime();

    String getLineTitle();

    int getNearestStationIndex();

    List<BusStationItem> getBusStations();

    void onPause();

    void release();

    void share();
}
