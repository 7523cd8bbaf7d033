// Stand-in for the navigation SDK's traffic status of one stretch of a route: a status
// (0 unknown, 1 smooth, 2 slow, 3 jammed, 4 badly jammed) and the stretch length in metres.
package com.amap.api.navi.model;

public class AMapTrafficStatus {

    private final int status;
    private final int length;

    public AMapTrafficStatus(int status, int length) {
        this.status = status;
        this.length = length;
    }

    public int getStatus() {
        return status;
    }

    public int getLength() {
        return length;
    }

    @Override
    public String toString() {
        return "AMapTrafficStatus{status=" + status + ", length=" + length + "}";
    }
}
