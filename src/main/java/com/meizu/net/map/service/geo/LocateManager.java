/*
 * Wraps an AMap location client to deliver high-accuracy location updates to one LocationCallback.
 * start or resume registers the inner ClientLocationListener and starts the client, switching the
 * device location mode on first when the app holds the permission to write secure settings; pause,
 * stop and release unregister it and switch the mode off again. The started flag and the lazily
 * created client are shared by all of these, so the stop path runs only after a start. release
 * also drops the callback and context.
 */
package com.meizu.net.map.service.geo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.meizu.net.map.MapApplication;
import com.meizu.net.map.utils.Logger;

public class LocateManager {
    private final String tag = "AMapLocateManager";

    private Context context = null;
    /**
     * Guards start and resume against a second startLocation, and pause, stop and release against
     * stopping a client that is not running.
     */
    private boolean started = false;
    /**
     * Obtained lazily from LocationClientProvider by getLastKnownLocation or startLocation, and
     * set back to null by release.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption clientOption = null;
    private long interval = 2000;
    private long minDistance = 4;
    private ClientLocationListener locationListener = null;
    private LocationCallback callback;

    public interface LocationCallback {
        void onLocated(AMapLocation location);
    }

    // we do want address
    private boolean needAddress = true;

    public LocateManager(Context context) {
        // One listener instance is kept so stopLocation unregisters the same object that
        // startLocation registered.
        locationListener = new ClientLocationListener();
        this.context = context;
    }

    /**
     * set the locate params, the default interval is 2000ms, and the default minDistance is 4
     *
     * @param interval    in ms
     * @param minDistance minimum distance
     */
    public void setLocateParams(long interval, long minDistance) {
        // interval reaches the client only in startLocation, so a change made while locating
        // applies after the next stop and start.
        this.minDistance = minDistance;
        this.interval = interval;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /**
     * Static, so GPS state can be read through the application context without an instance.
     */
    public static boolean isGpsEnabled() {
        LocationManager lm = (LocationManager) MapApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void setGpsEnabled(Boolean state) {
        PackageManager pm = MapApplication.getAppContext().getPackageManager();
        // Without WRITE_SECURE_SETTINGS granted nothing is written; true maps to
        // LOCATION_MODE_HIGH_ACCURACY and false to LOCATION_MODE_OFF.
        int permission = pm.checkPermission("android.permission.WRITE_SECURE_SETTINGS", MapApplication.getAppContext().getPackageName());

        if (permission == PackageManager.PERMISSION_GRANTED) {
            int istate = Settings.Secure.LOCATION_MODE_OFF;

            if (state) {
                istate = Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
            }

            Settings.Secure.putInt(MapApplication.getAppContext().getContentResolver(), Settings.Secure.LOCATION_MODE, istate);
        } // else Permission was denied
    }

    public AMapLocation getLastKnownLocation() {
        // The client is created on demand so a last known location can be read before start; the
        // returned location may be null.
        if (locationClient == null) {
            locationClient = LocationClientProvider.createClient(context);
        }

        AMapLocation address = locationClient.getLastKnownLocation();
        Logger.debug(tag, "getLastKnownAddress .");
        if (address != null) {
            String addr = address.toString();
            Logger.debug(tag, "getLastKnownAddress=" + addr);
        }
        return address;
    }

    public void start() {
        if (!started) {
            started = true;

            startLocation();
        }
    }

    public void pause() {
        // stopLocation needs a client, so it runs only when one exists and updates were started;
        // started is cleared either way.
        if (locationClient != null) {
            if (started) {
                stopLocation();
            }
        }

        started = false;
    }

    public void stop() {
        if (locationClient != null) {
            if (started) {
                stopLocation();
            }
        }

        started = false;
    }

    public void resume() {
        if (!started) {
            started = true;

            startLocation();
            Logger.info("resume");
        }
    }

    // init hight accuracy locate options
    private void startLocation() {
        // start gps to locate
        if (!isGpsEnabled()) {
            // Turns location mode to high accuracy when GPS is off; this has effect only if the
            // permission check in setGpsEnabled passes.
            setGpsEnabled(true);
        }

        if (locationClient == null) {
            locationClient = LocationClientProvider.createClient(context);
        }

        if (clientOption == null) {
            clientOption = new AMapLocationClientOption();
        }

        // Mode and interval are set on every start, so the reused clientOption always carries the
        // current interval.
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        clientOption.setInterval(interval);

        locationClient.setLocationOption(clientOption);
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    /**
     * Requires a non-null locationClient, which every caller checks first; it also sets location
     * mode off when GPS is on.
     */
    private void stopLocation() {
        if (isGpsEnabled()) {
            setGpsEnabled(false);
        }

        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stopLocation();
    }

    public void release() {
        if (locationClient != null) {
            if (started) {
                stopLocation();
            }
        }

        // With callback cleared, any location that still reaches ClientLocationListener is
        // dropped.
        callback = null;
        started = false;
        context = null;
        locationClient = null;
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    private class ClientLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null update is replaced by the client's last known location, which may itself be
            // null, before it is forwarded.
            if (amapLocation == null) {
                amapLocation = getLastKnownLocation();
            }

            // callback is read on each update, so setCallback takes effect at once and a null
            // callback drops the location.
            if (callback != null) {
                callback.onLocated(amapLocation);
            }
        }
    }
}
