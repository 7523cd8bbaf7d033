package com.meizu.net.map.utils;

import com.meizu.net.map.MapApplication;
import com.meizu.net.map.PermissionActivity;

/**
 * Whether the user still has to grant the app's permission prompt (see PermissionActivity).
 */
public class PermissionChecker {

    private PermissionChecker() {
    }

    public static boolean needPermission() {
        return !PermissionActivity.isPermissionGranted(MapApplication.getAppContext());
    }
}
