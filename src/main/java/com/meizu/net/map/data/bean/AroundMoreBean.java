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

    /** An entry of a category area: the same fields as a subject entry of the nearby page. */
    public static class Item extends AroudInfoBean.SubjectBean {
    }
}
