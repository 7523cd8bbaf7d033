package com.meizu.net.map.service.module.core;

import com.meizu.net.map.service.MapService;

/**
 * Helper of one MapBinder; it keeps the service the binder belongs to.
 */
public class MapServiceHelper {
    private final MapService service;

    public MapServiceHelper(MapService service) {
        this.service = service;
    }
}
