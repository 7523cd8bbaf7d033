/*
 * Maps a response carrying a numeric code, a message and a UrlBean value whose five string fields
 * each hold one entry. The string constants equal the UrlBean field names exactly, so each can
 * name one field as a key; HOME_ICON matches operate and H5_RES matches maph5zip.
 */
package com.meizu.net.map.data.bean;

import com.google.gson.annotations.Expose;

public class ResoureUrlBean {
    public final static String MORE_CATGORY = "morecategory";
    public final static String HOME = "home";
    public final static String HOTWORD = "hotword";
    public final static String HOME_ICON = "operate";
    public final static String H5_RES = "maph5zip";

    /**
     * code is an int, so a missing key leaves it 0 rather than null.
     */
    @Expose
    int code;
    @Expose
    String message;
    @Expose
    UrlBean value;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public UrlBean getValue() {
        return value;
    }

    public void setValue(UrlBean value) {
        this.value = value;
    }

    /**
     * Every field starts null and stays so for any key absent from the JSON, so each getter may
     * return null.
     */
    public class UrlBean {
        @Expose
        String home;
        @Expose
        String morecategory;
        @Expose
        String hotword;
        @Expose
        String operate;
        @Expose
        String maph5zip;

        public String getMaph5zip() {
            return maph5zip;
        }

        public void setMaph5zip(String maph5zip) {
            this.maph5zip = maph5zip;
        }

        public String getHome() {
            return home;
        }

        public void setHome(String home) {
            this.home = home;
        }

        public String getMorecategory() {
            return morecategory;
        }

        public void setMorecategory(String morecategory) {
            this.morecategory = morecategory;
        }

        public String getHotword() {
            return hotword;
        }

        public void setHotword(String hotword) {
            this.hotword = hotword;
        }

        public String getOperate() {
            return operate;
        }

        public void setOperate(String operate) {
            this.operate = operate;
        }

    }
}
