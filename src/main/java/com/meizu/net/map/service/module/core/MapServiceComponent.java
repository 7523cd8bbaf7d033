package com.meizu.net.map.service.module.core;

/**
 * Component of one MapBinder. The binder exposes no operations yet, so it holds no state.
 */
public class MapServiceComponent {

    public MapServiceComponent() {
    }
}
