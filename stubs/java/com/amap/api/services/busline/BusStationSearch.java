// Stand-in for the map search SDK's bus station search, answered by the local search server
// (LocalSearchServer) from the map data through the listener on the main thread.
package com.amap.api.services.busline;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LocalSearchServer;

public class BusStationSearch {
    private BusStationQuery query;
    private OnBusStationSearchListener listener;

    /**
     * Unlike the SDK, this stub ignores the context.
     */
    public BusStationSearch(Context context, BusStationQuery query) {
        this.query = query;
    }

    public void setQuery(BusStationQuery query) {
        this.query = query;
    }

    public BusStationQuery getQuery() {
        return query;
    }

    public void setOnBusStationSearchListener(OnBusStationSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Searches on the calling thread and posts only the callback, where the SDK searches on a
     * worker thread.
     */
    public void searchBusStationAsyn() {
        final OnBusStationSearchListener l = listener;
        BusStationResult result = null;
        int code = AMapException.CODE_AMAP_SUCCESS;
        try {
            result = LocalSearchServer.searchBusStations(query);
        } catch (AMapException e) {
            code = e.getErrorCode();
        }
        final BusStationResult r = result;
        final int c = code;
        LocalSearchServer.deliver(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onBusStationSearched(r, c);
            }
        });
    }

    public interface OnBusStationSearchListener {
        void onBusStationSearched(BusStationResult result, int rCode);
    }
}
