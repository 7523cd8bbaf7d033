package com.meizu.net.routelibrary.callback;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the travel mode the user last chose on the route page (stored in preferences) and
 * proposes a mode for a trip of a given length.
 */
public class RouteModeManager {
    private static final String PREFS = "route_mode";
    private static final String KEY_MODE = "mode";
    /**
     * Trips shorter than this (metres, straight line) are proposed on foot.
     */
    private static final float WALK_DISTANCE = 1000f;

    private static RouteModeManager instance;
    private final SharedPreferences prefs;

    public static synchronized RouteModeManager getInstance(Context context) {
        if (instance == null) {
            instance = new RouteModeManager(context.getApplicationContext());
        }
        return instance;
    }

    private RouteModeManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The last chosen mode; bus when none was chosen yet.
     */
    public RouteContract.RouteMode getRouteMode() {
        String name = prefs.getString(KEY_MODE, RouteContract.RouteMode.bus.name());
        try {
            return RouteContract.RouteMode.valueOf(name);
        } catch (IllegalArgumentException e) {
            return RouteContract.RouteMode.bus;
        }
    }

    public void setRouteMode(RouteContract.RouteMode mode) {
        if (mode != null) {
            prefs.edit().putString(KEY_MODE, mode.name()).apply();
        }
    }

    /**
     * Walking for short trips; otherwise the last chosen mode, except that walking is not
     * proposed for longer trips (bus instead).
     */
    public RouteContract.RouteMode getRouteModeByDistance(float distance) {
        if (distance < WALK_DISTANCE) {
            return RouteContract.RouteMode.walk;
        }
        RouteContract.RouteMode mode = getRouteMode();
        return mode == RouteContract.RouteMode.walk ? RouteContract.RouteMode.bus : mode;
    }
}
