/*
 * Maps a footprint onto the footprint_bean table through column annotations: a point held as a
 * list of doubles, a title, distance, time, image link, owner and address.
 */
package com.meizu.net.map.models;

import com.meizu.net.map.db.Entity;
import com.meizu.net.map.db.Record;
import com.meizu.net.map.db.Schema;

import java.io.Serializable;
import java.util.List;

@Entity.Table(name="footprint_bean")
public class FootprintBean extends Record implements Serializable{
	
	/**
	 * Built once from the class and shared by every instance; getSchema returns this same object.
	 */
	public static final Schema SCHEMA = new Schema(FootprintBean.class);
	
	@Entity.Column(name = "latlonPoint")
	private List<Double> latLonPoint;
	
	/**
	 * Per its annotation, this column defaults to unknown.
	 */
	@Entity.Column(name = "title", defaultValue = "unknown")
	private String title;
	
	@Entity.Column(name = "distance")
	private String distance;
	
	@Entity.Column(name = "time")
	private long time;
	
	@Entity.Column(name = "imageUrl")
	private String imageUrl;
	
	@Entity.Column(name = "ownerid", defaultValue = "whose")
	private String ownerId;
	
	@Entity.Column(name = "address", unique = true, ignored = true)
	private String address;
	
	@Override
	public Schema getSchema() {
		return SCHEMA;
	}

	@Override
	public String toString(){
		return "latlonpont="+latLonPoint+", title="+title+",distance="+distance+",time="+time
				+",imageUrl="+imageUrl+",ownerId="+ownerId+",address="+address;
	}
	
}
