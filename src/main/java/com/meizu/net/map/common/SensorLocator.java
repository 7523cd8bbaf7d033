/*
 * Extends CompassHelper: setRunning maps to its register and unregister. forwardLocation feeds
 * position fixes into its declination update.
 */
package com.meizu.net.map.common;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.location.Location;

import com.amap.api.location.AMapLocation;

public class SensorLocator extends CompassHelper {
    
    public SensorLocator(Context context) {
        super(context);
    }
    
    @Override
    public void start(int rate, SensorEventListener listener) {
        super.start(rate, listener);
    }
    
    public void setRunning(boolean running) {
        if (running)
            super.register();
        else
            super.unregister();
    }

    public void forwardLocation(AMapLocation location) {
        // Acts only while listening and on fixes with error code 0. Latitude and longitude are
        // copied into a new AMapLocation with altitude 0, which is passed as an
        // android.location.Location, the class AMapLocation extends.
        if (listening && location != null && location.getErrorCode() == 0) {
            AMapLocation compatLoc = new AMapLocation("");
            compatLoc.setAltitude(0);
            compatLoc.setLatitude(location.getLatitude());
            compatLoc.setLongitude(location.getLongitude());
            updateDeclination((Location) compatLoc);
        }
    }

    @Override
    public void updateDeclination(Location location) {
        super.updateDeclination(location);
    }
}
