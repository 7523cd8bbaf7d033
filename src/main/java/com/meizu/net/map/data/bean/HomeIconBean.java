/*
 * Gson model of the list of promotion icons placed over the map. Each Icon pairs an image with its
 * size, an x/y position and a jump target, all read through plain getters. Numeric keys missing
 * from the JSON read as 0 and string keys as null.
 */
package com.meizu.net.map.data.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Promotion icons floating on the map (the CDN "operate" JSON). Sizes and coordinates are in dp;
 * jumpType and topStatus follow MeizuBeanEnum. Field names are the JSON keys.
 */
public class HomeIconBean {
    @Expose
    int code;
    @Expose
    String message;
    @Expose
    List<Icon> value;

    /**
     * Null when the response has no value key.
     */
    public List<Icon> getValue() {
        return value;
    }

    public static class Icon {
        @Expose
        String name;
        @Expose
        String imgUrl;
        @Expose
        int width;
        @Expose
        int height;
        /**
         * Absent coordinates read as 0, so an icon without them sits at the origin of whatever
         * layout uses these numbers.
         */
        @Expose
        int coordinateX;
        @Expose
        int coordinateY;
        @Expose
        int jumpType;
        @Expose
        String jumpContent;
        @Expose
        int topStatus;

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getCoordinateX() {
            return coordinateX;
        }

        public int getCoordinateY() {
            return coordinateY;
        }

        public int getJumpType() {
            return jumpType;
        }

        public String getJumpContent() {
            return jumpContent;
        }

        public int getTopStatus() {
            return topStatus;
        }
    }
}
