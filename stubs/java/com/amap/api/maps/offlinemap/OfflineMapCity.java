// Stand-in for the map SDK's offline-map city package: the city plus package size in bytes,
// version, download state (OfflineMapStatus) and percent done.
package com.amap.api.maps.offlinemap;

public class OfflineMapCity extends City {
    private long size;
    private String version;
    private int state = OfflineMapStatus.CHECKUPDATES;
    private int completeCode;

    public OfflineMapCity() {
    }

    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public int getcompleteCode() { return completeCode; }
    public void setCompleteCode(int completeCode) { this.completeCode = completeCode; }
}
