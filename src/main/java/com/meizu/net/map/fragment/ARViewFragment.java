/*
 * Drives the AR camera screen. Points of interest arrive through the launching intent or the
 * fragment args, are wrapped as BoxMarkerDrawer markers in a background task, and are re-measured
 * and re-sorted on each location fix. The first radar marker's last five distances feed
 * isApproachingMarker, which switches an update to the onMarkersReady hook. Sensor events redraw
 * the AR view and steer ARArrowView toward the selected marker, while the arrow's visibility
 * follows the AR mode. initViews must run first, because it sets arrowView and starts the load.
 */
package com.meizu.net.map.fragment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.hardware.SensorEvent;
import android.location.Location;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.R;
import com.meizu.net.map.callback.ARTaskCallback;
import com.meizu.net.map.marker.ArcDistanceDrawer;
import com.meizu.net.map.marker.BoxMarkerDrawer;
import com.meizu.net.map.marker.MapMarker;
import com.meizu.net.map.marker.ARBaseMarker;
import com.meizu.net.map.models.LocalMarker;
import com.meizu.net.map.utils.GeoMath;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.view.ARArrowView;
import com.meizu.net.map.view.ARView.ARMode;
import com.meizu.net.map.view.ARView.ARViewListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ARViewFragment extends ArFragment implements ARViewListener {
    /**
     * Static, so one switch turns the frame counter on for every instance.
     */
    public static boolean showFps = false;

    protected String selectedItemTitle;

    private MapMarker selectedMarker;

    private boolean sensorBlocked = false;
    protected ArrayList<PoiItem> poiItems;
    protected ArrayList<LocalMarker> localMarkers;
    private int frameCount;
    private int fps;
    /**
     * -1 means no measuring window has started yet; drawFps begins one on its next call.
     */
    private long fpsStartTime = -1;

    protected ARArrowView arrowView;
    protected ArcDistanceDrawer markerListener;

    /**
     * Copy-on-write because the background load rewrites it while UI callbacks iterate it.
     */
    private CopyOnWriteArrayList<MapMarker> visibleMarkers = new CopyOnWriteArrayList<MapMarker>();
    private CopyOnWriteArrayList<MapMarker> radarMarkers = new CopyOnWriteArrayList<MapMarker>();
    /**
     * Keeps the newest distance first, with at most five entries; only updateLocation adds to it
     * and only isApproachingMarker clears it.
     */
    private LinkedList<Float> distanceHistory = new LinkedList<Float>();

    /**
     * Farthest visible marker distance plus 20, recomputed in updateLocation.
     */
    private float bestRadius;
    private float totalDistance;

    public ARViewFragment() {
        poiItems = new ArrayList<PoiItem>();
        localMarkers = new ArrayList<LocalMarker>();
    }

    @Override
    public void setMarkerListener(ArcDistanceDrawer listener) {
        this.markerListener = listener;
    }

    @Override
    public void drawFps(Canvas canvas, Paint paint) {
        if (showFps) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(22);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(0xFFFF0000);
            // Window length, in milliseconds, for counting frames.
            int periodToCalculateFps = 1000;
            DecimalFormat df = new DecimalFormat("##.000");
            if (fpsStartTime == -1) {
                fpsStartTime = SystemClock.elapsedRealtime();
                frameCount = 0;
            }
            long elapsedTime;
            elapsedTime = SystemClock.elapsedRealtime();
            long measurementTime = elapsedTime - fpsStartTime;
            // The number drawn is the count from the previous full window, so it lags by up to one
            // second and shows 0 before the first window ends.
            canvas.drawText(fps + " fps", 0, 332, paint);
            // For example, 58 calls inside a window that closes after 1004 ms set fps to 58; the
            // current call then opens the new window with a count of 1.
            if (measurementTime > periodToCalculateFps) {
                fpsStartTime = elapsedTime;
                fps = frameCount;
                frameCount = 0;
            }
            frameCount++;
        }
    }

    @Override
    protected void updateLocation(android.location.Location location) {
        if (location != null) {
            super.updateLocation(location);

            // Checked before this fix's distance is recorded, so it judges samples from earlier
            // fixes. When it is true, the markers are not refreshed on this call.
            if (isApproachingMarker()) {
                onMarkersReady();
            } else {
                ArrayList<MapMarker> arrayList = new ArrayList<MapMarker>();
                float maxRadius = 0;
                for (MapMarker mk : visibleMarkers) {
                    mk.updateLocation(location);
                    arrayList.add(mk);
                    maxRadius = Math.max(mk.getDistance(), maxRadius);
                }
                // For example, a farthest marker at 480 gives 500; with no visible markers the
                // result is 20.
                bestRadius = maxRadius + 20;
                // The order comes from MapMarker's compareTo; the same objects are then put back
                // in that order.
                Collections.sort(arrayList);
                visibleMarkers.clear();
                for (MapMarker mapMarker : arrayList) {
                    visibleMarkers.add(mapMarker);
                }

                if (getRadarMarkers().size() > 0) {
                    // Up to two radar markers get the new location, but only the first one's
                    // distance enters the history.
                    for (int i = 0; i < 2 && i < getRadarMarkers().size(); i++) {
                        MapMarker mk = getRadarMarkers().get(i);
                        mk.updateLocation(location);
                        if (i == 0) {
                            // Drops the oldest sample from the end so the newest can go in front:
                            // [100,105,110,115,120] plus 95 becomes [95,100,105,110,115].
                            if (distanceHistory.size() >= 5) {
                                distanceHistory.pollLast();
                            }
                            distanceHistory.addFirst(mk.getDistance());
                        }
                    }
                }
            }
        }
    }

    protected void onMarkersReady() {
    }

    /**
     * Needs a radar marker and five samples. A change of 10 or less between the newest and oldest
     * sample gives false. Otherwise the result is true only when each sample is at most the older
     * one after it, e.g. 100,105,110,115,120 listed newest first.
     */
    protected boolean isApproachingMarker() {
        boolean isApproaching = false;
        if (getRadarMarkers().size() > 0 && distanceHistory.size() >= 5) {
            if (Math.abs(distanceHistory.get(0) - distanceHistory.get(4)) <= 10) {
                isApproaching = false;
            } else if (distanceHistory.get(0) <= distanceHistory.get(1)
                    && distanceHistory.get(1) <= distanceHistory.get(2)
                    && distanceHistory.get(2) <= distanceHistory.get(3)
                    && distanceHistory.get(3) <= distanceHistory.get(4)) {
                // Because the history is cleared, another true needs five fresh samples, which
                // takes five more updates.
                distanceHistory.clear();
                isApproaching = true;
            }

        }
        return isApproaching;
    }

    // Moves markers that overlap on screen upward so they do not cover each other.
    private void onPoiClicked() {
        WindowManager wm = getActivity().getWindowManager();
        Point p = new Point();
        wm.getDefaultDisplay().getSize(p);
        // Converts a pixel width to the scale of the angleDiff result, with 60 for the full screen
        // width; on a 1080-pixel-wide display that is about 0.056 per pixel.
        float ratio = (float) 60 / p.x;
        int minimumMeter = 60;

        for (int i = 0; i < visibleMarkers.size(); i++) {
            MapMarker mk1 = visibleMarkers.get(i);
            for (int j = i + 1; j < visibleMarkers.size(); j++) {
                MapMarker mk2 = visibleMarkers.get(j);

                float centreDistance = GeoMath.angleDiff(GeoMath.getBearing(mk1.getCameraVector()),
                        GeoMath.getBearing(mk2.getCameraVector()));

                // Example on a 1080-pixel screen: widths 300 and 240 average 270, which scales to
                // 15, so markers closer than 15 apart in bearing count as overlapping. The limit
                // of 60 only matters once the average width exceeds the screen width.
                float centreRadius = (mk1.getScreenWidth() + mk2.getScreenWidth()) / 2.0f;
                float scaledRadius = centreRadius * ratio;
                if (centreDistance < minimumMeter && centreDistance < scaledRadius) {
                    // The target is mk1's y minus 0.55 of mk1's height, so y 800 and height 100
                    // give 745; mk2 moves only when that is smaller than its current y. Pairs run
                    // i<j in list order, so a marker that has already moved can push markers later
                    // in the list.
                    float squeezedRadius = mk1.getY() - (11f * mk1.getScreenHeight()) / 20f;
                    if (squeezedRadius < mk2.getY()) {
                        mk2.setY(squeezedRadius);
                    }
                }
            }
        }
    }

    protected void selectMarker(MapMarker mapMarker) {
        // NORMAL mode hides the arrow. A null marker keeps the previous selection. ARView tells the
        // listener before it switches to SELECTED, so the choice is kept in every mode.
        if (mapMarker != null) {
            selectedMarker = mapMarker;
        }
        if (getArMode() == ARMode.NORMAL) {
            arrowView.setVisibility(View.GONE);
        } else {
            arrowView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onMarkerChanged(MapMarker mapMarker) {
        selectMarker(mapMarker);
    }

    public CopyOnWriteArrayList<MapMarker> getVisibleMarkers() {
        return visibleMarkers;
    }

    public CopyOnWriteArrayList<MapMarker> getRadarMarkers() {
        return radarMarkers;
    }

    protected MapMarker getSelectedMarker() {
        return selectedMarker;
    }

    @Override
    protected void initViews(View arview) {
        super.initViews(arview);
        arrowView = (ARArrowView) arview.findViewById(R.id.arrowView);
        // Registers this fragment for marker and mode callbacks before the background load starts.
        getArView().setARViewListener(this);
        selectedItemTitle = getActivity().getIntent().getStringExtra("ar_selected_item_title");
        runAsync(new ARTaskCallback() {
            boolean routeDirect = false;

            @Override
            public void onPrepare() {
                // Read in onPrepare, before the background step, so both result callbacks can use
                // it.
                routeDirect = getHostActivity().getIntent().getBooleanExtra("ar_route_direct",
                        false);
            }

            @Override
            public Object doInBackground() {
                loadMarkersFromIntent();
                return null;
            }

            @Override
            public void onResult(Object result) {
                // With ar_route_direct set, the first marker after sorting is selected and handed
                // to runAsync(MapMarker, boolean), which has no body here. onEmpty repeats this,
                // so it happens whichever of the two callbacks the task calls for the null result.
                if (routeDirect && visibleMarkers.size() > 0) {
                    getArView().selectMarker(visibleMarkers.get(0));
                    ARViewFragment.this.runAsync(visibleMarkers.get(0), false);
                }
            }

            @Override
            public void onEmpty() {
                if (routeDirect && visibleMarkers.size() > 0) {
                    getArView().selectMarker(visibleMarkers.get(0));
                    ARViewFragment.this.runAsync(visibleMarkers.get(0), false);
                }
            }
        }, false);
    }

    /**
     * Hook with no body here; initViews calls it in the route-direct case.
     */
    protected void runAsync(MapMarker item, boolean share) {

    }

    protected void loadMarkersFromIntent() {
        getArView().setRadarVisable(true);
        ArrayList<PoiItem> poiItems = getActivity().getIntent().getParcelableArrayListExtra(
                "ar_poi_items");
        Location tmpLocation = getActivity().getIntent().getParcelableExtra("ar_location");
        selectedItemTitle = getActivity().getIntent().getStringExtra("ar_selected_item_title");
        Logger.debug("TESTTTT", "mTitlleText ==" + selectedItemTitle);
        Location location = null;
        // Each value falls back to args separately: the POI list when the intent's list is null or
        // empty, the location when it is absent, and the title when it is empty.
        if ((poiItems == null || poiItems.size() <= 0) && args != null) {
            poiItems = args.getParcelableArrayList("ar_poi_items");
        }
        if (tmpLocation == null && args != null) {
            tmpLocation = (Location) args.getParcelable("ar_location");
        }
        // A location outside AMap coverage, or no location at all, is replaced by
        // GlobalLocation.lastLocation; if that is also null, the updateLocation call below is
        // skipped.
        if (tmpLocation != null) {
            if (!MapUtils.isInAMapCoverage(tmpLocation.getLatitude(), tmpLocation.getLongitude())) {
                location = GlobalLocation.lastLocation;
            } else {
                location = tmpLocation;
            }
        } else {
            location = GlobalLocation.lastLocation;
        }
        if (TextUtils.isEmpty(selectedItemTitle) && args != null) {
            selectedItemTitle = args.getString("ar_selected_item_title");
        }
        // The local list, possibly taken from args, replaces the field, and both marker lists are
        // emptied before they are rebuilt.
        this.poiItems = poiItems;
        this.localMarkers = MapUtils.toLocalMarkers(poiItems);
        this.visibleMarkers.clear();
        this.radarMarkers.clear();
        if (localMarkers != null) {
            Logger.trace("receiveMarkers");
            for (ARBaseMarker marker : localMarkers) {
                // Only LocalMarker entries become BoxMarkerDrawer markers; radarMarkers stays
                // empty after this method.
                if (marker instanceof LocalMarker) {
                    visibleMarkers.add(new BoxMarkerDrawer(getActivity(), (LocalMarker) marker));
                }
            }
        }

        if (location != null) {
            // Measures and sorts the new markers and sets bestRadius before overlaps are adjusted.
            updateLocation(location);
        }

        // Runs last because it relies on the order updateLocation has just set.
        onPoiClicked();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (getArMode() == ARMode.NAV) {
            // Only in NAV mode: a label followed by totalDistance formatted by GeoMath, always
            // shown in the action bar.
            String distanceAll = ResourceUtils.getString2(R.string.ar_distance_all)
                    + GeoMath.formatDistance(totalDistance);
            menu.add(distanceAll).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        super.onSensorChanged(event);
        // Every sensor event asks the AR view to redraw, whether or not a marker is selected.
        getArView().postInvalidate();
        if (getSelectedMarker() != null) {
            if (!sensorBlocked) {
                // Example: a device pitch of -30 gives 50, and an azimuth of 90 with a bearing of
                // 45 to the marker gives 45; the arrow receives these with 0 as its middle value.
                float pitch = 80f - Math.abs(compassHelper.getPitch());
                float azimuth = compassHelper.getAzimuth() - GeoMath.getBearing(getSelectedMarker().getCameraVector());
                arrowView.update(pitch, 0, azimuth);
            }
        }
    }

    public ARMode getArMode() {
        if (getArView() != null) {
            return getArView().getARMode();
        }
        // With no AR view yet the mode reads as NORMAL, so selectMarker hides the arrow.
        return ARMode.NORMAL;
    }

    public void setArMode(ARMode arMode) {
        if (getArView() != null) {
            getArView().setARMode(arMode);
        }
    }

    /**
     * Calls exitSelection on the AR view and returns its result; returns false when there is no AR
     * view.
     */
    public boolean isArViewReady() {
        boolean ready = false;

        if (getArView() != null) {
            ready = getArView().exitSelection();
        }
        return ready;
    }

    public float getBestRadius() {
        return bestRadius;
    }

    /**
     * Passes null, so selectedMarker stays set and onSensorChanged keeps steering the arrow toward
     * it; only the arrow's visibility is refreshed.
     */
    @Override
    public void clearSelectedMarker() {
        selectMarker(null);
    }

    @Override
    public void onArModeChanged(ARMode newMode) {
        // The arrow shows only in NAV and SELECTED, while selectMarker shows it in every mode
        // except NORMAL.
        if (newMode != ARMode.NAV && newMode != ARMode.SELECTED) {
            arrowView.setVisibility(View.GONE);
        } else {
            arrowView.setVisibility(View.VISIBLE);
        }
    }

}
