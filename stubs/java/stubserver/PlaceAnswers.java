// Stand-in for the place services of the app's own backend (keyword/around/POI search, interest
// list, weather, shop details, input tips): each answer is computed from the query and the map data
// file (stubdata.MapData), in the JSON shape the app's Gson beans and hand parsers read.
package stubserver;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubdata.MapData;

final class PlaceAnswers {
    /** Results per page of a keyword search (the app counts pages by 10). */
    private static final int PAGE_SIZE = 10;
    /** Around searches without a radius, and the interest list, look this far (metres). */
    private static final int AROUND_RADIUS = 5000;
    /** A tap on a map POI the data does not know is matched to a data place this close (metres). */
    private static final double TAP_MATCH = 200;
    /** A bus stop place and a line's station of the same name are one stop when this close (metres). */
    private static final double SAME_STOP = 300;
    /** Farther than this from every city centre, a point has no weather. */
    private static final double WEATHER_RANGE = 100000;
    private static final int MAX_TIPS = 10;

    private PlaceAnswers() {
    }

    private static MapData data() {
        return MapData.get();
    }

    // ---- searches ----

    /** Keyword or around search ("searchType" around with a location): one page of places, plus bus lines by name. */
    static Map<String, Object> search(Map<String, String> form) {
        MapData d = data();
        String kw = d.stripRegions(text(form.get("keywords")));
        String typeCode = text(form.get("typeCode"));
        String types = text(form.get("types"));
        double[] at = latLng(form.get("location"));
        int radius = MapBackend.number(form.get("radius"), 0);
        String city = text(form.get("city"));
        int page = Math.max(1, MapBackend.number(form.get("page"), 1));
        boolean around = "around".equals(form.get("searchType")) && at != null;

        List<MapData.Place> found = new ArrayList<>();
        boolean expanded = false;
        List<Map<String, Object>> suggestion = new ArrayList<>();
        MapData.City c;
        if (kw.isEmpty() && typeCode.isEmpty() && types.isEmpty()) {
            c = at != null ? d.cityAt(at[0], at[1]) : d.city(city);
        } else if (around) {
            c = d.cityAt(at[0], at[1]);
            double range = radius > 0 ? radius : AROUND_RADIUS;
            List<MapData.Place> all = match(kw, typeCode, types, null);
            for (MapData.Place p : all) {
                if (MapData.distance(at[0], at[1], p.lat, p.lng) <= range) found.add(p);
            }
            // Nothing within the radius: the search widens to the point's city.
            if (found.isEmpty() && c != null) {
                for (MapData.Place p : all) {
                    if (c.name.equals(p.cityName)) found.add(p);
                }
                expanded = !found.isEmpty();
            }
            found.sort(Comparator.comparingDouble(p -> MapData.distance(at[0], at[1], p.lat, p.lng)));
        } else {
            c = d.city(city);
            found = match(kw, typeCode, types, c == null ? null : c.name);
            found.sort(Comparator.comparingInt((MapData.Place p) -> rank(p, kw))
                    .thenComparingDouble(p -> at == null ? 0 : MapData.distance(at[0], at[1], p.lat, p.lng)));
            if (found.isEmpty() && c != null) {
                Map<String, Integer> counts = new LinkedHashMap<>();
                for (MapData.Place p : match(kw, typeCode, types, null)) counts.merge(p.cityName, 1, Integer::sum);
                for (Map.Entry<String, Integer> e : counts.entrySet()) {
                    MapData.City other = d.city(e.getKey());
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("name", other.name);
                    m.put("citycode", other.code);
                    m.put("adcode", Integer.parseInt(other.adcode));
                    m.put("num", e.getValue());
                    suggestion.add(m);
                }
            }
        }

        List<MapData.Place> pageItems = found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE),
                Math.min(found.size(), page * PAGE_SIZE));
        List<Map<String, Object>> lines = new ArrayList<>();
        if (!around && page == 1 && !kw.isEmpty()) {
            for (MapData.BusLine l : d.busLines) {
                if ((c == null || c.code.equals(l.cityCode)) && (kw.equals(l.name) || (kw + "路").equals(l.name)
                        || kw.startsWith(l.name + "("))) {
                    lines.add(busLine(l));
                }
            }
        }

        Map<String, Object> value = page(pageItems, at);
        value.put("total", found.size());
        // The category the query resolved to: the one asked for, or the one all found places share
        // (the app sends it back with the next page, so it must not narrow the result set).
        String common = found.isEmpty() ? "" : found.get(0).typeCode;
        for (MapData.Place p : found) if (!p.typeCode.equals(common)) common = "";
        value.put("typeCode", !typeCode.isEmpty() ? typeCode : common);
        value.put("searchTitle", kw.isEmpty() ? typeCode.isEmpty() ? types : typeCode : kw);
        value.put("existBusPage", !lines.isEmpty());
        value.put("expandScope", expanded);
        value.put("listViewStyle", found.size() > 1 ? 1 : 2);
        // A location only for a query that names one place; a keyword listing places has none, so
        // its history row searches again.
        Map<String, Object> tips = tips(null, c, found);
        tips.remove("location");
        if (found.size() == 1) tips.put("location", lngLat(found.get(0).lat, found.get(0).lng));
        value.put("tips", tips);
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("cities", suggestion);
        value.put("suggestion", s);
        value.put("busListGd", lines);
        return value;
    }

    /** The place behind a tapped map POI: by id, else by name near the tap; bus stops bring their lines. */
    static Map<String, Object> byPoi(String poiId, String location, String keywords) {
        MapData d = data();
        double[] at = latLng(location);
        MapData.Place p = d.place(poiId.trim());
        if (p == null && at != null) {
            double best = TAP_MATCH;
            for (MapData.Place q : d.places) {
                double dist = MapData.distance(at[0], at[1], q.lat, q.lng);
                if (dist <= best && (keywords == null || keywords.isEmpty() || q.name.contains(keywords)
                        || keywords.contains(q.name))) {
                    best = dist;
                    p = q;
                }
            }
        }
        List<MapData.Place> items = new ArrayList<>();
        List<Map<String, Object>> lines = new ArrayList<>();
        List<Map<String, Object>> stops = new ArrayList<>();
        if (p != null) {
            items.add(p);
            if (p.typeCode != null && p.typeCode.startsWith("1507")) {
                Set<String> stopIds = new LinkedHashSet<>();
                for (MapData.BusLine l : d.busLines) {
                    for (MapData.BusStation s : l.stations) {
                        if (s.name.equals(beforeParen(p.name)) && MapData.distance(p.lat, p.lng, s.lat, s.lng) <= SAME_STOP) {
                            Map<String, Object> line = new LinkedHashMap<>();
                            line.put("id", l.id);
                            line.put("name", lineName(l));
                            lines.add(line);
                            if (stopIds.add(s.id)) {
                                Map<String, Object> stop = new LinkedHashMap<>();
                                stop.put("id", s.id);
                                stop.put("name", s.name);
                                stop.put("location", lngLat(s.lat, s.lng));
                                stops.add(stop);
                            }
                            break;
                        }
                    }
                }
            }
        }
        Map<String, Object> value = page(items, at);
        value.put("total", items.size());
        value.put("typeCode", p == null ? "" : p.typeCode);
        value.put("searchTitle", p == null ? text(keywords) : p.name);
        value.put("listViewStyle", 2);
        value.put("tips", tips(at, at == null ? null : d.cityAt(at[0], at[1]), items));
        value.put("buslines", lines);
        value.put("busstops", stops);
        return value;
    }

    /**
     * Places around a point, nearest first, one page of offset items. total is the number of pages
     * (the around page compares it with its page number).
     */
    static Map<String, Object> interest(String location, int page, int offset) {
        MapData d = data();
        double[] at = latLng(location);
        int size = offset > 0 ? offset : PAGE_SIZE;
        List<MapData.Place> found = new ArrayList<>();
        if (at != null) {
            for (MapData.Place p : d.places) {
                if (MapData.distance(at[0], at[1], p.lat, p.lng) <= AROUND_RADIUS) found.add(p);
            }
            found.sort(Comparator.comparingDouble(p -> MapData.distance(at[0], at[1], p.lat, p.lng)));
        }
        int from = Math.min(found.size(), (Math.max(1, page) - 1) * size);
        Map<String, Object> value = page(found.subList(from, Math.min(found.size(), from + size)), at);
        value.put("total", (found.size() + size - 1) / size);
        MapData.Place nearest = found.isEmpty() ? null : found.get(0);
        value.put("searchTitle", nearest == null ? "" : nearest.district + "附近");
        value.put("listViewStyle", 1);
        value.put("tips", tips(at, at == null ? null : d.cityAt(at[0], at[1]), found));
        return value;
    }

    /** Places matching the keyword and the types (a picked deep type), else the type code. */
    private static List<MapData.Place> match(String kw, String typeCode, String types, String city) {
        List<MapData.Place> out = data().searchPlaces(kw, types.isEmpty() ? typeCode : types, city);
        return out;
    }

    /** 0 for the exact name, 1 for a name starting with the keyword, 2 containing it, 3 for a type or address match. */
    private static int rank(MapData.Place p, String kw) {
        if (kw.isEmpty()) return 0;
        if (p.name.equals(kw)) return 0;
        if (p.name.startsWith(kw)) return 1;
        return p.name.contains(kw) ? 2 : 3;
    }

    private static Map<String, Object> page(List<MapData.Place> items, double[] at) {
        List<Map<String, Object>> pois = new ArrayList<>();
        List<Map<String, Object>> o2o = new ArrayList<>();
        for (MapData.Place p : items) {
            pois.add(poi(p, at));
            o2o.add(o2o(p));
        }
        Map<String, Object> value = new LinkedHashMap<>();
        value.put("poiItemList", pois);
        // One entry per place, in the same order (the lists are read side by side).
        value.put("o2OInfoList", o2o);
        return value;
    }

    private static Map<String, Object> tips(double[] at, MapData.City c, List<MapData.Place> found) {
        Map<String, Object> tips = new LinkedHashMap<>();
        if (at != null) {
            tips.put("location", lngLat(at[0], at[1]));
        } else if (c != null) {
            tips.put("location", lngLat(c.lat, c.lng));
        } else if (!found.isEmpty()) {
            tips.put("location", lngLat(found.get(0).lat, found.get(0).lng));
        }
        tips.put("district", c != null ? c.name : found.isEmpty() ? "" : found.get(0).cityName);
        return tips;
    }

    private static Map<String, Object> poi(MapData.Place p, double[] at) {
        MapData.Province province = data().province(p.province);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("name", p.name);
        m.put("address", p.address);
        m.put("location", lngLat(p.lat, p.lng));
        m.put("typecode", p.typeCode);
        m.put("tel", p.tel);
        if (at != null) m.put("distance", String.valueOf(Math.round(MapData.distance(at[0], at[1], p.lat, p.lng))));
        m.put("pname", p.province);
        if (province != null) m.put("pcode", province.adcode);
        m.put("cityname", p.cityName);
        m.put("citycode", p.cityCode);
        m.put("adname", p.district);
        m.put("adcode", p.adCode);
        return m;
    }

    // ---- shops (the data's "shops": group buys and hotels) ----

    private static MapData.Shop shopOfPlace(String placeId) {
        if (data().shops == null) return null;
        for (MapData.Shop s : data().shops) {
            if (s.placeId.equals(placeId)) return s;
        }
        return null;
    }

    /** The O2O entry of a place: its shop's kind and summary, or type "OHTER" (the app's spelling) without one. */
    private static Map<String, Object> o2o(MapData.Place p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("poiId", p.id);
        MapData.Shop s = shopOfPlace(p.id);
        if (s == null) {
            m.put("type", "OHTER");
            return m;
        }
        List<String> images = images(p);
        m.put("type", s.type);
        m.put("shopId", s.shopId);
        if (!images.isEmpty()) m.put("photoUrl", images.get(0));
        m.put("jumpUrl", CdnContent.shopPage(s.shopId));
        m.put("poiViewStyle", s.viewStyle);
        m.put("groupbuyNum", s.groupons == null ? 0 : s.groupons.size());
        m.put("grogshopOrdering", s.ordering ? 1 : 0);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("shopId", s.shopId);
        info.put("avgRating", s.avgRating);
        info.put("dynamicContent", dynamicContent(s));
        info.put("telephoneStr", p.tel == null || p.tel.isEmpty() ? null : p.tel);
        info.put("imageUrls", images);
        m.put("shopInfo", info);
        return m;
    }

    /** Shop details by shop id, or null for an unknown id. */
    static Map<String, Object> shop(String id) {
        if (id == null || data().shops == null) return null;
        for (MapData.Shop s : data().shops) {
            if (!s.shopId.equals(id.trim())) continue;
            MapData.Place p = data().place(s.placeId);
            if (p == null) return null;
            List<String> images = images(p);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("shopId", Integer.parseInt(s.shopId));
            m.put("address", p.address);
            m.put("dynamicContent", dynamicContent(s));
            m.put("viewStyle", s.viewStyle);
            m.put("imageUrls", images);
            List<String> tel = new ArrayList<>();
            if (p.tel != null) {
                for (String t : p.tel.split(";")) {
                    if (!t.trim().isEmpty()) tel.add(t.trim());
                }
            }
            m.put("telephone", tel);
            m.put("avgRating", s.avgRating);
            m.put("synopsis", s.synopsis);
            m.put("detailUrl", CdnContent.shopPage(s.shopId));
            m.put("averageSpend", s.averageSpend);
            List<Map<String, Object>> groupons = new ArrayList<>();
            if (s.groupons != null) {
                for (MapData.Groupon g : s.groupons) {
                    Map<String, Object> gm = new LinkedHashMap<>();
                    gm.put("grouponId", g.id);
                    gm.put("title", g.title);
                    gm.put("origPrice", g.origPrice);
                    gm.put("currentPrice", g.currentPrice);
                    gm.put("photoUrl", MapBackend.base() + "img/deal/" + g.id + ".png");
                    gm.put("jumpUrl", CdnContent.shopPage(s.shopId) + "#" + g.id);
                    groupons.add(gm);
                }
            }
            m.put("grouponVos", groupons);
            return m;
        }
        return null;
    }

    /** "人均¥68" for a meal or ticket, "¥388起" for a hotel room. */
    static String dynamicContent(MapData.Shop s) {
        String price = s.averageSpend == Math.rint(s.averageSpend)
                ? String.valueOf((long) s.averageSpend) : String.valueOf(s.averageSpend);
        return "GROGSHOP".equals(s.type) ? "¥" + price + "起" : "人均¥" + price;
    }

    /** The place's photos, served by this server. */
    static List<String> images(MapData.Place p) {
        List<String> out = new ArrayList<>();
        if (p.photos != null) {
            for (String url : p.photos) out.add(CdnContent.here(url));
        }
        return out;
    }

    // ---- weather ----

    /** Weather of the point's city and the point's address, or null when the point is far from every city. */
    static Map<String, Object> weather(String location) {
        MapData d = data();
        double[] at = latLng(location);
        if (at == null) return null;
        MapData.City c = d.cityAt(at[0], at[1]);
        if (c == null || MapData.distance(at[0], at[1], c.lat, c.lng) > WEATHER_RANGE) return null;
        MapData.Weather w = d.weatherOf(c.name);
        if (w == null) return null;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("weather", w.weather);
        m.put("temp", String.valueOf(w.temp));
        m.put("formattedAddress", address(at, c));
        return m;
    }

    /** Province, city, district and the street address of the nearest place (not a bus stop) within 1 km. */
    private static String address(double[] at, MapData.City c) {
        MapData.Place near = null;
        double best = 1000;
        for (MapData.Place p : data().places) {
            double dist = MapData.distance(at[0], at[1], p.lat, p.lng);
            if (dist <= best && c.name.equals(p.cityName) && (p.typeCode == null || !p.typeCode.startsWith("1507"))) {
                best = dist;
                near = p;
            }
        }
        return c.province + c.name + (near == null ? "" : near.district + near.address);
    }

    // ---- input tips ----

    /** Places of the city (any city when unknown) whose name starts with, or else contains, the keyword. */
    static List<Map<String, Object>> inputTips(String keywords, String city) {
        MapData d = data();
        String kw = d.stripRegions(text(keywords));
        List<Map<String, Object>> out = new ArrayList<>();
        if (kw.isEmpty()) return out;
        MapData.City c = d.city(city);
        List<MapData.Place> found = new ArrayList<>();
        for (MapData.Place p : d.places) {
            if ((c == null || c.name.equals(p.cityName)) && p.name.contains(kw)) found.add(p);
        }
        found.sort(Comparator.comparingInt(p -> p.name.startsWith(kw) ? 0 : 1));
        for (MapData.Place p : found.subList(0, Math.min(MAX_TIPS, found.size()))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", p.id);
            m.put("code", text(p.typeCode));
            m.put("name", p.name);
            m.put("district", text(p.district));
            m.put("adcode", text(p.adCode));
            m.put("location", lngLat(p.lat, p.lng));
            out.add(m);
        }
        return out;
    }

    // ---- bus lines (in the map SDK's bus line form) ----

    private static String lineName(MapData.BusLine l) {
        return l.name + "(" + l.startStop + "--" + l.endStop + ")";
    }

    private static Map<String, Object> busLine(MapData.BusLine l) {
        MapData.City c = data().city(l.cityCode);
        List<Map<String, Object>> shape = new ArrayList<>();
        List<Map<String, Object>> stations = new ArrayList<>();
        double length = 0;
        for (int i = 0; i < l.stations.size(); i++) {
            MapData.BusStation s = l.stations.get(i);
            List<double[]> leg = i == 0 ? List.of(new double[]{s.lat, s.lng})
                    : data().path(l.stations.get(i - 1).lat, l.stations.get(i - 1).lng, s.lat, s.lng);
            length += MapData.length(leg);
            for (int k = i == 0 ? 0 : 1; k < leg.size(); k++) shape.add(point(leg.get(k)[0], leg.get(k)[1]));
            Map<String, Object> st = new LinkedHashMap<>();
            st.put("busStationId", s.id);
            st.put("busStationName", s.name);
            st.put("latLonPoint", point(s.lat, s.lng));
            st.put("cityCode", l.cityCode);
            if (c != null) st.put("adCode", c.adcode);
            st.put("busLineItems", new ArrayList<>());
            stations.add(st);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("busLineId", l.id);
        m.put("busLineName", lineName(l));
        m.put("busLineType", l.type);
        m.put("cityCode", l.cityCode);
        m.put("originatingStation", l.startStop);
        m.put("terminalStation", l.endStop);
        m.put("firstBusTime", time(l.firstTime));
        m.put("lastBusTime", time(l.lastTime));
        m.put("basicPrice", l.price);
        m.put("totalPrice", l.totalPrice);
        m.put("busCompany", l.company);
        m.put("distance", Math.round(length));
        m.put("directionsCoordinates", shape);
        m.put("busStations", stations);
        return m;
    }

    /** "HH:mm" as that time today, ISO 8601 with this machine's offset (what Gson reads into a Date); null when absent. */
    private static String time(String hhmm) {
        if (hhmm == null || !hhmm.matches("\\d{1,2}:\\d{2}")) return null;
        String[] hm = hhmm.split(":");
        return LocalDateTime.now().withHour(Integer.parseInt(hm[0])).withMinute(Integer.parseInt(hm[1]))
                .withSecond(0).withNano(0).atZone(ZoneId.systemDefault()).toOffsetDateTime()
                .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    // ---- small helpers ----

    private static Map<String, Object> point(double lat, double lng) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("latitude", lat);
        m.put("longitude", lng);
        return m;
    }

    static String lngLat(double lat, double lng) {
        return lng + "," + lat;
    }

    /** "lng,lat" -> {lat, lng}; null when missing or unreadable. */
    static double[] latLng(String s) {
        if (s == null) return null;
        String[] parts = s.split(",");
        if (parts.length < 2) return null;
        try {
            double lng = Double.parseDouble(parts[0].trim());
            double lat = Double.parseDouble(parts[1].trim());
            return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[]{lat, lng} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String beforeParen(String s) {
        int i = s.indexOf('(');
        if (i < 0) i = s.indexOf('（');
        return i > 0 ? s.substring(0, i).trim() : s.trim();
    }

    private static String text(String s) {
        return s == null ? "" : s.trim();
    }
}
