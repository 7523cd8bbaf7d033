/*
 * Starts route and reverse-geocode requests through RouteService and turns each asynchronous
 * answer into a Message posted to a RouteHandler, using the success or error what codes the caller
 * supplies. Walk, car and bus requests register a RequestCallback in a map keyed by request id; a
 * success is forwarded only while that entry exists, and the entry is removed after either
 * outcome. reset() clears all three maps, so answers to earlier requests then arrive as error
 * messages. The idle flag is cleared by each request method and set back only by reset().
 */
package com.meizu.net.routelibrary.ui;

import android.content.Context;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.meizu.net.map.utils.LogUtils;
import com.meizu.net.routelibrary.route.model.DriveRoutePath;
import com.meizu.net.routelibrary.util.MapUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RouteRequester {
    private Context context;
    private RouteCallback<AMapLocation> locationListener;
    private RouteArgs controller = null;
    private RouteView routeView = null;
    private RouteHandler handler = null;
    /**
     * False from the first request until reset(); finishing a request does not set it back.
     */
    private boolean idle;
    /**
     * Duplicate ids: if two requests share id 7, whichever answers first is forwarded and removes
     * the entry, so the other answer, even a success, is posted as an error.
     */
    private HashMap<Integer, RequestCallback<BusRouteResult>> busCallbacks = null;
    private HashMap<Integer, RequestCallback<DriveRoutePath>> walkCallbacks = null;
    private HashMap<Integer, RequestCallback<DriveRoutePath>> carCallbacks = null;

    public RouteRequester(Context context, RouteView routeView, RouteArgs controller, RouteHandler handler) {
        this.context = context;
        this.routeView = routeView;
        this.controller = controller;
        this.handler = handler;
        this.busCallbacks = new HashMap<>();
        this.walkCallbacks = new HashMap<>();
        this.carCallbacks = new HashMap<>();
    }

    /**
     * Forgets every pending route callback so late answers become error messages, and marks the
     * requester idle.
     */
    public void reset() {
        this.idle = true;
        this.locationListener = null;
        this.busCallbacks.clear();
        this.carCallbacks.clear();
        this.walkCallbacks.clear();
    }

    public boolean isIdle() {
        return this.idle;
    }

    /**
     * Holds what a request needs once its answer arrives: the id for the map lookup, the what
     * codes for success and error messages, and, for bus requests, an extra int that becomes arg2.
     */
    abstract static class RequestCallback<T> implements RouteCallback<T> {
        private int requestId;
        private int successWhat;
        private int errorWhat;
        private int extraArg;

        public void setRequestId(int requestId) {
            this.requestId = requestId;
        }

        public int getRequestId() {
            return this.requestId;
        }

        public int getSuccessWhat() {
            return this.successWhat;
        }

        public void setSuccessWhat(int successWhat) {
            this.successWhat = successWhat;
        }

        public int getErrorWhat() {
            return this.errorWhat;
        }

        public void setErrorWhat(int errorWhat) {
            this.errorWhat = errorWhat;
        }

        public int getExtraArg() {
            return this.extraArg;
        }

        public void setExtraArg(int extraArg) {
            this.extraArg = extraArg;
        }
    }

    public void requestWalkRoute(LatLng fromP, LatLng toP, int requestId, int successWhat, int errorWhat) {
        this.idle = false;
        RequestCallback<DriveRoutePath> cb = new RequestCallback<DriveRoutePath>() {
            @Override
            public void onSuccess(boolean isHit, DriveRoutePath paths) {
                // A missing entry means reset() ran or the id was already answered; the success is
                // then posted as error 404 with the network exception text.
                if (RouteRequester.this.walkCallbacks.get(Integer.valueOf(getRequestId())) == null) {
                    onError(404, MapUtils.Messages.networkException, false);
                    return;
                }
                RouteRequester.this.sendResult(getSuccessWhat(), paths);
                RouteRequester.this.walkCallbacks.remove(Integer.valueOf(getRequestId()));
            }

            @Override
            public void onError(int errorCode, String error, boolean isHit) {
                LogUtils.log("RouteNetwork_", "<--error Walk route; error code:" + errorCode + ", time:" + RouteRequester.getCurrentTime());
                // The error code goes into arg1 and the text into obj, which is what
                // RouteHandler.handleViewPathResult reads.
                RouteRequester.this.sendErrorMessage(getErrorWhat(), errorCode, error);
                RouteRequester.this.walkCallbacks.remove(Integer.valueOf(getRequestId()));
            }
        };
        cb.setRequestId(requestId);
        cb.setSuccessWhat(successWhat);
        cb.setErrorWhat(errorWhat);
        this.walkCallbacks.put(Integer.valueOf(requestId), cb);
        // The callback is registered before the service call, so even an answer delivered during
        // the call finds its entry.
        RouteService.getInstance().requestWalkRoute(MapUtils.toLatLonPoint(fromP), MapUtils.toLatLonPoint(toP), requestId, cb);
    }

    /**
     * Same flow as requestWalkRoute, with the way points passed through to the service.
     */
    public void requestCarRoute(LatLng fromP, LatLng toP, int requestId, List<LatLonPoint> wayPoints, int successWhat, int errorWhat) {
        this.idle = false;
        RequestCallback<DriveRoutePath> cb = new RequestCallback<DriveRoutePath>() {
            @Override
            public void onSuccess(boolean isHit, DriveRoutePath paths) {
                int requestId = getRequestId();
                if (RouteRequester.this.carCallbacks.get(Integer.valueOf(requestId)) == null) {
                    onError(404, MapUtils.Messages.networkException, false);
                    return;
                }
                RouteRequester.this.sendResult(getSuccessWhat(), paths);
                RouteRequester.this.carCallbacks.remove(Integer.valueOf(requestId));
            }

            @Override
            public void onError(int errorCode, String error, boolean isHit) {
                LogUtils.log("RouteNetwork_", "<--error Car route; error code:" + errorCode + ", time:" + RouteRequester.getCurrentTime());
                int requestId = getRequestId();
                RouteRequester.this.sendErrorMessage(getErrorWhat(), errorCode, error);
                RouteRequester.this.carCallbacks.remove(Integer.valueOf(requestId));
            }
        };
        cb.setRequestId(requestId);
        cb.setSuccessWhat(successWhat);
        cb.setErrorWhat(errorWhat);
        this.carCallbacks.put(Integer.valueOf(requestId), cb);
        RouteService.getInstance().requestCarRoute(MapUtils.toLatLonPoint(fromP), MapUtils.toLatLonPoint(toP), wayPoints, requestId, cb);
    }

    /**
     * time is kept as the callback's extra arg and returns as arg2 of the success message, with
     * the request id as arg1; error messages carry neither.
     */
    private void requestBusRoute(LatLng fromP, LatLng toP, int requestId, String city, int mode, int successWhat, int errorWhat, int time) {
        this.idle = false;
        RequestCallback<BusRouteResult> cb = new RequestCallback<BusRouteResult>() {
            @Override
            public void onSuccess(boolean isHit, BusRouteResult busRouteResult) {
                if (RouteRequester.this.busCallbacks.get(Integer.valueOf(getRequestId())) == null) {
                    onError(404, MapUtils.Messages.networkException, false);
                    return;
                }
                RouteRequester.this.sendResultMessage(getSuccessWhat(), busRouteResult, getRequestId(), getExtraArg());
                RouteRequester.this.busCallbacks.remove(Integer.valueOf(getRequestId()));
            }

            @Override
            public void onError(int errorCode, String error, boolean isHit) {
                LogUtils.log("RouteNetwork_", "<--error Bus route; error code:" + errorCode + ", time:" + RouteRequester.getCurrentTime());
                RouteRequester.this.sendErrorMessage(getErrorWhat(), errorCode, error);
                RouteRequester.this.busCallbacks.remove(Integer.valueOf(getRequestId()));
            }
        };
        cb.setRequestId(requestId);
        cb.setSuccessWhat(successWhat);
        cb.setErrorWhat(errorWhat);
        cb.setExtraArg(time);
        this.busCallbacks.put(Integer.valueOf(requestId), cb);
        RouteService.getInstance().requestBusRoute(MapUtils.toLatLonPoint(fromP), MapUtils.toLatLonPoint(toP), requestId, city, mode, cb);
    }

    /**
     * The request id and the time come from the route view, the time picked by its current time
     * index; the mode is always 0.
     */
    public void requestBusRouteByCity(String city, LatLng fromP, LatLng toP, int successWhat, int errorWhat) {
        int requestId = this.routeView.getRequestId();
        int time = this.routeView.getTime(this.routeView.getTimeIndex());
        requestBusRoute(fromP, toP, requestId, city, 0, successWhat, errorWhat, time);
    }

    /**
     * Plain results carry 0 in both arg1 and arg2.
     */
    private void sendResult(int what, Object data) {
        sendResultMessage(what, data, 0, 0);
    }

    private void sendResultMessage(int what, Object data, int arg1, int arg2) {
        // obtainMessage takes a Message from the pool already targeted at this handler.
        Message msg = this.handler.obtainMessage();
        msg.obj = data;
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        this.handler.sendMessage(msg);
    }

    private void sendErrorMessage(int what, int errorCode, String error) {
        Message msg = this.handler.obtainMessage();
        msg.obj = error;
        msg.arg1 = errorCode;
        msg.what = what;
        this.handler.sendMessage(msg);
    }

    /**
     * Not tracked in any map, so reset() does not stop its answer from being posted; a null result
     * is turned into error 404.
     */
    public void requestRegeocode(LatLng point, int successWhat, int errorWhat) {
        this.idle = false;
        RouteService.getInstance().requestRegeocode(point, new RouteCallback<RegeocodeResult>() {
            @Override
            public void onSuccess(boolean isHit, RegeocodeResult result) {
                if (result == null) {
                    onError(404, "", false);
                } else {
                    RouteRequester.this.sendResult(successWhat, result);
                }
            }

            @Override
            public void onError(int errorCode, String error, boolean isHit) {
                RouteRequester.this.sendErrorMessage(errorWhat, errorCode, error);
            }
        });
    }

    /**
     * Local wall-clock time as year-month-day hour:minute:second for the error log lines; a new
     * formatter is built on each call.
     */
    public static String getCurrentTime() {
        Date curDate = new Date(System.currentTimeMillis());
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(curDate);
    }
}
