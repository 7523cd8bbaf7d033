/*
 * Draws the path selected in a MultiPathRouteResult by reusing DriveRouteDrawer's static drawing
 * and camera-fitting code, with this task recording the lines and markers. Choosing a different
 * path only takes effect on the next draw or camera update.
 */
package com.meizu.net.routelibrary.route.b;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.meizu.net.routelibrary.route.RouteController;
import com.meizu.net.routelibrary.route.model.MultiPathRouteResult;

/**
 * Draws the selected one of several alternative driving paths, like DriveRouteDrawer.
 */
public class MultiPathRouteDrawer extends RouteTask {
    private final MultiPathRouteResult route;

    public MultiPathRouteDrawer(MultiPathRouteResult route) {
        this.route = route;
    }

    @Override
    public void draw() {
        Context context = route.getContext() == null ? null : route.getContext().get();
        AMap map = route.getMap() == null ? null : route.getMap().get();
        // Nothing is drawn when the context or map has been collected or no path is selected.
        if (context == null || map == null || route.getSelectedPath() == null) {
            return;
        }
        DriveRouteDrawer.drawPath(context, map, route.getSelectedPath(), toLatLng(route.getStartPoint()),
                toLatLng(route.getEndPoint()), this);
    }

    @Override
    public CameraUpdate buildCameraUpdate(RouteController controller) {
        // With no selected path, fit returns null and moveCamera then does nothing.
        return DriveRouteDrawer.fit(route.getSelectedPath(), toLatLng(route.getStartPoint()),
                toLatLng(route.getEndPoint()), controller);
    }

    @Override
    public void moveCamera(CameraUpdate update) {
        AMap map = route.getMap() == null ? null : route.getMap().get();
        if (map != null && update != null) {
            map.moveCamera(update);
        }
    }
}
