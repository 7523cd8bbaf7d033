/*
 * Draws a list of POI search results as numbered markers on an AMap map, plus an optional marker
 * at a center location. The constructor keeps a copy of the POI list. addMarkers creates one
 * marker per POI, in list order, so the markers list and poiItems share indices. The getters and
 * icon methods use those indices, and each marker carries its index as its object. zoomToFit moves
 * the camera to show the results. clearMarkers removes everything and empties both lists.
 */
package com.meizu.net.map.utils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.R;

import java.util.ArrayList;
import java.util.List;

public class PoiMarkerOverlay {
    private AMap aMap;
    private LatLng centerLocation;
    private List<PoiItem> poiItems;
    private ArrayList<Marker> markers = new ArrayList<Marker>();
    private Marker locationMarker;

    /**
     * The list is copied, so later changes to the caller's list do not affect this overlay; a null
     * list throws here.
     */
    public PoiMarkerOverlay(AMap aMap, List<PoiItem> list, LatLng loc) {
        this.aMap = aMap;
        this.centerLocation = loc;
        this.poiItems = new ArrayList<PoiItem>();
        this.poiItems.addAll(list);
    }

    /**
     * Indices 0 to 9 get numbered icons 1 to 10; any other index gets the plain spot icon.
     */
    private BitmapDescriptor hotspotIcon(int index) {
        switch (index) {
        case 0:
            return MapUtils.getMarkerIcon(R.drawable.map_hotspot_1);
        case 1:
            return MapUtils.getMarkerIcon(R.drawable.map_hotspot_2);
        case 2:
            return MapUtils.getMarkerIcon(R.drawable.map_hotspot_3);
        case 3:
            return MapUtils.getMarkerIcon(R.drawable.map_hotspot_4);
        case 4:
            return MapUtils.getMarkerIcon(R.drawable.map_hotspot_5);
        case 5:
            return MapUtils.getMarkerIcon(R.drawable.map_hotspot_6);
        case 6:
            return MapUtils.getMarkerIcon(R.drawable.map_hotspot_7);
        case 7:
            return MapUtils.getMarkerIcon(R.drawable.map_hotspot_8);
        case 8:
            return MapUtils.getMarkerIcon(R.drawable.map_hotspot_9);
        case 9:
            return MapUtils.getMarkerIcon(R.drawable.map_hotspot_10);
        default:
            return MapUtils.getMarkerIcon(R.drawable.map_spot);
        }
    }

    private BitmapDescriptor hotspotPressedIcon(int index) {
        switch (index) {
        case 0:
            return MapUtils.getMarkerIcon(R.drawable.map_hotspot_pressed_1);
        case 1:
            return MapUtils.getMarkerIcon(R.drawable.map_hotspot_pressed_2);
        case 2:
            return MapUtils.getMarkerIcon(R.drawable.map_hotspot_pressed_3);
        case 3:
            return MapUtils.getMarkerIcon(R.drawable.map_hotspot_pressed_4);
        case 4:
            return MapUtils.getMarkerIcon(R.drawable.map_hotspot_pressed_5);
        case 5:
            return MapUtils.getMarkerIcon(R.drawable.map_hotspot_pressed_6);
        case 6:
            return MapUtils.getMarkerIcon(R.drawable.map_hotspot_pressed_7);
        case 7:
            return MapUtils.getMarkerIcon(R.drawable.map_hotspot_pressed_8);
        case 8:
            return MapUtils.getMarkerIcon(R.drawable.map_hotspot_pressed_9);
        case 9:
            return MapUtils.getMarkerIcon(R.drawable.map_hotspot_pressed_10);
        default:
            return MapUtils.getMarkerIcon(R.drawable.map_spot_pressed);
        }
    }

    /**
     * Bounds-checks against poiItems, so it assumes addMarkers has already filled the markers list
     * at the same index.
     */
    public Marker getMarker(int index) {
        if (index >= 0 && index < poiItems.size()) {
            return markers.get(index);
        }
        return null;
    }

    public void resetIcon(int index) {
        if (index >= 0 && index < poiItems.size()) {
            Marker marker = markers.get(index);

            marker.setIcon(hotspotIcon(index));
        }
    }
    
    public Marker selectMarker(int index) {
        if (index >= 0 && index < poiItems.size()) {
            Marker marker = markers.get(index);

            marker.setIcon(hotspotPressedIcon(index));
            return marker;
        }

        return null;
    }

    /**
     * Any failure is caught and printed, so markers added before the failure stay on the map and
     * in the list.
     */
    public void addMarkers(int selectIndex) {
        try {
            if (centerLocation != null) {
                MarkerOptions myLocation = new MarkerOptions().position(
                        centerLocation).icon(
                        MapUtils.getMarkerIcon(R.drawable.map_poi_interest));
                locationMarker = aMap.addMarker(myLocation);
            }

            for (int i = 0; i < poiItems.size(); i++) {
                MarkerOptions markerOptions = new MarkerOptions().position(
                        MapUtils.toLatLng(poiItems.get(i).getLatLonPoint()))
                        .title(getPoiTitle(i)).snippet(getPoiSnippet(i));
                // Only the POI at selectIndex starts with the pressed icon; a selectIndex of -1
                // marks none.
                if (i == selectIndex) {
                    markerOptions.icon(hotspotPressedIcon(i));
                } else {
                    markerOptions.icon(hotspotIcon(i));
                }
                Marker marker = aMap.addMarker(markerOptions);

                // Stores the list index on the marker so a click handler can map the marker back
                // to its POI.
                marker.setObject(i);
                markers.add(marker);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * poiItems is emptied too, so addMarkers afterwards draws nothing until a new overlay is
     * built.
     */
    public void clearMarkers() {
        for (Marker marker : markers) {
            marker.remove();
            marker.destroy();
        }

        poiItems.clear();
        markers.clear();
        if(locationMarker != null) {
            locationMarker.remove();
            locationMarker.destroy();
            locationMarker = null;
        }
    }

    /**
     * Returns false when there is no map or no POI, or when the camera move throws.
     */
    public boolean zoomToFit() {
        try {
            if (this.aMap == null || poiItems == null || poiItems.size() <= 0)
                return false;

            // A single POI with no center zooms to level 18 on it; otherwise the camera fits a
            // bounding box with 200 px padding.
            if (poiItems.size() == 1 && centerLocation == null) {
                aMap.moveCamera(CameraUpdateFactory
                        .newLatLngZoom(new LatLng(poiItems.get(0)
                                .getLatLonPoint().getLatitude(), poiItems.get(0)
                                .getLatLonPoint().getLongitude()), 18));
            } else {
                LatLngBounds bounds = computeBounds();
                aMap.moveCamera(CameraUpdateFactory
                        .newLatLngBounds(bounds, 200));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private LatLngBounds computeBounds() {
        LatLngBounds.Builder b = LatLngBounds.builder();
        if (centerLocation != null) {
            b.include(centerLocation);
        }

        // Only the first 10 POIs and the center shape the bounds, e.g. 25 results fit the camera
        // to results 1 to 10 only.
        int count = (poiItems.size() > 10) ? 10 : poiItems.size();
        for (int i = 0; i < count; i++) {
            b.include(new LatLng(poiItems.get(i).getLatLonPoint()
                    .getLatitude(), poiItems.get(i).getLatLonPoint()
                    .getLongitude()));
        }
        return b.build();
    }

    protected String getPoiTitle(int index) {
        return poiItems.get(index).getTitle();
    }

    protected String getPoiSnippet(int index) {
        return poiItems.get(index).getSnippet();
    }

    /**
     * Returns -1 for a marker not created by this overlay.
     */
    public int indexOf(Marker marker) {
        for (int i = 0; i < markers.size(); i++) {
            if (markers.get(i).equals(marker)) {
                return i;
            }
        }
        return -1;
    }

    public PoiItem getPoiItem(int index) {
        if (index >=0 && index < poiItems.size()) {
            return poiItems.get(index);
        }
        return null;
    }
}
