/*
 * Adapts LocateManager for the app. startLocating creates the manager, registers this object as
 * its callback, sets update parameters and stores the caller's listener. Every other method
 * delegates to that manager, so startLocating must be called first. Fixes pass through
 * GlobalLocation.isLocationUsable, and usable ones are stored in GlobalLocation.lastLocation
 * before reaching the listener.
 */
package com.meizu.net.map.common;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.meizu.net.map.MapApplication;
import com.meizu.net.map.service.geo.LocateManager;

public class LocationHelper implements LocateManager.LocationCallback {
    protected LocateManager locateManager;
    private Context context;
    /**
     * Set to true on the first usable fix and never reset here.
     */
    protected volatile boolean hasLocation = false;
    private LocateManager.LocationCallback listener;

    public LocationHelper() {
        context = MapApplication.getAppContext();
    }

    /**
     * Each call builds a new LocateManager and replaces the reference to the previous one.
     */
    public void startLocating(long minTime, long minDistance, LocateManager.LocationCallback listener, boolean needAddress) {
        locateManager = new LocateManager(context);
        locateManager.setCallback(this);
        locateManager.setLocateParams(minTime, minDistance);
        locateManager.setNeedAddress(needAddress);
        setLocationListener(listener);
    }
    
    public void stopLocating() {
        locateManager.stop();
    }
    
    public void requestOnce() {
        locateManager.resume();
    }

    public void stopTracking() {
        locateManager.pause();
    }

    public void startTracking() {
        locateManager.start();
    }
    
    public void destroy() {
        locateManager.release();
    }
    
    public AMapLocation getLastLocation() {
        return locateManager.getLastKnownLocation();
    }

    public void setTracking(boolean tracking) {
        if (tracking)
            startTracking();
        else
            stopTracking();
    }

    @Override
    public void onLocated(AMapLocation loc) {
        // Unusable fixes are dropped without notifying the listener.
        if (GlobalLocation.isLocationUsable(loc)) {
            hasLocation = true;
            GlobalLocation.lastLocation = loc;
            if (listener != null) {
                listener.onLocated(loc);
            }
        }
    }

    public void setLocationListener(LocateManager.LocationCallback listener) {
        this.listener = listener;
    }
}
