// Stand-in for the map SDK's offline-map province package: the province with its city packages,
// their total size, and a state and percent done summed up from them.
package com.amap.api.maps.offlinemap;

import java.util.ArrayList;

public class OfflineMapProvince extends Province {
    private ArrayList<OfflineMapCity> cityList = new ArrayList<>();

    public OfflineMapProvince() {
    }

    public ArrayList<OfflineMapCity> getCityList() { return cityList; }
    public void setCityList(ArrayList<OfflineMapCity> cityList) { this.cityList = cityList; }

    public long getSize() {
        long size = 0;
        for (OfflineMapCity c : cityList) size += c.getSize();
        return size;
    }

    /** SUCCESS when every city is downloaded, the state of a city being worked on, else CHECKUPDATES. */
    public int getState() {
        boolean all = !cityList.isEmpty();
        for (OfflineMapCity c : cityList) {
            int s = c.getState();
            if (s == OfflineMapStatus.LOADING || s == OfflineMapStatus.UNZIP || s == OfflineMapStatus.WAITING) return s;
            all &= s == OfflineMapStatus.SUCCESS;
        }
        return all ? OfflineMapStatus.SUCCESS : OfflineMapStatus.CHECKUPDATES;
    }

    /** Percent of the province's bytes downloaded. */
    public int getcompleteCode() {
        long size = getSize();
        if (size == 0) return 0;
        double done = 0;
        for (OfflineMapCity c : cityList) {
            done += c.getSize() * (c.getState() == OfflineMapStatus.SUCCESS ? 100 : c.getcompleteCode()) / 100.0;
        }
        return (int) Math.round(done * 100 / size);
    }
}
