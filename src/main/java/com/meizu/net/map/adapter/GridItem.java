/*
 * Plain model for one grid cell: a title, an image path and an untyped payload that the grid
 * adapters pass back on click.
 */
package com.meizu.net.map.adapter;

import java.util.HashMap;

public class GridItem<T> {
    private final static HashMap<String, Integer> cache = new HashMap<String, Integer>();

    public String title;
    public String imagePath;
    public T payload;

    public GridItem(String title, String imagePath, T payload) {
        this.title = title;
        this.imagePath = imagePath;
        this.payload = payload;
    }
}
