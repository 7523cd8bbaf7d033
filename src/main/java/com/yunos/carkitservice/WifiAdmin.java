/*
 * Watches the device's Wi-Fi connection and reports it to the given Handler: message 4102 with the
 * SSID, quotes removed, when connected, and 4113 when disconnected. The constructor registers a
 * broadcast receiver for network state changes and immediately reports any SSID already present,
 * so the handler learns the current state without waiting for a broadcast. getIpAddress reads the
 * current address on demand. stop must be called to unregister the receiver.
 */
package com.yunos.carkitservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;

public class WifiAdmin {
	private Context context;
	private Handler handler;
	private WifiInfo connectionInfo;
	private WifiManager wifiManager;
	
	public WifiAdmin(Context context, Handler wifiHandler) {
		this.context = context;
		this.handler = wifiHandler;

		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		connectionInfo = wifiManager.getConnectionInfo();

		// wifiStateReceiver is already set at this point, because field initializers run before
		// the constructor body.
		registerReceiver();

		if (null != connectionInfo && null != connectionInfo.getSSID()) {
			Log.v("WifiAdmin", "wifi connected " + connectionInfo.getSSID());
			this.handler.obtainMessage(4102, stripQuotes(connectionInfo.getSSID())).sendToTarget();
		}
	}

	private String ipToString(int ip) {
		String res = new StringBuilder().append(
			((ip >> 0) & 0xFF)).append('.').append(
			((ip >> 8) & 0xFF)).append('.').append(
			((ip >> 16) & 0xFF)).append('.').append(
			((ip >> 24) & 0xFF)).toString();
		return res;
	}

	private String stripQuotes(String str) {
		if (null == str) {
			return str;
		}

		int length = str.length();

		// When the first character is a quote, the first and last characters are removed:
		// "\"Xcar_01\"" becomes "Xcar_01"; null and empty strings come back unchanged.
		if (length > 0 && str.charAt(0) == '\"') {
			return str.substring(1, length - 1);
		}

		return str;
	};

	private void registerReceiver() {
		IntentFilter wifiFilter = new IntentFilter();
		wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		context.registerReceiver(wifiStateReceiver, wifiFilter);
	}

	private void unregisterReceiver() {
		context.unregisterReceiver(wifiStateReceiver);
	}

	private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager)
					context.getSystemService(Context.CONNECTIVITY_SERVICE);	
			// Starts as DISCONNECTED and is replaced by the broadcast's NetworkInfo or, if the
			// broadcast carries none, by a direct query for the Wi-Fi network.
			NetworkInfo.State wifiState = NetworkInfo.State.DISCONNECTED;
			Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

			if (null != parcelableExtra) {
				Log.v("WifiAdmin", "there is state change in broadcast");

				NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
				wifiState = networkInfo.getState();
			} else {
				Log.v("WifiAdmin", "no state in broadcast, call getNetworkInfo");
				NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				wifiState = wifiInfo.getState();
			}

			Log.v("WifiAdmin", "state=" + wifiState);

			// Only CONNECTED and DISCONNECTED send messages; intermediate states such as
			// CONNECTING are ignored.
			if (wifiState == NetworkInfo.State.CONNECTED) {
				// Connection info is read again so the SSID reported is the network just joined,
				// not the constructor's snapshot.
				WifiInfo currentInfo = wifiManager.getConnectionInfo();
				handler.obtainMessage(4102, stripQuotes(currentInfo.getSSID())).sendToTarget();
				Log.v("WifiAdmin", "connected to wifi " + currentInfo.getSSID());
			} else if (wifiState == NetworkInfo.State.DISCONNECTED) {
				handler.obtainMessage(4113).sendToTarget();
				Log.v("WifiAdmin", "disconnect from wifi");
			}
		}
	};

	public String getIpAddress() {
		connectionInfo = wifiManager.getConnectionInfo();

		if (null == connectionInfo) {
			return null;
		}

		return ipToString(connectionInfo.getIpAddress());
	}

	/**
	 * Undoes the constructor's registration; call it once, because unregistering a receiver that
	 * is no longer registered throws IllegalArgumentException.
	 */
	public void stop() {
		unregisterReceiver();
	}
}
