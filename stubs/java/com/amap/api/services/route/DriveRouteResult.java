// Stand-in for the map search SDK's driving route result: the query, its paths and the taxi fare.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteResult extends RouteResult {
    private RouteSearch.DriveRouteQuery driveQuery;
    private List<DrivePath> paths = new ArrayList<>();
    private float taxiCost;

    public DriveRouteResult() {
    }

    public RouteSearch.DriveRouteQuery getDriveQuery() { return driveQuery; }
    public void setDriveQuery(RouteSearch.DriveRouteQuery driveQuery) { this.driveQuery = driveQuery; }
    public List<DrivePath> getPaths() { return paths; }
    public void setPaths(List<DrivePath> paths) { this.paths = paths; }
    public float getTaxiCost() { return taxiCost; }
    public void setTaxiCost(float taxiCost) { this.taxiCost = taxiCost; }
}
