/*
 * Angle, distance and label helpers for the map and AR views. setOffsetVector builds a local metre
 * offset (x east, y altitude, z minus north), and getBearing reads that same convention back as a
 * compass bearing, so the two must change together. formatDistance takes its unit strings from
 * resources through ResourceUtils.
 */
package com.meizu.net.map.utils;

import android.location.Location;

import com.meizu.net.map.R;
import com.meizu.net.map.common.ARVector;

import java.text.DecimalFormat;

public class GeoMath {

    /**
     * @return the angle between two points, where theta is up(north)
     * and going clockwise [0, 2pi]
     */
    public static double bearingBetween(double lat1, double lon1, double lat2,
                                        double lon2) {
        double deltaLon = lon2 - lon1;
        double deltaLat = lat2 - lat1;

        // Degree differences are used as flat coordinates. Example: deltaLat 1 and deltaLon -1
        // give 3pi/4 here, and the deltaLon < 0 branch adds pi for 7pi/4 (north-west). A deltaLon
        // of 0 falls through to the fixed returns below.
        double angle = (Math.PI*0.5) - Math.atan(deltaLat/deltaLon);

        if (deltaLon > 0) {
            return angle;
        } else if (deltaLon < 0) {
            return angle + Math.PI;
        } else if (deltaLat < 0) {
            return Math.PI;
        }
        return 0.0;
    }

    public static float angleDiff(double a, double b) {
        // The result is in [0, 180]. Example: 350 and 10 give 340, which folds to 20.
        float d = (float) Math.abs(a - b) % 360f;
        return d > 180f ? 360f - d : d;
    }

    /**
     * Straight-line distance in metres between two points given in degrees.
     */
    public static double distanceBetween(double lat1, double lon1, double lat2, double lon2) {
        final float[] results = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        return results[0];
    }

    /**
     * Compass bearing in degrees [0, 360) of a vector made by setOffsetVector (x east, -z north).
     */
    public static float getBearing(ARVector vec) {
        // Example: x 1 and z -1 give atan2(1, 1), a bearing of 45.
        return normalizeAngle(toDegrees((float) Math.atan2(vec.x, -vec.z)));
    }

    /**
     * Brings an angle in degrees into [0, 360). Example: -30 gives 330.
     */
    public static float normalizeAngle(float angle) {
        float a = angle % 360f;
        return a < 0 ? a + 360f : a;
    }

    public static float toDegrees(float rad) {
        return (float) (180 / Math.PI * rad);
    }

    public static final float computeAngle(float x1, float y1, float x2, float y2) {
        // Degrees counter-clockwise from +x, in [-180, 180]. Example: (0,0) to (0,1) gives 90.
        return (float)(180f * Math.atan2(y2 - y1, x2 - x1) / Math.PI);
    }

    public static void setOffsetVector(double lat, double lng, double alt,
                                       double lat1,
                                       double lng1,
                                       double alt1,
                                       ARVector vec) {
        final float[] northDistance = new float[1];
        // North is measured along the origin longitude and east along the origin latitude, both as
        // unsigned metres that are signed below.
        Location.distanceBetween(lat, lng, lat1, lng, northDistance);

        final float[] eastDistance = new float[1];
        Location.distanceBetween(lat, lng, lat, lng1, eastDistance);

        double altDiff = alt1 - alt;

        // A target to the north gets a negative z, and one to the west gets a negative x.
        if(lat < lat1) {
            northDistance[0] *= -1;
        }

        if(lng > lng1) {
            eastDistance[0] *= -1;
        }

        vec.set(eastDistance[0], (float) altDiff, northDistance[0]);
    }

    private static DecimalFormat distanceFormat = new DecimalFormat("#.#");
    public static String formatDistance(float distance) {
        // Example: 999.9 shows 999 metres, 1234 shows 1.2 kilometres through "#.#" (2000 shows 2),
        // and 150500 shows 150 kilometres.
        if (distance < 0) {
            return "0" + ResourceUtils.getString2(R.string.meter);
        } else if (distance < 1000) {
            return (int) distance + ResourceUtils.getString2(R.string.meter);
        } else if (distance <= 100000) {
            return distanceFormat.format(distance / 1000)
                    + ResourceUtils.getString2(R.string.kilometer);
        } else {
            return (int) (distance / 1000)
                    + ResourceUtils.getString2(R.string.kilometer);
        }
    }
}
