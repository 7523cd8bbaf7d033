// Stand-in for the navigation SDK's route step: a stretch of a path on one road, ending in a
// manoeuvre. Keeps its points, length (m), time (s), traffic light count, the icon of the
// manoeuvre at its end and the index range of its points in the path's coordinate list.
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviStep {

    private final List<NaviLatLng> coords;
    private final String roadName;
    private final int length;
    private final int time;
    private final int trafficLightNumber;
    private final int iconType;
    private final int startIndex;
    private final int endIndex;

    public AMapNaviStep(List<NaviLatLng> coords, String roadName, int length, int time,
                        int trafficLightNumber, int iconType, int startIndex, int endIndex) {
        this.coords = coords;
        this.roadName = roadName;
        this.length = length;
        this.time = time;
        this.trafficLightNumber = trafficLightNumber;
        this.iconType = iconType;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public List<NaviLatLng> getCoords() {
        return coords;
    }

    public String getRoadName() {
        return roadName;
    }

    public int getLength() {
        return length;
    }

    public int getTime() {
        return time;
    }

    public int getTrafficLightNumber() {
        return trafficLightNumber;
    }

    public int getIconType() {
        return iconType;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }
}
