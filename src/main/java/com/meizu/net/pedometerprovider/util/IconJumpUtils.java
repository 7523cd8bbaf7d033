package com.meizu.net.pedometerprovider.util;

import android.content.Context;

/**
 * Opens the jump content of an icon or coupon; see PedometerLauncher.launch(Context, String, String).
 */
public class IconJumpUtils {

    public static void jump(Context context, String packageName, String link) {
        PedometerLauncher.launch(context, packageName, link);
    }
}
