package com.meizu.net.map.navigation;

import com.meizu.net.map.fragment.MapFragment;
import com.meizu.net.map.host.MapHost;

/**
 * Opens map pages from views that only know their host.
 */
public class MapNavigator {

    private MapNavigator() {
    }

    /**
     * Opens the map in point-selection mode with the default marker style.
     */
    public static void openMapPicker(MapHost host) {
        MapFragment.launchSelect(host, 0);
    }
}
