// Stand-in map data for the map service stand-ins (search, geocode, bus, route, offline maps,
// location, backend): loads stubdata/mapdata.json (a small made-up map: places, roads, bus lines,
// cities, provinces, weather) from the class path once, and answers the geometric questions the
// stand-ins ask of it (nearest place, distance on the sphere, routes over the road graph).
package stubdata;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapData {

    /** Mean earth radius in metres. */
    public static final double EARTH_RADIUS = 6371008.8;
    /** A point farther than this from every road is routed in a straight line. */
    private static final double SNAP_LIMIT = 1500;
    /** A path segment whose midpoint is within this of a road segment lies on that road. */
    private static final double ON_ROAD = 25;

    public static class Place {
        public String id, name, typeCode, type, address, tel, province, cityName, cityCode, adCode, district;
        public double lat, lng;
        public List<String> photos;
    }

    public static class Road {
        public String name, cityName;
        /** {lat, lng} pairs in order. */
        public List<double[]> points;
    }

    public static class BusStation {
        public String id, name;
        public double lat, lng;
    }

    public static class BusLine {
        public String id, name, type, cityCode, startStop, endStop, firstTime, lastTime, company;
        /** True when the line also runs the stations in reverse order (loaded as a second line). */
        public boolean bothWays;
        public double price, totalPrice;
        public List<BusStation> stations;
    }

    public static class District {
        public String name, adcode;
    }

    public static class City {
        public String name, code, adcode, province, pinyin, jianpin, version;
        public double lat, lng;
        /** Size of the city's offline map package in bytes. */
        public long size;
        public List<District> districts;
    }

    public static class Province {
        public String name, adcode, pinyin, jianpin;
    }

    public static class Weather {
        public String cityName, adcode, weather, wind;
        public int weatherCode, temp, low, high, humidity, aqi;
    }

    /** A place's shop on the backend: group buys (type GROUP) or a hotel (GROGSHOP); shopId is numeric. */
    public static class Shop {
        public String placeId, shopId, type, synopsis;
        /** 101 no rating shown, 102 stars, 103 rating as a number. */
        public int viewStyle;
        public float avgRating, averageSpend;
        /** True when the hotel takes bookings. */
        public boolean ordering;
        public List<Groupon> groupons;
    }

    public static class Groupon {
        public String id, title, origPrice, currentPrice;
    }

    public List<Province> provinces;
    public List<City> cities;
    public List<Place> places;
    public List<Road> roads;
    public List<BusLine> busLines;
    /** Subway lines, apart from the bus lines: only the H5 subway map pages show them. */
    public List<BusLine> subways;
    public List<Weather> weather;
    public List<Shop> shops;

    private static MapData instance;

    public static synchronized MapData get() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    private static MapData load() {
        try (InputStream in = MapData.class.getClassLoader().getResourceAsStream("stubdata/mapdata.json")) {
            if (in == null) {
                throw new IllegalStateException("stubdata/mapdata.json is not on the class path");
            }
            MapData data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), MapData.class);
            data.complete();
            return data;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read stubdata/mapdata.json", e);
        }
    }

    /** Fills what the file leaves out: empty lists, the place's region codes, line ends, reverse lines. */
    private void complete() {
        if (provinces == null) provinces = new ArrayList<>();
        if (cities == null) cities = new ArrayList<>();
        if (places == null) places = new ArrayList<>();
        if (roads == null) roads = new ArrayList<>();
        if (busLines == null) busLines = new ArrayList<>();
        if (subways == null) subways = new ArrayList<>();
        if (weather == null) weather = new ArrayList<>();
        for (City c : cities) {
            if (c.districts == null) c.districts = new ArrayList<>();
        }
        for (Place p : places) {
            if (p.photos == null) p.photos = new ArrayList<>();
            City c = city(p.cityName);
            if (c != null) {
                if (p.province == null) p.province = c.province;
                if (p.cityCode == null) p.cityCode = c.code;
                if (p.adCode == null) {
                    p.adCode = c.adcode;
                    for (District d : c.districts) {
                        if (d.name.equals(p.district)) p.adCode = d.adcode;
                    }
                }
            }
        }
        List<BusLine> all = new ArrayList<>();
        for (BusLine l : busLines) {
            if (l.stations == null) l.stations = new ArrayList<>();
            if (!l.stations.isEmpty()) {
                if (l.startStop == null) l.startStop = l.stations.get(0).name;
                if (l.endStop == null) l.endStop = l.stations.get(l.stations.size() - 1).name;
            }
            all.add(l);
            if (l.bothWays) {
                BusLine r = new BusLine();
                r.id = l.id.endsWith("0") ? l.id.substring(0, l.id.length() - 1) + "1" : l.id + "R";
                r.name = l.name;
                r.type = l.type;
                r.cityCode = l.cityCode;
                r.firstTime = l.firstTime;
                r.lastTime = l.lastTime;
                r.company = l.company;
                r.price = l.price;
                r.totalPrice = l.totalPrice;
                r.bothWays = true;
                r.stations = new ArrayList<>(l.stations);
                Collections.reverse(r.stations);
                r.startStop = l.endStop;
                r.endStop = l.startStop;
                all.add(r);
            }
        }
        busLines = all;
    }

    // ---- look-ups ----

    /** The city with this name (with or without its last character, e.g. "市"), city code or adcode. */
    public City city(String key) {
        if (key == null || key.trim().isEmpty()) return null;
        key = key.trim();
        for (City c : cities) {
            if (key.equals(c.name) || key.equals(c.code) || key.equals(c.adcode)
                    || key.equals(c.name.substring(0, c.name.length() - 1)) || key.equalsIgnoreCase(c.pinyin)) {
                return c;
            }
        }
        return null;
    }

    /** The city whose centre is nearest to the point. */
    public City cityAt(double lat, double lng) {
        City best = null;
        double bestD = Double.MAX_VALUE;
        for (City c : cities) {
            double d = distance(lat, lng, c.lat, c.lng);
            if (d < bestD) {
                bestD = d;
                best = c;
            }
        }
        return best;
    }

    public Province province(String name) {
        for (Province p : provinces) {
            if (p.name.equals(name) || p.adcode.equals(name)) return p;
        }
        return null;
    }

    public Place place(String id) {
        for (Place p : places) {
            if (p.id.equals(id)) return p;
        }
        return null;
    }

    public Weather weatherOf(String cityKey) {
        City c = city(cityKey);
        for (Weather w : weather) {
            if (c != null ? c.name.equals(w.cityName) : (w.cityName.equals(cityKey) || w.adcode.equals(cityKey))) {
                return w;
            }
        }
        return null;
    }

    public Place nearestPlace(double lat, double lng) {
        Place best = null;
        double bestD = Double.MAX_VALUE;
        for (Place p : places) {
            double d = distance(lat, lng, p.lat, p.lng);
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    /**
     * Places that match a keyword and/or a type list, in file order. The keyword may start with
     * province, city and district names (they are removed); it matches a place whose name, type text
     * or address contains it, or whose type code equals it. Types are separated by "|" or ";": a
     * 6-digit AMap type code matches by its significant prefix (050000 -> 05, 150700 -> 1507), other
     * text matches the type text. A known city limits the places to it; an unknown or empty one does
     * not.
     */
    public List<Place> searchPlaces(String keyword, String types, String city) {
        String kw = stripRegions(keyword == null ? "" : keyword.trim());
        List<String> typeList = new ArrayList<>();
        if (types != null) {
            for (String t : types.split("[|;]")) {
                if (!t.trim().isEmpty()) typeList.add(t.trim());
            }
        }
        City c = city(city);
        List<Place> out = new ArrayList<>();
        for (Place p : places) {
            if (c != null && !c.name.equals(p.cityName)) continue;
            if (!kw.isEmpty() && !(contains(p.name, kw) || contains(p.type, kw) || contains(p.address, kw)
                    || kw.equals(p.typeCode))) {
                continue;
            }
            if (!typeList.isEmpty()) {
                boolean any = false;
                for (String t : typeList) {
                    if (t.matches("\\d{6}")) {
                        String prefix = t;
                        while (prefix.endsWith("00") && prefix.length() > 2) prefix = prefix.substring(0, prefix.length() - 2);
                        any |= p.typeCode != null && p.typeCode.startsWith(prefix);
                    } else {
                        any |= contains(p.type, t);
                    }
                }
                if (!any) continue;
            }
            out.add(p);
        }
        return out;
    }

    /** Removes leading province, city and district names, e.g. "云京市中城区咖啡" -> "咖啡". */
    public String stripRegions(String s) {
        boolean changed = true;
        while (changed && !s.isEmpty()) {
            changed = false;
            List<String> names = new ArrayList<>();
            for (Province p : provinces) names.add(p.name);
            for (City c : cities) {
                names.add(c.name);
                for (District d : c.districts) names.add(d.name);
            }
            for (String n : names) {
                if (s.startsWith(n) && s.length() > n.length()) {
                    s = s.substring(n.length()).trim();
                    changed = true;
                }
            }
        }
        return s;
    }

    private static boolean contains(String text, String part) {
        return text != null && text.contains(part);
    }

    // ---- geometry ----

    /** Distance in metres along the sphere (haversine). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dLat = p2 - p1;
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Initial bearing from the first point to the second, degrees clockwise from north (0..360). */
    public static double bearing(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dLng = Math.toRadians(lng2 - lng1);
        double y = Math.sin(dLng) * Math.cos(p2);
        double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dLng);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /** Length in metres of a {lat, lng} polyline. */
    public static double length(List<double[]> line) {
        double sum = 0;
        for (int i = 1; i < line.size(); i++) {
            sum += distance(line.get(i - 1)[0], line.get(i - 1)[1], line.get(i)[0], line.get(i)[1]);
        }
        return sum;
    }

    /**
     * A route from one point to another along the roads: to the nearest point of the nearest road,
     * the shortest way over the road graph, and off to the end point. Where either point is far from
     * every road, or the roads do not join them, a straight line. Points are {lat, lng}.
     */
    public List<double[]> path(double fromLat, double fromLng, double toLat, double toLng) {
        return paths(fromLat, fromLng, toLat, toLng, 1).get(0);
    }

    /**
     * Up to max different routes, shortest first: after each route, the road pieces it used count
     * three times their length, and a route found then is kept if it differs and is at most 1.6
     * times as long as the first.
     */
    public List<List<double[]>> paths(double fromLat, double fromLng, double toLat, double toLng, int max) {
        List<List<double[]>> out = new ArrayList<>();
        Graph g = graph();
        Snap a = g.snap(fromLat, fromLng);
        Snap b = g.snap(toLat, toLng);
        if (a == null || b == null || a.dist > SNAP_LIMIT || b.dist > SNAP_LIMIT
                || distance(fromLat, fromLng, toLat, toLng) <= a.dist + b.dist) {
            out.add(straight(fromLat, fromLng, toLat, toLng));
            return out;
        }
        Map<Long, Double> penalty = new HashMap<>();
        double best = -1;
        for (int round = 0; round < Math.max(1, max) * 3 && out.size() < Math.max(1, max); round++) {
            List<double[]> nodes = g.route(a, b, penalty);
            if (nodes == null) break;
            List<double[]> line = new ArrayList<>();
            line.add(new double[]{fromLat, fromLng});
            for (double[] n : nodes) add(line, n);
            add(line, new double[]{toLat, toLng});
            double len = length(line);
            if (best < 0) best = len;
            if (len <= best * 1.6 && !sameLine(out, line)) out.add(line);
            for (int i = 1; i < nodes.size(); i++) {
                long key = Graph.key(nodes.get(i - 1), nodes.get(i));
                penalty.put(key, penalty.getOrDefault(key, 1.0) * 3);
            }
        }
        if (out.isEmpty()) out.add(straight(fromLat, fromLng, toLat, toLng));
        return out;
    }

    /**
     * The name of the road that passes within 25 m of the point, or "". Given the midpoint of a
     * straight piece of a path, it names the road that piece runs along.
     */
    public String roadName(double mLat, double mLng) {
        String best = "";
        double bestD = ON_ROAD;
        for (Road r : roads) {
            for (int i = 1; i < r.points.size(); i++) {
                double[] p = r.points.get(i - 1), q = r.points.get(i);
                double d = projection(mLat, mLng, p, q)[2];
                if (d < bestD) {
                    bestD = d;
                    best = r.name;
                }
            }
        }
        return best;
    }

    private static List<double[]> straight(double fromLat, double fromLng, double toLat, double toLng) {
        List<double[]> line = new ArrayList<>();
        line.add(new double[]{fromLat, fromLng});
        add(line, new double[]{toLat, toLng});
        return line;
    }

    private static void add(List<double[]> line, double[] p) {
        double[] last = line.isEmpty() ? null : line.get(line.size() - 1);
        if (last == null || distance(last[0], last[1], p[0], p[1]) > 0.5) line.add(p);
    }

    private static boolean sameLine(List<List<double[]>> lines, List<double[]> line) {
        for (List<double[]> l : lines) {
            if (l.size() != line.size()) continue;
            boolean same = true;
            for (int i = 0; i < l.size() && same; i++) same = Arrays.equals(l.get(i), line.get(i));
            if (same) return true;
        }
        return false;
    }

    /**
     * Projects a point on the segment p-q (flat approximation, fine over a few km):
     * {lat, lng, distance in metres, fraction along the segment}.
     */
    static double[] projection(double lat, double lng, double[] p, double[] q) {
        double k = Math.cos(Math.toRadians(lat));
        double px = (p[1] - lng) * k, py = p[0] - lat;
        double qx = (q[1] - lng) * k, qy = q[0] - lat;
        double dx = qx - px, dy = qy - py;
        double len2 = dx * dx + dy * dy;
        double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, -(px * dx + py * dy) / len2));
        double rLat = p[0] + (q[0] - p[0]) * t;
        double rLng = p[1] + (q[1] - p[1]) * t;
        return new double[]{rLat, rLng, distance(lat, lng, rLat, rLng), t};
    }

    private Graph graph;

    private synchronized Graph graph() {
        if (graph == null) graph = new Graph(roads);
        return graph;
    }

    /** Where a point meets the road graph: the nearest point of the nearest road segment. */
    private static final class Snap {
        int from, to;
        double lat, lng, dist;
    }

    /** Road points as nodes (points with equal coordinates are one node), road pieces as edges. */
    private static final class Graph {
        final List<double[]> nodes = new ArrayList<>();
        final List<List<int[]>> edges = new ArrayList<>();
        final Map<String, Integer> index = new HashMap<>();

        Graph(List<Road> roads) {
            for (Road r : roads) {
                int prev = -1;
                for (double[] p : r.points) {
                    int n = node(p);
                    if (prev >= 0 && prev != n) {
                        edges.get(prev).add(new int[]{n});
                        edges.get(n).add(new int[]{prev});
                    }
                    prev = n;
                }
            }
        }

        private int node(double[] p) {
            String k = Math.round(p[0] * 1e5) + "," + Math.round(p[1] * 1e5);
            Integer i = index.get(k);
            if (i == null) {
                i = nodes.size();
                nodes.add(new double[]{p[0], p[1]});
                edges.add(new ArrayList<>());
                index.put(k, i);
            }
            return i;
        }

        static long key(double[] a, double[] b) {
            long ka = Math.round(a[0] * 1e5) * 100000000L + Math.round(a[1] * 1e5);
            long kb = Math.round(b[0] * 1e5) * 100000000L + Math.round(b[1] * 1e5);
            return Math.min(ka, kb) * 31 + Math.max(ka, kb);
        }

        Snap snap(double lat, double lng) {
            Snap best = null;
            for (int i = 0; i < nodes.size(); i++) {
                for (int[] e : edges.get(i)) {
                    if (e[0] < i) continue;
                    double[] r = projection(lat, lng, nodes.get(i), nodes.get(e[0]));
                    if (best == null || r[2] < best.dist) {
                        best = new Snap();
                        best.from = i;
                        best.to = e[0];
                        best.lat = r[0];
                        best.lng = r[1];
                        best.dist = r[2];
                    }
                }
            }
            return best;
        }

        /** Shortest node sequence from snap a to snap b (both snap points included), or null. */
        List<double[]> route(Snap a, Snap b, Map<Long, Double> penalty) {
            int n = nodes.size();
            int s = n, t = n + 1;
            List<double[]> pts = new ArrayList<>(nodes);
            pts.add(new double[]{a.lat, a.lng});
            pts.add(new double[]{b.lat, b.lng});
            List<List<Integer>> adj = new ArrayList<>();
            for (int i = 0; i < n + 2; i++) adj.add(new ArrayList<>());
            for (int i = 0; i < n; i++) {
                for (int[] e : edges.get(i)) adj.get(i).add(e[0]);
            }
            link(adj, s, a.from);
            link(adj, s, a.to);
            link(adj, t, b.from);
            link(adj, t, b.to);
            if ((a.from == b.from && a.to == b.to) || (a.from == b.to && a.to == b.from)) link(adj, s, t);

            double[] dist = new double[n + 2];
            int[] prev = new int[n + 2];
            boolean[] done = new boolean[n + 2];
            Arrays.fill(dist, Double.MAX_VALUE);
            Arrays.fill(prev, -1);
            dist[s] = 0;
            while (true) {
                int u = -1;
                for (int i = 0; i < n + 2; i++) {
                    if (!done[i] && dist[i] < Double.MAX_VALUE && (u < 0 || dist[i] < dist[u])) u = i;
                }
                if (u < 0 || u == t) break;
                done[u] = true;
                for (int v : adj.get(u)) {
                    double[] pu = pts.get(u), pv = pts.get(v);
                    double w = distance(pu[0], pu[1], pv[0], pv[1]) * penalty.getOrDefault(key(pu, pv), 1.0);
                    if (dist[u] + w < dist[v]) {
                        dist[v] = dist[u] + w;
                        prev[v] = u;
                    }
                }
            }
            if (dist[t] == Double.MAX_VALUE) return null;
            List<double[]> out = new ArrayList<>();
            for (int v = t; v >= 0; v = prev[v]) out.add(0, pts.get(v));
            return out;
        }

        private static void link(List<List<Integer>> adj, int x, int y) {
            adj.get(x).add(y);
            adj.get(y).add(x);
        }
    }
}
