/*
 * Saves the last known position held in GlobalLocation into the app's shared preferences and reads
 * it back as a SavedLocation. saveLocation writes latitude and longitude as strings, and
 * loadLocation parses them back with Double.valueOf. The float stored under my_bearing comes from
 * GlobalLocation.accuracy and returns as the bearing field. The int stored under map_type comes
 * from GlobalLocation.cityLevel and returns as mapType.
 */
package com.meizu.net.map.utils;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.amap.api.maps.model.LatLng;
import com.meizu.net.map.common.GlobalLocation;

public class LocationPrefs {
    
    public static class SavedLocation {
        public float bearing;
        public LatLng location;
        public String cityCode;
        public int mapType;

        public SavedLocation(LatLng loc, float bearing, String cityCode, int mapType) {
            this.bearing = bearing;
            this.location = loc;
            this.cityCode = cityCode;
            this.mapType = mapType;
        }
    }

    public static void saveLocation() {
        // Nothing is written when there is no fix or when latitude or longitude is exactly 0, so
        // the last stored position survives.
        if(GlobalLocation.lastLocation != null 
                && GlobalLocation.lastLocation.getLatitude() != 0 
                && GlobalLocation.lastLocation.getLongitude() != 0) {
            Editor editor = SettingsManager.getInstance().getDataStore().edit();
    
            editor.putString("my_loc_lat", Double.toString(GlobalLocation.lastLocation.getLatitude()));
            editor.putString("my_loc_lon", Double.toString(GlobalLocation.lastLocation.getLongitude()));
            editor.putFloat("my_bearing", GlobalLocation.accuracy);
            editor.putString("my_city_code", GlobalLocation.cityCode);
            editor.putInt("map_type", GlobalLocation.cityLevel);
            // apply() commits asynchronously, so a loadLocation call right after this may still
            // see the old values in memory-backed preferences only if the editor has not yet
            // merged.
            editor.apply();
        }
    }

    public static SavedLocation loadLocation() {
        SavedLocation result = null;
        SharedPreferences sp = SettingsManager.getInstance().getDataStore().getPreferences();
        String latStr = sp.getString("my_loc_lat", null);
        String lonStr = sp.getString("my_loc_lon", null);
        float bearing = sp.getFloat("my_bearing", 0f);
        String cityCode = sp.getString("my_city_code", null);
        // Returns null until both coordinate strings exist, and a missing bearing or city code
        // falls back to 0 and null.
        if(latStr != null && lonStr != null) {
            // Defaults to 1 when map_type was never written.
            int cityLevel = sp.getInt("map_type", 1);
            result = new SavedLocation(new LatLng(Double.valueOf(latStr), Double.valueOf(lonStr)), bearing, cityCode, cityLevel);
        }
        return result;
    }
}
