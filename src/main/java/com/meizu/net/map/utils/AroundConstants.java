package com.meizu.net.map.utils;

/**
 * Names of the special entries of the "around" page.
 */
public class AroundConstants {
    /** The entry that shows the user's own location. */
    public static final String CURRENT_LOCATION = "show_myloc";

    private AroundConstants() {
    }
}
