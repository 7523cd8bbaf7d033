package com.meizu.net.map.utils;

import android.util.Log;

/**
 * Static logging facade over android.util.Log. Debug, info and plain log output is written only
 * while logging is enabled (the hidden log switch in the settings turns it on); warnings and
 * errors are always written.
 */
public class Logger {
    public static final String TAG = "MapApp";

    private static volatile boolean enabled = false;

    private Logger() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag(tag), text(msg));
        }
    }

    public static void debug(String msg) {
        d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debugWithTag(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag(tag), text(msg));
        }
    }

    public static void info(String msg) {
        i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String msg) {
        d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void logTagged(String tag, String msg) {
        d(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        d(tag, msg);
    }

    public static void print(String msg) {
        if (enabled) {
            Log.v(TAG, text(msg));
        }
    }

    /**
     * Logs the message together with the stack of the calling thread.
     */
    public static void trace(String msg) {
        if (enabled) {
            Log.d(TAG, text(msg), new Throwable("trace"));
        }
    }

    public static void warn(String msg) {
        Log.w(TAG, text(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag(tag), text(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), text(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    private static String tag(String tag) {
        return tag == null ? TAG : tag;
    }

    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }
}
