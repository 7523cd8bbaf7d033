package com.meizu.net.map.data.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Content of the "around" page (the CDN "home" JSON): category icons, banners, a subject block
 * and a recommendation block. Field names are the JSON keys. jumpType is one of
 * MeizuBeanEnum.JumpType, displayType one of MeizuBeanEnum.DisplayType, topStatus one of
 * MeizuBeanEnum.HomeIcon_TopStatus.
 */
public class AroudInfoBean {
    @Expose
    int code;
    @Expose
    String message;
    @Expose
    Value value;

    public Value getValue() {
        return value;
    }

    public static class Value {
        @Expose
        List<Icon> icons;
        @Expose
        List<Banner> banners;
        @Expose
        Subject subject;
        @Expose
        Recommend recommend;

        public List<Icon> getIcons() {
            return icons;
        }

        public List<Banner> getBanners() {
            return banners;
        }

        public Subject getSubject() {
            return subject;
        }

        public Recommend getRecommend() {
            return recommend;
        }
    }

    /**
     * One category icon of the grid.
     */
    public static class Icon {
        @Expose
        String name;
        @Expose
        String imgUrl;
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

        public String getImgUrl() {
            return imgUrl;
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

    /** A banner carries the same fields as an icon. */
    public static class Banner extends Icon {
    }

    /**
     * The subject block: a title, its colour ("#RRGGBB") and its entries.
     */
    public static class Subject {
        @Expose
        String name;
        @Expose
        String color;
        @Expose
        List<SubjectBean> list;

        public String getName() {
            return name;
        }

        public String getColor() {
            return color;
        }

        public List<SubjectBean> getList() {
            return list;
        }
    }

    public static class SubjectBean {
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

    /**
     * The recommendation block: a title, its colour and its entries.
     */
    public static class Recommend {
        @Expose
        String name;
        @Expose
        String color;
        @Expose
        List<RecommendBean> list;

        public String getName() {
            return name;
        }

        public String getColor() {
            return color;
        }

        public List<RecommendBean> getList() {
            return list;
        }
    }

    /**
     * A recommended entry. type takes the place of jumpType.
     */
    public static class RecommendBean {
        @Expose
        String name;
        @Expose
        String imgUrl;
        @Expose
        int type;
        @Expose
        String jumpContent;
        @Expose
        int displayType;
        @Expose
        int topStatus;

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getType() {
            return type;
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
