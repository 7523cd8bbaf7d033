package com.meizu.net.map.common;

/**
 * The page a launching intent opened: its type (the kind of intent) and the tag of the page shown
 * for it. Backing out of that page may close the activity.
 */
public class PendingRoute {
    private final int type;
    private String tag;

    public PendingRoute(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
