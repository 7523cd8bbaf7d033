// Stand-in for the map search SDK's bus station search result: one page of stations, the page
// count and the query.
package com.amap.api.services.busline;

import java.util.List;

public class BusStationResult {
    private final BusStationQuery query;
    private final int pageCount;
    private final List<BusStationItem> busStations;

    public BusStationResult(BusStationQuery query, int pageCount, List<BusStationItem> busStations) {
        this.query = query;
        this.pageCount = pageCount;
        this.busStations = busStations;
    }

    public BusStationQuery getQuery() { return query; }
    public int getPageCount() { return pageCount; }
    public List<BusStationItem> getBusStations() { return busStations; }
}
