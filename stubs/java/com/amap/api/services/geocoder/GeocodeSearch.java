// Stand-in for the map search SDK's geocoder: turns a point into an address (nearest place's
// region, address and the places around it), answered by the local search server
// (LocalSearchServer); results reach the listener on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LocalSearchServer;

public class GeocodeSearch {
    /** Coordinates in the map's own system. */
    public static final String AMAP = "autonavi";
    /** Coordinates straight from GPS. */
    public static final String GPS = "gps";

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener l = listener;
        RegeocodeAddress address = null;
        int code = AMapException.CODE_AMAP_SUCCESS;
        try {
            address = LocalSearchServer.regeocode(query);
        } catch (AMapException e) {
            code = e.getErrorCode();
        }
        final RegeocodeResult result = address == null ? null : new RegeocodeResult(query, address);
        final int c = code;
        LocalSearchServer.deliver(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onRegeocodeSearched(result, c);
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
