/*
 * Forwards every broadcast it receives, whatever its action, to the shared NetworkMonitor
 * singleton as a network-change notice.
 */
package com.meizu.net.map.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.net.map.utils.NetworkMonitor;

public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkMonitor.getInstance().notifyNetworkChange();
    }
}
