package com.meizu.net.map.service.geo;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the location clients and keeps them, so that release() can stop and destroy all of them
 * when the map activity goes away.
 */
public class LocationClientProvider {
    private static final List<AMapLocationClient> clients = new ArrayList<AMapLocationClient>();

    private LocationClientProvider() {
    }

    public static synchronized AMapLocationClient createClient(Context context) {
        AMapLocationClient client = new AMapLocationClient(context.getApplicationContext());
        clients.add(client);
        return client;
    }

    public static synchronized void release() {
        for (AMapLocationClient client : clients) {
            client.stopLocation();
            client.onDestroy();
        }
        clients.clear();
    }
}
