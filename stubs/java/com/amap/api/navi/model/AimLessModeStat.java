// Stand-in for the navigation SDK's cruise-mode (driving without a destination) totals:
// distance driven (m) and time (s).
package com.amap.api.navi.model;

public class AimLessModeStat {

    private final int aimlessModeDistance;
    private final int aimlessModeTime;

    public AimLessModeStat(int aimlessModeDistance, int aimlessModeTime) {
        this.aimlessModeDistance = aimlessModeDistance;
        this.aimlessModeTime = aimlessModeTime;
    }

    public int getAimlessModeDistance() {
        return aimlessModeDistance;
    }

    public int getAimlessModeTime() {
        return aimlessModeTime;
    }
}
