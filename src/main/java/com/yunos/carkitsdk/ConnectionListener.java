/*
 * Callback contract for three connection events: established, lost, or failed.
 */
package com.yunos.carkitsdk;

public interface ConnectionListener
{
    void onConnected();
    void onDisconnected();
    void onFailed();
}
