package navigation;

import com.amap.api.navi.model.AMapNaviPath;

/**
 * Types of the navigation layer (see NaviFacade).
 */
public class NaviManager {

    private NaviManager() {
    }

    /**
     * Outcome of a route calculation, told on the main thread.
     */
    public interface RouteCallback {
        void onRouteReady(AMapNaviPath path);

        void onRouteFailed(int errorCode);
    }
}
