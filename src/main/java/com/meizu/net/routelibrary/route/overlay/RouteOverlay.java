/*
 * Base for route overlays on an AMap. It tracks the polylines and markers it adds, creates marker
 * and line icons lazily and caches them, and holds a cancel flag in an AtomicBoolean, so a cancel
 * set on one thread is seen by drawing code on another. Subclasses implement drawRoute, moveCamera
 * and getCameraUpdate, add each line they draw to polylines, and place endpoints through
 * addStartMarker and addEndMarker. destroy sets the flag, removes the map objects and recycles the
 * icons. Static helpers convert NaviLatLng and LatLonPoint lists into LatLng for the map API.
 */
package com.meizu.net.routelibrary.route.overlay;

import android.content.res.Resources;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.meizu.net.map.R;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.routelibrary.route.RouteSegmentInfo;
import com.meizu.net.routelibrary.util.RouteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 绘制到地图上的路线
 */

public abstract class RouteOverlay {

    /**
     * removeOverlays only removes lines that subclasses have added to this list.
     */
    protected List<Polyline> polylines = new ArrayList<Polyline>();
    protected Marker startMarker;
    protected Marker endMarker;

    protected BitmapDescriptor originIcon;
    protected BitmapDescriptor terminalIcon;
    protected BitmapDescriptor lineIcon;
    /**
     * Shared between a caller that cancels and a draw in progress, so reads and writes go through
     * the atomic.
     */
    protected AtomicBoolean cancelled = new AtomicBoolean(false);

    public RouteOverlay() {
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled.set(cancelled);
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * 移动镜头到当前的视角。
     */
    public abstract void moveCamera(CameraUpdate update);

    public abstract void drawRoute();

    public abstract CameraUpdate getCameraUpdate(RouteSegmentInfo segmentInfo);

    /**
     * 去掉线路上的Marker
     */
    public void removeOverlays() {
        // Each marker is removed only if it was created, so calling this before any draw is
        // harmless.
        if (startMarker != null) {
            startMarker.remove();
        }
        if (endMarker != null) {
            endMarker.remove();
        }

        if (polylines != null) {
            for (int i = 0; i < polylines.size(); i++) {
                Polyline line = polylines.get(i);
                line.remove();
            }
        }
    }

    /**
     * The flag is set first so a draw still running stops at its next check. Icons set to null
     * here are loaded again by the getters on next use.
     */
    public void destroy() {
        setCancelled(true);
        removeOverlays();
        recycleIcons();
    }

    private void recycleIcons() {
        if (originIcon != null) {
            originIcon.recycle();
            originIcon = null;
        }
        if (terminalIcon != null) {
            terminalIcon.recycle();
            terminalIcon = null;
        }
        if (lineIcon != null) {
            lineIcon.recycle();
            lineIcon = null;
        }
    }

    public BitmapDescriptor getOriginIcon() {
        if (originIcon == null) {
            originIcon = MapUtils.getMarkerIcon(R.drawable.route_poi_origin);
        }
        return originIcon;
    }

    public BitmapDescriptor getTerminalIcon() {
        if (terminalIcon == null) {
            terminalIcon = MapUtils.getMarkerIcon(R.drawable.route_poi_terminal);
        }
        return terminalIcon;
    }

    /**
     * This shares the lineIcon field with getNormalLineIcon and loadLineIcon, so whichever fills
     * it first fixes the texture until destroy or loadLineIcon replaces it.
     */
    public BitmapDescriptor getLineIcon() {
        if (lineIcon == null) {
            lineIcon = MapUtils.getMarkerIcon(R.drawable.road_line_bg_1);
        }
        return lineIcon;
    }

    public BitmapDescriptor getNormalLineIcon() {
        if (lineIcon == null) {
            lineIcon = MapUtils.getMarkerIcon(R.drawable.route_normal_bg);
        }
        return lineIcon;
    }

    /**
     * Values 0 to 4 each select a background. Any other value leaves lineIcon as it was, which may
     * be null.
     */
    public BitmapDescriptor loadLineIcon(int serviceTime) {
        switch (serviceTime) {
            case 0:
                lineIcon = MapUtils.getMarkerIcon(R.drawable.road_line_bg_0);
                break;
            case 1:
                lineIcon = MapUtils.getMarkerIcon(R.drawable.road_line_bg_1);
                break;
            case 2:
                lineIcon = MapUtils.getMarkerIcon(R.drawable.road_line_bg_2);
                break;
            case 3:
                lineIcon = MapUtils.getMarkerIcon(R.drawable.road_line_bg_3);
                break;
            case 4:
                lineIcon = MapUtils.getMarkerIcon(R.drawable.road_line_bg_4);
                break;
        }
        return lineIcon;
    }

    protected void addStartMarker(AMap amap, LatLng from) {
        startMarker = amap.addMarker(new MarkerOptions().position(from).icon(getOriginIcon()));
    }

    protected void addEndMarker(AMap amap, LatLng to) {
        endMarker = amap.addMarker(new MarkerOptions().position(to).icon(getTerminalIcon()));
    }


    /**
     * A null list adds nothing to the bounds.
     */
    protected void includeLatLonPoints(LatLngBounds.Builder builder, List<LatLonPoint> points) {

        if (points != null) {
            for (LatLonPoint point : points) {
                builder.include(RouteUtils.toLatLng(point));
            }
        }
    }

    protected void includeNaviLatLngs(LatLngBounds.Builder builder, List<NaviLatLng> naviLatLngs) {

        if (naviLatLngs != null) {
            for (NaviLatLng latlon : naviLatLngs) {
                builder.include(RouteUtils.naviLatLngToLatLng(latlon));
            }
        }
    }

    /**
     * A null point maps to null rather than throwing.
     */
    public static LatLng naviToLatLng(NaviLatLng point) {
        return (point == null) ? null : new LatLng(point.getLatitude(), point.getLongitude(), false);
    }

    public static LatLng pointToLatLng(LatLonPoint point) {
        return (point == null) ? null : new LatLng(point.getLatitude(), point.getLongitude(), false);
    }

    /**
     * Returns the default blue unless a subclass overrides it.
     */
    protected int getLineColor() {
        return getDefaultLineColor();
    }

    protected int getDefaultLineColor() {
        return Color.parseColor("#8bb2f7");
    }

    protected float getSmallLineWidth(Resources resources) {
        return resources.getDimension(R.dimen.map_small_line_width);
    }

    protected float getBigLineWidth(Resources resources) {
        return resources.getDimension(R.dimen.map_big_line_width);
    }


    /**
     * Null entries become null LatLngs, but the list itself must not be null, since the for-each
     * loop would throw.
     */
    public static ArrayList<LatLng> naviToLatLngs(List<NaviLatLng> naviLatLngs) {
        ArrayList<LatLng> list = new ArrayList<LatLng>();

        for (NaviLatLng point : naviLatLngs) {
            list.add(naviToLatLng(point));
        }
        return list;
    }

    public static ArrayList<LatLng> pointsToLatLngs(List<LatLonPoint> latLonPoints) {
        ArrayList<LatLng> list = new ArrayList<LatLng>();

        for (LatLonPoint point : latLonPoints) {
            list.add(pointToLatLng(point));
        }
        return list;
    }
}
