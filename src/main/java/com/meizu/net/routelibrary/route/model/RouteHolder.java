package com.meizu.net.routelibrary.route.model;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.navi.model.NaviLatLng;

import java.lang.ref.WeakReference;

/**
 * A single calculated route (walk or ride) to draw: the route, its start and end points, and the
 * context and map to draw on, both held weakly.
 */
public class RouteHolder extends RouteBase<RouteInfo> {
    private final RouteInfo routeInfo;

    public RouteHolder(Context context, AMap map, RouteInfo routeInfo, NaviLatLng startPoint, NaviLatLng endPoint) {
        this.contextRef = new WeakReference<>(context);
        this.mapRef = new WeakReference<>(map);
        this.routeInfo = routeInfo;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public RouteInfo getRouteInfo() {
        return routeInfo;
    }
}
