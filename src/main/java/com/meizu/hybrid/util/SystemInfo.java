/*
 * Reads the host app's PackageInfo and exposes its version name and code, falling back to "" and 0
 * when it cannot be read.
 */
package com.meizu.hybrid.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version name and code of the host app, appended to the WebView user agent.
 */
public class SystemInfo {

    public static String getVersionName(Activity activity) {
        PackageInfo info = getPackageInfo(activity);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Activity activity) {
        PackageInfo info = getPackageInfo(activity);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Returns null for a null activity or when the package manager reports its own package as not
     * found; both getters check for that null.
     */
    static PackageInfo getPackageInfo(Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
