package com.meizu.net.map.utils;

/**
 * Entry to the app's preferences for AppSettings; the settings are SettingsManager's.
 */
public class AppPreferences {
    private static final AppPreferences instance = new AppPreferences();

    private AppPreferences() {
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    public SettingsManager getSettings() {
        return SettingsManager.getInstance();
    }
}
