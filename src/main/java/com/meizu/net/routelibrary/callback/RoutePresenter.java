/*
 * Keeps the state of a route-planning screen and drives its searches, page changes and map
 * drawing. Start, end and waypoint slots live in a RouteSelectionState, and a stack of RouteState
 * pages records where the user is. pushPage hands each page change to RouteHandler as message
 * 4145. Searches go out through RouteNetwork with a pair of success and failure message codes;
 * their results are cached here (bus results by key, car routes as a RouteSet) and drawn by
 * RouteDrawer on the host's AMap. A caller builds it with the host, seeds it with applyBundle or
 * restoreRoute, lets checkRouteInputs validate the points and push a path page, and calls release
 * at the end, after which the nulled handler and searcher make most methods unusable.
 */
package com.meizu.net.routelibrary.callback;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.meizu.net.map.R;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.database.MapDataStore;
import com.meizu.net.map.models.RouteResult;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.DialogUtils;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.utils.TaskRunner;
import com.meizu.net.routelibrary.model.Place;
import com.meizu.net.routelibrary.route.BusDetailFragment;
import com.meizu.net.routelibrary.route.BusListFragment;
import com.meizu.net.routelibrary.route.RouteFragment;
import com.meizu.net.routelibrary.route.RoutePlanningCarFragment;
import com.meizu.net.routelibrary.route.RoutePlanningWalkFragment;
import com.meizu.net.routelibrary.route.model.CarRouteResult;
import com.meizu.net.routelibrary.route.model.RouteBase;
import com.meizu.net.routelibrary.route.model.RouteInfo;
import com.meizu.net.routelibrary.route.model.RouteSelectionState;
import com.meizu.net.routelibrary.route.model.RouteSet;
import com.meizu.net.routelibrary.route.model.RouteState;
import com.meizu.net.routelibrary.route.model.RouteState.PageKind;
import com.meizu.net.routelibrary.route.model.RouteState.PageView;
import com.meizu.net.routelibrary.route.overlay.RouteDrawer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoutePresenter implements RouteContract {

    /**
     * Set to true only by onBackPressed in this class, just before it re-pushes the page it
     * returned to. While it is true, pushPage does not stop statistics for the current page,
     * because onBackPressed has already done that.
     */
    private boolean busy;
    /**
     * Page stack whose last element is the current page. addRouteStep merges consecutive pages of
     * the same kind, and release sets the stack to null.
     */
    private List<RouteState> routeSteps;
    /**
     * Used here only by recordHistory, to save finished start/end searches as route history.
     */
    private MapDataStore overlayManager;
    private RouteHandler handler;
    private RouteMainFragment host;
    private RouteNetwork searcher;
    /**
     * Set to true in onPageShown and cleared in onPageHidden, except when onPageHidden finds the
     * bus detail fragment expanded and returns early.
     */
    private boolean resumed;
    /**
     * Bundle keys that applyRouteBundle reads for the start point's name and address;
     * START_NULL_KEY sets the selection's dirty flag.
     */
    public static String START_NAME_KEY = "start_name";
    public static String START_ADDRESS_KEY = "start_address";
    public static int lastRouteId;
    public static String START_NULL_KEY = "start_null";
    /**
     * Draws car, bus and walk overlays and holds the last drawn route data; changeDriveStrategy
     * checks that data to decide whether to switch in place or redraw.
     */
    private RouteDrawer routeManager;

    /**
     * Holds start point, end point and the waypoint slots; its dirty flag makes the search methods
     * defer instead of sending a request.
     */
    private RouteSelectionState routeModel;

    private RouteContract.RouteMode routeType;
    /**
     * pathIndex selects which cached bus result getCurrentBusResult returns; requestType is the
     * "type" value from the last applied bundle.
     */
    private int pathIndex, requestType;
    /**
     * Bus results keyed by a path index followed by "true" or "false"; see saveBusResult for how
     * the key is formed.
     */
    private HashMap<String, BusRouteResult> busResults;
    /**
     * Car routes for strategies 0, 4 and 6 in the first to third slots; reloadWalkRoute reads the
     * walking route from the fourth slot.
     */
    private RouteSet currentRoute;
    private AMap map;
    /**
     * When true, searchBus swaps start and end, and bus cache keys end in "false" instead of
     * "true".
     */
    private boolean routeDirty = false;

    /**
     * Fields are set in dependency order: the handler must exist before RouteNetwork, which
     * receives it, and the travel mode starts from the mode RouteModeManager has stored.
     */
    public RoutePresenter(RouteMainFragment host) {
        this.host = host;
        routeModel = new RouteSelectionState();
        map = host.getAMap();
        handler = new RouteHandler(this);
        routeSteps = new ArrayList<RouteState>();
        busResults = new HashMap<String, BusRouteResult>();
        pathIndex = 0;
        routeType = RouteModeManager.getInstance(host.getActivity()).getRouteMode();
        searcher = new RouteNetwork(host.getActivity(), this, host, handler);
        overlayManager = new MapDataStore();
        routeManager = new RouteDrawer(host.showMapListTips());
    }

    /**
     * clearMap runs before map is nulled because it clears only a non-null map. After this call
     * handler and searcher are null, so pushPage, cancelSearch and the search methods must not be
     * called again.
     */
    public void release() {
        routeSteps = null;
        clearMap();
        map = null;
        busResults = null;
        if (searcher != null) {
            searcher.reset();
            searcher = null;
        }
        if (handler != null) {
            handler.release();
            handler = null;
        }
        if (routeManager != null) {
            routeManager.stop();
            routeManager = null;
        }
    }

    /**
     * A second result under the same key replaces the first.
     */
    private void storeBusResult(String id, BusRouteResult result) {
        this.busResults.put(id, result);
    }

    /**
     * Returns null when nothing has been stored under the key.
     */
    private BusRouteResult getBusResult(String id) {
        return busResults.containsKey(id) ? busResults.get(id) : null;
    }

    /**
     * Request codes 16, 32, 48 and 64 are forwarded to the RouteFragment found by its tag and
     * reported as handled; any other code returns false. The forward is posted to the handler, so
     * it runs later on the handler's thread. If the fragment is gone by then, the result is
     * dropped.
     */
    public boolean dispatchActivityResult(final int requestCode, final int resultCode, final Intent data) {
        boolean processed = false;
        switch (requestCode) {
            case 16:
            case 32:
            case 48:
            case 64:
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Fragment route = host.getChildFragmentManager().findFragmentByTag(RouteFragment.TAG);
                        if (route != null) {
                            ((RouteFragment) route).onActivityResult(requestCode, resultCode, data);
                        }
                    }
                });
                processed = true;
                break;
        }
        return processed;
    }

    /**
     * Builds the same key getCurrentBusResult reads. Index 2 with changed 0 gives "2true", and
     * with changed 1 gives "2false", so a non-zero changed matches routeDirty being true.
     */
    public void saveBusResult(BusRouteResult result, int index, int changed) {
        storeBusResult(index + "" + (isNonZero(changed) ? "false" : "true"), result);
    }

    public int boolToInt(boolean b) {
        return b ? 1 : 0;
    }

    private boolean isNonZero(int arg1) {
        return arg1 != 0;
    }

    /**
     * Looks up the key built from pathIndex and routeDirty. For example, pathIndex 1 with
     * routeDirty true reads "1false", so the result must have been saved with index 1 and a
     * non-zero changed.
     */
    public BusRouteResult getCurrentBusResult() {
        return getBusResult(pathIndex + "" + (routeDirty ? "false" : "true"));
    }

    public void setPathIndex(int index) {
        this.pathIndex = index;
    }

    public RouteMainFragment getHost() {
        return host;
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Appends the step unless the top of the stack has the same kind. In that case the top entry's
     * view is overwritten and the passed object is discarded. Example: with [LocationMain/Layout,
     * ViewPath/ViewCar], pushing ViewPath/ViewCarDetail keeps two entries and changes the second
     * to ViewCarDetail. A null stack (after release) is recreated with just this step.
     */
    public void addRouteStep(RouteState step) {
        if (routeSteps == null) {
            routeSteps = new ArrayList<RouteState>();
            routeSteps.add(step);
        } else {
            if (routeSteps.size() == 0) {
                routeSteps.add(step);
            } else {
                RouteState current = routeSteps.get(routeSteps.size() - 1);
                if (current.getKind() == step.getKind()) {
                    current.setView(step.getView());
                } else {
                    routeSteps.add(step);
                }
            }
        }
    }

    public void resetRoute() {
        routeModel.sortSlots();
    }

    public List<Place> getRouteLocations() {
        return routeModel.getSlots();
    }

    public Place getDestination() {
        return routeModel.getEndPoint();
    }

    /**
     * Null-checks routeModel, unlike getDestination.
     */
    public Place getOrigin() {
        return (routeModel != null) ? routeModel.getStartPoint() : null;
    }

    /**
     * Each endpoint change re-evaluates whether both start and end are set, so the host can enable
     * or disable its traffic button.
     */
    public void setDestination(Place destination) {
        routeModel.setEndPoint(destination);
        host.updateTrafficButton(routeModel.hasStartAndEnd());
    }

    public void setOrigin(Place origin) {
        routeModel.setStartPoint(origin);
        host.updateTrafficButton(routeModel.hasStartAndEnd());
    }

    // Start at the current location, without a destination
    private void useCurrentLocation() {
        Place startPoint = new Place(Place.PlaceType.current);
        startPoint.name = ResourceUtils.getString2(R.string.map_my_position);
        setOrigin(startPoint);
        setDestination(null);
        // Shows the location layout page with changed false, without starting any search.
        pushPage(PageKind.ViewLocationMain, PageView.ViewLocationLayout, false);
    }

    /**
     * Handles bundle type 5. The start becomes the current location, and the end comes from
     * dest_lat, dest_lnt, name, city and addr; missing keys default to 0 or "". The route mode is
     * then picked from the straight-line distance to the destination.
     */
    private void applyDestinationBundle(final Bundle bundle) {
        double dest_lat = bundle.getDouble("dest_lat", 0);
        double dest_lnt = bundle.getDouble("dest_lnt", 0);
        String destination_name = bundle.getString("name", "");
        String destination_city = bundle.getString("city", "");
        String destination_address = bundle.getString("addr", "");
        Place start_point = new Place(Place.PlaceType.current);
        start_point.name = ResourceUtils.getString2(R.string.map_my_position);
        setOrigin(start_point);
        Place end_point = new Place();
        end_point.latitude = dest_lat;
        end_point.longitude = dest_lnt;
        end_point.name = destination_name;
        end_point.city = destination_city;
        end_point.address = destination_address;
        setDestination(end_point);
        // Uses the address as the display name when no name was supplied.
        if (TextUtils.isEmpty(end_point.name) && !TextUtils.isEmpty(end_point.address)) {
            end_point.name = end_point.address;
        }
        // Without a usable last location no distance can be measured, so the host shows a
        // path-not-found result and no page is pushed.
        if (!GlobalLocation.isLocationUsable(GlobalLocation.lastLocation)) {
            getHost().showResultFragment(ResourceUtils.getString2(R.string.map_path_not_found));
        } else {
            // Straight-line distance in metres from the last location to the destination.
            // RouteModeManager maps it to a mode, and setRouteType also updates the selection's
            // strict mode.
            float distance = AMapUtils.calculateLineDistance(Place.fromLocation(
                    GlobalLocation.lastLocation, true).toLatLng(),
                    getDestination().toLatLng());
            setRouteType(
                    RouteModeManager.getInstance(host.getActivity()).getRouteModeByDistance(distance));
            pushPage(PageKind.ViewLocationMain, PageView.ViewLocationLayout, false);

            host.setTravelMode(getRouteType());
            // Pushes the location page first, then lets checkRouteInputs validate the points and
            // push the matching path page.
            checkRouteInputs();
        }
    }

    // 路线规划Bundle数据解析
    private void applyRouteBundle(Bundle bundle) {
        boolean start_null = bundle.getBoolean(START_NULL_KEY, false);
        routeModel.setDirty(start_null);
        double lat = bundle.getDouble("lat", 0);
        double lnt = bundle.getDouble("lnt", 0);
        double dest_lat = bundle.getDouble("dest_lat", 0);
        double dest_lnt = bundle.getDouble("dest_lnt", 0);

        // 路线规划的标题名称和具体地名地址
        String start_name = null;
        String start_address = null;
        String end_name = null;
        String end_address = null;
        String city_start = bundle.getString("city_start", "");
        String city_end = bundle.getString("city", "");
        if (bundle.containsKey(START_NAME_KEY)) {
            start_name = bundle.getString(START_NAME_KEY, "");
        }
        if (bundle.containsKey(START_ADDRESS_KEY)) {
            start_address = bundle.getString(START_ADDRESS_KEY, "");
        }
        if (bundle.containsKey("name")) {
            end_name = bundle.getString("name", "");
        }
        if (bundle.containsKey("addr")) {
            end_address = bundle.getString("addr", "");
        }

        // route_type 1, 2 and 3 select car, bus and walk. Any other value keeps the current mode.
        // routeType is assigned directly here, so the selection's strict mode is not updated as
        // setRouteType would do.
        int way_type = bundle.getInt("route_type", 0);
        switch (way_type) {
            case 1:
                // Car route
                routeType = RouteMode.car;
                break;
            case 2:
                // Bus route
                routeType = RouteMode.bus;
                break;
            case 3:
                // Walk route
                routeType = RouteMode.walk;
                break;
        }

        // The start and end names and addresses stay null when their keys are absent, while the
        // cities default to "".
        Place start_point = new Place();
        start_point.latitude = lat;
        start_point.longitude = lnt;
        start_point.city = city_start;
        start_point.name = start_name;
        start_point.address = start_address;
        setOrigin(start_point);
        Place end_point = new Place();
        end_point.latitude = dest_lat;
        end_point.longitude = dest_lnt;
        end_point.city = city_end;
        end_point.name = end_name;
        end_point.address = end_address;
        setDestination(end_point);

        PageView state_view = null;
        // Maps the mode to the list view of the path page, with car as the fallback.
        switch (routeType) {
            case car:
                state_view = PageView.ViewCar;
                break;
            case bus:
                state_view = PageView.ViewBusList;
                break;
            case walk:
                state_view = PageView.ViewWalk;
                break;
            default:
                state_view = PageView.ViewCar;
                break;
        }

        // When the current page already shows the same view, the cached bus results, the current
        // car route, pending searches and the drawn overlay are dropped. This keeps results for
        // the old points from being shown for the new ones.
        if (routeSteps != null && routeSteps.size() != 0) {
            RouteState last_state = getCurrentPage();
            if (last_state.getView() == state_view) {
                // Same route, overwrite
                if (busResults != null) {
                    busResults.clear();
                }
                setCurrentRoute(null);
                if (searcher != null) {
                    searcher.reset();
                }
                if (routeManager != null) {
                    routeManager.release();
                }
            }
        }
        // Pushes the path page directly; unlike the other bundle handlers, this path does not go
        // through checkRouteInputs.
        pushPage(PageKind.ViewPath, state_view, false);
        host.setTravelMode(getRouteType());

    }

    // POI详情页
    private void applyPoiBundle(Bundle bundle) {
        double lat = bundle.getDouble("dest_lat", 0);
        double lnt = bundle.getDouble("dest_lnt", 0);
        String poiID = bundle.getString("poiId", "");
        String name = bundle.getString("name", "");

        Place start_point = new Place(Place.PlaceType.current);
        start_point.name = ResourceUtils.getString2(R.string.map_my_position);
        setOrigin(start_point);
        Place end_point = new Place();
        end_point.latitude = lat;
        end_point.longitude = lnt;
        end_point.name = name;
        end_point.poiId = poiID;
        setDestination(end_point);

        setRouteType(RouteModeManager.getInstance(host.getActivity()).getRouteMode());
        host.setTravelMode(getRouteType());
        checkRouteInputs();
    }

    /**
     * A missing "type" reads as 0. Types 0, 2 and any unlisted value all start from the current
     * location with no destination, and a null bundle leaves everything unchanged.
     */
    public void applyBundle(Bundle bundle) {
        if (bundle != null) {
            requestType = bundle.getInt("type");

            if (requestType == 0) {
                useCurrentLocation();
            } else {
                switch (requestType) {
                    case 2:
                        useCurrentLocation();
                        break;
                    case 4:
                        applyRouteBundle(bundle);
                        break;
                    case 5:
                        applyDestinationBundle(bundle);
                        break;
                    case 6:
                        applyPoiBundle(bundle);
                        break;
                    default:
                        useCurrentLocation();
                        break;
                }
            }
        }
    }

    /**
     * With an empty stack the bundle seeds the screen. Otherwise the top page is pushed again with
     * changed true. Because the kind matches, addRouteStep only rewrites the view, so the stack
     * keeps its size while message 4145 is sent again.
     */
    public void restoreRoute(Bundle bundle) {
        RouteState page = getCurrentPage();
        if (page == null) {
            applyBundle(bundle);
        } else {
            pushPage(page.getKind(), page.getView(), true);
        }
    }

    /**
     * If the bus detail page is shown with its fragment visible and expanded, statistics for the
     * ViewBusMap page start and the method returns with resumed still true. onPageShown stops that
     * page under the same conditions.
     */
    public void onPageHidden() {
        RouteState page = getCurrentPage();
        if (page != null && resumed && page.getKind() == PageKind.ViewPath
                && page.getView() == PageView.ViewBusDetail) {
            if (host == null) {
                return;
            }
            // The fragment under BusDetailFragment.TAG is expected to be a BusDetailFragment,
            // since it is cast for isExpanded.
            Fragment busDetailFragment = (BusDetailFragment) host.getChildFragmentManager()
                    .findFragmentByTag(BusDetailFragment.TAG);
            if (busDetailFragment != null) {
                if (busDetailFragment.isVisible() && ((BusDetailFragment) busDetailFragment).isExpanded()) {
                    DataStatistics.getInstance().startPage(PageView.ViewBusMap.toString());
                    return;
                }
            }
        }
        resumed = false;
    }

    /**
     * Stops ViewBusMap statistics under the same conditions that make onPageHidden start them.
     */
    public void onPageShown() {
        resumed = true;
        RouteState page = getCurrentPage();
        if (page != null && page.getKind() == PageKind.ViewPath
                && page.getView() == PageView.ViewBusDetail) {
            if (host != null) {
                Fragment busDetailFragment = (BusDetailFragment) host.getChildFragmentManager()
                        .findFragmentByTag(BusDetailFragment.TAG);
                if (busDetailFragment != null && busDetailFragment.isVisible() && ((BusDetailFragment) busDetailFragment).isExpanded()) {
                    DataStatistics.getInstance().stopPage(PageView.ViewBusMap.toString());
                }
            }
        }
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Statistics for the page being left are stopped unless busy is set. Pending 4145 messages are
     * removed before a new one is sent, so two quick pushes reach the handler as one message. arg1
     * carries the changed flag as 1 or 0.
     */
    public void pushPage(PageKind kind, PageView view, final boolean changed) {
        RouteState current = getCurrentPage();
        if (current != null && !isBusy()) {
            DataStatistics.getInstance().stopPage(current.getView().toString());
        }
        addRouteStep(new RouteState(kind, view));
        handler.removeMessages(4145);
        Message msg = handler.obtainMessage();
        msg.what = 4145;
        msg.arg1 = (changed ? 1 : 0);
        handler.sendMessage(msg);
    }

    public RouteNetwork getSearcher() {
        return searcher;
    }

    public RouteContract.RouteMode getRouteType() {
        return routeType;
    }

    public RouteSelectionState getRouteModel() {
        return routeModel;
    }

    /**
     * Strict mode on the selection is turned on only for car routes and off for bus and walk.
     */
    public void setRouteType(RouteContract.RouteMode mode) {
        routeType = mode;

        routeModel.setStrictMode(mode == RouteMode.car);
    }

    /**
     * Returns null when the stack is empty or has been released.
     */
    public RouteState getCurrentPage() {
        return ((routeSteps != null && routeSteps.size() != 0) ? routeSteps.get(routeSteps.size() - 1)
                : null);
    }

    public List<RouteState> getRouteSteps() {
        return routeSteps;
    }

    /**
     * Depends on searcher, which release sets to null.
     */
    public void cancelSearch() {
        searcher.reset();
    }

    /**
     * Clears shown results in whichever of the walk, car and bus list fragments are currently
     * attached.
     */
    private void refreshFragments() {
        FragmentManager fm = getHost().getChildFragmentManager();
        Fragment busFragment = fm.findFragmentByTag(BusListFragment.TAG);
        Fragment walkFragment = fm.findFragmentByTag(RoutePlanningWalkFragment.TAG);
        Fragment carFragment = fm.findFragmentByTag(RoutePlanningCarFragment.TAG);
        if (walkFragment != null) {
            ((RoutePlanningWalkFragment) walkFragment).clearRoute();
        }
        if (carFragment != null) {
            ((RoutePlanningCarFragment) carFragment).clearRoutes();
        }
        if (busFragment != null) {
            ((BusListFragment) busFragment).clearResults();
        }

    }

    /*
     * Steps back through the route pages; returns false when no page is left.
     */
    public boolean onBackPressed() {
        boolean processed = false;
        if (routeSteps != null && routeSteps.size() > 0) {

            // Detail views step back to their list view on the same page kind. addRouteStep then
            // rewrites the top view instead of popping, and the method returns true right away.
            // The bus map view returns to the bus detail view.
            RouteState page = getCurrentPage();
            if (page.getKind() == PageKind.ViewPath) {
                if (page.getView() == PageView.ViewBusMap) {
                    page.setView(PageView.ViewBusDetail);
                    pushPage(page.getKind(), page.getView(), false);
                    return true;
                } else if (page.getView() == PageView.ViewBusDetail) {
                    pushPage(page.getKind(), PageView.ViewBusList, true);
                    return true;
                } else if (page.getView() == PageView.ViewCarDetail) {
                    pushPage(page.getKind(), PageView.ViewCar, true);
                    return true;
                } else if (page.getView() == PageView.ViewWalkDetail) {
                    pushPage(page.getKind(), PageView.ViewWalk, true);
                    return true;
                } else {
                    if (busResults != null) {
                        busResults.clear();
                    }
                    setCurrentRoute(null);
                    refreshFragments();
                    routeManager.release();
                    setRouteDirty(false);
                }
            }

            // A location page that is not on its layout view switches back to the layout view and
            // is not popped.
            if (page.getKind() == PageKind.ViewLocationMain
                    && page.getView() != PageView.ViewLocationLayout) {
                page.setView(PageView.ViewLocationLayout);
                pushPage(page.getKind(), page.getView(), false);
                processed = true;
            } else {
                processed = true;
                // Trace: with [LocationMain/Layout, ViewPath/ViewCar], the pop leaves
                // LocationMain/Layout. Statistics stop for ViewCar and start for Layout, and busy
                // is set so the re-push does not stop Layout again. The result is true. A further
                // back press pops the last page, and false tells the caller nothing is left.
                RouteState last = routeSteps.remove(routeSteps.size() - 1);
                if (routeSteps.size() > 0) {
                    RouteState current_route = getCurrentPage();
                    if (last != null && current_route != null) {
                        DataStatistics.getInstance().stopPage(last.getView().toString());
                        DataStatistics.getInstance().startPage(
                                current_route.getView().toString());
                        setBusy(true);
                    }
                    pushPage(current_route.getKind(), current_route.getView(), false);
                } else {
                    if (last != null) {
                        DataStatistics.getInstance().stopPage(last.getView().toString());
                    }
                    processed = false;
                }
            }
        }
        return processed;
    }

    /**
     * Writes "car" for car mode and "" for every other mode under "RouteWay" in the private
     * "suggest" preferences. apply writes asynchronously.
     */
    public static void saveRouteWay(Context context, RouteContract.RouteMode routeType) {
        SharedPreferences.Editor editor = context.getSharedPreferences("suggest", Context.MODE_PRIVATE).edit();
        if (routeType == RouteMode.car) {
            editor.putString("RouteWay", "car");
        } else {
            editor.putString("RouteWay", "");
        }
        editor.apply();
    }

    public int getPathIndex() {
        return pathIndex;
    }

    /**
     * Draws the given bus path between the two points on the host's map through RouteDrawer.
     */
    public void startBusNavigation(BusPath busPath, LatLonPoint start, LatLonPoint end) {
        routeManager.drawBusRoute(getHost().getActivity(), getMap(), busPath, start, end);
    }

    public void startNavigation(RouteInfo walkPath, NaviLatLng start, NaviLatLng end) {
        routeManager.drawWalkRoute(getHost().getActivity(), getMap(), walkPath, start, end);
    }

    /**
     * Passes the route list, the selected strategy index and the waypoint slots to RouteDrawer for
     * drawing on the host's map.
     */
    public void startMultiNavigation(List<RouteInfo> driveRoutes, int strategy, NaviLatLng start,
                                     NaviLatLng end, List<Place> locations) {
        routeManager.drawDriveRoute(getHost().getActivity(), getMap(), driveRoutes, strategy, start,
                end, locations);
    }

    /**
     * Acts only on the car list view. Choices 0, 1 and 2 map to strategies 0, 4 and 6, the same
     * codes searchAllModes requests. Any other choice leaves strategy 0 and logs nothing.
     */
    public void changeDriveStrategy(int arg2) {
        int mapStrategy = 0;
        RouteState page = getCurrentPage();
        if (page != null && page.getKind() == PageKind.ViewPath
                && page.getView() == PageView.ViewCar) {
            switch (arg2) {
                case 0:
                    mapStrategy = 0;
                    DataStatistics.getInstance().routeChangeDriveStrategy("default");
                    break;
                case 1:
                    mapStrategy = 4;
                    DataStatistics.getInstance().routeChangeDriveStrategy("avoid_congestion");
                    break;
                case 2:
                    mapStrategy = 6;
                    DataStatistics.getInstance().routeChangeDriveStrategy("no_express");
                    break;
            }

            if (getCurrentRoute() != null) {
                getCurrentRoute().setSelectedIndex(mapStrategy);
            }
            // When the drawer already holds a car route result, it switches the selection in place
            // with the choice index; otherwise the route set is redrawn.
            RouteBase routeData = routeManager.getRouteData();
            if (routeData != null && routeData instanceof CarRouteResult) {
                routeManager.applyState(arg2);
            } else {
                showRouteSegment(getCurrentRoute(), mapStrategy, arg2);
            }

        }
    }

    /**
     * The start and end points come from the route chosen by mapStrategy, and the method returns
     * without drawing if that route is missing. An unlisted strategy falls back to the first
     * route. arg2 is passed on as the selected index.
     */
    public void showRouteSegment(RouteSet route_set, int mapStrategy, int arg2) {
        if (route_set != null) {
            NaviLatLng start = null, end = null;
            List<RouteInfo> viewPaths = new ArrayList<RouteInfo>();
            // Strategies 0, 4 and 6 select the first, second and third route of the set
            switch (mapStrategy) {
                case 0:
                    if (route_set.getFirstRoute() != null) {
                        start = route_set.getFirstRoute().getStartPoint();
                        end = route_set.getFirstRoute().getEndPoint();
                    } else {
                        return;
                    }
                    break;
                case 4:
                    if (route_set.getSecondRoute() != null) {
                        start = route_set.getSecondRoute().getStartPoint();
                        end = route_set.getSecondRoute().getEndPoint();
                    } else {
                        return;
                    }
                    break;
                case 6:
                    if (route_set.getThirdRoute() != null) {
                        start = route_set.getThirdRoute().getStartPoint();
                        end = route_set.getThirdRoute().getEndPoint();
                    } else {
                        return;
                    }
                    break;
                default:
                    start = route_set.getFirstRoute().getStartPoint();
                    end = route_set.getFirstRoute().getEndPoint();
                    break;
            }
            // The drawer receives all three routes in first, second, third order, including any
            // that are null.
            viewPaths.add(route_set.getFirstRoute());
            viewPaths.add(route_set.getSecondRoute());
            viewPaths.add(route_set.getThirdRoute());
            if (viewPaths == null || viewPaths.size() == 0) {
                return;
            }
            startMultiNavigation(viewPaths, arg2, start, end, getRouteLocations());
        }
    }

    public void setCurrentRoute(RouteSet route_set) {
        currentRoute = route_set;
    }

    public RouteSet getCurrentRoute() {
        return currentRoute;
    }

    /**
     * Removes every overlay and marker from the AMap, not only the route overlay.
     */
    public void clearMap() {
        if (map != null) {
            map.clear();
        }
    }

    public void clearRouteOverlay() {
        routeManager.release();
    }

    public void showMap() {
        host.refreshBusList();
    }

    /**
     * The fourth route of the current set serves as the cached walking route. When it exists and
     * no list is requested, it is shown and drawn in a posted task. Otherwise a loading dialog
     * appears and searchDriving requests it again.
     */
    public void reloadWalkRoute(boolean showList) {
        if (!showList && getCurrentRoute() != null && getCurrentRoute().getFourthRoute() != null) {
            final RouteInfo routeInfo = getCurrentRoute().getFourthRoute();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (routeInfo != null) {
                        host.showBottomContainer();
                        host.showWalkData(routeInfo);
                        startNavigation(routeInfo, routeInfo.getStartPoint(), routeInfo.getEndPoint());
                    }
                }
            });
        } else {
            host.showLoadingDialog();
            host.hideBottomContainer();
            searchDriving();
        }
    }

    /**
     * With a cached result for the current key and no list requested, the result is shown in a
     * posted task that checks the cache again, since it can change before the task runs. Otherwise
     * a bus search is started behind a loading dialog.
     */
    public void reloadBusRoute(boolean showList) {
        // Bus data list
        if (!showList && getCurrentBusResult() != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getCurrentBusResult() != null) {
                        host.showBusResult(getCurrentBusResult());
                    }
                }
            });
        } else {
            host.showLoadingDialog();
            searchBus();
        }
    }

    /**
     * While the selection is dirty, no request is sent: busIndex becomes 2 and message 4151 is
     * scheduled 30 seconds later. Without a start or an end, 4152 is sent at once.
     */
    public void searchBus() {
        if (routeModel.isDirty()) {
            setBusIndex(2);
            Message msg = handler.obtainMessage();
            msg.what = 4151;
            handler.sendMessageDelayed(msg, 30000);
        } else {

            if (routeModel.getStartPoint() != null && routeModel.getEndPoint() != null) {
                // The city is the start's city, else the end's city, then the same fallback over
                // city codes. For example, a start city of "" and an end city of "B" gives "B". If
                // all four are empty, the destination is reverse-geocoded with codes 4149 and 4150
                // instead.
                String city_code = TextUtils.isEmpty(routeModel.getStartPoint().city) ? routeModel
                        .getEndPoint().city : routeModel.getStartPoint().city;
                if (TextUtils.isEmpty(city_code)) {
                    city_code = TextUtils.isEmpty(routeModel.getStartPoint().cityCode) ? routeModel
                            .getEndPoint().cityCode : routeModel.getStartPoint().cityCode;
                }
                if (TextUtils.isEmpty(city_code)) {
                    searchNearby(getDestination().toLatLng(), 4149,
                            4150);
                } else {
                    // When routeDirty is true, the destination is sent as the start and the start
                    // as the destination.
                    searcher.requestBusRouteByCity(city_code, isRouteDirty() ? routeModel
                                    .getEndPoint().toLatLng() : routeModel.getStartPoint().toLatLng(),
                            isRouteDirty() ? routeModel.getStartPoint().toLatLng() : routeModel
                                    .getEndPoint().toLatLng(), 4103, 4104);
                    // History is written on TaskRunner rather than on the calling thread.
                    TaskRunner.getInstance().post(new Runnable() {

                        @Override
                        public void run() {
                            recordHistory(getOrigin(), getDestination(), false);
                        }

                    });
                }
            } else {
                Message msg = handler.obtainMessage();
                msg.what = 4152;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Sends a walking-route request (requestWalkRoute) between start and end with codes 4099 and
     * 4100. While the selection is dirty it instead sets busIndex to 3 and schedules 4151 after 30
     * seconds.
     */
    public void searchDriving() {
        if (routeModel.isDirty()) {
            setBusIndex(3);
            Message msg = handler.obtainMessage();
            msg.what = 4151;
            handler.sendMessageDelayed(msg, 30000);
        } else {
            if (routeModel.getStartPoint() != null && routeModel.getEndPoint() != null) {
                searcher.requestWalkRoute(routeModel.getStartPoint().toLatLng(), routeModel
                                .getEndPoint().toLatLng(), 0, 4099,
                        4100);
                // History is written on the calling thread here, unlike in searchBus.
                recordHistory(getOrigin(), getDestination(), false);
            } else {
                Message msg = handler.obtainMessage();
                msg.what = 4152;
                handler.sendMessage(msg);
            }
        }

    }

    /**
     * 搜索周边相关设置
     *
     * @param location
     */
    public void searchNearby(LatLng location, int successFlag, int failFlag) {
        // Shows the loading dialog first, then asks RouteNetwork for a reverse geocode tagged with
        // the caller's success and failure codes.
        host.showLoadingDialog();
        searcher.requestRegeocode(location, successFlag, failFlag);
    }

    /**
     * Passing request true, or having no current route, starts a search; request also drops the
     * cached set so every strategy is requested again. Otherwise the cached set is shown only when
     * all three strategy routes are present, and nothing happens if one is missing.
     */
    public void reloadRoute(boolean request) {
        if (request || currentRoute == null) {
            host.hideBottomContainer();
            host.showLoadingDialog();
            if (request) {
                setCurrentRoute(null);
            }
            searchAllModes(request);

        } else {
            if (currentRoute != null && currentRoute.getFirstRoute() != null
                    && currentRoute.getSecondRoute() != null
                    && currentRoute.getThirdRoute() != null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        host.showBottomContainer();
                        host.setRegistry(currentRoute);
                        host.resetRouteViews();
                    }

                });
            }
        }
    }

    public void setRouteDirty(boolean flag) {
        this.routeDirty = flag;
    }

    public boolean isRouteDirty() {
        return routeDirty;
    }

    /**
     * Nothing is saved unless both endpoints exist and have names. The waypoint slots and the
     * overwrite flag go into the saved result.
     */
    private void recordHistory(Place origin, Place destination, boolean overwrite) {
        if (origin == null || destination == null
                || TextUtils.isEmpty(origin.name) || TextUtils.isEmpty(destination.name)) {
            return;
        }
        RouteResult result = RouteResult.buildResult(origin, destination,
                routeModel.getSlots(), overwrite);
        overlayManager.savePathResult(result);
    }

    /**
     * Records which search was deferred while the selection was dirty: 1 for searchAllModes, 2 for
     * searchBus, 3 for searchDriving.
     */
    private int busIndex;

    public int getBusIndex() {
        return busIndex;
    }

    public void setBusIndex(int index) {
        this.busIndex = index;
    }

    /**
     * Confirming opens the system Wi-Fi settings through the WIFI_SETTINGS action; cancelling does
     * nothing.
     */
    private void showWifiSettingsDialog() {
        DialogUtils.showConfirmDialog(
                getHost().getActivity(), R.string.mz_wif_setting_dialog_message,
                new DialogUtils.DialogCallback() {

                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                        getHost().getActivity().startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * While the selection is dirty it sets busIndex to 1 and schedules 4151 after 30 seconds.
     * Otherwise it sends up to three car requests, for strategies 0, 4 and 6, each with its own
     * code pair. Without reset only missing routes are requested. For example, a set whose third
     * route is null leads to one request, for strategy 6.
     */
    public void searchAllModes(boolean reset) {
        if (routeModel.isDirty()) {
            setBusIndex(1);
            Message msg = handler.obtainMessage();
            msg.what = 4151;
            handler.sendMessageDelayed(msg, 30000);
        } else {
            if (routeModel.getStartPoint() != null && routeModel.getEndPoint() != null) {
                // 搜索途经
                List<LatLonPoint> passPoints = new ArrayList<LatLonPoint>();
                // Null slots are skipped, so only filled waypoints are passed to the car searches.
                if (routeModel.getSlots() != null) {
                    for (Place place : routeModel.getSlots()) {
                        if (place != null) {
                            passPoints.add(new LatLonPoint(place.toLatLng().latitude, place
                                    .toLatLng().longitude));
                        }
                    }
                }

                // 发起 请求路线规划
                if (reset || currentRoute == null || currentRoute.getFirstRoute() == null) {
                    searcher.requestCarRoute(routeModel.getStartPoint().toLatLng(), routeModel
                                    .getEndPoint().toLatLng(), 0,
                            passPoints, 4113, 4114);
                }

                if (reset || currentRoute == null || currentRoute.getSecondRoute() == null) {
                    searcher.requestCarRoute(routeModel.getStartPoint().toLatLng(), routeModel
                                    .getEndPoint().toLatLng(),
                            4, passPoints,
                            4137, 4144);
                }

                if (reset || currentRoute == null || currentRoute.getThirdRoute() == null) {
                    searcher.requestCarRoute(routeModel.getStartPoint().toLatLng(), routeModel
                                    .getEndPoint().toLatLng(), 6,
                            passPoints, 4115, 4116);
                }
                // History is recorded with overwrite true even when no request was sent because
                // all three routes were cached.
                recordHistory(getOrigin(), getDestination(), true);
                DataStatistics.getInstance().routeWayPointSearch(
                        routeModel.countSlots());
            } else {
                Message msg = handler.obtainMessage();
                msg.what = 4152;
                handler.sendMessage(msg);
            }
        }

    }

    // 路线规划起点和终点
    public void checkRouteInputs() {

        // Both endpoints need a non-empty name; otherwise the host's route views are reset and
        // nothing is searched.
        if (getOrigin() != null && !TextUtils.isEmpty(getOrigin().name)) {

            if (getDestination() != null && !TextUtils.isEmpty(getDestination().name)) {
                if (getOrigin().equals(getDestination())) {
                    DialogUtils.showMessageDialog(
                            getHost().getActivity(),
                            R.string.start_same_to_terminal);
                    host.resetRouteViews();
                } else {
                    // Gets the slots updated and checked for duplicates, passing whether the mode
                    // is car. A true result shows the same-waypoint dialog and stops.
                    boolean cleared = getRouteModel()
                            .updateLocationsAndCheckDuplicates(getRouteType() == RouteMode.car);
                    if (cleared) {
                        DialogUtils.showMessageDialog(
                                getHost().getActivity(), R.string.same_waypoint);
                    } else if (getOrigin().type == Place.PlaceType.current
                            && getDestination().type == Place.PlaceType.current) {
                        DialogUtils.showMessageDialog(getHost().getActivity(),
                                R.string.start_terminal_are_current);
                        host.resetRouteViews();
                    } else {
                        //判断起点终点是否有当前位置
                        if (getOrigin().isCurrent()) {
                            if (GlobalLocation.lastLocation == null || !GlobalLocation.isLocationUsable(GlobalLocation.lastLocation)) {
                                showWifiSettingsDialog();
                                return;
                            }
                            Place location = Place.fromLocation(
                                    GlobalLocation.lastLocation, true);
                            location.name = ResourceUtils.getString2(R.string.map_my_position);
                            setOrigin(location);
                        } else if (getDestination().isCurrent()) {
                            if (GlobalLocation.lastLocation == null || !GlobalLocation.isLocationUsable(GlobalLocation.lastLocation)) {
                                showWifiSettingsDialog();
                                return;
                            }
                            Place location = Place.fromLocation(
                                    GlobalLocation.lastLocation, true);
                            location.name = ResourceUtils.getString2(R.string.map_my_position);
                            setDestination(location);
                        } else if (routeModel.getSlots().get(0) != null
                                && routeModel.getSlots().get(0).isCurrent()) {
                            if (GlobalLocation.lastLocation == null || !GlobalLocation.isLocationUsable(GlobalLocation.lastLocation)) {
                                showWifiSettingsDialog();
                                return;
                            }
                        } else if (routeModel.getSlots().get(1) != null
                                && routeModel.getSlots().get(1).isCurrent()) {
                            if (GlobalLocation.lastLocation == null || !GlobalLocation.isLocationUsable(GlobalLocation.lastLocation)) {
                                showWifiSettingsDialog();
                                return;
                            }
                        } else if (routeModel.getSlots().get(2) != null
                                && routeModel.getSlots().get(2).isCurrent()) {
                            if (GlobalLocation.lastLocation == null || !GlobalLocation.isLocationUsable(GlobalLocation.lastLocation)) {
                                showWifiSettingsDialog();
                                return;
                            }
                        }
                        // A bus search with no city or city code on either endpoint first
                        // reverse-geocodes the destination with codes 4147 and 4148, and no page
                        // is pushed.
                        if (getRouteType() == RouteMode.bus && TextUtils.isEmpty(getOrigin().city)
                                && TextUtils.isEmpty(getOrigin().cityCode)
                                && TextUtils.isEmpty(getDestination().city)
                                && TextUtils.isEmpty(getDestination().cityCode)) {
                            searchNearby(getDestination().toLatLng(), 4147,
                                    4148);
                        } else if (getOrigin() != null && getDestination() != null) {
                            // Picks the path list view for the mode, with walk as the fallback.
                            // The waypoint count is logged only for car.
                            RouteMode mode = getRouteType();
                            PageView route_view;
                            switch (mode) {
                                case car:
                                    route_view = PageView.ViewCar;
                                    DataStatistics.getInstance().routeSelectMode(
                                            "car");
                                    DataStatistics.getInstance().routeWayPointSearch(
                                            routeModel.countSlots());
                                    break;
                                case bus:
                                    route_view = PageView.ViewBusList;
                                    DataStatistics.getInstance().routeSelectMode(
                                            "bus");
                                    break;
                                case walk:
                                    route_view = PageView.ViewWalk;
                                    DataStatistics.getInstance().routeSelectMode(
                                            "walk");
                                    break;
                                default:
                                    route_view = PageView.ViewWalk;
                                    DataStatistics.getInstance().routeSelectMode(
                                            "walk");
                                    break;
                            }
                            Logger.debug("IMapController", "searchPathByStartEndPoint");
                            // Pushing the path page with changed false is the last step of a
                            // successful check.
                            pushPage(PageKind.ViewPath, route_view, false);
                        }

                    }
                }
            } else {
                host.resetRouteViews();
            }
        } else {
            host.resetRouteViews();
        }
    }

}
