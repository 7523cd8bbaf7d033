/*
 * Gson model of the server's common-address list: the envelope holds a status code, a message and
 * a Value, whose rows are flat CommonAddress records read through plain getters. Every field
 * carries @Expose, so a Gson instance set to map only exposed fields still fills all of them.
 */
package com.meizu.net.map.data.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * The signed-in user's common addresses as listed by the server: value.total and value.rows.
 * Field names are the JSON keys; coordinates come as strings.
 */
public class CommonAddressJsonBean {
    /**
     * The status code and message have no getters here, so callers can read only value through
     * this class.
     */
    @Expose
    int code;
    @Expose
    String message;
    @Expose
    Value value;

    /**
     * Null when the response has no value key, because Gson leaves absent object fields null.
     */
    public Value getValue() {
        return value;
    }

    public static class Value {
        /**
         * The total is its own JSON field and is not computed from rows, so it need not equal
         * getRows().size().
         */
        @Expose
        int total;
        @Expose
        List<CommonAddress> rows;

        public int getTotal() {
            return total;
        }

        /**
         * Null, not empty, when the JSON has no rows key.
         */
        public List<CommonAddress> getRows() {
            return rows;
        }
    }

    /**
     * One stored address. id is the server id; addressType is HOME, COMPANY or USER_DEFINED.
     */
    public static class CommonAddress {
        @Expose
        String id;
        @Expose
        String addressType;
        @Expose
        String name;
        @Expose
        String province;
        @Expose
        String city;
        @Expose
        String district;
        @Expose
        String address;
        /**
         * Latitude and longitude arrive as text, so every caller parses them itself, and a missing
         * coordinate reaches it as null.
         */
        @Expose
        String latitude;
        @Expose
        String longitude;
        /**
         * These snake_case names must stay spelled exactly as the JSON keys, because no
         * serialized-name annotation maps them; renaming a field leaves it null after parsing.
         */
        @Expose
        String poi_id;
        @Expose
        String ad_code;
        @Expose
        String city_code;
        @Expose
        String province_code;
        @Expose
        String poi_type;
        @Expose
        String appVersion;
        @Expose
        String appDataVersion;
        @Expose
        String imei;

        public String getId() {
            return id;
        }

        public String getAddressType() {
            return addressType;
        }

        public String getName() {
            return name;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getAddress() {
            return address;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getPoi_id() {
            return poi_id;
        }

        public String getAd_code() {
            return ad_code;
        }

        public String getCity_code() {
            return city_code;
        }

        public String getProvince_code() {
            return province_code;
        }

        public String getPoi_type() {
            return poi_type;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public String getAppDataVersion() {
            return appDataVersion;
        }

        public String getImei() {
            return imei;
        }
    }
}
