/*
 * Receives AMapNavi events for the engine that registered it and turns route-calculation outcomes
 * into RouteInfo results or failures for the caller's callback. Only the two calculation callbacks
 * do anything; every other navigation event is ignored. The callbacks map is the same instance the
 * engine fills in startDriveRoute and startWalkRoute. It is keyed by the strategy that is also the
 * engine's current route id, so each outcome reaches the callback of the request in flight. Both
 * handlers end by dropping that entry, clearing the engine's busy flag and starting the next
 * queued request, which keeps calls to the navigator one at a time.
 */
package com.meizu.net.routelibrary.callback;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.routelibrary.route.model.RouteInfo;
import com.meizu.net.routelibrary.util.RouteUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NaviEventListener implements AMapNaviListener {

    NaviRouteEngine engine;
    /**
     * Shared with the engine by reference, keyed by strategy, holding callbacks weakly so a caller
     * that has been collected simply gets no answer.
     */
    Map<Integer, WeakReference<ResultCallback<RouteInfo>>> callbacks;

    public NaviEventListener(NaviRouteEngine engine,
                             Map<Integer, WeakReference<ResultCallback<RouteInfo>>> callbacks) {
        this.engine = engine;
        this.callbacks = callbacks;
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo info) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviinfo) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onCalculateRouteSuccess() {
        Logger.log("NaviListener_", "onCalculateRouteSuccess : " + engine.getRouteId());
        // The route id was set by the engine right before calculating, so the path, start and end
        // read here all belong to the same request.
        AMapNaviPath path = engine.getNavi().getNaviPath();
        RouteInfo result = new RouteInfo();
        int routeId = engine.getRouteId();
        result.setRouteType(routeId);
        if (path != null) {
            result.setTotalLength(path.getAllLength());
            result.setTollCount(path.getTollCost());
            // Start and end come from the points the engine stored before calculating, not from
            // the path, so the endpoints match what the caller asked for.
            NaviLatLng startPoint = new NaviLatLng(engine.getStart().getLatitude(), engine.getStart().getLongitude());
            result.setStartPoint(startPoint);
            //终点显示原始位置
            NaviLatLng endPoint = new NaviLatLng(engine.getEnd().getLatitude(), engine.getEnd().getLongitude());
            result.setEndPoint(endPoint);
            result.setTotalDuration(path.getAllTime());
            List<AMapNaviGuide> naviGuides = engine.getNavi().getNaviGuideList();
            result.setGuides(naviGuides);
            // 10011 is the route id startWalkRoute sets, so walking routes skip traffic statuses
            // and congested length and keep whatever RouteInfo defaults to.
            if (routeId != 10011) {
                List<AMapTrafficStatus> trafficStatuses = engine.getNavi().getTrafficStatuses(0, path.getAllLength());
                result.setTrafficStatuses(trafficStatuses);
                long trafficLength = sumCongestedLength(trafficStatuses);
                result.setCongestedLength(trafficLength);
            }
            result.setLightCount(totalTrafficLights(path.getSteps()));
            result.setWaypoints(path.getCoordList());
        }

        // Looked up even when the path is null, so the failure branch below still notifies the
        // caller.
        WeakReference<ResultCallback<RouteInfo>> reference = callbacks.get(routeId);

        if (reference != null) {
            ResultCallback<RouteInfo> cb = reference.get();
            if (cb != null) {
                // Any missing piece (no path, length -1, no guide list, no steps) is reported as
                // path-not-found rather than delivering a partial RouteInfo.
                if (path == null || path.getAllLength() == -1 || engine.getNavi().getNaviGuideList() == null || engine.getNavi().getNaviPath() == null
                        || engine.getNavi().getNaviPath().getSteps() == null) {
                    int errorCode = toErrorCode(routeId);
                    String msg = RouteUtils.getPathNotFoundMessage();
                    cb.onFailure(errorCode, msg, false);
                } else {
                    cb.onSuccess(false, result);
                }
            }
            // The reference is cleared and the entry removed whether or not the callback was still
            // alive, so the slot for this strategy is empty before the next request registers.
            reference.clear();
        }
        callbacks.remove(routeId);
        // Busy must be cleared first, because processNextPending does nothing while busy is set.
        engine.clearBusy();
        engine.processNextPending();
    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {
        int routeId = engine.getRouteId();
        WeakReference<ResultCallback<RouteInfo>> reference = callbacks.get(routeId);

        if (reference != null) {
            ResultCallback<RouteInfo> cb = reference.get();
            if (cb != null) {
                // Error 2 from the navigator is reported with the network-exception message; every
                // other value gets the path-not-found message, both with the code derived from the
                // route id.
                if(errorInfo ==2){
                    String msg= RouteUtils.ErrorMessages.networkException;
                    int errorCode = toErrorCode(routeId);
                    cb.onFailure(errorCode,msg,false);
                }else{
                    int errorCode = toErrorCode(routeId);
                    String msg = RouteUtils.getPathNotFoundMessage();
                    cb.onFailure(errorCode, msg, false);
                }
            }
            reference.clear();
        }

        callbacks.remove(routeId);
        // Same release-and-advance sequence as on success, so a failure also lets the next queued
        // request run.
        engine.clearBusy();
        engine.processNextPending();
    }

    @Override
    public void onStartNavi(int type) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int wayID) {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation amapNaviLocation) {
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }


    @Override
    public void hideCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void onCalculateMultipleRoutesSuccess(int[] ints) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    /**
     * Maps the route id to the error code reported to the callback
     */
    private int toErrorCode(int code) {
        // For example a walk (route id 10011) falls to the default and reports 4100; only ids 0, 4
        // and 6 get their own codes.
        switch (code) {

            case 0:
                return 4114;

            case 4:
                return 4144;

            case 6:
                return 4116;

            default:
                return 4100;
        }
    }

    /**
     * Adds the lengths of segments whose status is neither 0 nor 1; e.g. statuses 0 (100), 2 (300)
     * and 3 (50) sum to 350. Null or empty input gives 0.
     */
    private int sumCongestedLength(List<AMapTrafficStatus> stats) {
        int congestedLength = 0;
        if (stats != null && stats.size() != 0) {
            AMapTrafficStatus stat;
            for (Iterator<AMapTrafficStatus> iterator = stats.iterator(); iterator.hasNext(); ) {
                stat = iterator.next();
                if (stat.getStatus() == 0 || stat.getStatus() == 1) {
                    //不拥堵或无数据
                } else {
                    congestedLength += stat.getLength();
                }
            }
        }
        return congestedLength;
    }

    /**
     * The loop's update clause adds each step's count after next() fetches it, so steps with 2, 0
     * and 3 lights give 5. Null or empty input gives 0.
     */
    private int totalTrafficLights(List<AMapNaviStep> aMapNaviSteps) {
        int tf = 0;
        if (aMapNaviSteps != null && aMapNaviSteps.size() != 0) {
            AMapNaviStep step;
            for (Iterator<AMapNaviStep> iterator = aMapNaviSteps.iterator(); iterator.hasNext(); tf += step.getTrafficLightNumber()){
                step = iterator.next();
            }

        }
        return tf;
    }
}
