// Stand-in for the navigation engine's older road facility report (camera, toll gate, ...): its
// type, distance (m), speed limit (km/h) and position.
package com.autonavi.tbt;

public class TrafficFacilityInfo {

    public int type;
    public int distance;
    public int limitSpeed;
    public double latitude;
    public double longitude;

    public TrafficFacilityInfo(int type, int distance, int limitSpeed, double latitude, double longitude) {
        this.type = type;
        this.distance = distance;
        this.limitSpeed = limitSpeed;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
