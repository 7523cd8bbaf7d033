/*
 * Stores user-facing map settings as booleans in the shared preferences reached through
 * AppPreferences, one key per setting, and hands out one shared instance. Each getter reads the
 * stored value afresh with a fixed default. Each setter writes through an editor with apply, which
 * updates memory at once and writes to disk in the background. The keep-screen and zoom-button
 * setters then call the one listener registered for that setting, so a screen can react without
 * polling.
 */
package com.meizu.net.map.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.meizu.net.map.utils.AppPreferences;
import com.meizu.net.map.utils.LogUtils;

public class AppSettings {
    private static Context sContext;

    /**
     * Created eagerly when the class loads, so getInstance returns this same object to every
     * caller.
     */
    private static AppSettings sInstance = new AppSettings();

    public static AppSettings getInstance() {
        if (sInstance == null) {
            sInstance = new AppSettings();
        }
        return sInstance;
    }

    /**
     * Each slot holds one listener; registering another replaces the earlier one, and passing null
     * stops callbacks.
     */
    private KeepScreenListener mKeepScreenListener;
    private ZoomButtonListener mZoomButtonListener;
    private AppSettings.ConfigListener mConfigListener;

    public static void init(Context context) {
        sContext = context;
    }

    /**
     * Defaults to false when the key has never been written.
     */
    public boolean isKeepScreenOn() {
        SharedPreferences sp = AppPreferences.getInstance().getSettings().getPreferences();
        return sp.getBoolean("keep_screen_on", false);
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        SharedPreferences.Editor editor = AppPreferences.getInstance().getSettings().getEditor();
        editor.putBoolean("keep_screen_on", keepScreenOn);
        editor.apply();

        // The listener is called after the value is applied, so a read inside the callback already
        // sees the new value.
        if (mKeepScreenListener != null) {
            mKeepScreenListener.onKeepScreenChanged(keepScreenOn);
        }
    }

    public void setKeepScreenListener(KeepScreenListener listener) {
        mKeepScreenListener = listener;
    }

    public void setZoomButtonListener(ZoomButtonListener listener) {
        mZoomButtonListener = listener;
    }

    public boolean isShowZoomButton() {
        SharedPreferences sp = AppPreferences.getInstance().getSettings().getPreferences();
        // Unlike the other flags this one defaults to true, so zoom buttons show until the user
        // turns them off.
        return sp.getBoolean("show_zoom_button", true);
    }

    public void setShowZoomButton(boolean zoomButton) {
        SharedPreferences.Editor editor = AppPreferences.getInstance().getSettings().getEditor();
        editor.putBoolean("show_zoom_button", zoomButton);
        editor.apply();

        if (mZoomButtonListener != null) {
            mZoomButtonListener.onZoomButtonChanged(zoomButton);
        }
    }

    public boolean isNeverShowGpsDialog() {
        SharedPreferences sp = AppPreferences.getInstance().getSettings().getPreferences();
        return sp.getBoolean("never_show_gps_dialog", false);
    }

    /**
     * No listener is told about this setting, so callers must read it again to see a change.
     */
    public void setNeverShowGpsDialog(boolean neverShowDialog) {
        SharedPreferences.Editor editor = AppPreferences.getInstance().getSettings().getEditor();
        editor.putBoolean("never_show_gps_dialog", neverShowDialog);
        editor.apply();
    }

    public boolean isLogOn() {
        SharedPreferences sp = AppPreferences.getInstance().getSettings().getPreferences();
        return sp.getBoolean("log_on", false);
    }

    public void setLogOn(boolean enabled) {
        // Logging is switched in LogUtils before the value is stored, so it takes effect for this
        // run even before the write reaches disk.
        LogUtils.setEnabled(enabled);

        SharedPreferences.Editor editor = AppPreferences.getInstance().getSettings().getEditor();
        editor.putBoolean("log_on", enabled);
        editor.apply();
    }

    public void setConfigListener(ConfigListener listener) {
        mConfigListener = listener;
    }

    public interface ConfigListener {
    }

    public interface KeepScreenListener {
        void onKeepScreenChanged(boolean keepScreenOn);
    }

    public interface ZoomButtonListener {
        void onZoomButtonChanged(boolean enabled);
    }

    public boolean isTrafficEnabled() {
        SharedPreferences sp = AppPreferences.getInstance().getSettings().getPreferences();
        return sp.getBoolean("traffic_enabled", false);
    }

    public void setTrafficEnabled(boolean enabled) {
        SharedPreferences.Editor editor = AppPreferences.getInstance().getSettings().getEditor();
        editor.putBoolean("traffic_enabled", enabled);
        editor.apply();
    }
}
