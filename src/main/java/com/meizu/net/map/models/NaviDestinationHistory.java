/*
 * Stores one navigation destination as a record in the naviDestinationHistory_bean table: its
 * combined name-and-address text, latitude, longitude and date. The constructor builds the
 * combined text through joinNameAndAddress, and NaviDestination later passes that text to
 * SearchHistory.splitAddress.
 */
package com.meizu.net.map.models;

import android.text.TextUtils;

import com.meizu.net.map.db.Entity;
import com.meizu.net.map.db.Record;
import com.meizu.net.map.db.Schema;

import java.io.Serializable;

@Entity.Table(name="naviDestinationHistory_bean")
public class NaviDestinationHistory extends Record implements Serializable {
	
	private static final String TAG = NaviDestinationHistory.class.getName();
	
	public static final Schema SCHEMA = new Schema(NaviDestinationHistory.class);
	
	@Entity.Column(name = "nameAndAddress", unique = true, ignored = true)
	private String nameAndAddress;
	
	@Entity.Column(name = "lat")
	private double lat;

	@Entity.Column(name = "lng")
	private double lng;
	
	@Entity.Column(name = "date")
	private long date;

	@Override
	public Schema getSchema() {
		return SCHEMA;
	}
	
	
	public NaviDestinationHistory() {}
	
	
	public NaviDestinationHistory(String name, String address, double lat, double lng, long date) {
		
		this.nameAndAddress = joinNameAndAddress(name, address);
		this.lat = lat;
		this.lng = lng;
		this.date = date;
	}
	
	
	/**
	 * Turns a null or empty part into an empty string and puts one comma between the two parts:
	 * ("Cafe", null) gives "Cafe," and (null, "") gives ",".
	 */
	public static String joinNameAndAddress(String name, String address) {
		String result = (TextUtils.isEmpty(name) ? "" : name) + "," + (TextUtils.isEmpty(address) ? "" : address);
		return result;
	}
	public String getNameAndAddress() {
		return nameAndAddress;
	}
	
	
	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
	
	public void setLng(double lng) {
		this.lng = lng;
	}
	
}
