package com.meizu.net.map.init;

import android.content.Context;

import com.meizu.net.routelibrary.util.MapUtils;

/**
 * Gives the route library's map helpers the application context; their distance texts and
 * messages are read from it.
 */
public class MapInitializer {

    private MapInitializer() {
    }

    public static void init(Context context) {
        MapUtils.setContext(context);
    }
}
