// Stand-in for the navigation SDK's guide entry: one manoeuvre of a route (road name, length in
// metres, time in seconds, turn icon type and where it starts).
package com.amap.api.navi.model;

public class AMapNaviGuide {

    private final String name;
    private final int length;
    private final int time;
    private final int iconType;
    private final NaviLatLng coord;

    public AMapNaviGuide(String name, int length, int time, int iconType, NaviLatLng coord) {
        this.name = name;
        this.length = length;
        this.time = time;
        this.iconType = iconType;
        this.coord = coord;
    }

    public String getName() {
        return name;
    }

    public int getLength() {
        return length;
    }

    public int getTime() {
        return time;
    }

    public int getIconType() {
        return iconType;
    }

    public NaviLatLng getCoord() {
        return coord;
    }
}
