// Stand-in for the map search SDK's bus line search, answered by the local search server
// (LocalSearchServer) from the map data: synchronously, or through the listener on the main thread.
package com.amap.api.services.busline;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LocalSearchServer;

public class BusLineSearch {
    private BusLineQuery query;
    private OnBusLineSearchListener listener;

    /**
     * Unlike the SDK, this stub ignores the context.
     */
    public BusLineSearch(Context context, BusLineQuery query) {
        this.query = query;
    }

    public void setQuery(BusLineQuery query) {
        this.query = query;
    }

    public BusLineQuery getQuery() {
        return query;
    }

    public void setOnBusLineSearchListener(OnBusLineSearchListener listener) {
        this.listener = listener;
    }

    public BusLineResult searchBusLine() throws AMapException {
        return LocalSearchServer.searchBusLines(query);
    }

    /**
     * Searches on the calling thread and posts only the callback, where the SDK searches on a
     * worker thread.
     */
    public void searchBusLineAsyn() {
        final OnBusLineSearchListener l = listener;
        BusLineResult result = null;
        int code = AMapException.CODE_AMAP_SUCCESS;
        try {
            result = searchBusLine();
        } catch (AMapException e) {
            code = e.getErrorCode();
        }
        final BusLineResult r = result;
        final int c = code;
        LocalSearchServer.deliver(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onBusLineSearched(r, c);
            }
        });
    }

    public interface OnBusLineSearchListener {
        void onBusLineSearched(BusLineResult result, int rCode);
    }
}
