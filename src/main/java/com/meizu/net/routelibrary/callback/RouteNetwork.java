/*
 * Starts walk, car and bus route searches and reverse geocoding through the RouteManager
 * singleton, and posts each answer as a Message to the shared RouteHandler. Each route request
 * wraps its metadata in a RouteCallback: the token it is filed under in a map for its kind, the
 * message code for success (strategy) and for failure (avoidance), and an extra option for bus
 * requests. A callback delivers data only while its token is still in the map, so after reset
 * empties the maps, late answers become failures. Each bus request also asks the price SDK for an
 * estimate, which is posted under its own code.
 */
package com.meizu.net.routelibrary.callback;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapDataUtils;
import com.meizu.net.routelibrary.route.model.RouteInfo;
import com.meizu.net.routelibrary.util.RouteUtils;
import com.sdu.didi.openapi.DIOpenSDK;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteNetwork {

    private RoutePresenter view;
    private RouteMainFragment listener;
    private RouteHandler handler;
    private Context context;
    /**
     * Becomes false at the first request of any kind and becomes true again only in reset;
     * finishing a request does not change it.
     */
    private boolean idle;
    /**
     * Pending requests keyed by token. A second request with the same token replaces the entry;
     * whichever of the two callbacks answers first then removes it, so the other reports a
     * failure.
     */
    private HashMap<Integer, RouteCallback<RouteInfo>> walkCallbacks;
    private HashMap<Integer, RouteCallback<RouteInfo>> carCallbacks;
    private HashMap<Integer, RouteCallback<BusRouteResult>> busCallbacks;

    private ResultCallback<AMapLocation> lastLocation;
    /**
     * Static, so the SDK is initialised once per process and shared by all instances.
     */
    private static boolean sPriceSdkInited = false;

    public RouteNetwork(Context context, RoutePresenter view,
                           RouteMainFragment listener, RouteHandler handler) {
        this.context = context;
        this.view = view;
        this.listener = listener;
        this.handler = handler;
        this.busCallbacks = new HashMap<>();
        this.walkCallbacks = new HashMap<>();
        this.carCallbacks = new HashMap<>();
    }

    /**
     * Clearing the maps does not cancel searches already running; their callbacks later find no
     * entry and post the failure code with 404.
     */
    public void reset() {
        this.idle = true;
        this.lastLocation = null;
        this.busCallbacks.clear();
        this.carCallbacks.clear();
        this.walkCallbacks.clear();
    }

    public boolean isIdle() {
        return idle;
    }

    public void requestWalkRoute(final LatLng startLatLng, final LatLng endLatLng,
                                 final int whereToken, final int transportBus, final int sendToBack) {
        idle = false;
        RouteCallback<RouteInfo> cb = new RouteCallback<RouteInfo>() {
            @Override
            public void onSuccess(boolean nextExists, RouteInfo data) {
                // A missing entry means reset or a newer request with the same token removed it,
                // so the data is dropped and reported as a 404 network error instead.
                if (walkCallbacks.get(getRequestId()) == null) {
                    onFailure(404, RouteUtils.ErrorMessages.networkException, false);
                    return;
                }

                // Success uses the strategy value as msg.what, with arg1 and arg2 both 0. For
                // example, a transportBus of 4113 would reach onWalkResult in RouteHandler.
                sendMessage(getStrategy(), data);
                walkCallbacks.remove(getRequestId());
            }

            @Override
            public void onFailure(int errorCode, String description, boolean onMainThread) {
                Logger.error("RouteNetwork_", "<--error Walk route; error code:" + errorCode + ", time:" + currentTime());
                // Failure posts under the sendToBack value, with the error code in arg1 and the
                // description as obj.
                sendErrorMessage(getAvoidance(), errorCode, description);
                walkCallbacks.remove(getRequestId());
            }
        };
        cb.setRequestId(whereToken);
        cb.setStrategy(transportBus);
        cb.setAvoidance(sendToBack);

        // The callback is filed before the search starts, so a callback that fires synchronously
        // still finds its entry.
        walkCallbacks.put(whereToken, cb);
        RouteManager.getInstance().searchWalkRoute(RouteUtils.toLatLonPoint(startLatLng),
                RouteUtils.toLatLonPoint(endLatLng), whereToken, cb);
    }

    public void requestCarRoute(final LatLng startLatLng, final LatLng endLatLng,
                                final int whereToken, final List<LatLonPoint> lastPoints,
                                final int transportBus, final int sendToBack) {
        idle = false;

        RouteCallback<RouteInfo> cb = new RouteCallback<RouteInfo>() {

            @Override
            public void onSuccess(boolean nextExists, RouteInfo routeInfo) {
                final int rid = getRequestId();
                if (carCallbacks.get(rid) == null) {
                    onFailure(404, RouteUtils.ErrorMessages.networkException, false);
                    return;
                }

                sendMessage(getStrategy(), routeInfo);
                carCallbacks.remove(rid);
            }

            @Override
            public void onFailure(int errorCode, String description, boolean onMainThread) {
                Logger.error("RouteNetwork_", "<--error Car route; error code:" + errorCode + ", time:" + currentTime());
                final int apprisal = getRequestId();
                sendErrorMessage(getAvoidance(), errorCode, description);
                carCallbacks.remove(apprisal);
            }
        };
        cb.setRequestId(whereToken);
        cb.setStrategy(transportBus);
        cb.setAvoidance(sendToBack);

        carCallbacks.put(whereToken, cb);
        RouteManager.getInstance().searchDriveRoute(RouteUtils.toLatLonPoint(startLatLng),
                RouteUtils.toLatLonPoint(endLatLng), lastPoints, whereToken, cb);
    }

    /**
     * The field stays 0 until a positive estimate arrives through code 4153.
     */
    private void requestPrice(Context context, LatLng startLatLng, LatLng endLatLng) {
        RoutePresenter.lastRouteId = 0;
        // The first call initialises the SDK with the app id and secret; the static flag makes
        // later calls skip this.
        if (!sPriceSdkInited) {
            DIOpenSDK.a(context,
                    "YOUR_DIDI_APP_ID",
                    "YOUR_DIDI_APP_SECRET");

            sPriceSdkInited = true;
        }

        // A raw map. The coordinates go in as decimal strings made from the LatLng doubles, while
        // biz goes in as an Integer.
        HashMap params = new HashMap<>();
        params.put("maptype", "soso");
        params.put("biz", 3);
        params.put("fromlat", String.valueOf(startLatLng.latitude));
        params.put("fromlng", String.valueOf(startLatLng.longitude));
        params.put("tolat", String.valueOf(endLatLng.latitude));
        params.put("tolng", String.valueOf(endLatLng.longitude));
        DIOpenSDK.a(DIOpenSDK.b_2.GAODE);
        // The price entry of the answer is parsed, and only a value above 0 is posted, as code
        // 4153 with the price in arg1; a result of 0 or less sends nothing.
        DIOpenSDK.a(context, "getEstimatePrice", params, new DIOpenSDK.a_2() {
            @Override
            public void a(Map<String, String> map) {
                int price = MapDataUtils.parseEstimatePrice(map.get("price"));
                Log.d("RouteNetwork_", "doRequestPrice: " + price);
                if (price > 0) {
                    Message msg = handler.obtainMessage();
                    msg.what = 4153;
                    msg.arg1 = price;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    private void requestBusRoute(final LatLng startLatLng, final LatLng endLatLng,
                                 final int whereToken, final String startCityName,
                                 final int transferPlan, final int transportBus,
                                 final int sendToBack, final int sharedPreferenceIndex) {
        idle = false;

        RouteCallback<BusRouteResult> cb = new RouteCallback<BusRouteResult>() {
            @Override
            public void onSuccess(boolean nextExists, BusRouteResult data) {
                if (busCallbacks.get(getRequestId()) == null) {
                    onFailure(404, RouteUtils.ErrorMessages.networkException, false);
                    return;
                }

                // Unlike the walk and car callbacks, bus success sends the token as arg1 and the
                // option as arg2, which RouteHandler passes on to saveBusResult.
                sendMessageWithArgs(getStrategy(), data, getRequestId(), getOption());
                busCallbacks.remove(getRequestId());
            }

            @Override
            public void onFailure(int errorCode, String description, boolean mainThread) {
                Logger.error("RouteNetwork_", "<--error Bus route; error code:" + errorCode + ", time:" + currentTime());
                sendErrorMessage(getAvoidance(), errorCode, description);
                busCallbacks.remove(getRequestId());
            }
        };
        cb.setRequestId(whereToken);
        cb.setStrategy(transportBus);
        cb.setAvoidance(sendToBack);
        cb.setOption(sharedPreferenceIndex);

        busCallbacks.put(whereToken, cb);
        RouteManager.getInstance().searchBusRoute(RouteUtils.toLatLonPoint(startLatLng),
                RouteUtils.toLatLonPoint(endLatLng), whereToken, startCityName,
                transferPlan, cb);

        // Every bus search also starts a price estimate, using the application context.
        requestPrice(context.getApplicationContext(), startLatLng, endLatLng);
    }

    /**
     * Fills in the remaining bus parameters from the presenter: the token from getPathIndex, the
     * given city code as the start city name, a transfer plan of 0, and the option from the route
     * dirty flag through boolToInt.
     */
    public void requestBusRouteByCity(String cityCode, LatLng startLatLng, LatLng endLatLng, int transportBus, int sendToBack) {
        int whereToken = view.getPathIndex();
        String startCityName = cityCode;
        int transferPlan = 0;
        int sharedPreferenceIndex = view.boolToInt(view.isRouteDirty());

        requestBusRoute(startLatLng,endLatLng,whereToken,startCityName,transferPlan,transportBus,sendToBack,sharedPreferenceIndex);
    }

    private void sendMessage(int what, Object obj) {
        sendMessageWithArgs(what, obj, 0, 0);
    }

    /**
     * obtainMessage takes a Message from the pool with this handler as its target, so sendMessage
     * queues it on the handler's thread.
     */
    private void sendMessageWithArgs(int what, Object obj, int arg1, int arg2) {
        Message msg = handler.obtainMessage();
        msg.obj = obj;
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        handler.sendMessage(msg);
    }

    /**
     * arg2 is not set, so it keeps the value 0 that a freshly obtained Message has.
     */
    private void sendErrorMessage(int what, int arg1, String obj) {
        Message msg = handler.obtainMessage();
        msg.obj = obj;
        msg.arg1 = arg1;
        msg.what = what;
        handler.sendMessage(msg);
    }

    /**
     * This request is not kept in any map, so reset does not drop its answer. A null result counts
     * as a failure with code 404 and an empty description, and the caller chooses both message
     * codes.
     */
    public void requestRegeocode(LatLng latLon, final int successErrorCode, final int failErrorCode) {
        idle = false;
        RouteManager.getInstance().reverseGeocode(latLon, new ResultCallback<RegeocodeResult>() {
            @Override
            public void onSuccess(boolean nextExists, RegeocodeResult data) {
                if (data == null) {
                    onFailure(404, "", false);
                } else {
                    sendMessage(successErrorCode, data);
                }
            }

            @Override
            public void onFailure(int errorCode, String description, boolean onMainThread) {
                sendErrorMessage(failErrorCode, errorCode, description);
            }
        });
    }

    /**
     * Formats the current wall-clock time in the default time zone for log lines. A new formatter
     * is made on each call, so threads share no formatter state.
     */
    public static String currentTime() {
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * Per-request context that the callbacks read back: requestId is the map key, strategy the
     * success code, avoidance the failure code, and option the bus arg2. Each is 0 until set.
     */
    static abstract class RouteCallback<T> implements ResultCallback<T> {
        private int requestId;
        private int strategy;
        private int avoidance;
        private int option;

        public void setRequestId(int requestId) {
            this.requestId = requestId;
        }

        public int getRequestId() {
            return requestId;
        }

        public int getStrategy() {
            return strategy;
        }

        public void setStrategy(int strategy) {
            this.strategy = strategy;
        }

        public int getAvoidance() {
            return avoidance;
        }

        public void setAvoidance(int avoidance) {
            this.avoidance = avoidance;
        }

        public int getOption() {
            return option;
        }

        public void setOption(int option) {
            this.option = option;
        }
    }

}
