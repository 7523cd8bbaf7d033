/*
 * Forwards route searches to a lazily created NaviRouteEngine and runs reverse geocoding with a
 * fresh GeocodeSearch per call. The engine persists across searches so its queue and callback maps
 * keep serialising requests; release drops it and the next search builds a new one. The inner
 * listener turns geocode results into success or failure calls on the caller's ResultCallback.
 */
package com.meizu.net.routelibrary.callback;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.meizu.net.routelibrary.route.model.RouteInfo;

import java.util.List;

public class RouteQueryClient {

    private final Context context;
    private NaviRouteEngine engine;

    public RouteQueryClient(Context context) {
        this.context = context;
    }

    public void release() {
        if (engine != null) {
            engine.release();
            engine = null;
        }
    }

    public void reverseGeocode(LatLng latLng, ResultCallback<RegeocodeResult> callback) {
        // A new GeocodeSearch per request, so each has its own listener and callback; the query
        // asks for addresses within a radius of 1000 around the point in AMap coordinates.
        GeocodeSearch geocoder = new GeocodeSearch(context);

        geocoder.setOnGeocodeSearchListener(new GeocodeListener(null, callback));
        geocoder.getFromLocationAsyn(new RegeocodeQuery(
                new LatLonPoint(latLng.latitude, latLng.longitude),
                1000,
                GeocodeSearch.AMAP));
    }

    /**
     * Created on first use and reused until release.
     */
    private NaviRouteEngine getEngine(Context context) {
        if (engine == null) {
            engine = new NaviRouteEngine(context);
        }
        return engine;
    }

    public void searchWalkRoute(LatLonPoint startPoint, LatLonPoint endPoint, int strategy,
                                ResultCallback<RouteInfo> callback) {
    getEngine(context).searchWalk(startPoint, endPoint, strategy, callback);
    }

    public void searchDriveRoute(LatLonPoint startPoint, LatLonPoint endPoint,
                                 List<LatLonPoint> wayPoints, int strategy,
                                 ResultCallback<RouteInfo> callback) {
        getEngine(context).searchDrive(startPoint, endPoint, wayPoints, strategy, callback);

    }

    public void searchBusRoute(LatLonPoint startPoint, LatLonPoint endPoint,
                               int mode, String city, int nightFlag,
                               ResultCallback<BusRouteResult> callback) {
        // The argument order differs here: the engine takes city before mode.
        getEngine(context).searchBus(startPoint, endPoint, city, mode, nightFlag, callback);

    }

    /**
     * Holds one callback per search kind; reverse geocoding passes null for the forward one, so
     * only onRegeocodeSearched reports anything.
     */
    class GeocodeListener implements GeocodeSearch.OnGeocodeSearchListener {

        private final ResultCallback<GeocodeResult> geocodeCallback;
        private final ResultCallback<RegeocodeResult> regeocodeCallback;

        public GeocodeListener(ResultCallback<GeocodeResult> geocodeCallback, ResultCallback<RegeocodeResult> regeocodeCallback) {
            this.geocodeCallback = geocodeCallback;
            this.regeocodeCallback = regeocodeCallback;
        }

        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            if (regeocodeCallback == null) {
                return;
            }
            // 1000 is the success code; other codes are passed through with an empty message.
            if (rCode == 1000) {
                regeocodeCallback.onSuccess(false, result);
            } else {
                regeocodeCallback.onFailure(rCode, "", false);
            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult result, int rCode) {
            if (geocodeCallback != null) {
                if (rCode == 1000) {
                    geocodeCallback.onSuccess(false, result);
                } else {
                    geocodeCallback.onFailure(rCode, "", false);
                }
            }
        }
    }

}
