// Stand-in for the vendor app-update SDK's activity lifecycle hook: onStart/onStop of the app's
// activities tell it which activity is on screen, so an update announced by push can be shown
// there at once.
package com.meizu.update.c;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class b_2 {
    private static WeakReference<Activity> foreground;

    /** The activity has started. */
    public static void a(Activity activity) {
        foreground = new WeakReference<Activity>(activity);
    }

    /** The activity has stopped. */
    public static void b(Activity activity) {
        if (foreground != null && foreground.get() == activity) {
            foreground = null;
        }
    }

    static Activity foreground() {
        return foreground == null ? null : foreground.get();
    }
}
