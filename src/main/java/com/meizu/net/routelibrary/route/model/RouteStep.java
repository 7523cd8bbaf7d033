/*
 * Plain value holder for one merged navigation step: road name, icon type, total length and time,
 * plus the length as display text.
 */
package com.meizu.net.routelibrary.route.model;

/**
 * 路线途径的步骤
 */
public class RouteStep {
    /**
     * Length and time are summed over all merged guides in DriveRoutePath.buildSteps, so they hold
     * totals for the whole run of guides.
     */
    private int length;
    private int iconType;
    private String name;
    private int time;

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }

    /**
     * The step's length as display text (metres or kilometres).
     */
    public String getDetailText() {
        return com.meizu.net.routelibrary.util.RouteUtils.formatDistance(length);
    }
}
