/*
 * Abstract map fragment that ties an AMap MapView to the fragment lifecycle, runs a location
 * tracker and a compass sensor, and turns their callbacks into camera moves and hook calls for
 * subclasses. initView must run before onViewCreated and onResume, because it creates the location
 * helper, the compass and the map view those methods use. Location fixes arrive in onLocated and
 * are stored in GlobalLocation; each fix then either follows the camera or triggers a recenter.
 * Compass readings arrive in onSensorChanged and become bearing or compass hooks. Volatile flags
 * shared with subclasses choose the path, and most camera work is posted as HighlightTask through
 * postTask.
 */
package com.meizu.net.map.fragment;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.meizu.net.map.R;
import com.meizu.net.map.callback.HighlightTask;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.common.LocationHelper;
import com.meizu.net.map.common.SensorLocator;
import com.meizu.net.map.service.geo.LocateManager.LocationCallback;
import com.meizu.net.map.utils.LocationPrefs;
import com.meizu.net.map.utils.LocationPrefs.SavedLocation;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapConstants.MapMode;
import com.meizu.net.map.utils.StoragePaths;

public abstract class MapBaseFragment extends BaseMapFragment implements SensorEventListener,
		AMap.OnMapLoadedListener, LocationSource, LocationCallback {
	/**
	 * Log tag taken from MapFragment's simple name; MapLocationFragment.TAG5 uses the same value.
	 */
	public static final String TAG = MapFragment.class.getSimpleName();

	private AMap aMap;
	private MapView mapView;
	private SensorLocator compassHelper;

	/**
	 * location related
	 */
	protected LocationHelper locationClient;
	/**
	 * Mirrors the map's my-location type; setLocationType keeps the two in step.
	 */
	protected int locationType = AMap.LOCATION_TYPE_LOCATE;
	public MapMode mapMode = MapMode.NORMAL;// switch between search and route

	// flags used for mark status
	protected volatile boolean mapLoaded;
	/**
	 * Set by initMyLocation once a usable start location exists, so that later fixes from
	 * onLocated take the follow path instead of recentering.
	 */
	protected volatile boolean locating;
	/**
	 * Until this or locating is true, every usable fix goes through recenterToLocation. It is set
	 * after the first camera placement, or when LOCATE is requested early.
	 */
	protected volatile boolean cameraReady;
	/**
	 * Makes initMyLocation run only once per fragment instance, since onResume checks it.
	 */
	protected volatile boolean myLocationInited;
	/**
	 * True once the camera has been placed on a real location; while false, adjustLocationType
	 * forces LOCATE.
	 */
	protected volatile boolean locationFixed;

	/**
	 * Set when this code moves the camera itself. It stops compass-driven bearing updates until
	 * MapLocationFragment's camera-finish handler clears it.
	 */
	protected volatile boolean cameraMoved;
	/**
	 * True while the camera is moving; onSensorChanged ignores readings meanwhile.
	 */
	protected volatile boolean cameraChanging;

	/**
	 * While true, onLocated does not pan the camera; the flag is cleared when a camera move
	 * finishes.
	 */
	protected volatile boolean needRecenter;

	protected boolean cameraHandled;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		Logger.debug(TAG, "onResume mapView");
		super.onResume();
		mapView.onResume();
		// Tracking is started while the fragment is resumed and stopped by deactivate() in
		// onPause.
		locationClient.startTracking();
		// A hidden fragment keeps the compass paused; onHiddenChanged turns it back on when the
		// fragment is shown.
		if (!isHidden()) {
			compassHelper.resume();
		}
		if (!myLocationInited) {
			initMyLocation();
		}
	}

	@Override
	public void setTargetFragment(Fragment fragment, int requestCode) {
		super.setTargetFragment(fragment, requestCode);
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		compassHelper.pause();
		// Stops location tracking, which onResume restarts.
		deactivate();
		Logger.debug(TAG, "onPause mapView");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
		Logger.debug(TAG, "onSaveInstanceState mapView");
	}

	@Override
	public void onDestroy() {
		Logger.debug(TAG, " onDestroy() mapView ");
		// Overlays are cleared and the map view destroyed before StoragePaths.clearMap receives
		// the map. Only after that are the references nulled.
		aMap.clear();

		mapView.onDestroy();
		locationClient.destroy();
		StoragePaths.clearMap(aMap);
		aMap = null;
		mapView = null;
		locationClient = null;
		super.onDestroy();
	}

	protected void initView(View view) {
		Logger.debug(TAG, "onInflateFinished");

		// init location helper
		locationClient = new LocationHelper();
		// This fragment is the callback, so fixes arrive in onLocated.
		locationClient.startLocating(5 * 1000L, 4L, this, false);

		compassHelper = new SensorLocator(getHostActivity());
		// Compass readings are delivered to onSensorChanged at UI sensor rate.
		compassHelper.start(SensorManager.SENSOR_DELAY_UI, this);

		mapView = (MapView) view.findViewById(R.id.map);
		// setupMap needs the inflated MapView and registers this fragment as the map's location
		// source and load listener.
		setupMap(mapView);
	}

	// called when view is created
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.debug(TAG, " onViewCreated() mapView ");
		// MapView.onCreate must receive the saved state before the map is drawn.
		mapView.onCreate(savedInstanceState);
		// Hides the fourth child of the map view's first child. The SDK owns that internal layout,
		// so any cast or index exception is printed and ignored.
		try {
			((ViewGroup) mapView.getChildAt(0)).getChildAt(3).setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void setupMap(MapView mapView) {
		// The map is fetched and its UI configured only once; later calls only re-register the
		// listeners.
		if (aMap == null) {
			aMap = mapView.getMap();
			setupUiSettings();
			StoragePaths.setMap(aMap);
		}
		// Making this the LocationSource lets the map drive tracking through activate and
		// deactivate.
		aMap.setLocationSource(this);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.setMyLocationEnabled(true);
		aMap.setOnMapLoadedListener(this);
	}

	protected void initMyLocation() {
		Logger.debug(TAG, "initMyLocation");
		myLocationInited = true;
		AMapLocation location;
		location = locationClient.getLastLocation();
		final SavedLocation saved = LocationPrefs.loadLocation();
		// The saved location is used only when the tracker has no usable fix. The synthetic
		// location carries just the saved coordinates and city code.
		if (!GlobalLocation.isLocationUsable(location) && saved != null) {
			// fall back to the saved location
			location = new AMapLocation("");
			location.setAltitude(0);
			location.setLatitude(saved.location.latitude);
			location.setLongitude(saved.location.longitude);
			location.setCityCode(saved.cityCode);
		}

		// When neither source is usable, nothing is posted, locationFixed stays false, and the
		// first real fix later recenters the camera.
		if (GlobalLocation.isLocationUsable(location)) {
			locationFixed = true;
			locating = true;
			final AMapLocation finalLocation = location;
			// The task publishes the location to GlobalLocation and applies a bearing, preferring
			// the saved bearing over the fix's own. It notifies subclasses without recentering,
			// switches to FOLLOW, and jumps the camera to zoom 17, tilt 0, bearing 0.
			postTask(new HighlightTask() {
				@Override
				public void execute() {
					GlobalLocation.lastLocation = finalLocation;
					double lat = finalLocation.getLatitude();
					double lng = finalLocation.getLongitude();
					GlobalLocation.lastLatLonPoint = new LatLonPoint(lat, lng);
					GlobalLocation.latLng = new LatLng(lat, lng);
					GlobalLocation.cityCode = finalLocation.getCityCode();
					if (aMap != null) {
						if (saved != null) {
							onBearingChanged(saved.bearing);
						} else {
							onBearingChanged(finalLocation.getBearing());
						}
					}
					onLocationUpdated(finalLocation, false);
					setLocationType(AMap.LOCATION_TYPE_MAP_FOLLOW);
					CameraPosition cameraPos = new CameraPosition(new LatLng(finalLocation.getLatitude(),
							finalLocation.getLongitude()), 17, 0, 0);
					getAMap().moveCamera(CameraUpdateFactory.newCameraPosition(cameraPos));
				}
			});
		}
	}

	@Override
	public void onMapLoaded() {
		mapLoaded = true;
		Logger.debug(TAG, "onMapLoad");
	}

	/**
	 * Turns off the SDK's own scale, compass and zoom controls while keeping every gesture.
	 */
	protected void setupUiSettings() {
		aMap.setMyLocationType(locationType);
		UiSettings setting = aMap.getUiSettings();
		setting.setScaleControlsEnabled(false);
		setting.setCompassEnabled(false);
		setting.setZoomControlsEnabled(false);
		setting.setAllGesturesEnabled(true);
	}

	/**
	 * Handles a back press.
	 * 
	 * @return true if event consumed by the fragment
	 */
	@Override
	public boolean onBackPressed2() {
		Log.d(TAG, " onBackPressed().... ");
		// Never consumes the back press.
		return false;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// The worker thread is brought up first because onLocationUpdated is then replayed
			// with the last known location and recenter set. Hiding the fragment releases the
			// thread.
			ensureWorkerThread();
			onLocationUpdated(GlobalLocation.lastLocation, true);
		} else {
			releaseWorkerThread();
		}
		compassHelper.setRunning(!hidden);
	}

	@Override
	public void onLocated(AMapLocation aMapLocation) {
		if (aMapLocation != null) {
			Logger.debug(
					TAG,
					"MapBaseFragment onResult aMapLocation.getAddress() "
							+ aMapLocation.getAddress()
							+ ",aMapLocation.getBearing() "
							+ aMapLocation.getBearing()
							+ ", aMapLocation.getPoiName()"
							+ aMapLocation.getPoiName()
							+ ", aMapLocation.getLongitude() +"
							+ aMapLocation.getLongitude()
							+ ", aMapLocation.getLatitude() +"
							+ aMapLocation.getLatitude()
							+ ", aMapLocation.getDistrict() +"
							+ aMapLocation.getDistrict()
							+ ", aMapLocation.getAdCode() + "
							+ aMapLocation.getAdCode()
							+ ",aMapLocation.getCity() + "
							+ aMapLocation.getCity()
							+ ", aMapLocation.getCityCode() + "
							+ aMapLocation.getCityCode()
							+ ", aMapLocation.getCountry() + "
							+ aMapLocation.getCountry()
							+ ",aMapLocation.getProvince() + "
							+ aMapLocation.getProvince()
							+ ", aMapLocation.getRoad() +"
							+ aMapLocation.getRoad()
							+ ", aMapLocation.getStreet() +"
							+ aMapLocation.getStreet()
							+ ",aMapLocation.getAccuracy())+"
							+ aMapLocation.getAccuracy()
							+ ", provider="
							+ aMapLocation.getProvider());
		}
		// Unusable fixes are only logged.
		if (GlobalLocation.isLocationUsable(aMapLocation)) {

			GlobalLocation.lastLocation = aMapLocation;
			// The compass helper receives each usable fix.
			compassHelper.forwardLocation(aMapLocation);
			// Once ready or locating, a fix goes to the subclass and, except in LOCATE mode or
			// while a recenter is pending, pans the camera without changing zoom. Otherwise the
			// first fix recenters the camera, and recenterToLocation sets cameraReady.
			if (cameraReady || locating) {
				// Keeps every later fix on this branch.
				cameraReady = true;
				onLocationUpdated(aMapLocation, true);
				if (locationType != AMap.LOCATION_TYPE_LOCATE && !needRecenter) {
					LatLng newLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
					getAMap().moveCamera(CameraUpdateFactory.changeLatLng(newLatLng));
				}
			} else {
				recenterToLocation();
			}
		}
	}

	protected void recenterToLocation() {
		if (GlobalLocation.isLocationValid(getHostActivity())) {
			final AMapLocation current = GlobalLocation.lastLocation;
			postTask(new HighlightTask() {

				@Override
				public void execute() {
					double lat = current.getLatitude();
					double lng = current.getLongitude();
					GlobalLocation.lastLatLonPoint = new LatLonPoint(lat, lng);

					LatLng newLatLng = new LatLng(lat, lng);
					GlobalLocation.latLng = newLatLng;
					GlobalLocation.cityCode = current.getCityCode();
					aMap.stopAnimation();
					// First placement: the camera jumps instantly to zoom 17, flat and north-up,
					// marks itself ready, and returns.
					if (!locationFixed) {
						locationFixed = true;
						onLocationUpdated(current, true);
						setLocationType(AMap.LOCATION_TYPE_MAP_FOLLOW);
						CameraPosition cameraPos = new CameraPosition(newLatLng, 17, 0, 0);
						getAMap().moveCamera(CameraUpdateFactory.newCameraPosition(cameraPos));
						cameraReady = true;
						return;
					}

					// Later recenters outside ROTATE mode mark the move as code-driven and switch
					// to FOLLOW before the animated pan.
					if (locationType != AMap.LOCATION_TYPE_MAP_ROTATE) {
						cameraMoved = true;
						setLocationType(AMap.LOCATION_TYPE_MAP_FOLLOW);
					}
					getAMap().animateCamera(CameraUpdateFactory.changeLatLng(newLatLng),
							new AMap.CancelableCallback() {

								@Override
								public void onFinish() {
									Logger.debug(TAG, "location inital newLatLng;");
									// Ready is set whether the pan finishes or is cancelled.
									cameraReady = true;
								}

								@Override
								public void onCancel() {
									cameraReady = true;
								}
							});
				}
			});

		}
	}

	/**
	 * A positive type handles tilt and rotation; any other type is the location button, which
	 * cycles ROTATE to FOLLOW, FOLLOW to ROTATE, and anything else to FOLLOW.
	 */
	protected void animateCameraByType(final int type) {
		if (GlobalLocation.isLocationValid(getHostActivity())) {
			postTask(new HighlightTask() {

				@Override
				public void execute() {
					aMap.stopAnimation();
					double lat = GlobalLocation.lastLocation.getLatitude();
					double lng = GlobalLocation.lastLocation.getLongitude();
					LatLng latLng = new LatLng(lat, lng);
					// Marks the move as code-driven so the compass stops steering the bearing
					// until the move ends.
					cameraMoved = true;
					if (type > 0) { // tilt/rotation
						// From ROTATE, the camera keeps its target and zoom and resets tilt and
						// bearing to 0.
						if (type == AMap.LOCATION_TYPE_MAP_ROTATE) { // overview
							setLocationType(AMap.LOCATION_TYPE_MAP_FOLLOW);
							CameraPosition camera = new CameraPosition(aMap.getCameraPosition().target, aMap
									.getCameraPosition().zoom, 0, 0);
							aMap.animateCamera(CameraUpdateFactory.newCameraPosition(camera));
						} else {
							// A rotated camera is straightened first. An upright camera toggles
							// tilt between 0 and 45.
							if (aMap.getCameraPosition().bearing != 0) {
								CameraPosition camera = new CameraPosition(aMap.getCameraPosition().target, aMap
										.getCameraPosition().zoom, 0, 0);
								aMap.animateCamera(CameraUpdateFactory.newCameraPosition(camera));
							} else {
								if (aMap.getCameraPosition().tilt == 0)
									aMap.animateCamera(CameraUpdateFactory.changeTilt(45));
								else
									aMap.animateCamera(CameraUpdateFactory.changeTilt(0));
							}
						}
					} else { // location button
						if (locationType == AMap.LOCATION_TYPE_MAP_ROTATE) {// Rotating
							setLocationType(AMap.LOCATION_TYPE_MAP_FOLLOW);
							CameraPosition camera = new CameraPosition(latLng, 17, 0, 0);
							aMap.animateCamera(CameraUpdateFactory.newCameraPosition(camera));
						} else if (locationType == AMap.LOCATION_TYPE_MAP_FOLLOW) {
							setLocationType(AMap.LOCATION_TYPE_MAP_ROTATE);
							// Entering ROTATE uses zoom 18, tilt 45, and the last compass azimuth,
							// which onSensorChanged stores in GlobalLocation.accuracy.
							CameraPosition camera = new CameraPosition(latLng, 18, 45, GlobalLocation.accuracy);
							aMap.animateCamera(CameraUpdateFactory.newCameraPosition(camera));
						} else {
							setLocationType(AMap.LOCATION_TYPE_MAP_FOLLOW);
							aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
						}
					}
				}
			});
		}
	}

	// location from amap change listener
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		Logger.debug(TAG, "active");
		locationClient.startTracking();
	}

	@Override
	public void deactivate() {
		locationClient.stopTracking();
	}

	public AMap getAMap() {
		return aMap;
	}

	public MapView getMapView() {
		return mapView;
	}

	// ------------ map mode change ---------------
	// override in subclasses
	public void onStateChanged(MapMode newMode) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The flag is checked again inside the task, because a camera move can start before the
		// task runs.
		if (!cameraChanging) {
			postTask(new HighlightTask() {
				@Override
				public void execute() {
					// reverse the value to make it align current orientation
					if (!cameraChanging) {
						float reverseCompassAzimuth = compassHelper.getAzimuth();
						// A NaN azimuth is treated as 0.
						if (Float.isNaN(reverseCompassAzimuth)) {
							reverseCompassAzimuth = 0.0f;
						}
						if (myLocationInited
								&& aMap != null
								&& aMap.getCameraPosition() != null
								&& locationType != AMap.LOCATION_TYPE_MAP_ROTATE
								&& !cameraMoved) {
							// Example: camera bearing 30 and azimuth 90 give (30 + 360 - 90) % 360
							// = 300. The azimuth is stored for animateCameraByType and the
							// camera-change handlers.
							onBearingChanged((aMap.getCameraPosition().bearing + 360f - reverseCompassAzimuth) % 360f);
							GlobalLocation.accuracy = reverseCompassAzimuth;
						} else if (myLocationInited && aMap != null && locationType == AMap.LOCATION_TYPE_MAP_ROTATE
								&& !cameraMoved) {
							// The azimuth is normalised into [0, 360); for example, -30 becomes
							// 330.
							onCompassChanged((reverseCompassAzimuth + 360f) % 360f);
						}
					}
				}
			});
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	protected void onBearingChanged(float newAzimuth) {
	}

	protected void onCompassChanged(float newAzimuth) {
	}

	protected void onLocationUpdated(AMapLocation location, boolean recenter) {
	}

	public void setLocationType(final int type) {
		Logger.debug(TAG, "changeMapLocationType locationType=" + type);
		// Requesting LOCATE before the camera is ready counts as ready and fixed.
		if (!cameraReady && type == AMap.LOCATION_TYPE_LOCATE) {
			cameraReady = true;
			locationFixed = true;
		}
		// Repeating the current type is a no-op, so the hook fires only on real changes. It is
		// posted to the main handler and runs after this call returns.
		if (locationType != type) {
			locationType = type;
			aMap.setMyLocationType(type);
			getMainHandler().post(new Runnable() {

				@Override
				public void run() {
					onLocationTypeChanged(type);
				}
			});
		}
	}

	protected void onLocationTypeChanged(int type) {

	}

}
