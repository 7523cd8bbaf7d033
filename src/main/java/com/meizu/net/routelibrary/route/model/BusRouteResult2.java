/*
 * Wraps one bus path together with its start and end points. Context and map are held through weak
 * references, so this result does not keep them alive.
 */
package com.meizu.net.routelibrary.route.model;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;

import java.lang.ref.WeakReference;

/**
 * 公交路线实体
 */
public class BusRouteResult2 extends RouteResultBase<BusPath> {
    private BusPath busPath;

    public BusPath getBusPath() {
        return busPath;
    }

    public BusRouteResult2(Context context, AMap map, BusPath busPath, LatLonPoint startPoint, LatLonPoint endPoint) {
        this.contextRef = new WeakReference<>(context);
        this.mapRef = new WeakReference<>(map);
        this.busPath = busPath;
        // The LatLonPoint endpoints are converted to NaviLatLng, the point type the base class
        // stores.
        this.startPoint = new NaviLatLng(startPoint.getLatitude(), startPoint.getLongitude());
        this.endPoint = new NaviLatLng(endPoint.getLatitude(), endPoint.getLongitude());
    }
}
