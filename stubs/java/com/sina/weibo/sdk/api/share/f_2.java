// Stand-in for the micro-blog share SDK's share API. No micro-blog client or server exists here:
// a share request is carried out by this stand-in itself. Without a token it first signs the user
// in (the authorization listener gets a fresh token), then it posts the message: it is recorded in
// posted() and answered like the client answers, with an intent of action
// ACTION_SDK_REQ_ACTIVITY sent to the app (error code 0 when the message has text or an image, 1
// "cancelled" when it is empty), which the app hands to a(Intent, handler).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class f_2 {
    public static final String ACTION_SDK_REQ_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
    static final String EXTRA_ERRSTR = "_weibo_resp_errstr";
    static final String EXTRA_TRANSACTION = "_weibo_transaction";
    /** A token handed out here is valid for this long. */
    static final long TOKEN_LIFETIME_S = 30L * 24 * 3600;

    private static final List<String> posted = Collections.synchronizedList(new ArrayList<String>());

    private final Context context;
    private final String appKey;
    private boolean registered;

    f_2(Context context, String appKey) {
        this.context = context.getApplicationContext();
        this.appKey = appKey;
    }

    /** Whether the micro-blog client app is installed. */
    public boolean a() {
        try {
            context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Registers the app key; true once registered. */
    public boolean b() {
        registered = !TextUtils.isEmpty(appKey);
        return registered;
    }

    /** Sends a share request; false when it could not be sent at all. */
    public boolean a(final Activity activity, b_2 request, com.sina.weibo.sdk.a.a_2 authInfo, String token,
                     final com.sina.weibo.sdk.a.c_2 authListener) {
        if (!registered || activity == null || !(request instanceof i_2)) {
            return false;
        }
        Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(token)) {
            final Bundle values = new Bundle();
            values.putString("uid", String.valueOf(1000000000L + new Random().nextInt(900000000)));
            values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
            values.putString("refresh_token", UUID.randomUUID().toString().replace("-", ""));
            values.putString("expires_in", String.valueOf(TOKEN_LIFETIME_S));
            if (authListener != null) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        authListener.a(values);
                    }
                });
            }
        }
        com.sina.weibo.sdk.api.b_2 message = ((i_2) request).c;
        String text = message == null || message.a == null ? null : message.a.g;
        String image = message == null || message.b == null ? null : message.b.h;
        int code;
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(image)) {
            code = 1;
        } else {
            posted.add("text=" + (text == null ? "" : text) + " image=" + (image == null ? "" : image));
            code = 0;
        }
        final Intent answer = new Intent(ACTION_SDK_REQ_ACTIVITY);
        answer.setPackage(activity.getPackageName());
        answer.putExtra(EXTRA_ERRCODE, code);
        answer.putExtra(EXTRA_ERRSTR, code == 0 ? "" : "nothing to share");
        answer.putExtra(EXTRA_TRANSACTION, request.a);
        if (answer.resolveActivity(activity.getPackageManager()) != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(answer);
                }
            });
        }
        return true;
    }

    /** Reads the answer intent of a share request and hands it to the handler. */
    public boolean a(Intent intent, e_2.a_2 handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERRCODE)) {
            return false;
        }
        c_2 response = new c_2();
        response.b = intent.getIntExtra(EXTRA_ERRCODE, 2);
        response.c = intent.getStringExtra(EXTRA_ERRSTR);
        response.a = intent.getStringExtra(EXTRA_TRANSACTION);
        handler.a(response);
        return true;
    }

    /** The messages posted so far, oldest first. */
    public static List<String> posted() {
        synchronized (posted) {
            return new ArrayList<String>(posted);
        }
    }
}
