// Stand-in for the app's own backend (API server, CDN and input-tip server): a small HTTP server on a
// free port of 127.0.0.1 that answers the requests the app makes, computed from the map data file
// (stubdata.MapData) and from what the app has sent it while it runs (common addresses, sign-ins).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meizu.account.oauth.LocalAccount;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MapBackend {

    private static final String API = "/map/android/";
    /** Key of the account stand-in's one local user in the address store. */
    private static final String LOCAL_USER = "local";
    /** Points a sign-in earns on the first day, and the extra points per further day in a row (up to MAX_STREAK days). */
    private static final int SIGN_POINTS = 5;
    private static final int STREAK_POINTS = 5;
    private static final int MAX_STREAK = 5;
    private static final int SIGN_EXPERIENCE = 10;

    private static HttpServer server;
    private static ExecutorService executor;
    private static String baseUrl;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Common addresses per user (the account the token belongs to): server id -> address fields. */
    private static final Map<String, Map<String, Map<String, Object>>> addresses = new HashMap<>();
    private static long nextAddressId = 1;
    /** Sign-ins per device and action: the last day signed and the days in a row. */
    private static final Map<String, Object[]> signIns = new HashMap<>();

    private MapBackend() {
    }

    /** Starts the server once (later calls return the same URL); returns "http://127.0.0.1:PORT/". */
    public static synchronized String start() {
        if (server != null) {
            return baseUrl;
        }
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "map-backend");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(executor);
            s.createContext("/", MapBackend::handle);
            s.start();
            server = s;
            baseUrl = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
            return baseUrl;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend stand-in", e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
            baseUrl = null;
        }
    }

    static synchronized String base() {
        return baseUrl;
    }

    // ---- dispatch ----

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            Map<String, String> form = params(ex);
            if (path.startsWith(API) && path.endsWith(".do")) {
                api(ex, path.substring(API.length()), method, form);
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                CdnContent.File file = CdnContent.file(path);
                if (file == null) {
                    json(ex, 404, error(404, "no such resource: " + path));
                } else {
                    send(ex, 200, file.type, file.body);
                }
            } else {
                json(ex, 405, error(405, "method not allowed"));
            }
        } catch (RuntimeException e) {
            json(ex, 500, error(500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static void api(HttpExchange ex, String call, String method, Map<String, String> form) throws IOException {
        boolean post = "POST".equals(method);
        switch (call) {
            case "unauth/cdn/resources/get.do":
                json(ex, 200, ok(CdnContent.resourceUrls()));
                return;
            case "unauth/search.do":
                if (post) {
                    json(ex, 200, ok(form.containsKey("poiId") && !form.get("poiId").isEmpty()
                            ? PlaceAnswers.byPoi(form.get("poiId"), form.get("location"), form.get("keywords"))
                            : PlaceAnswers.search(form)));
                    return;
                }
                break;
            case "unauth/around/v1/interest.do":
                if (post) {
                    json(ex, 200, ok(PlaceAnswers.interest(form.get("location"), number(form.get("page"), 1),
                            number(form.get("offset"), 10))));
                    return;
                }
                break;
            case "unauth/aider/info.do":
                if (post) {
                    Object weather = PlaceAnswers.weather(form.get("location"));
                    json(ex, 200, weather == null ? error(404, "no weather for this location") : ok(weather));
                    return;
                }
                break;
            case "unauth/shop.do":
                if (post) {
                    Object shop = PlaceAnswers.shop(form.get("id"));
                    json(ex, 200, shop == null ? error(404, "no such shop") : ok(shop));
                    return;
                }
                break;
            case "unauth/inputtip.do":
                if (post) {
                    json(ex, 200, ok(PlaceAnswers.inputTips(form.get("keywords"), form.get("city"))));
                    return;
                }
                break;
            case "igrowth/sign.do":
                if (post) {
                    json(ex, 200, signIn(ex.getRequestHeaders().getFirst("i"), form.get("igrowthId")));
                    return;
                }
                break;
            default:
                if (call.startsWith("auth/usermapaddress/") && post) {
                    String user = userOf(form.get("access_token"));
                    if (user == null) {
                        json(ex, 401, error(401, "invalid access_token"));
                        return;
                    }
                    Map<String, Object> answer = addressCall(call.substring("auth/usermapaddress/".length()), user, form);
                    if (answer != null) {
                        json(ex, 200, answer);
                        return;
                    }
                }
                json(ex, 404, error(404, "no such call: " + call));
                return;
        }
        json(ex, 405, error(405, "method not allowed"));
    }

    /**
     * The user a token was issued to, or null when the token is missing or was not handed out by the
     * account stand-in. Every token it hands out belongs to its one local user.
     */
    private static String userOf(String token) {
        return LocalAccount.accepts(token) ? LOCAL_USER : null;
    }

    // ---- common addresses ----

    private static final String[][] ADDRESS_FIELDS = {
            {"addressType", "addressType"}, {"name", "name"}, {"province", "province"}, {"city", "city"},
            {"district", "district"}, {"address", "address"}, {"latitude", "latitude"}, {"longitude", "longitude"},
            {"poiId", "poi_id"}, {"adCode", "ad_code"}, {"cityCode", "city_code"}, {"provinceCode", "province_code"},
            {"typeDes", "poi_type"}, {"appVersion", "appVersion"}, {"appDataVersion", "appDataVersion"}, {"imei", "imei"}};

    private static synchronized Map<String, Object> addressCall(String call, String user, Map<String, String> form) {
        Map<String, Map<String, Object>> mine = addresses.computeIfAbsent(user, k -> new LinkedHashMap<>());
        switch (call) {
            case "list.do": {
                Map<String, Object> value = new LinkedHashMap<>();
                value.put("total", mine.size());
                value.put("rows", new ArrayList<>(mine.values()));
                return ok(value);
            }
            case "add.do": {
                String bad = checkAddress(form);
                if (bad != null) return message(400, bad, null);
                String id = String.valueOf(nextAddressId++);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", id);
                copyAddress(form, row);
                mine.put(id, row);
                return message(200, "added", id);
            }
            case "update.do": {
                Map<String, Object> row = mine.get(form.get("id"));
                if (row == null) return message(404, "no address with id " + form.get("id"), "false");
                String bad = checkAddress(form);
                if (bad != null) return message(400, bad, "false");
                copyAddress(form, row);
                return message(200, "updated", "true");
            }
            case "del.do": {
                String ids = form.get("ids");
                if (ids == null || ids.trim().isEmpty()) return message(400, "ids missing", "false");
                // Removing an address that is already gone succeeds too: afterwards none of the ids exist.
                for (String id : ids.split(",")) mine.remove(id.trim());
                return message(200, "deleted", "true");
            }
            default:
                return null;
        }
    }

    private static String checkAddress(Map<String, String> form) {
        String type = form.get("addressType");
        if (!"HOME".equals(type) && !"COMPANY".equals(type) && !"USER_DEFINED".equals(type)) {
            return "addressType must be HOME, COMPANY or USER_DEFINED";
        }
        if (form.get("name") == null || form.get("name").trim().isEmpty()) return "name missing";
        try {
            double lat = Double.parseDouble(form.get("latitude"));
            double lng = Double.parseDouble(form.get("longitude"));
            if (Math.abs(lat) > 90 || Math.abs(lng) > 180) return "latitude/longitude out of range";
        } catch (RuntimeException e) {
            return "latitude/longitude missing or not a number";
        }
        return null;
    }

    private static void copyAddress(Map<String, String> form, Map<String, Object> row) {
        for (String[] f : ADDRESS_FIELDS) {
            if (form.containsKey(f[0])) row.put(f[1], form.get(f[0]));
        }
    }

    // ---- points ----

    /**
     * A sign-in for an action earns points once a day per device: SIGN_POINTS, plus STREAK_POINTS for
     * each further day in a row (up to MAX_STREAK days). value describes the award for the points
     * service; it is empty when the action was already signed today.
     */
    private static synchronized Map<String, Object> signIn(String device, String igrowthId) {
        int action;
        try {
            action = Integer.parseInt(igrowthId.trim());
        } catch (RuntimeException e) {
            return message(400, "igrowthId missing or not a number", null);
        }
        String key = (device == null ? "" : device) + "/" + action;
        LocalDate today = LocalDate.now();
        Object[] last = signIns.get(key);
        if (last != null && today.equals(last[0])) {
            return message(200, "already signed today", "");
        }
        int streak = last != null && today.minusDays(1).equals(last[0]) ? (Integer) last[1] + 1 : 1;
        signIns.put(key, new Object[]{today, streak});
        int score = SIGN_POINTS + STREAK_POINTS * (Math.min(streak, MAX_STREAK) - 1);
        Map<String, Object> award = new LinkedHashMap<>();
        award.put("igrowthId", action);
        award.put("score", score);
        award.put("experience", SIGN_EXPERIENCE);
        award.put("days", streak);
        award.put("date", today.toString());
        return message(200, "signed", GSON.toJson(award));
    }

    // ---- envelopes ----

    static Map<String, Object> ok(Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 200);
        m.put("message", "");
        m.put("value", value);
        return m;
    }

    static Map<String, Object> error(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        return m;
    }

    private static Map<String, Object> message(int code, String message, String value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("redirect", "");
        m.put("value", value);
        return m;
    }

    // ---- HTTP plumbing ----

    static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** Query and form (application/x-www-form-urlencoded, UTF-8) parameters; the form wins. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> out = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), out);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            decode(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), out);
        }
        return out;
    }

    private static void decode(String s, Map<String, String> out) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json;charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Last-Modified", lastModified());
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Everything the server hands out is computed from the data file, so it changes when the data file does. */
    private static String lastModified() {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(CdnContent.dataTime()));
    }
}
