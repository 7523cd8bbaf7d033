/*
 * Callbacks through which BluetoothProxy reports devices connecting and disconnecting.
 */
package com.yunos.carkitservice;

import android.bluetooth.BluetoothDevice;

public interface ConnectionListener {
	public void onDeviceConnected(BluetoothDevice de);

	public void onDeviceDisconnected(String address);

}
