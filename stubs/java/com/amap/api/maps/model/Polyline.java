// Stand-in for the map SDK's line on the map: what AMap.addPolyline put there; nothing is drawn.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies the options' points when it is made, so later additions to the options don't reach it;
 * getPoints returns a fresh copy on each call.
 */
public final class Polyline {
    private final List<LatLng> points;
    private final int color;
    private final float width;
    private final boolean geodesic;
    private final boolean dottedLine;
    private final BitmapDescriptor customTexture;
    private boolean removed;

    /** Made by AMap.addPolyline. */
    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.getPoints());
        this.color = options.getColor();
        this.width = options.getWidth();
        this.geodesic = options.isGeodesic();
        this.dottedLine = options.isDottedLine();
        this.customTexture = options.getCustomTexture();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public boolean isGeodesic() {
        return geodesic;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    public BitmapDescriptor getCustomTexture() {
        return customTexture;
    }

    /** Takes the line off the map. */
    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
