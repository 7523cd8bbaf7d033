package com.meizu.net.map.utils;

/**
 * Deep links into the map: SCHEME://HOST/{json}#caller. The JSON path segment carries the keys
 * below. The scheme and the route keys are the ones the car kit builds its links with
 * (see MapIntentKeys and CarKitManager).
 */
public class LinkConstants {
    public static final String SCHEME = "flyme_map";

    /** Opens the map. */
    public static final String HOST_CALL_MAP = "show_map";
    /** Shows a point ({lat, lng, name}) or runs a search ({name, address, flag, code}). */
    public static final String HOST_POI = "show_poi";
    /** Plans a route from {lat, lng, address} to {lat_target, lng_target, target_name}. */
    public static final String HOST_ROUTE = "show_path";

    public static final String KEY_LAT = "lat";
    public static final String KEY_LNG = "lng";
    public static final String KEY_NAME = "name";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_FLAG = "flag";
    public static final String KEY_CODE = "code";
    public static final String KEY_END_LAT = "lat_target";
    public static final String KEY_END_LNG = "lng_target";
    public static final String KEY_END_NAME = "target_name";
    public static final String KEY_TYPE = "type_route";
    public static final String KEY_EXTRA1 = "extra1";
    public static final String KEY_EXTRA2 = "extra2";
    public static final String KEY_EXTRA3 = "extra3";
    public static final String KEY_EXTRA4 = "extra4";

    /** Query parameters of the path_link jump. */
    public static final String KEY_JUMP_TYPE = "jumpType";
    public static final String KEY_JUMP_CONTENT = "jumpContent";
    public static final String KEY_TITLE = "title";
    public static final String KEY_TOP_STATUS = "topStatus";

    /** The web page host; outside the map activity a VIEW intent to this URL opens it. */
    public static final String WEBVIEW_URL = SCHEME + "://show_web";

    /**
     * Marks a link to an H5 page shipped with the app: the part after it is the page's linkPath in
     * the local H5 package.
     */
    public static final String H5_PATH = SCHEME + "://h5/";

    /** Keyword that opens the "more categories" page instead of a keyword search. */
    public static final String SETTINGS = "searchMoreType";
    public static final String TYPE_POI = SETTINGS;

    /**
     * The kind of detail page a place opens.
     */
    public enum PoiType {
        NORMAL,
        COUPON,
        HOTEL,
        BUS
    }
}
