/*
 * Shared constants for passing map state between screens: Intent extra key names, a search-more
 * URI, the app URI scheme and a default marker icon at hue 60 (yellow), which is created when the
 * class first loads. Most fields are public static but not final, so they can be reassigned at
 * runtime. webUrl is built once from scheme at class load, so a later change to scheme does not
 * reach it.
 */
package com.meizu.net.map.utils;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;

public class MapIntentKeys {
    //Meizu map search-more url
    public static String searchMoreUrl = "mzmap://map.meizu.com/searchMoreType";
    // Meizu map scheme
    public static String scheme = "flyme_map";
    // Color of marker
    public static final BitmapDescriptor defaultMarkerIcon = BitmapDescriptorFactory
            .defaultMarker(60.0F);
    public static String keyShowMyLoc = "show_myloc";
    public static String keyShowMap = "show_map";
    public static String keyShowPath = "show_path";
    public static String keyLat = "lat";
    public static String keyLng = "lng";
    public static String keyName = "name";
    public static String keyCity = "city"; // city name
    public static String keyResultType = "result_type";
    public static String keyListMenu = "list_menu";

    //规划路线跳转目标目的地
    public static String keyLatTarget = "lat_target";
    public static String keyLngTarget = "lng_target";
    public static String keyCityTarget = "city_target";

    public static String keyTypeRoute = "type_route";
    public static String keyStartName = "start_name";
    public static String keyStartAddress = "start_address";
    public static String keyTargetName = "target_name";
    public static String keyTargetAddr = "target_addr";

    public static String keyJumpType = "jumpType";
    public static String keyJumpContent = "jumpContent";
    public static String keyTitle = "title";
    public static String keyTopStatus = "topStatus";

    public static enum JumpType {
        NORMAL, COUPON, HOTEL, BUS
    }

    public static final String webUrl = scheme + "://show_web";

}
