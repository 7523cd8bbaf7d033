package com.meizu.net.map.view.city;

import com.meizu.net.map.utils.NetworkMonitor;

/**
 * Events of the offline map screen: network changes, removal progress and teardown.
 */
public interface OfflineMapCallback extends NetworkMonitor.NetworkChangeListener {
    void showRemoving();

    void onOfflineRemoved();

    void onDestroy();
}
