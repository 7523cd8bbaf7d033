package com.meizu.net.pedometerprovider.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meizu.net.map.MapApplication;
import com.meizu.statsapp.UsageStatsProxy;

import java.util.HashMap;

/**
 * Reports named user actions (entering navigation or AR, adding home/company, sharing, ...) to the
 * usage statistics service, and the intent the app was entered with.
 */
public class EventTracker {

    public static void track(String event) {
        report(MapApplication.getAppContext(), event, new HashMap<String, String>());
    }

    public static void trackEvent(String event) {
        track(event);
    }

    public static void onEvent(String event) {
        track(event);
    }

    /**
     * Reports "enter_intent" with the action, scheme and calling package of the entry intent.
     */
    public static void trackIntent(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(intent.getAction())) {
            map.put("action", intent.getAction());
        }
        if (!TextUtils.isEmpty(intent.getScheme())) {
            map.put("scheme", intent.getScheme());
        }
        if (!TextUtils.isEmpty(intent.getPackage())) {
            map.put("package", intent.getPackage());
        }
        report(context, "enter_intent", map);
    }

    private static void report(Context context, String event, HashMap<String, String> map) {
        if (context == null || TextUtils.isEmpty(event)) {
            return;
        }
        UsageStatsProxy proxy = UsageStatsProxy.getOnlineInstance(context, false);
        if (proxy != null) {
            proxy.onEvent(event, null, map);
        }
    }
}
