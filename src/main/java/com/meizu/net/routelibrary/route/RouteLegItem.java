/*
 * Holds one leg of a transit route: a BusLineGroup built from the step's bus lines, or a railway
 * item. The no-argument constructor leaves both empty, for walk, start and end legs.
 */
package com.meizu.net.routelibrary.route;

import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteRailwayItem;

import java.util.List;

public class RouteLegItem {
    // 公交
    private BusLineGroup busLines;
    // 铁路
    private RouteRailwayItem railway;

    public RouteLegItem() {
    }

    public RouteLegItem(List<RouteBusLineItem> item) {
        this.busLines = new BusLineGroup(item);
    }

    public void setRailway(RouteRailwayItem routeRailwayItem) {
        this.railway = routeRailwayItem;
    }

    public BusLineGroup getBusLines() {
        return busLines;
    }


}
