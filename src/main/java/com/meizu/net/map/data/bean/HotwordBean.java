/*
 * Holds a response whose value is a list of Hotword entries, read and written through plain
 * getters and setters with no checks or conversion. Each field carries Gson's @Expose mark, so a
 * Gson instance built to require that annotation maps JSON keys of the same names onto these
 * fields. Hotword is a non-static inner class, so code that builds one directly needs an enclosing
 * HotwordBean instance.
 */
package com.meizu.net.map.data.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class HotwordBean {

    @Expose
    List<Hotword> value;

    public List<Hotword> getValue() {
        return value;
    }

    public void setValue(List<Hotword> value) {
        this.value = value;
    }

    /**
     * Fields without a private modifier are package-visible, so other classes in this package can
     * read them directly as well as through the getters.
     */
    public class Hotword {
        @Expose
        String name;
        @Expose
        String color;
        @Expose
        int sort;
        @Expose
        int jumpType;
        @Expose
        String jumpContent;
        @Expose
        String imgUrl;
        @Expose
        private int displayType;
        @Expose
        private String topValue;
        @Expose
        private int topStatus;

        public int getTopStatus() {
            return topStatus;
        }

        public void setTopStatus(int topStatus) {
            this.topStatus = topStatus;
        }

        public String getTopValue() {
            return topValue;
        }

        public void setTopValue(String topValue) {
            this.topValue = topValue;
        }

        public int getDisplayType() {
            return displayType;
        }

        public void setDisplayType(int displayType) {
            this.displayType = displayType;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getImgUrl() {
            return imgUrl;
        }
        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
        public int getJumpType() {
            return jumpType;
        }
        public void setJumpType(int jumpType) {
            this.jumpType = jumpType;
        }
        public int getSort() {
            return sort;
        }
        public void setSort(int sort) {
            this.sort = sort;
        }
        public String getJumpContent() {
            return jumpContent;
        }
        public void setJumpContent(String jumpContent) {
            this.jumpContent = jumpContent;
        }
    }

}
