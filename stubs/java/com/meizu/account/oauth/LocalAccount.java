// Stand-in for the vendor account service's sign-in: there is one local user on this device. Signing
// in puts that user into Android's AccountManager (account type "com.meizu.account") with a fresh
// access token for the "basic" scope, which is what the app's token request then gets. The user is
// named by the system properties account.name (default "user"), account.userId (default: a number
// made from the name), account.phone and account.icon. accepts(token) tells whether a token was
// handed out here, for the backend stand-in to check.
package com.meizu.account.oauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class LocalAccount {
    public static final String ACCOUNT_TYPE = "com.meizu.account";
    public static final String SCOPE = "basic";

    private static final Set<String> issued = Collections.synchronizedSet(new HashSet<String>());

    private LocalAccount() {
    }

    /** Signs the local user in (once) and returns the account; its token is then in AccountManager. */
    public static synchronized Account signIn(Context context) {
        AccountManager manager = AccountManager.get(context.getApplicationContext());
        Account account = find(manager);
        if (account == null) {
            String name = System.getProperty("account.name", "user");
            account = new Account(name, ACCOUNT_TYPE);
            manager.addAccountExplicitly(account, null, profile(name));
        }
        String token = manager.peekAuthToken(account, SCOPE);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            manager.setAuthToken(account, SCOPE, token);
            // A device tells account listeners after the sign-in has finished; an AccountManager that
            // tells them while the account is being added (before it has a token) is told again now
            // that the token is there (the token stays with the account).
            manager.removeAccountExplicitly(account);
            manager.addAccountExplicitly(account, null, profile(account.name));
        }
        issued.add(token);
        return account;
    }

    private static Bundle profile(String name) {
        Bundle data = new Bundle();
        data.putString("userId", System.getProperty("account.userId", String.valueOf(name.hashCode() & 0x7fffffff)));
        data.putString("phone", System.getProperty("account.phone", ""));
        data.putString("icon", System.getProperty("account.icon", ""));
        return data;
    }

    /** Whether the token was handed out by signIn and is still the local user's. */
    public static boolean accepts(String token) {
        return token != null && issued.contains(token);
    }

    static Account find(AccountManager manager) {
        Account[] accounts = manager.getAccountsByType(ACCOUNT_TYPE);
        return accounts == null || accounts.length == 0 ? null : accounts[0];
    }
}
