package com.meizu.net.map.models;

import android.text.TextUtils;

import com.meizu.net.map.database.BaseModel;
import com.meizu.net.map.database.Schema;
import com.meizu.net.map.db.Entity.Column;
import com.meizu.net.map.db.Entity.Table;

import java.io.Serializable;

/**
 * One recent navigation destination. name and address are kept joined as "name,address" in the
 * unique nameAndAddress column, so navigating to the same place again replaces its row.
 */
@Table(name = "naviDestinationHistory_bean")
public class RawRoutePoint extends BaseModel implements Serializable {

    public static final Schema SCHEMA = new Schema(RawRoutePoint.class);

    @Column(name = "nameAndAddress", unique = true)
    private String nameAndAddress;

    @Column(name = "lat")
    private double lat;

    @Column(name = "lng")
    private double lng;

    @Column(name = "date")
    private long date;

    public RawRoutePoint() {
    }

    /**
     * date is stored as passed.
     */
    public RawRoutePoint(String name, String address, double lat, double lng, long date) {
        this.nameAndAddress = (TextUtils.isEmpty(name) ? "" : name) + "," + (TextUtils.isEmpty(address) ? "" : address);
        this.lat = lat;
        this.lng = lng;
        this.date = date;
    }

    @Override
    protected Schema getSchema() {
        return SCHEMA;
    }

    public String getNameAndAddress() {
        return nameAndAddress;
    }

    /**
     * The stored "name,address" text.
     */
    public String getTextAddress() {
        return nameAndAddress;
    }

    public double getLatitude() {
        return lat;
    }

    public double getLongitude() {
        return lng;
    }

    public long getDate() {
        return date;
    }
}
