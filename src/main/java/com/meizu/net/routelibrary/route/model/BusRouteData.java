package com.meizu.net.routelibrary.route.model;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;

import java.lang.ref.WeakReference;

/**
 * A bus route to draw: the bus path, its start and end points, and the context and map to draw
 * on, both held weakly so the route never keeps them alive.
 */
public class BusRouteData extends RouteBase<BusPath> {
    private final BusPath busPath;

    public BusRouteData(Context context, AMap map, BusPath busPath, LatLonPoint startPoint, LatLonPoint endPoint) {
        this.contextRef = new WeakReference<>(context);
        this.mapRef = new WeakReference<>(map);
        this.busPath = busPath;
        this.startPoint = new NaviLatLng(startPoint.getLatitude(), startPoint.getLongitude());
        this.endPoint = new NaviLatLng(endPoint.getLatitude(), endPoint.getLongitude());
    }

    public BusPath getBusPath() {
        return busPath;
    }
}
