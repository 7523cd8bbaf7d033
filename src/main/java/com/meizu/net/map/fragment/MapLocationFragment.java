/*
 * Adds camera tracking and reverse geocoding to MapBaseFragment. During code-driven moves, camera
 * callbacks keep the bearing hook in step. When any move ends, the screen centre is stored in
 * GlobalLocation, reverse-geocoded through centerSearch (results land in this class's
 * onRegeocodeSearched), and used to choose LOCATE or FOLLOW by distance from the current fix. GPS
 * fixes are reverse-geocoded into GlobalLocation.lastLocation. Two further lazily built searchers
 * forward their results to subclass hooks.
 */
package com.meizu.net.map.fragment;

import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.search.GeoSearcher;
import com.meizu.net.map.search.PoiSearcher;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapConstants.MapMode;
import com.meizu.net.map.utils.MapUtils;

public abstract class MapLocationFragment extends MapBaseFragment implements AMap.OnCameraChangeListener,
		AMap.OnMyLocationChangeListener, GeocodeSearch.OnGeocodeSearchListener {
	public static final String TAG5 = MapFragment.class.getSimpleName();
	private PoiSearcher helper = null;

	protected GeoSearcher centerSearch = null;

	protected GeoSearcher myLocationSearch = null;
	protected GeoSearcher geoLocationSearch = null;
	protected GeoSearcher screenCenterSearch = null;

	@Override
	protected void setupMap(MapView mapView) {
		super.setupMap(mapView);
		// centerSearch reports to this fragment's own onRegeocodeSearched. The camera listeners
		// are registered after super.setupMap, which creates the map.
		helper = new PoiSearcher();
		centerSearch = new GeoSearcher(getActivity(), this);
		getAMap().setOnCameraChangeListener(this);
		getAMap().setOnMyLocationChangeListener(this);
	}

	@Override
	public void onDestroy() {
		helper = null;
		centerSearch = null;
		myLocationSearch = null;
		geoLocationSearch = null;
		screenCenterSearch = null;
		super.onDestroy();
	}

	@Override
	public void onMyLocationChange(Location location) {
		Logger.debug(TAG5, "onMyLocationChange");

	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		Logger.debug(TAG5, "onCameraChange");
		if (cameraPosition != null) {
			// Pauses compass-driven bearing updates until onCameraChangeFinish clears the flag.
			cameraChanging = true;
			if (cameraMoved) {
				// During a code-driven move, the bearing follows the camera minus the last stored
				// azimuth, using the same formula as onSensorChanged.
				onBearingChanged((cameraPosition.bearing + 360 - GlobalLocation.accuracy) % 360);
			} else if (needRecenter) {
				adjustLocationType(cameraPosition);
			}
		}
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		Logger.debug(TAG5, "onCameraChangeFinish");
		if (cameraPosition != null) {
			// Every finished move re-geocodes the new centre.
			setScreenCenter(cameraPosition.target);

			if (cameraMoved) {
				onBearingChanged((cameraPosition.bearing + 360 - GlobalLocation.accuracy) % 360);
			}

			// The flags are cleared and the type re-chosen after a code-driven move, a pending
			// recenter, or in ROUTE mode when not in LOCATE.
			if (cameraMoved || needRecenter
					|| (mapMode == MapMode.ROUTE && locationType != AMap.LOCATION_TYPE_LOCATE)) {
				cameraMoved = false;
				needRecenter = false;
				adjustLocationType(cameraPosition);
			}
			// Lets onSensorChanged act again.
			cameraChanging = false;
			cameraHandled = false;
		}
	}

	private void adjustLocationType(CameraPosition cameraPosition) {
		if (!locationFixed) {
			// If we don't have an accurate location yet, we should always use
			// AMap.LOCATION_TYPE_LOCATE
			setLocationType(AMap.LOCATION_TYPE_LOCATE);
		} else {
			if (cameraPosition != null && GlobalLocation.isLocationValid(getHostActivity())) {
				// Example with the threshold of 10: in LOCATE at distance 8, the type switches to
				// FOLLOW; in FOLLOW at distance 25, it switches to LOCATE. Exactly 10 counts as
				// near.
				float distance = MapUtils.distanceToCurrent(getHostActivity(), cameraPosition.target);
				if (locationType == AMap.LOCATION_TYPE_LOCATE) {
					if (distance <= 10) {
						setLocationType(AMap.LOCATION_TYPE_MAP_FOLLOW);
					}
				} else {
					if (distance > 10) {
						setLocationType(AMap.LOCATION_TYPE_LOCATE);
					}
				}
			}
		}
	}

	private void setScreenCenter(LatLng center) {
		GlobalLocation.latLng = center;
		refreshCenterAddress();
	}

	public void refreshCenterAddress() {
		// Geocodes whatever GlobalLocation.latLng currently holds, which setScreenCenter updates
		// first.
		centerSearch.search(MapUtils.toLatLonPoint(GlobalLocation.latLng));
	}

	@Override
	protected void initMyLocation() {
		super.initMyLocation();
		// With no usable start location, the camera's current target becomes the screen centre and
		// is geocoded.
		if (!locationFixed) {
			setScreenCenter(getAMap().getCameraPosition().target);
		}
	}

	@Override
	public void onLocated(AMapLocation aMapLocation) {
		super.onLocated(aMapLocation);
		// Only fixes whose provider is "gps" are reverse-geocoded.
		if (aMapLocation != null && aMapLocation.getProvider().equals("gps")) {
			searchMyLocation(new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
		}
	}

	protected void searchMyLocation(LatLonPoint point) {
		if (point != null) {
			// Created once on first use and reused by later searches.
			if (myLocationSearch == null) {
				myLocationSearch = new GeoSearcher(getHostActivity(), new GeocodeSearch.OnGeocodeSearchListener() {

					@Override
					public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
						Logger.debug(TAG5, "myloc onRegeocodeSearched rCode=" + rCode);

						// Only rCode 1000 with a formatted address is applied.
						if (rCode == 1000) {
							if (result != null) {
								try {
									if (result.getRegeocodeAddress() != null
											&& result.getRegeocodeAddress().getFormatAddress() != null) {

										RegeocodeAddress address = result.getRegeocodeAddress();
										// Updates the shared last location in place; the first
										// POI's snippet becomes its POI name.
										GlobalLocation.lastLocation.setAddress(address.getFormatAddress());
										GlobalLocation.lastLocation.setCityCode(address.getCityCode());
										GlobalLocation.lastLocation.setCity(address.getCity());
										GlobalLocation.lastLocation.setAdCode(address.getAdCode());
										GlobalLocation.lastLocation.setDistrict(address.getDistrict());
										GlobalLocation.lastLocation.setProvince(address.getProvince());
										if (address.getPois() != null && address.getPois().size() > 0)
											GlobalLocation.lastLocation.setPoiName(address.getPois().get(0)
													.getSnippet());
										// The hook is posted to the main handler after the fields
										// are written.
										getMainHandler().post(new Runnable() {

											@Override
											public void run() {
												onMyLocationResolved();
											}
										});
									}
								} catch (Exception e) {
									// Any exception while copying the address is printed and
									// dropped.
									e.printStackTrace();
								}

							}

						}
					}

					@Override
					public void onGeocodeSearched(GeocodeResult result, int rCode) {

					}
				});
			}
			myLocationSearch.search(point);
		}
	}

	// called on the main thread once the address of the current location is resolved
	protected void onMyLocationResolved() {

	}

	protected void searchGeoLocation(LatLonPoint point) {
		if (point != null) {
			if (geoLocationSearch == null) {
				geoLocationSearch = new GeoSearcher(getHostActivity(), new GeocodeSearch.OnGeocodeSearchListener() {

					@Override
					public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
						Logger.debug(TAG5, "GeoLoc onRegeocodeSearched rCode=" + rCode);
						onGeoLocationResult(result, rCode);
					}

					@Override
					public void onGeocodeSearched(GeocodeResult result, int rCode) {

					}
				});
			}
			geoLocationSearch.search(point);
		}
	}

	protected void onGeoLocationResult(RegeocodeResult result, int rCode) {

	}

	protected void searchScreenCenter(LatLonPoint point) {
		if (point != null) {
			if (screenCenterSearch == null) {
				screenCenterSearch = new GeoSearcher(getHostActivity(), new GeocodeSearch.OnGeocodeSearchListener() {

					@Override
					public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
						Logger.debug(TAG5, "onRegeocodeSearched rCode=" + rCode);
						onScreenCenterResult(result, rCode);
					}

					@Override
					public void onGeocodeSearched(GeocodeResult result, int rCode) {

					}
				});
			}
			screenCenterSearch.search(point);
		}
	}

	protected void onScreenCenterResult(RegeocodeResult result, int rCode) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		Logger.debug(TAG5, "screencenter onRegeocodeSearched rCode=" + rCode);

		try {
			if (rCode == 1000) {
				if (result != null) {
					if (result.getRegeocodeAddress() != null
							&& result.getRegeocodeAddress().getFormatAddress() != null) {
						// The screen-centre result stores the formatted address as district along
						// with the city code. The city, or the province when the city is null or
						// empty, is stored as street.
						GlobalLocation.setDistrict(result.getRegeocodeAddress().getFormatAddress());
						GlobalLocation.setCityCode(result.getRegeocodeAddress().getCityCode());
						String street = result.getRegeocodeAddress().getCity();
						if (street == null || street.length() == 0)
							street = result.getRegeocodeAddress().getProvince();
						GlobalLocation.setStreet( street);
						Logger.debug(TAG5, "cityCode = " + GlobalLocation.cityCode + ", screenCenterAddr="
								+ GlobalLocation.district + ", screenCityName=" + GlobalLocation.street);
					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		Logger.debug(TAG5, "onGeocodeSearched");

	}
}
