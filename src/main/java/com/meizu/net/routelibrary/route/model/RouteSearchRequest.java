/*
 * Carries the parameters of a route search: start and end points, optional waypoints, an integer
 * strategy, and a weak reference to the callback that receives the resulting RouteInfo. Because
 * the callback is held weakly, the request does not keep the listener alive, and a caller must
 * handle get() returning null.
 */
package com.meizu.net.routelibrary.route.model;

import com.amap.api.services.core.LatLonPoint;
import com.meizu.net.routelibrary.callback.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.List;

public class RouteSearchRequest {
  private LatLonPoint startPoint;

  private LatLonPoint endPoint;

  private List<LatLonPoint> wayPoints;

  /**
   * Stored as given; no range check is made here.
   */
  private int strategy;

  private WeakReference<ResultCallback<RouteInfo>> callbackRef;

  public LatLonPoint getStartPoint() {
    return startPoint;
  }

  public void setStartPoint(LatLonPoint startPoint) {
    this.startPoint = startPoint;
  }

  public LatLonPoint getEndPoint() {
    return endPoint;
  }

  public void setEndPoint(LatLonPoint endPoint) {
    this.endPoint = endPoint;
  }

  public List<LatLonPoint> getWayPoints() {
    return wayPoints;
  }

  public void setWayPoints(List<LatLonPoint> wayPoints) {
    this.wayPoints = wayPoints;
  }

  public int getStrategy() {
    return strategy;
  }

  public void setStrategy(int strategy) {
    this.strategy = strategy;
  }

  public WeakReference<ResultCallback<RouteInfo>> getCallbackRef() {
    return callbackRef;
  }

  public void setCallbackRef(WeakReference<ResultCallback<RouteInfo>> callbackRef) {
    this.callbackRef = callbackRef;
  }
}
