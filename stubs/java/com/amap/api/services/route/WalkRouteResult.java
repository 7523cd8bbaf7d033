// Stand-in for the map search SDK's walking route result: the query and its walking paths.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteResult extends RouteResult {
    private RouteSearch.WalkRouteQuery walkQuery;
    private List<WalkPath> paths = new ArrayList<>();

    public WalkRouteResult() {
    }

    public RouteSearch.WalkRouteQuery getWalkQuery() { return walkQuery; }
    public void setWalkQuery(RouteSearch.WalkRouteQuery walkQuery) { this.walkQuery = walkQuery; }
    public List<WalkPath> getPaths() { return paths; }
    public void setPaths(List<WalkPath> paths) { this.paths = paths; }
}
