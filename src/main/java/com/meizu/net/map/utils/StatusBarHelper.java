package com.meizu.net.map.utils;

import android.app.Activity;
import android.view.View;

/**
 * Status bar look of an activity.
 */
public class StatusBarHelper {

    private StatusBarHelper() {
    }

    /**
     * With darkIcons the status bar shows dark icons for a light page; otherwise light icons for a
     * dark page.
     */
    public static void setStatusBarMode(Activity activity, boolean darkIcons) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
