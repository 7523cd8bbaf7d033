package com.meizu.net.map.data.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * The three-level POI category tree (category.json): each level has a code, a name and, for the
 * first two, its child nodes. Field names are the JSON keys.
 */
public class CategoryBean {
    @Expose
    List<First> value;

    public List<First> getValue() {
        return value;
    }

    public static class First {
        @Expose
        String code;
        @Expose
        String name;
        @Expose
        List<Second> node;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public List<Second> getNode() {
            return node;
        }
    }

    public static class Second {
        @Expose
        String code;
        @Expose
        String name;
        @Expose
        List<Third> node;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public List<Third> getNode() {
            return node;
        }
    }

    public static class Third {
        @Expose
        String code;
        @Expose
        String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
