// Stand-in for the map search SDK's bus route result: the query, its options and the taxi fare for
// the same trip.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class BusRouteResult extends RouteResult {
    private RouteSearch.BusRouteQuery busQuery;
    private List<BusPath> paths = new ArrayList<>();
    private float taxiCost;

    public BusRouteResult() {
    }

    public RouteSearch.BusRouteQuery getBusQuery() { return busQuery; }
    public void setBusQuery(RouteSearch.BusRouteQuery busQuery) { this.busQuery = busQuery; }
    public List<BusPath> getPaths() { return paths; }
    public void setPaths(List<BusPath> paths) { this.paths = paths; }
    public float getTaxiCost() { return taxiCost; }
    public void setTaxiCost(float taxiCost) { this.taxiCost = taxiCost; }
}
