/*
 * Process-wide holder of user map preferences, each a boolean kept in the SharedPreferences that
 * SettingsManager supplies. Getters read their key live with a fixed default. Every setter writes
 * with apply; the keep-screen-on and zoom-button setters then pass the new value to their single
 * registered listener.
 */
package com.meizu.net.map.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.meizu.net.map.utils.SettingsManager;
import com.meizu.net.map.utils.Logger;

public class MapSettings {
    private static Context appContext;

    private static MapSettings instance = new MapSettings();

    public static MapSettings getInstance() {
        if (instance == null) {
            instance = new MapSettings();
        }
        return instance;
    }

    public static void init(Context context) {
        MapSettings.appContext = context;
    }

    // keep screen on
    private KeepScreenOnListener keepScreenOnListener;

    /**
     * False when the key was never written.
     */
    public boolean isKeepScreenOn() {
        return SettingsManager.getInstance().getPreferenceHelper().getSharedPreferences().getBoolean("keep_screen_on", false);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so
     * isKeepScreenOn already returns the new value when the listener runs.
     */
    public void setKeepScreenOn(boolean keepOn) {
        SharedPreferences.Editor editor = SettingsManager.getInstance().getPreferenceHelper().getEditor();
        editor.putBoolean("keep_screen_on", keepOn);
        editor.apply();
        if (keepScreenOnListener != null) {
            keepScreenOnListener.onKeepScreenOnChanged(keepOn);
        }
    }

    /**
     * Holds one listener; a later call replaces the earlier one, and null stops notifications.
     */
    public void setKeepScreenOnListener(KeepScreenOnListener keepScreenOnListener) {
        this.keepScreenOnListener = keepScreenOnListener;
    }

    public interface KeepScreenOnListener {
        void onKeepScreenOnChanged(boolean keepOn);
    }

    // zoom button
    private ZoomButtonListener zoomButtonListener;

    public void setZoomButtonListener(ZoomButtonListener zoomButtonListener) {
        this.zoomButtonListener = zoomButtonListener;
    }

    /**
     * Unlike the other flags this defaults to true, so zoom buttons show until turned off.
     */
    public boolean isShowZoomButton() {
        return SettingsManager.getInstance().getPreferenceHelper().getSharedPreferences().getBoolean("show_zoom_button", true);
    }

    public void setShowZoomButton(boolean show) {
        SharedPreferences.Editor editor = SettingsManager.getInstance().getPreferenceHelper().getEditor();
        editor.putBoolean("show_zoom_button", show);
        editor.apply();
        if (zoomButtonListener != null) {
            zoomButtonListener.onShowZoomButtonChanged(show);
        }
    }

    public interface ZoomButtonListener {
        void onShowZoomButtonChanged(boolean show);
    }

    public boolean isNeverShowGpsDialog() {
        return SettingsManager.getInstance().getPreferenceHelper().getSharedPreferences().getBoolean("never_show_gps_dialog", false);
    }

    public void setNeverShowGpsDialog(boolean neverShow) {
        SharedPreferences.Editor editor = SettingsManager.getInstance().getPreferenceHelper().getEditor();
        editor.putBoolean("never_show_gps_dialog", neverShow);
        editor.apply();
    }

    public boolean isLogOn() {
        return SettingsManager.getInstance().getPreferenceHelper().getSharedPreferences().getBoolean("log_on", false);
    }

    /**
     * Logger is switched before the value is stored, so logging follows the new setting at once in
     * this process.
     */
    public void setLogOn(boolean on) {
        Logger.setEnabled(on);
        SharedPreferences.Editor editor = SettingsManager.getInstance().getPreferenceHelper().getEditor();
        editor.putBoolean("log_on", on);
        editor.apply();
    }

    private TrafficListener trafficListener;

    public void setTrafficListener(TrafficListener trafficListener) {
        this.trafficListener = trafficListener;
    }

    /**
     * Traffic display is off until enabled.
     */
    public boolean isTrafficEnabled() {
        return SettingsManager.getInstance().getPreferenceHelper().getSharedPreferences().getBoolean("traffic_enabled", false);
    }

    public void setTrafficEnabled(boolean enabled) {
        SharedPreferences.Editor editor = SettingsManager.getInstance().getPreferenceHelper().getEditor();
        editor.putBoolean("traffic_enabled", enabled);
        editor.apply();
    }

    public interface TrafficListener {

    }
}
