// Stand-in for the navigation SDK's road facility ahead (camera, toll gate, ...): its type,
// distance (m), speed limit (km/h) and position.
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {

    private final int type;
    private final int distance;
    private final int limitSpeed;
    private final NaviLatLng coord;

    public AMapNaviTrafficFacilityInfo(int type, int distance, int limitSpeed, NaviLatLng coord) {
        this.type = type;
        this.distance = distance;
        this.limitSpeed = limitSpeed;
        this.coord = coord;
    }

    public int getBroadcastType() {
        return type;
    }

    public int getDistance() {
        return distance;
    }

    public int getLimitSpeed() {
        return limitSpeed;
    }

    public NaviLatLng getCoord() {
        return coord;
    }
}
