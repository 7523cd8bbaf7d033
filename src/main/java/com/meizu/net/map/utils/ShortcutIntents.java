/*
 * Builds launcher broadcasts: each wraps a VIEW intent for the shortcut's URI, aimed at
 * MainMapActivity, with a label and icon taken from resources. The caller sends the returned
 * intent; nothing here broadcasts it.
 */
package com.meizu.net.map.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meizu.net.map.MainMapActivity;
import com.meizu.net.map.R;

/**
 * Launcher shortcuts to the home and company routes. A shortcut opens
 * SCHEME://HOST_HOME or SCHEME://HOST_COMPANY in MainMapActivity.
 */
public class ShortcutIntents {
    public static final String SCHEME = "map_shortcut";
    public static final String HOST_HOME = "home";
    public static final String HOST_COMPANY = "company";

    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    private ShortcutIntents() {
    }

    /**
     * The broadcast that asks the launcher to add the "home" shortcut.
     */
    public static Intent createHomeShortcutIntent(Context context) {
        return createShortcutIntent(context, HOST_HOME, R.string.common_address_home, R.drawable.home);
    }

    public static Intent createCompanyShortcutIntent(Context context) {
        return createShortcutIntent(context, HOST_COMPANY, R.string.common_address_company, R.drawable.company);
    }

    private static Intent createShortcutIntent(Context context, String host, int nameId, int iconId) {
        Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse(SCHEME + "://" + host));
        // setClass makes the intent explicit, so the shortcut opens MainMapActivity directly
        // rather than through intent resolution of the map_shortcut scheme.
        target.setClass(context.getApplicationContext(), MainMapActivity.class);
        // NEW_TASK is needed because the launcher starts the intent from outside the app's tasks;
        // CLEAR_TOP closes activities above an existing MainMapActivity instead of stacking
        // another.
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(nameId));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, iconId));
        // Asks the launcher not to add a second shortcut when one with this name exists.
        shortcut.putExtra("duplicate", false);
        return shortcut;
    }
}
