/*
 * Gson model of one POI from the server, with nested types for the O2O entry and shop data that
 * can be attached to it. All three types implement Serializable, so a POI and its O2O details can
 * be passed around through Java serialization. Every value the server sends as text stays a String
 * here, and callers parse location and distance themselves.
 */
package com.meizu.net.map.data.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * Gson payload of one server POI. Field names are the JSON keys. location is "lng,lat" and
 * distance an integer string in metres; missing strings stay null.
 */
public class PoiBean implements Serializable {
    @Expose
    String id;
    @Expose
    String name;
    @Expose
    String address;
    @Expose
    String location;
    @Expose
    String typecode;
    @Expose
    String tel;
    @Expose
    String distance;
    @Expose
    String pname;
    @Expose
    String pcode;
    @Expose
    String cityname;
    @Expose
    String citycode;
    @Expose
    String adname;
    @Expose
    String adcode;
    @Expose
    String business_area;
    @Expose
    String postcode;
    @Expose
    String email;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Callers split on the comma with longitude first: "116.39,39.90" gives longitude 116.39 and
     * latitude 39.90.
     */
    public String getLocation() {
        return location;
    }

    public String getTypecode() {
        return typecode;
    }

    public String getTel() {
        return tel;
    }

    /**
     * Parse as an integer count of metres; null when the server omitted it.
     */
    public String getDistance() {
        return distance;
    }

    public String getPname() {
        return pname;
    }

    public String getPcode() {
        return pcode;
    }

    public String getCityname() {
        return cityname;
    }

    public String getCitycode() {
        return citycode;
    }

    public String getAdname() {
        return adname;
    }

    /**
     * The area code is kept as a string, unlike SearchBean.City, which maps its adcode to an int.
     */
    public String getAdcode() {
        return adcode;
    }

    public String getBusiness_area() {
        return business_area;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Group-buy, coupon or hotel information the server attaches to a POI, matched to it by
     * poiId. type names the kind (see MapUtils.getPoiType), poiViewStyle is one of
     * MeizuBeanEnum.PoiViewStyle.
     */
    public static class PoiO2OInfo implements Serializable {
        @Expose
        String poiId;
        @Expose
        String type;
        @Expose
        String shopId;
        @Expose
        String photoUrl;
        @Expose
        String jumpUrl;
        /**
         * A missing key reads as 0, which is then taken as a view style value, so 0 should be a
         * valid entry in that enum or handled apart.
         */
        @Expose
        int poiViewStyle;
        /**
         * Counts read as 0 when their keys are absent, the same as a real zero.
         */
        @Expose
        int groupbuyNum;
        @Expose
        int grogshopOrdering;
        /**
         * Null when the entry carries no shop block; callers check before reading shop details.
         */
        @Expose
        ShopInfo shopInfo;

        public String getPoiId() {
            return poiId;
        }

        public String getType() {
            return type;
        }

        public String getShopId() {
            return shopId;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public int getPoiViewStyle() {
            return poiViewStyle;
        }

        public int getGroupbuyNum() {
            return groupbuyNum;
        }

        public int getGrogshopOrdering() {
            return grogshopOrdering;
        }

        public ShopInfo getShopInfo() {
            return shopInfo;
        }
    }

    /**
     * The shop behind an O2O entry. telephoneStr holds the numbers separated by ';'.
     */
    public static class ShopInfo implements Serializable {
        @Expose
        String shopId;
        /**
         * 0 when the key is absent, so an unrated shop looks the same as one rated zero.
         */
        @Expose
        float avgRating;
        @Expose
        String dynamicContent;
        @Expose
        String telephoneStr;
        @Expose
        List<String> imageUrls;

        public String getShopId() {
            return shopId;
        }

        public float getAvgRating() {
            return avgRating;
        }

        public String getDynamicContent() {
            return dynamicContent;
        }

        /**
         * Split on ';' to get single numbers: "a;b" gives two numbers, and a string with no ';'
         * gives one.
         */
        public String getTelephoneStr() {
            return telephoneStr;
        }

        /**
         * Null when the key is absent; Gson fills a present array as an ArrayList.
         */
        public List<String> getImageUrls() {
            return imageUrls;
        }
    }
}
