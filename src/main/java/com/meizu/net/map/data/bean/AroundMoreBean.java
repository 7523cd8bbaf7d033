package com.meizu.net.map.data.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * The "more categories" page (the CDN "morecategory" JSON): sections, each with a name, colour,
 * image and items. Field names are the JSON keys.
 */
public class AroundMoreBean {
    @Expose
    int code;
    @Expose
    String message;
    @Expose
    List<More> value;

    public List<More> getValue() {
        return value;
    }

    public static class More {
        @Expose
        String areaName;
        @Expose
        String color;
        @Expose
        String img;
        @Expose
        List<Item> items;

        public String getAreaName() {
            return areaName;
        }

        public String getColor() {
            return color;
        }

        public String getImg() {
            return img;
        }

        public List<Item> getItems() {
            return items;
        }
    }

    public static class Item {
        @Expose
        String name;
        @Expose
        String color;
        @Expose
        int jumpType;
        @Expose
        String jumpContent;
        @Expose
        int displayType;
        @Expose
        int topStatus;

        public String getName() {
            return name;
        }

        public String getColor() {
            return color;
        }

        public int getJumpType() {
            return jumpType;
        }

        public String getJumpContent() {
            return jumpContent;
        }

        public int getDisplayType() {
            return displayType;
        }

        public int getTopStatus() {
            return topStatus;
        }
    }
}
