package com.meizu.net.map.host;

import com.meizu.net.map.callback.UiCallbacks;

/**
 * The activity that hosts the map pages; views reach it through their context and open pages
 * with its PageNavigator methods.
 */
public interface MapHost extends UiCallbacks.PageNavigator {
}
