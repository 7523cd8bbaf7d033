// Stand-in for the navigation SDK's cruise-mode congestion report: the road, its traffic status
// and the congested length (m) and time to pass it (s).
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {

    private final String roadName;
    private final int congestionStatus;
    private final int length;
    private final int time;

    public AimLessModeCongestionInfo(String roadName, int congestionStatus, int length, int time) {
        this.roadName = roadName;
        this.congestionStatus = congestionStatus;
        this.length = length;
        this.time = time;
    }

    public String getRoadName() {
        return roadName;
    }

    public int getCongestionStatus() {
        return congestionStatus;
    }

    public int getLength() {
        return length;
    }

    public int getTime() {
        return time;
    }
}
