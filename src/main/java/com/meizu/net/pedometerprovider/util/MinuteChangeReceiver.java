/*
 * Forwards the time tick, time set and time zone change broadcasts to its listener, so it
 * refreshes each minute and also whenever the clock or zone jumps. Any other action is ignored,
 * and one receiver serves exactly one listener, fixed at construction.
 */
package com.meizu.net.pedometerprovider.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.net.pedometerprovider.listener.MinuteChangeListener;

/**
 * Passes the system's once-a-minute time tick (and time changes) to a MinuteChangeListener. The
 * owner registers it for Intent.ACTION_TIME_TICK.
 */
public class MinuteChangeReceiver extends BroadcastReceiver {
    private final MinuteChangeListener listener;

    public MinuteChangeReceiver(MinuteChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener there is nobody to notify, so the broadcast is dropped.
        if (intent == null || listener == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_TIME_TICK.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action)
                || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
            listener.onMinuteChanged();
        }
    }
}
