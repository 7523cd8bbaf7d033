package com.meizu.net.pedometerprovider.listener;

/**
 * Told by MinuteChangeReceiver on every clock tick (once a minute).
 */
public interface MinuteChangeListener {
    void onMinuteChanged();
}
