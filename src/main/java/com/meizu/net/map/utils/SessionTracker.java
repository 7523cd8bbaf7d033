package com.meizu.net.map.utils;

import android.content.Context;
import android.os.PowerManager;

import com.meizu.net.map.MapApplication;

/**
 * Keeps the screen on while an activity is in the foreground, through a wake lock: start()
 * creates the lock with its tag and PowerManager level flags (10 is a bright-screen lock),
 * setKeepScreenOn(true) holds it and stop() lets it go.
 */
public class SessionTracker {
    private PowerManager.WakeLock wakeLock;

    public void start(String tag, int levelAndFlags) {
        PowerManager pm = (PowerManager) MapApplication.getAppContext().getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(levelAndFlags, tag);
        wakeLock.setReferenceCounted(false);
    }

    /**
     * Holds the lock when on is true, releases it otherwise. Does nothing before start().
     */
    public void setKeepScreenOn(boolean on) {
        if (wakeLock == null) {
            return;
        }
        if (on) {
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else {
            stop();
        }
    }

    public void stop() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
