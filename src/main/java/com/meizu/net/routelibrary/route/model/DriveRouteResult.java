/*
 * Wraps one driving path and its NaviLatLng endpoints, keeping context and map only as weak
 * references.
 */
package com.meizu.net.routelibrary.route.model;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.navi.model.NaviLatLng;

import java.lang.ref.WeakReference;

/**
 * 驾车路线实体
 */
public class DriveRouteResult extends RouteResultBase<DriveRoutePath> {
    private DriveRoutePath drivePath;

    public DriveRoutePath getDrivePath() {
        return drivePath;
    }

    public DriveRouteResult(Context context, AMap map, DriveRoutePath drivePath, NaviLatLng startPoint, NaviLatLng endPoint) {
        this.contextRef = new WeakReference<>(context);
        this.mapRef = new WeakReference<>(map);
        this.drivePath = drivePath;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }
}
