// Stand-in for the map search SDK's bus line search result: one page of lines, the page count and
// the query.
package com.amap.api.services.busline;

import java.util.List;

public class BusLineResult {
    private final BusLineQuery query;
    private final int pageCount;
    private final List<BusLineItem> busLines;

    public BusLineResult(BusLineQuery query, int pageCount, List<BusLineItem> busLines) {
        this.query = query;
        this.pageCount = pageCount;
        this.busLines = busLines;
    }

    public BusLineQuery getQuery() { return query; }
    public int getPageCount() { return pageCount; }
    public List<BusLineItem> getBusLines() { return busLines; }
}
