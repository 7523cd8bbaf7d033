package com.meizu.net.map.view.filter.menu;

import android.content.Context;
import android.view.View;

import com.meizu.net.map.view.filter.bean.FilterGroup;
import com.meizu.net.map.view.filter.bean.FilterItem;
import com.meizu.net.map.view.filter.view.FilterView;

/**
 * Base of the drop-down menus of a FilterView tab (grid, list, expandable, cascading). The menu
 * shows the entries of its FilterGroup; its content view is built once, on first use, by
 * createView. A picked entry is reported to the OnFilterChangeListener with the menu's tab index.
 */
public abstract class FilterMenu<T> {
    protected Context context;
    /**
     * Tab index of this menu in its FilterView; type and index hold the same value.
     */
    protected int type;
    protected int index;
    protected FilterGroup<T> group;
    protected FilterView filterView;
    protected OnFilterChangeListener listener;
    private View contentView;

    public FilterMenu(Context context, int index, FilterGroup<T> group, FilterView filterView) {
        this.context = context;
        this.type = index;
        this.index = index;
        this.group = group;
        this.filterView = filterView;
    }

    protected abstract View createView();

    public View getContentView() {
        if (contentView == null) {
            contentView = createView();
        }
        return contentView;
    }

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        onFilterChanged(listener);
    }

    /**
     * Stores the listener; subclasses also hand it to their adapters.
     */
    public void onFilterChanged(OnFilterChangeListener listener) {
        this.listener = listener;
    }

    public interface OnFilterChangeListener {
        void onFilterChange(int position, FilterItem item);
    }
}
