/*
 * Holds process-wide static location state: the last usable fix, derived coordinates, and city
 * code, level, district and street. init restores cityCode and cityLevel from LocationPrefs, or
 * sets a built-in default city code when nothing is saved. The setters ignore null or empty
 * strings, so an earlier value survives a missing one.
 */
package com.meizu.net.map.common;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.meizu.net.map.fragment.MapFragment;
import com.meizu.net.map.utils.LocationPrefs;
import com.meizu.net.map.utils.Logger;

public class GlobalLocation {
    public static AMapLocation lastLocation;
    public static LatLonPoint lastLatLonPoint;
    public static float accuracy;
    public static LatLng latLng = null;
    public static String cityCode = null;
    public static String district = null;
    public static String street = null;
    /**
     * Stays 1 unless init restores a saved value.
     */
    public static int cityLevel = 1;

    public static void init(Context context) {
        LocationPrefs.SavedLocation savedLocation = LocationPrefs.loadLocation();
        if (savedLocation != null) {
            cityCode = savedLocation.cityCode;
            cityLevel = savedLocation.mapType;
        } else {// 恢复默认值
            // Only cityCode is reset here; cityLevel keeps its current value.
            cityCode = "110000";
        }
    }

    /**
     * Checks the static lastLocation; the context argument is not read.
     */
    public static boolean isLocationValid(Context context) {
        return isLocationUsable(lastLocation);
    }

    public static boolean isLocationUsable(AMapLocation location) {
        boolean valid = true;
        // A fix counts only with error code 0 and neither coordinate exactly 0, so a fix with
        // latitude exactly 0 is rejected too.
        if (location == null || location.getErrorCode() != 0 || location.getLongitude() == 0 || location.getLatitude() == 0) {
            valid = false;
            Logger.i(MapFragment.TAG7, "checkLoc loc fail");
        }
        return valid;
    }

    public static String getLatLngString() {
        // Latitude comes first, e.g. "39.9,116.4"; null before any LatLng is stored.
        return latLng == null ? null : latLng.latitude + "," + latLng.longitude;
    }

    public static void setCityCode(String cityCode) {
        if (TextUtils.isEmpty(cityCode)) return;
        GlobalLocation.cityCode = cityCode;
    }

    public static void setDistrict(String district) {
        if (TextUtils.isEmpty(district)) return;
        GlobalLocation.district = district;
    }

    public static void setStreet(String street) {
        if (TextUtils.isEmpty(street)) return;
        GlobalLocation.street = street;
    }
}
