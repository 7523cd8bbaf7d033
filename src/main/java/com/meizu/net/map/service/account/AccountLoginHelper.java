/*
 * Links a screen to the shared FlymeAccount. start() hooks a login-state listener, restores the
 * saved user and watches system accounts. login() either reports the account as ready at once or
 * asks FlymeAccount to log in through the Activity, and release() undoes start(). A static helper
 * rewrites the last path segment of an image URL to a size label.
 */
package com.meizu.net.map.service.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.meizu.net.map.utils.SizeVariant;

public class AccountLoginHelper {
    private Context context;
    private AccountReadyCallback account;
    // 正在登录状态
    private boolean loggingIn = false;

    public AccountLoginHelper(Context context, AccountReadyCallback account) {
        this.context = context;
        this.account = account;
    }

    /**
     * Calls onAccountReady on every login-state change, whether the user logged in or out; the
     * flag value is ignored.
     */
    private FlymeAccount.LoginStateListener stateListener = new FlymeAccount.LoginStateListener() {
        @Override
        public void onLoginStateChanged(final boolean login) {
            account.onAccountReady();
        }
    };

    /**
     * 登录（如果没有有效账号则弹出）
     */
    public void login() {
        if (!FlymeAccount.getInstance().isLoggedIn()) {
            // The flag blocks a second login prompt while one is pending and is cleared on either
            // result, so a later call can retry; context must be an Activity here.
            if (loggingIn) {
                return;
            }
            loggingIn = true;
            FlymeAccount.getInstance().login((Activity) context, new AccountTokenFetcher.TokenListener() {
                @Override
                public void onSuccess(FlymeAccount.UserInfo info) {
                    loggingIn = false;
                }

                @Override
                public void onError(String message) {
                    loggingIn = false;
                }
            });
        } else {
            account.onAccountReady();
        }
    }

    /**
     * The listener is added before restoreUser so that restoring a saved user, which sets the
     * logged-in state, reaches onAccountReady.
     */
    public void start(Activity activity) {
        FlymeAccount.getInstance().addListener(stateListener);
        FlymeAccount.getInstance().restoreUser();
        FlymeAccount.getInstance().registerAccountListener(activity);
    }

    /**
     * 回收账号监听
     */
    public void release() {
        if (stateListener != null) {
            FlymeAccount.getInstance().removeListener(stateListener);
        }
        FlymeAccount.getInstance().unregisterAccountListener();
        FlymeAccount.getInstance().reset();
        stateListener = null;
        context=null;
        this.account=null;
    }

    /**
     * Replaces everything after the last slash with the size label, e.g. "p/q/abc" becomes "p/q/"
     * plus the label. URLs ending in "gif1" keep a "_gif1" tail even for ORIGINAL. Other ORIGINAL
     * URLs, and URLs with no slash past index 0, come back unchanged.
     */
    public static String appendSizeSuffix(String url, SizeVariant targetSize) {
        if (!TextUtils.isEmpty(url)
                && url.lastIndexOf("/") > 0
                && !url.endsWith("gif1") && targetSize != SizeVariant.ORIGINAL) {
            url = url.substring(0, url.lastIndexOf("/") + 1) + targetSize.getLabel();
        } else if (!TextUtils.isEmpty(url)
                && url.lastIndexOf("/") > 0 && url.endsWith("gif1")) {
            url = url.substring(0, url.lastIndexOf("/") + 1) + targetSize.getLabel() + "_gif1";
        }
        return url;
    }

    public static interface AccountReadyCallback {
        public void onAccountReady();
    }
}
