/*
 * Keeps track of what a route drawing adds to the map: the start and end markers, every polyline,
 * and a lazily built route texture. clear removes all of them and recycles the texture. The
 * cancelled flag is volatile, so a cancel set on one thread is seen by the thread that draws. The
 * static helpers turn SDK point types into LatLng, mapping null to null.
 */
package com.meizu.net.routelibrary.route.b;

import android.content.res.Resources;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.meizu.net.map.R;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.routelibrary.route.RouteController;

import java.util.ArrayList;
import java.util.List;

/**
 * A route drawing run by RouteWorker: draws the route's lines and start/end markers on the map,
 * builds the camera update that fits the route, and removes everything again on clear. A task can
 * be cancelled while it draws on the worker thread.
 */
public abstract class RouteTask {
    /**
     * Every line added to the map, so clear can remove them.
     */
    protected final List<Polyline> polylines = new ArrayList<Polyline>();
    private Marker startMarker;
    private Marker endMarker;
    /**
     * Built on first use by getRouteTexture and recycled in clear, so a draw after clear builds a
     * fresh texture.
     */
    private BitmapDescriptor routeTexture;
    /**
     * Checked by drawPath between steps; setting it does not remove anything already drawn.
     */
    private volatile boolean cancelled;

    public abstract void draw();

    public abstract CameraUpdate buildCameraUpdate(RouteController controller);

    public abstract void moveCamera(CameraUpdate update);

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Removes the markers and lines this task added.
     */
    public void clear() {
        // References are nulled after removal, so calling clear twice does no harm.
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        for (Polyline line : polylines) {
            line.remove();
        }
        // Emptying the list keeps a later clear from removing the same lines again.
        polylines.clear();
        if (routeTexture != null) {
            routeTexture.recycle();
            routeTexture = null;
        }
    }

    /**
     * With no map or no point, no marker is added and the earlier reference is kept.
     */
    protected void drawStart(AMap map, LatLng point) {
        if (map != null && point != null) {
            startMarker = map.addMarker(new MarkerOptions().position(point)
                    .icon(MapUtils.getMarkerIcon(R.drawable.route_poi_origin)));
        }
    }

    protected void drawEnd(AMap map, LatLng point) {
        if (map != null && point != null) {
            endMarker = map.addMarker(new MarkerOptions().position(point)
                    .icon(MapUtils.getMarkerIcon(R.drawable.route_poi_terminal)));
        }
    }

    protected float getRouteLineWidth(Resources resources) {
        return resources.getDimension(R.dimen.map_big_line_width);
    }

    protected float getDottedLineWidth(Resources resources) {
        return resources.getDimension(R.dimen.map_small_line_width);
    }

    protected int getWalkLineColor() {
        return Color.parseColor("#8bb2f7");
    }

    protected int getEndLineColor() {
        return Color.parseColor("#8bb2f7");
    }

    protected BitmapDescriptor getRouteTexture() {
        // Creates the texture once and reuses it for every line until clear recycles it.
        if (routeTexture == null) {
            routeTexture = MapUtils.getMarkerIcon(R.drawable.road_line_bg_1);
        }
        return routeTexture;
    }

    /**
     * Null in gives null out; the list helpers keep such nulls as null elements.
     */
    protected static LatLng toLatLng(NaviLatLng point) {
        return point == null ? null : new LatLng(point.getLatitude(), point.getLongitude());
    }

    protected static LatLng toLatLng(LatLonPoint point) {
        return point == null ? null : new LatLng(point.getLatitude(), point.getLongitude());
    }

    protected static List<LatLng> toLatLngList(List<LatLonPoint> points) {
        List<LatLng> list = new ArrayList<LatLng>();
        if (points != null) {
            for (LatLonPoint point : points) {
                list.add(toLatLng(point));
            }
        }
        return list;
    }

    /**
     * A null list gives an empty list, which drawPath treats as a path with no line.
     */
    protected static List<LatLng> naviToLatLngList(List<NaviLatLng> points) {
        List<LatLng> list = new ArrayList<LatLng>();
        if (points != null) {
            for (NaviLatLng point : points) {
                list.add(toLatLng(point));
            }
        }
        return list;
    }

    /**
     * A null list adds nothing to the bounds.
     */
    protected static void includePoints(LatLngBounds.Builder builder, List<LatLonPoint> points) {
        if (points != null) {
            for (LatLonPoint point : points) {
                builder.include(toLatLng(point));
            }
        }
    }
}
