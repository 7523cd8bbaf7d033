package com.meizu.hybrid.util;

import android.app.Activity;
import android.os.Build;

/**
 * System build name and the host app's version code, appended to the WebView user agent.
 */
public class FlymeInfo {

    public static String getFlymeVersion(Activity activity) {
        return Build.DISPLAY == null ? "" : Build.DISPLAY;
    }

    public static int getVersionCode(Activity activity) {
        return SystemInfo.getVersionCode(activity);
    }
}
