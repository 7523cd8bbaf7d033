// Stand-in for the map search SDK's train ride inside a bus route: departure, arrival and the
// stations between (see Railway: never produced from the map data).
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class RouteRailwayItem extends Railway {
    private RailwayStationItem departurestop;
    private RailwayStationItem arrivalstop;
    private List<RailwayStationItem> viastops = new ArrayList<>();

    public RouteRailwayItem() {
    }

    public RailwayStationItem getDeparturestop() { return departurestop; }
    public void setDeparturestop(RailwayStationItem stop) { this.departurestop = stop; }
    public RailwayStationItem getArrivalstop() { return arrivalstop; }
    public void setArrivalstop(RailwayStationItem stop) { this.arrivalstop = stop; }
    public List<RailwayStationItem> getViastops() { return viastops; }
    public void setViastops(List<RailwayStationItem> viastops) { this.viastops = viastops; }
}
