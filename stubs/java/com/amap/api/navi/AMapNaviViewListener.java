// Stand-in for the navigation SDK's view listener: what the navigation view reports (loaded,
// back/cancel, settings, map lock and map mode changes, taps on its own panels).
package com.amap.api.navi;

public interface AMapNaviViewListener {

    void onNaviViewLoaded();

    /** Back/exit was tapped in the view; return true when handled, false to cancel navigation. */
    boolean onNaviBackClick();

    void onNaviCancel();

    void onNaviSetting();

    /** true when the map follows the car again, false when the user moved it. */
    void onLockMap(boolean isLock);

    /** 0: following the car, 1: the user is browsing the map, 2: whole-route overview. */
    void onNaviMapMode(int mode);

    void onNaviTurnClick();

    void onNextRoadClick();

    void onScanViewButtonClick();
}
