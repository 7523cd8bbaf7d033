// Stand-in for the navigation SDK's navigation view: a plain FrameLayout holding a map view (the
// map stand-in's MapView, whose AMap getMap() hands on) on which it draws the engine's route, its
// start/end/way point markers and the car, keeps the camera on the car while locked, shows the
// whole route on displayOverview, and reports to its AMapNaviViewListener (view loaded, map
// lock changes on touch / recoverLockMode, map mode, back/cancel and settings from its own bar).
package com.amap.api.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the engine's route, its point markers and the car on a MapView and keeps the camera on the
 * car while locked, but unlike the SDK's navigation view, which shows its own guidance panel with
 * the next turn and the remaining distance, this stub adds only a bottom bar with exit and
 * settings buttons and ignores the NaviInfo passed to onCarMoved.
 */
public class AMapNaviView extends FrameLayout implements NaviStateObserver {

    /** Map turns with the car (heading up) / stays north up. */
    public static final int CAR_UP_MODE = 0;
    public static final int NORTH_UP_MODE = 1;

    /** Modes reported through onNaviMapMode. */
    private static final int MAP_MODE_LOCKED = 0;
    private static final int MAP_MODE_BROWSING = 1;
    private static final int MAP_MODE_OVERVIEW = 2;

    private static final float LOCK_ZOOM = 17f;
    private static final float ROUTE_WIDTH = 18f;
    private static final int OVERVIEW_PADDING = 80;
    // Line colours for traffic status 0..4 when no texture was given.
    private static final int[] TRAFFIC_COLORS = {
            Color.rgb(0x53, 0x7e, 0xdf), Color.rgb(0x00, 0xb5, 0x14), Color.rgb(0xff, 0xba, 0x00),
            Color.rgb(0xf3, 0x1c, 0x1c), Color.rgb(0xa8, 0x09, 0x0b)};

    private MapView mapView;
    private LinearLayout bar;
    private TextView settingButton;
    private AMapNaviViewOptions options = new AMapNaviViewOptions();
    private AMapNaviViewListener listener;
    private boolean loadedReported;
    private boolean locked = true;
    private boolean overview;
    private int naviMode = CAR_UP_MODE;
    private int lockTilt;
    private float lockZoom = LOCK_ZOOM;

    private AMapNaviPath shownPath;
    private final List<Polyline> routeLines = new ArrayList<>();
    private final List<Marker> pointMarkers = new ArrayList<>();
    private Marker carMarker;
    private Polyline leaderLine;
    private NaviLatLng carPosition;
    private float carBearing;

    public AMapNaviView(Context context) {
        super(context);
        init(context);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AMapNaviView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mapView = new MapView(context);
        addView(mapView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The view's own bottom bar: exit and settings.
        bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.argb(0xcc, 0x22, 0x22, 0x22));
        TextView exit = barButton(context, "退出");
        exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackAsked();
            }
        });
        settingButton = barButton(context, "设置");
        settingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNaviSetting();
                }
            }
        });
        bar.addView(exit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(settingButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        applyOptions();
    }

    private static TextView barButton(Context context, String text) {
        TextView b = new TextView(context);
        b.setText(text);
        b.setTextColor(Color.WHITE);
        b.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        b.setPadding(pad, pad, pad, pad);
        return b;
    }

    /** Back/exit from the view's bar: the listener may handle it, else guidance is cancelled. */
    private void onBackAsked() {
        if (listener != null && listener.onNaviBackClick()) {
            return;
        }
        AMapNavi navi = AMapNavi.peekInstance();
        if (navi != null) {
            navi.stopNavi();
        }
        if (listener != null) {
            listener.onNaviCancel();
        }
    }

    // ---- lifecycle, forwarded by the activity ----

    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
    }

    public void onResume() {
        mapView.onResume();
        AMapNavi.addObserver(this);
        AMapNavi navi = AMapNavi.peekInstance();
        if (navi != null && navi.getNaviPath() != shownPath) {
            onPathChanged(navi.getNaviPath());
        }
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    public void onDestroy() {
        AMapNavi.removeObserver(this);
        clearRoute();
        removeCar();
        mapView.onDestroy();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AMapNavi.addObserver(this);
        if (!loadedReported) {
            loadedReported = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onNaviViewLoaded();
                    }
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        AMapNavi.removeObserver(this);
        super.onDetachedFromWindow();
    }

    // ---- settings ----

    public AMap getMap() {
        return mapView.getMap();
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    public AMapNaviViewOptions getViewOptions() {
        return options;
    }

    public void setViewOptions(AMapNaviViewOptions options) {
        if (options == null) {
            return;
        }
        this.options = options;
        applyOptions();
        if (shownPath != null) {
            drawRoute(shownPath);
        }
        if (carMarker != null) {
            removeCar();
            drawCar();
        }
    }

    private void applyOptions() {
        setKeepScreenOn(options.isScreenAlwaysBright());
        bar.setVisibility(options.isLayoutVisible() ? VISIBLE : GONE);
        settingButton.setVisibility(options.isSettingMenuEnabled() ? VISIBLE : GONE);
    }

    /** Tilt of the camera while it follows the car (used from the car's next move on). */
    public void setLockTilt(int tilt) {
        this.lockTilt = tilt;
    }

    public int getLockTilt() {
        return lockTilt;
    }

    /** CAR_UP_MODE or NORTH_UP_MODE, used from the car's next move on. */
    public void setNaviMode(int mode) {
        this.naviMode = mode;
    }

    public int getNaviMode() {
        return naviMode;
    }

    public boolean isRouteOverviewNow() {
        return overview;
    }

    public void zoomIn() {
        getMap().animateCamera(CameraUpdateFactory.zoomIn());
    }

    public void zoomOut() {
        getMap().animateCamera(CameraUpdateFactory.zoomOut());
    }

    // ---- lock / overview ----

    /** Shows the whole route; the map stops following the car until recoverLockMode. */
    public void displayOverview() {
        if (shownPath != null) {
            LatLngBounds bounds = shownPath.getBoundsForPath();
            if (bounds != null) {
                getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, OVERVIEW_PADDING));
            }
        }
        overview = true;
        setLocked(false);
        if (listener != null) {
            listener.onNaviMapMode(MAP_MODE_OVERVIEW);
        }
    }

    /** The map follows the car again. */
    public void recoverLockMode() {
        overview = false;
        setLocked(true);
        if (listener != null) {
            listener.onNaviMapMode(MAP_MODE_LOCKED);
        }
        followCar();
    }

    private void setLocked(boolean lock) {
        if (locked != lock) {
            locked = lock;
            if (listener != null) {
                listener.onLockMap(lock);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch on the map means the user is looking around: the map stops following the car.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !isOnBar(ev)) {
            setLocked(false);
            if (listener != null) {
                listener.onNaviMapMode(MAP_MODE_BROWSING);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isOnBar(MotionEvent ev) {
        return bar.getVisibility() == VISIBLE && ev.getY() >= bar.getTop() && ev.getY() <= bar.getBottom()
                && ev.getX() >= bar.getLeft() && ev.getX() <= bar.getRight();
    }

    private void followCar() {
        if (carPosition == null) {
            return;
        }
        CameraPosition current = getMap().getCameraPosition();
        float zoom = current != null ? current.zoom : lockZoom;
        float bearing = naviMode == CAR_UP_MODE ? carBearing : 0f;
        getMap().moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(toLatLng(carPosition), zoom, lockTilt, bearing)));
    }

    // ---- engine state ----

    @Override
    public void onPathChanged(AMapNaviPath path) {
        shownPath = path;
        clearRoute();
        if (path != null) {
            drawRoute(path);
        }
    }

    @Override
    public void onCarMoved(NaviLatLng position, float bearing, NaviInfo info) {
        carPosition = position;
        carBearing = bearing;
        drawCar();
        if (locked) {
            followCar();
        }
    }

    @Override
    public void onNaviStopped() {
        carPosition = null;
        removeCar();
    }

    private void clearRoute() {
        for (Polyline p : routeLines) {
            p.remove();
        }
        routeLines.clear();
        for (Marker m : pointMarkers) {
            m.remove();
        }
        pointMarkers.clear();
    }

    private void drawRoute(AMapNaviPath path) {
        clearRoute();
        List<NaviLatLng> coords = path.getCoordList();
        if (coords.size() < 2) {
            return;
        }
        AMap map = getMap();
        RouteOverlayOptions look = options.getRouteOverlayOptions();
        if (options.isTrafficLine() && !path.getTrafficStatuses().isEmpty()) {
            // One line per traffic stretch, coloured (or textured) by its status.
            double[] cum = new double[coords.size()];
            for (int i = 1; i < cum.length; i++) {
                cum[i] = cum[i - 1] + AMapNavi.distance(coords.get(i - 1), coords.get(i));
            }
            double from = 0;
            for (AMapTrafficStatus s : path.getTrafficStatuses()) {
                double to = from + s.getLength();
                List<LatLng> part = cut(coords, cum, from, to);
                if (part.size() >= 2) {
                    routeLines.add(map.addPolyline(line(part, s.getStatus(), look)));
                }
                from = to;
            }
        } else {
            List<LatLng> all = new ArrayList<>();
            for (NaviLatLng p : coords) {
                all.add(toLatLng(p));
            }
            routeLines.add(map.addPolyline(line(all, 0, look)));
        }
        addPointMarker(path.getStartPoint(), options.getStartPointBitmap());
        for (NaviLatLng p : path.getWayPoint()) {
            addPointMarker(p, options.getWayPointBitmap());
        }
        addPointMarker(path.getEndPoint(), options.getEndPointBitmap());
    }

    private static PolylineOptions line(List<LatLng> points, int status, RouteOverlayOptions look) {
        PolylineOptions o = new PolylineOptions().addAll(points).width(ROUTE_WIDTH)
                .color(TRAFFIC_COLORS[Math.max(0, Math.min(status, TRAFFIC_COLORS.length - 1))]);
        Bitmap texture = look == null ? null : look.getTrafficBitmap(status);
        if (texture != null) {
            o.setCustomTexture(BitmapDescriptorFactory.fromBitmap(texture));
        }
        return o;
    }

    /** The part of the line between two distances along it. */
    private static List<LatLng> cut(List<NaviLatLng> coords, double[] cum, double from, double to) {
        List<LatLng> out = new ArrayList<>();
        for (int i = 0; i + 1 < coords.size(); i++) {
            double a = cum[i];
            double b = cum[i + 1];
            if (b < from || a > to || b == a) {
                continue;
            }
            if (out.isEmpty()) {
                out.add(toLatLng(interpolate(coords.get(i), coords.get(i + 1), (Math.max(from, a) - a) / (b - a))));
            }
            out.add(toLatLng(interpolate(coords.get(i), coords.get(i + 1), (Math.min(to, b) - a) / (b - a))));
        }
        return out;
    }

    private static NaviLatLng interpolate(NaviLatLng a, NaviLatLng b, double f) {
        return new NaviLatLng(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f,
                a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f);
    }

    private void addPointMarker(NaviLatLng point, Bitmap icon) {
        if (point == null) {
            return;
        }
        MarkerOptions o = new MarkerOptions().position(toLatLng(point));
        if (icon != null) {
            o.icon(BitmapDescriptorFactory.fromBitmap(icon));
        }
        pointMarkers.add(getMap().addMarker(o));
    }

    private void drawCar() {
        if (carPosition == null) {
            return;
        }
        LatLng at = toLatLng(carPosition);
        if (carMarker == null) {
            MarkerOptions o = new MarkerOptions().position(at).anchor(0.5f, 0.5f);
            if (options.getCarBitmap() != null) {
                o.icon(BitmapDescriptorFactory.fromBitmap(options.getCarBitmap()));
            }
            carMarker = getMap().addMarker(o);
        } else {
            carMarker.setPosition(at);
        }
        // The marker's angle turns counter-clockwise; the bearing clockwise from north.
        carMarker.setRotateAngle((360f - carBearing) % 360f);
        if (leaderLine != null) {
            leaderLine.remove();
            leaderLine = null;
        }
        if (options.getLeaderLineColor() != -1 && shownPath != null && shownPath.getEndPoint() != null) {
            leaderLine = getMap().addPolyline(new PolylineOptions()
                    .add(at, toLatLng(shownPath.getEndPoint())).width(4f).color(options.getLeaderLineColor()));
        }
    }

    private void removeCar() {
        if (carMarker != null) {
            carMarker.remove();
            carMarker = null;
        }
        if (leaderLine != null) {
            leaderLine.remove();
            leaderLine = null;
        }
    }

    private static LatLng toLatLng(NaviLatLng p) {
        return new LatLng(p.getLatitude(), p.getLongitude());
    }
}
