// Stand-in for the location SDK's client, as a device: while started it delivers fixes on the
// main looper, the first at once and then one per option interval (or one only, for a one-shot
// option). A fix is the position in the system property "stub.location" ("lat,lng" in degrees,
// optionally ",accuracy" in metres; read anew for every fix; default 39.9087,116.3975), provider
// "gps", error code 0, with the address parts of the nearest place of the shared place data
// (stubdata.MapData).
package com.amap.api.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import stubdata.MapData;

public class AMapLocationClient {
    public static final String LOCATION_PROPERTY = "stub.location";
    private static final String DEFAULT_LOCATION = "39.9087,116.3975";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocation lastLocation;
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            deliver(locate());
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, Math.max(1, option.getInterval()));
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        handler.post(tick);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public boolean isStarted() {
        return started;
    }

    /** The last fix delivered, or null before the first. */
    public AMapLocation getLastKnownLocation() {
        return lastLocation;
    }

    /** Stops locating and forgets the listeners. */
    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    private void deliver(AMapLocation location) {
        lastLocation = location;
        for (AMapLocationListener l : new ArrayList<>(listeners)) {
            l.onLocationChanged(location);
        }
    }

    /** A fix at the device position of the "stub.location" property. */
    static AMapLocation locate() {
        String[] parts = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",");
        double lat = Double.parseDouble(parts[0].trim());
        double lng = Double.parseDouble(parts[1].trim());
        AMapLocation loc = new AMapLocation(LocationManager.GPS_PROVIDER);
        loc.setLatitude(lat);
        loc.setLongitude(lng);
        if (parts.length > 2) {
            loc.setAccuracy(Float.parseFloat(parts[2].trim()));
        }
        loc.setTime(System.currentTimeMillis());
        loc.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        MapData.Place place = MapData.get().nearestPlace(lat, lng);
        if (place != null) {
            loc.setProvince(place.province);
            loc.setCity(place.cityName);
            loc.setCityCode(place.cityCode);
            loc.setDistrict(place.district);
            loc.setAdCode(place.adCode);
            loc.setPoiName(place.name);
            loc.setAddress(place.address);
        }
        return loc;
    }
}
