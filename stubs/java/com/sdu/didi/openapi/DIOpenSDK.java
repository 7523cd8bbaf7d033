// Stand-in for the taxi-hailing open SDK, used here only for its fare estimate ("getEstimatePrice").
// There is no taxi server: the estimate is computed on the device from the great-circle distance
// between the given start and end points with a simple fare formula (a start fare covering the
// first kilometres, then a price per kilometre), in cents, and answered as the service does:
// "price" holds a JSON array [{"estimate_price": cents, "distance": metres}]. Answers arrive on the
// main looper; an unregistered SDK, an unknown method or bad coordinates answer an error without a
// price.
package com.sdu.didi.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class DIOpenSDK {

    /** Coordinate system of the points passed in. */
    public enum b_2 {
        GAODE, SOSO, BAIDU
    }

    /** Answer callback of an API call. */
    public interface a_2 {
        void a(Map<String, String> result);
    }

    /** Start fare in cents, and the distance in metres it covers. */
    static final int START_FARE_CENTS = 1000;
    static final double START_DISTANCE_M = 3000;
    /** Price per kilometre beyond the start distance, in cents. */
    static final int CENTS_PER_KM = 250;

    private static String appId;
    private static b_2 mapType = b_2.GAODE;

    /** Registers the app with its id and secret. */
    public static void a(Context context, String id, String secret) {
        appId = id;
    }

    /** Sets the coordinate system of later calls. */
    public static void a(b_2 type) {
        mapType = type;
    }

    /** Calls an API method with its parameters; the answer goes to the callback. */
    public static void a(Context context, String method, HashMap params, final a_2 callback) {
        final Map<String, String> result = new HashMap<String, String>();
        if (appId == null) {
            error(result, "101", "app not registered");
        } else if (!"getEstimatePrice".equals(method)) {
            error(result, "102", "unknown method " + method);
        } else {
            try {
                double fromLat = Double.parseDouble(String.valueOf(params.get("fromlat")));
                double fromLng = Double.parseDouble(String.valueOf(params.get("fromlng")));
                double toLat = Double.parseDouble(String.valueOf(params.get("tolat")));
                double toLng = Double.parseDouble(String.valueOf(params.get("tolng")));
                double metres = distance(fromLat, fromLng, toLat, toLng);
                JSONObject estimate = new JSONObject();
                estimate.put("estimate_price", fare(metres));
                estimate.put("distance", Math.round(metres));
                result.put("errno", "0");
                result.put("price", new JSONArray().put(estimate).toString());
            } catch (RuntimeException | JSONException e) {
                error(result, "103", "bad coordinates");
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(result);
            }
        });
    }

    static int fare(double metres) {
        double extraKm = Math.max(0, metres - START_DISTANCE_M) / 1000.0;
        return START_FARE_CENTS + (int) Math.round(extraKm * CENTS_PER_KM);
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static void error(Map<String, String> result, String errno, String message) {
        result.put("errno", errno);
        result.put("errmsg", message);
    }
}
