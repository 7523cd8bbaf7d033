/*
 * Receives route-search results as Android messages and applies them to a RoutePresenter that is
 * held only through a weak reference. handleMessage checks that the presenter, its host fragment
 * and a current page all exist, then dispatches on msg.what to a method for each kind of result.
 * Route results go into one slot of the presenter's shared RouteSet, or are saved as a bus result,
 * and the view then reloads. Empty results, errors and reverse-geocode answers instead change the
 * host's loading state, result fragment or dialogs. After release, the first guard drops every
 * later message.
 */
package com.meizu.net.routelibrary.callback;

import android.os.Handler;
import android.os.Message;

import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.meizu.net.map.R;
import com.meizu.net.map.utils.DialogUtils;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.routelibrary.route.model.RouteInfo;
import com.meizu.net.routelibrary.route.model.RouteSet;
import com.meizu.net.routelibrary.route.model.RouteState;

import java.lang.ref.WeakReference;

public class RouteHandler extends Handler {

    public static final String TAG = RouteHandler.class.getSimpleName();

    /**
     * Weak, so a queued message does not keep the presenter reachable; release clears it and then
     * sets it to null.
     */
    private WeakReference<RoutePresenter> viewRef;

    public RouteHandler(RoutePresenter v) {
        this.viewRef = new WeakReference<>(v);
    }

    public void release() {
        viewRef.clear();
        viewRef = null;
    }

    /**
     * A null result, or one with a null or empty step list, shows the not-found text. Otherwise
     * the route fills the fourth slot of the current RouteSet, which is created on first use, and
     * the walk route view reloads.
     */
    private void onDriveResult(RoutePresenter view, Message msg) {
        RouteInfo routeInfo = (RouteInfo) msg.obj;
        if (routeInfo == null || routeInfo.getSteps() == null || routeInfo.getSteps().size() <= 0) {
            view.getHost().showResultFragment(ResourceUtils.getString2(R.string.map_path_not_found));
        } else {
            if (view.getCurrentRoute() == null) {
                view.setCurrentRoute(new RouteSet());
            }
            view.getCurrentRoute().setFourthRoute(routeInfo);
            view.reloadWalkRoute(false);
        }
    }

    /**
     * Needs at least one path. arg1 and arg2 pass to saveBusResult unchanged; RouteNetwork fills
     * them with the request token and the option value.
     */
    private void onBusResult(RoutePresenter view, Message msg) {
        BusRouteResult busRouteResult = (BusRouteResult) msg.obj;
        if (busRouteResult == null || busRouteResult.getPaths() == null || busRouteResult.getPaths().size() <= 0) {
            view.getHost().showResultFragment(ResourceUtils.getString2(R.string.map_path_not_found));
        } else {
            view.saveBusResult(busRouteResult, msg.arg1, msg.arg2);
            view.reloadBusRoute(false);
        }
    }

    /**
     * Unlike the drive and bus handlers, this one has no emptiness check, so a null RouteInfo is
     * stored as the first route and the reload still runs.
     */
    private void onWalkResult(RoutePresenter view, Message msg) {
        RouteInfo routeInfo = (RouteInfo) msg.obj;
        if (view.getCurrentRoute() == null) {
            view.setCurrentRoute(new RouteSet());
        }
        view.getCurrentRoute().setFirstRoute(routeInfo);
        view.reloadRoute(false);
    }

    private void onCarResult(RoutePresenter view, Message msg) {
        RouteInfo routeInfo = (RouteInfo) msg.obj;
        if (view.getCurrentRoute() == null) {
            view.setCurrentRoute(new RouteSet());
        }
        view.getCurrentRoute().setThirdRoute(routeInfo);
        view.reloadRoute(false);
    }

    /**
     * Fills the second slot. Because the RouteSet is created lazily, whichever result of these
     * kinds arrives first creates it.
     */
    private void onRideResult(RoutePresenter view, Message msg) {
        RouteInfo routeInfo = (RouteInfo) msg.obj;
        if (view.getCurrentRoute() == null) {
            view.setCurrentRoute(new RouteSet());
        }
        view.getCurrentRoute().setSecondRoute(routeInfo);
        view.reloadRoute(false);
    }

    @Override
    public void handleMessage(Message msg) {
        // Returns early after release, after the presenter is collected, or when the presenter has
        // no host. Most branches below call getHost without checking it, so this guard matters.
        Object hostView = viewRef != null ? viewRef.get() : null;
        if (viewRef == null || viewRef.get() == null ||
                !(hostView instanceof RoutePresenter) ||
                ((RoutePresenter) hostView).getHost() == null) {
            return;
        }

        try {
            RoutePresenter view = (RoutePresenter) hostView;
            RouteState viewModel = view.getCurrentPage();
            // Without a current page there is no state to show results against, so the message is
            // dropped.
            if (null == viewModel) {
                return;
            }

            switch (msg.what) {
                case 4113:
                    onWalkResult(view, msg);
                    break;
                case 4115:
                    onCarResult(view, msg);
                    break;
                case 4137:
                    onRideResult(view, msg);
                    break;
                case 4099:
                    onDriveResult(view, msg);
                    break;
                case 4103:
                    onBusResult(view, msg);
                    break;
                // This code and the four below all use showResultMessage. RouteNetwork posts
                // failures with the error code in arg1 and the description string in obj.
                case 4100:
                    showResultMessage(viewModel, view, msg);
                    break;
                case 4104:
                case 4114:
                case 4116:
                case 4144:
                    showResultMessage(viewModel, view, msg);
                    break;
                case 4145:
                    if (view != null) {
                        RouteMainFragment activity = view.getHost();
                        // Only an arg1 of exactly 1 gives true; 0 or any other value gives false.
                        boolean result = msg.arg1 == 1;
                        if (activity != null && viewModel != null) {
                            activity.showViewByType(viewModel, result);
                        }
                    }
                    break;
                case 4148:
                    onNoCityRoute(view);
                    break;
                case 4150:
                    onBusPathNotFound(view);
                    break;
                case 4147:
                    onRegeocodeForBus(view, view.getHost(), (RegeocodeResult) msg.obj);
                    break;
                case 4149:
                    onRegeocodeForDrive(view, view.getHost(), (RegeocodeResult) msg.obj);
                    break;
                case 4151:
                    // Clearing the flag means repeats of this code stay silent until the model is
                    // marked dirty again.
                    if (view.getRouteModel().isDirty()) {
                        view.getHost().showResultFragment(
                                ResourceUtils.getString2(R.string.map_path_not_found));
                        view.getRouteModel().setDirty(false);
                    }
                    break;
                case 4152:
                    view.getHost().showResultFragment(
                            ResourceUtils.getString2(R.string.check_point));
                    break;
                case 4153:
                    // RouteNetwork's price callback sends this code with the parsed estimate in
                    // arg1, so the static field receives that number; requestPrice sets the field
                    // to 0 before each request.
                    RoutePresenter.lastRouteId = msg.arg1;
                    view.showMap();
                    break;
                default:
                    break;
            }
        } catch (NullPointerException e) {
            // Only swallow the exception once the presenter has gone away
            if (viewRef.get() != null)
                throw e;
            e.printStackTrace();
        }
    }

    /**
     * Hides loading even when the result is null. With a result and a destination, it copies the
     * city name and city code into the destination and reloads the bus route with true.
     * getRegeocodeAddress must not return null here.
     */
    private void onRegeocodeForDrive(RoutePresenter view, RouteMainFragment activity,
                                     RegeocodeResult result) {
        view.getHost().hideLoading();
        if (result != null) {
            String city = result.getRegeocodeAddress().getCity();
            String cityCode = result.getRegeocodeAddress().getCityCode();
            if (view.getDestination() != null) {
                view.getDestination().city = city;
                view.getDestination().cityCode = cityCode;
                view.reloadBusRoute(true);
            }
        }
    }

    private void onBusPathNotFound(RoutePresenter view) {
        view.getHost().hideLoading();
        view.getHost().showResultFragment(ResourceUtils.getString2(R.string.no_bus_path_found));
    }

    /**
     * Works like onRegeocodeForDrive, except that after filling the destination's city fields it
     * calls checkRouteInputs instead of reloading the bus route.
     */
    private void onRegeocodeForBus(RoutePresenter view, RouteMainFragment activity, RegeocodeResult result) {
        view.getHost().hideLoading();
        if (result != null) {
            String city = result.getRegeocodeAddress().getCity();
            String cityCode = result.getRegeocodeAddress().getCityCode();
            if (view.getDestination() != null) {
                view.getDestination().city = city;
                view.getDestination().cityCode = cityCode;
                view.checkRouteInputs();
            }
        }
    }

    /**
     * Shows the no-city message as a dialog on the host fragment's Activity rather than in the
     * result fragment.
     */
    private void onNoCityRoute(RoutePresenter view) {
        view.getHost().hideLoading();
        DialogUtils.showMessageDialog(view.getHost().getActivity(), R.string.no_city_route);
    }

    /**
     * The default not-found text is replaced by msg.obj when it is present, and msg.obj must then
     * be a String or the cast throws. The text is shown only when the state kind is ViewPath and
     * the view's searcher is not idle; every other kind ignores the message.
     */
    public static void showResultMessage(RouteState routeState, RoutePresenter view, Message msg) {
        String strError = ResourceUtils.getString2(R.string.map_result_address_not_found);
        if (msg.obj != null) {
            strError = (String) msg.obj;
        }
        switch (routeState.getKind()) {
            case ViewPath:
                if (!view.getSearcher().isIdle()) {
                    view.getHost().showResultFragment(strError);
                }
                break;
            default:
                break;
        }
    }

}
