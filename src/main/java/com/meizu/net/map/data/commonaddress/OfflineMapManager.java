package com.meizu.net.map.data.commonaddress;

import android.os.Handler;
import android.os.Looper;

import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.view.city.OfflineMapCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Prepares the offline map storage directory and keeps the offline map screens that listen to
 * it. init is asynchronous the first time for a directory: it returns false and reports
 * completion through OnInitListener on the main thread; once ready it returns true at once.
 */
public class OfflineMapManager {

    private static final String TAG = "OfflineMapModule";
    private static OfflineMapManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OfflineMapCallback> listeners = new ArrayList<OfflineMapCallback>();
    private String mapDir;
    private boolean ready = false;

    public interface OnInitListener {
        void onInitFinished();
    }

    public static synchronized OfflineMapManager getInstance() {
        if (instance == null) {
            instance = new OfflineMapManager();
        }
        return instance;
    }

    /**
     * Returns true when dir is already prepared. Otherwise the directory is created on a worker
     * thread, false is returned, and listener hears onInitFinished once it is ready.
     */
    public synchronized boolean init(final String dir, final OnInitListener listener) {
        if (ready && dir != null && dir.equals(mapDir)) {
            return true;
        }
        mapDir = dir;
        ready = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                prepareDir(dir);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (OfflineMapManager.this) {
                            if (dir != null && dir.equals(mapDir)) {
                                ready = true;
                            }
                        }
                        if (listener != null) {
                            listener.onInitFinished();
                        }
                    }
                });
            }
        }, "OfflineMapInit").start();
        return false;
    }

    private static void prepareDir(String dir) {
        if (dir == null) {
            return;
        }
        File file = new File(dir);
        if (!file.exists() && !file.mkdirs()) {
            Logger.e(TAG, "cannot create offline map dir " + dir);
        }
    }

    /**
     * Checks the storage directory again, creating it when it was removed meanwhile.
     */
    public void refresh() {
        final String dir = mapDir;
        new Thread(new Runnable() {
            @Override
            public void run() {
                prepareDir(dir);
            }
        }, "OfflineMapRefresh").start();
    }

    public void addListener(OfflineMapCallback listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(OfflineMapCallback listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
