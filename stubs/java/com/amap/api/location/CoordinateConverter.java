// Stand-in for the location SDK's coordinate converter. The conversion of a foreign datum (GPS)
// into the map datum is the identity here: the stand-in map, place data and location device all
// use one datum, so a point keeps its numbers. Coverage is China's rough bounding box.
package com.amap.api.location;

import android.content.Context;

public class CoordinateConverter {
    public enum CoordType {
        GPS
    }

    private CoordType from = CoordType.GPS;
    private DPoint point;

    public CoordinateConverter(Context context) {
    }

    public CoordinateConverter from(CoordType type) {
        this.from = type;
        return this;
    }

    public CoordinateConverter coord(DPoint point) {
        this.point = point;
        return this;
    }

    /** The point given to coord(), in the map datum (identity, see the file comment). */
    public DPoint convert() {
        return new DPoint(point.getLatitude(), point.getLongitude());
    }

    /** True when the point lies in the area the map data covers (China's rough bounding box). */
    public static boolean isAMapDataAvailable(double latitude, double longitude) {
        return latitude >= 3.8 && latitude <= 53.6 && longitude >= 73.5 && longitude <= 135.1;
    }
}
