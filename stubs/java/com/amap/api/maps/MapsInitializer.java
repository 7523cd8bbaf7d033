// Stand-in for the map SDK's global settings: the folder for map data on storage.
package com.amap.api.maps;

public final class MapsInitializer {
    /** Folder where map data (e.g. offline maps) is kept. */
    public static String sdcardDir = "";

    private MapsInitializer() {
    }
}
