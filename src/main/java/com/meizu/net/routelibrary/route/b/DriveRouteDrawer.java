/*
 * Draws a driving path on the map, then fits the camera over it. draw reads the context and map
 * through weak references and does nothing when either is gone or there is no path. The static
 * drawPath and fit are also used by MultiPathRouteDrawer. Everything drawn is recorded in the
 * task, so its clear can remove it.
 */
package com.meizu.net.routelibrary.route.b;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.PolylineOptions;
import com.meizu.net.routelibrary.route.RouteController;
import com.meizu.net.routelibrary.route.model.DriveRoutePath;
import com.meizu.net.routelibrary.route.model.DriveRouteResult;

import java.util.List;

/**
 * Draws one driving (or walking) path with the route texture, dotted links from the start and end
 * points to the path when they lie off it, and the start and end markers.
 */
public class DriveRouteDrawer extends RouteTask {
    private final DriveRouteResult route;

    public DriveRouteDrawer(DriveRouteResult route) {
        this.route = route;
    }

    @Override
    public void draw() {
        // The result may hold no reference at all, or one whose object has been collected; both
        // count as absent.
        Context context = route.getContext() == null ? null : route.getContext().get();
        AMap map = route.getMap() == null ? null : route.getMap().get();
        if (context == null || map == null || route.getDrivePath() == null) {
            return;
        }
        drawPath(context, map, route.getDrivePath(), toLatLng(route.getStartPoint()), toLatLng(route.getEndPoint()), this);
    }

    /**
     * Draws path on map for task: the textured line, dotted links to from/to when the path does
     * not start or end there, and the markers.
     */
    static void drawPath(Context context, AMap map, DriveRoutePath path, LatLng from, LatLng to, RouteTask task) {
        List<LatLng> line = naviToLatLngList(path.getPolyline());
        // The start marker is placed before the cancel check, so a task cancelled here keeps only
        // its start marker and skips the line, the links and the end marker.
        task.drawStart(map, from);
        // An empty polyline draws no line and no links, only the two markers.
        if (!line.isEmpty()) {
            if (task.isCancelled()) {
                return;
            }
            task.polylines.add(map.addPolyline(new PolylineOptions().addAll(line)
                    .width(task.getRouteLineWidth(context.getResources()))
                    .setCustomTexture(task.getRouteTexture())));
            // Dotted links join the start point to the path's first point and the path's last
            // point to the end point.
            link(context, map, from, line.get(0), task);
            link(context, map, line.get(line.size() - 1), to, task);
        }
        task.drawEnd(map, to);
    }

    private static void link(Context context, AMap map, LatLng a, LatLng b, RouteTask task) {
        // No link is drawn when an end is missing or both points have exactly the same
        // coordinates.
        if (a == null || b == null || (a.latitude == b.latitude && a.longitude == b.longitude)) {
            return;
        }
        task.polylines.add(map.addPolyline(new PolylineOptions().add(a).add(b)
                .width(task.getDottedLineWidth(context.getResources()))
                .color(task.getEndLineColor()).setDottedLine(true)));
    }

    /**
     * The bounds cover every point of the path plus the start and end points. A null path gives a
     * null update, which moveCamera ignores.
     */
    static CameraUpdate fit(DriveRoutePath path, LatLng from, LatLng to, RouteController controller) {
        if (path == null) {
            return null;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : naviToLatLngList(path.getPolyline())) {
            builder.include(point);
        }
        if (from != null) {
            builder.include(from);
        }
        if (to != null) {
            builder.include(to);
        }
        // A height of 0 means the map area has not been measured yet, so it is measured once more
        // before the size is read.
        if (controller.getMapHeight() == 0) {
            controller.measureMapSize();
        }
        // Padding is the route top height plus the controller's extra padding, truncated to int;
        // 2.7 extra adds 2.
        return CameraUpdateFactory.newLatLngBounds(builder.build(), controller.getMapWidth(),
                controller.getMapHeight(),
                com.meizu.net.map.utils.MapUtils.getRouteTopHeight() + (int) controller.getExtraPadding());
    }

    @Override
    public CameraUpdate buildCameraUpdate(RouteController controller) {
        return fit(route.getDrivePath(), toLatLng(route.getStartPoint()), toLatLng(route.getEndPoint()), controller);
    }

    @Override
    public void moveCamera(CameraUpdate update) {
        AMap map = route.getMap() == null ? null : route.getMap().get();
        if (map != null && update != null) {
            map.moveCamera(update);
        }
    }
}
