/*
 * Gets an auth token for the device account through the platform AccountManager, exchanges it for
 * the user's profile, saves that profile into the account manager singleton and reports the result
 * to every waiting callback. Callbacks arriving while a request runs join a set and share the same
 * answer. When the account service needs user interaction its intent is started for a result, and
 * the host passes that result to onActivityResult, which retries with a refresh. In silent mode
 * any step that would need the user fails at once.
 */
package com.meizu.net.map.service.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.meizu.account.oauth.MzAuthenticator;
import com.meizu.account.oauth.OnUserInfoListener;
import com.meizu.hybrid.route.RouteService;
import com.meizu.net.map.MapApplication;
import com.meizu.net.map.R;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.ResourceUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

public class TokenFetcher {

    private AccountManager accountManager;
    private Activity activity;
    /**
     * Callbacks waiting for the current request; each notify call answers every entry and empties
     * the set, which lets the next request start.
     */
    private HashSet<TokenCallback> pendingCallbacks = new HashSet<TokenCallback>();
    private boolean silent;
    private int requestCode;
    /**
     * The callback that started the current request; passing this same callback again, as
     * onActivityResult does, skips the queue check and runs the request once more.
     */
    private TokenCallback loginCallback;
    private String errorCodePrefix;

    public TokenFetcher(Activity activity, int requestCode, boolean silent) {
        this.activity = activity;
        this.silent = silent;
        accountManager = AccountManager.get(MapApplication.getAppContext());
        this.requestCode = requestCode;
        errorCodePrefix = ResourceUtils.getString2(R.string.flyme_lgoin_exception_errorcode);
    }

    public void requestToken(boolean refresh, TokenCallback listener) {
        // When the route service is unavailable it returns without calling the listener at all.
        if (!RouteService.isAvailable(MapApplication.getAppContext())) {
            return;
        }
        if (listener == null) {
            throw new IllegalArgumentException("authloginlistener is null");
        }

        // e.g. callback A starts a request; B arriving before A is answered makes the set size 2,
        // so B only waits and is answered together with A.
        if (loginCallback != listener) {
            synchronized (pendingCallbacks) {
                pendingCallbacks.add(listener);
                if (pendingCallbacks.size() > 1) {
                    Logger.log("network", "listener size is " + pendingCallbacks.size());
                    return;
                }
                loginCallback = listener;
            }
        }
        if (refresh) {
            log("重新获取token中...");
        } else {
            log("开始获取token...");
        }
        Account account;

        Account[] accounts = accountManager.getAccountsByType("com.meizu.account");

        if (accounts == null || accounts.length == 0) {
            if (silent) {
                notifyFailure("");
                return;
            }
            // With no device account in interactive mode, an account named unknown of the same
            // type is passed instead of failing.
            account = new Account("unknown", "com.meizu.account");
            log("unknown account");
        } else {
            account = accounts[0];
            log("system has account name is " + account.name);
        }

        Bundle options = new Bundle();
        // A refresh, or a disabled session, sets the invalidateToken option for the account
        // service.
        if (refresh || !FlymeAccountManager.getInstance().isEnabled()) {
            options.putBoolean("invalidateToken", true);
        }

        // With no Activity and no handler passed, any required intent comes back in the result
        // bundle and the callback runs on the main thread.
        accountManager.getAuthToken(account, "basic", options, null, tokenCallback, null);
    }

    private AccountManagerCallback<Bundle> tokenCallback = new AccountManagerCallback<Bundle>() {

        @Override
        public void run(AccountManagerFuture<Bundle> future) {
            log("receive account callback");
            String authtoken;
            try {
                // The three caught exceptions map to an empty message for cancellation and to
                // codes 8000 and 8001 for authenticator and I/O errors.
                Bundle result = future.getResult();
                if (result != null) {
                    // Checked in order: a token goes on to the profile lookup, an intent means
                    // user action is needed, an error message fails with a generic text, and
                    // anything else fails with code 8002.
                    if (result.containsKey(AccountManager.KEY_AUTHTOKEN)) {
                        authtoken = result.getString(AccountManager.KEY_AUTHTOKEN);
                        log("获取token 成功");
                        fetchUserInfoFromToken(authtoken, loginCallback);
                    } else if (result.containsKey(AccountManager.KEY_INTENT)) {
                        log("获取token bundle contains key intent");
                        if (silent) {
                            notifyFailure("");
                        } else {
                            Intent intent = result.getParcelable(AccountManager.KEY_INTENT);
                            if (activity != null) {
                                // The waiting callbacks stay pending here; the outcome arrives
                                // through onActivityResult.
                                activity.startActivityForResult(intent, requestCode);
                            }
                        }
                    } else if (result.containsKey(AccountManager.KEY_ERROR_MESSAGE)) {
                        int errorCode = result.getInt(AccountManager.KEY_ERROR_CODE);
                        String errorMessage = result.getString(AccountManager.KEY_ERROR_MESSAGE);
                        log("获取token失败 : " + errorCode + " , " + errorMessage);
                        notifyFailure(ResourceUtils.getString2(R.string.flyme_login_exception));
                    } else {
                        log("未知的服务返回值");
                        notifyFailure(errorCodePrefix + "8002");
                    }
                } else {
                    log("服务返回结果为空");
                    notifyFailure(errorCodePrefix + "8003");
                }

            } catch (OperationCanceledException e) {
                log("取消了操作");
                notifyFailure("");
                e.printStackTrace();
            } catch (AuthenticatorException e) {
                log("AuthenticatorException 异常");
                notifyFailure(errorCodePrefix + "8000");
                e.printStackTrace();
            } catch (IOException e) {
                log("IOException 异常");
                notifyFailure(errorCodePrefix + "8001");
                e.printStackTrace();
            }
        }
    };

    /**
     * Can also run on its own with a token already held. A null profile or an empty userId fails
     * with code 8004; otherwise the profile is saved, which marks the session logged in, before
     * the callbacks receive it.
     */
    public void fetchUserInfo(Context context, final String accessToken) {
        if (!RouteService.isAvailable(MapApplication.getAppContext())) {
            return;
        }
        MzAuthenticator authenticator = new MzAuthenticator(context, "basic");
        authenticator.getUserInfo(accessToken, new OnUserInfoListener() {
            @Override
            public void onSuccess(JSONObject userInfo) {
                if (userInfo == null) {
                    // 返回的userInfo为空，解析出错
                    notifyFailure(errorCodePrefix + "8004");
                } else {
                    FlymeAccountManager.UserInfo u = new FlymeAccountManager.UserInfo();
                    u.setNickname(userInfo.optString("nickname"));
                    u.setPhone(userInfo.optString("phone"));
                    u.setHeadIcon(userInfo.optString("icon"));
                    u.setFlyme(userInfo.optString("flyme"));
                    if (TextUtils.isEmpty(userInfo.optString("userId"))) {
                        notifyFailure(errorCodePrefix + "8004");
                    } else {
                        // userId arrives as text and is parsed to an int, then widened to long.
                        u.setUserId(Integer.valueOf(userInfo.optString("userId")));
                        u.setAccessToken(accessToken);
                        FlymeAccountManager.getInstance().saveUserInfo(u);
                        notifySuccess(u);
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // e.g. code 401 with message denied is reported as "denied errorCode: 401".
                notifyFailure(errorMessage + " errorCode: " + errorCode);
            }
        });
    }

    private void fetchUserInfoFromToken(final String accessToken, final TokenCallback listener) {
        fetchUserInfo(MapApplication.getAppContext(), accessToken);
    }

    /**
     * RESULT_OK re-runs requestToken with a refresh and the same loginCallback; any other code
     * fails every waiting callback with an empty message.
     */
    public void onActivityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            requestToken(true, loginCallback);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            log("用户取消了操作");
            notifyFailure("");
        } else {
            log("未知错误");
            notifyFailure("");
        }
    }

    private void notifySuccess(FlymeAccountManager.UserInfo info) {
        // release() sets the set to null, so results arriving after release are dropped here.
        if (pendingCallbacks == null) {
            return;
        }
        synchronized (pendingCallbacks) {
            Iterator<TokenCallback> iterator = pendingCallbacks.iterator();
            while (iterator.hasNext()) {
                TokenCallback listener = iterator.next();
                // Each callback is removed right after it is called, all while the set's lock is
                // held.
                listener.onSuccess2(info);
                iterator.remove();
            }
        }
    }

    private void notifyFailure(String errorMessage) {
        if (pendingCallbacks == null) {
            return;
        }
        synchronized (pendingCallbacks) {
            Iterator<TokenCallback> iterator = pendingCallbacks.iterator();
            while (iterator.hasNext()) {
                TokenCallback listener = iterator.next();
                listener.onFailure(errorMessage);
                iterator.remove();
            }
        }
    }

    /**
     * Clears and drops the waiting set and the Activity and callback references, so callbacks
     * still waiting are never answered.
     */
    public void release() {
        if (pendingCallbacks != null) {
            synchronized (pendingCallbacks) {
                Iterator<TokenCallback> iterator = pendingCallbacks.iterator();
                while (iterator.hasNext()) {
                    iterator.remove();
                }
            }
        }
        pendingCallbacks = null;
        loginCallback = null;
        tokenCallback = null;
        activity = null;
    }

    private void log(String message) {
        Logger.log("network", message);
    }

    /**
     * onSuccess2 gets the saved profile; onFailure gets an empty string for cancellation or silent
     * failure, otherwise a message that may carry an error code.
     */
    public interface TokenCallback {
        void onSuccess2(FlymeAccountManager.UserInfo info);

        void onFailure(String error);
    }
}
