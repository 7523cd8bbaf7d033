/*
 * Declares a record for the location_result table with no columns of its own; getSchema returns
 * the single Schema built from this class.
 */
package com.meizu.net.map.models;

import com.meizu.net.map.db.Entity;
import com.meizu.net.map.db.Record;
import com.meizu.net.map.db.Schema;

import java.io.Serializable;

@Entity.Table(name="location_result")
public class LocationResult extends Record implements Serializable{
	private static final String TAG =  LocationResult.class.getSimpleName();
	public static final Schema SCHEMA = new Schema(LocationResult.class);

	@Override
	protected Schema getSchema() {
		return SCHEMA;
	}
	
	
	
}
