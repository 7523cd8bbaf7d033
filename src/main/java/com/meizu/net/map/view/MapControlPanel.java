/*
 * Drives the map's on-screen controls and keeps them in step with the camera. onClick routes the
 * zoom, compass, traffic and my-location buttons to methods that animate the AMap camera or toggle
 * layers. As the camera listener, it reposts each event to its handler. There it refreshes the
 * scale bar, zoom buttons and compass and forwards the event to an optional CameraChangeCallback.
 * The locating and zooming flags are set when a button starts a camera animation and cleared in
 * onCameraChangeFinish.
 */
package com.meizu.net.map.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.meizu.net.map.MapApplication;
import com.meizu.net.map.R;
import com.meizu.net.map.common.MapSettings;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.MapUtils;

public class MapControlPanel implements View.OnClickListener, AMap.OnCameraChangeListener {

    /**
     * Optional receiver of every camera event once the event reaches the handler.
     */
    private CameraChangeCallback cameraListener;
    /**
     * When set, it handles the my-location button in place of switchLocationMode.
     */
    private LocateClickListener locateListener;
    private Context context;
    private AMap aMap;
    /**
     * True from switchLocationMode until the next finished camera change. This keeps the animation
     * it starts from being read as the user panning away.
     */
    private boolean locating;
    private boolean zooming;
    private MeizuMapView mapView;
    /**
     * Bearing at the previous finished change. updateCompass fades the compass only on a change
     * from rotated to zero.
     */
    private float lastBearing;

    /**
     * Bound to the constructing thread's looper, where camera events are handled.
     */
    private Handler handler;
    /**
     * Loaded on the first resetCompass. Until then, showCompass and updateCompass skip it.
     */
    private Animator compassAnimator;

    public MapControlPanel(MeizuMapView mapView) {
        this.mapView = mapView;
        this.context = mapView.getContext();
        this.aMap = mapView.getMap();
        this.handler = new Handler();
    }

    public void toggleTraffic(TextView view) {
        if (aMap != null) {
            // Flips the layer, saves the new state in MapSettings and swaps the button background
            // to match.
            aMap.setTrafficEnabled(!aMap.isTrafficEnabled());
            MapSettings.getInstance().setTrafficEnabled(aMap.isTrafficEnabled());
            if (aMap.isTrafficEnabled()) {
                view.setBackgroundResource(R.drawable.map_traffic_radar_enabled);
            } else {
                view.setBackgroundResource(R.drawable.map_traffic_radar_disabled);
            }
        }
    }

    public void resetCompass(ImageView view) {
        if (context==null)
            return;
        if (this.compassAnimator == null) {
            this.compassAnimator = AnimatorInflater.loadAnimator(this.context, R.animator.compass_alpha_disappear);
        }
        // Stops any running animation first so the new camera target isn't fought by an older one.
        aMap.stopAnimation();
        // In follow-and-rotate mode, it drops to plain follow and levels the camera north-up. With
        // a non-zero bearing, it resets bearing and tilt to 0. Otherwise, it toggles tilt between
        // 0 and 45.
        if (mapView.getMapLocationType() == 3) {
            mapView.onLocationTypeChanged(2);
            CameraPosition camera=new CameraPosition(aMap.getCameraPosition().target,aMap.getCameraPosition().zoom,0,0);
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(camera));
        } else if (aMap.getCameraPosition().bearing != 0) {
            CameraPosition camera = new CameraPosition(aMap.getCameraPosition().target, aMap.getCameraPosition().zoom,0, 0);
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(camera));
        } else {
            if (aMap.getCameraPosition().tilt == 0) {
                aMap.animateCamera(CameraUpdateFactory.changeTilt(45));
            } else {
                aMap.animateCamera(CameraUpdateFactory.changeTilt(0));
            }
        }
    }

    public void zoomIn() {
        if (aMap != null) {
            zooming=true;
            aMap.animateCamera(CameraUpdateFactory.zoomIn());
        }
    }

    public void zoomOut() {
        // Unlike zoomIn, zoom out only runs once a location fix exists.
        if (aMap != null && mapView != null && mapView.getMapLocation() != null) {
            zooming=true;
            aMap.animateCamera(CameraUpdateFactory.zoomOut());
        }
    }


    public void switchLocationMode() {
        AMapLocation mapLocation = mapView.getMapLocation();
        if (mapLocation == null)
            return;
        // Set before animating so onCameraChange leaves the location mode alone until the
        // animation finishes.
        locating = true;

        int type = mapView.getMapLocationType();
        LatLng mylocation = new LatLng(mapLocation.getLatitude(), mapLocation.getLongitude());

        // 1: show, 2: follow, 3: follow and rotate
        switch (type) {
            // Modes cycle 1 to 2 to 3 and back to 2. Mode 2 centres on the fix at zoom 17, keeping
            // the current tilt and bearing. Mode 3 goes to zoom 18 with tilt 45 and the device
            // bearing. Returning to 2 from 3 levels the camera. Any other mode animates nothing
            // but still runs the updates below.
            case 1:
                aMap.setMyLocationType(2);
                // keep the current rotation and tilt
                float bearing = aMap.getCameraPosition().bearing;
                float tilt = aMap.getCameraPosition().tilt;
                CameraPosition camera = new CameraPosition(mylocation, 17, tilt, bearing);
                aMap.animateCamera(CameraUpdateFactory.newCameraPosition(camera));
                type = 2;
                break;
            case 2:
                float rotate = mapView.getBearing();
                aMap.setMyLocationType(3);
                //45 tilt
                CameraPosition camera45 = new CameraPosition(mylocation, 18, 45, rotate);
                aMap.animateCamera(CameraUpdateFactory.newCameraPosition(camera45));
                type = 3;

                break;
            case 3:
                aMap.setMyLocationType(2);
                CameraPosition cameraReset = new CameraPosition(mylocation, 17, 0, 0);
                aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraReset));
                type = 2;
                break;
        }
        // Records which mode was entered. No event is recorded for other values.
        if( type == 2){
            DataStatistics.getInstance().mapViewChangeMode("mapview_loc_mode_follow");
        }else if(type == 3){
            DataStatistics.getInstance().mapViewChangeMode("mapview_loc_mode_rotate");
        }
        // The mode is stored before the icon and accuracy circle are redrawn for it.
        mapView.setMapLocationType(type);
        mapView.updateLocationIcon(type, mapLocation);
        mapView.setMyMarkerCircle(mapLocation);
    }

    public boolean isLocating() {
        return locating;
    }

    public boolean isZooming(){
        return zooming;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.map_zoom_in:
                zoomIn();
                break;
            case R.id.map_zoom_out:
                zoomOut();
                break;
            case R.id.map_compass:
                resetCompass((ImageView) view);
                DataStatistics.getInstance().mapViewCompassClick();
                break;
            case R.id.map_traffic_radar:
                toggleTraffic((TextView) view);
                DataStatistics.getInstance().mapViewOpenRealTraffic();
                break;
            case R.id.mylocation:
                if(locateListener!=null){
                    locateListener.onLocateClick();
                }else{
                    switchLocationMode();
                }
                break;
        }
    }


    @Override
    public void onCameraChange(final CameraPosition position) {
        // The position is final so the posted runnable can read it after this callback returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraListener != null) {
                    cameraListener.onCameraChanged(position);
                }
                updateScaleView(position);
                updateZoomButtons(position.zoom);
                showCompass(position);
                // Skipped while a button-started animation runs, because its intermediate targets
                // can be far from the fix.
                if (!locating) {
                    adjustLocationMode(position);
                }
            }
        });
    }

    @Override
    public void onCameraChangeFinish(final CameraPosition position) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraListener != null) {
                    cameraListener.onCameraChangeFinished(position);
                }
                updateScaleView(position);
                updateZoomButtons(position.zoom);
                updateCompass(position);
                // Once the animation settles, the mode is checked a single time against the final
                // camera and the flag is cleared.
                if (locating) {
                    locating = false;
                    adjustLocationMode(position);
                }
                if(zooming){
                    zooming=false;
                }
            }
        });
    }

    private void updateScaleView(CameraPosition position) {
        if (mapView != null) {
            MapScaleView scaleView = mapView.getMapScaleView();
            // The scale is only recomputed when visible. Its label and bar length come from the
            // zoom and the metres per pixel.
            if (scaleView.getVisibility() == View.VISIBLE) {
                MapUtils.ScaleInfo scaleInfo = MapUtils.getScaleInfo(MapApplication.getAppContext(), position.zoom, aMap.getScalePerPixel());
                scaleView.setText(scaleInfo.label);
                scaleView.setScaleDrawableWidth(scaleInfo.length);
            }
        }
    }

    private void adjustLocationMode(CameraPosition position) {
        if (position != null && mapView.getMapLocation() != null) {
            AMapLocation location = mapView.getMapLocation();
            float distance = AMapUtils.calculateLineDistance(position.target, new LatLng(location.getLatitude(), location.getLongitude()));
            int locationType = mapView.getMapLocationType();
            // A 10 m threshold separates the modes. Mode 1 becomes follow once the camera centre
            // is within 10 m of the fix. Any other mode drops to 1 when the centre moves more than
            // 10 m away. Example: panning 25 m away while following switches to 1.
            if (locationType == 1) {
                if (distance <= 10.0f) {
                    mapView.onLocationTypeChanged(2);
                }
            } else {
                if (distance > 10.0f) {
                    mapView.onLocationTypeChanged(1);
                }
            }
        }
    }

    private void showCompass(CameraPosition position) {
        // Only a rotated camera shows the compass, cancelling any fade in progress. At zero
        // bearing, the compass is left to updateCompass.
        if (position.bearing != 0) {
            if (compassAnimator != null) {
                compassAnimator.cancel();
            }
            ImageView compassView = mapView.getCompassView();
            // Rotating by the negated bearing keeps the needle pointing north. Example: bearing 90
            // gives 270, and bearing 0 gives 360 % 360 = 0.
            compassView.setRotation((360.0f - position.bearing) % 360.0f);
            compassView.setAlpha(1.0f);
            compassView.setVisibility(View.VISIBLE);
        }
    }

    private void updateCompass(CameraPosition position) {
        ImageView compassView = mapView.getCompassView();
        compassView.setRotation((360.0f - position.bearing) % 360.0f);
        // Fades the compass only when a change ends at north-up after the previous change ended
        // rotated.
        if (position.bearing == 0.0f && this.lastBearing != 0.0f && this.compassAnimator != null) {
            this.compassAnimator.setTarget(compassView);
            this.compassAnimator.start();
        }
        this.lastBearing = position.bearing;
    }

    protected void updateZoomButtons(float zoom) {
        // Exact matches with the limits disable zoom in at the maximum or zoom out at the minimum.
        // Any other zoom enables both buttons.
        if (zoom == aMap.getMaxZoomLevel()) {
            mapView.getZooInView().setEnabled(false);
            mapView.getZooOutView().setEnabled(true);
        } else if (zoom == aMap.getMinZoomLevel()) {
            mapView.getZooInView().setEnabled(true);
            mapView.getZooOutView().setEnabled(false);
        } else {
            mapView.getZooInView().setEnabled(true);
            mapView.getZooOutView().setEnabled(true);
        }
    }

    public interface CameraChangeCallback {

        void onCameraChanged(CameraPosition position);

        void onCameraChangeFinished(CameraPosition position);
    }

    public interface LocateClickListener {
        void onLocateClick();
    }
}
