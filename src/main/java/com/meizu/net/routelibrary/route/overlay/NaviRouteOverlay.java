/*
 * Draws one navigation route from a RouteHolder onto an AMap. drawRoute gets the context and map
 * from the holder's references and stops if either is gone, then drawPolyline adds a textured main
 * line, dotted connectors where the start or end point is off the route, and the start and end
 * markers. Every line it adds goes into the inherited polylines list so that destroy can remove
 * it. The cancel flag is checked during the loop and before the main line is added, and a
 * cancelled draw calls destroy. getCameraUpdate builds bounds over the waypoints, and moveCamera
 * applies an update to the held map.
 */
package com.meizu.net.routelibrary.route.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.NaviLatLng;
import com.meizu.net.routelibrary.route.RouteSegmentInfo;
import com.meizu.net.routelibrary.route.model.RouteHolder;
import com.meizu.net.routelibrary.route.model.RouteInfo;

import java.util.List;

public class NaviRouteOverlay extends RouteOverlay {
	private RouteHolder routeHolder;

	public NaviRouteOverlay(RouteHolder holder) {
		this.routeHolder = holder;
	}

	@Override
	public void drawRoute() {
		LatLng from = null;
		LatLng to = null;
		Context context = null;
		AMap amap = null;

		// With no holder there is nothing to draw and no map to draw on.
		if (routeHolder == null) {
			return;
		}

		if (routeHolder.getContextRef() != null && routeHolder.getContextRef().get() != null) {
			context = (Context) routeHolder.getContextRef().get();
		}

		if (routeHolder.getMapRef() != null && routeHolder.getMapRef().get() != null) {
			amap = (AMap) routeHolder.getMapRef().get();
		}

		// Both are needed: the context supplies line widths from resources, and the map receives
		// the lines and markers.
		if (context == null || amap == null) {
			return;
		}

		// Without route info nothing is drawn, not even the markers.
		if (routeHolder.getRouteInfo() != null) {
			from = naviToLatLng(routeHolder.getStartPoint());
			to = naviToLatLng(routeHolder.getEndPoint());
			drawPolyline(context, routeHolder.getRouteInfo(), amap, from, to);
		}
	}

	/**
	 * 绘制路线
	 * 
	 * 针对路线作了特殊处理：起点或者终点不在路线上时，绘制一段从路线到点的线路。
	 */
	public void drawPolyline(Context context, RouteInfo routeInfo, AMap amap, LatLng from, LatLng to) {

		List<NaviLatLng> latLonPoints = routeInfo.getWaypoints();

		PolylineOptions polylineOptions = new PolylineOptions();
		LatLng lastPoint = null;
		// A cancel set on another thread ends the loop early; the flag is checked again below.
		for (int i = 0; i < latLonPoints.size() && !isCancelled(); i++) {
			lastPoint = naviToLatLng(latLonPoints.get(0));

			// Only the first and last indices can draw connectors. With 3 waypoints, i=0 checks
			// the start, i=1 does nothing and i=2 checks the end. With a single waypoint, i=0 is
			// also the last index, so only the end connector is checked.
			if (i < latLonPoints.size() - 1) {
				if (i == 0) {
					if (!lastPoint.equals(from)) {
						PolylineOptions dottedOptions = new PolylineOptions();
						dottedOptions.add(from, lastPoint);
						dottedOptions.width(getSmallLineWidth(context.getResources())).color(getDefaultLineColor())
								.setDottedLine(true);
						Polyline partLine = amap.addPolyline(dottedOptions);
						polylines.add(partLine);
					}
				}
			} else {
				// On the last index the final waypoint is compared with the destination, and a
				// thin dotted line bridges the gap when they differ.
				lastPoint = naviToLatLng(latLonPoints.get(latLonPoints.size() - 1));
				if (!lastPoint.equals(to)) {
					PolylineOptions dottedOptions = new PolylineOptions();
					dottedOptions.add(lastPoint, to);
					dottedOptions.width(getSmallLineWidth(context.getResources())).color(getDefaultLineColor())
							.setDottedLine(true);
					Polyline partLine = amap.addPolyline(dottedOptions);
					polylines.add(partLine);
				}
			}

		}

		// The main line always takes the full waypoint list, whatever connectors were drawn.
		polylineOptions.addAll(naviToLatLngs(latLonPoints));
		if (!isCancelled()) {
			// Order on the map: the start marker, then the thick textured route, then the end
			// marker.
			addStartMarker(amap, from);
			polylineOptions.width(getBigLineWidth(context.getResources())).setCustomTexture(getLineIcon());
			Polyline polyline = amap.addPolyline(polylineOptions);
			polylines.add(polyline);
			addEndMarker(amap, to);
		} else {
			// destroy also removes the connectors already added in the loop and recycles the
			// icons.
			destroy();
		}
	}

	@Override
	public void moveCamera(CameraUpdate update) {
		AMap amap = null;

		// Does nothing when the map is gone or the update is null.
		if (routeHolder.getMapRef() != null && routeHolder.getMapRef().get() != null) {
			amap = (AMap) routeHolder.getMapRef().get();
		}

		if (amap != null && update != null) {
			amap.moveCamera(update);
		}
	}

    @Override
    public CameraUpdate getCameraUpdate(RouteSegmentInfo segmentInfo){
        CameraUpdate cameraUpdate = null;
        // Needs a non-null holder and route info here, unlike drawRoute, which checks both.
        List<NaviLatLng> latLonPoints = routeHolder.getRouteInfo().getWaypoints();
        if (latLonPoints != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            includeNaviLatLngs(builder, latLonPoints);
            // A cancel returns null and tears down the overlay instead of building the bounds.
            if (isCancelled()) {
                destroy();
            } else {
                int times = segmentInfo.getTime();
                LatLngBounds latLngBounds = builder.build();
                int height = segmentInfo.getIndex();
                // A time of 0 makes the segment load its time, which is then read again.
                if (times == 0) {
                    segmentInfo.loadTime();
                    times = segmentInfo.getTime();
                }
                // The segment's index, time and score fill the three int arguments of
                // newLatLngBounds in that order.
                cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, height, times, (int) segmentInfo.getScore());
            }
        }
        return cameraUpdate;
    }


}
