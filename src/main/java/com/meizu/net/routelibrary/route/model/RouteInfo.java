/*
 * Describes one planned route: total length and duration, display texts, light and toll counts,
 * traffic statuses, endpoints, waypoints and a step list. The steps are built only by setGuides,
 * which condenses the raw navigation guides into RouteStep entries with summed length and time.
 * The traffic statuses are copied into a new list when set.
 */
package com.meizu.net.routelibrary.route.model;

import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteInfo {
  private long timestamp;
  private long totalLength;
  private long totalDuration;
  private String distanceText;
  private String durationText;

  private int lightCount;
  private int tollCount;

  /**
   * Null until setGuides runs; the fragments check for null or empty before using it.
   */
  private List<RouteStep> steps;

  private List<AMapTrafficStatus> trafficStatuses;

  private NaviLatLng startPoint;
  private NaviLatLng endPoint;
  private List<NaviLatLng> waypoints;

  private int routeType;

  /**
   * Length in metres of the congested stretches of the route.
   */
  private long congestedLength;

  public int getLightCount() {
    return lightCount;
  }

  public void setLightCount(int lightCount) {
    this.lightCount = lightCount;
  }

  public int getTollCount() {
    return tollCount;
  }

  public void setTollCount(int tollCount) {
    this.tollCount = tollCount;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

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

  public long getTotalDuration() {
    return totalDuration;
  }

  public void setTotalDuration(long totalDuration) {
    this.totalDuration = totalDuration;
  }

  public long getTotalLength() {
    return totalLength;
  }

  public void setTotalLength(long totalLength) {
    this.totalLength = totalLength;
  }

  public List<RouteStep> getSteps() {
    return steps;
  }

  public void setGuides(List<AMapNaviGuide> guides) {
    // Replaces any earlier steps; guides must be non-null, since mergeSteps reads its size.
    this.steps = mergeSteps(guides);
  }

  public List<NaviLatLng> getWaypoints() {
    return waypoints;
  }

  public void setWaypoints(List<NaviLatLng> waypoints) {
    this.waypoints = waypoints;

  }

  public void setRouteType(int routeType) {
    this.routeType = routeType;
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

  public void setTrafficStatuses(List<AMapTrafficStatus> statuses) {
    // Copies into a fresh list, so later changes to the caller's list do not show here; the
    // argument must be non-null for addAll.
    this.trafficStatuses = new ArrayList<>();
    this.trafficStatuses.addAll(statuses);
  }

  public List<AMapTrafficStatus> getTrafficStatuses() {
    return trafficStatuses;
  }

  public void setCongestedLength(long congestedLength) {
    this.congestedLength = congestedLength;
  }

  /**
   * Returns the stored metre count widened from long to float.
   */
  public float getCongestionDistance() {
    return congestedLength;
  }

  // Consecutive guides on the same road are merged into one step.
  private List<RouteStep> mergeSteps(List<AMapNaviGuide> guides) {
    List<RouteStep> steps = new ArrayList<>();
    RouteStep lastStep = null;
    for (int i = 0; i < guides.size(); i++) {
      AMapNaviGuide g = guides.get(i);
      // Merges when both names are non-null and equal, or both are null; a null name next to a
      // non-null one starts a new step. Guides A(100 m, 20 s), A(50 m, 10 s), B(30 m, 5 s) yield
      // A(150 m, 30 s) and B(30 m, 5 s).
      if (lastStep != null && (g.getName() != null && lastStep.getName() != null && g.getName()
          .equals(lastStep.getName()) || lastStep.getName() == null && g.getName() == null)) {
        lastStep.setLength(lastStep.getLength() + g.getLength());
        int traveltime = lastStep.getTime();
        lastStep.setTime(traveltime + g.getTime());
      } else {
        RouteStep step = new RouteStep();
        // A step keeps the icon type of its first guide; guides merged into it later do not change
        // it.
        step.setIconType(g.getIconType());
        step.setLength(g.getLength());
        step.setName(g.getName());
        step.setTime(g.getTime());
        steps.add(step);

        // lastStep is the same object already in the list, so later merges update that list entry
        // in place.
        lastStep = step;
      }
    }
    return steps;
  }
}
