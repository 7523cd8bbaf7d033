package com.meizu.hybrid.util;

import android.app.Activity;
import android.util.Log;

/**
 * Log facade of the hybrid bridge. The Activity form tags the line with the activity's class name.
 */
public class Logger {
    private static final String DEFAULT_TAG = "Hybrid";

    public static void debug(Activity activity, String msg) {
        debug(activity == null ? DEFAULT_TAG : activity.getClass().getSimpleName(), msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
