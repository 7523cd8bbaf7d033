// Stand-in for the vendor account SDK's authenticator. getUserInfo answers for the one local user
// (see LocalAccount): a token the local user holds gives that user's profile; an empty token means
// the app had no signed-in account and asked to sign in, so the local user is signed in first and
// answered for; any other token is refused. Answers arrive on the main looper.
package com.meizu.account.oauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MzAuthenticator {
    private final Context context;
    private final String scope;

    public MzAuthenticator(Context context, String scope) {
        this.context = context.getApplicationContext();
        this.scope = scope;
    }

    public void getUserInfo(String accessToken, final OnUserInfoListener listener) {
        AccountManager manager = AccountManager.get(context);
        Account account;
        String token = accessToken;
        if (TextUtils.isEmpty(token)) {
            account = LocalAccount.signIn(context);
            token = manager.peekAuthToken(account, LocalAccount.SCOPE);
        } else {
            account = LocalAccount.find(manager);
        }
        final JSONObject info;
        if (account != null && token != null
                && (token.equals(manager.peekAuthToken(account, scope)) || LocalAccount.accepts(token))) {
            info = new JSONObject();
            try {
                info.put("userId", manager.getUserData(account, "userId"));
                info.put("nickname", account.name);
                info.put("flyme", account.name);
                info.put("phone", manager.getUserData(account, "phone"));
                info.put("icon", manager.getUserData(account, "icon"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        } else {
            info = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    listener.onSuccess(info);
                } else {
                    listener.onFailed(401, "invalid access token");
                }
            }
        });
    }
}
