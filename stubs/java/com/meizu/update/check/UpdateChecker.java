// Stand-in for the vendor app-update SDK's checker. There is no update server: the newest known
// version is the one last announced by an update push (kept in the app's shared preferences by
// com.meizu.update.c.c_2) or, failing that, the one named by the system properties
// update.latestVersionCode / update.latestVersionName / update.latestDesc. With neither, the
// answer is "no update". Results are delivered on the main looper.
package com.meizu.update.check;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.meizu.update.UpdateInfo;

public class UpdateChecker {

    public static final String PREFS = "update_sdk_stand_in";
    public static final String KEY_VERSION_CODE = "latest_version_code";
    public static final String KEY_VERSION_NAME = "latest_version_name";
    public static final String KEY_DESC = "latest_desc";

    public static void checkUpdate(Context context, final CheckListener listener) {
        final Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int current;
                try {
                    current = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    listener.onCheckFinished(CheckListener.CODE_FAIL, null);
                    return;
                }
                UpdateInfo info = latestKnown(app);
                info.mExistsUpdate = info.mVersionCode > current;
                listener.onCheckFinished(CheckListener.CODE_SUCCESS, info);
            }
        });
    }

    /** Shows the new version's name and notes; nothing when the info holds no update. */
    public static void showUpdateInfo(Activity activity, UpdateInfo info) {
        if (activity == null || activity.isFinishing() || info == null || !info.mExistsUpdate) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(info.mVersionName)
                .setMessage(info.mVersionDesc)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private static UpdateInfo latestKnown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        UpdateInfo info = new UpdateInfo();
        if (prefs.contains(KEY_VERSION_CODE)) {
            info.mVersionCode = prefs.getInt(KEY_VERSION_CODE, 0);
            info.mVersionName = prefs.getString(KEY_VERSION_NAME, String.valueOf(info.mVersionCode));
            info.mVersionDesc = prefs.getString(KEY_DESC, "");
        } else {
            info.mVersionCode = Integer.getInteger("update.latestVersionCode", 0);
            info.mVersionName = System.getProperty("update.latestVersionName", String.valueOf(info.mVersionCode));
            info.mVersionDesc = System.getProperty("update.latestDesc", "");
        }
        return info;
    }
}
