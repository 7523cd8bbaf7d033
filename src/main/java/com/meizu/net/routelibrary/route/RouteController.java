package com.meizu.net.routelibrary.route;

/**
 * The page that shows a drawn route: the size of its map area (measured on demand) and the extra
 * padding to keep around a route when the camera fits it.
 */
public interface RouteController {
    int getMapWidth();

    int getMapHeight();

    /**
     * Measures the map area again (its size is 0 before the first layout).
     */
    void measureMapSize();

    float getExtraPadding();
}
