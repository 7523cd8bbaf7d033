package com.meizu.net.pedometerprovider.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * Checks around the companion pedometer app: whether the device counts steps, whether the app is
 * installed and enabled, and opening it. The installed/enabled state is cached until
 * notifyPackageChanged is called (after an install or a package broadcast).
 */
public class DeviceFeatureUtils {
    public static final String PEDOMETER_PACKAGE = "com.meizu.net.pedometer";

    private static Boolean installedCache;
    private static Boolean enabledCache;

    public static boolean hasStepSensor(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sm != null && sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null;
    }

    public static synchronized boolean isPedometerInstalled(Context context) {
        if (installedCache == null) {
            installedCache = getAppInfo(context) != null;
        }
        return installedCache;
    }

    public static synchronized boolean isPedometerEnabled(Context context) {
        if (enabledCache == null) {
            ApplicationInfo info = getAppInfo(context);
            enabledCache = info != null && info.enabled;
        }
        return enabledCache;
    }

    /** The step feature exists on this device: it has a step counter. */
    public static boolean isFeatureSupported(Context context) {
        return hasStepSensor(context);
    }

    /** The step feature can be used: the pedometer app is installed and enabled. */
    public static boolean isFeatureEnabled(Context context) {
        return isPedometerEnabled(context);
    }

    /** Step counts can be shown: the device counts steps and the pedometer app is usable. */
    public static boolean isSupported(Context context) {
        return isFeatureSupported(context) && isFeatureEnabled(context);
    }

    /**
     * Opens the pedometer app; with an action, the app's activity for that action, else its
     * launcher activity. Does nothing when it cannot be opened.
     */
    public static void openPedometer(Context context, String action) {
        Intent intent;
        if (action != null) {
            intent = new Intent(action);
            intent.setPackage(PEDOMETER_PACKAGE);
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(PEDOMETER_PACKAGE);
        }
        if (intent == null || intent.resolveActivity(context.getPackageManager()) == null) {
            return;
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Forgets the cached install state of the given package (null: the pedometer app), so the
     * next check asks the package manager again.
     */
    public static synchronized void notifyPackageChanged(Context context, String packageName) {
        if (packageName == null || PEDOMETER_PACKAGE.equals(packageName)) {
            installedCache = null;
            enabledCache = null;
        }
    }

    private static ApplicationInfo getAppInfo(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(PEDOMETER_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
