package com.meizu.hybrid.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

/**
 * Turns a non-web URL (intent:, market:, tel:, app schemes) into an Intent that some activity
 * can handle, or null when none can.
 */
public class IntentResolver {

    public static Intent resolveIntent(Activity activity, String url) {
        if (activity == null || url == null) {
            return null;
        }
        Intent intent;
        try {
            if (url.startsWith("intent:")) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
        } catch (URISyntaxException e) {
            Logger.warn("IntentResolver", "bad url " + url);
            return null;
        }
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return null;
        }
        return intent;
    }
}
