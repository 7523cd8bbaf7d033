/*
 * Names image size variants by a width, a height and a suffix. Each constant turns these into its
 * label string once, when it is built.
 */
package com.meizu.net.map.utils;

/**
 * 图片尺寸变型类型/设备需求类型
 */
public enum SizeVariant {
    /**
     * 原图，宽高均为0
     */
    ORIGINAL(0, 0, VariantSuffix.NORMAL);



    // 用于区分尺寸的标签，格式为 w宽h高 加后缀，值为0的宽或高省略，宽高均为0时为 original
    protected String label;
    protected int width;
    protected int height;
    protected VariantSuffix suffixMode;

    private SizeVariant(int width, int height, VariantSuffix suffixMode) {
        this.width = width;
        this.height = height;
        this.suffixMode = suffixMode;
        buildLabel();
    }

    /**
     * Example: width 120, height 0 with FIT gives "w120_fit". When both are zero, the size part is
     * "original" and the suffix follows it.
     */
    private void buildLabel() {
        final StringBuilder builder = new StringBuilder();
        if (width == 0 && height == 0) {
            builder.append("original");
        } else {
            if (width != 0) {
                builder.append("w").append(width);
            }
            if (height != 0) {
                builder.append("h").append(height);
            }

        }
        // A null suffixMode leaves the size part alone as the whole label.
        if (suffixMode != null) {
            builder.append(suffixMode.getSuffix());
        }
        label = builder.toString();
    }

    public String getLabel() {
        return label;
    }

    /**
     * Each suffix is appended verbatim after the size part of a SizeVariant label.
     */
    public static enum VariantSuffix {
        /**
         * 无后缀
         */
        NORMAL(""),

        /**
         * 适配后缀
         */
        FIT("_fit"),


        /**
         * 裁剪后缀
         */
        CUT("_cut"),

        /**
         * 背景图后缀
         */
        B("_b");

        String suffix;

        private VariantSuffix(String suffix) {
            this.suffix = suffix;
        }

        public String getSuffix() {
            return suffix;
        }

    }
}
