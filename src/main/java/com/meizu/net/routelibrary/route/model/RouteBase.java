/*
 * Base for route results: it keeps weak references to a context and a map, the start and end
 * points, and a list of Place steps that subclasses or callers fill in.
 */
package com.meizu.net.routelibrary.route.model;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.navi.model.NaviLatLng;
import com.meizu.net.routelibrary.model.Place;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class RouteBase<T> {
  /**
   * Weak references, so get() may return null after the context or map is collected, and callers
   * must check for that.
   */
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

  public WeakReference<Context> getContextRef() {
    return contextRef;
  }

  public WeakReference<AMap> getMapRef() {
    return mapRef;
  }

  public void setSteps(List<Place> steps) {
    this.steps = steps;
  }

  public List<Place> getSteps() {
    return this.steps;
  }
}
