/*
 * Keeps per-code score values and a saved version code in the shared preferences reached through
 * SettingsManager. The CODE_ constants serve as keys for saveScore and getScore, and each becomes
 * the preference key "score_pre_" followed by the code.
 */
package com.meizu.net.map.utils;

public class ScoreStore {

    public static int CODE_1001 = 1001;

    public static int CODE_1010 = 1010;

    public static int CODE_1011 = 1011;

    public static int CODE_1012 = 1012;

    public static int CODE_1013 = 1013;

    public static int CODE_1002 = 1002;
    public static int CODE_1004 = 1004;

    public static int CODE_1008 = 1008;

    public static int CODE_1005 = 1005;
    public static int CODE_1007 = 1007;

    public static int CODE_1003 = 1003;

    public static int CODE_1006 = 1006;

    /**
     * Sharing a place earns points at most once a day.
     */
    public static int SHARE_POI = CODE_1005;


    /**
     * Example: saveScore(1005, 3) stores 3 under "score_pre_1005". apply() updates memory at once
     * and writes to disk in the background.
     */
    public static void saveScore(int extraKey, long score) {
        SettingsManager.getInstance().getPreferenceHelper().getSharedPreferences().edit().putLong("score_pre_" + extraKey, score).apply();
    }

    public static long getScore(int extraKey) {
        // Returns 0 when nothing has been saved for that code.
        return SettingsManager.getInstance().getPreferenceHelper().getSharedPreferences().getLong("score_pre_" + extraKey, 0);
    }

    public static void saveVersionCode(int code) {
        SettingsManager.getInstance().getPreferenceHelper().getSharedPreferences().edit().putInt("vcode_pre_", code).apply();
    }

    public static int getVersionCode() {
        // Returns 0 when no version code has been saved.
        return SettingsManager.getInstance().getPreferenceHelper().getSharedPreferences().getInt("vcode_pre_", 0);
    }

}
