/*
 * Requests reward points for a user action and shows a toast with what was granted. showScore
 * needs the network to be up. It checks the time last stored in ScoreStore for the code against
 * that code's minimum interval, calls NetworkManager.signIn, and passes any non-empty returned
 * value to ScoreServiceHelper.requestScores. ScoreToastCallback shows the points and experience
 * and then saves the current time. The interval therefore counts from the last toast shown, not
 * from the last request.
 */
package com.meizu.net.map.data.network;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.meizu.net.map.R;
import com.meizu.net.map.data.bean.ScoreBean;
import com.meizu.net.map.utils.NetworkMonitor;
import com.meizu.net.map.utils.ScoreStore;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import score.client.ScoreCallback;
import score.client.ScoreServiceHelper;

import java.util.HashMap;
import java.util.Map;

public class ScoreManager {

    /**
     * Created lazily on the first getInstance call.
     */
    private static ScoreManager instance;

    /**
     * Maps a score code to its minimum gap in milliseconds between rewards. showScore does nothing
     * for a code that is not in this map.
     */
    private Map<Integer, Long> minIntervals = new HashMap<>();

    public static ScoreManager getInstance() {
        if (instance == null) {
            instance = new ScoreManager();
        }
        return instance;
    }

    private ScoreManager() {
        // 24 * 60 * 60 * 1000L is 86,400,000 ms, or one day. In the sixty-day entry, 60*24*60*60 =
        // 5,184,000 still fits an int before the multiplication by 1000L makes the result long.
        minIntervals.put(ScoreStore.CODE_1010, 24 * 60 * 60 * 1000L);
        minIntervals.put(ScoreStore.CODE_1011, 60 * 24 * 60 * 60 * 1000L);
        // A zero interval means the reward fires only while no time has been stored for the code,
        // so it fires once.
        minIntervals.put(ScoreStore.CODE_1012, 0L);
        minIntervals.put(ScoreStore.CODE_1013, 0L);
        minIntervals.put(ScoreStore.CODE_1001, 0L);
        minIntervals.put(ScoreStore.CODE_1002, 0L);
        minIntervals.put(ScoreStore.CODE_1004, 24 * 60 * 60 * 1000L);
        minIntervals.put(ScoreStore.CODE_1008, 24 * 60 * 60 * 1000L);
        minIntervals.put(ScoreStore.CODE_1005, 24 * 60 * 60 * 1000L);
        minIntervals.put(ScoreStore.CODE_1007, 0L);
        minIntervals.put(ScoreStore.CODE_1003, 0L);
        minIntervals.put(ScoreStore.CODE_1006, 24 * 60 * 60 * 1000L);
    }

    public void showScore(final Activity activity, final int scoreType) {
        if (!NetworkMonitor.isNetworkAvailable(activity)) {
            return;
        }

        // A stored time of 0 is taken to mean the reward was never shown.
        long lastShowTime = ScoreStore.getScore(scoreType);
        if (minIntervals.containsKey(scoreType)) {
            long minInterval = minIntervals.get(scoreType);
            // Example: with a one-day interval and the last toast at time T, a call at T+23h gives
            // 82,800,000 < 86,400,000 and is skipped. A call at T+24h goes ahead.
            if (lastShowTime == 0
                    || (minInterval != 0 && (System.currentTimeMillis() - lastShowTime) >= minInterval)) {
                // The request runs asynchronously. showScore returns before any points are
                // requested.
                NetworkManager.getInstance().signIn(scoreType, new Callback<ScoreBean>() {
                    @Override
                    public void onResponse(Call<ScoreBean> call, Response<ScoreBean> response) {
                        ScoreBean scoreBean = response.body();
                        String value = null;
                        if (scoreBean != null) {
                            value = scoreBean.getValue();
                        }

                        // A null body or an empty value ends the flow. The time is not saved, so a
                        // later call tries again.
                        if (!TextUtils.isEmpty(value)) {
                            ScoreServiceHelper helper = new ScoreServiceHelper();
                            helper.requestScores(activity, value, new ScoreToastCallback(activity, scoreType));
                        }
                    }

                    // Failures are ignored and save no time, so the next showScore call retries.
                    @Override
                    public void onFailure(Call<ScoreBean> call, Throwable t) {
                    }
                });
            }
        }
    }

    /**
     * Holds the Activity and score code so the result can be shown and its time saved under the
     * right code.
     */
    private class ScoreToastCallback implements ScoreCallback {

        Activity activity;
        int scoreType;

        ScoreToastCallback(Activity activity, int scoreType) {
            this.activity = activity;
            this.scoreType = scoreType;
        }

        /**
         * Adds the points and the experience to the text only when each is positive. If neither is
         * positive, the toast text is empty and the time is still saved.
         */
        @Override
        public void onScoreRanked(long score, long experience, String message) {
            StringBuilder sb = new StringBuilder();
            if (activity != null) {
                if (score > 0) {
                    sb.append(activity.getString(R.string.score_sore) + score);
                }
                if (experience > 0) {
                    sb.append(activity.getString(R.string.score_experience) + experience);
                }
                String text = sb.toString();
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                // This saved time is what showScore compares against the code's minimum interval
                // on its next call.
                ScoreStore.saveScore(scoreType, System.currentTimeMillis());
            }
        }

        /**
         * Received-score events are ignored. Only ranked results show a toast.
         */
        @Override
        public void onScoreReceived(int code, String message, String extra) {

        }

        /**
         * Always reports itself active.
         */
        @Override
        public boolean isActive() {
            return true;
        }
    }
}
