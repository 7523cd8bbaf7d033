/*
 * Decides whether a scoring event of a given type may be reported, then asks the server for score
 * data and passes it to ScoreServiceHelper, which reports back through ScoreCallback. requestScore
 * checks the network, the per-type interval and the last time recorded in AnalyticsEvent. Within
 * this class only onScoreRanked writes a new time, so a failed or empty request leaves the type
 * open for the next call. The single instance is made on the first getInstance call and keeps the
 * interval table.
 */
package com.meizu.net.map.data.score;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.meizu.net.map.R;
import com.meizu.net.map.data.bean.ScoreBean;
import com.meizu.net.map.data.network.NetworkManager;
import com.meizu.net.map.utils.NetworkMonitor;
import com.meizu.net.map.utils.AnalyticsEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import score.client.ScoreServiceHelper;

import java.util.HashMap;
import java.util.Map;

public class ScoreManager {
    /**
     * Minimum gap in milliseconds between requests per event type; a type missing from the map is
     * never requested, and 0 means once only.
     */
    private Map<Integer, Long> intervals;

    private static ScoreManager instance;

    public static ScoreManager getInstance() {
        if (instance == null) {
            instance = new ScoreManager();
        }
        return instance;
    }

    private ScoreManager() {
        intervals = new HashMap<Integer, Long>();
        // 86400000 ms is one day (24 * 60 * 60 * 1000).
        intervals.put(AnalyticsEvent.TYPE_1, 86400000L);
        // Sixty days; the int part 60 * 24 * 60 * 60 is 5,184,000, and only the final multiply by
        // 1000L widens it to long, giving 5,184,000,000.
        intervals.put(AnalyticsEvent.TYPE_2, 60 * 24 * 60 * 60 * 1000L);
        intervals.put(AnalyticsEvent.TYPE_3, 0L);

        intervals.put(AnalyticsEvent.TYPE_4, 0L);
        intervals.put(AnalyticsEvent.TYPE_5, 0L);
        intervals.put(AnalyticsEvent.TYPE_6, 0L);
        intervals.put(AnalyticsEvent.TYPE_7, 86400000L);
        intervals.put(AnalyticsEvent.TYPE_8, 86400000L);
        intervals.put(AnalyticsEvent.TYPE_9, 86400000L);
        intervals.put(AnalyticsEvent.TYPE_10, 0L);
        intervals.put(AnalyticsEvent.TYPE_11, 0L);
        intervals.put(AnalyticsEvent.TYPE_12, 86400000L);
    }

    public void requestScore(final Activity context, final int type) {
        if (!NetworkMonitor.isNetworkAvailable(context)) {
            return;
        }

        long lastScoreTime = AnalyticsEvent.getLastScoreTime(type);
        if (!intervals.containsKey(type)) {
            return;
        }
        long interval = intervals.get(type);
        // an interval of 0 means the score is only requested once
        if (lastScoreTime != 0 && (interval == 0 || (System.currentTimeMillis() - lastScoreTime < interval))) {
            return;
        }

        NetworkManager.getInstance().signIn(type, new Callback<ScoreBean>() {

            @Override
            public void onResponse(Call<ScoreBean> call, Response<ScoreBean> response) {
                ScoreBean body = response.body();
                // A null body or an empty value ends the flow here without recording a time.
                String scoreData = body != null ? body.getValue() : null;
                if (!TextUtils.isEmpty(scoreData)) {
                    new ScoreServiceHelper().requestScores(context, scoreData, new ScoreCallback(context, type));
                }
            }

            @Override
            public void onFailure(Call<ScoreBean> call, Throwable throwable) {
            }
        });
    }

    private class ScoreCallback implements score.client.ScoreCallback {

        Activity activity;
        int type;

        ScoreCallback(Activity activity, int type) {
            this.activity = activity;
            this.type = type;
        }

        @Override
        public void onScoreRanked(long point, long experience, String scoreData) {
            StringBuilder builder = new StringBuilder();
            if (activity != null) {
                if (point > 0) {
                    // Each part is appended only when positive; for point 5 and experience 0 the
                    // text is the score label followed by 5.
                    builder.append(activity.getString(R.string.score_sore) + point);
                }
                if (experience > 0) {
                    builder.append(activity.getString(R.string.score_experience) + experience);
                }
                String result = builder.toString();
                Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
                // The time is stored only while activity is non-null, so the interval check in
                // requestScore counts from this moment.
                AnalyticsEvent.setLastScoreTime(type, System
                        .currentTimeMillis());
            }
        }

        @Override
        public void onScoreReceived(int errcode, String errmessage, String scoreData) {
        }

        @Override
        public boolean isActive() {
            return true;
        }
    }

}
