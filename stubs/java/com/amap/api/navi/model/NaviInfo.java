// Stand-in for the navigation SDK's live guidance info: current and next road, the icon of the
// next manoeuvre (m_Icon), distance/time left on the current step and on the whole path, camera
// and speed-limit info (-1 / 0 when there is none ahead), and the current position.
package com.amap.api.navi.model;

/**
 * Plain getter and setter holder, with the icon kept in the public field m_Icon that getIconType
 * and setIconType read and write. Camera distance and type start at -1, every other number at
 * zero, and the strings and coordinate at null.
 */
public class NaviInfo {

    public int m_Icon;

    private String currentRoadName;
    private String nextRoadName;
    private int curStepRetainDistance;
    private int curStepRetainTime;
    private int pathRetainDistance;
    private int pathRetainTime;
    private int cameraDistance = -1;
    private int cameraType = -1;
    private int limitSpeed;
    private int curStep;
    private int naviType;
    private float direction;
    private NaviLatLng coord;

    public int getIconType() {
        return m_Icon;
    }

    public void setIconType(int icon) {
        this.m_Icon = icon;
    }

    public String getCurrentRoadName() {
        return currentRoadName;
    }

    public void setCurrentRoadName(String currentRoadName) {
        this.currentRoadName = currentRoadName;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }

    public void setNextRoadName(String nextRoadName) {
        this.nextRoadName = nextRoadName;
    }

    public int getCurStepRetainDistance() {
        return curStepRetainDistance;
    }

    public void setCurStepRetainDistance(int curStepRetainDistance) {
        this.curStepRetainDistance = curStepRetainDistance;
    }

    public int getCurStepRetainTime() {
        return curStepRetainTime;
    }

    public void setCurStepRetainTime(int curStepRetainTime) {
        this.curStepRetainTime = curStepRetainTime;
    }

    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    public void setPathRetainDistance(int pathRetainDistance) {
        this.pathRetainDistance = pathRetainDistance;
    }

    public int getPathRetainTime() {
        return pathRetainTime;
    }

    public void setPathRetainTime(int pathRetainTime) {
        this.pathRetainTime = pathRetainTime;
    }

    public int getCameraDistance() {
        return cameraDistance;
    }

    public void setCameraDistance(int cameraDistance) {
        this.cameraDistance = cameraDistance;
    }

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public int getLimitSpeed() {
        return limitSpeed;
    }

    public void setLimitSpeed(int limitSpeed) {
        this.limitSpeed = limitSpeed;
    }

    public int getCurStep() {
        return curStep;
    }

    public void setCurStep(int curStep) {
        this.curStep = curStep;
    }

    public int getNaviType() {
        return naviType;
    }

    public void setNaviType(int naviType) {
        this.naviType = naviType;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public NaviLatLng getCoord() {
        return coord;
    }

    public void setCoord(NaviLatLng coord) {
        this.coord = coord;
    }
}
