package com.meizu.net.map.models;

/**
 * One tile of the AR group grid: a stored group (GROUP) or the trailing "add" tile (ADD), with
 * the ArItem it shows. Both stay null until set.
 */
public class ArListItem {

    public enum ArItemType {
        GROUP, ADD
    }

    private ArItemType type;
    private ArItem item;

    public ArListItem() {
    }

    public ArItemType getType() {
        return type;
    }

    public void setType(ArItemType type) {
        this.type = type;
    }

    public ArItem getItem() {
        return item;
    }

    public void setItem(ArItem item) {
        this.item = item;
    }
}
