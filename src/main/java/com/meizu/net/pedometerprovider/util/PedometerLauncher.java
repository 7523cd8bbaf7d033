package com.meizu.net.pedometerprovider.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meizu.net.map.WebActivity;

/**
 * Opens jump content from icons, coupons and promotion pages. A web address opens in the app's
 * WebActivity (extras "web_url", "web_title", "window_type"); any other link with a scheme goes
 * to the activity that handles it; plain text is searched as a keyword in the map.
 */
public class PedometerLauncher {

    /**
     * Opens a web page in WebActivity. windowType 0 shows the title bar with the title, 1 hides
     * the action bar, 2 is full screen.
     */
    public static void launch(Context context, String url, String title, int windowType) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("web_title", title);
        intent.putExtra("window_type", windowType);
        start(context, intent);
    }

    /**
     * Opens a link: a web address in WebActivity, another scheme in the app that handles it
     * (restricted to packageName when given), anything else as a map keyword search.
     */
    public static void launch(Context context, String packageName, String link) {
        if (context == null || TextUtils.isEmpty(link)) {
            return;
        }
        Uri uri = Uri.parse(link.trim());
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            if (packageName == null) {
                launch(context, link.trim(), null, 0);
                return;
            }
        } else if (TextUtils.isEmpty(scheme)) {
            searchKeyword(context, packageName, link);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            start(context, intent);
        }
    }

    /**
     * Searches the keyword in the map (packageName null: this app) through a "geo:0,0?q=" intent,
     * which the map's main activity turns into a keyword search.
     */
    public static void searchKeyword(Context context, String packageName, String keyword) {
        if (context == null || TextUtils.isEmpty(keyword)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(keyword)));
        intent.setPackage(packageName != null ? packageName : context.getPackageName());
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
