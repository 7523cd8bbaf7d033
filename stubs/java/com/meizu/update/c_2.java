// Stand-in for the vendor app-update SDK's push registration hook: once the app has a push id, the
// update service is told to send update notices to it. Here the id is kept with the update
// state, so it can be seen which push id update notices go to.
package com.meizu.update;

import android.content.Context;

import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.update.check.UpdateChecker;

public class c_2 {

    public static void a(Context context) {
        String pushId = PushManager.getPushId(context);
        if (pushId != null) {
            context.getApplicationContext().getSharedPreferences(UpdateChecker.PREFS, Context.MODE_PRIVATE).edit()
                    .putString("push_id", pushId).commit();
        }
    }
}
