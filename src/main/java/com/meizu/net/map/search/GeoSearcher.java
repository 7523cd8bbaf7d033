package com.meizu.net.map.search;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;

/**
 * Looks up the address of a point (reverse geocoding) and hands the result to the listener given
 * at construction, through onRegeocodeSearched.
 */
public class GeoSearcher {

    /**
     * Radius in metres around the point within which the address is searched.
     */
    private static final float SEARCH_RADIUS = 1000;

    private final GeocodeSearch geocodeSearch;

    public GeoSearcher(Context context, GeocodeSearch.OnGeocodeSearchListener listener) {
        geocodeSearch = new GeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(listener);
    }

    /**
     * Starts the lookup; a null point is ignored.
     */
    public void search(LatLonPoint point) {
        if (point != null) {
            geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(point, SEARCH_RADIUS, GeocodeSearch.AMAP));
        }
    }
}
