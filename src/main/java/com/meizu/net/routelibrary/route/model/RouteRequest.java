/*
 * Carries the inputs of one route query: start and end points, optional via points, a travel mode
 * code and the callback that receives the results.
 */
package com.meizu.net.routelibrary.route.model;

import com.amap.api.services.core.LatLonPoint;
import com.meizu.net.routelibrary.ui.RouteCallback;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 路线请求的参数
 *
 */
public class RouteRequest {
    //from 起点
    private LatLonPoint from;
    //to  终点
    private LatLonPoint to;
    //vias 途经点
    private List<LatLonPoint> vias;
    //mode 出行方式
    private int mode;
    //callback  回调
    private WeakReference<RouteCallback<DriveRoutePath>> callback;

    public LatLonPoint getFrom() {
        return from;
    }

    public void setFrom(LatLonPoint from) {
        this.from = from;
    }

    public LatLonPoint getTo() {
        return to;
    }

    public void setTo(LatLonPoint to) {
        this.to = to;
    }

    public List<LatLonPoint> getVias() {
        return vias;
    }

    public void setVias(List<LatLonPoint> vias) {
        this.vias = vias;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The callback is held through a weak reference, so the caller must keep its own strong
     * reference; get() on the returned reference may give null once the callback has been
     * collected.
     */
    public WeakReference<RouteCallback<DriveRoutePath>> getCallback() {
        return callback;
    }

    public void setCallback(WeakReference<RouteCallback<DriveRoutePath>> callback) {
        this.callback = callback;
    }
}
