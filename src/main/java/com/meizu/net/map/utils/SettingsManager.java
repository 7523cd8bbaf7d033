package com.meizu.net.map.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.meizu.net.map.MapApplication;

/**
 * Process-wide holder of the app's SharedPreferences ("map_settings"). The callers reach the same
 * preferences through several accessors (getPreferenceHelper, getStore, getDataStore, open), all
 * of which return this manager.
 */
public class SettingsManager {
    private static final String PREFS_NAME = "map_settings";

    private static SettingsManager instance;

    private final SharedPreferences preferences;

    private SettingsManager(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Needs the application context, so it must not be called before MapApplication.onCreate.
     */
    public static synchronized SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager(MapApplication.getAppContext());
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public SharedPreferences getSharedPreferences() {
        return preferences;
    }

    /**
     * A new editor per call; the caller commits it with apply().
     */
    public SharedPreferences.Editor getEditor() {
        return preferences.edit();
    }

    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    public SettingsManager getPreferenceHelper() {
        return this;
    }

    public SettingsManager getStore() {
        return this;
    }

    public SettingsManager getDataStore() {
        return this;
    }

    public SettingsManager open() {
        return this;
    }
}
