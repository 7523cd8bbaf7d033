package com.meizu.net.routelibrary.route.overlay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amap.api.maps.CameraUpdate;
import com.meizu.net.routelibrary.route.model.BusRouteData;
import com.meizu.net.routelibrary.route.model.CarRouteResult;
import com.meizu.net.routelibrary.route.model.RouteBase;
import com.meizu.net.routelibrary.route.model.RouteHolder;

import java.lang.ref.WeakReference;

/**
 * Runs the drawing stages of a RouteDrawer on its worker looper: 1 builds the overlay for the
 * current route data, 2 draws it, 3 and 5 pass on, 6 moves the camera over the route; 256 stops
 * the looper. The drawer is held weakly, so queued messages do not keep it alive.
 */
public class RouteDrawHandler extends Handler {
    private final WeakReference<RouteDrawer> owner;

    public RouteDrawHandler(RouteDrawer owner, Looper looper) {
        super(looper);
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 256) {
            Looper looper = getLooper();
            if (looper != null) {
                looper.quit();
            }
            return;
        }
        RouteDrawer drawer = owner.get();
        if (drawer == null) {
            return;
        }
        RouteOverlay overlay;
        switch (msg.what) {
            case 1:
                overlay = createOverlay(drawer.getRouteData());
                drawer.setOverlay(overlay);
                if (overlay != null) {
                    scheduleNext(drawer);
                }
                break;
            case 2:
                overlay = drawer.getOverlay();
                if (overlay == null) {
                    break;
                }
                // A newer route changed the stage after this message was sent: drop this one.
                if (!drawer.isState(msg.what) || overlay.isCancelled()) {
                    overlay.destroy();
                    break;
                }
                overlay.drawRoute();
                if (!overlay.isCancelled()) {
                    scheduleNext(drawer);
                } else {
                    overlay.destroy();
                }
                break;
            case 3:
            case 5:
                if (drawer.isState(msg.what)) {
                    scheduleNext(drawer);
                }
                break;
            case 6:
                overlay = drawer.getOverlay();
                if (overlay != null && !overlay.isCancelled()) {
                    CameraUpdate update = overlay.getCameraUpdate(drawer.getRouteConfig());
                    if (update != null) {
                        overlay.moveCamera(update);
                    }
                    if (drawer.isState(msg.what)) {
                        scheduleNext(drawer);
                    }
                }
                break;
            default:
                break;
        }
    }

    private static RouteOverlay createOverlay(RouteBase route) {
        if (route instanceof CarRouteResult) {
            return new DriveRouteOverlay((CarRouteResult) route);
        } else if (route instanceof BusRouteData) {
            return new BusRouteOverlay((BusRouteData) route);
        } else if (route instanceof RouteHolder) {
            return new NaviRouteOverlay((RouteHolder) route);
        }
        return null;
    }

    /**
     * Records the next stage before sending it, so the receiving case sees it as current unless a
     * newer route has started meanwhile.
     */
    private void scheduleNext(RouteDrawer drawer) {
        Message next = obtainMessage();
        next.what = drawer.getStateIndex();
        drawer.updateState(next.what);
        sendMessage(next);
    }
}
