/*
 * Applies route and reverse-geocode results, posted as Messages, to a RouteView on the handler's
 * thread. The view is held through a WeakReference, so once it is collected or release() has run,
 * handleMessage drops every message. handleMessage requires the view, its controller and its view
 * state, then dispatches on msg.what to helpers that store paths in the view's RouteCollection and
 * redraw, copy city data into the route params, or show a message. RouteRequester posts its
 * results and errors here.
 */
package com.meizu.net.routelibrary.ui;

import android.os.Handler;
import android.os.Message;

import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.meizu.net.map.R;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.utils.ToastUtils;
import com.meizu.net.routelibrary.route.model.DriveRoutePath;
import com.meizu.net.routelibrary.route.model.RouteCollection;
import com.meizu.net.routelibrary.route.model.ViewState;

import java.lang.ref.WeakReference;

public class RouteHandler extends Handler {
    public static final String TAG = RouteHandler.class.getSimpleName();
    /**
     * Cleared and set to null by release(); handleMessage checks both before touching the view.
     */
    private WeakReference<RouteView> viewRef;

    public RouteHandler(RouteView view) {
        this.viewRef = null;
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * After this, handleMessage ignores all messages; a second call dereferences the already null
     * field and throws NullPointerException.
     */
    public void release() {
        this.viewRef.clear();
        this.viewRef = null;
    }

    /**
     * A null path or one with no steps only shows the not-found message; otherwise the
     * RouteCollection is created on first use, the path stored and the car route redrawn.
     */
    private void onCarRouteResult(RouteView view, Message msg) {
        DriveRoutePath carRoutePath = (DriveRoutePath) msg.obj;
        if (carRoutePath == null || carRoutePath.getSteps() == null || carRoutePath.getSteps().size() <= 0) {
            view.getController().showMessage(ResourceUtils.getString2(R.string.map_path_not_found));
            return;
        }
        if (view.getRouteCollection() == null) {
            view.setRouteCollection(new RouteCollection());
        }
        view.getRouteCollection().setRideRoute(carRoutePath);
        view.showCarRoute(false);
    }

    /**
     * arg1 and arg2 carry the request id and the time that RouteRequester's bus callback put into
     * the message, passed on to showBusRouteResult.
     */
    private void onBusRouteResult(RouteView view, Message msg) {
        BusRouteResult result = (BusRouteResult) msg.obj;
        if (result == null || result.getPaths() == null || result.getPaths().size() <= 0) {
            view.getController().showMessage(ResourceUtils.getString2(R.string.map_path_not_found));
            return;
        }
        view.showBusRouteResult(result, msg.arg1, msg.arg2);
        view.showBusRoute(false);
    }

    /**
     * Stores msg.obj whatever it holds, null included, creating the RouteCollection on first use,
     * then redraws with showRoute(false).
     */
    private void onWalkRouteResult(RouteView view, Message msg) {
        DriveRoutePath walkRoutePath = (DriveRoutePath) msg.obj;
        if (view.getRouteCollection() == null) {
            view.setRouteCollection(new RouteCollection());
        }
        view.getRouteCollection().setDriveRoute(walkRoutePath);
        view.showRoute(false);
    }

    /**
     * Same flow as onWalkRouteResult, storing into another slot of the RouteCollection.
     */
    private void onRideRouteResult(RouteView view, Message msg) {
        DriveRoutePath rideRoutePath = (DriveRoutePath) msg.obj;
        if (view.getRouteCollection() == null) {
            view.setRouteCollection(new RouteCollection());
        }
        view.getRouteCollection().setBusRoute(rideRoutePath);
        view.showRoute(false);
    }

    private void onTruckRouteResult(RouteView view, Message msg) {
        DriveRoutePath truckRoutePath = (DriveRoutePath) msg.obj;
        if (view.getRouteCollection() == null) {
            view.setRouteCollection(new RouteCollection());
        }
        view.getRouteCollection().setWalkRoute(truckRoutePath);
        view.showRoute(false);
    }

    @Override
    public void handleMessage(Message msg) {
        // A message is dropped unless the view is still reachable and has both a controller and a
        // view state; s is passed to helpers that need the current page.
        if (this.viewRef != null && this.viewRef.get() != null) {
            RouteView view = this.viewRef.get();
            if (view != null) {
                RouteArgs controller = view.getController();
                if (controller != null) {
                    try {
                        ViewState s = view.getViewState();
                        if (s != null) {
                            // Codes 4100, 4104, 4114, 4116 and 4144 all go to
                            // handleViewPathResult; any code not listed is ignored.
                            switch (msg.what) {
                                case 4099:
                                    onCarRouteResult(view, msg);
                                    break;
                                case 4100:
                                    handleViewPathResult(s, view, msg);
                                    break;
                                case 4103:
                                    onBusRouteResult(view, msg);
                                    break;
                                case 4104:
                                    handleViewPathResult(s, view, msg);
                                    break;
                                case 4113:
                                    onWalkRouteResult(view, msg);
                                    break;
                                case 4114:
                                case 4116:
                                case 4144:
                                    handleViewPathResult(s, view, msg);
                                    break;
                                case 4115:
                                    onRideRouteResult(view, msg);
                                    break;
                                case 4137:
                                    onTruckRouteResult(view, msg);
                                    break;
                                case 4145:
                                    boolean isNetWorkOk = false;
                                    if (view != null) {
                                        RouteArgs arg = view.getController();
                                        // Only arg1 equal to 1 counts as a working network; any
                                        // other value is reported as false.
                                        if (msg.arg1 == 1) {
                                            isNetWorkOk = true;
                                        }
                                        if (!(arg == null || s == null)) {
                                            arg.onNetworkChecked(s, isNetWorkOk);
                                            break;
                                        }
                                    }
                                    break;
                                case 4147:
                                    handleRegeocodeAndRefresh(view, view.getController(), (RegeocodeResult) msg.obj);
                                    break;
                                case 4148:
                                    onNoCityRoute(view);
                                    break;
                                case 4149:
                                    handleRegeocode(view, view.getController(), (RegeocodeResult) msg.obj);
                                    break;
                                case 4150:
                                    onBusPathNotFound(view);
                                    break;
                                case 4151:
                                    // The dirty flag is cleared right after the message is shown,
                                    // so further 4151 messages stay silent until something sets it
                                    // again.
                                    if (view.getSearchState().isDirty()) {
                                        view.getController().showMessage(ResourceUtils.getString2(R.string.map_path_not_found));
                                        view.getSearchState().setDirty(false);
                                        break;
                                    }
                                    break;
                                case 4152:
                                    view.getController().showMessage(ResourceUtils.getString2(R.string.check_point));
                                    break;
                            }
                        }
                    } catch (NullPointerException e) {
                        // Ignored only when the view has already been released.
                        if (this.viewRef.get() == null) {
                            e.printStackTrace();
                        } else {
                            throw e;
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the loading indicator even for a null result; with a result, copies the city name and
     * code into the route params and reruns the bus route with showBusRoute(true). Nothing more
     * happens when getRouteParams() returns null.
     */
    private void handleRegeocode(RouteView view, RouteArgs controller, RegeocodeResult result) {
        view.getController().hideLoading();
        if (result != null) {
            String cityName = result.getRegeocodeAddress().getCity();
            String cityCode = result.getRegeocodeAddress().getCityCode();
            if (view.getRouteParams() != null) {
                view.getRouteParams().city = cityName;
                view.getRouteParams().cityCode = cityCode;
                view.showBusRoute(true);
            }
        }
    }

    private void onBusPathNotFound(RouteView view) {
        view.getController().hideLoading();
        view.getController().showMessage(ResourceUtils.getString2(R.string.no_bus_path_found));
    }

    /**
     * Same as handleRegeocode, but calls refreshRoute() once the city is stored.
     */
    private void handleRegeocodeAndRefresh(RouteView view, RouteArgs controller, RegeocodeResult result) {
        view.getController().hideLoading();
        if (result != null) {
            String cityName = result.getRegeocodeAddress().getCity();
            String cityCode = result.getRegeocodeAddress().getCityCode();
            if (view.getRouteParams() != null) {
                view.getRouteParams().city = cityName;
                view.getRouteParams().cityCode = cityCode;
                view.refreshRoute();
            }
        }
    }

    /**
     * Shown as a toast on the controller's activity rather than through showMessage.
     */
    private void onNoCityRoute(RouteView view) {
        view.getController().hideLoading();
        ToastUtils.show(view.getController().getActivity(), R.string.no_city_route);
    }

    /**
     * Uses msg.obj as the text when present, which RouteRequester's sendErrorMessage fills with
     * the error string, else the address-not-found string; a non-null obj must be a String or the
     * cast throws ClassCastException. The text appears only on the ViewPath page while the result
     * panel is hidden.
     */
    public static void handleViewPathResult(ViewState state, RouteView view, Message msg) {
        String errorMsg = ResourceUtils.getString2(R.string.map_result_address_not_found);
        if (msg.obj != null) {
            errorMsg = (String) msg.obj;
        }
        switch (state.getPage()) {
            case ViewPath:
                if (!view.getResultPanel().isVisible()) {
                    view.getController().showMessage(errorMsg);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
