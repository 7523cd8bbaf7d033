// Stand-in for the vendor app-update SDK's push hook. A push message of the form
// {"type":"update","versionCode":N,"versionName":"...","desc":"..."} announces a new version:
// it is kept as the newest known version (what UpdateChecker answers from) and, when an activity
// of the app is on screen, shown there. Any other message is not the SDK's and is left alone.
package com.meizu.update.c;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meizu.update.UpdateInfo;
import com.meizu.update.check.UpdateChecker;

import org.json.JSONException;
import org.json.JSONObject;

public class c_2 {

    /** Returns true when the message was an update notice and has been handled. */
    public static boolean a(Context context, String message) {
        if (message == null) {
            return false;
        }
        final UpdateInfo info = new UpdateInfo();
        try {
            JSONObject json = new JSONObject(message);
            if (!"update".equals(json.optString("type"))) {
                return false;
            }
            info.mVersionCode = json.getInt("versionCode");
            info.mVersionName = json.optString("versionName", String.valueOf(info.mVersionCode));
            info.mVersionDesc = json.optString("desc", "");
        } catch (JSONException e) {
            return false;
        }
        context.getApplicationContext().getSharedPreferences(UpdateChecker.PREFS, Context.MODE_PRIVATE).edit()
                .putInt(UpdateChecker.KEY_VERSION_CODE, info.mVersionCode)
                .putString(UpdateChecker.KEY_VERSION_NAME, info.mVersionName)
                .putString(UpdateChecker.KEY_DESC, info.mVersionDesc)
                .commit();
        final Activity shown = b_2.foreground();
        if (shown != null) {
            try {
                int current = shown.getPackageManager().getPackageInfo(shown.getPackageName(), 0).versionCode;
                info.mExistsUpdate = info.mVersionCode > current;
            } catch (Exception e) {
                info.mExistsUpdate = false;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    UpdateChecker.showUpdateInfo(shown, info);
                }
            });
        }
        return true;
    }
}
