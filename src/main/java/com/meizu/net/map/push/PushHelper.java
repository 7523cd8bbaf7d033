/*
 * Registers with the push service only when no push id is stored yet, reading the app id and app
 * key from string resources.
 */
package com.meizu.net.map.push;

import android.content.Context;

import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.net.map.R;

public class PushHelper {
    public static void ensureRegistered(Context context) {
        String pushId = PushManager.getPushId(context);
        // Any non-null id skips registration, so calling this on every start registers only while
        // no id exists.
        if (pushId == null) {
            String pushPlatformAppId = context.getString(R.string.push_platform_app_id);
            String pushPlatformAppKey = context.getString(R.string.push_platform_app_key);
            PushManager.register(context, pushPlatformAppId, pushPlatformAppKey);
        }
    }
}
