/*
 * Builds a navigation destination from a history entry, splitting its combined text into name and
 * address.
 */
package com.meizu.net.map.models;

import com.amap.api.navi.model.NaviLatLng;

public class NaviDestination {
	public String name;
	public String address;
	public String nameAndAddress;
	public NaviLatLng latLng;
	
	public NaviDestination(NaviDestinationHistory h) {
		String[] tempString = SearchHistory.splitAddress(h.getNameAndAddress());
		// The first element becomes the name and the second the address; one element leaves the
		// address empty, and a null or empty result leaves both empty.
		if (!(tempString == null) && tempString.length > 0) {
			this.name = tempString[0];
			if (tempString.length == 1) {
				this.address = "";
			} else {
				this.address = tempString[1];
			}
		} else {
			this.name = "";
			this.address = "";
		}
		
		this.nameAndAddress = h.getNameAndAddress();
		this.latLng = new NaviLatLng(h.getLat(), h.getLng());
		
	}
}
