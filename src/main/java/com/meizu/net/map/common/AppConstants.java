package com.meizu.net.map.common;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * Process-wide static state of the search pages: the device location, the city and centre of the
 * map screen, and the point picked in the city list. Shared with no locking.
 */
public class AppConstants {
    public static AMapLocation currentLocation;
    public static String screenCenterCityCode;
    public static LatLng screenCenterLatLng;
    public static LatLonPoint selectedPoint;

    private AppConstants() {
    }

    /**
     * True when currentLocation holds a usable fix (see GlobalLocation.isLocationUsable).
     */
    public static boolean hasLocation(Context context) {
        return GlobalLocation.isLocationUsable(currentLocation);
    }
}
