// Stand-in for the app's CDN (resource list, around-page, hot word, more-category, map-icon and
// category JSON, the H5 page package, images and shop pages): everything is built from the map data
// file (stubdata.MapData) — the categories from the places' type codes and texts, the pages from the
// cities, places, weather and shops — and every URL handed out points back at this server.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubdata.MapData;

final class CdnContent {
    /** The app's constants: jump to an around search of the content / to a web page / to the more-categories page; show as list / map. */
    private static final int JUMP_CATEGORY = 1;
    private static final int JUMP_H5 = 2;
    private static final int JUMP_MORE = 3;
    private static final int SHOW_LIST = 1;
    private static final int SHOW_MAP = 2;
    private static final int NOT_ADD = 0;
    /** The app's H5 link prefix. */
    private static final String H5_LINK = com.meizu.net.map.utils.LinkConstants.H5_PATH;
    private static final int MAX_ICONS = 8;
    private static final int MAX_HOTWORDS = 10;
    private static final int MAX_RECOMMEND = 6;
    private static final int MAP_ICONS = 2;

    private static long dataTime;

    static final class File {
        final String type;
        final byte[] body;

        File(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private CdnContent() {
    }

    private static MapData data() {
        return MapData.get();
    }

    private static String base() {
        return MapBackend.base();
    }

    /** The URL's scheme and host replaced by this server's. */
    static String here(String url) {
        return base() + url.replaceFirst("^[a-zA-Z]+://[^/]+/?", "");
    }

    static String shopPage(String shopId) {
        return base() + "shop/" + shopId + ".html";
    }

    /** Modification time of the data file (the server's start when unknown). */
    static synchronized long dataTime() {
        if (dataTime == 0) {
            try {
                URL url = MapData.class.getClassLoader().getResource("stubdata/mapdata.json");
                dataTime = url == null ? 0 : url.openConnection().getLastModified();
            } catch (IOException e) {
                dataTime = 0;
            }
            if (dataTime == 0) dataTime = System.currentTimeMillis();
        }
        return dataTime;
    }

    /** The answer of cdn/resources/get.do. */
    static Map<String, Object> resourceUrls() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("home", base() + "cdn/home.json");
        m.put("morecategory", base() + "cdn/morecategory.json");
        m.put("hotword", base() + "cdn/hotword.json");
        m.put("operate", base() + "v6/home/page/operate.json");
        m.put("maph5zip", base() + "cdn/maph5.zip");
        return m;
    }

    /** The resource at a path of this server, or null. */
    static File file(String path) {
        switch (path) {
            case "/cdn/home.json":
                return json(MapBackend.ok(home()));
            case "/cdn/hotword.json":
                return json(MapBackend.ok(hotwords()));
            case "/cdn/morecategory.json":
                return json(MapBackend.ok(moreCategories()));
            case "/v6/home/page/operate.json":
                return json(MapBackend.ok(mapIcons()));
            case "/category/category.json":
                return json(MapBackend.ok(categoryTree()));
            case "/cdn/maph5.zip":
                return new File("application/zip", h5Zip());
            default:
                break;
        }
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            String name = path.substring("/img/".length(), path.length() - 4);
            return new File("image/png", path.startsWith("/img/banner/") ? png(name, 720, 240) : png(name, 96, 96));
        }
        if (path.startsWith("/photos/")) {
            for (MapData.Place p : data().places) {
                for (String url : p.photos) {
                    if (here(url).endsWith(path)) return new File("image/png", png(p.name + path, 480, 320));
                }
            }
            return null;
        }
        if (path.startsWith("/shop/") && path.endsWith(".html")) {
            String page = shopHtml(path.substring("/shop/".length(), path.length() - 5));
            return page == null ? null : new File("text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    private static File json(Object o) {
        return new File("application/json;charset=UTF-8", MapBackend.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    // ---- categories from the places' types ("大类;中类;小类" and 6-digit codes) ----

    private static final class Category {
        final String code, name;
        int places;
        final Map<String, Category> children = new LinkedHashMap<>();

        Category(String code, String name) {
            this.code = code;
            this.name = name;
        }
    }

    /** First-level categories (code XX0000) with their second (XXYY00) and third (the place's code and last type name) levels. */
    private static List<Category> categories() {
        Map<String, Category> firsts = new LinkedHashMap<>();
        for (MapData.Place p : data().places) {
            if (p.typeCode == null || !p.typeCode.matches("\\d{6}") || p.type == null) continue;
            String[] names = p.type.split(";");
            if (names.length < 3) continue;
            Category first = firsts.computeIfAbsent(p.typeCode.substring(0, 2) + "0000", c -> new Category(c, names[0]));
            Category second = first.children.computeIfAbsent(p.typeCode.substring(0, 4) + "00", c -> new Category(c, names[1]));
            Category third = second.children.computeIfAbsent(p.typeCode + ";" + names[2], c -> new Category(p.typeCode, names[2]));
            first.places++;
            second.places++;
            third.places++;
        }
        return new ArrayList<>(firsts.values());
    }

    /** Categories of one level, most places first (ties in data order). */
    private static List<Category> level(int depth) {
        List<Category> out = categories();
        for (int i = 1; i < depth; i++) {
            List<Category> next = new ArrayList<>();
            for (Category c : out) next.addAll(c.children.values());
            out = next;
        }
        out.sort(Comparator.comparingInt((Category c) -> -c.places));
        return out;
    }

    private static List<Map<String, Object>> categoryTree() {
        List<Map<String, Object>> firsts = new ArrayList<>();
        for (Category f : categories()) {
            List<Map<String, Object>> seconds = new ArrayList<>();
            for (Category s : f.children.values()) {
                List<Map<String, Object>> thirds = new ArrayList<>();
                for (Category t : s.children.values()) thirds.add(node(t.code, t.name, null));
                seconds.add(node(s.code, s.name, thirds));
            }
            firsts.add(node(f.code, f.name, seconds));
        }
        return firsts;
    }

    private static Map<String, Object> node(String code, String name, List<Map<String, Object>> children) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("name", name);
        if (children != null) m.put("node", children);
        return m;
    }

    // ---- the around page, hot words, more categories, map icons ----

    private static Map<String, Object> entry(String name, String imgUrl, String jumpKey, int jumpType,
                                             String jumpContent, int displayType) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        if (imgUrl != null) m.put("imgUrl", imgUrl);
        m.put("color", color(name));
        m.put(jumpKey, jumpType);
        m.put("jumpContent", jumpContent);
        m.put("displayType", displayType);
        m.put("topStatus", NOT_ADD);
        return m;
    }

    private static String icon(Category c) {
        return base() + "img/cat/" + c.code + ".png";
    }

    private static Map<String, Object> home() {
        MapData d = data();
        List<Map<String, Object>> icons = new ArrayList<>();
        for (Category c : level(2)) {
            if (icons.size() < MAX_ICONS) icons.add(entry(c.name, icon(c), "jumpType", JUMP_CATEGORY, c.code, SHOW_LIST));
        }
        icons.add(entry("更多", base() + "img/cat/more.png", "jumpType", JUMP_MORE, com.meizu.net.map.utils.LinkConstants.SETTINGS, SHOW_LIST));
        List<Map<String, Object>> banners = new ArrayList<>();
        for (MapData.City c : d.cities) {
            banners.add(entry(c.name, base() + "img/banner/" + c.pinyin + ".png", "jumpType", JUMP_H5,
                    H5_LINK + "city/" + c.pinyin, SHOW_LIST));
        }
        List<Map<String, Object>> subjects = new ArrayList<>();
        for (Category c : level(1)) subjects.add(entry(c.name, null, "jumpType", JUMP_CATEGORY, c.name, SHOW_LIST));
        // Places with a shop and photos, each opening its shop page.
        List<Map<String, Object>> recommended = new ArrayList<>();
        if (d.shops != null) {
            for (MapData.Shop s : d.shops) {
                MapData.Place p = d.place(s.placeId);
                if (p != null && !p.photos.isEmpty() && recommended.size() < MAX_RECOMMEND) {
                    recommended.add(entry(p.name, here(p.photos.get(0)), "type", JUMP_H5, shopPage(s.shopId), SHOW_MAP));
                }
            }
        }
        Map<String, Object> value = new LinkedHashMap<>();
        value.put("icons", icons);
        value.put("banners", banners);
        value.put("subject", block("分类", subjects));
        value.put("recommend", block("推荐", recommended));
        return value;
    }

    private static Map<String, Object> block(String name, List<Map<String, Object>> list) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        m.put("color", color(name));
        m.put("list", list);
        return m;
    }

    private static List<Map<String, Object>> hotwords() {
        List<Map<String, Object>> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Category c : level(3)) {
            if (out.size() >= MAX_HOTWORDS || seen.contains(c.name)) continue;
            seen.add(c.name);
            Map<String, Object> m = entry(c.name, null, "jumpType", JUMP_CATEGORY, c.name, SHOW_LIST);
            m.put("sort", out.size() + 1);
            m.put("topValue", "");
            out.add(m);
        }
        return out;
    }

    private static List<Map<String, Object>> moreCategories() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Category f : level(1)) {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Category s : f.children.values()) items.add(entry(s.name, null, "jumpType", JUMP_CATEGORY, s.name, SHOW_LIST));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("areaName", f.name);
            m.put("color", color(f.name));
            m.put("img", icon(f));
            m.put("items", items);
            out.add(m);
        }
        return out;
    }

    /** Icons floating on the map (sizes and positions in dp): the categories with most places, one below the other. */
    private static List<Map<String, Object>> mapIcons() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Category c : level(2)) {
            if (out.size() >= MAP_ICONS) break;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", c.name);
            m.put("imgUrl", icon(c));
            m.put("width", 48);
            m.put("height", 48);
            m.put("coordinateX", 16);
            m.put("coordinateY", 120 + out.size() * 60);
            m.put("jumpType", JUMP_CATEGORY);
            m.put("jumpContent", c.name);
            m.put("topStatus", NOT_ADD);
            out.add(m);
        }
        return out;
    }

    // ---- H5 package and shop pages ----

    /** map/config.json (links to pages) and a guide page per city: its weather and its places by category. */
    private static byte[] h5Zip() {
        MapData d = data();
        List<Map<String, Object>> config = new ArrayList<>();
        Map<String, String> pages = new LinkedHashMap<>();
        for (MapData.City c : d.cities) {
            Map<String, Object> link = new LinkedHashMap<>();
            link.put("linkPath", "city/" + c.pinyin);
            link.put("h5Path", "city/" + c.pinyin + ".html");
            config.add(link);
            StringBuilder b = new StringBuilder("<h1>").append(esc(c.province + " " + c.name)).append("</h1>");
            MapData.Weather w = d.weatherOf(c.name);
            if (w != null) {
                b.append("<p>").append(esc(w.weather + " " + w.temp + "°C (" + w.low + "~" + w.high + "°C) "
                        + w.wind)).append("</p>");
            }
            for (Category f : categories()) {
                StringBuilder list = new StringBuilder();
                for (MapData.Place p : d.places) {
                    if (c.name.equals(p.cityName) && p.typeCode != null && f.code.startsWith(p.typeCode.substring(0, 2))) {
                        list.append("<li>").append(esc(p.name)).append(" — ").append(esc(p.district + p.address)).append("</li>");
                    }
                }
                if (list.length() > 0) b.append("<h2>").append(esc(f.name)).append("</h2><ul>").append(list).append("</ul>");
            }
            pages.put("map/city/" + c.pinyin + ".html", html(c.name, b.toString()));
            StringBuilder subway = new StringBuilder();
            for (MapData.BusLine l : d.subways) {
                if (!c.code.equals(l.cityCode)) continue;
                subway.append("<h2>").append(esc(l.name)).append("</h2><p>").append(esc(clock(l.firstTime) + "-" + clock(l.lastTime)))
                        .append("</p><ol>");
                for (MapData.BusStation st : l.stations) subway.append("<li>").append(esc(st.name)).append("</li>");
                subway.append("</ol>");
            }
            if (subway.length() > 0) {
                Map<String, Object> subwayLink = new LinkedHashMap<>();
                subwayLink.put("linkPath", "subway/" + c.code);
                subwayLink.put("h5Path", "subway/" + c.code + ".html");
                config.add(subwayLink);
                pages.put("map/subway/" + c.code + ".html", html(c.name, "<h1>" + esc(c.name) + "</h1>" + subway));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            // Folders come first as their own entries, as zip tools write them.
            for (String dir : new String[] {"map/", "map/city/", "map/subway/"}) {
                zip.putNextEntry(new ZipEntry(dir));
                zip.closeEntry();
            }
            add(zip, "map/config.json", MapBackend.GSON.toJson(config));
            for (Map.Entry<String, String> e : pages.entrySet()) add(zip, e.getKey(), e.getValue());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** "0530" as "05:30". */
    private static String clock(String hhmm) {
        return hhmm == null || hhmm.length() != 4 ? String.valueOf(hhmm) : hhmm.substring(0, 2) + ":" + hhmm.substring(2);
    }

    private static void add(ZipOutputStream zip, String name, String text) throws IOException {
        ZipEntry e = new ZipEntry(name);
        e.setTime(dataTime());
        zip.putNextEntry(e);
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static String shopHtml(String shopId) {
        MapData d = data();
        if (d.shops == null) return null;
        for (MapData.Shop s : d.shops) {
            MapData.Place p = d.place(s.placeId);
            if (!s.shopId.equals(shopId) || p == null) continue;
            StringBuilder b = new StringBuilder("<h1>").append(esc(p.name)).append("</h1>")
                    .append("<p>").append(esc(p.cityName + p.district + p.address)).append("</p>")
                    .append("<p>").append(esc(p.tel == null ? "" : p.tel)).append("</p>")
                    .append("<p>").append(esc(PlaceAnswers.dynamicContent(s))).append(" · ").append(s.avgRating).append("</p>")
                    .append("<p>").append(esc(s.synopsis == null ? "" : s.synopsis)).append("</p>");
            if (s.groupons != null) {
                for (MapData.Groupon g : s.groupons) {
                    b.append("<div id=\"").append(esc(g.id)).append("\"><h2>").append(esc(g.title)).append("</h2><p>¥")
                            .append(esc(g.currentPrice)).append(" <del>¥").append(esc(g.origPrice)).append("</del></p></div>");
                }
            }
            if (s.ordering) b.append("<p><a href=\"tel:").append(esc(p.tel)).append("\">").append(esc(p.tel)).append("</a></p>");
            return html(p.name, b.toString());
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- colours and images ----

    /** A colour of its own for each name: "#RRGGBB". */
    static String color(String name) {
        return String.format("#%06X", rgb(name));
    }

    /** Hue from the name's hash, saturation 0.55, brightness 0.85. */
    private static int rgb(String name) {
        double h = Math.floorMod(name.hashCode(), 360) / 60.0;
        double v = 0.85, c = v * 0.55, x = c * (1 - Math.abs(h % 2 - 1)), m = v - c;
        double[][] sextant = {{c, x, 0}, {x, c, 0}, {0, c, x}, {0, x, c}, {x, 0, c}, {c, 0, x}};
        double[] p = sextant[(int) h % 6];
        return (int) Math.round((p[0] + m) * 255) << 16 | (int) Math.round((p[1] + m) * 255) << 8
                | (int) Math.round((p[2] + m) * 255);
    }

    /** A PNG of the name's colour with a white disc in the middle. */
    private static byte[] png(String name, int w, int h) {
        int rgb = rgb(name);
        byte[] raw = new byte[(w * 3 + 1) * h];
        double r = Math.min(w, h) * 0.3;
        int i = 0;
        for (int y = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                boolean disc = Math.hypot(x - w / 2.0, y - h / 2.0) < r;
                raw[i++] = (byte) (disc ? 255 : rgb >> 16);
                raw[i++] = (byte) (disc ? 255 : rgb >> 8);
                raw[i++] = (byte) (disc ? 255 : rgb);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, w);
            writeInt(ihdr, h);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(idat, new Deflater(Deflater.BEST_COMPRESSION))) {
                z.write(raw);
            }
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        writeInt(out, body.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
