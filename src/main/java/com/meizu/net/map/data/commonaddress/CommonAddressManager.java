package com.meizu.net.map.data.commonaddress;

import android.content.Context;

import com.meizu.net.map.service.account.FlymeAccountManager;

/**
 * Ties the common-address sync to the account: once initialised, signing in starts the
 * CommonAddressLoader's server sync (pulling the server's addresses the first time) and signing
 * out stops it. release() ends this for good.
 */
public class CommonAddressManager implements FlymeAccountManager.LoginStateListener {

    private static CommonAddressManager instance;

    private final Context context;

    private CommonAddressManager(Context context) {
        this.context = context;
    }

    /**
     * Creates the single manager on the first call; later calls do nothing. The sync starts at
     * once when the account is already signed in.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new CommonAddressManager(context.getApplicationContext());
            FlymeAccountManager.getInstance().addListener(instance);
            if (FlymeAccountManager.getInstance().isLoggedIn()) {
                instance.onStateChanged(true);
            }
        }
    }

    /**
     * The manager, or null before init and after release.
     */
    public static synchronized CommonAddressManager getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onStateChanged(boolean loggedIn) {
        if (loggedIn) {
            if (!CommonAddressLoader.isStarted()) {
                CommonAddressLoader.getInstance().start();
            }
        } else if (CommonAddressLoader.isStarted()) {
            CommonAddressLoader.getInstance().stop();
        }
    }

    /**
     * Stops the sync and forgets the manager; init may create a new one afterwards.
     */
    public void release() {
        FlymeAccountManager.getInstance().removeListener(this);
        if (CommonAddressLoader.isStarted()) {
            CommonAddressLoader.getInstance().stop();
        }
        synchronized (CommonAddressManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
