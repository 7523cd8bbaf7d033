/*
 * Connects one Activity screen to the account manager: attach adds a state listener, restores the
 * cached session and starts tracking account changes, and detach undoes these and resets the
 * singleton. startLogin answers at once when logged in; otherwise it starts at most one login, and
 * readiness arrives later through the state listener.
 */
package com.meizu.net.map.service.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.meizu.net.map.utils.SizeVariant;

public class LoginHelper {
    private Context context;
    private boolean loginInProgress = false;
    private ReadyCallback readyCallback;
    /**
     * Calls ReadyCallback on every login-state change, logout included, not only on a successful
     * login.
     */
    private FlymeAccountManager.LoginStateListener loginStateListener = new FlymeAccountManager.LoginStateListener() {

        @Override
        public void onStateChanged(boolean loggedIn) {
            readyCallback.onReady();
        }
    };

    public LoginHelper(Context context, ReadyCallback readyCallback) {
        this.context = context;
        this.readyCallback = readyCallback;
    }

    public interface ReadyCallback {
        void onReady();
    }

    public void startLogin() {
        if (FlymeAccountManager.getInstance().isLoggedIn()) {
            readyCallback.onReady();
        } else {
            // Blocks overlapping login requests; both callback branches clear the flag again.
            if(loginInProgress) return;
            loginInProgress = true;
            // The stored context must be an Activity implementing AccountCallback, or the cast
            // fails or login reports failure.
            FlymeAccountManager.getInstance().login((Activity) context, new TokenFetcher.TokenCallback() {
                @Override
                public void onSuccess2(FlymeAccountManager.UserInfo userInfo) {
                    loginInProgress = false;
                }

                @Override
                public void onFailure(String s) {
                    loginInProgress = false;
                }
            });
        }
    }

    public void attach(Activity context){
        //监听登录状态变化
        FlymeAccountManager.getInstance().addListener(loginStateListener);
        //从缓存恢复用户信息
        FlymeAccountManager.getInstance().restoreUserInfo();
        //注册帐号切换监听
        FlymeAccountManager.getInstance().registerAccountListener(context);
    }

    public void detach(){
        if (loginStateListener != null) {
            FlymeAccountManager.getInstance().removeListener(loginStateListener);
        }
        //取消帐号切换监听
        FlymeAccountManager.getInstance().unregisterAccountListener();
        FlymeAccountManager.getInstance().reset();
        loginStateListener = null;
        readyCallback = null;
        context = null;
    }

    public static String applyImageSize(String image, SizeVariant variant) {
        // Replaces the text after the last slash with the variant label; e.g. a/b/pic.jpg with
        // label L becomes a/b/L, and a name ending in gif1 becomes a/b/L_gif1 even for ORIGINAL.
        // Empty text, names with no slash past index 0, and non-gif1 images with ORIGINAL are
        // returned unchanged.
        if (!TextUtils.isEmpty(image) && image.lastIndexOf("/") > 0 && !image.endsWith("gif1") && variant != SizeVariant.ORIGINAL) {
            image = image.substring(0, image.lastIndexOf("/") + 1) + variant.getLabel();
        } else if(!TextUtils.isEmpty(image) && image.lastIndexOf("/") > 0 && image.endsWith("gif1")){
            image = image.substring(0, image.lastIndexOf("/") + 1) + variant.getLabel() + "_gif1";
        }
        return image;
    }
}
