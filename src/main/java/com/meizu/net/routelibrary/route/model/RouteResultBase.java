/*
 * Holds the state shared by route results: weak references to context and map, start and end
 * points, and a list of Place steps. Subclass constructors set the references and endpoints, and
 * the steps are set through setSteps.
 */
package com.meizu.net.routelibrary.route.model;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.navi.model.NaviLatLng;
import com.meizu.net.routelibrary.model.Place;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 路线基类
 */
public abstract class RouteResultBase<T> {
    protected WeakReference<Context> contextRef;
    protected WeakReference<AMap> mapRef;
    protected NaviLatLng startPoint;
    protected NaviLatLng endPoint;
    protected List<Place> steps;

    public NaviLatLng getStartPoint() {
        return startPoint;
    }

    public NaviLatLng getEndPoint() {
        return endPoint;
    }

    /**
     * Returns the reference itself, so callers must call get() and handle null once the context
     * has been collected.
     */
    public WeakReference<Context> getContext() {
        return contextRef;
    }

    public WeakReference<AMap> getMap() {
        return mapRef;
    }

    public void setSteps(List<Place> steps) {
        this.steps = steps;
    }

    public List<Place> getSteps() {
        return steps;
    }
}
