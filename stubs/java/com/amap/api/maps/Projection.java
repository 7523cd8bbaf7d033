// Stand-in for the map SDK's projection between geographic points and map-view pixels, worked
// out from the camera with Web-Mercator arithmetic: the world is 256 * 2^zoom pixels wide, the
// camera target sits at the view centre and the map is turned by the bearing. Tilt is not taken
// into account.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class Projection {
    static final double TILE = 256;
    static final double MAX_LAT = 85.05112878;

    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    static double worldSize(double zoom) {
        return TILE * Math.pow(2, zoom);
    }

    static double worldX(double lng, double zoom) {
        return (lng + 180) / 360 * worldSize(zoom);
    }

    static double worldY(double lat, double zoom) {
        double phi = Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat)));
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2 * worldSize(zoom);
    }

    static double longitudeOf(double x, double zoom) {
        return x / worldSize(zoom) * 360 - 180;
    }

    static double latitudeOf(double y, double zoom) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize(zoom)))));
    }

    /** The view pixel where the point lies now. */
    public Point toScreenLocation(LatLng point) {
        CameraPosition c = map.getCameraPosition();
        double size = worldSize(c.zoom);
        double dx = worldX(point.longitude, c.zoom) - worldX(c.target.longitude, c.zoom);
        // take the shorter way round the world
        if (dx > size / 2) dx -= size;
        if (dx < -size / 2) dx += size;
        double dy = worldY(point.latitude, c.zoom) - worldY(c.target.latitude, c.zoom);
        double b = Math.toRadians(c.bearing);
        double sx = dx * Math.cos(b) + dy * Math.sin(b);
        double sy = -dx * Math.sin(b) + dy * Math.cos(b);
        return new Point((int) Math.round(map.getViewWidth() / 2.0 + sx),
                (int) Math.round(map.getViewHeight() / 2.0 + sy));
    }

    /** The geographic point under a view pixel. */
    public LatLng fromScreenLocation(Point pixel) {
        return fromScreen(pixel.x, pixel.y);
    }

    LatLng fromScreen(double px, double py) {
        CameraPosition c = map.getCameraPosition();
        double sx = px - map.getViewWidth() / 2.0;
        double sy = py - map.getViewHeight() / 2.0;
        double b = Math.toRadians(c.bearing);
        double dx = sx * Math.cos(b) - sy * Math.sin(b);
        double dy = sx * Math.sin(b) + sy * Math.cos(b);
        double x = worldX(c.target.longitude, c.zoom) + dx;
        double y = worldY(c.target.latitude, c.zoom) + dy;
        double size = worldSize(c.zoom);
        y = Math.max(0, Math.min(size, y));
        return new LatLng(latitudeOf(y, c.zoom), longitudeOf(x, c.zoom));
    }
}
