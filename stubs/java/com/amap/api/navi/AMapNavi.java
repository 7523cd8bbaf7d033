// Stand-in for the navigation SDK's engine: a plain engine that computes drive and walk routes
// between the given points over the shared road data (stubdata.MapData), keeps them as
// AMapNaviPaths (points, length, time, steps, traffic statuses) and, once guidance starts, moves
// the car along the chosen path at a fixed step on the main looper, reporting position, guidance
// info, spoken texts, way points and arrival through the listeners. Lanes: within LANE_METRES of
// a step's end whose manoeuvre is a turn it reports the junction's lanes through showLaneInfo
// (three lanes, left / straight / right arrows, the recommended one on the turn's side; the road
// data has no lane counts), and hideLaneInfo once that step is behind.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import stubdata.MapData;

public class AMapNavi {

    /** Drive strategies as the app passes them. */
    public static final int DrivingDefault = 0;
    public static final int DrivingAvoidCongestion = 4;
    public static final int DrivingNoExpressways = 6;
    /** Up to three alternative routes, reported through onCalculateMultipleRoutesSuccess. */
    public static final int DrivingMultipleRoutes = 10;

    /** Guidance types for startNavi. */
    public static final int GPSNaviMode = 1;
    public static final int EmulatorNaviMode = 2;

    /** Voice broadcast modes. */
    public static final int BROADCAST_MODE_CONCISE = 1;
    public static final int BROADCAST_MODE_DETAILED = 2;

    // Failure codes of onCalculateRouteFailure (2 is reserved for network trouble).
    private static final int ERROR_BAD_POINTS = 3;
    private static final int ERROR_NO_ROUTE = 6;

    // Manoeuvre icons, as the app's "sou<icon>" drawables name them.
    private static final int ICON_LEFT = 2;
    private static final int ICON_RIGHT = 3;
    private static final int ICON_LEFT_FRONT = 4;
    private static final int ICON_RIGHT_FRONT = 5;
    private static final int ICON_LEFT_BACK = 6;
    private static final int ICON_RIGHT_BACK = 7;
    private static final int ICON_U_TURN = 8;
    private static final int ICON_STRAIGHT = 9;
    private static final int ICON_WAY_POINT = 10;
    private static final int ICON_DESTINATION = 15;

    // Lane arrow codes, one byte per lane; NO_LANE marks no arrow.
    private static final int LANE_STRAIGHT = 0;
    private static final int LANE_LEFT = 1;
    private static final int LANE_RIGHT = 3;
    private static final int LANE_U_TURN = 5;
    private static final int NO_LANE = 0xFF;

    /** Name the guidance gives the end of the last step. */
    private static final String DESTINATION_NAME = "目的地";
    private static final String UNNAMED_ROAD = "无名道路";

    private static final long TICK_MS = 1000;
    private static final int TRAFFIC_UPDATE_TICKS = 10;
    private static final int NEAR_TURN_METRES = 200;
    private static final int LANE_METRES = 300;
    // Average speeds (km/h) used for route times.
    private static final double DRIVE_KMH = 40;
    private static final double DRIVE_NO_EXPRESSWAY_KMH = 30;
    private static final double WALK_KMH = 4.5;

    private static AMapNavi instance;
    /** Views showing the engine's route and car; kept across engine instances. */
    private static final List<NaviStateObserver> observers = new ArrayList<>();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapNaviListener mainListener;
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final HashMap<Integer, AMapNaviPath> paths = new HashMap<>();
    private int currentRouteId = -1;
    private int nextRouteId = 12;
    private boolean destroyed;

    // The last request, kept for reCalculateRoute.
    private NaviLatLng requestTo;
    private List<NaviLatLng> requestVia;
    private boolean requestWalk;

    // Settings.
    private int emulatorSpeed = 60;
    private int broadcastMode = BROADCAST_MODE_DETAILED;
    private boolean reCalculateRouteForYaw = true;
    private boolean reCalculateRouteForTrafficJam;

    // Guidance state.
    private boolean navigating;
    private boolean paused;
    private int naviType;
    private double travelled;
    private double[] cumulative;
    private int currentStep;
    private int nextWayPoint;
    private boolean nearTurnAnnounced;
    /** Step whose junction lanes are shown, or -1. */
    private int laneStep = -1;
    private int ticks;
    private NaviLatLng carPosition;
    private NaviInfo lastInfo;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            advance();
        }
    };

    // The first report of a guidance comes from the looper, after startNavi has returned.
    private final Runnable first = new Runnable() {
        @Override
        public void run() {
            AMapNaviPath path = getNaviPath();
            if (navigating && !paused && path != null) {
                report(path, 0);
                handler.postDelayed(tick, TICK_MS);
            }
        }
    };

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new AMapNavi(app != null ? app : context);
        }
        return instance;
    }

    private AMapNavi(Context context) {
        this.context = context;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    for (AMapNaviListener l : listeners()) {
                        l.onInitNaviSuccess();
                    }
                }
            }
        });
    }

    // ---- listeners ----

    /** Sets the engine's main listener, replacing the one set before. */
    public void setAMapNaviListener(AMapNaviListener listener) {
        this.mainListener = listener;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
        if (mainListener == listener) {
            mainListener = null;
        }
    }

    private List<AMapNaviListener> listeners() {
        List<AMapNaviListener> all = new ArrayList<>();
        if (mainListener != null) {
            all.add(mainListener);
        }
        for (AMapNaviListener l : listeners) {
            if (!all.contains(l)) {
                all.add(l);
            }
        }
        return all;
    }

    static void addObserver(NaviStateObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    static void removeObserver(NaviStateObserver observer) {
        observers.remove(observer);
    }

    /** The engine instance if one exists, without creating it. */
    static synchronized AMapNavi peekInstance() {
        return instance;
    }

    // ---- route calculation ----

    /**
     * Calculates a drive route from the first start point (the car's position during guidance
     * when none is given) to the first end point through the way points. Answers on the main looper with onCalculateRouteSuccess, or with
     * onCalculateMultipleRoutesSuccess for DrivingMultipleRoutes, or onCalculateRouteFailure.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to,
                                       List<NaviLatLng> wayPoints, int strategy) {
        NaviLatLng start = first(from);
        if (start == null) {
            start = carPosition;
        }
        return calculate(start, first(to), wayPoints, strategy, false);
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(from, to, null, DrivingDefault, true);
    }

    /**
     * Calculates the last requested route again with the given strategy, from the car's position
     * while guiding (guidance then goes on along the new route).
     */
    public boolean reCalculateRoute(int strategy) {
        AMapNaviPath path = getNaviPath();
        if (requestTo == null || path == null) {
            return false;
        }
        NaviLatLng from = carPosition != null ? carPosition : path.getStartPoint();
        List<NaviLatLng> via = new ArrayList<>();
        if (requestVia != null) {
            // Way points already passed are dropped.
            for (int i = navigating ? nextWayPoint : 0; i < requestVia.size(); i++) {
                via.add(requestVia.get(i));
            }
        }
        return calculate(from, requestTo, via, strategy, requestWalk);
    }

    private static NaviLatLng first(List<NaviLatLng> points) {
        return points == null || points.isEmpty() ? null : points.get(0);
    }

    private boolean calculate(final NaviLatLng from, final NaviLatLng to, List<NaviLatLng> wayPoints,
                              final int strategy, final boolean walk) {
        if (destroyed) {
            return false;
        }
        final List<NaviLatLng> via = wayPoints == null ? new ArrayList<NaviLatLng>()
                : new ArrayList<>(wayPoints);
        if (from == null || to == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        for (AMapNaviListener l : listeners()) {
                            l.onCalculateRouteFailure(ERROR_BAD_POINTS);
                        }
                    }
                }
            });
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                List<AMapNaviPath> found = computePaths(from, to, via, strategy, walk);
                if (found.isEmpty()) {
                    for (AMapNaviListener l : listeners()) {
                        l.onCalculateRouteFailure(ERROR_NO_ROUTE);
                    }
                    return;
                }
                requestTo = to;
                requestVia = via;
                requestWalk = walk;
                paths.clear();
                int[] ids = new int[found.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = nextRouteId++;
                    paths.put(ids[i], found.get(i));
                }
                currentRouteId = ids[0];
                onCurrentPathChanged();
                if (!walk && strategy == DrivingMultipleRoutes) {
                    for (AMapNaviListener l : listeners()) {
                        l.onCalculateMultipleRoutesSuccess(ids.clone());
                    }
                } else {
                    for (AMapNaviListener l : listeners()) {
                        l.onCalculateRouteSuccess();
                    }
                }
            }
        });
        return true;
    }

    private List<AMapNaviPath> computePaths(NaviLatLng from, NaviLatLng to, List<NaviLatLng> via,
                                            int strategy, boolean walk) {
        List<AMapNaviPath> result = new ArrayList<>();
        double kmh = walk ? WALK_KMH : strategy == DrivingNoExpressways ? DRIVE_NO_EXPRESSWAY_KMH : DRIVE_KMH;
        boolean alternatives = !walk && (strategy == DrivingMultipleRoutes || strategy == DrivingAvoidCongestion);
        // Each leg (start, way points, end) over the road data; with alternatives, up to 3 per leg.
        List<NaviLatLng> stops = new ArrayList<>();
        stops.add(from);
        stops.addAll(via);
        stops.add(to);
        List<List<List<double[]>>> legs = new ArrayList<>();
        int count = 1;
        for (int leg = 0; leg + 1 < stops.size(); leg++) {
            NaviLatLng a = stops.get(leg);
            NaviLatLng b = stops.get(leg + 1);
            List<List<double[]>> options = MapData.get().paths(a.getLatitude(), a.getLongitude(),
                    b.getLatitude(), b.getLongitude(), alternatives ? 3 : 1);
            if (options == null || options.isEmpty() || options.get(0) == null || options.get(0).isEmpty()) {
                return result;
            }
            legs.add(options);
            count = Math.max(count, options.size());
        }
        // Alternative k takes each leg's k-th way (or its last one).
        for (int k = 0; k < count && result.size() < 3; k++) {
            List<List<double[]>> chosen = new ArrayList<>();
            for (List<List<double[]>> options : legs) {
                chosen.add(options.get(Math.min(k, options.size() - 1)));
            }
            addIfNew(result, buildPath(chosen, from, to, via, strategy, kmh));
        }
        if (strategy == DrivingAvoidCongestion && !walk) {
            // One route. The road data carries no traffic, so no way is known to be congested:
            // the quickest one is taken.
            AMapNaviPath best = null;
            for (AMapNaviPath p : result) {
                if (best == null || p.getAllTime() < best.getAllTime()) {
                    best = p;
                }
            }
            result.clear();
            result.add(best);
        }
        return result;
    }

    private static void addIfNew(List<AMapNaviPath> list, AMapNaviPath path) {
        for (AMapNaviPath p : list) {
            if (p.getCoordList().equals(path.getCoordList())) {
                return;
            }
        }
        list.add(path);
    }

    /** Builds a path from its legs' points (start, way points, end in order). */
    private AMapNaviPath buildPath(List<List<double[]>> legs, NaviLatLng from, NaviLatLng to,
                                   List<NaviLatLng> via, int strategy, double kmh) {
        List<NaviLatLng> coords = new ArrayList<>();
        List<Integer> viaIndexes = new ArrayList<>();
        for (int leg = 0; leg < legs.size(); leg++) {
            for (double[] p : legs.get(leg)) {
                NaviLatLng point = new NaviLatLng(p[0], p[1]);
                // Points closer than half a metre to the previous one add nothing.
                if (coords.isEmpty() || distance(coords.get(coords.size() - 1), point) >= 0.5) {
                    coords.add(point);
                }
            }
            if (leg + 1 < legs.size()) {
                viaIndexes.add(coords.size() - 1);
            }
        }
        if (coords.size() == 1) {
            coords.add(coords.get(0));
        }
        double speed = kmh / 3.6;
        double[] cum = cumulative(coords);
        int n = coords.size();

        String[] names = new String[n - 1];
        for (int i = 0; i < n - 1; i++) {
            names[i] = roadName(coords.get(i), coords.get(i + 1));
        }

        // A step ends at each turn, way point or change of road, and at the end.
        List<Integer> ends = new ArrayList<>();
        List<Integer> icons = new ArrayList<>();
        for (int i = 1; i < n - 1; i++) {
            boolean wayPoint = viaIndexes.contains(i);
            int icon = wayPoint ? ICON_WAY_POINT
                    : turnIcon(bearing(coords.get(i - 1), coords.get(i)), bearing(coords.get(i), coords.get(i + 1)));
            if (wayPoint || icon != ICON_STRAIGHT || !names[i - 1].equals(names[i])) {
                ends.add(i);
                icons.add(icon);
            }
        }
        ends.add(n - 1);
        icons.add(ICON_DESTINATION);

        List<AMapNaviStep> steps = new ArrayList<>();
        int start = 0;
        for (int k = 0; k < ends.size(); k++) {
            int end = ends.get(k);
            int length = (int) Math.round(cum[end]) - (int) Math.round(cum[start]);
            int time = (int) Math.round(cum[end] / speed) - (int) Math.round(cum[start] / speed);
            steps.add(new AMapNaviStep(new ArrayList<>(coords.subList(start, end + 1)), names[start], length, time,
                    0, icons.get(k), start, end));
            start = end;
        }
        int allLength = (int) Math.round(cum[n - 1]);
        int allTime = (int) Math.round(cum[n - 1] / speed);
        // The road data carries no traffic: one stretch of unknown status covers the route.
        List<AMapTrafficStatus> statuses = new ArrayList<>();
        statuses.add(new AMapTrafficStatus(0, allLength));
        return new AMapNaviPath(coords, steps, statuses, allLength, allTime, 0, from, to, via, strategy);
    }

    /** Name of the road the piece between two points runs along. */
    private static String roadName(NaviLatLng a, NaviLatLng b) {
        String name = MapData.get().roadName((a.getLatitude() + b.getLatitude()) / 2,
                (a.getLongitude() + b.getLongitude()) / 2);
        return name == null || name.isEmpty() ? UNNAMED_ROAD : name;
    }

    private static int turnIcon(double inBearing, double outBearing) {
        double turn = outBearing - inBearing;
        while (turn > 180) {
            turn -= 360;
        }
        while (turn <= -180) {
            turn += 360;
        }
        double a = Math.abs(turn);
        boolean right = turn > 0;
        if (a < 30) {
            return ICON_STRAIGHT;
        } else if (a < 60) {
            return right ? ICON_RIGHT_FRONT : ICON_LEFT_FRONT;
        } else if (a < 135) {
            return right ? ICON_RIGHT : ICON_LEFT;
        } else if (a < 170) {
            return right ? ICON_RIGHT_BACK : ICON_LEFT_BACK;
        }
        return ICON_U_TURN;
    }

    static double distance(NaviLatLng a, NaviLatLng b) {
        return MapData.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
    }

    /** Degrees clockwise from north, 0..360. */
    static double bearing(NaviLatLng a, NaviLatLng b) {
        return MapData.bearing(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
    }

    private static double[] cumulative(List<NaviLatLng> coords) {
        double[] cum = new double[coords.size()];
        for (int i = 1; i < cum.length; i++) {
            cum[i] = cum[i - 1] + distance(coords.get(i - 1), coords.get(i));
        }
        return cum;
    }

    // ---- routes ----

    /** The selected route, or null when none was calculated. */
    public AMapNaviPath getNaviPath() {
        return paths.get(currentRouteId);
    }

    /** Every route of the last calculation, by route id. */
    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return new HashMap<>(paths);
    }

    /** Makes one of the last calculation's routes the one to guide along. */
    public boolean selectRouteId(int id) {
        if (navigating || !paths.containsKey(id)) {
            return false;
        }
        currentRouteId = id;
        onCurrentPathChanged();
        return true;
    }

    /** One guide per step of the selected route. */
    public List<AMapNaviGuide> getNaviGuideList() {
        AMapNaviPath path = getNaviPath();
        if (path == null) {
            return null;
        }
        List<AMapNaviGuide> guides = new ArrayList<>();
        for (AMapNaviStep step : path.getSteps()) {
            guides.add(new AMapNaviGuide(step.getRoadName(), step.getLength(), step.getTime(),
                    step.getIconType(), step.getCoords().get(0)));
        }
        return guides;
    }

    /**
     * Traffic statuses of the selected route from startPos metres along it, over the given
     * distance (cut at the route's end).
     */
    public List<AMapTrafficStatus> getTrafficStatuses(int startPos, int distance) {
        List<AMapTrafficStatus> out = new ArrayList<>();
        AMapNaviPath path = getNaviPath();
        if (path == null) {
            return out;
        }
        long from = Math.max(0, startPos);
        long to = (long) startPos + distance;
        long pos = 0;
        for (AMapTrafficStatus s : path.getTrafficStatuses()) {
            long sStart = pos;
            long sEnd = pos + s.getLength();
            pos = sEnd;
            long overlap = Math.min(sEnd, to) - Math.max(sStart, from);
            if (overlap > 0) {
                out.add(new AMapTrafficStatus(s.getStatus(), (int) overlap));
            }
        }
        return out;
    }

    private void onCurrentPathChanged() {
        AMapNaviPath path = getNaviPath();
        for (NaviStateObserver o : new ArrayList<>(observers)) {
            o.onPathChanged(path);
        }
        if (navigating) {
            // Guidance goes on along the new route from its start.
            beginGuidance(path);
        }
    }

    // ---- guidance ----

    /** Starts guidance along the selected route; GPSNaviMode or EmulatorNaviMode. */
    public boolean startNavi(int type) {
        AMapNaviPath path = getNaviPath();
        if (path == null || destroyed) {
            return false;
        }
        naviType = type;
        navigating = true;
        paused = false;
        for (AMapNaviListener l : listeners()) {
            l.onStartNavi(type);
        }
        if (broadcastMode != BROADCAST_MODE_CONCISE) {
            speak("开始导航，全程" + distanceText(path.getAllLength()) + "，大约需要" + timeText(path.getAllTime()));
        }
        beginGuidance(path);
        return true;
    }

    private void beginGuidance(AMapNaviPath path) {
        handler.removeCallbacks(tick);
        cumulative = cumulative(path.getCoordList());
        travelled = 0;
        currentStep = -1;
        nextWayPoint = 0;
        nearTurnAnnounced = false;
        hideLanes();
        ticks = 0;
        handler.removeCallbacks(first);
        handler.post(first);
    }

    public void pauseNavi() {
        if (navigating) {
            paused = true;
            handler.removeCallbacks(tick);
        }
    }

    public void resumeNavi() {
        if (navigating && paused) {
            paused = false;
            handler.postDelayed(tick, TICK_MS);
        }
    }

    public void stopNavi() {
        handler.removeCallbacks(tick);
        boolean was = navigating;
        navigating = false;
        paused = false;
        carPosition = null;
        if (was) {
            for (NaviStateObserver o : new ArrayList<>(observers)) {
                o.onNaviStopped();
            }
        }
    }

    public void destroy() {
        stopNavi();
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        mainListener = null;
        paths.clear();
        currentRouteId = -1;
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
        for (NaviStateObserver o : new ArrayList<>(observers)) {
            o.onPathChanged(null);
        }
    }

    /** Speaks the distance and time left (or the whole route's before guidance). */
    public boolean readNaviInfo() {
        AMapNaviPath path = getNaviPath();
        if (path == null) {
            return false;
        }
        if (navigating && lastInfo != null) {
            speak("剩余" + distanceText(lastInfo.getPathRetainDistance()) + "，大约需要"
                    + timeText(lastInfo.getPathRetainTime()));
        } else {
            speak("全程" + distanceText(path.getAllLength()) + "，大约需要" + timeText(path.getAllTime()));
        }
        return true;
    }

    /** Speaks a free text through onGetNavigationText. */
    public boolean playTTS(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        speak(text);
        return true;
    }

    public boolean isNavigating() {
        return navigating;
    }

    public int getNaviType() {
        return naviType;
    }

    public void setEmulatorNaviSpeed(int kmh) {
        if (kmh > 0) {
            this.emulatorSpeed = kmh;
        }
    }

    public int getEmulatorNaviSpeed() {
        return emulatorSpeed;
    }

    public boolean setBroadcastMode(int mode) {
        this.broadcastMode = mode;
        return true;
    }

    public int getBroadcastMode() {
        return broadcastMode;
    }

    /**
     * The flag is only stored and read back. In this engine the car never leaves the route, so no
     * recalculation follows from it, unlike the SDK, which recalculates when the car strays off
     * the route.
     */
    public void setReCalculateRouteForYaw(boolean enabled) {
        this.reCalculateRouteForYaw = enabled;
    }

    public boolean isReCalculateRouteForYaw() {
        return reCalculateRouteForYaw;
    }

    /**
     * The flag is only stored and read back. The road data has no traffic, so no jam ever triggers
     * a new route here, unlike the SDK, which can recalculate around congestion when this is on.
     */
    public void setReCalculateRouteForTrafficJam(boolean enabled) {
        this.reCalculateRouteForTrafficJam = enabled;
    }

    public boolean isReCalculateRouteForTrafficJam() {
        return reCalculateRouteForTrafficJam;
    }

    private void advance() {
        AMapNaviPath path = getNaviPath();
        if (!navigating || paused || path == null) {
            return;
        }
        // In GPSNaviMode the car still moves along the route at the route's average speed (its
        // length over its time), and the same happens in EmulatorNaviMode at the set emulator
        // speed; no device location is read. The SDK's engine follows the device's satellite fixes
        // in GPSNaviMode.
        double kmh = naviType == EmulatorNaviMode ? emulatorSpeed : pathKmh(path);
        double total = cumulative[cumulative.length - 1];
        travelled = Math.min(total, travelled + kmh / 3.6 * TICK_MS / 1000.0);
        report(path, (float) kmh);
        if (travelled >= total) {
            arrive();
        } else {
            handler.postDelayed(tick, TICK_MS);
        }
    }

    private static double pathKmh(AMapNaviPath path) {
        return path.getAllTime() > 0 ? path.getAllLength() * 3.6 / path.getAllTime() : DRIVE_KMH;
    }

    private void report(AMapNaviPath path, float kmh) {
        List<NaviLatLng> coords = path.getCoordList();
        double total = cumulative[cumulative.length - 1];
        int seg = 0;
        while (seg + 2 < cumulative.length && cumulative[seg + 1] <= travelled) {
            seg++;
        }
        NaviLatLng a = coords.get(seg);
        NaviLatLng b = coords.get(seg + 1);
        double segLength = cumulative[seg + 1] - cumulative[seg];
        double f = segLength > 0 ? Math.min(1, (travelled - cumulative[seg]) / segLength) : 1;
        carPosition = new NaviLatLng(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f,
                a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f);
        float direction = (float) bearing(a, b);

        List<AMapNaviStep> steps = path.getSteps();
        int s = 0;
        while (s + 1 < steps.size() && cumulative[steps.get(s).getEndIndex()] <= travelled) {
            s++;
        }
        AMapNaviStep step = steps.get(s);
        double secondsPerMetre = path.getAllLength() > 0 ? (double) path.getAllTime() / path.getAllLength() : 0;
        int stepLeft = (int) Math.round(Math.max(0, cumulative[step.getEndIndex()] - travelled));
        int pathLeft = (int) Math.round(Math.max(0, total - travelled));
        String nextRoad = s + 1 < steps.size() ? steps.get(s + 1).getRoadName() : DESTINATION_NAME;

        NaviInfo info = new NaviInfo();
        info.m_Icon = step.getIconType();
        info.setCurrentRoadName(step.getRoadName());
        info.setNextRoadName(nextRoad);
        info.setCurStepRetainDistance(stepLeft);
        info.setCurStepRetainTime((int) Math.round(stepLeft * secondsPerMetre));
        info.setPathRetainDistance(pathLeft);
        info.setPathRetainTime((int) Math.round(pathLeft * secondsPerMetre));
        info.setCurStep(s);
        info.setNaviType(naviType);
        info.setDirection(direction);
        info.setCoord(carPosition);
        lastInfo = info;

        List<AMapNaviListener> all = listeners();
        AMapNaviLocation location = new AMapNaviLocation(carPosition, kmh, direction, 0f, System.currentTimeMillis());
        for (AMapNaviListener l : all) {
            l.onLocationChange(location);
        }
        for (AMapNaviListener l : all) {
            l.onNaviInfoUpdate(info);
        }
        AMapNaviInfo summary = new AMapNaviInfo(pathLeft, info.getPathRetainTime(), step.getRoadName(), nextRoad);
        for (AMapNaviListener l : all) {
            l.onNaviInfoUpdated(summary);
        }

        List<NaviLatLng> wayPoints = path.getWayPoint();
        while (nextWayPoint < wayPoints.size() && travelled >= wayPointDistance(path, nextWayPoint)) {
            for (AMapNaviListener l : listeners()) {
                l.onArrivedWayPoint(nextWayPoint);
            }
            nextWayPoint++;
        }

        if (s != currentStep) {
            currentStep = s;
            nearTurnAnnounced = stepLeft <= NEAR_TURN_METRES;
            if (broadcastMode != BROADCAST_MODE_CONCISE || nearTurnAnnounced) {
                speak(stepText(step, stepLeft, nextRoad, !nearTurnAnnounced));
            }
        } else if (!nearTurnAnnounced && stepLeft <= NEAR_TURN_METRES && travelled < total) {
            nearTurnAnnounced = true;
            speak(stepText(step, stepLeft, nextRoad, false));
        }

        if (laneStep != s) {
            hideLanes();
        }
        if (laneStep == -1 && laneArrow(step.getIconType()) != LANE_STRAIGHT && stepLeft <= LANE_METRES) {
            laneStep = s;
            showLanes(laneArrow(step.getIconType()));
        }

        if (++ticks % TRAFFIC_UPDATE_TICKS == 0) {
            for (AMapNaviListener l : listeners()) {
                l.onTrafficStatusUpdate();
            }
        }
        for (NaviStateObserver o : new ArrayList<>(observers)) {
            o.onCarMoved(carPosition, direction, info);
        }
    }

    /** Distance along the route to way point k (the end of the k-th step ending at a way point). */
    private double wayPointDistance(AMapNaviPath path, int k) {
        int seen = 0;
        for (AMapNaviStep step : path.getSteps()) {
            if (step.getIconType() == ICON_WAY_POINT) {
                if (seen == k) {
                    return cumulative[step.getEndIndex()];
                }
                seen++;
            }
        }
        return Double.MAX_VALUE;
    }

    /** The lane arrow a manoeuvre takes; LANE_STRAIGHT for no turn. */
    private static int laneArrow(int icon) {
        switch (icon) {
            case ICON_LEFT:
            case ICON_LEFT_FRONT:
            case ICON_LEFT_BACK:
                return LANE_LEFT;
            case ICON_RIGHT:
            case ICON_RIGHT_FRONT:
            case ICON_RIGHT_BACK:
                return LANE_RIGHT;
            case ICON_U_TURN:
                return LANE_U_TURN;
            default:
                return LANE_STRAIGHT;
        }
    }

    /** Reports a left / straight / right junction, recommending the lane of the given arrow. */
    private void showLanes(int arrow) {
        int[] lanes = {arrow == LANE_U_TURN ? LANE_U_TURN : LANE_LEFT, LANE_STRAIGHT, LANE_RIGHT};
        AMapLaneInfo[] infos = new AMapLaneInfo[lanes.length];
        byte[] background = new byte[lanes.length];
        byte[] recommended = new byte[lanes.length];
        for (int i = 0; i < lanes.length; i++) {
            int take = lanes[i] == arrow ? arrow : NO_LANE;
            infos[i] = new AMapLaneInfo(lanes[i], take);
            background[i] = (byte) lanes[i];
            recommended[i] = (byte) take;
        }
        for (AMapNaviListener l : listeners()) {
            l.showLaneInfo(infos, background, recommended);
        }
    }

    private void hideLanes() {
        if (laneStep != -1) {
            laneStep = -1;
            for (AMapNaviListener l : listeners()) {
                l.hideLaneInfo();
            }
        }
    }

    private void arrive() {
        handler.removeCallbacks(tick);
        navigating = false;
        speak("到达目的地，本次导航结束");
        List<AMapNaviListener> all = listeners();
        for (AMapNaviListener l : all) {
            if (naviType == EmulatorNaviMode) {
                l.onEndEmulatorNavi();
            } else {
                l.onArriveDestination();
            }
        }
        carPosition = null;
        for (NaviStateObserver o : new ArrayList<>(observers)) {
            o.onNaviStopped();
        }
    }

    private void speak(String text) {
        for (AMapNaviListener l : listeners()) {
            l.onGetNavigationText(1, text);
        }
    }

    private static String stepText(AMapNaviStep step, int metresLeft, String nextRoad, boolean followRoad) {
        StringBuilder sb = new StringBuilder();
        if (followRoad) {
            sb.append("沿").append(step.getRoadName()).append("行驶").append(distanceText(metresLeft)).append("后");
        } else {
            sb.append("前方").append(distanceText(metresLeft));
        }
        int icon = step.getIconType();
        if (icon == ICON_DESTINATION) {
            sb.append("到达目的地");
        } else if (icon == ICON_WAY_POINT) {
            sb.append("到达途经点");
        } else {
            sb.append(turnText(icon)).append("进入").append(nextRoad);
        }
        return sb.toString();
    }

    private static String turnText(int icon) {
        switch (icon) {
            case ICON_LEFT:
                return "左转";
            case ICON_RIGHT:
                return "右转";
            case ICON_LEFT_FRONT:
                return "向左前方行驶";
            case ICON_RIGHT_FRONT:
                return "向右前方行驶";
            case ICON_LEFT_BACK:
                return "向左后方行驶";
            case ICON_RIGHT_BACK:
                return "向右后方行驶";
            case ICON_U_TURN:
                return "调头";
            default:
                return "直行";
        }
    }

    static String distanceText(int metres) {
        if (metres < 1000) {
            return Math.max(0, (metres + 5) / 10 * 10) + "米";
        }
        return String.format(Locale.US, "%.1f公里", metres / 1000.0);
    }

    static String timeText(int seconds) {
        int minutes = Math.max(1, (seconds + 59) / 60);
        if (minutes < 60) {
            return minutes + "分钟";
        }
        return minutes / 60 + "小时" + (minutes % 60 > 0 ? minutes % 60 + "分钟" : "");
    }

    NaviLatLng getCarPosition() {
        return carPosition;
    }

    NaviInfo getLastNaviInfo() {
        return navigating ? lastInfo : null;
    }

}
