// Stand-in for the map SDK's helper overlay that puts a set of markers on a map and takes them off
// again.
package com.amap.api.maps.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay {
    private final List<Marker> markers = new ArrayList<>();

    /** Puts one marker per option on the map. */
    public PoiOverlay(AMap map, List<MarkerOptions> items) {
        for (MarkerOptions o : items) {
            markers.add(map.addMarker(o));
        }
    }

    /** Takes the overlay's markers off the map. */
    public void removeFromMap() {
        for (Marker m : markers) {
            m.remove();
        }
        markers.clear();
    }
}
