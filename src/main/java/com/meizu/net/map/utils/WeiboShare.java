/*
 * Posts text and an optional image to Weibo from a background task. The singleton needs
 * setAppContext before any share, and a live Activity from setActivity, since sending is skipped
 * without one. shareToWeibo builds the message off the main thread and calls sendMultiMessage,
 * which runs initSdk, loads a cached access token through WeiboTokenStore and passes the request,
 * auth object, token and listener to the static weiboApi; a false result reaches notifyShareFailed
 * on the main thread.
 */
package com.meizu.net.map.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;

import java.io.File;

public class WeiboShare implements com.sina.weibo.sdk.api.share.e_2.a_2 {
    private static WeiboShare instance;
    private static Context appContext;
    private static com.sina.weibo.sdk.api.share.f_2 weiboApi;
    private Activity activity; // base activity
    /**
     * Set in initSdk from weiboApi.b(); while it stays false, each initSdk call tries again.
     */
    private boolean initialized = false;
    private com.sina.weibo.sdk.a.c_2 authListener;
    private com.sina.weibo.sdk.a.a_2 weiboAuth;

    private com.sina.weibo.sdk.a.b_2 accessToken;

    private boolean[] sending = new boolean[1];

    private WeiboShare() {
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static synchronized WeiboShare getInstance() {
        if (instance == null) {
            instance = new WeiboShare();
        }

        return instance;
    }

    public synchronized void initSdk() {
        if (!initialized) {
            // create sina weibo api instance
            if (weiboApi == null) {
                // weiboApi is static and created once from appContext, so appContext must already
                // be set here.
                weiboApi = com.sina.weibo.sdk.api.share.m.a(appContext, "WEIBO_APP_KEY");
            }

            initialized = weiboApi.b();
        }

    }

    public void setActivity(Activity ctx) {
        this.activity = ctx;
    }

    /**
     * The send runs in doInBackground; onPostExecute then passes the boolean result to onSent on
     * the main thread.
     */
    public void shareToWeibo(final String text, final String imagePath) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return sendInBackground(params);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // handle result code
                onSent(result);
            }

            protected Boolean sendInBackground(Void... params) {
                com.sina.weibo.sdk.api.b_2 weiboMessage = new com.sina.weibo.sdk.api.b_2();

                // Image and text are each added only when present, so a message may carry either,
                // both or neither.
                ImageObject imageObject = createImageObject(imagePath);

                if (imageObject != null) {
                    weiboMessage.b = imageObject;
                }

                if (!TextUtils.isEmpty(text)) {
                    weiboMessage.a = createTextObject(text);
                }

                com.sina.weibo.sdk.api.share.i_2 request = new com.sina.weibo.sdk.api.share.i_2();
                request.a = String.valueOf(System.currentTimeMillis());
                request.c = weiboMessage;

                boolean result = sendMultiMessage(request);

                return result;
            }

            // error holds the boolean from sendInBackground; a false value calls
            // notifyShareFailed.
            protected void onSent(Boolean error) {
                super.onPostExecute(error);

                if (!error) {
                    notifyShareFailed();
                }
            }
        }.execute();
    }

    /**
     * Nothing is sent, and false is returned, unless an activity is set and not finishing; initSdk
     * runs first so weiboApi exists.
     */
    private boolean sendMultiMessage(com.sina.weibo.sdk.api.share.b_2 request) {
        initSdk();

        boolean result = false;

        if (activity != null && !activity.isFinishing()) {
            if (weiboAuth == null) {
                weiboAuth = new com.sina.weibo.sdk.a.a_2(appContext, "WEIBO_APP_KEY", "http://www.mapvendor.example",
                                          "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            }

            // The stored token is loaded once and cached; with none, an empty token string is
            // passed.
            if (accessToken == null) {
                accessToken = WeiboTokenStore.loadToken(appContext);
            }

            String token = "";

            if (accessToken != null) {
                token = accessToken.b();
            }

            if (authListener == null) {
                // Built once; its Bundle callback replaces accessToken and saves it through
                // WeiboTokenStore, so later sends reuse it.
                authListener = new com.sina.weibo.sdk.a.c_2() {
                    @Override
                    public void a(com.sina.weibo.sdk.b.b_2 e) {
                        if (isActivityAvailable()) {
                        }

                        Logger.debug("ShareWeiboUtil", "onWeiboException e = " + e);
                    }

                    @Override
                    public void a(Bundle values) {
                        accessToken = com.sina.weibo.sdk.a.b_2.a(values);
                        WeiboTokenStore.saveToken(appContext, accessToken);
                        Logger.debug("ShareWeiboUtil", "onAuthorizeComplete");
                    }

                    @Override
                    public void a() {
                        if (isActivityAvailable()) {
                        }

                        Logger.debug("ShareWeiboUtil", "onCancel");
                    }
                };
            }

            result = weiboApi.a(activity, request, weiboAuth, token, authListener);
        }

        return result;
    }

    private TextObject createTextObject(String text) {
        TextObject textObject = new TextObject();
        textObject.g = text;

        return textObject;
    }

    private ImageObject createImageObject(String imagePath) {
        ImageObject obj = null;

        // Images are attached only for paths of at most 512 chars naming an existing file of 1
        // byte to 10 MiB (10,485,760 bytes); otherwise null is returned and the message goes
        // without an image.
        if (imagePath != null && imagePath.length() <= 512) {
            Logger.debug("VeinsShare", "imagePath = " + imagePath);

            File file = new File(imagePath);
            Logger.debug("VeinsShare", "file.length() = " + file.length());

            if (file.exists() && file.length() > 0 && file.length() <= 1024 * 1024 * 10) {
                obj = new ImageObject();
                obj.h = imagePath;
            }
        }

        return obj;
    }

    public com.sina.weibo.sdk.api.share.f_2 getWeiboApi() {
        return weiboApi;
    }

    public void notifyShareFailed() {
        if (isActivityAvailable()) {
        }
    }

    private boolean isActivityAvailable() {
        // True only while the activity exists, is not finishing and its decor view is shown.
        return (this.activity != null && !this.activity.isFinishing() && this.activity.getWindow()
                .getDecorView().isShown());
    }

    @Override
    public void a(com.sina.weibo.sdk.api.share.c_2 baseResp) {
        switch (baseResp.b) {
        case 1:

            if (!weiboApi.a()) {
                break;
            }

        default:

            if (isActivityAvailable()) {
            }

            break;
        }
    }
}
