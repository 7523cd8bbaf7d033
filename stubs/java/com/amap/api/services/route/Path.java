// Stand-in for the map search SDK's route path base: length in metres, time in seconds and the
// line of points; able to travel in a Bundle.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class Path implements Parcelable {
    private float distance;
    private long duration;
    private List<LatLonPoint> polyline = new ArrayList<>();

    public Path() {
    }

    public float getDistance() { return distance; }
    public void setDistance(float distance) { this.distance = distance; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public List<LatLonPoint> getPolyline() { return polyline; }
    public void setPolyline(List<LatLonPoint> polyline) { this.polyline = polyline; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(distance);
        dest.writeLong(duration);
        dest.writeTypedList(polyline);
    }

    /** Reads what writeToParcel wrote; subclasses read their own fields after it. */
    protected Path(Parcel in) {
        distance = in.readFloat();
        duration = in.readLong();
        polyline = in.createTypedArrayList(LatLonPoint.CREATOR);
    }

    public static final Creator<Path> CREATOR = new Creator<Path>() {
        @Override
        public Path createFromParcel(Parcel in) {
            return new Path(in);
        }

        @Override
        public Path[] newArray(int size) {
            return new Path[size];
        }
    };
}
