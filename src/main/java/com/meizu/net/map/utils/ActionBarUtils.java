package com.meizu.net.map.utils;

import android.support.v7.app.ActionBar;

/**
 * Common look of the action bars: flat, since their backgrounds draw their own bottom divider.
 */
public class ActionBarUtils {

    private ActionBarUtils() {
    }

    public static void apply(ActionBar bar) {
        if (bar != null) {
            bar.setElevation(0);
        }
    }
}
