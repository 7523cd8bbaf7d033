/*
 * Runs the route-planning screen on top of the shared map fragment. It builds the argument bundles
 * that open the map in its different modes, owns a RoutePresenter, and swaps child fragments
 * (route input, bus list and detail, car and walk detail, empty result) between three frame
 * containers. The presenter, created with this fragment, holds the current page, the route model,
 * the chosen places and the search results. This class reads that state to decide which fragment
 * and which containers to show. User actions arrive as onError codes, onResult request codes and
 * point-search results in prepareWorker, and pickMode records which slot the next search result
 * fills. Map gestures are ignored in ROUTE mode, and page-timing statistics are started and
 * stopped as pages change.
 */
package com.meizu.net.routelibrary.callback;

import activity.NaviCustomActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.meizu.common.dialog.LoadingDialog;
import com.meizu.net.map.R;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.fragment.KeywordSearchFragment;
import com.meizu.net.map.fragment.MapFragment;
import com.meizu.net.map.models.RouteResult;
import com.meizu.net.map.callback.UiCallbacks;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.MapConstants;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.routelibrary.model.Place;
import com.meizu.net.routelibrary.route.BusDetailFragment;
import com.meizu.net.routelibrary.route.BusListFragment;
import com.meizu.net.routelibrary.route.BusRouteResult2;
import com.meizu.net.routelibrary.route.BusTitleFragment;
import com.meizu.net.routelibrary.route.NoDataFragment;
import com.meizu.net.routelibrary.route.RouteFragment;
import com.meizu.net.routelibrary.route.RoutePlanningCarFragment;
import com.meizu.net.routelibrary.route.RoutePlanningWalkFragment;
import com.meizu.net.routelibrary.route.RouteSegmentInfo;
import com.meizu.net.routelibrary.route.RoutSummaryView;
import com.meizu.net.routelibrary.route.model.RouteInfo;
import com.meizu.net.routelibrary.route.model.RouteSet;
import com.meizu.net.routelibrary.route.model.RouteState;
import com.meizu.net.routelibrary.widget.MapSearchView;
import com.meizu.net.routelibrary.widget.MapTitleView;

import subway.SubwayRouter;

import flyme.support.v7.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * The overridden callbacks onError, onResult, onRouteSelected and onFilterChanged are the entry
 * points for actions coming from the child views. Each of them turns a numeric code or a result
 * into presenter calls and then into fragment changes.
 */
public class RouteMainFragment extends MapFragment implements NaviCallback,
        BusListFragment.RouteRecommendListener {
    public static final String TAG = RouteMainFragment.class.getSimpleName();
    /**
     * Lists the six tags that hideOtherFragments may hide inside the main container.
     * BusTitleFragment.TAG is not in the list, so the bus title bar in the top container is shown
     * or hidden only through that container's visibility.
     */
    public static String[] FRAGMENT_TAGS = new String[]{BusDetailFragment.TAG,
            NoDataFragment.TAG, BusListFragment.TAG, RouteFragment.TAG,
            RoutePlanningCarFragment.TAG, RoutePlanningWalkFragment.TAG};

    /**
     * Created in createContentView and set to null in onDestroy. Most methods dereference it
     * without a null check, so they must only run between those two points.
     */
    private RoutePresenter routeController;
    /**
     * The top container receives BusTitleFragment, and the main container receives every fragment
     * named in FRAGMENT_TAGS. The bottom container is only shown or hidden here. The show and hide
     * helpers below switch all three.
     */
    private FrameLayout topContainer;
    private FrameLayout bottomContainer;
    private FrameLayout mainContainer;

    private RoutSummaryView routeSummaryView;
    private MapTitleView titleView;
    private MapSearchView searchView;
    private LoadingDialog loadingDialog;

    /**
     * Index into the current bus result's path list. onRouteSelected writes it, and showBusDetail
     * and showBusMap read it, both guarding with a size check before use.
     */
    private int selectedPathIndex;
    /**
     * Cached empty-result fragment, so that showResultFragment adds it once and on later calls
     * only updates its message and shows it again.
     */
    private NoDataFragment resultFragment;
    /**
     * When set, a back press first cancels the running search and hides the loading dialog (see
     * resetMapCenter).
     */
    private boolean pendingReset;
    /**
     * Built in onCreateView from the screen width and path padding, released in onDestroy. Its
     * loadTime and loadDistance are called after car, walk and bus views are set up.
     */
    private RouteSegmentInfo layoutHelper;

    /**
     * The last bundle passed to applyBundle. prepareWorker hands it back to the presenter's
     * restoreRoute when returning from a point search.
     */
    private Bundle routeArguments;
    /**
     * Slot that the next search result fills: 1 start, 2 end, 3 common address, and 4, 5 and 6
     * waypoint slots 0, 1 and 2. It is set by onError and onResult and read by handleSearchResult
     * and applyPickMode.
     */
    private int pickMode = 0;

    /**
     * A null bundle leaves the fragment without arguments, rather than with an empty Bundle.
     */
    public static RouteMainFragment newInstance(Bundle bundle) {
        RouteMainFragment fragment = new RouteMainFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Public entry for a route bundle, always passing animateOut as true. For example, a walk from
     * the current place to a shop gives type 4, both coordinate pairs, both city names, the route
     * type and the optional names.
     */
    public static Bundle buildRouteArgs(Context appCtx, double startLat, double startLng, String startCity,
                                        double endLat, double endLng, String endCity, int routeType, String startName, String startAddress,
                                        String name, String address, boolean startNull) {
        return buildRouteArgsWithFlag(appCtx, startLat, startLng, startCity, endLat, endLng, endCity, routeType, true, startName, startAddress, name, address, startNull);
    }

    /**
     * Start coordinates go under "lat"/"lnt" and the destination under "dest_lat"/"dest_lnt". The
     * start city uses "city_start" while the end city uses plain "city", so the readers of this
     * bundle must use the same keys.
     */
    private static Bundle buildRouteArgsWithFlag(Context appCtx, double startLat, double startLng, String startCity, double endLat, double endLng, String endCity, int routeType, boolean animateOut, String startName, String startAddress, String name, String address, boolean startNull) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 4);
        bundle.putDouble("lat", startLat);
        bundle.putDouble("lnt", startLng);
        bundle.putString("city_start", startCity);

        bundle.putDouble("dest_lat", endLat);
        bundle.putDouble("dest_lnt", endLng);

        bundle.putString("city", endCity);
        bundle.putInt("route_type", routeType);
        bundle.putBoolean(RoutePresenter.START_NULL_KEY, startNull);
        bundle.putBoolean("animate_out", animateOut);
        // The four optional strings are written only when non-empty, so a reader finds the key
        // absent rather than holding an empty string.
        if (!TextUtils.isEmpty(startName)) {
            bundle.putString(RoutePresenter.START_NAME_KEY, startName);
        }
        if (!TextUtils.isEmpty(startAddress)) {
            bundle.putString(RoutePresenter.START_ADDRESS_KEY, startAddress);
        }
        if (!TextUtils.isEmpty(name)) {
            bundle.putString("name", name);
        }
        if (!TextUtils.isEmpty(address)) {
            bundle.putString("addr", address);
        }
        return bundle;
    }

    /**
     * POI bundles always set animateOut to true through this public entry and carry only the
     * destination, name and id.
     */
    public static Bundle buildPoiArgs(Context appCtx, double lat, double lng, String name, String poiId) {
        return buildPoiArgsWithAnimate(appCtx, lat, lng, name, poiId, true);
    }

    private static Bundle buildPoiArgsWithAnimate(Context appCtx, double lat, double lng, String name, String poiId, boolean animateOut) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 6);
        bundle.putDouble("dest_lat", lat);
        bundle.putDouble("dest_lnt", lng);
        bundle.putString("name", name);
        bundle.putString("poiId", poiId);
        bundle.putBoolean("animate_out", animateOut);
        return bundle;
    }

    /**
     * Same as the auth variant with the "frag_search_result_is_authentication" flag forced to
     * false.
     */
    public static Bundle buildPoiDetailArgs(Context appCtx, double lat, double lng, String title, String addr, String city, String id, boolean animateOut) {
        return buildPoiDetailArgsWithAuth(appCtx, lat, lng, title, addr, city, id, animateOut, false);
    }

    public static Bundle buildPoiDetailArgsWithAuth(Context appCtx, double lat, double lng, String title, String addr, String city, String id, boolean animateOut, boolean bisPass) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 5);

        bundle.putDouble("dest_lat", lat);
        bundle.putDouble("dest_lnt", lng);

        bundle.putString("name", title);
        bundle.putString("city", city);
        bundle.putString("addr", addr);
        bundle.putString("poiId", id);
        bundle.putBoolean("animate_out", animateOut);
        bundle.putBoolean("frag_search_result_is_authentication", bisPass);

        return bundle;
    }

    /**
     * Minimal bundle with type 2 and the animation flag only, with no coordinates.
     */
    public static Bundle buildHomeArgs(Context appCtx, boolean animateOut) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putBoolean("animate_out", animateOut);

        return bundle;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View createContentView(LayoutInflater inflater,
                                  ViewGroup container,
                                  Bundle savedInstanceState) {
        // The toolbar is set up before the presenter is created, so titleView and searchView exist
        // before any state change or presenter call can reach them.
        View root = super.createContentView(inflater, container, savedInstanceState);
        Toolbar toolbar = (Toolbar) root.findViewById(R.id.map_tool_bar);
        setupToolbar(toolbar);
        routeController = new RoutePresenter(this);
        topContainer = (FrameLayout) root.findViewById(R.id.map_top_container);
        bottomContainer = (FrameLayout) root.findViewById(R.id.map_route_bottom_container);
        mainContainer = (FrameLayout) root.findViewById(R.id.main_view_container);
        routeSummaryView = (RoutSummaryView) root.findViewById(R.id.route_path_summary);
        // The summary view receives both this fragment as click listener and the presenter, so its
        // taps can reach either one.
        routeSummaryView.setClickListener(this);
        routeSummaryView.setController(routeController);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Returns null before onCreateView has run and after onDestroy has released the helper.
     */
    public RouteSegmentInfo showMapListTips() {
        return layoutHelper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The helper is built before delegating to super, using the default display width and the
        // path padding dimension in pixels.
        WindowManager wm = getActivity().getWindowManager();
        int screenWidth = wm.getDefaultDisplay().getWidth();
        float pathActieveWidth = this.getResources().getDimension(R.dimen.map_path_padding);
        layoutHelper = new RouteSegmentInfo(this, screenWidth, pathActieveWidth);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Synchronized so that two calls cannot both see resultFragment as null and add two
     * empty-result fragments. The main container is shown and the top bar and loading dialog are
     * hidden first.
     */
    public synchronized void showResultFragment(String msg) {
        showMainContainer();
        hideTopContainer();
        hideLoading();
        FragmentTransaction fragmentManager = getChildFragmentManager().beginTransaction();

        // On the first call the fragment is created with the message. Later calls reuse it through
        // showNoData and show it again in the same transaction.
        if (resultFragment == null) {
            resultFragment = NoDataFragment.newInstance(msg);
            fragmentManager.add(R.id.main_view_container, resultFragment, NoDataFragment.TAG);
        } else {
            resultFragment.showNoData(msg);
            fragmentManager.show(resultFragment);
        }

        hideOtherFragments(fragmentManager, NoDataFragment.TAG);
        // commitAllowingStateLoss lets the change go through even after onSaveInstanceState,
        // instead of throwing IllegalStateException, at the cost of the change not being restored
        // with the saved state.
        fragmentManager.commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing resumes only when the page is visible, in ROUTE mode, and the current page
        // has a view, which is the same condition onPause uses to stop it.
        routeController.onPageHidden();
        if (pageVisible && mapMode == MapConstants.MapMode.ROUTE && routeController.getCurrentPage() != null
                && routeController.getCurrentPage().getView() != null) {
            DataStatistics.getInstance().startPage(routeController.getCurrentPage().getView().toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume so that every startPage from a resume is matched by a stopPage under
        // the same condition.
        if (pageVisible
                && mapMode == MapConstants.MapMode.ROUTE
                && routeController.getCurrentPage() != null
                && routeController.getCurrentPage().getView() != null) {
            DataStatistics.getInstance().stopPage(routeController.getCurrentPage().getView().toString());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter gets the first chance at the result. Only when it returns false does the
        // base map fragment handle it.
        if (routeController.dispatchActivityResult(requestCode, resultCode, data)) {

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper and the loading dialog are cleared first, then the shared RouteManager, then
        // the presenter. The presenter is nulled so that later null-checked paths such as
        // handleBackStack return early.
        if (layoutHelper != null) {
            layoutHelper.release();
            layoutHelper = null;
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        hideLoading();
        RouteManager.getInstance().release();
        if (routeController != null) {
            routeController.release();
            routeController = null;
        }
    }

    @Override
    public void onStateChanged(MapConstants.MapMode state) {
        // Entering ROUTE calls super first and then shows the title, search view and main
        // container. Leaving hides all route views first and then lets super switch mode.
        if (state == MapConstants.MapMode.ROUTE) {
            super.onStateChanged(state);
            titleView.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.VISIBLE);
            showMainContainer();
        } else {
            hideBottomContainer();
            hideMainContainer();
            hideTopContainer();
            titleView.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
            super.onStateChanged(state);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // In ROUTE mode it returns false without passing the marker to super, so the map SDK's own
        // default marker behavior applies.
        if (mapMode == MapConstants.MapMode.ROUTE) return false;
        return super.onMarkerClick(marker);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Map taps, POI taps and long presses are dropped in ROUTE mode so that they do not start
        // the base fragment's place selection over a route.
        if (mapMode != MapConstants.MapMode.ROUTE) {
            super.onMapClick(latLng);
        }
    }

    @Override
    public void onPOIClick(Poi poi) {
        if (mapMode != MapConstants.MapMode.ROUTE) {
            super.onPOIClick(poi);
        }
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        if (mapMode != MapConstants.MapMode.ROUTE) {
            super.onMapLongClick(latLng);
        }
    }

    private void setupToolbar(Toolbar toolbar) {
        // The null check makes the title and search views get added only once per fragment
        // instance, even if the content view is created again.
        if (titleView == null) {
            toolbar.setNavigationIcon(R.drawable.mz_titlebar_ic_back_light);
            titleView = new MapTitleView(this, toolbar);
            Toolbar.LayoutParams parastps = new Toolbar.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            parastps.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            toolbar.addView(titleView, parastps);

            searchView = new MapSearchView(this);
            Toolbar.LayoutParams params = new Toolbar.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            toolbar.addView(searchView, params);

            // Zero insets let the centered title and the right-aligned search view use the
            // toolbar's full width.
            toolbar.setContentInsetsRelative(0, 0);
        }
    }

    private void refreshCurrentView() {
        // Called at the start of every back press. On the location page it collapses the input
        // panel and clears slots. On a path page it clears pending waypoint flags and redraws the
        // input fragment from the model.
        RouteState kind = routeController.getCurrentPage();
        if (kind != null) {
            if (kind.getKind() == RouteState.PageKind.ViewLocationMain) {
                Fragment routeView = getChildFragmentManager().findFragmentByTag(RouteFragment.TAG);
                if (routeView != null) {
                    ((RouteFragment) routeView).collapseLocation();
                    routeController.getRouteModel().clearSlots();
                }
            } else if (kind.getKind() == RouteState.PageKind.ViewPath) {
                Fragment bus = getChildFragmentManager().findFragmentByTag(RouteFragment.TAG);
                if (bus != null) {
                    routeController.getRouteModel().clearPending();
                    ((RouteFragment) bus).setRouteResult(routeController.getRouteModel());
                }
            }
        }
    }

    private boolean handleBackStack() {
        // Returns true only when a back press is consumed by collapsing an expanded bus detail
        // list. In every other case the caller's back chain continues.
        if (routeController == null) return false;
        RouteState kind = routeController.getCurrentPage();

        if (kind == null) return false;
        if (kind.getKind() == RouteState.PageKind.ViewPath) {
            BusDetailFragment path = (BusDetailFragment) getChildFragmentManager().findFragmentByTag(BusDetailFragment.TAG);
            // The bus detail fragment must exist, be visible and be expanded. Toggling collapses
            // it, and the title bar is told the new expanded state so that both views agree.
            if (path != null && path.isVisible() && path.isExpanded()) {
                path.toggle();
                Fragment fragment = getChildFragmentManager().findFragmentByTag(BusTitleFragment.TAG);
                if (fragment != null) {
                    ((BusTitleFragment) fragment).setMapMode(path.isExpanded());
                    DataStatistics.getInstance().stopPage(RouteState.PageView.ViewBusMap.toString());
                    DataStatistics.getInstance().startPage(RouteState.PageView.ViewBusDetail.toString());
                }
                return true;
            }
        }
        return false;
    }

    public boolean resetMapCenter() {
        // Always returns false, so restoreTargetFragment continues to handleBackStack even after
        // cancelling a pending search.
        if (pendingReset) {
            routeController.cancelSearch();
            hideLoading();
        }
        return false;
    }

    @Override
    public boolean onBackPressed2() {
        // Outside ROUTE mode, or when the route chain does not consume the press, the base
        // fragment's back handling runs.
        if (mapMode == MapConstants.MapMode.ROUTE) {
            if (restoreTargetFragment()) return true;
        }
        return super.onBackPressed2();
    }

    public boolean restoreTargetFragment() {
        boolean result = true;
        // Clears the model's dirty flag before anything else, so an onLocated arriving afterwards
        // will not re-run a search from the current location.
        routeController.getRouteModel().setDirty(false);

        refreshCurrentView();

        // The chain stops at the first handler that consumes the press, in the order map reset,
        // bus detail collapse, presenter page pop. If none does, the top tools are reset and false
        // tells the caller the press is unused. applyPoiSelection also calls this as a
        // programmatic back.
        if (!resetMapCenter() && !handleBackStack() && !routeController.onBackPressed()) {
            collapseBottomPanel();
            result = false;
        }
        return result;
    }

    public void collapseBottomPanel() {
        // Resets the top tools translation to 0, undoing the offset applied by adjustMapHeight.
        setTopToolsTranslationY(0.0F);
    }

    public void showViewByType(RouteState kind, boolean firstStart) {
        Logger.log(TAG, "showViewByType," + kind.getKind() + "-" + kind.getView());

        RouteState.PageKind kind1 = kind.getKind();
        // The presenter's busy flag suppresses one page-timing start: applyPickMode and onError
        // code 6 set it, the next shown page clears it without calling startPage, and
        // onHiddenChanged skips stopPage while it is set.
        if (kind != null) {
            if (!routeController.isBusy()) {
                DataStatistics.getInstance().startPage(kind.getView().toString());
            } else {
                routeController.setBusy(false);
            }
        }
        // ViewPath pages go through showSubView and ViewLocationMain pages through postTask. Other
        // kinds only log.
        switch (kind1) {
            case ViewPath:
                collapseBottomPanel();
                showSubView(kind.getView(), firstStart);
                break;
            case ViewLocationMain:
                postTask(kind.getView());
                break;
        }
    }

    public void showTopContainer() {
        // Each show or hide helper changes visibility only when it differs, and skips when the
        // container is not yet bound.
        if (topContainer != null && topContainer.getVisibility() != View.VISIBLE) {
            topContainer.setVisibility(View.VISIBLE);
        }
    }

    public void hideTopContainer() {
        if (topContainer != null && topContainer.getVisibility() != View.GONE) {
            topContainer.setVisibility(View.GONE);
        }
    }

    public void showBottomContainer() {
        if (bottomContainer != null && bottomContainer.getVisibility() != View.VISIBLE) {
            bottomContainer.setVisibility(View.VISIBLE);
        }
    }

    public void hideBottomContainer() {
        if (bottomContainer != null && bottomContainer.getVisibility() != View.GONE) {
            bottomContainer.setVisibility(View.GONE);
        }
    }

    public void showWalkData(RouteInfo routeInfo) {
        // A null route leaves both the summary and the loading dialog as they are.
        if (routeInfo != null) {
            routeSummaryView.setWalkData(routeInfo);
            hideLoading();
        }
    }

    public void setRegistry(RouteSet routeSet) {
        if (routeSet != null) {
            // Fills the summary with the driving plans and then selects drive strategy 0 through
            // setMapType2.
            routeSummaryView.setDriverData(routeSet);
            setMapType2(0, true);
        }
    }

    public void showBusResult(BusRouteResult result) {
        // Needs both ends set as well as a result. If either is missing, nothing is drawn and the
        // loading dialog stays up.
        if (result != null && routeController.getDestination() != null
                && routeController.getOrigin() != null) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(BusListFragment.TAG);
            if (fragment instanceof BusListFragment) {
                // While the presenter's route-dirty flag is set, the list header shows the
                // destination as the start and the origin as the end. onError code 6 flips that
                // flag to reverse the bus trip.
                if (routeController.isRouteDirty()) {
                    ((BusListFragment) fragment).showBusPaths(result.getPaths(), routeController
                            .getDestination().name, routeController.getOrigin().name);
                } else {
                    ((BusListFragment) fragment).showBusPaths(result.getPaths(), routeController
                            .getOrigin().name, routeController.getDestination().name);
                }
            }
            hideLoading();
        }
    }

    public void refreshBusList() {
        // Only pushes the presenter into the bus list so that it refreshes its price entries.
        // Nothing happens when the list fragment is absent.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(BusListFragment.TAG);
        if (fragment instanceof BusListFragment) {
            ((BusListFragment) fragment).updateDidiPrice(routeController);
        }
    }

    public int getBottomAvailableHeight() {
        // A height of 0 means the root view has not been laid out yet and is returned unchanged.
        // For example, 1920 px with a 300 px bottom view and a 150 px title gives 1470.
        int h = rootView.getHeight();
        if (h != 0) {
            h -= (int) getResources().getDimension(R.dimen.bottom_adapter_view_height);
            h -= (int) getResources().getDimension(R.dimen.application_title_height);
        }
        return h;
    }

    public int getMapContentHeight() {
        // Same zero rule as above. For example, 1920 px minus a 400 px route top area and a 150 px
        // title gives 1370.
        int h = rootView.getHeight();
        if (h != 0) {
            int bottomHeight = (int) getResources().getDimension(R.dimen.application_title_height);
            h -= MapUtils.getRouteTopHeight();
            h -= bottomHeight;
        }
        return h;
    }

    public void showMainContainer() {
        // No null check, so these two calls rely on createContentView having bound mainContainer.
        mainContainer.setVisibility(View.VISIBLE);
    }

    public void hideMainContainer() {
        mainContainer.setVisibility(View.GONE);
    }

    private void showSubView(RouteState.PageView type, boolean needAnimateIn) {
        // Every sub view starts from the plain title with the search button hidden. Only
        // showSearchFragment turns that button back on.
        titleView.resetTitle();
        searchView.setSearchButtonLayoutVisibility(false);
        // Map-only views (ViewWalk, ViewCar, ViewBusMap) hide the main container. Detail and list
        // views show it and hide the bottom summary. Only the bus views show the top container,
        // which holds the bus title bar.
        switch (type) {
            case ViewWalk:
                Logger.log(TAG, "ViewWalk");
                hideMainContainer();
                hideTopContainer();
                // The needAnimateIn flag decides whether an existing walk plan is reused or a new
                // walk route is requested.
                setNoNetworkTipVisible(needAnimateIn);
                break;
            case ViewWalkDetail:
                Logger.log(TAG, "ViewWalkDetail");
                showMainContainer();
                hideTopContainer();
                hideBottomContainer();
                showWalkDetail();
                DataStatistics.getInstance().routeCheckWalkDetail();
                break;
            case ViewCar:
                Logger.log(TAG, "ViewCar");
                hideMainContainer();
                hideTopContainer();
                // For the car map the same flag decides whether cached driving plans are reused or
                // the route is reloaded.
                setZoomLayoutVisible(needAnimateIn);
                break;
            case ViewCarDetail:
                Logger.log(TAG, "ViewCarDetail");
                showMainContainer();
                hideTopContainer();
                hideBottomContainer();
                showCarDetail();
                DataStatistics.getInstance().routeCheckDriveDetail();
                break;
            case ViewBusList:
                Logger.log(TAG, "ViewBusList");
                showMainContainer();
                hideTopContainer();
                hideBottomContainer();
                showBusList(needAnimateIn);
                break;
            case ViewBusDetail:
                Logger.log(TAG, "ViewBusDetail");
                showMainContainer();
                showTopContainer();
                hideBottomContainer();
                showBusDetail();
                DataStatistics.getInstance().routeCheckBusDetail();
                break;
            case ViewBusMap:
                Logger.log("msg", "ViewBusMap");
                showTopContainer();
                hideMainContainer();
                hideBottomContainer();
                showBusMap();
                break;
        }
    }

    private void postTask(RouteState.PageView type) {
        // Only ViewLocationLayout is handled, by showing the route input fragment. Other
        // location-page views leave the containers unchanged.
        switch (type) {
            case ViewLocationLayout:
                showMainContainer();
                hideTopContainer();
                hideBottomContainer();
                showSearchFragment();
                break;
        }
    }

    private void setZoomLayoutVisible(boolean needAnimateIn) {
        // Passing "" as the exclusion hides all six tagged fragments, leaving only the map and
        // summary.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        hideOtherFragments(ft, "");
        ft.commitAllowingStateLoss();

        // With animation, a complete cached route is shown at once, and an incomplete one shows
        // loading and runs a new all-mode search (argument false). Without a cached route, or
        // without animation, reloadRoute receives the negated flag, so for example
        // needAnimateIn=false passes true.
        if (needAnimateIn) {
            if (routeController.getCurrentRoute() != null) {
                if (!routeController.getCurrentRoute().isComplete()) {
                    hideBottomContainer();
                    showLoadingDialog();
                    routeController.searchAllModes(!needAnimateIn);
                } else {
                    showBottomContainer();
                    setRegistry(routeController.getCurrentRoute());
                }
            } else {
                routeController.reloadRoute(!needAnimateIn);
            }

        } else {
            routeController.reloadRoute(!needAnimateIn);
        }
        // Called after the route work is requested, even when results will only arrive later.
        layoutHelper.loadTime();
    }

    private void setNoNetworkTipVisible(boolean needAnimateIn) {
        // The walk plan is read from the route's fourth slot. The presenter is asked to reload
        // walking only when there is no such plan or no animation is wanted.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        hideOtherFragments(ft, "");
        ft.commitAllowingStateLoss();

        if (needAnimateIn && routeController.getCurrentRoute() != null
                && routeController.getCurrentRoute().getFourthRoute() != null) {
            RouteInfo route = routeController.getCurrentRoute().getFourthRoute();
            // If the summary is already on screen, a second arrival starts navigation for that
            // walk. Otherwise the summary is only revealed. In both cases its data is refreshed.
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                routeController.startNavigation(route, route.getStartPoint(), route.getEndPoint());
            } else {
                showBottomContainer();
            }
            showWalkData(route);
        } else {
            routeController.reloadWalkRoute(!needAnimateIn);

        }
        layoutHelper.loadTime();
    }

    private void adjustMapHeight() {
        // Makes the top container exactly the route top height and shifts the top tools down by
        // the same amount. The cast assumes the container sits in a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topContainer.getLayoutParams();
        lp.height = MapUtils.getRouteTopHeight();
        topContainer.setLayoutParams(lp);
        float y = MapUtils.getRouteTopHeight();
        setTopToolsTranslationY(y);
    }

    private void showCarDetail() {
        if (titleView != null) {
            titleView.showSubTitle(ResourceUtils
                    .getString2(R.string.map_title_path_detail));
        }
        if (routeController.getCurrentRoute() != null) {
            RouteInfo route = null;
            // Maps the selected index to a stored plan: 0 to the first, 4 to the second and 6 to
            // the third. Any other index leaves route null, and no detail is shown.
            // launchNaviRoute passes the same index as the navigation strategy.
            switch (routeController.getCurrentRoute().getSelectedIndex()) {
                case 0:
                    route = routeController.getCurrentRoute().getFirstRoute();
                    break;
                case 4:
                    route = routeController.getCurrentRoute().getSecondRoute();
                    break;
                case 6:
                    route = routeController.getCurrentRoute().getThirdRoute();
                    break;
            }
            if (route != null) {
                FragmentManager fragmentManger = getChildFragmentManager();
                FragmentTransaction ft = fragmentManger.beginTransaction();
                String tag = RoutePlanningCarFragment.TAG;
                Fragment carFrag = fragmentManger.findFragmentByTag(tag);
                // A fragment found by tag is reused and updated, so each detail fragment exists at
                // most once in the main container.
                if (carFrag == null) {
                    carFrag = RoutePlanningCarFragment.newInstance(route, routeController.getOrigin().name, routeController.getDestination().name);
                    ft.add(R.id.main_view_container, carFrag, tag);
                } else {
                    ft.show(carFrag);
                    ((RoutePlanningCarFragment) carFrag).setRouteInfo(route, routeController.getOrigin().name, routeController.getDestination().name);
                }

                hideOtherFragments(ft, tag);
                ft.commitAllowingStateLoss();
            }
        }
    }

    private void showWalkDetail() {
        if (titleView != null) {
            titleView.showSubTitle(ResourceUtils
                    .getString2(R.string.map_title_path_detail));
        }
        // Reads the fourth route slot as the walk plan. getCurrentRoute is dereferenced without a
        // check, so this view must only open after a route exists.
        if (routeController.getCurrentRoute().getFourthRoute() != null) {
            FragmentManager f = getChildFragmentManager();
            FragmentTransaction ft = f.beginTransaction();
            String tag = RoutePlanningWalkFragment.TAG;
            Fragment carFrag = f.findFragmentByTag(tag);
            if (carFrag == null) {
                carFrag = RoutePlanningWalkFragment.newInstance(routeController.getCurrentRoute().getFourthRoute(), routeController.getOrigin().name, routeController.getDestination().name);
                ft.add(R.id.main_view_container, carFrag, tag);
            } else {
                ft.show(carFrag);
                ((RoutePlanningWalkFragment) carFrag).setRouteInfo(routeController.getCurrentRoute().getFourthRoute(), routeController.getOrigin().name, routeController.getDestination().name);
            }

            hideOtherFragments(ft, tag);
            ft.commitAllowingStateLoss();
        }
    }

    private void hideOtherFragments(FragmentTransaction fragmentTransaction,
                                    String exclude) {
        // Empty tags are skipped, and the excluded tag is left visible. For example, exclude =
        // RouteFragment.TAG hides the bus detail, no-data, bus list, car and walk fragments that
        // exist.
        for (String tag : FRAGMENT_TAGS) {
            if (!TextUtils.isEmpty(tag)) {
                if (!TextUtils.equals(exclude, tag)) {
                    Fragment searchFragment = getChildFragmentManager().findFragmentByTag(tag);
                    if (searchFragment != null) {
                        fragmentTransaction.hide(searchFragment);
                    }
                }
            }
        }
    }

    private void showSearchFragment() {
        // Unlike showSubView, this turns the search button on and syncs the title's travel mode
        // with the presenter.
        titleView.resetTitle();
        searchView.setSearchButtonLayoutVisibility(true);
        titleView.setTravelMode(routeController.getRouteType());
        String tag = RouteFragment.TAG;
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment searchFragment = fragmentManager.findFragmentByTag(tag);
        String left = "";
        String right = "";
        // Missing or empty place names fall back to "", so a new RouteFragment always gets
        // non-null labels.
        if (routeController.getOrigin() != null && !TextUtils.isEmpty(routeController.getOrigin().name)) {
            left = routeController.getOrigin().name;
        }
        if (routeController.getDestination() != null && !TextUtils.isEmpty(routeController.getDestination().name)) {
            right = routeController.getDestination().name;
        }
        // A new RouteFragment receives the type and labels. An existing one gets the whole route
        // model through applyRouteResult instead.
        if (searchFragment == null) {
            searchFragment = RouteFragment.newInstance(routeController.getRouteType(), left, right);
            ft.add(R.id.main_view_container, searchFragment, tag);
        } else {
            ft.show(searchFragment);
            ((RouteFragment) searchFragment).applyRouteResult(routeController.getRouteType(), routeController.getRouteModel());
        }
        hideOtherFragments(ft, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Acts only in ROUTE mode. Hiding stops page timing unless the presenter is busy, and
        // showing starts it again. Note that hidden calls onPageShown and visible calls
        // onPageHidden on the presenter.
        super.onHiddenChanged(hidden);
        if (mapMode == MapConstants.MapMode.ROUTE) {
            if (hidden) {
                routeController.onPageShown();
                RouteState state = routeController.getCurrentPage();
                if (state != null && !routeController.isBusy()) {
                    DataStatistics.getInstance().stopPage(state.getView().toString());
                }
            } else {
                routeController.onPageHidden();
                RouteState state = routeController.getCurrentPage();
                if (state != null) {
                    DataStatistics.getInstance().startPage(state.getView().toString());
                }
            }
        }
    }

    private void showBusList(boolean needAnim) {
        // The list fragment is committed before the reload, so it can be found by tag when
        // showBusResult arrives. reloadBusRoute receives the negated animation flag.
        String busTag = BusListFragment.TAG;
        FragmentManager f = getChildFragmentManager();
        FragmentTransaction ft = f.beginTransaction();
        Fragment busFragment = f.findFragmentByTag(busTag);
        if (busFragment == null) {
            busFragment = BusListFragment.newInstance();
            ft.add(R.id.main_view_container, busFragment, busTag);
        } else {
            ft.show(busFragment);
        }
        hideOtherFragments(ft, busTag);
        ft.commitAllowingStateLoss();
        routeController.reloadBusRoute(!needAnim);
    }

    private void showBusDetail() {
        // Nothing is shown unless the selected index is within the current bus result's paths. For
        // example, with 3 paths and selectedPathIndex 3, path stays null and the fragments are
        // untouched.
        titleView.showBackTitle(ResourceUtils
                .getString2(R.string.map_title_bus_detail));
        if (routeController.getCurrentBusResult() != null) {
            BusPath path = null;
            if (routeController.getCurrentBusResult() != null
                    && routeController.getCurrentBusResult().getPaths() != null
                    && routeController.getCurrentBusResult().getPaths().size() > selectedPathIndex) {
                path = routeController.getCurrentBusResult().getPaths().get(selectedPathIndex);
            }
            String start, end;
            // Start and end labels follow the same route-dirty swap as showBusResult, so the list
            // and the detail name the ends alike.
            if (routeController.isRouteDirty()) {
                start = routeController.getDestination().name;
            } else {
                start = routeController.getOrigin().name;
            }
            if (routeController.isRouteDirty()) {
                end = routeController.getOrigin().name;
            } else {
                end = routeController.getDestination().name;
            }
            if (path != null) {
                showMainContainer();
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                String tag = BusDetailFragment.TAG;
                Fragment busFragment = fragmentManager.findFragmentByTag(tag);
                if (busFragment == null) {
                    busFragment = BusDetailFragment.newInstance(path, start, end);
                    ft.add(R.id.main_view_container, busFragment, BusDetailFragment.TAG);
                } else {
                    ((BusDetailFragment) busFragment).setStartPoint(start);
                    ((BusDetailFragment) busFragment).setEndPoint(end);
                    ((BusDetailFragment) busFragment).showPath(path);
                    ft.show(busFragment);
                }
                hideOtherFragments(ft, tag);
                ft.commitAllowingStateLoss();

                // The detail view also draws the chosen path on the map and fills the title bar,
                // through the same code as ViewBusMap.
                showBusMap();
            }
        }
    }

    private void showBusMap() {
        // start and end are set only together with path. When path is null, nothing below runs, so
        // null ends never reach startBusNavigation.
        LatLonPoint start, end;
        BusPath path = null;
        if (routeController.getCurrentBusResult() != null) {
            if (routeController.getCurrentBusResult() != null
                    && routeController.getCurrentBusResult().getPaths() != null
                    && routeController.getCurrentBusResult().getPaths().size() > selectedPathIndex) {
                path = routeController.getCurrentBusResult().getPaths().get(selectedPathIndex);
                start = routeController.getCurrentBusResult().getStartPos();
                end = routeController.getCurrentBusResult().getTargetPos();

            } else {
                start = null;
                end = null;
            }
            if (path != null) {
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                Fragment bar = fragmentManager.findFragmentByTag(BusTitleFragment.TAG);
                if (bar == null) {
                    // The title bar always labels the start with the "my position" string and the
                    // end with the destination name, whatever origin was chosen.
                    bar = BusTitleFragment.newInstance(path, ResourceUtils
                            .getString2(R.string.map_my_position), routeController
                            .getDestination().name);
                    ft.add(R.id.map_top_container, bar, BusTitleFragment.TAG);
                    ft.commitAllowingStateLoss();
                } else {
                    ((BusTitleFragment) bar).setRouteData(new BusRouteResult2(path, ResourceUtils
                            .getString2(R.string.map_my_position), routeController
                            .getDestination().name));

                    ft.show(bar);
                    ft.commitAllowingStateLoss();
                }

                // Distance loading, top height and navigation run only after the title bar
                // transaction is committed.
                layoutHelper.loadDistance();

                adjustMapHeight();
                routeController.startBusNavigation(path, start, end);
            }
        }
    }

    /**
     * Safe to call before the toolbar is set up, since the change is dropped while titleView is
     * null.
     */
    public void setTravelMode(RouteContract.RouteMode routeMode) {
        if (titleView != null) {
            titleView.setTravelMode(routeMode);
        }
    }

    /**
     * True while the page is in ROUTE mode, that is, route planning is on screen.
     */
    public boolean isRouteShowing() {
        return mapMode == MapConstants.MapMode.ROUTE;
    }

    /**
     * Shows the route model again in the route input fragment (ends, waypoints, traffic button),
     * for example after the inputs were found unusable or the car plans arrived, and dismisses
     * the loading dialog.
     */
    public void resetRouteViews() {
        // The traffic button is enabled only when the model holds both a start and an end.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(RouteFragment.TAG);
        if (fragment != null && routeController != null) {
            ((RouteFragment) fragment).setRouteResult(routeController.getRouteModel());
            updateTrafficButton(routeController.getRouteModel().hasStartAndEnd());
        }
        hideLoading();
    }

    @Override
    public void onRouteSelected(int pathIndex) {
        // The index must be stored before pushPage, because the detail view it opens reads
        // selectedPathIndex to pick the path.
        selectedPathIndex = pathIndex;
        routeController.pushPage(RouteState.PageKind.ViewPath,
                RouteState.PageView.ViewBusDetail, false);
    }

    public void updateTrafficButton(boolean enabled) {
        // Enables or disables the toolbar search button according to the given flag.
        searchView.setSearchButtonEnable(enabled);
    }

    @Override
    public void onFilterChanged(int position) {
        // Loading is shown first, and then the bus query reruns with the new filter position.
        showLoadingDialog();
        routeController.setPathIndex(position);
        routeController.reloadBusRoute(true);
    }

    @Override
    public void onError(int errorType) {
        // The route input fragment is looked up once for the slot codes 51 to 56. It may be null
        // there, and those cases check for that.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(RouteFragment.TAG);
        switch (errorType) {
            // Codes 2, 3 and 4 switch the travel mode to bus, car and walk.
            case 2:
                selectBusMode();
                break;
            case 3:
                selectCarMode();
                break;
            case 4:
                selectWalkMode();
                break;
            case 5: {
                // Codes 5 and 17 both toggle the bus detail list and sync the title bar. Code 5
                // then moves page timing from the detail view to the map view, and code 17 moves
                // it back and records the check-route click.
                Fragment frag = getChildFragmentManager().findFragmentByTag(BusDetailFragment.TAG);
                if (frag != null) {
                    ((BusDetailFragment) frag).toggle();
                    Fragment bdf = getChildFragmentManager().findFragmentByTag(BusTitleFragment.TAG);
                    if (bdf != null) {
                        ((BusTitleFragment) bdf).setMapMode(((BusDetailFragment) frag).isExpanded());
                    }
                }
                DataStatistics.getInstance().stopPage(RouteState.PageView.ViewBusDetail.toString());
                DataStatistics.getInstance().startPage(RouteState.PageView.ViewBusMap.toString());
                break;
            }
            case 6:
                // Code 6 flips the route-dirty flag, which reverses the bus trip's ends, and sets
                // busy so that the next page start is not counted, then reopens the bus list.
                routeController.setRouteDirty(!routeController.isRouteDirty());
                routeController.setBusy(true);
                routeController.pushPage(RouteState.PageKind.ViewPath,
                        RouteState.PageView.ViewBusList, false);
                break;
            case 9:
                // Codes 9 and 16 clear the origin or the destination in the presenter only. The
                // input fragment is not redrawn here.
                routeController.setOrigin((Place) null);
                break;
            case 16:
                routeController.setDestination((Place) null);
                break;
            case 17: {
                Fragment frag1 = getChildFragmentManager().findFragmentByTag(BusDetailFragment.TAG);
                if (frag1 != null) {
                    ((BusDetailFragment) frag1).toggle();
                    Fragment bdf = getChildFragmentManager().findFragmentByTag(BusTitleFragment.TAG);
                    if (bdf != null) {
                        ((BusTitleFragment) bdf).setMapMode(((BusDetailFragment) frag1).isExpanded());
                    }
                }
                DataStatistics.getInstance().routeBusDetailCheckRoute();
                DataStatistics.getInstance().stopPage(RouteState.PageView.ViewBusMap.toString());
                DataStatistics.getInstance().startPage(RouteState.PageView.ViewBusDetail.toString());
                break;
            }
            case 18:
                // Codes 18 and 19 open a keyword search whose result fills the start or the end.
                pickMode = 1;
                applyPickMode();
                break;
            case 19:
                pickMode = 2;
                applyPickMode();
                break;
            case 23:
                DataStatistics.getInstance().routeStartEndExchangeClick();
                swapStartAndEnd();
                break;
            case 24:
                // Code 24 checks the inputs only when both ends exist. Code 57 checks them with no
                // precondition.
                if (routeController.getOrigin() != null && routeController.getDestination() != null) {
                    routeController.checkRouteInputs();
                }
                break;
            case 34:
                // Code 34 opens the subway router with the global city code and last known
                // position.
                SubwayRouter.route(getActivity(), getNavigator(), GlobalLocation.cityCode,
                        GlobalLocation.getLatLngString());
                break;
            case 35:
                routeController.pushPage(RouteState.PageKind.ViewPath,
                        RouteState.PageView.ViewWalkDetail, false);
                break;
            case 36:
                routeController.pushPage(RouteState.PageKind.ViewPath,
                        RouteState.PageView.ViewCarDetail, false);
                break;
            case 37:
                // Codes 37 and 38 both start turn-by-turn navigation. launchNaviRoute picks
                // driving or the default mode from the current page.
                launchNaviRoute();
                break;
            case 38:
                launchNaviRoute();
                break;
            case 39: {
                // Code 39 builds a POI from the destination for AR navigation. The destination is
                // dereferenced without a check, so it must be set.
                Place des = routeController.getDestination();
                PoiItem item = new PoiItem(des.poiId, new LatLonPoint(des.latitude, des.longitude), des.name, des.address);
                launchArNavi(item);
                break;
            }
            case 41:
                // Code 41 only records slot 3 (common address), without opening a search here, so
                // the next search result is added as a common address.
                pickMode = 3;
                break;
            case 51:
                // Codes 51, 52 and 53 clear waypoint slots 0, 1 and 2.
                clearPlace(0, fragment);
                break;
            case 52:
                clearPlace(1, fragment);
                break;
            case 53:
                clearPlace(2, fragment);
                break;
            case 54:
                // Codes 54, 55 and 56 mark a waypoint slot as pending and redraw the input
                // fragment so that the empty row appears.
                routeController.getRouteModel().setFirstPending(true);
                if (fragment != null) {
                    ((RouteFragment) fragment).setRouteResult(routeController.getRouteModel());
                }
                break;
            case 55:
                routeController.getRouteModel().setSecondPending(true);
                if (fragment != null) {
                    ((RouteFragment) fragment).setRouteResult(routeController.getRouteModel());
                }
                break;
            case 56:
                routeController.getRouteModel().setThirdPending(true);
                if (fragment != null) {
                    ((RouteFragment) fragment).setRouteResult(routeController.getRouteModel());
                }
                break;
            case 57:
                routeController.checkRouteInputs();
                break;
        }
    }

    @Override
    public void onLocated(AMapLocation location) {
        super.onLocated(location);
        // Runs only when a located-search is waiting (busIndex not 0), the model is dirty, and the
        // fix is usable. The new position is written into the model's start point before
        // searching.
        if (routeController.getBusIndex() != 0
                && routeController.getRouteModel().isDirty()
                && GlobalLocation.isLocationUsable(location)) {
            routeController.getRouteModel().getStartPoint().latitude = location.getLatitude();
            routeController.getRouteModel().getStartPoint().longitude = location.getLongitude();
            routeController.getRouteModel().setDirty(false);
            // busIndex chooses the search: 1 for all modes, 2 for bus, 3 for driving. For example,
            // busIndex 2 runs searchBus and then resets to 0, so each located search runs once.
            if (routeController.getBusIndex() == 1) {
                routeController.searchAllModes(true);
            } else if (routeController.getBusIndex() == 2) {
                routeController.searchBus();
            } else if (routeController.getBusIndex() == 3) {
                routeController.searchDriving();
            }
            routeController.setBusIndex(0);
        }
    }

    @Override
    public void prepareWorker(Bundle result) {
        // A result of type "point_select_route" switches into ROUTE mode first. Only in ROUTE mode
        // are the saved arguments restored and the picked place applied.
        super.prepareWorker(result);
        Logger.log(TAG, TAG + " : " + "onBackResult()");
        if (result != null) {
            String type = result.getString("point_select_type");
            if (TextUtils.equals(type, "point_select_route")) {
                setMode(MapConstants.MapMode.ROUTE, false);
            }
            if (mapMode == MapConstants.MapMode.ROUTE) {
                routeController.restoreRoute(routeArguments);
                handleSearchResult(result);
            }
        }
    }

    private void handleSearchResult(Bundle result) {
        // Only the first POI of the result is used. An empty or missing list leaves everything
        // unchanged.
        List<PoiItem> items = result.getParcelableArrayList("frag_search_result_poi_items");
        if (items != null) {
            if (items.size() > 0) {
                PoiItem point = items.get(0);
                Place place;
                // A POI titled "my_location" becomes a current-location place with the localized
                // "my position" name. Any other POI is converted with the "selected position"
                // label.
                if (TextUtils.equals(point.getTitle(), "my_location")) {
                    place = Place.fromPoiCurrent(point);
                    place.name = ResourceUtils.getString2(R.string.map_my_position);
                } else {
                    place = Place.fromPoi(point,
                            ResourceUtils.getString2(R.string.map_view_select_position));
                }
                Fragment fragment = getChildFragmentManager().findFragmentByTag(RouteFragment.TAG);
                if (fragment != null) {
                    switch (pickMode) {
                        case 1:
                            ((RouteFragment) fragment).applyStart(place, true);
                            // If the new start and the existing destination are both the current
                            // location, the destination is cleared, so the two ends are never both
                            // the current position. Case 2 clears the origin in the same way.
                            if (place.isCurrent() && routeController.getDestination() != null && routeController.getDestination().isCurrent()) {
                                routeController.setDestination((Place) null);
                            }
                            applyPoiSelection(place, 1);
                            break;
                        case 2:
                            ((RouteFragment) fragment).applyEnd(place, true, false);
                            if (place.isCurrent() && routeController.getOrigin() != null && routeController.getOrigin().isCurrent()) {
                                routeController.setOrigin((Place) null);
                            }
                            applyPoiSelection(place, 2);
                            break;
                        case 3:
                            ((RouteFragment) fragment).addCommonAddress(point);
                            break;
                        case 4:
                            ((RouteFragment) fragment).setWayOne(place);
                            applyPoiSelection(place, 4);
                            break;
                        case 5:
                            ((RouteFragment) fragment).setWaySecond(place);
                            applyPoiSelection(place, 5);
                            break;
                        case 6:
                            ((RouteFragment) fragment).setWayThird(place);
                            applyPoiSelection(place, 6);
                            break;
                    }
                }
            }
        }
    }

    private void applyPickMode() {
        // Busy is set before the search page opens, so the hide that follows does not stop page
        // timing a second time. Timing for the input page is stopped here directly.
        routeController.setBusy(true);
        DataStatistics.getInstance().stopPage(RouteState.PageView.ViewLocationLayout.toString());
        collapseBottomPanel();
        // Slot 3 is excluded, so this switch never launches a common-address search. Case 41 only
        // stores the slot.
        switch (pickMode) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
                KeywordSearchFragment.launchForRoute((UiCallbacks.PageNavigator) getHostActivity(), pickMode);
                break;
        }
    }

    @Override
    public void onResult(int requestCode, Object result) {
        // Request code 25 loads a saved route, 33 plans from the current location to a given
        // place, and 48, 49 and 50 open a search for waypoint slots 0, 1 and 2.
        switch (requestCode) {
            case 25:
                if (result != null && result instanceof RouteResult) {
                    RouteResult model = (RouteResult) result;
                    // The cast and the later calls assume the route input fragment is attached
                    // when a saved route arrives.
                    RouteFragment fragment = (RouteFragment) getChildFragmentManager().findFragmentByTag(RouteFragment.TAG);
                    routeController.getRouteModel().clearSlots();
                    fillRoutePoints(model, fragment);
                    fragment.setRouteResult(routeController.getRouteModel());

                    // fromRoute returns start and end as elements 0 and 1. Both are shown in the
                    // input fragment and stored in the presenter.
                    Place[] pars = Place.fromRoute(model);
                    fragment.applyStart(pars[0], false);
                    fragment.applyEnd(pars[1], false, true);
                    routeController.setOrigin(pars[0]);
                    routeController.setDestination(pars[1]);
                }
                break;
            case 33:
                // The model is fully reset before the new ends are set, so no old waypoints or
                // pending rows carry into this plan.
                routeController.getRouteModel().clearPending();
                routeController.getRouteModel().reset();
                Place origin = new Place(Place.PlaceType.current);
                origin.name = ResourceUtils.getString2(R.string.map_my_position);
                routeController.setOrigin(origin);
                Place endPoint = (Place) result;
                routeController.setDestination(endPoint);
                routeController.checkRouteInputs();
                break;
            case 48:
                // The Boolean result becomes the slot's pending flag before the search opens for
                // that slot.
                boolean start_selected = (Boolean) result;
                routeController.getRouteModel().setFirstPending(start_selected);
                pickMode = 4;
                applyPickMode();
                break;
            case 49:
                boolean end_selected = (Boolean) result;
                routeController.getRouteModel().setSecondPending(end_selected);
                pickMode = 5;
                applyPickMode();
                break;
            case 50:
                boolean way_selected = (Boolean) result;
                routeController.getRouteModel().setThirdPending(way_selected);
                pickMode = 6;
                applyPickMode();
                break;
        }
    }

    public void swapStartAndEnd() {
        // The origin is held in a local before being overwritten, and then becomes the
        // destination.
        Place start = routeController.getOrigin();
        routeController.setOrigin(routeController.getDestination());
        routeController.setDestination(start);

        // The route is reset after the swap, so the input fragment is redrawn from the new order
        // and the button state matches the swapped ends.
        routeController.resetRoute();
        Fragment fragment = getChildFragmentManager().findFragmentByTag(RouteFragment.TAG);
        if (fragment != null) {
            ((RouteFragment) fragment).setRouteResult(routeController.getRouteModel());
            ((RouteFragment) fragment).applyStart(routeController.getOrigin(), false);
            ((RouteFragment) fragment).applyEnd(routeController.getDestination(), false, false);
            updateTrafficButton(routeController.getRouteModel().hasStartAndEnd());
        }
    }

    private void selectBusMode() {
        // On the input page only the metro option is toggled. On a path page that is not already
        // the bus list, old overlays are cleared and the bus list is pushed with animation.
        RouteState kind = routeController.getCurrentPage();
        if (kind != null) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(RouteFragment.TAG);
            routeController.setRouteType(RouteContract.RouteMode.bus);
            if (kind.getView() == RouteState.PageView.ViewLocationLayout) {
                if (fragment != null) {
                    ((RouteFragment) fragment).setMetroVisible(true);
                }
            } else if (kind.getKind() == RouteState.PageKind.ViewPath) {
                if (kind.getView() != RouteState.PageView.ViewBusList) {
                    routeController.clearRouteOverlay();
                    routeController.pushPage(RouteState.PageKind.ViewPath,
                            RouteState.PageView.ViewBusList, true);

                }
            }
            // Bus and walk mode also expand the location panel. Car mode only switches.
            if (fragment != null) {
                ((RouteFragment) fragment).switchMode(RouteContract.RouteMode.bus, routeController.getRouteModel());
                ((RouteFragment) fragment).expandLocation();
            }
        }
    }

    private void selectCarMode() {
        // Same flow as bus mode, but the metro option is hidden and the target page is ViewCar.
        RouteState kind = routeController.getCurrentPage();
        if (kind != null) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(RouteFragment.TAG);
            routeController.setRouteType(RouteContract.RouteMode.car);
            if (kind.getView() == RouteState.PageView.ViewLocationLayout) {
                if (fragment != null) {
                    ((RouteFragment) fragment).setMetroVisible(false);
                }
            } else if (kind.getKind() == RouteState.PageKind.ViewPath) {
                if (kind.getView() != RouteState.PageView.ViewCar) {
                    routeController.clearRouteOverlay();
                    routeController.pushPage(RouteState.PageKind.ViewPath, RouteState.PageView.ViewCar, true);
                }
            }

            if (fragment != null) {
                ((RouteFragment) fragment).switchMode(RouteContract.RouteMode.car, routeController.getRouteModel());
            }
        }
    }

    private void selectWalkMode() {
        // Before pushing ViewWalk, the bottom container is shown, so setNoNetworkTipVisible then
        // sees it as visible.
        RouteState kind = routeController.getCurrentPage();
        if (kind != null) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(RouteFragment.TAG);
            routeController.setRouteType(RouteContract.RouteMode.walk);
            if (kind.getView() == RouteState.PageView.ViewLocationLayout) {
                if (fragment != null) {
                    ((RouteFragment) fragment).setMetroVisible(false);
                }
            } else if (kind.getKind() == RouteState.PageKind.ViewPath) {
                if (kind.getView() != RouteState.PageView.ViewWalk) {
                    routeController.clearRouteOverlay();
                    showBottomContainer();
                    routeController.pushPage(RouteState.PageKind.ViewPath, RouteState.PageView.ViewWalk, true);
                }
            }
            if (fragment != null) {
                ((RouteFragment) fragment).switchMode(RouteContract.RouteMode.walk, routeController.getRouteModel());
                ((RouteFragment) fragment).expandLocation();
            }
        }
    }

    private void launchArNavi(PoiItem item) {
        // Sends the destination as a one-item POI list, plus the last known location, to the AR
        // navigation activity in a new task, and then records the click.
        ArrayList<PoiItem> mArNavi;
        mArNavi = new ArrayList<>();
        mArNavi.add(item);
        Intent intent = new Intent("com.meizu.map.arnavi");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ar_route_direct", true);
        intent.putParcelableArrayListExtra("ar_poi_items", mArNavi);
        intent.putExtra("ar_location", GlobalLocation.lastLocation);
        startActivity(intent);
        DataStatistics.getInstance().routeClickArNavi();
    }

    private void launchNaviRoute() {
        // Defaults are type 1 with the default driving strategy. On car pages the type becomes 0
        // and the strategy is the selected plan index. With no current page nothing starts.
        RouteState kind = routeController.getCurrentPage();
        int strategy = AMapNavi.DrivingDefault;
        double startLat = 0, startLng = 0;
        int type = 1;
        if (kind != null) {
            if (kind.getView() == RouteState.PageView.ViewCar
                    || kind.getView() == RouteState.PageView.ViewCarDetail) {
                if (routeController.getCurrentRoute() == null) return;
                strategy = routeController.getCurrentRoute().getSelectedIndex();
                type = 0;
            }

            if (routeController.getOrigin() == null
                    || routeController.getDestination() == null) return;


            // Navigation starts from the live fix when it is usable, and otherwise from the
            // origin's coordinates.
            AMapLocation current = GlobalLocation.lastLocation;
            if (GlobalLocation.lastLocation != null && GlobalLocation.isLocationUsable(current)) {
                startLat = current.getLatitude();
                startLng = current.getLongitude();
            } else if (routeController.getOrigin() != null) {
                startLat = routeController.getOrigin().latitude;
                startLng = routeController.getOrigin().longitude;
            }

            // Exactly three waypoint slots are read, and empty ones are skipped. For example,
            // slots {A, null, C} give two points, A then C.
            int count = 3;
            ArrayList<NaviLatLng> points = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                Place place = (Place) routeController.getRouteLocations().get(i);
                if (place != null) {
                    points.add(new NaviLatLng(place.toLatLng().latitude, place.toLatLng().longitude));
                }
            }
            // The end coordinates, name and address come from the destination place, with the
            // waypoints and the chosen type and strategy.
            NaviCustomActivity.startNaviRoute(getActivity(), new NaviLatLng(startLat, startLng), new NaviLatLng(routeController.getDestination().latitude, routeController.getDestination().longitude),
                    null, routeController.getDestination().name, routeController.getDestination().address, points, type, strategy);
        }
    }

    public void showLoadingDialog() {
        // Uses the shared loading string with no cancel handler.
        showLoading(ResourceUtils.getString2(R.string.map_progress_dialog_loading), null);
    }

    public void hideLoading() {
        super.hideLoading();
    }

    public void applyPoiSelection(Object obj, int type) {
        // Type 0 or a null place is ignored. Types 1 and 2 set the ends, and 4, 5 and 6 fill
        // waypoint slots 0, 1 and 2 and clear that slot's pending flag.
        if (type != 0 && obj != null) {
            Place poi = (Place) obj;
            switch (type) {
                case 1:
                    routeController.setOrigin(poi);
                    break;
                case 2:
                    routeController.setDestination(poi);
                    break;
                case 4:
                    routeController.getRouteLocations().set(0, poi);
                    routeController.getRouteModel().setFirstPending(false);
                    break;
                case 5:
                    routeController.getRouteLocations().set(1, poi);
                    routeController.getRouteModel().setSecondPending(false);
                    break;
                case 6:
                    routeController.getRouteLocations().set(2, poi);
                    routeController.getRouteModel().setThirdPending(false);
                    break;
            }
            // With more than one route step on record, this runs the back chain, so for example
            // returning to the input page after a pick.
            if (routeController.getRouteSteps().size() > 1) {
                restoreTargetFragment();
            }
            // Strict mode is on only for car routes, before the readiness check.
            routeController.getRouteModel().setStrictMode(routeController.getRouteType() == RouteContract.RouteMode.car);
            updateTrafficButton(routeController.getRouteModel().hasStartAndEnd());
            // Planning starts by itself once the model reports it is ready.
            if (routeController.getRouteModel().isReadyToPlan()) {
                routeController.checkRouteInputs();
            }
        }
    }

    private void setMapType2(int routeType, boolean hideTrafic) {
        // Passes the route type to the presenter as the new drive strategy.
        routeController.changeDriveStrategy(routeType);
    }

    @Override
    public void applyBundle(Bundle bundle) {
        // The default applies the bundle with the exit animation on.
        applyBundle(bundle, true);
    }

    @Override
    public void applyBundle(Bundle bundle, boolean animOut) {
        // The previous bundle is cleared before the new one replaces it, so no keys from an
        // earlier request are left in that object.
        if (routeArguments != null) {
            routeArguments.clear();
        }
        routeArguments = bundle;
        setMode(MapConstants.MapMode.ROUTE, animOut);
        routeController.applyBundle(routeArguments);
    }

    // 途经点字符串格式: 纬度,经度,名称
    private void fillRoutePoints(RouteResult model, RouteFragment fragment) {
        // Expands the input panel and clears the model's slots before any waypoint is written.
        fragment.expandLocation();
        routeController.getRouteModel().clearSlots();
        if (model != null) {
            // Filled waypoints are packed into the lowest slots in order. For example, only
            // waypoint02 and waypoint03 set gives slot 0 from waypoint02 and slot 1 from
            // waypoint03. With none set, nothing is written.
            if (!TextUtils.isEmpty(model.getWaypoint01()) && TextUtils.isEmpty(model.getWaypoint02()) && TextUtils.isEmpty(model.getWaypoint03())) {
                String[] point1 = model.getWaypoint01().split(",");
                setStartPointFromArray(point1);
            } else if (TextUtils.isEmpty(model.getWaypoint01()) && !TextUtils.isEmpty(model.getWaypoint02()) && TextUtils.isEmpty(model.getWaypoint03())) {
                String[] point = model.getWaypoint02().split(",");
                setStartPointFromArray(point);
            } else if (TextUtils.isEmpty(model.getWaypoint01()) && TextUtils.isEmpty(model.getWaypoint02()) && !TextUtils.isEmpty(model.getWaypoint03())) {
                String[] point = model.getWaypoint03().split(",");
                setStartPointFromArray(point);
            } else if (!TextUtils.isEmpty(model.getWaypoint01()) && !TextUtils.isEmpty(model.getWaypoint02()) && TextUtils.isEmpty(model.getWaypoint03())) {
                String[] point1 = model.getWaypoint01().split(",");
                String[] point2 = model.getWaypoint02().split(",");
                setEndPointFromArrays(point1, point2);
            } else if (TextUtils.isEmpty(model.getWaypoint01()) && !TextUtils.isEmpty(model.getWaypoint02()) && !TextUtils.isEmpty(model.getWaypoint03())) {
                String[] point1 = model.getWaypoint02().split(",");
                String[] point2 = model.getWaypoint03().split(",");
                setEndPointFromArrays(point1, point2);
            } else if (!TextUtils.isEmpty(model.getWaypoint01()) && TextUtils.isEmpty(model.getWaypoint02()) && !TextUtils.isEmpty(model.getWaypoint03())) {
                String[] point1 = model.getWaypoint01().split(",");
                String[] point2 = model.getWaypoint03().split(",");
                setEndPointFromArrays(point1, point2);
            } else if (!TextUtils.isEmpty(model.getWaypoint01()) && !TextUtils.isEmpty(model.getWaypoint02()) && !TextUtils.isEmpty(model.getWaypoint03())) {
                String[] point1 = model.getWaypoint01().split(",");
                String[] point2 = model.getWaypoint02().split(",");
                String[] point3 = model.getWaypoint03().split(",");
                // With all three set, the third waypoint goes to slot 2, with the same three-part
                // and non-empty rules as the other slots.
                setEndPointFromArrays(point1, point2);
                if (point3 != null && point3.length == 3) {
                    Place place = new Place();
                    place.name = point3[2];
                    if (!TextUtils.isEmpty(point3[0]) && !TextUtils.isEmpty(point3[1])) {
                        place.latitude = Double.valueOf(point3[0]);
                        place.longitude = Double.valueOf(point3[1]);
                        routeController.getRouteLocations().set(2, place);
                    }
                }
            }
        }
    }

    private void setStartPointFromArray(String[] point1) {
        // Needs exactly three comma parts. For example, "30.5,114.3,Park" fills slot 0, while a
        // name containing a comma gives four parts and is skipped. A non-numeric coordinate throws
        // NumberFormatException from Double.valueOf.
        if (point1 != null && point1.length == 3) {
            Place place = new Place();
            place.name = point1[2];
            if (!TextUtils.isEmpty(point1[0]) && !TextUtils.isEmpty(point1[1])) {
                place.latitude = Double.valueOf(point1[0]);
                place.longitude = Double.valueOf(point1[1]);
                routeController.getRouteLocations().set(0, place);
            }
        }
    }

    private void setEndPointFromArrays(String[] point1, String[] point2) {
        // Slot 0 is filled from the first array, and slot 1 from the second under the same rules.
        setStartPointFromArray(point1);
        if (point2 != null && point2.length == 3) {
            Place place = new Place();
            place.name = point2[2];
            if (!TextUtils.isEmpty(point2[0]) && !TextUtils.isEmpty(point2[1])) {
                place.latitude = Double.valueOf(point2[0]);
                place.longitude = Double.valueOf(point2[1]);
                routeController.getRouteLocations().set(1, place);
            }
        }
    }

    public void clearPlace(int command, Fragment fragment) {
        // Commands 0, 1 and 2 clear the pending flag and the place of waypoint slots 0, 1 and 2.
        // Any other command only redraws the fragment.
        if (command == 0) {
            routeController.getRouteModel().setFirstPending(false);
            routeController.getRouteLocations().set(0, null);
        } else if (command == 1) {
            routeController.getRouteModel().setSecondPending(false);
            routeController.getRouteLocations().set(1, null);
        } else if (command == 2) {
            routeController.getRouteModel().setThirdPending(false);
            routeController.getRouteLocations().set(2, null);
        }
        if (fragment != null) {
            ((RouteFragment) fragment).setRouteResult(routeController.getRouteModel());
        }
    }
}
