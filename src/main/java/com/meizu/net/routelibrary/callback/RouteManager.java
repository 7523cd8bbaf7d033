/*
 * Front door for route and reverse-geocode requests: a lazily created singleton that checks
 * network availability before handing each request to one shared RouteQueryClient. When the
 * network is down the callback receives code 4098 with the network-error message and no query is
 * issued. init creates the instance and the client together, so getInstance can be called without
 * calling init first.
 */
package com.meizu.net.routelibrary.callback;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.meizu.net.map.utils.NetworkMonitor;
import com.meizu.net.routelibrary.route.model.RouteInfo;
import com.meizu.net.routelibrary.util.RouteUtils;

import java.util.List;

public class RouteManager {

    private static final String TAG = RouteManager.class.getSimpleName();
    private static RouteManager instance;

    /**
     * Static, so it lives as long as the class; release frees its engine but keeps this client and
     * the instance.
     */
    private static RouteQueryClient engine;

    private RouteManager() {
    }

    public synchronized static void init() {
        if (instance == null) {
            instance = new RouteManager();
            engine = new RouteQueryClient(RouteUtils.getContext());
        }
    }

    public void release() {
        if (instance != null && engine != null) {
            engine.release();
        }
    }

    public static RouteManager getInstance() {
        // This check is outside the lock; init repeats it under synchronization, so concurrent
        // first calls still create one instance.
        if (instance == null) {
            init();
        }
        return instance;
    }



    public void searchDriveRoute(LatLonPoint start, LatLonPoint end,
                                 List<LatLonPoint> wayPoints, int strategy, ResultCallback<RouteInfo> callback) {
        if (!checkNetwork(callback)) {
            engine.searchDriveRoute(start, end, wayPoints, strategy, callback);
        }
    }

    public void searchWalkRoute(LatLonPoint start, LatLonPoint end, int strategy, ResultCallback<RouteInfo> callback) {
        if (!checkNetwork(callback)) {
            engine.searchWalkRoute(start, end, strategy, callback);
        }
    }

    public void reverseGeocode(LatLng position, ResultCallback<RegeocodeResult> listener) {
        if (!checkNetwork(listener)) {
            engine.reverseGeocode(position, listener);
        }
    }

    public void searchBusRoute(LatLonPoint start, LatLonPoint end, int mode, String city, int nightFlag,
                               ResultCallback<BusRouteResult> callback) {
        if (!checkNetwork(callback)) {
            engine.searchBusRoute(start, end, mode, city, nightFlag, callback);
        }
    }

    /**
     * Returns true when the network is unavailable, after reporting the failure, so callers
     * proceed only on false.
     */
    private boolean checkNetwork(ResultCallback callback) {
        if (!NetworkMonitor.isNetworkAvailable(RouteUtils.getContext())) {
            callback.onFailure(4098, RouteUtils.ErrorMessages.networkError, false);
            return true;
        }
        return false;
    }

}
