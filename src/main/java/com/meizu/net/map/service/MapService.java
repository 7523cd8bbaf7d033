package com.meizu.net.map.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound service of the map; each binding gets its own MapBinder.
 */
public class MapService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new MapBinder(this);
    }
}
