/*
 * Holds the app's login session for the hard-coded account type as a process-wide singleton: the
 * user fields, a logged-in flag and an enabled flag. saveUserInfo fills the fields and writes them
 * to a private SharedPreferences file. restoreUserInfo reloads them only while the device's first
 * account still matches the stored account name, and clearSession wipes memory and file alike.
 * Each real change of the logged-in flag is pushed to the registered LoginStateListeners.
 * setAppContext must run first, because save, restore and clear do nothing while the static
 * context is null.
 */
package com.meizu.net.map.service.account;

import com.meizu.net.map.service.client.account.AccountCallback;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class FlymeAccountManager {
    private static Context appContext;
    private static FlymeAccountManager instance;

    /**
     * Notified in insertion order on each real change of loggedIn; addListener skips a listener
     * that is already present.
     */
    private List<LoginStateListener> listeners = new ArrayList<>();
    /**
     * When false, isLoggedIn reports false whatever loggedIn holds, and TokenFetcher then sets the
     * invalidateToken option on its token request.
     */
    private boolean enabled = true;
    private boolean loggedIn = false;
    private OnAccountsUpdateListener accountsListener;

    // 保存到缓存中需要获取的字段
    private String nickname;
    private String accessToken;
    private long userId;
    private String flyme;
    private String headIcon;
    private UserInfo userInfo;
    private String phone;
    private String email;

    /**
     * Lazily creates the singleton. After reset() the next call builds a fresh manager with no
     * listeners and no session.
     */
    public static synchronized FlymeAccountManager getInstance() {
        if (instance == null) {
            instance = new FlymeAccountManager();
        }
        return instance;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * True when the account manager holds at least one account of the hard-coded type; a null or
     * empty array gives false.
     */
    public boolean hasAccount(Activity activity) {
        AccountManager mAccountManager = AccountManager.get(activity);
        Account[] accounts = mAccountManager.getAccountsByType("com.meizu.account");
        return !(accounts == null || accounts.length == 0);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(FlymeAccountManager.UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Both flags must hold; e.g. after setEnabled(false) this returns false even though loggedIn
     * is still true.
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

    public void setLoggedIn(boolean isLoggedIn) {
        // Listeners fire only when the value flips, so two calls to setLoggedIn(true) in a row
        // notify once.
        if (isLoggedIn != loggedIn) {
            loggedIn = isLoggedIn;
            notifyListeners();
            if (isLoggedIn) {
            }
        }
    }

    public void logout() {
        clearSession();
    }

    /**
     * The Activity must implement AccountCallback; otherwise the callback fails at
     * once. The callback must not be null.
     */
    public void login(Activity context, TokenFetcher.TokenCallback callback) {
        if (context instanceof AccountCallback) {
            ((AccountCallback) context).requestToken(callback, false);
        } else {
            callback.onFailure("Activity need implements AccountCallback");
        }
    }

    /**
     * Does nothing unless setAppContext ran and info is non-null. Otherwise it copies info into
     * memory, marks the session logged in and enabled, then writes each field plus the first
     * device account's name, which restoreUserInfo later compares.
     */
    public void saveUserInfo(UserInfo info) {
        if (appContext == null || info == null) {
            return;
        }
        setUserInfo(info);
        this.nickname = info.getNickname();
        this.accessToken = info.getAccessToken();
        this.userId = info.getUserId();
        this.flyme = info.getFlyme();
        this.headIcon = info.getHeadIcon();
        // Listeners are told before the preferences are written, and apply() persists in the
        // background, so listeners may run before the file holds the new values.
        setLoggedIn(true);
        setEnabled(true);
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("com_meizu_apps_map_flyme", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("access_token", info.getAccessToken());
        editor.putString("nickname", info.getNickname());
        editor.putString("phone", info.getPhone());
        editor.putString("email", info.getEmail());
        editor.putLong("userid", info.getUserId());
        editor.putString("flyme", info.getFlyme());
        editor.putString("head_icon", info.getHeadIcon());

        final Account[] accounts = AccountManager.get(appContext).getAccountsByType("com.meizu.account");
        if (accounts != null && accounts.length > 0) {
            // Stored only when an account exists; without it restoreUserInfo reads an empty name
            // and restores nothing.
            editor.putString("account_name", accounts[0].name);
        }
        editor.apply();
    }

    /**
     * Rebuilds the session from the preferences file. It returns without touching the flag when
     * there is no context or no device account, or when the stored name is empty or differs,
     * ignoring case, from the first device account's name, e.g. after an account switch.
     */
    public void restoreUserInfo() {
        if (appContext == null) {
            return;
        }

        final SharedPreferences sharedPreferences = appContext.getSharedPreferences("com_meizu_apps_map_flyme", Context.MODE_PRIVATE);
        final Account[] accounts = AccountManager.get(appContext).getAccountsByType("com.meizu.account");
        if (accounts == null || accounts.length <= 0) {
            return;
        }

        final String accountName = sharedPreferences.getString("account_name", "");
        if (TextUtils.isEmpty(accountName) || !accounts[0].name.equalsIgnoreCase(accountName)) {
            return;
        }

        UserInfo info = new UserInfo();

        info.setAccessToken(sharedPreferences.getString("access_token", ""));
        info.setNickname(sharedPreferences.getString("nickname", ""));
        info.setPhone(sharedPreferences.getString("phone", ""));
        info.setEmail(sharedPreferences.getString("email", ""));

        info.setUserId(sharedPreferences.getLong("userid", 0));
        info.setFlyme(sharedPreferences.getString("flyme", ""));
        info.setHeadIcon(sharedPreferences.getString("head_icon", ""));
        // An empty token or the default userId 0 means nothing usable was saved, so the session is
        // marked logged out instead of restored.
        if (TextUtils.isEmpty(info.accessToken) || info.getUserId() == 0) {
            setLoggedIn(false);
            return;
        }
        setUserInfo(info);

        this.nickname = info.getNickname();
        this.accessToken = info.getAccessToken();
        this.userId = info.getUserId();
        this.flyme = info.getFlyme();
        this.headIcon = info.getHeadIcon();
        this.phone = info.getPhone();
        this.email = info.getEmail();

        setLoggedIn(true);
    }

    /**
     * Blanks each in-memory field, sets the flag to false (notifying listeners only if it was
     * true), then clears the whole preferences file, stored account name included. Without an app
     * context nothing changes.
     */
    public void clearSession() {
        if (appContext == null) {
            return;
        }
        this.nickname = "";
        this.accessToken = "";
        this.userId = 0;
        this.flyme = "";
        this.headIcon = "";
        this.phone = "";
        this.email = "";
        this.userInfo = null;
        setLoggedIn(false);
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("com_meizu_apps_map_flyme", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Registers only once, so later calls keep the first Activity. That Activity must implement
     * AccountCallback, or the cast below throws ClassCastException. The true flag makes
     * the listener fire at once with the current accounts.
     */
    public void registerAccountListener(final Activity activity) {
        if (accountsListener == null) {
            accountsListener = new OnAccountsUpdateListener() {
                @Override
                public void onAccountsUpdated(Account[] accounts) {
                    // Runs on each account change: with no account left the session is cleared;
                    // otherwise the Activity is asked for a token with true as the second
                    // argument, and a failed fetch also logs out.
                    if (!hasAccount(activity)) {
                        logout();
                    } else {
                        AccountCallback accountInterface = (AccountCallback) activity;
                        accountInterface.requestToken(new TokenFetcher.TokenCallback() {
                            @Override
                            public void onSuccess2(UserInfo userInfo) {
                            }

                            @Override
                            public void onFailure(String message) {
                                FlymeAccountManager.getInstance().logout();
                            }
                        }, true);
                    }
                }
            };
            AccountManager.get(appContext).addOnAccountsUpdatedListener(accountsListener, null, true);
        }
    }

    public void unregisterAccountListener() {
        // Removes the platform listener but keeps the field set, so a later
        // registerAccountListener call on this same instance does not register again.
        if (accountsListener != null) {
            AccountManager.get(appContext).removeOnAccountsUpdatedListener(accountsListener);
        }
    }

    /**
     * Drops the singleton, so the next getInstance() builds a new manager; the flags, fields and
     * LoginStateListeners of this instance are not carried over.
     */
    public void reset() {
        accountsListener = null;
        instance = null;
    }

    /**
     * Passes the already-updated loggedIn value, so each listener receives the new state.
     */
    private void notifyListeners() {
        for (LoginStateListener listener : listeners) {
            listener.onStateChanged(loggedIn);
        }
    }

    public void addListener(LoginStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LoginStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Holder for one user's profile and token; restoreUserInfo fills absent strings with empty
     * text and an absent userId with 0.
     */
    public static class UserInfo {
        private long userId;
        private String nickname;
        private String accessToken;
        private String flyme;
        private String email;
        private String headIcon;
        private String phone;

        public UserInfo() {
        }

        public long getUserId() {
            return this.userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getNickname() {
            return this.nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getFlyme() {
            return this.flyme;
        }

        public void setFlyme(String flyme) {
            this.flyme = flyme;
        }

        public String getEmail() {
            return this.email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getHeadIcon() {
            return this.headIcon;
        }

        public void setHeadIcon(String headIcon) {
            this.headIcon = headIcon;
        }

        public String getPhone() {
            return this.phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAccessToken() {
            return this.accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }
    }

    /**
     * Called by setLoggedIn only when the flag actually changes, with the new value.
     */
    public interface LoginStateListener {
        // 登录状态变化
        void onStateChanged(boolean loggedIn);
    }
}
