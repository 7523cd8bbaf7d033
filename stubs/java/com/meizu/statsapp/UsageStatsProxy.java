// Stand-in for the vendor usage-statistics SDK. Nothing is uploaded: every event and page visit is
// recorded in memory (readable through getRecords()) and written to the log.
package com.meizu.statsapp;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsageStatsProxy {
    private static final String TAG = "UsageStats";
    private static UsageStatsProxy instance;

    private final List<String> records = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Long> openPages = new HashMap<String, Long>();
    private boolean uploaded;

    private UsageStatsProxy() {
    }

    /** One recorder per process, whatever context or online flag is given. */
    public static synchronized UsageStatsProxy getOnlineInstance(Context context, boolean online) {
        if (instance == null) {
            instance = new UsageStatsProxy();
        }
        return instance;
    }

    public void onEvent(String name, String page, Map<String, String> properties) {
        record("event " + name + (page == null ? "" : " page=" + page)
                + " " + (properties == null ? "{}" : properties.toString()));
    }

    public void onPageStart(String page) {
        synchronized (openPages) {
            openPages.put(page, System.currentTimeMillis());
        }
        record("page_start " + page);
    }

    public void onPageStop(String page) {
        Long start;
        synchronized (openPages) {
            start = openPages.remove(page);
        }
        record("page_stop " + page + (start == null ? "" : " duration_ms=" + (System.currentTimeMillis() - start)));
    }

    /** Whether recorded usage may be uploaded; kept and logged, nothing is sent anywhere. */
    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
        record("uploaded=" + uploaded);
    }

    /** What has been recorded so far, oldest first. */
    public List<String> getRecords() {
        synchronized (records) {
            return new ArrayList<String>(records);
        }
    }

    private void record(String line) {
        records.add(line);
        Log.i(TAG, line);
    }
}
