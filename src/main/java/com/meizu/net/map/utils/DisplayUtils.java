/*
 * Caches display metrics for an application context that init stores once. init must run before
 * refreshMetrics, getDisplay or dpToPx, since they read appContext. The screen-size getters return
 * 0 until refreshMetrics has filled the cache.
 */
package com.meizu.net.map.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {
    private static Context appContext;

    public static void init(Context context){
        appContext = context;
    }

    private static DisplayMetrics metrics;

    public static void refreshMetrics() {
        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        Logger.info("DisplayUtil", "initDisplayDm | dm=" + metrics.toString());
    }

    public static Display getDisplay(){
        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
       return wm.getDefaultDisplay();
    }

    public static DisplayMetrics getMetrics(){
       return metrics;
    }

    public static int getScreenWidth() {
        return getMetrics() != null ? metrics.widthPixels : 0;
    }

    public static int getScreenHeight() {
        return getMetrics() != null ? metrics.heightPixels : 0;
    }
    /**
     * Rounds half up using the live resource density, not the cached metrics: 3dp at density 1.5
     * gives 4.5 + 0.5 = 5.
     */
    public static int dpToPx(float dp) {
        float density = appContext.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
