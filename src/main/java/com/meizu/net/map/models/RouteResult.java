/*
 * Builds and stores a planned route as one path_result row. buildResult copies coordinates, city
 * data and place type from the start and end Place. When asked, it packs up to three waypoints
 * into text columns. It also composes a display title from the place names. The title doubles as
 * the primary key, so it alone tells stored routes apart. The static useArrowSeparator flag is
 * shared state that picks the separator for the next buildResult call only.
 */
package com.meizu.net.map.models;

import com.meizu.net.map.database.BaseModel;
import com.meizu.net.map.db.Entity.Column;
import com.meizu.net.map.db.Entity.Table;
import com.meizu.net.map.database.Schema;
import com.meizu.net.routelibrary.model.Place;

import java.io.Serializable;
import java.util.List;

@Table(name = "path_result")
public class RouteResult extends BaseModel implements Serializable {

    /**
     * Static, so every caller shares it; it only affects titles built after it changes.
     */
    public static boolean useArrowSeparator = true;
    private static final String TAG = RouteResult.class.getSimpleName();
    public final static Schema SCHEMA = new Schema(RouteResult.class);

    /**
     * Key column, filled only by buildResult from the place names, so two routes through places
     * with the same names get the same key even if their coordinates differ.
     */
    @Column(name = "title", primaryKey = true, unique = true)
    private String title;

    @Column(name = "start_lat")
    private double startLat;
    @Column(name = "start_lng")
    private double startLng;
    /**
     * 1 when the start was the current location, 0 otherwise; only the 0 case also stores
     * startPoiId.
     */
    @Column(name = "start_type")
    private int startType;
    @Column(name = "start_city")
    private String startCity;
    @Column(name = "start_city_code")
    private String startCityCode;
    @Column(name = "start_poi_id")
    private String startPoiId;
    @Column(name = "terminal_lat")
    private double terminalLat;
    @Column(name = "terminal_lng")
    private double terminalLng;
    @Column(name = "terminal_type")
    private int terminalType;
    @Column(name = "terminal_city")
    private String terminalCity;
    @Column(name = "terminal_city_code")
    private String terminalCityCode;
    @Column(name = "terminal_poi_id")
    private String terminalPoiId;
    /**
     * Each waypoint column holds "latitude,longitude,name" text, for example "39.9,116.4,Park", or
     * stays null when that slot was not filled.
     */
    @Column(name = "waypoint_01")
    private String waypoint01;
    @Column(name = "waypoint_02")
    private String waypoint02;
    @Column(name = "waypoint_03")
    private String waypoint03;

    @Override
    protected Schema getSchema() {
        return SCHEMA;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getStartLat() {
        return startLat;
    }

    public void setStartLat(double startLat) {
        this.startLat = startLat;
    }

    public double getStartLng() {
        return startLng;
    }

    public void setStartLng(double startLng) {
        this.startLng = startLng;
    }

    public double getTerminalLat() {
        return terminalLat;
    }

    public void setTerminalLat(double terminalLat) {
        this.terminalLat = terminalLat;
    }

    public double getTerminalLng() {
        return terminalLng;
    }

    public void setTerminalLng(double terminalLng) {
        this.terminalLng = terminalLng;
    }

    public int getStartType() {
        return startType;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }

    public int getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(int terminalType) {
        this.terminalType = terminalType;
    }

    public String getStartCity() {
        return startCity;
    }

    public void setStartCity(String startCity) {
        this.startCity = startCity;
    }

    public String getStartCityCode() {
        return startCityCode;
    }

    public void setStartCityCode(String startCityCode) {
        this.startCityCode = startCityCode;
    }

    public String getTerminalCity() {
        return terminalCity;
    }

    public void setTerminalCity(String terminalCity) {
        this.terminalCity = terminalCity;
    }

    public String getTerminalCityCode() {
        return terminalCityCode;
    }

    public void setTerminalCityCode(String terminalCityCode) {
        this.terminalCityCode = terminalCityCode;
    }

    public String getStartPoiId() {
        return startPoiId;
    }

    public void setStartPoiId(String startPoiId) {
        this.startPoiId = startPoiId;
    }

    public String getTerminalPoiId() {
        return terminalPoiId;
    }

    public void setTerminalPoiId(String terminalPoiId) {
        this.terminalPoiId = terminalPoiId;
    }

    public String getWaypoint02() {
        return waypoint02;
    }

    public void setWaypoint02(String waypoint02) {
        this.waypoint02 = waypoint02;
    }

    public String getWaypoint03() {
        return waypoint03;
    }

    public void setWaypoint03(String waypoint03) {
        this.waypoint03 = waypoint03;
    }

    public String getWaypoint01() {
        return waypoint01;
    }

    public void setWaypoint01(String waypoint01) {
        this.waypoint01 = waypoint01;
    }

    /**
     * startPlace and endPlace must be non-null, since their fields are read directly. Waypoints
     * are recorded only when aimless is true; otherwise the list is ignored and the title runs
     * straight from start to end.
     */
    public static RouteResult buildResult(Place startPlace, Place endPlace, List<Place> waypoints, boolean aimless) {
        RouteResult result = new RouteResult();
        StringBuilder builder = new StringBuilder();

        // Chosen before any appending so the whole title uses one separator.
        String sperator = " → ";
        if (!useArrowSeparator) {
            sperator = " - ";
        }

        builder.append(startPlace.name).append(sperator);
        result.setStartLat(startPlace.latitude);
        result.setStartLng(startPlace.longitude);
        result.setStartCity(startPlace.city);
        result.setStartCityCode(startPlace.cityCode);

        // For a current-location start, startPoiId stays null; any other type stores 0 and
        // whatever poiId the Place holds.
        if (startPlace.type == Place.PlaceType.current) {
            result.setStartType(1);
        } else {
            result.setStartType(0);
            result.setStartPoiId(startPlace.poiId);
        }

        result.setTerminalLat(endPlace.latitude);
        result.setTerminalLng(endPlace.longitude);
        result.setTerminalCity(endPlace.city);
        result.setTerminalCityCode(endPlace.cityCode);

        if (endPlace.type == Place.PlaceType.current) {
            result.setTerminalType(1);
        } else {
            result.setTerminalType(0);
            result.setTerminalPoiId(endPlace.poiId);
        }

        // Only the first three entries are read. A null at one index skips only that slot, so with
        // [A, null, C] waypoint02 stays null, waypoint03 holds C, and the title reads "Start → A →
        // C → End".
        if (waypoints != null && aimless) {
            //途经点
            if (waypoints.size() >= 1 && waypoints.get(0) != null) {
                String wayPointStr = null;
                StringBuilder wayPointBuilder = new StringBuilder();
                // Concatenating the doubles uses Java's default formatting, so 39.9 and 116.4 give
                // "39.9,116.4,Park". Each waypoint name is also appended to the title followed by
                // the separator, because the end name always comes after it.
                wayPointBuilder.append(waypoints.get(0).latitude + ",").append(waypoints.get(0).longitude + ",").append(waypoints.get(0).name);
                wayPointStr = wayPointBuilder.toString();
                builder.append(waypoints.get(0).name).append(sperator);
                result.setWaypoint01(wayPointStr);
            }

            if (waypoints.size() >= 2 && waypoints.get(1) != null) {
                String wayPointStr = null;
                StringBuilder wayPointBuilder = new StringBuilder();
                wayPointBuilder.append(waypoints.get(1).latitude + ",").append(waypoints.get(1).longitude + ",").append(waypoints.get(1).name);
                wayPointStr = wayPointBuilder.toString();
                builder.append(waypoints.get(1).name).append(sperator);
                result.setWaypoint02(wayPointStr);
            }

            if (waypoints.size() >= 3 && waypoints.get(2) != null) {
                String wayPointStr = null;
                StringBuilder wayPointBuilder = new StringBuilder();
                wayPointBuilder.append(waypoints.get(2).latitude + ",").append(waypoints.get(2).longitude + ",").append(waypoints.get(2).name);
                wayPointStr = wayPointBuilder.toString();
                builder.append(waypoints.get(2).name).append(sperator);
                result.setWaypoint03(wayPointStr);
            }
        }

        // The end name closes the title with no trailing separator; for example, start Home,
        // waypoint Park and end Office give "Home → Park → Office".
        result.setTitle(builder.append(endPlace.name).toString());

        // Resetting here makes a false setting apply to exactly one build; a caller wanting " - "
        // must set the flag again before each call.
        useArrowSeparator = true;
        return result;
    }

}
