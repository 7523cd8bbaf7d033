/*
 * Stores one search-history row whose unique text_address column joins a name and a detail text
 * with a comma, along with a type code, an area code, an address flag, a location string and a
 * timestamp. The full constructor builds the joined text through joinAddress, and getName and
 * splitAddress take it apart again.
 */
package com.meizu.net.map.models;

import android.text.TextUtils;

import com.meizu.net.map.db.Record;
import com.meizu.net.map.db.Schema;
import com.meizu.net.map.db.Entity.Column;
import com.meizu.net.map.db.Entity.Table;

import java.io.Serializable;

/**
 * 历史搜索记录,支持POI点和按字符搜索
 */
@Table(name = "searchHistory_bean")
public class SearchHistory extends Record implements Serializable {
    private static final String TAG = SearchHistory.class.getName();

    public static final Schema SCHEMA = new Schema(SearchHistory.class);

    @Column(name = "text_address", unique = true, ignored = true)
    private String textAddress;
    @Column(name = "typecode")
    private String typeCode;
    @Column(name = "adCode")
    private String adCode;
    @Column(name = "isAddress")
    private boolean isAddress;
    /**
     * Defaults to empty for rows made with the no-argument constructor; the full constructor
     * replaces it with whatever is passed, null included.
     */
    @Column(name = "location")
    private String location = "";
    @Column(name = "date")
    private long date;
    public SearchHistory() {
    }

    public SearchHistory(String text, String typeCode, String adCode, boolean isAddress,
                          String detailOfText, String location, long date) {
        // Null or empty parts become empty strings, so the comma is always present: ("Park", null)
        // stores "Park,".
        this.textAddress = joinAddress(text, detailOfText);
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

    public long getDate(){
        return date;
    }

    public static String joinAddress(String detailText,String detailText2) {
        if (TextUtils.isEmpty(detailText))
            detailText = "";
        if (TextUtils.isEmpty(detailText2))
            detailText2 = "";
        return detailText + "," + detailText2 ;
    }

    /**
     * String.split drops trailing empty strings, so "Park," yields a single element ["Park"] while
     * "Park,Main St" yields two; callers must check the length before reading index 1.
     */
    public static String[] splitAddress(String detailText) {
        String[] ret = detailText.split(",");
        return ret;
    }
}
