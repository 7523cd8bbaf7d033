package com.meizu.net.map.utils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.meizu.net.map.MapApplication;

import java.util.List;

/**
 * Forward geocoding of place names. Blocks on the geocode service, so it runs off the main thread.
 */
public class GeoUtils {
    private static final String TAG = "GeoUtils";

    private GeoUtils() {
    }

    /**
     * Returns the LatLonPoint of the named city, or null when the name is not found or the
     * service fails.
     */
    public static Object geocodeCity(String cityName) {
        GeocodeSearch search = new GeocodeSearch(MapApplication.getAppContext());
        try {
            List<GeocodeAddress> addresses = search.getFromLocationName(new GeocodeQuery(cityName, cityName));
            if (addresses != null && !addresses.isEmpty()) {
                LatLonPoint point = addresses.get(0).getLatLonPoint();
                return point;
            }
        } catch (AMapException e) {
            Logger.e(TAG, "geocode " + cityName + " failed: " + e.getMessage());
        }
        return null;
    }
}
