/*
 * Groups a list of items with a separate count; count is stored as given and is not kept in step
 * with the list size.
 */
package com.meizu.net.map.view.filter.bean;

import java.util.List;

public class FilterGroup<T> {

    public int count;

    public List<T> items;

    public FilterGroup(int count, List<T> items) {
        this.count = count;
        this.items = items;
    }

    /**
     * A null item list counts as size 0.
     */
    public int getSize() {
        return null == items ? 0 : items.size();
    }

}
