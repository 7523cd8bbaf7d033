package com.meizu.net.map.utils;

/**
 * Point-award action types and the time each was last awarded. The types are the codes of
 * ScoreStore, and the times share ScoreStore's preference keys.
 */
public class AnalyticsEvent {
    /** Opening the app. */
    public static final int TYPE_1 = 1010;
    /** Upgrading the app. */
    public static final int TYPE_2 = 1011;
    public static final int TYPE_3 = 1012;
    public static final int TYPE_4 = 1013;
    /** Setting the home address. */
    public static final int TYPE_5 = 1001;
    /** Setting the company address. */
    public static final int TYPE_6 = 1002;
    /** Using AR. */
    public static final int TYPE_7 = 1004;
    /** Navigating. */
    public static final int TYPE_8 = 1008;
    public static final int TYPE_9 = 1005;
    public static final int TYPE_10 = 1007;
    /** Adding a favourite. */
    public static final int TYPE_11 = 1003;
    public static final int TYPE_12 = 1006;

    private AnalyticsEvent() {
    }

    /**
     * Returns 0 when the type was never awarded.
     */
    public static long getLastScoreTime(int type) {
        return ScoreStore.getScore(type);
    }

    public static void setLastScoreTime(int type, long time) {
        ScoreStore.saveScore(type, time);
    }
}
