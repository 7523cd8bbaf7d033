/*
 * Holds one point of interest (title, latitude, longitude, altitude and a distance) that AR
 * drawers read and update. Markers sort by ascending distance, are equal when title and position
 * match, and travel through an Android Parcel in a fixed field order.
 */
package com.meizu.net.map.marker;

import android.os.Parcel;

public class ARBaseMarker implements ARMarkers {
    protected double latitude;
    protected double longitude;
    protected double altitude;
    /**
     * Set by a drawer on each location update; it is left out of equals and hashCode, so it can
     * change without changing which marker this is.
     */
    protected float distance;
    protected String title;

    @Override
    public int compareTo(ARMarkers another) {
        return compareByDistance(another);
    }

    /**
     * Orders ascending; the float distances are widened to double, so a marker at 12.5 sorts
     * before one at 40.
     */
    public int compareByDistance(ARMarkers another){
        return Double.compare(getDistance(), another.getDistance());
    }

    public ARBaseMarker() {
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    @Override
    public void setDistance(float distance) {
        this.distance = distance;
    }

    @Override
    public double getLatitude2() {
        return latitude;
    }

    @Override
    public double getLongitude2() {
        return longitude;
    }

    @Override
    public double getAltitude() {
        return altitude;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public float getDistance() {
        return distance;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof ARBaseMarker) {
            ARBaseMarker tempMarker = (ARBaseMarker) o;
            // Equality needs the title and all three coordinates to match. Double.compare treats
            // NaN as equal to itself and 0.0 as different from -0.0, which matches hashCode's use
            // of doubleToLongBits.
            if (title.equals(tempMarker.title) &&
                    Double.compare(tempMarker.altitude,altitude) == 0 &&
                    Double.compare(tempMarker.latitude, latitude) == 0 &&
                    Double.compare(tempMarker.longitude, longitude) == 0) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields equals checks, folding each double's 64 bits into 32 by
        // xoring the high half onto the low half, then multiplying the running result by 31.
        int result = title.hashCode();
        long temp;
        temp = Double.doubleToLongBits(latitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(altitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor below: title, latitude,
        // longitude, altitude, distance.
        dest.writeString(title);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(altitude);
        dest.writeFloat(distance);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote; a change to either side must be
     * mirrored in the other.
     */
    protected ARBaseMarker(Parcel in) {
        title = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        altitude = in.readDouble();
        distance = in.readFloat();
    }
}
