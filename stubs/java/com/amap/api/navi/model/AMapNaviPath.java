// Stand-in for the navigation SDK's calculated route: its points, total length (m) and time (s),
// steps, traffic statuses covering the whole length, toll cost, start/end/via points, the
// strategy it was computed with and its bounds.
package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds a fixed route whose lists are copied into unmodifiable lists when it is built, so a later
 * change to the caller's lists does not reach it. Null wayPoints become an empty list, but a null
 * coordList, steps or trafficStatuses makes the ArrayList copy throw NullPointerException.
 * getBoundsForPath and getCenterForPath return null for a path with no points; for example, points
 * (30, 120) and (32, 121) give the centre (31, 120.5).
 */
public class AMapNaviPath {

    private final List<NaviLatLng> coordList;
    private final List<AMapNaviStep> steps;
    private final List<AMapTrafficStatus> trafficStatuses;
    private final int allLength;
    private final int allTime;
    private final int tollCost;
    private final NaviLatLng startPoint;
    private final NaviLatLng endPoint;
    private final List<NaviLatLng> wayPoints;
    private final int strategy;

    public AMapNaviPath(List<NaviLatLng> coordList, List<AMapNaviStep> steps,
                        List<AMapTrafficStatus> trafficStatuses, int allLength, int allTime,
                        int tollCost, NaviLatLng startPoint, NaviLatLng endPoint,
                        List<NaviLatLng> wayPoints, int strategy) {
        this.coordList = Collections.unmodifiableList(new ArrayList<>(coordList));
        this.steps = Collections.unmodifiableList(new ArrayList<>(steps));
        this.trafficStatuses = Collections.unmodifiableList(new ArrayList<>(trafficStatuses));
        this.allLength = allLength;
        this.allTime = allTime;
        this.tollCost = tollCost;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.wayPoints = wayPoints == null ? Collections.<NaviLatLng>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(wayPoints));
        this.strategy = strategy;
    }

    public List<NaviLatLng> getCoordList() {
        return coordList;
    }

    public List<AMapNaviStep> getSteps() {
        return steps;
    }

    public List<AMapTrafficStatus> getTrafficStatuses() {
        return trafficStatuses;
    }

    /** Total length in metres. */
    public int getAllLength() {
        return allLength;
    }

    /** Total time in seconds. */
    public int getAllTime() {
        return allTime;
    }

    public int getTollCost() {
        return tollCost;
    }

    public int getStepsCount() {
        return steps.size();
    }

    public NaviLatLng getStartPoint() {
        return startPoint;
    }

    public NaviLatLng getEndPoint() {
        return endPoint;
    }

    public List<NaviLatLng> getWayPoint() {
        return wayPoints;
    }

    public int getStrategy() {
        return strategy;
    }

    /** The smallest box holding every point of the path. */
    public LatLngBounds getBoundsForPath() {
        if (coordList.isEmpty()) {
            return null;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (NaviLatLng p : coordList) {
            builder.include(new LatLng(p.getLatitude(), p.getLongitude()));
        }
        return builder.build();
    }

    /** The middle of the path's bounding box. */
    public NaviLatLng getCenterForPath() {
        if (coordList.isEmpty()) {
            return null;
        }
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (NaviLatLng p : coordList) {
            minLat = Math.min(minLat, p.getLatitude());
            maxLat = Math.max(maxLat, p.getLatitude());
            minLng = Math.min(minLng, p.getLongitude());
            maxLng = Math.max(maxLng, p.getLongitude());
        }
        return new NaviLatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
    }
}
