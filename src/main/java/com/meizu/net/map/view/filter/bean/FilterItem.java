/*
 * Read-only contract for a filter option: an id and its display text.
 */
package com.meizu.net.map.view.filter.bean;

public interface FilterItem {

    public String getId();

    public String getText();

}
