/*
 * Models a saved route as a database row: start and terminal coordinates, city names and codes,
 * place types and POI ids, up to three waypoint strings, and a display title declared as a unique
 * column. Instances are normally built by the static create factory from routing-library Place
 * objects, which fills the columns and derives the title and waypoint text. The getters and
 * setters only store and return single values. getSchema hands the Record base class the one
 * static SCHEMA built for this class.
 */
package com.meizu.net.map.models;

import com.meizu.net.map.db.Record;
import com.meizu.net.map.db.Schema;
import com.meizu.net.map.db.Entity.Column;
import com.meizu.net.map.db.Entity.Table;
import com.meizu.net.routelibrary.model.Place;

import java.io.Serializable;
import java.util.List;

@Table(name = "path_result")
public class RoutePath extends Record implements Serializable {

    private static final String TAG = RoutePath.class.getSimpleName();

    /**
     * Built once per class and shared by every instance; getSchema returns this same object rather
     * than building a new one.
     */
    public static final Schema SCHEMA = new Schema(RoutePath.class);

    @Override
    protected Schema getSchema() {
        return SCHEMA;
    }

    /**
     * Filled by create with the place names joined by " - ", so two routes through the same names
     * in the same order produce the same title value.
     */
    @Column(name="title", unique=true, ignored=true)
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Column(name="start_lat")
    private double startLat;

    public double getStartLat() {
        return startLat;
    }

    public void setStartLat(double startLat) {
        this.startLat = startLat;
    }

    @Column(name="start_lng")
    private double startLng;

    public double getStartLng() {
        return startLng;
    }

    public void setStartLng(double startLng) {
        this.startLng = startLng;
    }

    @Column(name="terminal_lat")
    private double terminalLat;

    public double getTerminalLat() {
        return terminalLat;
    }

    public void setTerminalLat(double terminalLat) {
        this.terminalLat = terminalLat;
    }

    @Column(name="terminal_lng")
    private double terminalLng;

    public double getTerminalLng() {
            return terminalLng;
    }

    public void setTerminalLng(double terminalLng) {
        this.terminalLng = terminalLng;
    }

    /**
     * Set by create to 1 when the start Place has type current and to 0 otherwise; startPoiId is
     * filled only in the 0 case, so it stays null for a current-location start.
     */
    @Column(name="start_type")
    private int startType;

    public int getStartType() {
        return startType;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }

    @Column(name="terminal_type")
    private int terminalType;

    public int getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(int terminalType) {
        this.terminalType = terminalType;
    }

    @Column(name = "start_city")
    private String startCity;

    public String getStartCity() {
        return startCity;
    }
    public void setStartCity(String startCity) {
        this.startCity = startCity;
    }

    @Column(name = "start_city_code")
    private String startCityCode;

    public String getStartCityCode() {
        return startCityCode;
    }
    public void setStartCityCode(String startCityCode) {
        this.startCityCode = startCityCode;
    }

    @Column(name = "terminal_city")
    private String terminalCity;

    public String getTerminalCity() {
        return terminalCity;
    }
    public void setTerminalCity(String terminalCity) {
        this.terminalCity = terminalCity;
    }

    @Column(name = "terminal_city_code")
    private String terminalCityCode;

    public String getTerminalCityCode() {
        return terminalCityCode;
    }
    public void setTerminalCityCode(String terminalCityCode) {
        this.terminalCityCode = terminalCityCode;
    }

    @Column(name="start_poi_id")
    private String startPoiId;

    public String getStartPoiId() {
        return startPoiId;
    }
    public void setStartPoiId(String startPoiId) {
        this.startPoiId = startPoiId;
    }

    @Column(name="terminal_poi_id")
    private String terminalPoiId;

    public String getTerminalPoiId() {
        return terminalPoiId;
    }

    public void setTerminalPoiId(String terminalPoiId) {
        this.terminalPoiId = terminalPoiId;
    }

    /**
     * Each waypoint column holds "latitude,longitude,name" text built in create, and stays null
     * when that waypoint was not supplied.
     */
    @Column(name = "waypoint_02")
    private String waypoint02;

    public String getWaypoint02() {
        return waypoint02;
    }

    public void setWaypoint02(String waypoint02) {
        this.waypoint02 = waypoint02;
    }

    @Column(name = "waypoint_03")
    private String waypoint03;

    public String getWaypoint03() {
        return waypoint03;
    }

    public void setWaypoint03(String waypoint03) {
        this.waypoint03 = waypoint03;
    }

    @Column(name = "waypoint_01")
    private String waypoint01;

    public String getWaypoint01() {
        return waypoint01;
    }

    public void setWaypoint01(String waypoint01) {
        this.waypoint01 = waypoint01;
    }

    /**
     * start and terminal are dereferenced without null checks, so both must be non-null. Waypoints
     * are used only when the list is non-null and isPass is true, and only the first three entries
     * are read. A null entry leaves its own slot empty, and later entries keep their positions
     * rather than shifting up: with [null, B], waypoint01 stays null and B goes into waypoint02.
     */
    public static RoutePath create(Place start, Place terminal, List<Place> waypoint, boolean isPass){
        RoutePath routePath = new RoutePath();

        StringBuilder sb = new StringBuilder();
        // The title is assembled in route order: the start name, then each used waypoint name,
        // each followed by " - ", then the terminal name. Example: start A, one waypoint B and
        // terminal C give "A - B - C".
        sb.append(start.name).append(" - ");

        routePath.setStartLat(start.latitude);
        routePath.setStartLng(start.longitude);
        routePath.setStartCity(start.city);
        routePath.setStartCityCode(start.cityCode);
        // A start of type current is marked 1 and gets no POI id; any other type is marked 0 and
        // copies the place's poiId.
        if(start.type == Place.PlaceType.current){
            routePath.setStartType(1);
        }else{
            routePath.setStartType(0);
            routePath.setStartPoiId(start.poiId);
        }


        routePath.setTerminalLat(terminal.latitude);
        routePath.setTerminalLng(terminal.longitude);
        routePath.setTerminalCity(terminal.city);
        routePath.setTerminalCityCode(terminal.cityCode);
        if(terminal.type == Place.PlaceType.current){
            routePath.setTerminalType(1);
        }else{
            routePath.setTerminalType(0);
            routePath.setTerminalPoiId(terminal.poiId);
        }

        if (waypoint != null && isPass) {
            if (waypoint.size() >= 1 && waypoint.get(0)!=null) {
                StringBuilder stringBuilder = new StringBuilder();
                // String concatenation renders the doubles with Double.toString, so latitude 39.9,
                // longitude 116.4 and name Park yield "39.9,116.4,Park".
                stringBuilder.append(waypoint.get(0).latitude+",")
                        .append(waypoint.get(0).longitude+",")
                        .append(waypoint.get(0).name);
                sb.append(waypoint.get(0).name).append(" - ");
                routePath.setWaypoint01(stringBuilder.toString());
            }

            if (waypoint.size() >= 2 && waypoint.get(1)!=null) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(waypoint.get(1).latitude+",")
                        .append(waypoint.get(1).longitude+",")
                        .append(waypoint.get(1).name);
                sb.append(waypoint.get(1).name).append(" - ");
                routePath.setWaypoint02(stringBuilder.toString());
            }

            if (waypoint.size() >= 3 && waypoint.get(2)!=null) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(waypoint.get(2).latitude+",")
                        .append(waypoint.get(2).longitude+",")
                        .append(waypoint.get(2).name);
                sb.append(waypoint.get(2).name).append(" - ");
                routePath.setWaypoint03(stringBuilder.toString());
            }

        }

        // Appending the terminal name last closes the title without a trailing separator, because
        // every earlier part already carries its own " - ".
        sb.append(terminal.name);
        routePath.setTitle(sb.toString());

        return routePath;
    }

}
