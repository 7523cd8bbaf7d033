/*
 * Stores one search-history row whose primary key is a "name,address" text made by joinAddress,
 * together with a type code, area code, address flag, location string and long date. splitAddress
 * and getName read that text back, and RoutePoint and SearchHistoryItem use splitAddress to
 * recover title and subtitle.
 */
package com.meizu.net.map.models;

import android.text.TextUtils;

import com.meizu.net.map.database.BaseModel;
import com.meizu.net.map.db.Entity.Column;
import com.meizu.net.map.db.Entity.Table;
import com.meizu.net.map.database.Schema;

import java.io.Serializable;

@Table(name = "searchHistory_bean")
public class SearchHistoryBean extends BaseModel implements Serializable {
    private static final String TAG = SearchHistoryBean.class.getName();
    public final static Schema SCHEMA = new Schema(SearchHistoryBean.class);

    /**
     * Starts as empty rather than null, but the full constructor overwrites it with whatever
     * location is passed, null included.
     */
    @Column(name = "location")
    private String location = "";
    @Column(name = "text_address", primaryKey = true, unique = true)
    private String textAddress;
    @Column(name = "typecode")
    private String typeCode;
    @Column(name = "adCode")
    private String adCode;
    @Column(name = "isAddress")
    private boolean isAddress;
    @Column(name = "date")
    private long date;

    public SearchHistoryBean() {
    }

    public SearchHistoryBean(String name, String typeCode, String adCode, boolean isAddress, String address, String location, final long date) {
        this.textAddress = joinAddress(name, address);
        this.typeCode = typeCode;
        this.adCode = adCode;
        this.isAddress = isAddress;
        this.date = date;
        this.location = location;
    }

    @Override
    public Schema getSchema() {
        return SCHEMA;
    }

    /**
     * Null and empty parts both become "", so the result always contains the comma: ("Cafe", null)
     * gives "Cafe," and (null, null) gives ",".
     */
    public static String joinAddress(String name, String address) {
        if (TextUtils.isEmpty(name)) {
            name = "";
        }

        if (TextUtils.isEmpty(address)) {
            address = "";
        }
        return name + "," + address;
    }

    /**
     * String.split drops trailing empty parts, so "Cafe," yields one element and "," yields none.
     * A comma inside the address itself yields extra elements.
     */
    public static String[] splitAddress(String textAddress) {
        return textAddress.split(",");
    }

    /**
     * The name part of the stored "name,address" text: everything before the first comma.
     */
    public String getName() {
        if (textAddress == null) {
            return null;
        }
        int comma = textAddress.indexOf(',');
        return comma < 0 ? textAddress : textAddress.substring(0, comma);
    }

    public String getTextAddress() {
        return textAddress;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public boolean isAddress() {
        return isAddress;
    }

    public String getLocation() {
        return location;
    }

    public long getDate() {
        return date;
    }
}
