/*
 * Holds one driving route plan: its steps, polyline, traffic statuses, distance and duration
 * totals, and their display texts. Steps are either set directly through setSteps or built from
 * navigation guides by setNaviGuides, which merges runs of guides on the same road through
 * buildSteps.
 */
package com.meizu.net.routelibrary.route.model;

import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 单条路线方案，包含步骤、折线和路况<p>
 * 相邻且道路名称相同的导航段会合并成一个步骤
 */
public class DriveRoutePath {
    private List<RouteStep> steps;
    private List<NaviLatLng> polyline;
    private long duration;
    private long distance;
    private List<AMapTrafficStatus> trafficStatuses;
    private int strategy;
    private NaviLatLng startPoint;
    private NaviLatLng endPoint;

    private String distanceText;
    private String durationText;


    public String getDistanceText() {
        return distanceText;
    }

    public void setDistanceText(String distanceText) {
        this.distanceText = distanceText;
    }

    public String getDurationText() {
        return durationText;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public List<RouteStep> getSteps() {
        return steps;
    }

    public void setSteps(List<RouteStep> steps) {
        this.steps = steps;
    }

    public void setNaviGuides(List<AMapNaviGuide> steps) {
        this.steps = buildSteps(steps);
    }

    public List<NaviLatLng> getPolyline() {
        return polyline;
    }

    public void setPolyline(List<NaviLatLng> polyline) {
        this.polyline = polyline;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    public NaviLatLng getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(NaviLatLng startPoint) {
        this.startPoint = startPoint;
    }

    public NaviLatLng getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(NaviLatLng endPoint) {
        this.endPoint = endPoint;
    }

    public void setTrafficStatuses(List<AMapTrafficStatus> trafficStatuses) {
        // Copies the given list into a fresh ArrayList, so later changes to the caller's list do
        // not show here; a null argument makes addAll throw.
        this.trafficStatuses = new ArrayList<>();
        this.trafficStatuses.addAll(trafficStatuses);
    }

    public List<AMapTrafficStatus> getTrafficStatuses() {
        return trafficStatuses;
    }

    /**
     * Walks the guides in order. While a guide's road name equals the current step's name, or both
     * are null, it adds to that step; otherwise it starts a new step. For guides A 100 m 20 s, A
     * 50 m 10 s and B 200 m 30 s, the result is A 150 m 30 s and B 200 m 30 s. A, B, A stays three
     * steps, since only neighbouring guides merge. An empty list gives an empty result.
     */
    private List<RouteStep> buildSteps(List<AMapNaviGuide> naviGuides) {
        List<RouteStep> ret = new ArrayList<>();

        RouteStep step = null;
        for (int i = 0; i < naviGuides.size(); i++) {
            AMapNaviGuide guide = naviGuides.get(i);
            if (step != null && (
                    (guide.getName() != null && step.getName() != null && guide.getName().equals(step.getName()))
                            || (step.getName() == null && guide.getName() == null))) {
                step.setLength(step.getLength() + guide.getLength());
                step.setTime(step.getTime() + guide.getTime());
            } else {
                step = new RouteStep();
                // The icon type comes from the first guide of each run; guides merged later only
                // add their length and time.
                step.setIconType(guide.getIconType());
                step.setLength(guide.getLength());
                step.setName(guide.getName());
                step.setTime(guide.getTime());
                ret.add(step);
            }
        }

        return ret;
    }
}
