// Stand-in for the map search SDK's walking step: one stretch along one road, with its spoken-style
// instruction, direction, the turn at its end, length, time and points.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class WalkStep implements Parcelable {
    private String instruction;
    private String orientation;
    private String road;
    private float distance;
    private float duration;
    private List<LatLonPoint> polyline = new ArrayList<>();
    private String action;
    private String assistantAction;

    public WalkStep() {
    }

    public String getInstruction() { return instruction; }
    public void setInstruction(String instruction) { this.instruction = instruction; }
    public String getOrientation() { return orientation; }
    public void setOrientation(String orientation) { this.orientation = orientation; }
    public String getRoad() { return road; }
    public void setRoad(String road) { this.road = road; }
    public float getDistance() { return distance; }
    public void setDistance(float distance) { this.distance = distance; }
    public float getDuration() { return duration; }
    public void setDuration(float duration) { this.duration = duration; }
    public List<LatLonPoint> getPolyline() { return polyline; }
    public void setPolyline(List<LatLonPoint> polyline) { this.polyline = polyline; }
    public String getAction() { return action; }
    public void setAction(String action) { this.action = action; }
    public String getAssistantAction() { return assistantAction; }
    public void setAssistantAction(String assistantAction) { this.assistantAction = assistantAction; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(instruction);
        dest.writeString(orientation);
        dest.writeString(road);
        dest.writeFloat(distance);
        dest.writeFloat(duration);
        dest.writeTypedList(polyline);
        dest.writeString(action);
        dest.writeString(assistantAction);
    }

    public static final Creator<WalkStep> CREATOR = new Creator<WalkStep>() {
        @Override
        public WalkStep createFromParcel(Parcel in) {
            WalkStep s = new WalkStep();
            s.instruction = in.readString();
            s.orientation = in.readString();
            s.road = in.readString();
            s.distance = in.readFloat();
            s.duration = in.readFloat();
            s.polyline = in.createTypedArrayList(LatLonPoint.CREATOR);
            s.action = in.readString();
            s.assistantAction = in.readString();
            return s;
        }

        @Override
        public WalkStep[] newArray(int size) {
            return new WalkStep[size];
        }
    };
}
