/*
 * Runs an AR screen that combines compass readings, location fixes, a camera view and a
 * placeholder view. initViews creates the compass and location helpers, starts both, locks the
 * activity to portrait and looks up the views. The pause, resume, hidden-change and destroy
 * callbacks all use those fields, so initViews has to run before any of them. Successful AMap
 * fixes reach updateLocation through onLocated, which keeps the position and passes it to the
 * compass.
 */
package com.meizu.net.map.fragment;

import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.meizu.net.map.R;
import com.meizu.net.map.common.CompassHelper;
import com.meizu.net.map.common.LocationHelper;
import com.meizu.net.map.service.geo.LocateManager;
import com.meizu.net.map.view.ARCameraView;
import com.meizu.net.map.view.ARView;

import flyme.support.v7.app.ActionBar;

public class ArFragment extends BaseMapFragment implements SensorEventListener, LocateManager.LocationCallback {
    protected CompassHelper compassHelper;
    protected LocationHelper locationRequester;
    private Location lastLocation;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void setupActionBar(ActionBar ab) {

    }

    /**
     * Stores the fix that getLocation returns and passes it to the compass to update declination.
     * compassHelper must already exist from initViews.
     */
    protected void updateLocation(Location location) {
        lastLocation = location;
        compassHelper.updateDeclination(location);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    protected void initViews(View root) {
        compassHelper = new CompassHelper(getHostActivity());
        // Passes this fragment, which implements SensorEventListener, to the compass helper.
        compassHelper.start(1, this);
        compassHelper.setCalibrationEnabled(true);

        locationRequester = new LocationHelper();
        // Asks for location updates every 2000 ms (2 * 1000L), with this fragment as the callback
        // that receives them in onLocated.
        locationRequester.startLocating(2 * 1000L, 4L, this, false);

        // Lock activity orientation to portrait
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // These three views are read later by the lifecycle callbacks and the getters. Any id
        // missing from the layout leaves its field null.
        cameraView =  ((ARCameraView) root.findViewById(R.id.camera));
        arView = ((ARView) root.findViewById(R.id.arview));
        occupyView = root.findViewById(R.id.ar_occupy_view);
    }

    private ARView arView;
    private ARCameraView cameraView;
    private View occupyView;

    @Override
    public void onPause() {
        super.onPause();
        // Stops sensor and location work while paused. It also hides the camera, so only the
        // delayed runnable in onResume can show it again.
        compassHelper.pause();
        locationRequester.stopLocating();
        cameraView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        locationRequester.startTracking();
        compassHelper.resume();
        // The placeholder covers the screen first. After 500 ms the runnable hides it and shows
        // the camera, but only if both views were found.
        occupyView.setVisibility(View.VISIBLE);

        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cameraView != null && occupyView != null) {
                    occupyView.setVisibility(View.GONE);
                    cameraView.setVisibility(View.VISIBLE);
                }
            }
        }, 500L);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tracking follows visibility. Hiding turns tracking off and unregisters the compass, and
        // showing turns both back on.
        locationRequester.setTracking(!hidden);
        if (hidden) {
            compassHelper.unregister();
        } else {
            compassHelper.register();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the camera and the location helper when the fragment is destroyed.
        cameraView.destroyCamera();
        locationRequester.destroy();
    }

    public ARView getArView() {
        return arView;
    }

    public Location getLocation() {
        return lastLocation;
    }

    public ARCameraView getCameraView() {
        return cameraView;
    }

    @Override
    public void onLocated(AMapLocation location) {
        com.meizu.net.map.utils.Logger.debug("onResult AMapLocation=" + location
                + (location == null ? "" : ",latitude=" + location.getLatitude() +
                ",longtitude=" + location.getLongitude()));
        // Uses only successful fixes. A null location or an error code is just logged.
        if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            // Copies only latitude and longitude into a fresh location and forces altitude to 0.
            // updateLocation never sees the fix's own altitude or other fields.
            AMapLocation l = new AMapLocation("");

            l.setAltitude(0);
            l.setLatitude(location.getLatitude());
            l.setLongitude(location.getLongitude());
            updateLocation(l);
        }
    }

    public CompassHelper getCompass() {
        return compassHelper;
    }
}
