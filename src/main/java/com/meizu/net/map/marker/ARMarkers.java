/*
 * Defines a marker that can be parcelled and sorted, exposing its position, its title and a
 * distance that drawers update.
 */
package com.meizu.net.map.marker;

import android.os.Parcelable;

public interface ARMarkers extends Parcelable,Comparable<ARMarkers> {

    public double getLatitude2();
    public double getLongitude2();
    public float getDistance();
    public void setDistance(float distance);
    public double getAltitude();
    public String getTitle();
    public void setAltitude(double altitude);
}
