// Stand-in for the navigation SDK's summary guidance info (the older callback's payload): the
// distance (m) and time (s) left on the path and the current and next road.
package com.amap.api.navi.model;

public class AMapNaviInfo {

    private final int pathRemainDistance;
    private final int pathRemainTime;
    private final String currentRoadName;
    private final String nextRoadName;

    public AMapNaviInfo(int pathRemainDistance, int pathRemainTime, String currentRoadName,
                        String nextRoadName) {
        this.pathRemainDistance = pathRemainDistance;
        this.pathRemainTime = pathRemainTime;
        this.currentRoadName = currentRoadName;
        this.nextRoadName = nextRoadName;
    }

    public int getPathRemainDistance() {
        return pathRemainDistance;
    }

    public int getPathRemainTime() {
        return pathRemainTime;
    }

    public String getCurrentRoadName() {
        return currentRoadName;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }
}
