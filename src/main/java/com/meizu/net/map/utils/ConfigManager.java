package com.meizu.net.map.utils;

import android.content.Context;

import com.meizu.net.map.data.network.NetworkManager;

/**
 * The app's server-side configuration: the set of resource URLs (home, hot words, categories,
 * icons, H5 package) that the server hands out. MapApplication restores the saved set at start;
 * reload() asks the server for the current set again, e.g. after the device's country changed.
 */
public class ConfigManager {
    private static ConfigManager instance;

    private ConfigManager() {
    }

    /**
     * Marks the configuration as loaded; the saved resource URLs are restored by
     * NetworkManager.restoreResourceUrls.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new ConfigManager();
        }
    }

    public static synchronized boolean isInitialized() {
        return instance != null;
    }

    /**
     * Null until init has run.
     */
    public static synchronized ConfigManager getInstance() {
        return instance;
    }

    public void reload() {
        Logger.debug("ConfigManager", "reload resource configuration");
        NetworkManager.getInstance().fetchResourceUrls();
    }
}
