// Stand-in for the navigation SDK's route line look: keeps the line texture for each traffic
// status (unknown, smooth, slow, jammed, badly jammed).
package com.amap.api.navi.model;

import android.graphics.Bitmap;

public class RouteOverlayOptions {

    private Bitmap unknownTraffic;
    private Bitmap smoothTraffic;
    private Bitmap slowTraffic;
    private Bitmap jamTraffic;
    private Bitmap veryJamTraffic;

    public Bitmap getUnknownTraffic() {
        return unknownTraffic;
    }

    public void setUnknownTraffic(Bitmap unknownTraffic) {
        this.unknownTraffic = unknownTraffic;
    }

    public Bitmap getSmoothTraffic() {
        return smoothTraffic;
    }

    public void setSmoothTraffic(Bitmap smoothTraffic) {
        this.smoothTraffic = smoothTraffic;
    }

    public Bitmap getSlowTraffic() {
        return slowTraffic;
    }

    public void setSlowTraffic(Bitmap slowTraffic) {
        this.slowTraffic = slowTraffic;
    }

    public Bitmap getJamTraffic() {
        return jamTraffic;
    }

    public void setJamTraffic(Bitmap jamTraffic) {
        this.jamTraffic = jamTraffic;
    }

    public Bitmap getVeryJamTraffic() {
        return veryJamTraffic;
    }

    public void setVeryJamTraffic(Bitmap veryJamTraffic) {
        this.veryJamTraffic = veryJamTraffic;
    }

    /** The texture for a traffic status 0..4; null when none was set. */
    public Bitmap getTrafficBitmap(int status) {
        switch (status) {
            case 1:
                return smoothTraffic;
            case 2:
                return slowTraffic;
            case 3:
                return jamTraffic;
            case 4:
                return veryJamTraffic;
            default:
                return unknownTraffic;
        }
    }
}
