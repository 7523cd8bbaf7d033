// Part of the navigation engine stand-in: how the engine tells its own views (navigation view,
// head-up display) about the current route and the car's progress along it.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

interface NaviStateObserver {

    /** The route to show changed (null when there is none). */
    void onPathChanged(AMapNaviPath path);

    /** The car moved during guidance. */
    void onCarMoved(NaviLatLng position, float bearing, NaviInfo info);

    /** Guidance stopped or ended. */
    void onNaviStopped();
}
