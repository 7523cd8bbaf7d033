package com.meizu.net.map.data.commonaddress;

/**
 * Holder of the listener type that offline map views implement to hear that the offline map
 * data they show has changed.
 */
public final class OfflineMapLoader {

    private OfflineMapLoader() {
    }

    public interface DataChangedListener {
    }
}
