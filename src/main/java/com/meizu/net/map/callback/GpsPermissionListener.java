package com.meizu.net.map.callback;

/**
 * Answer of the "turn on GPS" dialog: whether "never ask again" was ticked, and whether the user
 * chose to open the location settings.
 */
public interface GpsPermissionListener {

    void onPermissionResult(boolean neverShow, boolean openGps);
}
