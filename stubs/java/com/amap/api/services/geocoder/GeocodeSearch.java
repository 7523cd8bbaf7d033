// Stand-in for the map search SDK's geocoder: turns a point into an address (nearest place's
// region, address and the places around it), asynchronously, and a name into points, blocking;
// both are answered by the local search server (LocalSearchServer); async results reach the
// listener on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LocalSearchServer;

import java.util.List;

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

    /** Blocks while the name is looked up; the points found, best first (empty when none). */
    public List<GeocodeAddress> getFromLocationName(GeocodeQuery query) throws AMapException {
        return LocalSearchServer.geocode(query);
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
