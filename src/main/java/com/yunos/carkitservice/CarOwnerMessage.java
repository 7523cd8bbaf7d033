/*
 * Car owner status message of type 11, carrying owner, Bluetooth and account flags.
 */
package com.yunos.carkitservice;

class CarOwnerMessage extends BaseMessage {
	boolean carOwnerFlag;
	boolean bluetoothFlag;
	boolean accountFlag;
	
	public CarOwnerMessage(boolean isOwner, boolean isBluetoothConnected, boolean isAccountSame) {
		messageType = 11;
		this.carOwnerFlag = isOwner;
		this.bluetoothFlag = isBluetoothConnected;
		this.accountFlag = isAccountSame;
	}
	
	/**
	 * Appends label and value pairs with no separator between pairs, for example "cmd :
	 * 11isCarOwner : trueconnectBluetooth : false".
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		
		result.append(cmd).append(" : ").append(messageType);
		result.append(isCarOwner).append(" : ").append(carOwnerFlag);
		result.append(connectBluetooth).append(" : ").append(bluetoothFlag);
		return result.toString();
	}
}
