/*
 * Process-wide singleton holding the signed-in Flyme user. saveUser copies a UserInfo into memory
 * and a private SharedPreferences file, restoreUser reloads it only when the first system account
 * still has the saved name, and clearUser wipes both. init must supply the application context
 * first, since saving, restoring and clearing do nothing without it. Each real change of the
 * logged-in flag goes to the registered LoginStateListeners, and an AccountManager listener clears
 * or re-authorizes the user when system accounts change. Login itself is handed to an Activity
 * implementing LoginFlymeAccountInterface.
 */
package com.meizu.net.map.service.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class FlymeAccount {

    // user info
    private String nickname;
    /**
     * Cached copies of the current user's fields, set together by saveUser and restoreUser and
     * blanked by clearUser.
     */
    private String accessToken;
    private UserInfo userInfo;
    private long userId;
    private String flyme;
    private String headIcon;
    private OnAccountsUpdateListener accountsListener;

    /**
     * Notified in insertion order; addListener ignores duplicates.
     */
    private List<LoginStateListener> loginListeners = new ArrayList<LoginStateListener>();

    // 该app是否允许flyme账号系统（本地存储）
    private boolean enabled = true;

    // 当前flyme账号是否登录
    private boolean loggedIn = false;

    /**
     * True when at least one com.meizu.account account exists; the stored user is not consulted.
     */
    public boolean hasAccount(Activity activity) {
        AccountManager accountManager = AccountManager.get(activity);
        Account[] accounts = accountManager.getAccountsByType("com.meizu.account");
        return accounts != null && accounts.length != 0;
    }

    public static class UserInfo {
        private long userId;
        private String nickname;
        private String flyme;
        private String headIcon;
        private String extra;
        private String accessToken;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getFlyme() {
            return flyme;
        }

        public void setFlyme(String flyme) {
            this.flyme = flyme;
        }

        public String getHeadIcon() {
            return headIcon;
        }

        public void setHeadIcon(String headIcon) {
            this.headIcon = headIcon;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }
    }

    public interface LoginStateListener {

        void onLoginStateChanged(boolean login);
    }

    private static FlymeAccount instance;

    private static Context appContext;

    public static void init(Context appContext) {
        FlymeAccount.appContext = appContext;
    }

    /**
     * Lazily creates the instance; after reset() the next call builds a new one with no listeners,
     * enabled true and logged out.
     */
    public static synchronized FlymeAccount getInstance() {
        if (instance == null) {
            instance = new FlymeAccount();
        }
        return instance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Disabling the account system makes this false even while a user is stored.
     */
    public boolean isLoggedIn() {
        return loggedIn && isEnabled();
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Listeners hear only real transitions and receive the new value; setting the current state
     * again notifies no one.
     */
    public void setLoggedIn(boolean logIn) {
        if (logIn != this.loggedIn) {
            this.loggedIn = logIn;
            notifyListeners();
            if (!this.loggedIn) {
            }
        }
    }

    /**
     * 清除本地保存的账号信息
     */
    public void refresh() {
        clearUser();
    }

    /**
     * The Activity runs the flow with mandatory false; one that does not implement
     * LoginFlymeAccountInterface gets an immediate onError instead.
     */
    public void login(Activity activity, AccountTokenFetcher.TokenListener authloginlistener) {
        if (activity instanceof LoginFlymeAccountInterface) {
            ((LoginFlymeAccountInterface) activity).login(authloginlistener, false);
        } else {
            authloginlistener.onError("Activity need implements " +
                    "LoginFlymeAccountInterface");
        }
    }

    /**
     * Ignored without init or with a null user. The login flag is set before enabled, so listeners
     * are notified even if the system had been disabled. The first system account's name is stored
     * too, for restoreUser to compare later.
     */
    public void saveUser(UserInfo userInfo) {
        if (appContext == null || userInfo == null) {
            return;
        }
        setUserInfo(userInfo);
        nickname = userInfo.getNickname();
        accessToken = userInfo.getAccessToken();
        userId = userInfo.getUserId();
        flyme = userInfo.getFlyme();
        headIcon = userInfo.getHeadIcon();
        setLoggedIn(true);
        setEnabled(true);
        SharedPreferences pre = appContext.getSharedPreferences("com_meizu_apps_map_flyme", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("access_token", userInfo.getAccessToken());
        editor.putString("nickname", userInfo.getNickname());
        editor.putLong("userid", userInfo.getUserId());
        editor.putString("flyme", userInfo.getFlyme());
        editor.putString("head_icon", userInfo.getHeadIcon());
        Account[] accounts = AccountManager.get(appContext).getAccountsByType(
                "com.meizu.account");
        if (accounts != null && accounts.length > 0) {
            editor.putString("account_name", accounts[0].name);
        }
        // apply writes asynchronously; the in-memory fields are already updated.
        editor.apply();
    }

    public void restoreUser() {
        if (appContext == null) {
            return;
        }
        SharedPreferences pre = appContext.getSharedPreferences("com_meizu_apps_map_flyme",
                Context.MODE_PRIVATE);
        Account[] accounts = AccountManager.get(appContext).getAccountsByType(
                "com.meizu.account");
        // Restoring needs a system account whose name matches the saved one, ignoring case;
        // otherwise nothing changes, not even the flag.
        if (accounts == null || accounts.length <= 0) {
            return;
        }
        String savedName = pre.getString("account_name", "");
        if (TextUtils.isEmpty(savedName)) {
            return;
        }
        if (!accounts[0].name.equalsIgnoreCase(savedName)) {
            return;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setAccessToken(pre.getString("access_token", ""));
        userInfo.setNickname(pre.getString("nickname", ""));
        userInfo.setUserId(pre.getLong("userid", 0));
        userInfo.setFlyme(pre.getString("flyme", ""));
        userInfo.setHeadIcon(pre.getString("head_icon", ""));
        // An empty token or a zero user id counts as logged out, and the in-memory user is left as
        // it was.
        if (TextUtils.isEmpty(userInfo.accessToken) || userInfo.getUserId() == 0) {
            setLoggedIn(false);
            return;
        }
        setUserInfo(userInfo);
        nickname = userInfo.getNickname();
        accessToken = userInfo.getAccessToken();
        userId = userInfo.getUserId();
        flyme = userInfo.getFlyme();
        headIcon = userInfo.getHeadIcon();
        setLoggedIn(true);
    }

    /**
     * Also a no-op before init. Memory is reset and listeners hear false before the preferences
     * file is cleared entirely.
     */
    public void clearUser() {
        if (appContext == null) {
            return;
        }
        userInfo = null;
        nickname = "";
        accessToken = "";
        userId = 0;
        flyme = "";
        headIcon = "";
        setLoggedIn(false);
        SharedPreferences pre = appContext.getSharedPreferences("com_meizu_apps_map_flyme",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pre.edit();
        editor.clear().apply();
    }

    /**
     * Registers only once, and the listener runs at once with the current accounts because
     * updateImmediately is true. With no account left, the stored user is cleared. Otherwise the
     * Activity, which must implement LoginFlymeAccountInterface, re-authorizes with mandatory
     * true, and a failure clears the user.
     */
    public void registerAccountListener(final Activity activity) {
        if (accountsListener == null) {
            accountsListener = new OnAccountsUpdateListener() {
                @Override
                public void onAccountsUpdated(Account[] accounts) {
                    if (!hasAccount(activity)) {
                        refresh();
                    } else {
                        ((LoginFlymeAccountInterface) activity).login(
                                new AccountTokenFetcher.TokenListener() {
                                    @Override
                                    public void onSuccess(FlymeAccount.UserInfo userInfo) {
                                    }

                                    @Override
                                    public void onError(String error) {
                                        FlymeAccount.getInstance().refresh();
                                    }
                                }, true);
                    }
                }
            };
            AccountManager.get(appContext).addOnAccountsUpdatedListener(accountsListener,
                    null, true);
        }
    }

    /**
     * The reference is kept, so call this before reset, which drops it and would leave the system
     * listener impossible to remove.
     */
    public void unregisterAccountListener() {
        if(accountsListener!=null) {
            AccountManager.get(appContext).removeOnAccountsUpdatedListener(accountsListener);
        }
    }

    /**
     * The static context survives, so a fresh instance can still save and restore.
     */
    public void reset() {
        accountsListener = null;
        instance = null;
    }

    /**
     * Passes the current flag, so every listener sees the same value.
     */
    private void notifyListeners() {
        for (LoginStateListener listener : loginListeners) {
            listener.onLoginStateChanged(loggedIn);
        }
    }

    public void addListener(LoginStateListener listener) {
        if (!loginListeners.contains(listener)) {
            loginListeners.add(listener);
        }
    }

    public void removeListener(LoginStateListener listener) {
        loginListeners.remove(listener);
    }

}
