package com.meizu.net.map.models;

/**
 * One row of the personal centre menu: the action type handed to handleMenuAction, an icon, a
 * title string resource and a subtitle text.
 */
public class CenterItem {
    private final int type;
    private final int iconResId;
    private final int title;
    private final String subtitle;

    public CenterItem(int type, int iconResId, int title, String subtitle) {
        this.type = type;
        this.iconResId = iconResId;
        this.title = title;
        this.subtitle = subtitle;
    }

    public int getType() {
        return type;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * A string resource id.
     */
    public int getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
