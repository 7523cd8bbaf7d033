/*
 * Connects the app to a car head unit through a CarKitClient and exchanges JSON messages with it.
 * A single shared instance tracks a three-value route state and pushes every change to registered
 * listeners. start() opens the connection, and the route and transfer listeners are attached only
 * once onConnected fires. The send methods turn preferences, history, common addresses and route
 * points into an envelope with a random msgId before sending. Incoming transfers that carry a
 * target point become a view intent, which is broadcast from the application context.
 */
package com.meizu.net.map.carkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meizu.net.map.common.AppConstants;
import com.meizu.net.map.data.bean.CommonAddressDatabaseBean;
import com.meizu.net.map.models.RoutePath;
import com.meizu.net.map.models.SearchHistory;
import com.meizu.net.map.db.AroundInfoRepository;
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

public class CarKitNavigator {

    /**
     * Receives one of the STATE_ values each time start(), stop() or a connection or route
     * callback changes the state.
     */
    public static interface RouteStateListener {
        public void onStateChanged(int state);
    }

    /**
     * STATE_ROUTE_READY is set only by a route result with code 1. The other two values are set by
     * start(), stop() and the connection callbacks.
     */
    public static int STATE_STOPPED = 0;
    public static int STATE_RUNNING = 1;
    public static int STATE_ROUTE_READY = 2;

    private CarKitClient carKitClient;
    /**
     * Starts at 0, which equals STATE_STOPPED, because of default int initialization.
     */
    private int state;

    /**
     * Holds the id from the last route result with code 1. stop() cancels that route when the id
     * is non-empty.
     */
    private String destination;

    private List<RouteStateListener> stateListeners;
    private Context appContext;

    /**
     * These pieces form the scheme, host and JSON keys of the URI built by buildLocationIntent.
     */
    private static String SCHEME_NAME = "flyme_map";
    private static String PATH_SHOW = "show_path";
    private static String KEY_LAT_TARGET = "lat_target";
    private static String KEY_LNG_TARGET = "lng_target";
    private static String KEY_ROUTE_TYPE = "type_route";
    private static String KEY_LAT = "lat";
    private static String KEY_LNG = "lng";

    private static CarKitNavigator sInstance;

    /**
     * Singleton.
     */
    public synchronized static CarKitNavigator getInstance(Context context) {
        // The check runs under the class lock. Only the context from the first call is used, and
        // later contexts are ignored.
        if (null == sInstance) {
            sInstance = new CarKitNavigator(context);
        }
        return sInstance;
    }

    public void addStateListener(RouteStateListener listener) {
        // Null listeners are ignored, and a listener that is already registered is not added
        // again.
        if (listener != null && ! stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    private CarKitNavigator(Context context) {
        carKitClient = CarKitClient.getInstance(context);
        stateListeners = new ArrayList<RouteStateListener>();
        // The application context is kept instead of the passed context, which may be
        // shorter-lived. It is later used to send broadcasts.
        appContext = context.getApplicationContext();
    }

    public void start() {
        carKitClient.connect(connectionListener);
        // RUNNING is reported as soon as connect is requested, before any connection callback
        // arrives. onConnected does not change the state.
        state = STATE_RUNNING;
        notifyStateChanged(state);
    }

    public int getState() {
        return state;
    }

    public void stop() {
        // A cancel is sent only if a route result has supplied an id.
        if (!TextUtils.isEmpty(destination)) {
            carKitClient.cancelRoute(destination);
        }
        state = STATE_STOPPED;
        notifyStateChanged(state);
    }

    private void notifyStateChanged(int state) {
        // Listeners are called synchronously on the caller's thread, in the order they were added.
        for (RouteStateListener l : stateListeners) {
            if (l != null) {
                l.onStateChanged(state);
            }
        }
    }

    private ConnectionListener connectionListener = new ConnectionListener() {

        @Override
        public void onFailed() {
            // The connection is retried at once with the same listener, yet STOPPED is still
            // reported. The state therefore reads STOPPED while the retry is pending.
            carKitClient.connect(connectionListener);
            state = STATE_STOPPED;
            notifyStateChanged(state);
        }

        @Override
        public void onConnected() {
            // Route results and transfers can only be observed after this point, because the
            // listeners are attached here and not in start().
            carKitClient.registerApp(3);
            carKitClient.setRouteListener(routeListener);
            carKitClient.setTransferListener(transferListener);
        }

        @Override
        public void onDisconnected() {
            state = STATE_STOPPED;
            notifyStateChanged(state);
        }
    };

    private RouteListener routeListener = new RouteListener() {
        @Override
        public void onRouteResult(String id, int carkitError, boolean fromPhone, boolean needSearchMoreRoutes) {
            // Only code 1 counts as success. Any other code drops the state to STOPPED and leaves
            // destination unchanged.
            if (carkitError == 1) {
                destination = id;
                state = STATE_ROUTE_READY;
                notifyStateChanged(state);
            } else {
                state = STATE_STOPPED;
                notifyStateChanged(state);
            }
        }

        @Override
        public void onRouteIdsUpdated(List<String> ids) {
        }
    };

    private TransferListener transferListener = new TransferListener() {
        @Override
        public void onTransferStarted(TransferInfo tansferInfo) {
        }
        
        @Override
        public void onTransferProgress(long transferId, int appId, String msg) {
            // Only transfers with appId 10 are handled. A message like {"lat":39.9,"lon":116.4}
            // produces a route from the current location to that point. A missing key throws
            // JSONException, which is logged, and nothing is broadcast.
            if (appId == 10) {
                // Go Navigation, send a location intent
                try {
                    JSONObject jsonObj = new JSONObject(msg);
                    double lat = jsonObj.getDouble("lat");
                    double lon = jsonObj.getDouble("lon");

                    // The start point comes from AppConstants.currentLocation, so that location
                    // must already be set when the message arrives.
                    appContext.sendBroadcast(buildLocationIntent(appContext, AppConstants.currentLocation.getLatitude(), AppConstants.currentLocation.getLongitude(), lat, lon));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        
        @Override
        public void onTransferCompleted(TransferInfo tansferInfo) {
        }
    };

    /**
     * Sends fixed route-preference flags, wrapped in an envelope together with a fresh random
     * msgId.
     */
    public void sendRoutePreferences() {
        JSONObject transfer = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("EscapeCrowding", true);
            data.put("NoHighway", false);
            data.put("AvoidTolls", true);
            data.put("PreferHighway", false);

            transfer.put("msgId", UUID.randomUUID().toString());
            transfer.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Every send method here passes 3 as the first argument. The second argument varies by
        // message: 3 here, 5 for history, 2 for addresses and 6 for route points.
        carKitClient.sendMessage(3, 3, transfer.toString());
    }

    public void sendHistoryToCar() {
        JSONObject transfer = new JSONObject();
        JSONObject data = new JSONObject();
        JSONArray routeHistory = new JSONArray();
        JSONArray searchHistory = new JSONArray();

        // A new repository is created on each call, and both history lists are read before any
        // JSON is built.
        AroundInfoRepository repository = new AroundInfoRepository();
        List<RoutePath> routePaths = repository.getRouteHistory();
        List<SearchHistory> searchResults = repository.getSearchHistory();

        try {
            for (RoutePath routePath : routePaths) {
                JSONObject historyData = new JSONObject();
                historyData.put("lon", routePath.getTerminalLng());
                historyData.put("lat", routePath.getTerminalLat());
                // Route history entries have no address or POI id, and their time is always 0.
                historyData.put("addr", "");
                historyData.put("name", routePath.getTitle());
                historyData.put("poiId", "");
                historyData.put("time", 0);
                routeHistory.put(historyData);
            }

            for (SearchHistory searchHistoryItem : searchResults) {
                JSONObject historyData = new JSONObject();
                String location = searchHistoryItem.getLocation();

                // only entries stored as "lat,lon" are sent
                if (location.contains(",")) {
                    // For "39.9,116.4", lat becomes "39.9" and lon becomes "116.4". Both are
                    // stored as strings, not numbers, and any parts after the second are ignored.
                    String [] value = location.split(",");
                    historyData.put("lon", value[1]);
                    historyData.put("lat", value[0]);
                    historyData.put("addr", "");
                    historyData.put("name", searchHistoryItem.getName());
                    historyData.put("poiId", "");
                    historyData.put("time", searchHistoryItem.getDate());
                    searchHistory.put(historyData);
                }
            }

            data.put("routeHistory", routeHistory);
            data.put("searchHistory", searchHistory);

            transfer.put("msgId", UUID.randomUUID().toString());
            transfer.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        carKitClient.sendMessage(3, 5, transfer.toString());
    }

    public void sendCommonAddresses() {
        JSONObject transfer = new JSONObject();
        AroundInfoRepository repository = new AroundInfoRepository();
        JSONArray addresses = new JSONArray();

        List<CommonAddressDatabaseBean> commonAddresses = repository.getCommonAddresses();
        // A null or empty list sends no message at all.
        if (commonAddresses == null || commonAddresses.size() == 0) {
            return;
        }

        try {
            for (CommonAddressDatabaseBean address : commonAddresses) {
                JSONObject addressJson = new JSONObject();
                addressJson.put("lon", address.getLongitude());
                addressJson.put("lat", address.getLatitude());
                addressJson.put("addr", address.getAddress());
                addressJson.put("name", address.getName());
                addressJson.put("poiId", address.getPoi_id());
                addressJson.put("time", 0);
                // The stored POI type is mapped to a numeric code by toAddressType.
                addressJson.put("type", toAddressType(address.getPoi_type()));

                addresses.put(addressJson);
            }

            transfer.put("msgId", UUID.randomUUID().toString());
            transfer.put("data", addresses);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        carKitClient.sendMessage(3, 2, transfer.toString());
    }

    public void sendRoutePoints(List<CommonAddressDatabaseBean> routePoints) {
        JSONObject transfer = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            // The list index decides the role: 0 is startPoint, 1 is showPoint and 2 is endPoint.
            // Items past index 2 are built but never stored in data.
            for (int i = 0; i < routePoints.size(); i ++) {
                JSONObject pathJson = new JSONObject();
                CommonAddressDatabaseBean item = routePoints.get(i);
                if (item != null) {
                    // A null item or a zero coordinate aborts the whole send, even if earlier
                    // points were already built. For example, the list [A, null] sends nothing.
                    if (item.getLongitude() == 0 || item.getLatitude() == 0) return;
                } else return;
                pathJson.put("lon", item.getLongitude());
                pathJson.put("lat", item.getLatitude());
                pathJson.put("addr", item.getAddress());
                pathJson.put("name", item.getName());
                pathJson.put("poiId", item.getPoi_id());
                pathJson.put("time", 0);

                if (i == 0) {
                    data.put("startPoint", pathJson);
                } else if(i == 1) {
                    data.put("showPoint", pathJson);
                } else if (i == 2) {
                    data.put("endPoint", pathJson);
                }
            }

            transfer.put("msgId", UUID.randomUUID().toString());
            transfer.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        carKitClient.sendMessage(3, 6, transfer.toString());
    }

    /**
     * Maps "HOME" to 1 and "COMPANY" to 2. Any other string maps to 0.
     */
    private int toAddressType(String addressType) {
        if (addressType.equals("HOME")) {
            return 1;
        } else if(addressType.equals("COMPANY")) {
            return 2;
        }
        return 0;
    }

    private static Intent buildLocationIntent(Context context, double startLat, double startLon, double endLat, double endLon) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(KEY_LAT, startLat);
            jsonObject.put(KEY_LNG, startLon);
            jsonObject.put(KEY_LAT_TARGET, endLat);
            jsonObject.put(KEY_LNG_TARGET, endLon);
            // The route type is always 3 for routes started from the car.
            jsonObject.put(KEY_ROUTE_TYPE, 3);
        } catch (JSONException e) {
        }
        // The JSON text is passed as the path argument and the package name as the fragment.
        return buildViewIntent(SCHEME_NAME, PATH_SHOW, jsonObject.toString(), context.getPackageName());
    }

    private static Intent buildViewIntent(String scheme, String host, String path, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse(scheme + "://" + host + "/" + path + "#" + packageName));
        return intent;
    }
}
