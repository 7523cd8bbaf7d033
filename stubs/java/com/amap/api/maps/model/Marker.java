// Stand-in for the map SDK's marker: what AMap.addMarker put on the map. It keeps its position
// (or a fixed screen point), images, title, snippet, attached object, visibility, rotation and
// drawing order; nothing is drawn.
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class Marker {
    private static final AtomicLong ORDER = new AtomicLong();

    private final AMap map;
    private LatLng position;
    private Point pixelPosition;
    private ArrayList<BitmapDescriptor> icons;
    private final float anchorU;
    private final float anchorV;
    private String title;
    private String snippet;
    private Object object;
    private boolean visible = true;
    private float rotateAngle;
    private int period = 20;
    private long order = ORDER.incrementAndGet();
    private boolean removed;
    private boolean infoWindowShown;

    /** Made by AMap.addMarker. */
    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
        this.icons = new ArrayList<>(options.getIcons());
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    /** The geographic position; for a marker fixed to a screen point, the point under it now. */
    public LatLng getPosition() {
        if (pixelPosition != null) {
            return map.getProjection().fromScreenLocation(pixelPosition);
        }
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        this.pixelPosition = null;
    }

    /** Fixes the marker to a point of the map view, in pixels; it stays there while the map moves. */
    public void setPositionByPixels(int x, int y) {
        this.pixelPosition = new Point(x, y);
    }

    /** The fixed screen point, or null when the marker is placed by position. */
    public Point getPixelPosition() {
        return pixelPosition == null ? null : new Point(pixelPosition);
    }

    public void setIcon(BitmapDescriptor icon) {
        icons = new ArrayList<>();
        if (icon != null) {
            icons.add(icon);
        }
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return new ArrayList<>(icons);
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Turns the image by the angle in degrees. */
    public void setRotateAngle(float angle) {
        this.rotateAngle = angle;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    /** How long each of several images is shown, in frames. */
    public void setPeriod(int period) {
        this.period = period;
    }

    public int getPeriod() {
        return period;
    }

    /** Puts the marker above all others. */
    public void setToTop() {
        order = ORDER.incrementAndGet();
    }

    /** Drawing order: a larger value lies above a smaller one. */
    public long getDrawOrder() {
        return order;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** Takes the marker off the map. */
    public void remove() {
        removed = true;
        infoWindowShown = false;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Takes the marker off the map and drops its images. */
    public void destroy() {
        remove();
        icons = new ArrayList<>();
        object = null;
    }
}
