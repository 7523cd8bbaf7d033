// Stand-in for the map SDK's offline-map states, the numbers the app's lists switch on.
package com.amap.api.maps.offlinemap;

public class OfflineMapStatus {
    public static final int LOADING = 0;
    public static final int UNZIP = 1;
    public static final int WAITING = 2;
    public static final int PAUSE = 3;
    public static final int SUCCESS = 4;
    public static final int STOP = 5;
    /** Not downloaded (the first state of every package). */
    public static final int CHECKUPDATES = 6;
    /** Downloaded, and the data has a newer version. */
    public static final int NEW_VERSION = 7;
    public static final int ERROR = -1;
    public static final int EXCEPTION_NETWORK_LOADING = 101;
    public static final int EXCEPTION_AMAP = 102;
    public static final int EXCEPTION_SDCARD = 103;
    public static final int START_DOWNLOAD_FAILD = 1002;

    private OfflineMapStatus() {
    }
}
