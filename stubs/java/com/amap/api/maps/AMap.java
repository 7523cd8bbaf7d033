// Stand-in for the map SDK's map controller, without a renderer: it keeps the camera (target,
// zoom, tilt, bearing), map type, traffic flag, my-location settings and source, UI settings, and
// the markers, lines and circles it was given, and calls the listeners the app set. Nothing is
// drawn; the view only gets a plain background colour for the map type. The perform* methods stand
// in for the renderer's gestures (the stand-in MapView's touch handling uses them; tests may too).
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import stubdata.MapData;

public class AMap {
    public static final int LOCATION_TYPE_LOCATE = 1;
    public static final int LOCATION_TYPE_MAP_FOLLOW = 2;
    public static final int LOCATION_TYPE_MAP_ROTATE = 3;

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 19f;
    static final float MAX_TILT = 60f;
    /** Length of an animateCamera call without a duration, in ms. */
    static final long DEFAULT_ANIMATION_MS = 250;
    /** From this zoom on the base map shows place labels that can be tapped. */
    static final float POI_LABEL_ZOOM = 15f;

    private static final int NORMAL_BACKGROUND = 0xFFF3F1EC;
    private static final int SATELLITE_BACKGROUND = 0xFF4A5A44;

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);

    /** The first camera before anything moved it: zoom 10 over Beijing, as a fresh map shows. */
    private CameraPosition camera = new CameraPosition(new LatLng(39.9087, 116.3975), 10, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();

    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private Location myLocation;
    private final LocationSource.OnLocationChangedListener sourceListener = this::onSourceLocation;

    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnMapTouchListener mapTouchListener;
    private OnMarkerClickListener markerClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnPOIClickListener poiClickListener;

    private boolean loaded;
    private Runnable pendingFinish;
    private CancelableCallback pendingCallback;

    /** @param view the view the map is shown in; its size is the map's size in pixels. */
    public AMap(View view) {
        this.view = view;
        view.setBackgroundColor(NORMAL_BACKGROUND);
    }

    // ---------------------------------------------------------------- camera

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    /** Metres on the ground per view pixel at the camera target. */
    public float getScalePerPixel() {
        double earthCircumference = 2 * Math.PI * 6378137.0;
        return (float) (earthCircumference * Math.cos(Math.toRadians(camera.target.latitude))
                / Projection.worldSize(camera.zoom));
    }

    public Projection getProjection() {
        return projection;
    }

    /** Sets the camera at once and reports the change and its end. */
    public void moveCamera(CameraUpdate update) {
        cancelAnimation(false);
        setCamera(update.apply(this, camera));
        notifyCameraChange();
        notifyCameraChangeFinish();
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, DEFAULT_ANIMATION_MS, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, DEFAULT_ANIMATION_MS, callback);
    }

    /**
     * The camera takes the new position at once (nothing is drawn in between) and the change is
     * reported; the end of the move is reported on the main looper after durationMs, unless another
     * move or stopAnimation() cancels it first.
     */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        cancelAnimation(false);
        setCamera(update.apply(this, camera));
        notifyCameraChange();
        pendingCallback = callback;
        pendingFinish = new Runnable() {
            @Override
            public void run() {
                if (pendingFinish != this) {
                    return;
                }
                CancelableCallback cb = pendingCallback;
                pendingFinish = null;
                pendingCallback = null;
                notifyCameraChangeFinish();
                if (cb != null) {
                    cb.onFinish();
                }
            }
        };
        handler.postDelayed(pendingFinish, Math.max(0, durationMs));
    }

    /** Stops a running camera animation where it is; its callback gets onCancel. */
    public void stopAnimation() {
        cancelAnimation(true);
    }

    /**
     * Ends a running animation; its callback gets onCancel. The camera stop is reported only when
     * asked (not when another move takes over, which reports its own end).
     */
    private void cancelAnimation(boolean reportStop) {
        if (pendingFinish != null) {
            handler.removeCallbacks(pendingFinish);
            CancelableCallback cb = pendingCallback;
            pendingFinish = null;
            pendingCallback = null;
            if (reportStop) {
                notifyCameraChangeFinish();
            }
            if (cb != null) {
                cb.onCancel();
            }
        }
    }

    private void setCamera(CameraPosition next) {
        LatLng target = next.target != null ? next.target : camera.target;
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        float tilt = Math.max(0, Math.min(MAX_TILT, next.tilt));
        camera = new CameraPosition(target, zoom, tilt, next.bearing);
    }

    private void notifyCameraChange() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    private void notifyCameraChangeFinish() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    /** A drag of the map by (dx, dy) view pixels; the end is reported by {@link #finishDrag()}. */
    void dragBy(float dx, float dy) {
        cancelAnimation(false);
        LatLng target = projection.fromScreen(getViewWidth() / 2.0 + dx, getViewHeight() / 2.0 + dy);
        camera = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
        notifyCameraChange();
    }

    void finishDrag() {
        notifyCameraChangeFinish();
    }

    int getViewWidth() {
        return view.getWidth();
    }

    int getViewHeight() {
        return view.getHeight();
    }

    // ---------------------------------------------------------------- map type, traffic, settings

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        view.setBackgroundColor(type == MAP_TYPE_SATELLITE ? SATELLITE_BACKGROUND : NORMAL_BACKGROUND);
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // ---------------------------------------------------------------- my location

    /** Takes positions from the source while my-location is enabled. */
    public void setLocationSource(LocationSource source) {
        if (source == locationSource) {
            return;
        }
        if (myLocationEnabled && locationSource != null) {
            locationSource.deactivate();
        }
        locationSource = source;
        if (myLocationEnabled && locationSource != null) {
            locationSource.activate(sourceListener);
        }
    }

    public LocationSource getLocationSource() {
        return locationSource;
    }

    /** Enabling activates the location source, disabling deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(sourceListener);
            } else {
                locationSource.deactivate();
            }
        }
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * LOCATION_TYPE_LOCATE centres the map on the first position only, MAP_FOLLOW on every
     * position, MAP_ROTATE also turns the map to the position's bearing.
     */
    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public int getMyLocationType() {
        return myLocationType;
    }

    /** The last position the location source handed over, or null. */
    public Location getMyLocation() {
        return myLocation;
    }

    private void onSourceLocation(Location location) {
        if (!myLocationEnabled || location == null) {
            return;
        }
        boolean first = myLocation == null;
        myLocation = location;
        LatLng here = new LatLng(location.getLatitude(), location.getLongitude());
        if (myLocationType == LOCATION_TYPE_MAP_ROTATE) {
            moveCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition(here, camera.zoom, camera.tilt, location.getBearing())));
        } else if (myLocationType == LOCATION_TYPE_MAP_FOLLOW || first) {
            moveCamera(CameraUpdateFactory.changeLatLng(here));
        }
        if (myLocationChangeListener != null) {
            myLocationChangeListener.onMyLocationChange(location);
        }
    }

    // ---------------------------------------------------------------- overlays

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options);
        polylines.add(line);
        return line;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    /** Markers on the map (not removed), lowest first in drawing order. */
    public List<Marker> getMarkers() {
        for (Iterator<Marker> it = markers.iterator(); it.hasNext(); ) {
            if (it.next().isRemoved()) it.remove();
        }
        List<Marker> list = new ArrayList<>(markers);
        list.sort(Comparator.comparingLong(Marker::getDrawOrder));
        return list;
    }

    /** Visible markers that lie inside the map view now. */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> list = new ArrayList<>();
        for (Marker m : getMarkers()) {
            if (!m.isVisible()) continue;
            Point p = screenPoint(m);
            if (p != null && p.x >= 0 && p.y >= 0 && p.x <= getViewWidth() && p.y <= getViewHeight()) {
                list.add(m);
            }
        }
        return list;
    }

    public List<Polyline> getPolylines() {
        for (Iterator<Polyline> it = polylines.iterator(); it.hasNext(); ) {
            if (it.next().isRemoved()) it.remove();
        }
        return new ArrayList<>(polylines);
    }

    public List<Circle> getCircles() {
        for (Iterator<Circle> it = circles.iterator(); it.hasNext(); ) {
            if (it.next().isRemoved()) it.remove();
        }
        return new ArrayList<>(circles);
    }

    /** Removes every marker, line and circle from the map. */
    public void clear() {
        for (Marker m : markers) m.remove();
        for (Polyline p : polylines) p.remove();
        for (Circle c : circles) c.remove();
        markers.clear();
        polylines.clear();
        circles.clear();
    }

    private Point screenPoint(Marker m) {
        Point fixed = m.getPixelPosition();
        if (fixed != null) return fixed;
        LatLng pos = m.getPosition();
        return pos == null ? null : projection.toScreenLocation(pos);
    }

    // ---------------------------------------------------------------- listeners

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setOnPOIClickListener(OnPOIClickListener listener) {
        poiClickListener = listener;
    }

    // ---------------------------------------------------------------- stand-in gestures

    /** The map has been laid out: tells the loaded listener, once. */
    public void performMapLoaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
    }

    public boolean isMapLoaded() {
        return loaded;
    }

    public void performMapTouch(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
    }

    public void performMapClick(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    public void performMapLongClick(LatLng point) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(point);
        }
    }

    /** A tap on a marker: the listener may consume it, else the marker's info window opens. */
    public boolean performMarkerClick(Marker marker) {
        boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
        if (!consumed && marker.getTitle() != null) {
            marker.showInfoWindow();
        }
        return consumed;
    }

    public void performPoiClick(Poi poi) {
        if (poiClickListener != null) {
            poiClickListener.onPOIClick(poi);
        }
    }

    /**
     * A tap at a view pixel: the topmost visible marker under it gets the tap; else, at label
     * zoom levels, a place of the base map within touchSlop pixels gets a POI click, followed by a
     * map click at the tapped point.
     */
    void tapAt(float x, float y, float touchSlop) {
        List<Marker> list = getMarkers();
        for (int i = list.size() - 1; i >= 0; i--) {
            Marker m = list.get(i);
            if (m.isVisible() && hits(m, x, y, touchSlop)) {
                performMarkerClick(m);
                return;
            }
        }
        LatLng point = projection.fromScreen(x, y);
        if (camera.zoom >= POI_LABEL_ZOOM && poiClickListener != null) {
            MapData.Place place = MapData.get().nearestPlace(point.latitude, point.longitude);
            if (place != null) {
                Point p = projection.toScreenLocation(new LatLng(place.lat, place.lng));
                if (Math.hypot(p.x - x, p.y - y) <= touchSlop) {
                    performPoiClick(new Poi(place.name, new LatLng(place.lat, place.lng), place.id));
                }
            }
        }
        performMapClick(point);
    }

    void longPressAt(float x, float y) {
        performMapLongClick(projection.fromScreen(x, y));
    }

    private boolean hits(Marker m, float x, float y, float slop) {
        Point p = screenPoint(m);
        if (p == null) return false;
        int w = 0, h = 0;
        List<BitmapDescriptor> icons = m.getIcons();
        if (!icons.isEmpty()) {
            w = icons.get(0).getWidth();
            h = icons.get(0).getHeight();
        }
        if (w == 0 || h == 0) {
            w = h = Math.round(2 * slop);
        }
        float left = p.x - m.getAnchorU() * w;
        float top = p.y - m.getAnchorV() * h;
        return x >= left && x <= left + w && y >= top && y <= top + h;
    }

    void destroy() {
        if (pendingFinish != null) {
            handler.removeCallbacks(pendingFinish);
            pendingFinish = null;
            pendingCallback = null;
        }
    }

    // ---------------------------------------------------------------- listener types

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnPOIClickListener {
        void onPOIClick(Poi poi);
    }
}
