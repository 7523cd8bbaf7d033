/*
 * Keeps one shared CarKitClient connection and tracks it as one of three states, IDLE, ACTIVE or
 * ROUTE_READY, pushing each change to registered StateListeners. Connection callbacks register the
 * app and attach the route and transfer listeners, and a failed connection reconnects at once. The
 * outgoing methods read route and search history, common addresses or given points. Each wraps
 * them as JSON with a random msgId and a data field and sends it with its own message type. An
 * incoming message of type 10 with a target point starts this app's path view, from the last known
 * location to that point.
 */
package com.meizu.net.map.carkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.data.bean.CommonAddressDatabaseBean;
import com.meizu.net.map.database.MapDataStore;
import com.meizu.net.map.models.RouteResult;
import com.meizu.net.map.models.SearchHistoryBean;
import com.yunos.carkitsdk.CarKitClient;
import com.yunos.carkitsdk.ConnectionListener;
import com.yunos.carkitsdk.RouteListener;
import com.yunos.carkitsdk.TransferInfo;
import com.yunos.carkitsdk.TransferListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarKitManager {

    public interface StateListener {

        void onStateChanged(int state);
    }

    public static int STATE_IDLE = 0;
    public static int STATE_ACTIVE = 1;
    public static int STATE_ROUTE_READY = 2;

    /**
     * Created once by getInstance with the first context passed; later contexts are ignored.
     */
    private static CarKitManager instance;

    private CarKitClient carKit;
    private List<StateListener> listeners;
    private int state;
    /**
     * The name from the last route result with dstPoint 1; stop uses it to cancel that route.
     */
    private String pendingDestination;
    private Context appContext;

    private static String SCHEME = "flyme_map";
    private static String HOST = "show_path";
    private static String KEY_LAT_TARGET = "lat_target";
    private static String KEY_LNG_TARGET = "lng_target";
    private static String KEY_ROUTE_TYPE = "type_route";
    private static String KEY_LAT = "lat";
    private static String KEY_LNG = "lng";

    /**
     * Synchronized so that two threads cannot both create an instance.
     */
    public static synchronized CarKitManager getInstance(Context context) {
        if (instance == null) {
            instance = new CarKitManager(context);
        }
        return instance;
    }

    public void addListener(StateListener listener) {
        // Null and already registered listeners are ignored, so each listener is notified once per
        // change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    private CarKitManager(Context context) {
        carKit = CarKitClient.getInstance(context);
        listeners = new ArrayList<>();
        // The application context is kept rather than the caller's, because the singleton outlives
        // any one screen and later uses it to start activities.
        appContext = context.getApplicationContext();
    }


    /**
     * The state becomes ACTIVE and is reported right away, before the connection result arrives;
     * onFailed or onDisconnected later move it back to IDLE.
     */
    public void start() {
        carKit.connect(sessionListener);
        state = STATE_ACTIVE;
        notifyStateChanged(state);
    }

    public int getState() {
        return state;
    }

    /**
     * Only a known pending destination is cancelled, but the state drops to IDLE either way,
     * ROUTE_READY included.
     */
    public void stop() {
        if (!TextUtils.isEmpty(pendingDestination)) {
            carKit.cancelRoute(pendingDestination);
        }
        state = STATE_IDLE;
        notifyStateChanged(state);
    }

    /**
     * Listeners are called in the order they were added, on the thread that changed the state.
     */
    private void notifyStateChanged(int state) {
        for (StateListener listener : listeners) {
            if (listener != null) {
                listener.onStateChanged(state);
            }
        }
    }

    private ConnectionListener sessionListener = new ConnectionListener() {

        @Override
        public void onFailed() {
            // Reports IDLE and then calls connect again straight away with the same listener, so a
            // failing connection keeps retrying.
            state = STATE_IDLE;
            notifyStateChanged(state);
            carKit.connect(sessionListener);
        }

        @Override
        public void onConnected() {
            // Uses the same id as the first argument of every sendMessage call below. The
            // listeners are set on each connection, so routes and transfers are still received
            // after a reconnect.
            carKit.registerApp(3L);
            carKit.setRouteListener(destinationListener);
            carKit.setTransferListener(transferListener);
            // After start the state is already ACTIVE and is not reported again; only a reconnect
            // from IDLE reports ACTIVE, and ROUTE_READY is kept.
            if (state == STATE_IDLE) {
                state = STATE_ACTIVE;
                notifyStateChanged(state);
            }
        }

        // Goes idle without passing sessionListener again, unlike onFailed().
        @Override
        public void onDisconnected() {
            state = STATE_IDLE;
            notifyStateChanged(state);
        }

    };

    private RouteListener destinationListener = new RouteListener() {

        @Override
        public void onRouteIdsUpdated(List<String> protocols) {

        }

        @Override
        public void onRouteResult(String dstName, int dstPoint, boolean startNavi, boolean logEnable) {
            // Only dstPoint 1 counts as a ready route. Any other value moves the state to IDLE and
            // keeps the old pending name.
            if (dstPoint == 1) {
                pendingDestination = dstName;
                state = STATE_ROUTE_READY;
                notifyStateChanged(state);
            } else {
                state = STATE_IDLE;
                notifyStateChanged(state);
            }
        }
    };

    /**
     * Sends fixed route preferences as message type 3; if building the JSON fails, nothing is
     * sent.
     */
    public void sendRoutePreferences() {
        JSONObject root = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            data.put("EscapeCrowding", true);
            data.put("NoHighway", false);
            data.put("AvoidTolls", true);
            data.put("PreferHighway", false);
            root.put("msgId", UUID.randomUUID().toString());
            root.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        carKit.sendMessage(3L, 3, root.toString());
    }

    public void sendHistory() {
        JSONObject root = new JSONObject();
        JSONObject data = new JSONObject();

        JSONArray historyArray = new JSONArray();
        JSONArray serachHistoryArray = new JSONArray();

        MapDataStore storage = new MapDataStore();
        List<RouteResult> list = storage.getPathResults();
        List<SearchHistoryBean> searchHistoryList = storage.getHistory();

        try {
            // Route entries carry only the end point and the title; address, POI id and time are
            // sent as empty or zero.
            for (RouteResult route : list) {
                JSONObject routeObject = new JSONObject();
                routeObject.put("lon", route.getTerminalLng());
                routeObject.put("lat", route.getTerminalLat());
                routeObject.put("addr", "");
                routeObject.put("name", route.getTitle());
                routeObject.put("poiId", "");
                routeObject.put("time", 0);
                historyArray.put(routeObject);
            }

            for (SearchHistoryBean searchHistory : searchHistoryList) {
                JSONObject searchObject = new JSONObject();
                // stored as "lat,lon"
                String strLatLon = searchHistory.getLocation();
                // Entries whose location has no comma are skipped rather than sent with empty
                // coordinates.
                if (strLatLon.contains(",")) {
                    // Example: the location "39.9,116.4" gives lat "39.9" and lon "116.4". These
                    // go out as strings, while route entries carry numbers.
                    String[] values = strLatLon.split(",");

                    searchObject.put("lon", values[1]);
                    searchObject.put("lat", values[0]);
                    searchObject.put("addr", "");
                    searchObject.put("name", searchHistory.getName());
                    searchObject.put("poiId", "");
                    searchObject.put("time", searchHistory.getDate());

                    serachHistoryArray.put(searchObject);
                }
            }

            data.put("routeHistory", historyArray);
            data.put("searchHistory", serachHistoryArray);
            root.put("msgId", UUID.randomUUID().toString());
            root.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Route history and search history are sent together as message type 5.
        carKit.sendMessage(3L, 5, root.toString());
    }

    public void sendCommonAddresses() {
        JSONObject root = new JSONObject();
        MapDataStore storage = new MapDataStore();
        JSONArray addressArray = new JSONArray();

        List<CommonAddressDatabaseBean> addressList = storage.getValidCommonAddresses();
        // With no valid common addresses, nothing is sent at all, not even an empty list.
        if (addressList == null || addressList.size() == 0) {
            return;
        }
        try {
            for (CommonAddressDatabaseBean address : addressList) {
                JSONObject addressObject = new JSONObject();
                addressObject.put("lon", address.getLongitude());
                addressObject.put("lat", address.getLatitude());
                addressObject.put("addr", address.getAddress());
                addressObject.put("name", address.getName());
                addressObject.put("poiId", address.getPoi_id());
                addressObject.put("time", 0);
                addressObject.put("type", toAddressType(address.getAddressType()));
                addressArray.put(addressObject);
            }
            root.put("msgId", UUID.randomUUID().toString());
            // Unlike the other messages, data here is an array rather than an object.
            root.put("data", addressArray);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        carKit.sendMessage(3L, 2, root.toString());
    }

    /**
     * Sent as message type 6. The first three points become startPoint, showPoint and endPoint,
     * and any further points are ignored. A null point, or one with zero longitude or latitude,
     * anywhere in the list stops the method, so nothing is sent. Example: with two valid points,
     * only startPoint and showPoint are set.
     */
    public void sendRoutePoints(List<CommonAddressDatabaseBean> pointList) {
        JSONObject root = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            for (int i = 0; i < pointList.size(); i++) {
                JSONObject addressObject = new JSONObject();
                CommonAddressDatabaseBean address = pointList.get(i);
                if (address == null || address.getLongitude() == 0 || address.getLatitude() == 0) {
                    return;
                }
                addressObject.put("lon", address.getLongitude());
                addressObject.put("lat", address.getLatitude());
                addressObject.put("addr", address.getAddress());
                addressObject.put("name", address.getName());
                addressObject.put("poiId", address.getPoi_id());
                addressObject.put("time", 0);

                if (i == 0) {
                    data.put("startPoint", addressObject);
                } else if (i == 1) {
                    data.put("showPoint", addressObject);
                } else if (i == 2) {
                    data.put("endPoint", addressObject);
                }
            }
            root.put("msgId", UUID.randomUUID().toString());
            root.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        carKit.sendMessage(3L, 6, root.toString());
    }

    /**
     * HOME maps to 1, COMPANY to 2 and any other type to 0; the comparison is case sensitive.
     */
    private int toAddressType(String type) {
        if (type.equals("HOME")) {
            return 1;
        } else if (type.equals("COMPANY")) {
            return 2;
        }
        return 0;
    }


    private TransferListener transferListener = new TransferListener() {

        @Override
        public void onTransferProgress(long did, int msgType, String msg) {
            // message type 10 carries a target point as {"lat", "lon"}
            if (msgType == 10) {
                try {
                    JSONObject root = new JSONObject(msg);
                    // getDouble throws JSONException when a key is missing or not numeric, and in
                    // that case no activity is started.
                    double lat = root.getDouble("lat");
                    double lon = root.getDouble("lon");
                    Intent intent = buildShowPathIntent(appContext,
                                                        GlobalLocation.lastLocation.getLatitude(),
                                                        GlobalLocation.lastLocation.getLongitude(),
                                                        lat, lon);
                    // Needed because the activity is started from the application context, not
                    // from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onTransferStarted(TransferInfo info) {

        }

        @Override
        public void onTransferCompleted(TransferInfo info) {

        }
    };

    /**
     * The route type is fixed at 3. A JSONException is swallowed, so the intent then carries
     * whatever keys had already been added.
     */
    private static Intent buildShowPathIntent(Context context, double latOrigin, double lngOrigin,
                                       double latTarget, double lngTarget) {
        JSONObject params = new JSONObject();
        try {
            params.put(KEY_LAT, latOrigin);
            params.put(KEY_LNG, lngOrigin);
            params.put(KEY_LAT_TARGET, latTarget);
            params.put(KEY_LNG_TARGET, lngTarget);
            params.put(KEY_ROUTE_TYPE, 3);
        } catch (JSONException e) {
        }
        return buildViewIntent(SCHEME, HOST, params.toString(), context.getPackageName());
    }

    private static Intent buildViewIntent(String scheme, String host, String params, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse(scheme + "://" + host + "/" + params + "#" + packageName));
        return intent;
    }
}
