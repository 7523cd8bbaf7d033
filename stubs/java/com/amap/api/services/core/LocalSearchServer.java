// Stand-in for the map search server behind the search SDK: answers place, point-to-address, bus
// line/station and walk/drive/bus route queries from the made-up map data (stubdata.MapData), and
// hands results to the main thread. Everything is computed from the query and the data.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.busline.BusStationQuery;
import com.amap.api.services.busline.BusStationResult;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.poisearch.Photo;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubdata.MapData;

public final class LocalSearchServer {
    /** Speeds in metres per second. */
    private static final double WALK_SPEED = 1.2;
    /**
     * Every drive time is the length divided by this one speed (30 km/h, about 8.33 m/s), so road
     * type and traffic, which the real route service weighs, play no part.
     */
    private static final double DRIVE_SPEED = 30 / 3.6;
    private static final double BUS_SPEED = 20 / 3.6;
    /** Seconds a bus spends at each station, and waited for a bus. */
    private static final int BUS_STOP_SECONDS = 40;
    private static final int BUS_WAIT_SECONDS = 300;
    /** Farthest walk (straight line) to or from a station, and between stations when changing. */
    private static final double MAX_WALK_TO_STATION = 1500;
    private static final double MAX_CHANGE_WALK = 300;
    private static final int MAX_BUS_OPTIONS = 5;
    /** Places farther than this from the point asked about give an address with no names. */
    private static final double MAX_ADDRESS_DISTANCE = 30000;

    private LocalSearchServer() {
    }

    /** Runs the task on the main thread, after the current one (results are never delivered inline). */
    public static void deliver(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static AMapException invalid(String what) {
        return new AMapException("invalid parameter: " + what, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
    }

    private static MapData data() {
        return MapData.get();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ---- places ----

    public static PoiResult searchPoi(PoiSearch.Query query, PoiSearch.SearchBound bound) throws AMapException {
        if (query == null) throw invalid("query");
        String keyword = query.getQueryString() == null ? "" : query.getQueryString().trim();
        String types = query.getCategory();
        if (keyword.isEmpty() && empty(types)) throw invalid("keyword and type are both empty");
        MapData d = data();

        List<MapData.Place> found;
        List<Integer> distances = new ArrayList<>();
        LatLonPoint centre = bound == null ? null : bound.getCenter();
        if (centre != null) {
            List<MapData.Place> all = d.searchPlaces(keyword, types, null);
            found = new ArrayList<>();
            for (MapData.Place p : all) {
                if (MapData.distance(centre.getLatitude(), centre.getLongitude(), p.lat, p.lng) <= bound.getRange()) {
                    found.add(p);
                }
            }
            if (bound.isDistanceSort()) {
                found.sort(Comparator.comparingDouble(
                        p -> MapData.distance(centre.getLatitude(), centre.getLongitude(), p.lat, p.lng)));
            }
        } else {
            found = d.searchPlaces(keyword, types, query.getCity());
        }

        List<SuggestionCity> cities = new ArrayList<>();
        List<String> keywords = new ArrayList<>();
        if (found.isEmpty()) {
            if (centre == null && d.city(query.getCity()) != null) {
                Map<String, Integer> counts = new LinkedHashMap<>();
                for (MapData.Place p : d.searchPlaces(keyword, types, null)) {
                    counts.merge(p.cityName, 1, Integer::sum);
                }
                for (Map.Entry<String, Integer> e : counts.entrySet()) {
                    MapData.City c = d.city(e.getKey());
                    cities.add(new SuggestionCity(c.name, c.code, c.adcode, e.getValue()));
                }
            }
            if (cities.isEmpty()) keywords = suggestKeywords(d, d.stripRegions(keyword), centre == null ? query.getCity() : null);
        }

        int size = query.getPageSize() > 0 ? query.getPageSize() : 20;
        int page = Math.max(0, query.getPageNum());
        int pageCount = (found.size() + size - 1) / size;
        ArrayList<PoiItem> items = new ArrayList<>();
        for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
            MapData.Place p = found.get(i);
            PoiItem item = toPoiItem(p);
            if (centre != null) {
                item.setDistance((int) Math.round(MapData.distance(centre.getLatitude(), centre.getLongitude(), p.lat, p.lng)));
                item.setDirection(direction(MapData.bearing(centre.getLatitude(), centre.getLongitude(), p.lat, p.lng)));
            }
            items.add(item);
        }
        return new PoiResult(query, bound, items, pageCount, cities, keywords);
    }

    /** Names of places (in the city, if known) sharing two or more characters in a row with the keyword. */
    private static List<String> suggestKeywords(MapData d, String keyword, String city) {
        List<String> out = new ArrayList<>();
        MapData.City c = d.city(city);
        for (MapData.Place p : d.places) {
            if (out.size() >= 5) break;
            if (c != null && !c.name.equals(p.cityName)) continue;
            for (int i = 0; i + 2 <= keyword.length(); i++) {
                if (p.name.contains(keyword.substring(i, i + 2))) {
                    if (!out.contains(p.name)) out.add(p.name);
                    break;
                }
            }
        }
        return out;
    }

    public static PoiItem poiById(String id) throws AMapException {
        if (empty(id)) throw invalid("poi id");
        MapData.Place p = data().place(id.trim());
        return p == null ? null : toPoiItem(p);
    }

    public static PoiItem toPoiItem(MapData.Place p) {
        PoiItem item = new PoiItem(p.id, new LatLonPoint(p.lat, p.lng), p.name, p.address);
        item.setTypeDes(p.type);
        item.setTypeCode(p.typeCode);
        item.setTel(p.tel);
        item.setProvinceName(p.province);
        MapData.Province province = data().province(p.province);
        if (province != null) item.setProvinceCode(province.adcode);
        item.setCityName(p.cityName);
        item.setCityCode(p.cityCode);
        item.setAdName(p.district);
        item.setAdCode(p.adCode);
        List<Photo> photos = new ArrayList<>();
        // The photos are served by the backend replacement that the "map.server" setting names.
        if (p.photos != null) {
            for (String url : p.photos) photos.add(new Photo(p.name, com.meizu.net.map.data.network.NetworkManager.server(url)));
        }
        item.setPhotos(photos);
        return item;
    }

    /** Compass word for a bearing: 北, 东北, 东, 东南, 南, 西南, 西, 西北. */
    private static String direction(double bearing) {
        String[] names = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
        return names[(int) Math.round(bearing / 45) % 8];
    }

    // ---- point to address ----

    public static RegeocodeAddress regeocode(RegeocodeQuery query) throws AMapException {
        if (query == null || query.getPoint() == null) throw invalid("point");
        MapData d = data();
        double lat = query.getPoint().getLatitude(), lng = query.getPoint().getLongitude();
        double radius = query.getRadius() > 0 ? query.getRadius() : 1000;
        MapData.Place nearest = d.nearestPlace(lat, lng);
        if (nearest == null || MapData.distance(lat, lng, nearest.lat, nearest.lng) > MAX_ADDRESS_DISTANCE) {
            return new RegeocodeAddress("", "", "", "", "", "", "", new ArrayList<PoiItem>());
        }
        List<MapData.Place> around = new ArrayList<>();
        for (MapData.Place p : d.places) {
            if (MapData.distance(lat, lng, p.lat, p.lng) <= radius) around.add(p);
        }
        around.sort(Comparator.comparingDouble(p -> MapData.distance(lat, lng, p.lat, p.lng)));
        List<PoiItem> pois = new ArrayList<>();
        String building = "";
        String spot = "";
        for (MapData.Place p : around) {
            double dist = MapData.distance(lat, lng, p.lat, p.lng);
            if (pois.size() < 20) {
                PoiItem item = toPoiItem(p);
                item.setDistance((int) Math.round(dist));
                item.setDirection(direction(MapData.bearing(lat, lng, p.lat, p.lng)));
                pois.add(item);
            }
            if (building.isEmpty() && dist <= 50 && p.typeCode != null && p.typeCode.startsWith("12")) building = p.name;
            // Bus stops carry line lists as their address, so they do not name the spot.
            if (spot.isEmpty() && p.typeCode != null && !p.typeCode.startsWith("1507")) spot = p.address;
        }
        String format = nearest.province + nearest.cityName + nearest.district + spot;
        return new RegeocodeAddress(format, nearest.province, nearest.cityName, nearest.cityCode,
                nearest.district, nearest.adCode, building, pois);
    }

    // ---- name to point ----

    /**
     * A city name gives the city's centre; a district name (alone or after its city's name) gives
     * the centre of the district's places, or its city's centre when it has none; any other name
     * gives the places that match it as a keyword, those named exactly so first. A known query
     * city limits districts and places to it.
     */
    public static List<GeocodeAddress> geocode(GeocodeQuery query) throws AMapException {
        if (query == null || empty(query.getLocationName())) throw invalid("location name");
        MapData d = data();
        String name = query.getLocationName().trim();
        MapData.City within = d.city(query.getCity());
        List<GeocodeAddress> out = new ArrayList<>();
        MapData.City city = d.city(name);
        if (city != null) {
            out.add(new GeocodeAddress(new LatLonPoint(city.lat, city.lng)));
            return out;
        }
        for (MapData.City c : d.cities) {
            if (within != null && within != c) continue;
            for (MapData.District district : c.districts) {
                if (!name.equals(district.name) && !name.equals(c.name + district.name)) continue;
                double lat = 0, lng = 0;
                int n = 0;
                for (MapData.Place p : d.places) {
                    if (c.name.equals(p.cityName) && district.name.equals(p.district)) {
                        lat += p.lat;
                        lng += p.lng;
                        n++;
                    }
                }
                out.add(new GeocodeAddress(n > 0 ? new LatLonPoint(lat / n, lng / n) : new LatLonPoint(c.lat, c.lng)));
            }
        }
        if (!out.isEmpty()) return out;
        String keyword = d.stripRegions(name);
        List<MapData.Place> found = d.searchPlaces(keyword, null, query.getCity());
        found.sort(Comparator.comparingInt(p -> keyword.equals(p.name) ? 0 : 1));
        for (MapData.Place p : found) {
            out.add(new GeocodeAddress(new LatLonPoint(p.lat, p.lng)));
        }
        return out;
    }

    // ---- bus lines and stations ----

    /** "1路(长宁西口--长宁东口)" -> "1路"; also drops "(公交站)". */
    private static String beforeParen(String s) {
        s = s.trim();
        int i = s.indexOf('(');
        if (i < 0) i = s.indexOf('（');
        return i > 0 ? s.substring(0, i).trim() : s;
    }

    private static List<MapData.BusLine> linesIn(String city) {
        MapData d = data();
        MapData.City c = d.city(city);
        List<MapData.BusLine> out = new ArrayList<>();
        for (MapData.BusLine l : d.busLines) {
            if (c == null || c.code.equals(l.cityCode)) out.add(l);
        }
        return out;
    }

    public static BusLineResult searchBusLines(BusLineQuery query) throws AMapException {
        if (query == null || empty(query.getQueryString())) throw invalid("bus line");
        String key = beforeParen(query.getQueryString());
        String bare = key.endsWith("路") ? key.substring(0, key.length() - 1) : key;
        List<MapData.BusLine> exact = new ArrayList<>();
        List<MapData.BusLine> prefix = new ArrayList<>();
        for (MapData.BusLine l : linesIn(query.getCity())) {
            if (query.getCategory() == BusLineQuery.SearchType.BY_LINE_ID) {
                if (l.id.equals(key)) exact.add(l);
                continue;
            }
            String name = l.name.endsWith("路") ? l.name.substring(0, l.name.length() - 1) : l.name;
            if (name.equals(bare)) exact.add(l);
            else if (!bare.isEmpty() && name.startsWith(bare)) prefix.add(l);
        }
        exact.addAll(prefix);
        int size = query.getPageSize() > 0 ? query.getPageSize() : 20;
        int page = Math.max(0, query.getPageNumber());
        List<BusLineItem> items = new ArrayList<>();
        for (int i = page * size; i < Math.min(exact.size(), (page + 1) * size); i++) {
            BusLineItem item = new BusLineItem();
            fillLine(item, exact.get(i));
            items.add(item);
        }
        return new BusLineResult(query, (exact.size() + size - 1) / size, items);
    }

    public static BusStationResult searchBusStations(BusStationQuery query) throws AMapException {
        if (query == null || empty(query.getQueryString())) throw invalid("bus station");
        String key = beforeParen(query.getQueryString());
        Map<String, MapData.BusStation> exact = new LinkedHashMap<>();
        Map<String, MapData.BusStation> partial = new LinkedHashMap<>();
        Map<String, String> cityOf = new LinkedHashMap<>();
        for (MapData.BusLine l : linesIn(query.getCity())) {
            for (MapData.BusStation s : l.stations) {
                if (s.name.equals(key)) exact.putIfAbsent(s.id, s);
                else if (s.name.contains(key)) partial.putIfAbsent(s.id, s);
                cityOf.putIfAbsent(s.id, l.cityCode);
            }
        }
        for (Map.Entry<String, MapData.BusStation> e : partial.entrySet()) exact.putIfAbsent(e.getKey(), e.getValue());
        List<MapData.BusStation> all = new ArrayList<>(exact.values());
        int size = query.getPageSize() > 0 ? query.getPageSize() : 20;
        int page = Math.max(0, query.getPageNumber());
        List<BusStationItem> items = new ArrayList<>();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
            MapData.BusStation s = all.get(i);
            BusStationItem item = stationItem(s, cityOf.get(s.id));
            for (MapData.BusLine l : data().busLines) {
                for (MapData.BusStation on : l.stations) {
                    if (on.id.equals(s.id)) {
                        BusLineItem line = new BusLineItem();
                        fillLine(line, l);
                        item.getBusLineItems().add(line);
                        break;
                    }
                }
            }
            items.add(item);
        }
        return new BusStationResult(query, (all.size() + size - 1) / size, items);
    }

    /** A station without its lines (the form used inside a line). */
    private static BusStationItem stationItem(MapData.BusStation s, String cityCode) {
        BusStationItem item = new BusStationItem();
        item.setBusStationId(s.id);
        item.setBusStationName(s.name);
        item.setLatLonPoint(new LatLonPoint(s.lat, s.lng));
        item.setCityCode(cityCode);
        MapData.City c = data().city(cityCode);
        if (c != null) item.setAdCode(c.adcode);
        return item;
    }

    private static void fillLine(BusLineItem item, MapData.BusLine l) {
        item.setBusLineId(l.id);
        item.setBusLineName(l.name + "(" + l.startStop + "--" + l.endStop + ")");
        item.setBusLineType(l.type);
        item.setCityCode(l.cityCode);
        item.setOriginatingStation(l.startStop);
        item.setTerminalStation(l.endStop);
        item.setFirstBusTime(today(l.firstTime));
        item.setLastBusTime(today(l.lastTime));
        item.setBasicPrice((float) l.price);
        item.setTotalPrice((float) l.totalPrice);
        item.setBusCompany(l.company);
        List<double[]> line = ride(l, 0, l.stations.size() - 1);
        item.setDistance((float) MapData.length(line));
        item.setDirectionsCoordinates(points(line));
        List<BusStationItem> stations = new ArrayList<>();
        for (MapData.BusStation s : l.stations) stations.add(stationItem(s, l.cityCode));
        item.setBusStations(stations);
    }

    /** "HH:mm" as that time today; null when absent or unreadable. */
    private static Date today(String hhmm) {
        if (hhmm == null || !hhmm.matches("\\d{1,2}:\\d{2}")) return null;
        String[] parts = hhmm.split(":");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** The way a line's bus goes from station i to station j, along the roads between stations. */
    private static List<double[]> ride(MapData.BusLine l, int i, int j) {
        List<double[]> line = new ArrayList<>();
        if (l.stations.isEmpty()) return line;
        MapData.BusStation first = l.stations.get(i);
        line.add(new double[]{first.lat, first.lng});
        for (int k = i; k < j; k++) {
            MapData.BusStation a = l.stations.get(k), b = l.stations.get(k + 1);
            List<double[]> leg = data().path(a.lat, a.lng, b.lat, b.lng);
            line.addAll(leg.subList(1, leg.size()));
        }
        return line;
    }

    private static List<LatLonPoint> points(List<double[]> line) {
        List<LatLonPoint> out = new ArrayList<>();
        for (double[] p : line) out.add(new LatLonPoint(p[0], p[1]));
        return out;
    }

    // ---- walk and drive ----

    /** One stretch of a path: along one road, without a sharp turn. */
    private static final class Piece {
        List<double[]> pts = new ArrayList<>();
        String road = "";
        String orientation;
        String action = "";
        String assistantAction = "";
        String instruction;
        double distance;
        double duration;
    }

    /**
     * Cuts a path into pieces at every change of road and every turn of more than 30 degrees. Each
     * piece is told how to go on at its end; the last one says it arrives. Via points (indexes into
     * the line) end a piece too and say they arrive there.
     */
    private static List<Piece> pieces(List<double[]> line, double speed, String verb, String goingOn, List<Integer> vias) {
        MapData d = data();
        List<Piece> out = new ArrayList<>();
        if (line.size() < 2) return out;
        Piece cur = null;
        for (int i = 1; i < line.size(); i++) {
            double[] a = line.get(i - 1), b = line.get(i);
            String road = d.roadName((a[0] + b[0]) / 2, (a[1] + b[1]) / 2);
            boolean cut = cur == null || !road.equals(cur.road) || vias.contains(i - 1);
            if (!cut && i >= 2) {
                double[] z = line.get(i - 2);
                cut = Math.abs(turn(MapData.bearing(z[0], z[1], a[0], a[1]), MapData.bearing(a[0], a[1], b[0], b[1]))) > 30;
            }
            if (cut) {
                cur = new Piece();
                cur.road = road;
                cur.pts.add(a);
                out.add(cur);
            }
            cur.pts.add(b);
        }
        int index = 0;
        for (int k = 0; k < out.size(); k++) {
            Piece p = out.get(k);
            p.distance = MapData.length(p.pts);
            p.duration = p.distance / speed;
            double[] s = p.pts.get(0), e = p.pts.get(p.pts.size() - 1);
            p.orientation = direction(MapData.bearing(s[0], s[1], e[0], e[1]));
            index += p.pts.size() - 1;
            if (k + 1 < out.size()) {
                Piece next = out.get(k + 1);
                double[] y = p.pts.get(p.pts.size() - 2);
                double[] n = next.pts.get(1);
                p.action = turnWord(turn(MapData.bearing(y[0], y[1], e[0], e[1]), MapData.bearing(e[0], e[1], n[0], n[1])), goingOn);
                if (vias.contains(index)) p.assistantAction = "到达途经地";
            } else {
                p.assistantAction = "到达目的地";
            }
            p.instruction = (p.road.isEmpty() ? "" : "沿" + p.road) + "向" + p.orientation + verb
                    + Math.round(p.distance) + "米" + p.action;
        }
        return out;
    }

    /** Signed turn from one bearing to another, -180..180, positive to the right. */
    private static double turn(double in, double out) {
        double t = out - in;
        while (t > 180) t -= 360;
        while (t <= -180) t += 360;
        return t;
    }

    private static String turnWord(double turn, String goingOn) {
        double a = Math.abs(turn);
        String side = turn < 0 ? "左" : "右";
        if (a < 20) return "直行";
        if (a < 60) return "向" + side + "前方" + goingOn;
        if (a < 135) return side + "转";
        return "向" + side + "后方" + goingOn;
    }

    private static List<double[]> through(List<LatLonPoint> stops, List<Integer> vias) {
        List<double[]> line = new ArrayList<>();
        for (int k = 0; k + 1 < stops.size(); k++) {
            LatLonPoint a = stops.get(k), b = stops.get(k + 1);
            List<double[]> leg = data().path(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
            if (line.isEmpty()) line.addAll(leg);
            else line.addAll(leg.subList(1, leg.size()));
            if (k + 2 < stops.size()) vias.add(line.size() - 1);
        }
        return line;
    }

    private static WalkPath walkPath(WalkPath path, List<double[]> line, double speed) {
        List<WalkStep> steps = new ArrayList<>();
        for (Piece p : pieces(line, speed, "步行", "行走", new ArrayList<Integer>())) {
            WalkStep s = new WalkStep();
            s.setInstruction(p.instruction);
            s.setOrientation(p.orientation);
            s.setRoad(p.road);
            s.setDistance((float) p.distance);
            s.setDuration((float) p.duration);
            s.setPolyline(points(p.pts));
            s.setAction(p.action);
            s.setAssistantAction(p.assistantAction);
            steps.add(s);
        }
        double length = MapData.length(line);
        path.setSteps(steps);
        path.setDistance((float) length);
        path.setDuration(Math.round(length / speed));
        path.setPolyline(points(line));
        return path;
    }

    private static void checkEnds(RouteSearch.FromAndTo ft) throws AMapException {
        if (ft == null || ft.getFrom() == null || ft.getTo() == null) throw invalid("start or end");
    }

    public static WalkRouteResult walkRoute(RouteSearch.WalkRouteQuery query) throws AMapException {
        if (query == null) throw invalid("query");
        RouteSearch.FromAndTo ft = query.getFromAndTo();
        checkEnds(ft);
        List<LatLonPoint> stops = new ArrayList<>();
        stops.add(ft.getFrom());
        stops.add(ft.getTo());
        WalkRouteResult result = new WalkRouteResult();
        result.setWalkQuery(query);
        result.setStartPos(ft.getFrom());
        result.setTargetPos(ft.getTo());
        result.getPaths().add(walkPath(new WalkPath(), through(stops, new ArrayList<Integer>()), WALK_SPEED));
        return result;
    }

    public static DriveRouteResult driveRoute(RouteSearch.DriveRouteQuery query) throws AMapException {
        if (query == null) throw invalid("query");
        RouteSearch.FromAndTo ft = query.getFromAndTo();
        checkEnds(ft);
        List<LatLonPoint> stops = new ArrayList<>();
        stops.add(ft.getFrom());
        if (query.getPassedByPoints() != null) stops.addAll(query.getPassedByPoints());
        stops.add(ft.getTo());
        List<List<double[]>> lines = new ArrayList<>();
        List<List<Integer>> viaLists = new ArrayList<>();
        if (stops.size() == 2 && query.getMode() >= 10) {
            LatLonPoint a = ft.getFrom(), b = ft.getTo();
            for (List<double[]> line : data().paths(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), 3)) {
                lines.add(line);
                viaLists.add(new ArrayList<Integer>());
            }
        } else {
            List<Integer> vias = new ArrayList<>();
            lines.add(through(stops, vias));
            viaLists.add(vias);
        }
        DriveRouteResult result = new DriveRouteResult();
        result.setDriveQuery(query);
        result.setStartPos(ft.getFrom());
        result.setTargetPos(ft.getTo());
        for (int k = 0; k < lines.size(); k++) {
            List<double[]> line = lines.get(k);
            List<DriveStep> steps = new ArrayList<>();
            for (Piece p : pieces(line, DRIVE_SPEED, "行驶", "行驶", viaLists.get(k))) {
                DriveStep s = new DriveStep();
                s.setInstruction(p.instruction);
                s.setOrientation(p.orientation);
                s.setRoad(p.road);
                s.setDistance((float) p.distance);
                s.setDuration((float) p.duration);
                s.setPolyline(points(p.pts));
                s.setAction(p.action);
                s.setAssistantAction(p.assistantAction);
                steps.add(s);
            }
            DrivePath path = new DrivePath();
            double length = MapData.length(line);
            path.setSteps(steps);
            path.setDistance((float) length);
            path.setDuration(Math.round(length / DRIVE_SPEED));
            path.setPolyline(points(line));
            path.setStrategy(k == 0 ? "最短路线" : "备选路线" + k);
            result.getPaths().add(path);
        }
        result.setTaxiCost(taxiCost(MapData.length(lines.get(0))));
        return result;
    }

    /** Taxi fare: 13 for the first 3 km, then 2.3 a km, to 0.1. */
    private static float taxiCost(double metres) {
        // One fixed tariff is used for every city, where the real service prices taxis by city;
        // for example 10 km gives 13 + (10 - 3) × 2.3 = 29.1.
        double fare = 13 + Math.max(0, metres / 1000 - 3) * 2.3;
        return Math.round(fare * 10) / 10f;
    }

    // ---- bus routes ----

    /** One bus ride: line, boarding and alighting station indexes. */
    private static final class Ride {
        MapData.BusLine line;
        int board, alight;
        double distance, seconds;

        Ride(MapData.BusLine line, int board, int alight) {
            this.line = line;
            this.board = board;
            this.alight = alight;
            double[] along = along(line);
            this.distance = along[alight] - along[board];
            this.seconds = distance / BUS_SPEED + (alight - board) * BUS_STOP_SECONDS;
        }
    }

    private static final Map<String, double[]> ALONG = new HashMap<>();

    /** Metres from a line's first station to each of its stations, along the roads. */
    private static synchronized double[] along(MapData.BusLine l) {
        double[] a = ALONG.get(l.id);
        if (a == null) {
            a = new double[l.stations.size()];
            for (int k = 1; k < a.length; k++) a[k] = a[k - 1] + MapData.length(ride(l, k - 1, k));
            ALONG.put(l.id, a);
        }
        return a;
    }

    /** A way by bus: one or two rides with the walks around them. */
    private static final class Option {
        final List<Ride> rides = new ArrayList<>();
        double walk, seconds, cost;
    }

    private static double straight(double[] a, double[] b) {
        return MapData.distance(a[0], a[1], b[0], b[1]);
    }

    private static double[] at(MapData.BusStation s) {
        return new double[]{s.lat, s.lng};
    }

    /** Walking metres between two points along the roads, remembered for the query. */
    private static double walkLength(Map<String, Double> known, double[] a, double[] b) {
        String key = a[0] + "," + a[1] + ">" + b[0] + "," + b[1];
        Double len = known.get(key);
        if (len == null) {
            len = MapData.length(data().path(a[0], a[1], b[0], b[1]));
            known.put(key, len);
        }
        return len;
    }

    private static Option option(Map<String, Double> known, double[] from, double[] to, Ride... rides) {
        Option o = new Option();
        double[] here = from;
        for (Ride r : rides) {
            o.rides.add(r);
            o.walk += walkLength(known, here, at(r.line.stations.get(r.board)));
            o.seconds += BUS_WAIT_SECONDS + r.seconds;
            o.cost += r.line.price;
            here = at(r.line.stations.get(r.alight));
        }
        o.walk += walkLength(known, here, to);
        o.seconds += o.walk / WALK_SPEED;
        return o;
    }

    public static BusRouteResult busRoute(RouteSearch.BusRouteQuery query) throws AMapException {
        if (query == null) throw invalid("query");
        RouteSearch.FromAndTo ft = query.getFromAndTo();
        checkEnds(ft);
        MapData d = data();
        double[] from = {ft.getFrom().getLatitude(), ft.getFrom().getLongitude()};
        double[] to = {ft.getTo().getLatitude(), ft.getTo().getLongitude()};
        MapData.City city = d.city(query.getCity());
        if (city == null) city = d.cityAt(from[0], from[1]);
        List<MapData.BusLine> lines = linesIn(city == null ? null : city.code);

        List<Option> options = new ArrayList<>();
        Map<String, Double> known = new HashMap<>();
        // Direct: the best boarding/alighting pair of each line.
        for (MapData.BusLine l : lines) {
            Option best = null;
            for (int i = 0; i < l.stations.size(); i++) {
                if (straight(from, at(l.stations.get(i))) > MAX_WALK_TO_STATION) continue;
                for (int j = i + 1; j < l.stations.size(); j++) {
                    if (straight(at(l.stations.get(j)), to) > MAX_WALK_TO_STATION) continue;
                    Option o = option(known, from, to, new Ride(l, i, j));
                    if (best == null || o.seconds < best.seconds) best = o;
                }
            }
            if (best != null) options.add(best);
        }
        // One change: ride a, walk at most MAX_CHANGE_WALK to a station of b (another line), ride b.
        for (MapData.BusLine a : lines) {
            for (MapData.BusLine b : lines) {
                if (a.name.equals(b.name)) continue;
                Option best = null;
                for (int i = 0; i < a.stations.size(); i++) {
                    if (straight(from, at(a.stations.get(i))) > MAX_WALK_TO_STATION) continue;
                    for (int k = i + 1; k < a.stations.size(); k++) {
                        for (int m = 0; m < b.stations.size(); m++) {
                            if (straight(at(a.stations.get(k)), at(b.stations.get(m))) > MAX_CHANGE_WALK) continue;
                            for (int j = m + 1; j < b.stations.size(); j++) {
                                if (straight(at(b.stations.get(j)), to) > MAX_WALK_TO_STATION) continue;
                                Option o = option(known, from, to, new Ride(a, i, k), new Ride(b, m, j));
                                if (best == null || o.seconds < best.seconds) best = o;
                            }
                        }
                    }
                }
                if (best != null) options.add(best);
            }
        }
        Comparator<Option> quickest = Comparator.comparingDouble(o -> o.seconds);
        Comparator<Option> order;
        // Mode 1 sorts by fare, 2 by number of rides and 3 by walking, each then by time. Any
        // other mode sorts only by time, including the SDK's comfort and no-subway modes (4 and
        // 5), which this stub does not honour.
        switch (query.getMode()) {
            case 1: order = Comparator.<Option>comparingDouble(o -> o.cost).thenComparing(quickest); break;
            case 2: order = Comparator.<Option>comparingInt(o -> o.rides.size()).thenComparing(quickest); break;
            case 3: order = Comparator.<Option>comparingDouble(o -> o.walk).thenComparing(quickest); break;
            default: order = quickest;
        }
        options.sort(order);

        BusRouteResult result = new BusRouteResult();
        result.setBusQuery(query);
        result.setStartPos(ft.getFrom());
        result.setTargetPos(ft.getTo());
        for (int k = 0; k < Math.min(MAX_BUS_OPTIONS, options.size()); k++) {
            result.getPaths().add(busPath(options.get(k), from, to));
        }
        result.setTaxiCost(taxiCost(MapData.length(d.path(from[0], from[1], to[0], to[1]))));
        return result;
    }

    private static BusPath busPath(Option o, double[] from, double[] to) {
        BusPath path = new BusPath();
        List<BusStep> steps = new ArrayList<>();
        List<LatLonPoint> all = new ArrayList<>();
        double walked = 0, ridden = 0, seconds = 0, cost = 0;
        double[] here = from;
        for (Ride r : o.rides) {
            BusStep step = new BusStep();
            MapData.BusStation board = r.line.stations.get(r.board);
            RouteBusWalkItem walk = walk(here, at(board));
            if (walk != null) {
                step.setWalk(walk);
                walked += walk.getDistance();
                seconds += walk.getDuration();
                all.addAll(walk.getPolyline());
            }
            RouteBusLineItem item = new RouteBusLineItem();
            fillLine(item, r.line);
            List<double[]> line = ride(r.line, r.board, r.alight);
            item.setDistance((float) r.distance);
            item.setDuration((float) r.seconds);
            item.setPolyline(points(line));
            item.setDirectionsCoordinates(points(line));
            item.setDepartureBusStation(stationItem(board, r.line.cityCode));
            item.setArrivalBusStation(stationItem(r.line.stations.get(r.alight), r.line.cityCode));
            List<BusStationItem> pass = new ArrayList<>();
            for (int i = r.board + 1; i < r.alight; i++) pass.add(stationItem(r.line.stations.get(i), r.line.cityCode));
            item.setPassStations(pass);
            item.setPassStationNum(pass.size());
            step.getBusLines().add(item);
            steps.add(step);
            ridden += r.distance;
            seconds += BUS_WAIT_SECONDS + r.seconds;
            cost += r.line.price;
            all.addAll(item.getPolyline());
            here = at(r.line.stations.get(r.alight));
        }
        RouteBusWalkItem last = walk(here, to);
        if (last != null) {
            BusStep step = new BusStep();
            step.setWalk(last);
            steps.add(step);
            walked += last.getDistance();
            seconds += last.getDuration();
            all.addAll(last.getPolyline());
        }
        path.setSteps(steps);
        path.setCost((float) cost);
        path.setBusDistance((float) ridden);
        path.setWalkDistance((float) walked);
        path.setDistance((float) (ridden + walked));
        path.setDuration(Math.round(seconds));
        path.setPolyline(all);
        return path;
    }

    /** The walk between two points along the roads; null when they are (nearly) the same point. */
    private static RouteBusWalkItem walk(double[] a, double[] b) {
        if (straight(a, b) < 1) return null;
        RouteBusWalkItem walk = new RouteBusWalkItem();
        walk.setOrigin(new LatLonPoint(a[0], a[1]));
        walk.setDestination(new LatLonPoint(b[0], b[1]));
        walkPath(walk, data().path(a[0], a[1], b[0], b[1]), WALK_SPEED);
        return walk;
    }
}
