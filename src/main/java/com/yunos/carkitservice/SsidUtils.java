/*
 * Classifies a Wi-Fi SSID as a car network by its prefix or by a placeholder value.
 */
package com.yunos.carkitservice;

class SsidUtils {
	private static String xcarPrefix = "Xcar_";
	private static String iovPrefix = "IOV_";

	/**
	 * indexOf == 0 means the SSID starts with the prefix: "Xcar_01" matches, while "MyXcar_01"
	 * gives 2 and does not; a null ssid throws NullPointerException.
	 */
	public static boolean isCarSsid(String ssid) {
		if (ssid.indexOf(xcarPrefix) == 0
				|| ssid.indexOf(iovPrefix) == 0
				|| ssid.equals("<unknown ssid>")
				|| ssid.equals("unknown ssid")) {
			return true;
		}

		return false;
	}
}
