package com.meizu.net.map.models;

import com.meizu.net.map.database.BaseModel;
import com.meizu.net.map.database.Schema;
import com.meizu.net.map.db.Entity.Column;
import com.meizu.net.map.db.Entity.Table;

import java.io.Serializable;

/**
 * One AR category tile: its title (unique), whether it is shown in the AR group grid, its
 * category and its position, which orders the shown tiles ("time ASC"). Stored in the same
 * grid_bean table layout as GridBean.
 */
@Table(name = "grid_bean")
public class ArItem extends BaseModel implements Serializable {

    public static final Schema SCHEMA = new Schema(ArItem.class);

    public enum ArCategory {
        HOT, FOOD, ENTERTAIN, HOTEL, LIFE, DEFINE
    }

    /**
     * Shared by every ArItem in the process, so items created in the same millisecond still get
     * distinct positions.
     */
    private static long nextSeed = 1;

    @Column(name = "title", unique = true)
    private String title;

    @Column(name = "show")
    private boolean show;

    @Column(name = "type")
    private ArCategory category;

    @Column(name = "time")
    private long time;

    public ArItem() {
    }

    public ArItem(String title, boolean show, ArCategory category) {
        this.title = title;
        this.show = show;
        this.category = category;
        synchronized (ArItem.class) {
            this.time = System.currentTimeMillis() + nextSeed++;
        }
    }

    @Override
    protected Schema getSchema() {
        return SCHEMA;
    }

    public String getTitle() {
        return title;
    }

    public ArCategory getCategory() {
        return category;
    }

    public boolean isSelected() {
        return show;
    }

    public void setSelected(boolean selected) {
        this.show = selected;
    }

    public long getPosition() {
        return time;
    }

    public void setPosition(long position) {
        this.time = position;
    }

    /**
     * The AR icon for the title, the same lookup GridBean uses.
     */
    public int getIcon() {
        return GridBean.resolveIcon(title);
    }

    @Override
    public String toString() {
        return "ArItem{title='" + title + "', show=" + show + ", category=" + category + "}";
    }
}
