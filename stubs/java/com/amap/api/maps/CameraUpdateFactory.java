// Stand-in for the map SDK's factory of camera changes. Fitting a box uses Web-Mercator
// arithmetic with 256-pixel tiles at zoom 0 (see Projection).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate((map, c) -> new CameraPosition(c.target, c.zoom + 1, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate((map, c) -> new CameraPosition(c.target, c.zoom - 1, c.tilt, c.bearing));
    }

    public static CameraUpdate changeLatLng(LatLng target) {
        return new CameraUpdate((map, c) -> new CameraPosition(target, c.zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate changeBearing(float bearing) {
        return new CameraUpdate((map, c) -> new CameraPosition(c.target, c.zoom, c.tilt, bearing));
    }

    public static CameraUpdate changeTilt(float tilt) {
        return new CameraUpdate((map, c) -> new CameraPosition(c.target, c.zoom, tilt, c.bearing));
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((map, c) -> position);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((map, c) -> new CameraPosition(target, zoom, c.tilt, c.bearing));
    }

    /** Fits the box into the map view, keeping padding pixels free on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((map, c) -> fit(map, c, bounds, map.getViewWidth(), map.getViewHeight(), padding));
    }

    /** Fits the box into an area of width x height pixels, keeping padding pixels free on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate((map, c) -> fit(map, c, bounds, width, height, padding));
    }

    private static CameraPosition fit(AMap map, CameraPosition c, LatLngBounds bounds, int width, int height,
                                      int padding) {
        double x0 = Projection.worldX(bounds.southwest.longitude, 0);
        double x1 = Projection.worldX(bounds.northeast.longitude, 0);
        double y0 = Projection.worldY(bounds.northeast.latitude, 0);
        double y1 = Projection.worldY(bounds.southwest.latitude, 0);
        LatLng center = new LatLng(Projection.latitudeOf((y0 + y1) / 2, 0), Projection.longitudeOf((x0 + x1) / 2, 0));
        int w = width - 2 * padding;
        int h = height - 2 * padding;
        if (w <= 0 || h <= 0) {
            // no room to fit into: only centre the box
            return new CameraPosition(center, c.zoom, 0, 0);
        }
        double scaleX = (x1 - x0) > 0 ? w / (x1 - x0) : Double.POSITIVE_INFINITY;
        double scaleY = (y1 - y0) > 0 ? h / (y1 - y0) : Double.POSITIVE_INFINITY;
        double scale = Math.min(scaleX, scaleY);
        float zoom = Double.isInfinite(scale) ? map.getMaxZoomLevel() : (float) (Math.log(scale) / Math.log(2));
        return new CameraPosition(center, zoom, 0, 0);
    }
}
