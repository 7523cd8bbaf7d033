/*
 * Sends route and reverse geocode searches through one RouteQueryClient built on the app context,
 * and passes each outcome to a RouteCallback. Bus and reverse geocode results pass through
 * unchanged. Walk and car results arrive as RouteInfo and toPath copies them into a
 * DriveRoutePath, so both kinds reach the caller as the same type. Every failure becomes onError,
 * with its arguments reordered to code, message and cancel flag.
 */
package com.meizu.net.routelibrary.ui;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.meizu.net.map.MapApplication;
import com.meizu.net.routelibrary.callback.ResultCallback;
import com.meizu.net.routelibrary.callback.RouteQueryClient;
import com.meizu.net.routelibrary.route.model.DriveRoutePath;
import com.meizu.net.routelibrary.route.model.RouteInfo;

import java.util.List;

/**
 * Route and reverse geocode requests for RouteRequester, run by the app's RouteQueryClient. Walk
 * and car results are handed over as DriveRoutePath. The request id is the caller's bookkeeping
 * and is not needed here.
 */
public class RouteService {
    private static RouteService instance;
    private final RouteQueryClient client;

    /**
     * Creates the single instance on first use. The method is synchronized so that two threads
     * calling it first at the same time cannot build two clients.
     */
    public static synchronized RouteService getInstance() {
        if (instance == null) {
            instance = new RouteService();
        }
        return instance;
    }

    private RouteService() {
        client = new RouteQueryClient(MapApplication.getAppContext());
    }

    /**
     * requestId is not passed on. The client gets 0 in its place, as it does for the car and bus
     * searches.
     */
    public void requestWalkRoute(LatLonPoint from, LatLonPoint to, int requestId, RouteCallback<DriveRoutePath> callback) {
        client.searchWalkRoute(from, to, 0, toPath(callback));
    }

    public void requestCarRoute(LatLonPoint from, LatLonPoint to, List<LatLonPoint> wayPoints, int requestId,
                                RouteCallback<DriveRoutePath> callback) {
        client.searchDriveRoute(from, to, wayPoints, 0, toPath(callback));
    }

    public void requestBusRoute(LatLonPoint from, LatLonPoint to, int requestId, String city, int mode,
                                final RouteCallback<BusRouteResult> callback) {
        client.searchBusRoute(from, to, mode, city, 0, new ResultCallback<BusRouteResult>() {
            @Override
            public void onSuccess(boolean cancel, BusRouteResult result) {
                callback.onSuccess(cancel, result);
            }

            @Override
            public void onFailure(int errorCode, String msg, boolean cancel) {
                callback.onError(errorCode, msg, cancel);
            }
        });
    }

    public void requestRegeocode(LatLng point, final RouteCallback<RegeocodeResult> callback) {
        client.reverseGeocode(point, new ResultCallback<RegeocodeResult>() {
            @Override
            public void onSuccess(boolean cancel, RegeocodeResult result) {
                callback.onSuccess(cancel, result);
            }

            @Override
            public void onFailure(int errorCode, String msg, boolean cancel) {
                callback.onError(errorCode, msg, cancel);
            }
        });
    }

    /**
     * Wraps the caller's callback so that a RouteInfo success is converted before delivery. A null
     * RouteInfo is delivered as null and never converted, since converting it would throw at
     * info.getTotalLength().
     */
    private static ResultCallback<RouteInfo> toPath(final RouteCallback<DriveRoutePath> callback) {
        return new ResultCallback<RouteInfo>() {
            @Override
            public void onSuccess(boolean cancel, RouteInfo info) {
                callback.onSuccess(cancel, info == null ? null : toPath(info));
            }

            @Override
            public void onFailure(int errorCode, String msg, boolean cancel) {
                callback.onError(errorCode, msg, cancel);
            }
        };
    }

    private static DriveRoutePath toPath(RouteInfo info) {
        DriveRoutePath path = new DriveRoutePath();
        path.setDistance(info.getTotalLength());
        path.setDuration(info.getTotalDuration());
        path.setDistanceText(info.getDistanceText());
        path.setDurationText(info.getDurationText());
        path.setStartPoint(info.getStartPoint());
        path.setEndPoint(info.getEndPoint());
        path.setPolyline(info.getWaypoints());
        // Traffic statuses are set only when present. A path with none keeps the value
        // DriveRoutePath starts with and does not receive null.
        if (info.getTrafficStatuses() != null) {
            path.setTrafficStatuses(info.getTrafficStatuses());
        }
        path.setSteps(info.getSteps());
        return path;
    }
}
