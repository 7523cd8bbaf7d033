/*
 * Shared base for the service's message types: it holds the string keys used as field labels, and
 * each subclass sets messageType and adds its own fields.
 */
package com.yunos.carkitservice;

class BaseMessage {
	//message key
	static String source = "source";
	static String dstComId = "dstComId";
	static String srcComId = "srcComId";
	static String type = "type";
	static String cmd = "cmd";
	static String phoneName = "phoneName";
	static String imei = "imei";
	static String loginStatus = "loginStatus";
	static String loginAccount = "loginAccount";
	static String version = "version";
	static String carName = "carName";
	static String componentId = "componentId";
	static String privilege = "privilidge";
	static String transferId = "transferId";
	static String reason = "reason";
	static String ip = "ip";
	static String port = "port";
	static String filename = "filename";
	static String attachInfo = "attachInfo";
	static String accept = "accept";
	static String seek = "seek";
	static String length = "length";
	static String bluetoothMac = "bluetoothMac";
	static String peerBTMac = "peerBTMac";
	static String bluetoothName = "bluetoothName";
	static String isSender = "isSender";
	static String mobile = "mobile";
	static String from = "from";
	static String time = "time";
	static String content = "content";
	static String isCarOwner = "isCarOwner";
	static String connected = "connected";
	static String msg = "msg";
	static String connectBluetooth = "connectBluetooth";
	static String osVer = "OSVer";
	static String isAccountSame = "isAccountSame";
	static String heartBeat = "heartBeat";
	/**
	 * Set by each shown subclass constructor (5 component, 8 transfer, 11 car owner, 12 login, 100
	 * data) and printed after the cmd label by their toString methods.
	 */
	int messageType;
	int extraFlags;
}
