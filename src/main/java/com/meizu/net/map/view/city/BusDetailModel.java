package com.meizu.net.map.view.city;

import com.amap.api.services.busline.BusStationItem;

import java.util.List;

/**
 * Data of the bus line detail page: the line's name, end stations, service hours and stops, the
 * stop nearest to the user, and sharing the line.
 */
public interface BusDetailModel {
    String getBusLineName();

    String getOriginatingStation();

    String getTerminalStation();

    /** First departure as "HH:mm", or "" when unknown. */
    String getFirstBusTime();

    /** Last departure as "HH:mm", or "" when unknown. */
    String getLastBusTime();

    List<BusStationItem> getBusStations();

    /** Index of the stop nearest to the user (within 5 km), or -1. */
    int getNearestStationIndex();

    void share();

    void refresh();

    void release();

    /** The page stopped being visible. */
    default void onStop() {
    }
}
