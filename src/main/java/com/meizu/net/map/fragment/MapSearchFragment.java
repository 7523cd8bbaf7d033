/*
 * Manages the map overlays shared by the search-style map pages. These are a screen-pinned centre
 * marker for choosing an address, one "key" marker for a single point, the search-result markers
 * held by a PoiMarkerOverlay, the user's location marker and accuracy circle, and a dotted line
 * from the camera target to the last fix while the camera moves. Almost all map work is wrapped in
 * HighlightTask objects and queued through postTask or postTaskDelayed, and onStateChanged decides
 * per map mode which of these overlays survive. Any move to a point sets needRecenter and location
 * type 1. onCompassChanged checks needRecenter and compassLocked, so while either is set, compass
 * readings no longer rotate the camera.
 */
package com.meizu.net.map.fragment;

import android.graphics.Color;
import android.location.LocationManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.overlay.PoiOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.R;
import com.meizu.net.map.callback.ARTaskCallback;
import com.meizu.net.map.callback.HighlightTask;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.utils.MapConstants;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.PoiMarkerOverlay;
import com.meizu.net.map.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class MapSearchFragment extends MapLocationFragment {

    public static final String TAG6 = MapFragment.class.getSimpleName();
    /**
     * Exists only for non-GPS fixes reported with show set; a GPS fix removes it and sets it back
     * to null.
     */
    protected Circle locationCircle;
    protected Marker locationMarker;

    /**
     * Read by showCenterMarker to choose the centre icon: 1 and 2 select the two route icons, and
     * any other value gives the plain POI icon.
     */
    protected int poiType;
    /**
     * At most one key marker is kept: showPointMarker and setScreenCenter remove the previous one
     * before adding another, and clearPoiMarker and onDestroyView release it and set it to null.
     */
    private Marker mKeyMarker;
    private Polyline dottedLine;
    /**
     * Created on first use and then reused; hiding only toggles visibility, and only onDestroyView
     * removes it.
     */
    private Marker centerMarker;
    private PoiOverlay poiOverlay = null;
    /**
     * Replaced on each showSearchResults call and dropped by clearPoiManager; selectPoi, focusPoi
     * and onMapLoaded do nothing while it is null.
     */
    private PoiMarkerOverlay poiManager = null;

    protected boolean drawDottedLine = true;

    protected boolean suppressMove = false;
    /**
     * Last bearing actually applied to the camera, starting at 0; onCompassChanged compares new
     * readings against it.
     */
    private float bearing;
    /**
     * While true, compass readings no longer turn the camera.
     */
    protected boolean compassLocked = false;

    /**
     * Starts at -1 and is passed to addMarkers when search results are drawn.
     */
    private int selectedIndex = -1;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Places the centre marker in the middle of the map area left between the toolbar and the
     * bottom panel, not the middle of the whole display.
     */
    protected void showCenterMarker() {
        postTask(new HighlightTask() {
            @Override
            public void execute() {
                DisplayMetrics outMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                int screenwidth = outMetrics.widthPixels;
                // Example: on a 1080x1920 display with a 150 px toolbar and a 300 px bottom view,
                // the height is 1470, so the marker sits at (540, 735).
                int screenHeight = outMetrics.heightPixels - ResourceUtils.getDimensionPixelSize2(R.dimen.mapview_toolbar_hight) - ResourceUtils.getDimensionPixelSize2(R.dimen.map_bottom_select_view_height);
                int centerX = screenwidth / 2;
                int centerY = screenHeight / 2;

                if (centerMarker == null) {
                    centerMarker = getAMap().addMarker(new MarkerOptions());
                }


                switch (poiType) {
                    case 1: // 起点
                        centerMarker.setIcon(MapUtils.getMarkerIcon(R.drawable.route_poi_origin));
                        break;
                    case 2: // 终点
                        centerMarker.setIcon(MapUtils.getMarkerIcon(R.drawable.route_poi_terminal));
                        break;
                    default:
                        centerMarker.setIcon(MapUtils.getMarkerIcon(R.drawable.map_poi));
                        break;
                }

                // Positioned by screen pixels rather than by a coordinate, so the marker keeps its
                // place on screen while the map moves under it.
                centerMarker.setPositionByPixels(centerX, centerY);
                centerMarker.setVisible(true);
                centerMarker.setToTop();
            }
        });
    }

    protected void hideCenterMarker() {
        postTask(new HighlightTask() {
            @Override
            public void execute() {
                if (centerMarker != null && centerMarker.isVisible()) {
                    centerMarker.setVisible(false);
                }
            }
        });
    }

    /**
     * Hands the index to the overlay's resetIcon; before any results exist it does nothing.
     */
    protected void selectPoi(final int index) {
        postTask(new HighlightTask() {
            @Override
            public void execute() {
                if (poiManager != null) {
                    poiManager.resetIcon(index);
                }
            }
        });
    }

    /**
     * Highlights the overlay's marker at index and pans to it in 300 ms while keeping the current
     * zoom; an index with no marker changes nothing.
     */
    protected void focusPoi(final int index) {
        postTask(new HighlightTask() {
            @Override
            public void execute() {
                if (poiManager != null) {
                    Marker marker = poiManager.selectMarker(index);
                    if (marker != null) {
                        highlightMarker(marker);

                        // Setting this stops compass readings from rotating the camera until it is
                        // cleared again.
                        needRecenter = true;
                        setLocationType(1);
                        getAMap().animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()), 300, null);
                    }

                }
            }
        });
    }


    /**
     * Shorthand for an immediate, animated move with the POI icon and zoom 0, which keeps the
     * current zoom once the map has loaded.
     */
    protected void moveToPoint(final LatLonPoint point) {
        showPointMarker(point, true, true, 0);
    }

    protected void showPointMarker(LatLonPoint point, boolean showPoiIcon, boolean animate) {
        showPointMarker(point, showPoiIcon, animate, 0);
    }

    protected void showPointMarker(LatLonPoint point, boolean showPoiIcon, boolean animate, int zoom) {
        showPointMarker(point, showPoiIcon, animate, zoom, 0);
    }

    /**
     * Runs after period milliseconds; the previous key marker is always removed, and a new one is
     * added only when showPoiIcon is true.
     */
    protected void showPointMarker(final LatLonPoint point, final boolean showPoiIcon, final boolean animate, final int zoom, final long period) {
        postTaskDelayed(new HighlightTask() {
            @Override
            public void execute() {
                if (mKeyMarker != null) {
                    mKeyMarker.remove();
                    mKeyMarker.destroy();
                }

                final LatLng latLng = MapUtils.toLatLng(point);
                if (showPoiIcon) {
                    ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
                    giflist.add(MapUtils.getMarkerIcon(R.drawable.map_poi));
                    MarkerOptions markerOptions = new MarkerOptions().position(latLng).icons(giflist);
                    mKeyMarker = getAMap().addMarker(markerOptions);

                    highlightMarker(mKeyMarker);
                }

                // Zoom 0 means keep the current zoom, except before the map has loaded, when 17 is
                // used. For example, zoom 0 with mapLoaded false gives newLatLngZoom(latLng, 17),
                // and zoom 0 after loading gives a plain changeLatLng.
                int newZoom = zoom;
                if (zoom == 0 && !mapLoaded) {
                    newZoom = 17;
                }

                needRecenter = true;
                setLocationType(1);

                // Animated moves take 300 ms; otherwise the camera jumps at once.
                if (animate) {
                    if (newZoom > 0) {
                        getAMap().animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, newZoom), 300, null);
                    } else {
                        getAMap().animateCamera(CameraUpdateFactory.changeLatLng(latLng), 300, null);
                    }
                } else {
                    if (newZoom > 0) {
                        getAMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, newZoom));
                    } else {
                        getAMap().moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                    }
                }
            }
        }, period);
    }

    /**
     * Replaces the key marker with a new one at latLng but leaves the camera where it is.
     */
    protected void setScreenCenter(final LatLng latLng) {
        postTask(new HighlightTask() {
            @Override
            public void execute() {
                if (mKeyMarker != null) {
                    mKeyMarker.remove();
                    mKeyMarker.destroy();
                }
                ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
                giflist.add(MapUtils.getMarkerIcon(R.drawable.map_poi));
                MarkerOptions markerOptions = new MarkerOptions().position(latLng).icons(giflist);
                mKeyMarker = getAMap().addMarker(markerOptions);

                highlightMarker(mKeyMarker);
            }
        });
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();

        // Only these two result modes re-fit the camera once the map finishes loading, in case the
        // results were drawn before the map had its final size.
        if ((mapMode == MapConstants.MapMode.SEARCH_RESULT || mapMode == MapConstants.MapMode.SEARCH_RESULT_FOR_NEARBY) && poiManager != null) {
            postTask(new HighlightTask() {
                @Override
                public void execute() {
                    needRecenter = poiManager.zoomToFit();
                }
            });
        }
    }

    /**
     * The old overlay is cleared at once; a null or empty list stops there and leaves the map
     * without result markers.
     */
    protected void showSearchResults(final List<PoiItem> poiItems, final LatLonPoint anchor, final boolean removeInvalidItems) {
        clearPoiManager();

        if (poiItems != null && poiItems.size() > 0) {
            runAsync(new ARTaskCallback() {
                @Override
                public void onPrepare() {

                }

                @Override
                public Object doInBackground() {
                    // Cleared again when the task runs, so any overlay present at that moment is
                    // removed before the new one is built.
                    clearPoiManager();

                    // Only the four result modes draw markers; in any other mode the task builds
                    // nothing and poiManager stays null.
                    if (mapMode == MapConstants.MapMode.SEARCH_RESULT
                            || mapMode == MapConstants.MapMode.SEARCH_RESULT_FOR_NEARBY
                            || mapMode == MapConstants.MapMode.SEARCH_RESULT_FOR_FAVORITE
                            || mapMode == MapConstants.MapMode.SEARCH_RESULT_FOR_LIST_ITEM) {

                        // With removeInvalidItems the anchor coordinate is given to the overlay;
                        // otherwise it gets null in its place.
                        if (removeInvalidItems) {
                            poiManager = new PoiMarkerOverlay(getAMap(), poiItems, MapUtils.toLatLng(anchor));
                        } else {
                            poiManager = new PoiMarkerOverlay(getAMap(), poiItems, null);
                        }
                        poiManager.addMarkers(selectedIndex);
                        // needRecenter takes the overlay's return value, so whether compass
                        // rotation stays blocked depends on what zoomToFit reports.
                        needRecenter = poiManager.zoomToFit();

                        setLocationType(1);

                        // The first result is the one highlighted; highlightMarker ignores a null
                        // marker, so a missing one is skipped quietly.
                        highlightMarker(poiManager.getMarker(0));
                    }

                    return null;
                }

                @Override
                public void onResult(Object result) {

                }

                @Override
                public void onEmpty() {

                }
            }, false);
        }
    }

    /**
     * Unlike showPointMarker, this also sets the field to null.
     */
    protected void clearPoiMarker() {
        postTask(new HighlightTask() {
            @Override
            public void execute() {
                if (mKeyMarker != null) {
                    mKeyMarker.remove();
                    mKeyMarker.destroy();
                    mKeyMarker = null;
                }
            }
        });
    }

    /**
     * Shared by every path that shows a chosen marker: it sets the period to 300, raises the
     * marker above the others and makes it visible.
     */
    private void highlightMarker(Marker marker) {
        if (marker != null) {
            marker.setPeriod(300);
            marker.setToTop();

            marker.setVisible(true);
        }
    }

    //显示虚线
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // The previous line is removed on every camera change, so at most one dotted line exists
        // at a time.
        super.onCameraChange(cameraPosition);

        if (dottedLine != null) {
            dottedLine.remove();
        }

        // Drawn only while drawDottedLine is true. The camera target must also differ from the
        // stored location by more than 0.00001 degrees, about 1.1 m of latitude. The far end uses
        // lastLocation, not latLng.
        if (drawDottedLine && GlobalLocation.latLng != null && cameraPosition.target != null
                && (Math.abs(cameraPosition.target.latitude - GlobalLocation.latLng.latitude) > 0.00001
                || Math.abs(cameraPosition.target.longitude - GlobalLocation.latLng.longitude) > 0.00001)
                && GlobalLocation.lastLocation != null) {
            PolylineOptions polylineOptions = new PolylineOptions()
                    .add(cameraPosition.target, new LatLng(GlobalLocation.lastLocation.getLatitude(), GlobalLocation.lastLocation.getLongitude()))
                    .width(10)
                    .setDottedLine(true)
                    .geodesic(true)
                    .color(Color.argb(255, 1, 1, 1));

            dottedLine = getAMap().addPolyline(polylineOptions);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Removing the line once the camera settles means it is visible only while the map is
        // moving.
        super.onCameraChangeFinish(cameraPosition);
        if (dottedLine != null) {
            dottedLine.remove();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Markers are released and the map cleared in a posted task after super has run; getAMap()
        // is checked because it may be null by then.
        postTask(new HighlightTask() {
            @Override
            public void execute() {
                if (mKeyMarker != null) {
                    mKeyMarker.remove();
                    mKeyMarker.destroy();
                    mKeyMarker = null;
                }

                if (centerMarker != null) {
                    centerMarker.remove();
                    centerMarker.destroy();
                    // Set to null so that a later showCenterMarker would create a fresh marker
                    // instead of reusing a released one.
                    centerMarker = null;
                }

                if (getAMap() != null)
                    getAMap().clear();
            }
        });
    }

    /**
     * Called when the page is being hidden, before the map reacts to it.
     */
    protected void onFragmentHidden() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The hook runs before super, so subclasses react while the map is still in its visible
        // state.
        if (hidden) {
            onFragmentHidden();
        }
        super.onHiddenChanged(hidden);
    }

    public PoiMarkerOverlay getPoiManager() {
        return poiManager;
    }

    /**
     * Runs synchronously rather than being posted; it is called both directly and from inside
     * posted tasks.
     */
    private void clearPoiManager() {
        if (poiManager != null) {
            poiManager.clearMarkers();
            poiManager = null;
        }
    }

    /**
     * 模式变化
     *
     * @param mapMode
     */
    @Override
    public void onStateChanged(final MapConstants.MapMode mapMode) {
        // Super runs first and the marker changes are then posted. Inside the task,
        // hideCenterMarker, showCenterMarker and clearPoiMarker each queue another task, while
        // clearPoiManager takes effect at once.
        super.onStateChanged(mapMode);

        postTask(new HighlightTask() {
            @Override
            public void execute() {
                switch (mapMode) {
                    case NORMAL:
                        hideCenterMarker();
                        clearPoiMarker();
                        clearPoiManager();

                        if (poiOverlay != null) {
                            poiOverlay.removeFromMap();
                        }

                        break;
                    case ROUTE:
                        hideCenterMarker();
                        clearPoiMarker();
                        clearPoiManager();

                        if (poiOverlay != null) {
                            poiOverlay.removeFromMap();
                        }
                        break;
                    case SELECT_ADDRESS:
                        // Address selection is the only mode that shows the centre marker; every
                        // other mode hides it.
                        showCenterMarker();
                        clearPoiMarker();
                        clearPoiManager();

                        if (poiOverlay != null) {
                            poiOverlay.removeFromMap();
                        }

                        break;
                    case SHOW_ADDRESS:
                    case SHOW_SPECIFIED_ADDRESS:
                        // The key marker is kept here, so the address being shown stays marked
                        // while the result markers and the POI overlay are removed.
                        hideCenterMarker();

                        clearPoiManager();
                        if (poiOverlay != null) {
                            poiOverlay.removeFromMap();
                        }
                        break;
                    // The result modes keep the search overlay and drop only the centre and key
                    // markers.
                    case SEARCH_RESULT:
                    case SEARCH_RESULT_FOR_FAVORITE:
                    case SEARCH_RESULT_FOR_NEARBY:
                    case SEARCH_RESULT_FOR_LIST_ITEM:
                        hideCenterMarker();
                        clearPoiMarker();
                        break;
                }

            }
        });
    }

    @Override
    protected void onLocationUpdated(AMapLocation location, boolean show) {

        // Fixes arriving while the page is not resumed or is hidden are ignored completely, so the
        // marker shows the last fix seen while visible.
        if (!isResumed() || isHidden()) {
            return;
        }

        if (!GlobalLocation.isLocationUsable(location)) {
            return;
        }

        //更新位置marker
        LatLng lastLatLng = new LatLng(location.getLatitude(), location.getLongitude());

        // Created on the first usable fix and moved after that, so exactly one location marker
        // exists.
        if (locationMarker == null) {
            locationMarker = getAMap().addMarker(new MarkerOptions()
                    .position(lastLatLng)
                    .anchor(0.5f, 0.5f)
                    .icon(MapUtils.getMarkerIcon(R.drawable.map_location_marker)));
        } else {
            locationMarker.setPosition(lastLatLng);
        }

        // For a non-GPS fix with show false, an existing circle is left at its old centre and
        // radius.
        if (!TextUtils.equals(location.getProvider(), LocationManager.GPS_PROVIDER)) {
            if (show) {
                if (locationCircle == null) {
                    CircleOptions circleOptions = new CircleOptions()
                            .center(lastLatLng)
                            .radius(location.getAccuracy())
                            .fillColor(ResourceUtils.getColor2(R.color.map_location_circle_color))
                            .strokeColor(ResourceUtils.getColor2(R.color.map_location_circle_color))
                            .strokeWidth(1);

                    locationCircle = getAMap().addCircle(circleOptions);
                } else {
                    locationCircle.setCenter(lastLatLng);
                    // The radius follows the fix accuracy, which both AMapLocation and the circle
                    // use in metres; a 30 m accuracy draws a 30 m circle.
                    locationCircle.setRadius(location.getAccuracy());
                }
            }
        } else {
            //如果是GPS定位，不显示定位圈
            if (locationCircle != null) {
                locationCircle.remove();
                locationCircle = null;
            }
        }
    }

    @Override
    protected void onBearingChanged(float bearing) {
        // Rotation is applied only while the location marker exists and is visible.
        if (locationMarker != null && locationMarker.isVisible()) {
            locationMarker.setRotateAngle(bearing);
        }
    }

    @Override
    protected void onCompassChanged(float bearing) {
        // Readings within 1 degree of the last applied bearing are ignored, and the stored value
        // changes only when one is applied. For example, with 10 stored, 10.8 is ignored but 11.5
        // turns the camera and becomes the new stored value.
        if (Math.abs(this.bearing - bearing) > 1 && getAMap() != null && !needRecenter && !compassLocked) {
            this.bearing = bearing;
            getAMap().moveCamera(CameraUpdateFactory.changeBearing(bearing));

        }
    }

    protected void setLocationIcon(int iconId) {
        // Does nothing until the first usable fix has created the location marker.
        if (locationMarker != null) {
            locationMarker.setIcon(MapUtils.getMarkerIcon(iconId));
        }
    }
}
