/*
 * Marker for one step of a walking route. updateFromStep copies the step's length, end point,
 * polyline, duration, and turn and road text into it. Its position is the last point of the step's
 * polyline, so a drawer pointed at it marks where the step ends.
 */
package com.meizu.net.map.marker;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;

public class ARNavigationMarker extends ARBaseMarker {
    private float duration;
    private String action;
    private String assistantAction;
    private String road;
    private String instruction;
    private String orientation;
    private ArrayList<LatLonPoint> polyline = new ArrayList<>();
    private int mode = 1;

    /**
     * Must run before the marker is located or drawn, since it sets the latitude and longitude. An
     * empty polyline makes get(-1) throw, and the cast needs the step's list to be an ArrayList.
     */
    public void updateFromStep(WalkStep walkStep){
        // The step length set here is replaced by the next location update of any drawer holding
        // this marker.
        setDistance(walkStep.getDistance());
        int polylineSize = walkStep.getPolyline().size();
        setLatitude(walkStep.getPolyline().get(polylineSize -1).getLatitude());
        setLongitude(walkStep.getPolyline().get(polylineSize - 1).getLongitude());
        // Stores the list the step returned, not a copy of it.
        setPolyline((ArrayList<LatLonPoint>)walkStep.getPolyline());
        setDuration(walkStep.getDuration());
        setAction(walkStep.getAction());
        setAssistantAction(walkStep.getAssistantAction());
        setRoad(walkStep.getRoad());
        setInstruction(walkStep.getInstruction());
        setOrientation(walkStep.getOrientation());
    }

    public void setPolyline(ArrayList<LatLonPoint> polyline) {
        this.polyline = polyline;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAssistantAction() {
        return assistantAction;
    }

    public void setAssistantAction(String assistantAction) {
        this.assistantAction = assistantAction;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    /**
     * Builds a one-line debug summary of the step fields and the base position.
     */
    public String toString() {
        String baseString = "ARNavigationMarker onWalkRouteSearched steps" + ", duration=" + getDuration()
                + ", action=" + getAction()
                + ",assistant actio=" + getAssistantAction()
                + ",getDistance=" + getDistance()
                + ",latitude=" + getLatitude2()
                + ",longtitud=" + getLongitude2()
                + ",road=" + getRoad()
                + ",instruction=" + getInstruction() + ",oretation=" + getOrientation();

        return baseString;
    }
}
