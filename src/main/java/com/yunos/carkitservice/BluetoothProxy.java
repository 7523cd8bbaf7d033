/*
 * Wraps the default Bluetooth adapter for the car kit service. The constructor asks for a headset
 * profile proxy and registers a receiver for discovery, ACL, bond and class broadcasts. ACL
 * connect and disconnect events are forwarded to the ConnectionListener set through setListener,
 * and so is a headset device already connected when the proxy binds. The other events are only
 * logged. The headset field is filled by the profile callback, and the adapter name is cached in
 * private preferences as a fallback.
 */
package com.yunos.carkitservice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.List;

public class BluetoothProxy {
	private Context context;
	private BluetoothAdapter adapter;
	private BluetoothHeadset headset;
	/**
	 * Runs on each matching broadcast. The ACL branches call listener directly, so setListener
	 * must be called before those events arrive.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(BluetoothDevice.ACTION_FOUND.equals(action))
			{
				BluetoothDevice de = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				Log.d("BluetoothProxy", de.getName()+"\n"+de.getAddress());
			}
			else if(BluetoothDevice.ACTION_CLASS_CHANGED.equals(action))
			{
				BluetoothDevice de = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				Log.d("BluetoothProxy", de.getName()+"\n"+de.getAddress());
				BluetoothClass cls = intent.getParcelableExtra(BluetoothDevice.EXTRA_CLASS);
				Log.d("BluetoothProxy", "class="+cls.getDeviceClass());
			}
			else if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action))
			{
				BluetoothDevice de = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// A disconnect passes on only the address, while a connect passes the whole
				// device.
				listener.onDeviceDisconnected(de.getAddress()); 
				Log.d("BluetoothProxy", "acl disconnect"+de.getName()+"\n"+de.getAddress()); 
			}
			else if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action))
			{
				BluetoothDevice de = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				Log.d("BluetoothProxy", de.getName()+"\n"+de.getAddress());
				Log.d("BluetoothProxy", "bond state="+intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, 0));
			}
			else if(BluetoothDevice.ACTION_ACL_CONNECTED.equals(action))
			{
				BluetoothDevice de = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				Log.v("BluetoothProxy", "acl connect"+de.getName()+"\n"+de.getAddress());
				listener.onDeviceConnected(de);
			}
		}
	};
	
	/**
	 * Called asynchronously after getProfileProxy. Until onServiceConnected runs, headset stays
	 * null and getConnectedDevice returns null.
	 */
	private BluetoothProfile.ServiceListener profileListener =
			new BluetoothProfile.ServiceListener() {
				public void onServiceConnected(int profile, BluetoothProfile proxy) {

					if (profile == BluetoothProfile.HEADSET) {
						headset = (BluetoothHeadset) proxy;
						// Reports a headset device that is already connected when the proxy binds,
						// so the listener learns of it without an ACL broadcast.
						BluetoothDevice device = getConnectedDevice();
						if(device!=null)
						listener.onDeviceConnected(device);
						try{
						Log.d("BluetoothProxy","connect bluetooth headset");
						}
						catch(Exception e)
						{
							Log.d("BluetoothProxy","connect to Headset failed!!!");
							adapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
							e.printStackTrace();
						}
					}
				}
				public void onServiceDisconnected(int profile) {
					if (profile == BluetoothProfile.HEADSET) {
						Log.d("BluetoothProxy","headset disconnect");
						// Clearing the proxy makes getConnectedDevice return null until the
						// profile binds again.
						headset = null;
					}
				}
			};

	private ConnectionListener listener;
	
	private void saveBluetoothName(String name) {
		SharedPreferences prefs = context.getSharedPreferences("bluetoothname", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("bluetoothname", name);
		// commit writes synchronously, so the name is stored before getBluetoothName returns.
		edit.commit();
	}
	
	private String readBluetoothName() {
		SharedPreferences prefs = context.getSharedPreferences("bluetoothname", Context.MODE_PRIVATE);
		String name = prefs.getString("bluetoothname", null);
		Log.v("BluetoothProxy", "readBluetoothName="+name);
		return name;
	}
	
	public BluetoothProxy(Context context)
	{
		this.context = context;
		adapter = BluetoothAdapter.getDefaultAdapter();
		// Binding to the headset profile only starts here; it completes later in profileListener.
		adapter.getProfileProxy(this.context,this.profileListener,BluetoothProfile.HEADSET);
		registerReceivers();
		Log.v("BluetoothProxy", "Bluetooth address="+getAddress());
	}
	private void registerReceivers(){
		IntentFilter intent = new IntentFilter();
		intent.addAction(BluetoothDevice.ACTION_FOUND);
		intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		intent.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		intent.addAction(BluetoothDevice.ACTION_CLASS_CHANGED);
		context.registerReceiver(receiver, intent);
	}
	
	/**
	 * Returns the first of the headset's connected devices. It returns null when the proxy is not
	 * bound or no device is connected.
	 */
	public BluetoothDevice getConnectedDevice()
	{
		BluetoothDevice ret = null;
		if(headset!=null)
		{
			List<BluetoothDevice> devices = headset.getConnectedDevices();
			if(devices.size()>0)
				ret = devices.get(0);
		}
		return ret;
	}
	
	public void setListener(ConnectionListener listen)
	{
		listener = listen;
	}
	
	public String getAddress()
	{
		return adapter.getAddress();
	}
	
	public String getBluetoothName() {
		// Falls back to the last saved name, then to the device brand
		String name = adapter.getName();
		// For example, if getName returns "Car", that name is saved and returned. A later null
		// from getName reads "Car" back, and with nothing saved, Build.BRAND is used.
		if(name==null) {
			name = readBluetoothName();
		} else {
			saveBluetoothName(name);
		}
		if(name == null) {
			name = android.os.Build.BRAND;
			Log.v("BluetoothProxy", "bluetooth name return null, trye to use brand name "+name);
		}
		return name;
	}
}
