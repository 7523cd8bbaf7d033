/*
 * Serialises drive and walk route requests onto the AMapNavi navigator and runs bus searches
 * through RouteSearch. A drive or walk request either starts at once, marking the engine busy, or
 * waits in a FIFO queue. NaviEventListener delivers the outcome to the weakly held callback
 * registered under the request's strategy, then clears busy and calls processNextPending to start
 * the next one. The navigator, the drive-callback map and the listener are created together in
 * initNavi and torn down together in resetNavi. The start, end and route id stored before each
 * calculation are read back by the listener, and bus results arriving in onBusRouteSearched are
 * matched to callbacks by bus mode.
 */
package com.meizu.net.routelibrary.callback;

import android.content.Context;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.meizu.net.map.R;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.routelibrary.route.model.RouteInfo;
import com.meizu.net.routelibrary.route.model.RouteSearchRequest;
import com.meizu.net.routelibrary.util.RouteUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NaviRouteEngine implements RouteSearch.OnRouteSearchListener {

    private final Context context;
    private AMapNavi navi = null;

    /**
     * Created in initNavi and handed to the listener by reference, so both see the same entries;
     * null after resetNavi or release until the next initNavi.
     */
    private Map<Integer, WeakReference<ResultCallback<RouteInfo>>> driveCallbacks;
    /**
     * Keyed by bus mode; created lazily on the first bus search.
     */
    private Map<Integer, WeakReference<ResultCallback<BusRouteResult>>> busCallbacks;


    private RouteSearch routeSearch;

    // The aim is to keep track of the requested routes and handle serialized call to the AMapNavi
    private int routeId = 0;
    /**
     * True from the moment a calculation is started until the listener reports its outcome; while
     * set, new drive requests are queued.
     */
    private boolean busy;
    private LinkedList<RouteSearchRequest> pendingQueue;

    /**
     * Endpoints of the calculation in flight, set before each calculate call so the listener can
     * build RouteInfo from them.
     */
    private LatLonPoint start;
    private LatLonPoint end;

    public NaviRouteEngine(Context context) {
        this.context = context;
        this.busy = false;
        routeSearch = new RouteSearch(this.context);
        routeSearch.setRouteSearchListener(this);

    }

    /**
     * Drops the bus search client and empties both callback maps, so outstanding requests get no
     * answer; the navigator itself is left as is.
     */
    public void release() {
        routeSearch = null;
        if (busCallbacks != null) {
            busCallbacks.clear();
        }
        if (driveCallbacks != null) {
            driveCallbacks.clear();
        }
        driveCallbacks = null;
    }

    private void initNavi(Context context) {
        // The listener is replaced on every init, and busy is reset because the new navigator has
        // no calculation in flight.
        navi = AMapNavi.getInstance(context.getApplicationContext());
        driveCallbacks = new HashMap<Integer, WeakReference<ResultCallback<RouteInfo>>>();
        navi.setAMapNaviListener(new NaviEventListener(this, driveCallbacks));
        busy = false;
    }

    private void resetNavi() {
        if (navi != null) {
            // Stops and destroys the navigator and discards the callback map and the pending queue
            // without notifying their callers.
            navi.stopNavi();
            navi.destroy();
            navi = null;
        }
        if (driveCallbacks != null) {
            driveCallbacks.clear();
            driveCallbacks = null;
        }
        if (pendingQueue != null) {
            pendingQueue.clear();
            pendingQueue = null;
        }
    }

    public void searchBus(LatLonPoint start, LatLonPoint end, String city, int mode,
                          int nightFlag, ResultCallback<BusRouteResult> callback) {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
        RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, mode, city, nightFlag);
        // The query is sent before the callback is registered; a second search with the same mode
        // replaces the earlier callback, so only the latest caller for that mode is answered.
        routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
        if (busCallbacks == null) {
            busCallbacks = new HashMap<Integer, WeakReference<ResultCallback<BusRouteResult>>>();
        }
        WeakReference<ResultCallback<BusRouteResult>> reference = new WeakReference<ResultCallback<BusRouteResult>>(callback);
        busCallbacks.put(mode, reference);
    }

    public AMapNavi getNavi() {
        return navi;
    }

    public void clearBusy() {
        busy = false;
    }


    /**
     * Runs the oldest queued request, only when idle. Requests queued by searchWalk carry strategy
     * 10011 and are replayed as walks; all others are replayed as drives.
     */
    public void processNextPending() {
        // Called by the listener after clearBusy; if the dequeued callback has been collected,
        // that request is dropped and nothing is started.
        if (!busy) {
            if (pendingQueue != null && pendingQueue.size() > 0) {
                RouteSearchRequest req = pendingQueue.removeFirst();
                WeakReference<ResultCallback<RouteInfo>> callbackWr = req.getCallbackRef();
                if (req != null && callbackWr != null) {
                    ResultCallback<RouteInfo> callback = callbackWr.get();
                    if (callback != null) {
                        if (req.getStrategy() == 10011) {
                            startWalkRoute(req.getStartPoint(), req.getEndPoint(), callback);
                        } else {
                            startDriveRoute(req.getStartPoint(), req.getEndPoint(), req.getWayPoints(), req.getStrategy(), callback);
                        }
                    }
                } else {
                    int cause = 0;
                    if (callbackWr == null) {
                        cause += 1;
                    }
                    if (req == null) {
                        cause += 2;
                    }
                }
            }
        }
    }

    /**
     * Start the search (if possible). If this method is being called twice while the first call
     * is still processing the second call will be pushed in the "pending" queue.
     */
    public void searchDrive(LatLonPoint start, LatLonPoint end, List<LatLonPoint> wayPoints,
                            int strategy, ResultCallback<RouteInfo> callback) {
        // Strategy 0 triggers a full rebuild that discards queued requests and registered drive
        // callbacks and clears busy, so the request starts immediately; other strategies create
        // the navigator only when it is missing.
        if (strategy == 0) {
            // full re-set
            resetNavi();
            initNavi(this.context);
        } else if (navi == null || driveCallbacks == null) {
            initNavi(this.context);
        }
        // While a calculation is in flight the request is stored with a weak callback and replayed
        // later by processNextPending in arrival order.
        if (busy) {
            if (pendingQueue == null) {
                pendingQueue = new LinkedList<RouteSearchRequest>();
            }
            final RouteSearchRequest pending = new RouteSearchRequest();
            pending.setStartPoint(start);
            pending.setEndPoint(end);
            pending.setWayPoints(wayPoints);
            pending.setStrategy(strategy);
            pending.setCallbackRef(new WeakReference<ResultCallback<RouteInfo>>(callback));
            pendingQueue.add(pending);
        } else {
            startDriveRoute(start, end, wayPoints, strategy, callback);
        }
    }

    private void startDriveRoute(LatLonPoint start, LatLonPoint end, List<LatLonPoint> wayPoints,
                                 int strategy, ResultCallback<RouteInfo> callback) {
        // Busy is set first so any search arriving before the listener answers is queued.
        busy = true;
        List<NaviLatLng> startL = new ArrayList<NaviLatLng>();
        List<NaviLatLng> endL = new ArrayList<NaviLatLng>();
        List<NaviLatLng> wpL = null;
        startL.add(new NaviLatLng(start.getLatitude(), start.getLongitude()));
        endL.add(new NaviLatLng(end.getLatitude(), end.getLongitude()));
        // wpL stays null when there are no waypoints and is passed to the navigator as null.
        if (wayPoints != null && wayPoints.size() > 0) {
            wpL = new ArrayList<NaviLatLng>();
            for (LatLonPoint p : wayPoints) {
                wpL.add(new NaviLatLng(p.getLatitude(), p.getLongitude()));
            }
        }
        WeakReference<ResultCallback<RouteInfo>> reference = new WeakReference<ResultCallback<RouteInfo>>(callback);
        // Registered under the strategy, which is also stored as routeId below; the listener uses
        // that id to find this callback.
        driveCallbacks.put(strategy, reference);
        navi.stopNavi();
        routeId = strategy;
        // End and start are stored before calculating because the listener reads them back when
        // the result arrives.
        setEnd(end);
        setStart(start);
        navi.calculateDriveRoute(startL, endL, wpL, strategy);
    }

    private void startWalkRoute(LatLonPoint start, LatLonPoint end,
                                ResultCallback<RouteInfo> callback) {
        busy = true;
        WeakReference<ResultCallback<RouteInfo>> reference = new WeakReference<ResultCallback<RouteInfo>>(callback);
        // Walk callbacks always occupy key 10011, the route id the listener sees for walks.
        driveCallbacks.remove(10011);
        driveCallbacks.put(10011, reference);
        navi.stopNavi();
        routeId = 10011;
        setEnd(end);
        setStart(start);
        navi.calculateWalkRoute(new NaviLatLng(start.getLatitude(), start.getLongitude()),
                new NaviLatLng(end.getLatitude(), end.getLongitude()));
    }

    public void searchWalk(LatLonPoint start, LatLonPoint end, int strategy, ResultCallback<RouteInfo> callback) {
        // 目的地大于100km返回提示信息
        float walkDis = AMapUtils.calculateLineDistance(new LatLng(start.getLatitude(), start.getLongitude())
                , new LatLng(end.getLatitude(), end.getLongitude()));
        // Straight-line distance is in metres, so e.g. points 120 km apart fail at once with code
        // 4100 and a suggestion string, and the navigator is not touched.
        if (walkDis > 100000) {
            String suggest = ResourceUtils.getString2(R.string.suggest_driver);
            callback.onFailure(4100, suggest, false);
            return;
        }
        // Each walk request within the limit rebuilds the navigator, which discards queued
        // requests and registered drive callbacks and clears busy.
        resetNavi();
        initNavi(this.context);
        if (busy) {
            if (pendingQueue == null) {
                pendingQueue = new LinkedList<RouteSearchRequest>();
            }
            RouteSearchRequest pending = new RouteSearchRequest();
            pending.setStartPoint(start);
            pending.setEndPoint(end);
            pending.setStrategy(10011);
            pending.setCallbackRef(new WeakReference<ResultCallback<RouteInfo>>(callback));
            pendingQueue.add(pending);
        } else {
            startWalkRoute(start, end, callback);
        }
    }




    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {

        // A null result cannot be matched to a mode, so notifyBusFailure picks a callback instead.
        if (result == null) {
            notifyBusFailure(errorCode);
        } else {
            int mode = result.getBusQuery().getMode();
            WeakReference<ResultCallback<BusRouteResult>> reference = busCallbacks.get(mode);
            ResultCallback<BusRouteResult> callback = null;

            if (reference != null && reference.get() != null) {
                callback = reference.get();
            }
            if (callback != null) {
                // 1000 is the success code; any other code is reported with the message looked up
                // for it, and the entry is removed only when a live callback was found.
                if (errorCode == 1000) {
                    callback.onSuccess(false, result);
                } else {
                    callback.onFailure(errorCode, RouteUtils.getErrorMessage(errorCode), false);
                }
                busCallbacks.remove(mode);
            }
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {

    }

    // Removes pending bus callbacks until a live one is found and notifies only that one
    private void notifyBusFailure(int errorCode) {
        if (busCallbacks != null) {
            Integer key;
            // Entries are removed as they are visited, dead or alive, until the first live
            // callback; entries after it stay registered. Code 36 gets the path-not-found message
            // instead of the looked-up one.
            for (Iterator<Integer> iterator = busCallbacks.keySet().iterator(); iterator.hasNext(); ) {
                key = iterator.next();
                WeakReference<ResultCallback<BusRouteResult>> reference = busCallbacks.get(key);
                iterator.remove();
                if (reference != null && reference.get() != null) {
                   if(errorCode==36){
                       reference.get().onFailure(errorCode, RouteUtils.getPathNotFoundMessage(), false);
                   }else {
                       reference.get().onFailure(errorCode,errorMessage(errorCode),false);
                   }
                   return;
                }
            }
        }
    }

    private String errorMessage(int code) {
        return RouteUtils.getErrorMessage(code);
    }

    public int getRouteId() {
        return routeId;
    }

    public LatLonPoint getStart() {
        return start;
    }

    public LatLonPoint getEnd() {
        return end;
    }

    public void setStart(LatLonPoint start) {
        this.start = start;
    }

    public void setEnd(LatLonPoint end) {
        this.end = end;
    }
}
