/*
 * Wraps the AMapNavi engine in a process-wide singleton that turns route calculation events into
 * NaviManager.RouteCallback calls. calculateRoute records the callback and the guidance mode, then
 * starts a drive or walk calculation. The engine later reports through routeListener, which either
 * hands the engine's current path to the callback through routeReady or forwards the error code.
 * startNavi uses the mode stored by the last calculateRoute, or GPS mode if none was stored.
 * routeListener ignores all guidance events; the screen registers its own listener for those
 * through setNaviListener.
 */
package navigation;

import android.content.Context;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation screen's access to the navigation engine (AMapNavi): route calculation with a
 * RouteCallback for the outcome, guidance, voice, traffic and release. One instance per engine;
 * destroy() releases both.
 */
public class NaviFacade {
    /** naviMethod of calculateRoute: 0 drives, any other value walks. */
    private static final int METHOD_DRIVE = 0;

    /**
     * The current instance. getInstance and destroy both lock NaviFacade.class around it, so a
     * destroy cannot interleave with the creation of a new instance.
     */
    private static NaviFacade instance;

    private final Context context;
    private final AMapNavi navi;
    /**
     * Replaced by every calculateRoute and cleared by destroy. A recalculation reports to
     * whichever callback is stored at that moment.
     */
    private NaviManager.RouteCallback routeCallback;
    private int naviType = AMapNavi.GPSNaviMode;

    private NaviFacade(Context context) {
        // Keeps the application context so the singleton does not hold on to the activity that
        // first asked for it.
        this.context = context.getApplicationContext();
        navi = AMapNavi.getInstance(this.context);
        // This works even though routeListener is declared further down, because instance field
        // initializers run before the constructor body.
        navi.addAMapNaviListener(routeListener);
    }

    public static synchronized NaviFacade getInstance(Context context) {
        if (instance == null) {
            instance = new NaviFacade(context);
        }
        return instance;
    }

    /**
     * Calculates the route; the outcome goes to callback. A walking route ignores the strategy and
     * the way points.
     *
     * @param naviType the guidance mode startNavi() uses later (AMapNavi.GPSNaviMode or
     *                 EmulatorNaviMode); 0 means GPS guidance
     */
    public void calculateRoute(int naviMethod, int strategy, int naviType, NaviLatLng start, NaviLatLng end,
                               List<NaviLatLng> wayPoints, NaviManager.RouteCallback callback) {
        this.routeCallback = callback;
        // Example: a naviType of 0 stores AMapNavi.GPSNaviMode, while EmulatorNaviMode is stored
        // as is.
        this.naviType = naviType == 0 ? AMapNavi.GPSNaviMode : naviType;
        if (naviMethod == METHOD_DRIVE) {
            // The drive call takes lists of start and end points, so each single point is wrapped
            // in its own one-element list.
            List<NaviLatLng> from = new ArrayList<NaviLatLng>();
            from.add(start);
            List<NaviLatLng> to = new ArrayList<NaviLatLng>();
            to.add(end);
            navi.calculateDriveRoute(from, to, wayPoints, strategy);
        } else {
            navi.calculateWalkRoute(start, end);
        }
    }

    /**
     * Calculates the last route again with another strategy; the outcome goes to the callback of
     * the last calculateRoute.
     */
    public void reCalculateRoute(int strategy) {
        navi.reCalculateRoute(strategy);
    }

    public void startNavi() {
        navi.startNavi(naviType);
    }

    public void stopNavi() {
        navi.stopNavi();
    }

    /**
     * Sets the screen that receives the guidance callbacks.
     */
    public void setNaviListener(AMapNaviListener listener) {
        navi.setAMapNaviListener(listener);
    }

    /**
     * Speaks the distance and time left.
     */
    public void readNaviInfo() {
        navi.readNaviInfo();
    }

    public void speakStringId(int resId) {
        // Resolves the text through the application context kept by the constructor, then the
        // engine speaks it.
        navi.playTTS(context.getString(resId));
    }

    public List<AMapTrafficStatus> getTrafficStatuses(int startPos, int distance) {
        return navi.getTrafficStatuses(startPos, distance);
    }

    /**
     * Releases the engine; the next getInstance starts a new one.
     */
    public void destroy() {
        synchronized (NaviFacade.class) {
            // The listener is removed and routeCallback cleared along with releasing the engine.
            // Any calculation event that still arrives is dropped by the null checks.
            navi.removeAMapNaviListener(routeListener);
            navi.destroy();
            routeCallback = null;
            // Clears the slot only when it still points at this object, so destroying an old
            // facade leaves a newer instance in place.
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * Both single-route and multiple-route successes end here. They report navi.getNaviPath(), the
     * path the engine currently holds, and not the route ids.
     */
    private void routeReady() {
        if (routeCallback != null) {
            routeCallback.onRouteReady(navi.getNaviPath());
        }
    }

    /**
     * Turns the engine's calculation callbacks into RouteCallback calls.
     */
    private final AMapNaviListener routeListener = new AMapNaviListener() {
        @Override
        public void onCalculateRouteSuccess() {
            routeReady();
        }

        @Override
        public void onCalculateMultipleRoutesSuccess(int[] routeIds) {
            routeReady();
        }

        @Override
        public void onCalculateRouteFailure(int errorCode) {
            // A failure that arrives with no callback set, such as after destroy, is dropped.
            if (routeCallback != null) {
                routeCallback.onRouteFailed(errorCode);
            }
        }

        // The remaining engine events are ignored here, because this listener exists only to
        // report calculation outcomes.
        @Override
        public void onInitNaviFailure() {
        }

        @Override
        public void onInitNaviSuccess() {
        }

        @Override
        public void onStartNavi(int type) {
        }

        @Override
        public void onTrafficStatusUpdate() {
        }

        @Override
        public void onLocationChange(AMapNaviLocation location) {
        }

        @Override
        public void onGetNavigationText(int type, String text) {
        }

        @Override
        public void onEndEmulatorNavi() {
        }

        @Override
        public void onArriveDestination() {
        }

        @Override
        public void onReCalculateRouteForYaw() {
        }

        @Override
        public void onReCalculateRouteForTrafficJam() {
        }

        @Override
        public void onArrivedWayPoint(int wayId) {
        }

        @Override
        public void onGpsOpenStatus(boolean enabled) {
        }

        @Override
        public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
        }

        @Override
        public void onNaviInfoUpdate(NaviInfo naviInfo) {
        }

        @Override
        public void OnUpdateTrafficFacility(TrafficFacilityInfo info) {
        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {
        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {
        }

        @Override
        public void showCross(AMapNaviCross cross) {
        }

        @Override
        public void hideCross() {
        }

        @Override
        public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
        }

        @Override
        public void hideLaneInfo() {
        }

        @Override
        public void notifyParallelRoad(int parallelRoadType) {
        }

        @Override
        public void updateAimlessModeStatistics(AimLessModeStat stat) {
        }

        @Override
        public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {
        }
    };
}
