/*
 * Holds a list of candidate driving routes and the index of the selected one, plus the context,
 * map, and start and end points kept in RouteBase fields. The context and map are held through
 * weak references, so this object does not keep them alive.
 */
package com.meizu.net.routelibrary.route.model;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.navi.model.NaviLatLng;

import java.lang.ref.WeakReference;
import java.util.List;

public class CarRouteResult extends RouteBase<RouteInfo> {

  private List<RouteInfo> routes;
  private int selectedIndex;

  public CarRouteResult(Context context, AMap aMap, List<RouteInfo> routes, int selected,
      NaviLatLng startPoint, NaviLatLng endPoint) {
    contextRef = new WeakReference<>(context);
    mapRef = new WeakReference<>(aMap);
    this.routes = routes;
    this.startPoint = startPoint;
    this.endPoint = endPoint;
    selectedIndex = selected;
  }

  public RouteInfo getSelectedRoute() {
    // Returns null when the list is null or the index is past its end; the index must not be
    // negative. For example, with 2 routes, index 2 gives null.
    return routes != null && routes.size() > selectedIndex ? routes.get(selectedIndex) : null;
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  public RouteInfo getRoute(int index) {
    return routes != null && routes.size() > index ? routes.get(index) : null;
  }

  public void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
  }
}
