// Stand-in for the vendor push SDK's registration entry point. There is no push server here: the
// device itself hands out the push id. register() makes an id once per app (kept in the app's
// shared preferences, so it survives restarts) and answers with the same REGISTER.FEEDBACK
// broadcast the push service sends, which the app's MzPushMessageReceiver turns into
// onRegister/onRegisterStatus.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    static final String PREFS = "push_sdk_stand_in";
    static final String KEY_PUSH_ID = "push_id";
    static final String KEY_APP_ID = "app_id";

    /** The push id this app registered with, or null before the first register(). */
    public static String getPushId(Context context) {
        return prefs(context).getString(KEY_PUSH_ID, null);
    }

    /**
     * Registers the app: keeps the app id, makes the push id on first use and sends the feedback
     * broadcast to the app's own package.
     */
    public static void register(Context context, String appId, String appKey) {
        SharedPreferences prefs = prefs(context);
        String pushId = prefs.getString(KEY_PUSH_ID, null);
        if (pushId == null) {
            pushId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_PUSH_ID, pushId).putString(KEY_APP_ID, appId).commit();
        }
        Intent feedback = new Intent(MzPushMessageReceiver.ACTION_REGISTER_FEEDBACK);
        feedback.setPackage(context.getPackageName());
        feedback.putExtra(MzPushMessageReceiver.EXTRA_METHOD, MzPushMessageReceiver.METHOD_REGISTER_STATUS);
        feedback.putExtra(MzPushMessageReceiver.EXTRA_PUSH_ID, pushId);
        context.sendBroadcast(feedback);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
