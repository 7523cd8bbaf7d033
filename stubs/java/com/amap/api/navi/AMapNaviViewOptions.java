// Stand-in for the navigation SDK's view options: keeps every setting given to the navigation
// view (day/night, traffic line, markers, route look, recalculation and info switches).
package com.amap.api.navi;

import android.graphics.Bitmap;

import com.amap.api.navi.model.RouteOverlayOptions;

/**
 * Every setter here only stores its value for the matching getter to return, with no checks and
 * nothing applied to a view. Settings never set keep these defaults: settingMenuEnabled, naviNight
 * and reCalculateRouteForTrafficJam false, the other boolean switches true, naviViewTopic 0,
 * leaderLineColor -1, and the four bitmaps and routeOverlayOptions null.
 */
public class AMapNaviViewOptions {

    private boolean settingMenuEnabled;
    private boolean naviNight;
    private boolean reCalculateRouteForYaw = true;
    private boolean reCalculateRouteForTrafficJam;
    private boolean trafficInfoUpdateEnabled = true;
    private boolean screenAlwaysBright = true;
    private int naviViewTopic;
    private boolean cameraInfoUpdateEnabled = true;
    private boolean monitorCameraEnabled = true;
    private boolean compassEnabled = true;
    private boolean trafficBarEnabled = true;
    private boolean trafficLine = true;
    private int leaderLineColor = -1;
    private boolean layoutVisible = true;
    private Bitmap startPointBitmap;
    private Bitmap endPointBitmap;
    private Bitmap wayPointBitmap;
    private Bitmap carBitmap;
    private RouteOverlayOptions routeOverlayOptions;

    public boolean isSettingMenuEnabled() {
        return settingMenuEnabled;
    }

    public void setSettingMenuEnabled(boolean enabled) {
        this.settingMenuEnabled = enabled;
    }

    public boolean isNaviNight() {
        return naviNight;
    }

    public void setNaviNight(boolean night) {
        this.naviNight = night;
    }

    public boolean isReCalculateRouteForYaw() {
        return reCalculateRouteForYaw;
    }

    public void setReCalculateRouteForYaw(boolean enabled) {
        this.reCalculateRouteForYaw = enabled;
    }

    public boolean isReCalculateRouteForTrafficJam() {
        return reCalculateRouteForTrafficJam;
    }

    public void setReCalculateRouteForTrafficJam(boolean enabled) {
        this.reCalculateRouteForTrafficJam = enabled;
    }

    public boolean isTrafficInfoUpdateEnabled() {
        return trafficInfoUpdateEnabled;
    }

    public void setTrafficInfoUpdateEnabled(boolean enabled) {
        this.trafficInfoUpdateEnabled = enabled;
    }

    public boolean isScreenAlwaysBright() {
        return screenAlwaysBright;
    }

    public void setScreenAlwaysBright(boolean bright) {
        this.screenAlwaysBright = bright;
    }

    public int getNaviViewTopic() {
        return naviViewTopic;
    }

    public void setNaviViewTopic(int topic) {
        this.naviViewTopic = topic;
    }

    public boolean isCameraInfoUpdateEnabled() {
        return cameraInfoUpdateEnabled;
    }

    public void setCameraInfoUpdateEnabled(boolean enabled) {
        this.cameraInfoUpdateEnabled = enabled;
    }

    public boolean isMonitorCameraEnabled() {
        return monitorCameraEnabled;
    }

    public void setMonitorCameraEnabled(boolean enabled) {
        this.monitorCameraEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setCompassEnabled(boolean enabled) {
        this.compassEnabled = enabled;
    }

    public boolean isTrafficBarEnabled() {
        return trafficBarEnabled;
    }

    public void setTrafficBarEnabled(boolean enabled) {
        this.trafficBarEnabled = enabled;
    }

    public boolean isTrafficLine() {
        return trafficLine;
    }

    public void setTrafficLine(boolean enabled) {
        this.trafficLine = enabled;
    }

    /** Colour of the line from the car to the destination; -1 when off. */
    public int getLeaderLineColor() {
        return leaderLineColor;
    }

    public void setLeaderLineEnabled(int color) {
        this.leaderLineColor = color;
    }

    public boolean isLayoutVisible() {
        return layoutVisible;
    }

    public void setLayoutVisible(boolean visible) {
        this.layoutVisible = visible;
    }

    public Bitmap getStartPointBitmap() {
        return startPointBitmap;
    }

    public void setStartPointBitmap(Bitmap bitmap) {
        this.startPointBitmap = bitmap;
    }

    public Bitmap getEndPointBitmap() {
        return endPointBitmap;
    }

    public void setEndPointBitmap(Bitmap bitmap) {
        this.endPointBitmap = bitmap;
    }

    public Bitmap getWayPointBitmap() {
        return wayPointBitmap;
    }

    public void setWayPointBitmap(Bitmap bitmap) {
        this.wayPointBitmap = bitmap;
    }

    public Bitmap getCarBitmap() {
        return carBitmap;
    }

    public void setCarBitmap(Bitmap bitmap) {
        this.carBitmap = bitmap;
    }

    public RouteOverlayOptions getRouteOverlayOptions() {
        return routeOverlayOptions;
    }

    public void setRouteOverlayOptions(RouteOverlayOptions options) {
        this.routeOverlayOptions = options;
    }
}
