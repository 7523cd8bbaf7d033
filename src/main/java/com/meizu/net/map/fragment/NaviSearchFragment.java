/*
 * Lets the user choose a navigation destination from a search bar, a block of common addresses or
 * a list of recent destinations, then starts navigation to it. The history list is fed by loader
 * 17: its callbacks read MapDataStore in the background and pass the list to selectDestination,
 * which shows it. Deleting an item goes back through selectDestination with a null list, which
 * removes the entry and reloads the history off the main thread. Touching the search box sets
 * awaitingPoiResult and opens keyword search, and the POI handed back through prepareWorker is
 * either navigated to or saved as a common address. Each navigation sends start and end points to
 * the car when the car kit is route-ready, and otherwise opens the phone navigation activity.
 */
package com.meizu.net.map.fragment;

import activity.NaviCustomActivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.R;
import com.meizu.net.map.adapter.HistoryAdapter;
import com.meizu.net.map.adapter.HistoryAdapter.OnHistoryActionListener;
import com.meizu.net.map.callback.ARTaskCallback;
import com.meizu.net.map.callback.UiCallbacks.PageNavigator;
import com.meizu.net.map.carkit.CarKitManager;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.data.bean.CommonAddressDatabaseBean;
import com.meizu.net.map.models.RawRoutePoint;
import com.meizu.net.map.models.RoutePoint;
import com.meizu.net.map.database.MapDataStore;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.DialogUtils;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.view.BaseCommonAddressView;
import com.meizu.net.map.view.CarConnectionLayout;
import com.meizu.net.map.view.CommonAddressBlockView;
import com.meizu.net.map.view.LinearLayoutListView;
import com.meizu.net.routelibrary.util.BaseLoader;

import flyme.support.v7.app.ActionBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 导航目的地搜索fragment
 */
public class NaviSearchFragment extends BaseMapFragment implements OnHistoryActionListener {

    private EditText searchEdit;
    private CommonAddressBlockView commonAddressView;
    private CarConnectionLayout carConnectionLayout;

    /* operate the local histories */
    private MapDataStore historyModel;

    /* display the search histories */
    protected LinearLayoutListView historyList = null;

    /* list adapter */
    private HistoryAdapter historyAdapter = null;

    /* history items */
    protected List<RoutePoint> historyItems = new ArrayList<RoutePoint>(10);

    /* loader callbacks */
    private NaviSearchLoaderCallbacks loaderCallbacks;

    /**
     * Set when the search box is pressed and cleared when a POI result arrives; it decides whether
     * that POI is navigated to or saved as a common address.
     */
    private boolean awaitingPoiResult = false;
    private boolean showMetro = false;

    /**
     * Marks show_metro as false only when a bundle is given; a null bundle is still passed to
     * setArguments as is.
     */
    public static BaseMapFragment newInstance(Bundle bundle) {
        BaseMapFragment f = new NaviSearchFragment();
        if (bundle != null) {
            bundle.putBoolean("show_metro", false);
        }
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void setInitialArgs(Bundle args) {
        super.setInitialArgs(args);
        // A null args bundle leaves showMetro at its default of false.
        if (this.args != null) {
            showMetro = this.args.getBoolean("show_metro", false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // historyModel must exist before the loader starts, because the loader's background load
        // reads fragment.historyModel.
        historyModel = new MapDataStore();
        loaderCallbacks = new NaviSearchLoaderCallbacks(getActivity(), this);
        // 17: destination history loader
        getLoaderManager().initLoader(17, null, loaderCallbacks);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // commonAddressView is assigned in createView, so the content view must already have been
        // built when this runs.
        commonAddressView.refreshAddresses();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader is destroyed after the callbacks are dropped, so loader 17 delivers no
        // further results to this fragment.
        historyModel = null;
        loaderCallbacks = null;
        getLoaderManager().destroyLoader(17);

        if (commonAddressView != null) {
            commonAddressView.release();
        }
    }

    private View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.fragment_navi_search, container, false);
        searchEdit = (EditText) contentView.findViewById(R.id.mc_search_edit);
        /* set search bar hint */
        searchEdit.setHint(R.string.search_navi_hint);

        carConnectionLayout = (CarConnectionLayout) contentView.findViewById(R.id.carconnect_layout);
        // The car connection bar is shown only on the car-key channel, the same check the
        // navigation methods use to choose car navigation.
        if (MapUtils.isCarkeyChannel(getHostActivity())) {
            carConnectionLayout.setVisibility(View.VISIBLE);
        } else {
            carConnectionLayout.setVisibility(View.GONE);
        }
        commonAddressView = (CommonAddressBlockView) contentView.findViewById(R.id.common_address);
        commonAddressView.setmTagType(CommonAddressBlockView.TagType.NAVI);
        commonAddressView.setActivity(getActivity());
        historyList = (LinearLayoutListView) contentView.findViewById(R.id.destination_history_list);
        bindListeners();
        return contentView;
    }

    private void bindListeners() {
        /* set address listener */
        commonAddressView.setCommonAddressClickListener(new CommonAddressClickListener());

        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is consumed, so the EditText's own touch handling never sees
                // the press and the keyword search page opens instead.
                boolean b = false;
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    awaitingPoiResult = true;
                    if (getHostActivity() instanceof PageNavigator) {
                        KeywordSearchFragment.launchSearch((PageNavigator) getHostActivity());
                    }
                    b = true;
                }
                return b;
            }
        });

        historyList.setOnItemClickListener(new LinearLayoutListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 is not a history entry; later positions map one lower into
                // historyItems, so tapping position 3 navigates to historyItems[2].
                if (position > 0) {
                    RoutePoint item = historyItems.get(position - 1);
                    startNavigationTo(getHostActivity(), item);
                }
            }
        });
    }

    /**
     * shows the given history list; without one, removes lastSearch from the db
     * and reloads the history in the background
     * @param obj loaded history list, or null
     * @param lastSearch history item to remove, or null
     */
    protected void selectDestination(Object obj, final RoutePoint lastSearch) {
        // A non-null list is shown directly; the null case serves deletions, where lastSearch is
        // removed by its address before the remaining history is read back.
        if (obj != null) {
            showHistoryList((List<RawRoutePoint>) obj);
        } else {
            runAsync(new ARTaskCallback() {

                @Override
                public Object doInBackground() {
                    if (lastSearch != null) {
                        /* remove the location from the db */
                        historyModel.removeRecentLocation(lastSearch.address);
                    }
                    /* reload the remaining histories */
                    return historyModel.getRecentLocations();
                }

                @Override
                public void onPrepare() {

                }

                @Override
                public void onResult(Object obj) {
                    final List<RawRoutePoint> data = (List<RawRoutePoint>) obj;
                    showHistoryList(data);
                }

                @Override
                public void onEmpty() {
                    // An empty result hides the list through the null branch of showHistoryList.
                    showHistoryList(null);
                }

            }, false);
        }
    }

    private void showHistoryList(List<RawRoutePoint> data) {
        // On an empty or null list the view is hidden but historyItems keeps its old entries;
        // otherwise the list is rebuilt and a new adapter is bound each time.
        if (data == null || data.size() <= 0) {
            historyList.setVisibility(View.GONE);
        } else {
            historyItems.clear();
            for (int i = 0; i < data.size(); i++) {
                RawRoutePoint rp = data.get(i);
                // Each stored RawRoutePoint is wrapped as a RoutePoint, which startNavigationTo
                // later reads for title, subtitle and location.
                RoutePoint point = new RoutePoint(rp);
                historyItems.add(point);
            }
            historyAdapter = new HistoryAdapter(getActivity(),
                    historyItems, this);
            historyList.setAdapter(historyAdapter);
            historyList.setVisibility(View.VISIBLE);
        }
    }

    protected void checkLocationAndRefresh() {
        DialogUtils.DialogCallback callback = new DialogUtils.DialogCallback() {
            @Override
            public void onConfirm() {
                clearHistory();
            }

            @Override
            public void onCancel() {
            }
        };
        DialogUtils.showClearHistoryDialog(getHostActivity(), callback);
    }

    private void clearHistory() {
        // The database is cleared on the calling thread, before the in-memory list and the adapter
        // are dropped.
        historyModel.clearRecentLocations();
        historyItems.clear();
        // INVISIBLE keeps the list's space in the layout, unlike the GONE used by showHistoryList.
        historyList.setVisibility(View.INVISIBLE);
        historyList.setAdapter(null);
    }

    private void startCarNavigation(Context context, NaviLatLng endPoint, String endName, String endAddress) {
        if (MapUtils.isCarkeyChannel(context)) {
            // The car receives the route only when the car-key channel is active and the car kit
            // reports STATE_ROUTE_READY; in every other case the phone navigation activity is
            // opened.
            if (CarKitManager.getInstance(context).getState() == CarKitManager.STATE_ROUTE_READY) {
                List<CommonAddressDatabaseBean> result = new ArrayList<>();
                // end point
                CommonAddressDatabaseBean bEnd = new CommonAddressDatabaseBean();
                bEnd.setLatitude(endPoint.getLatitude());
                bEnd.setLongitude(endPoint.getLongitude());
                bEnd.setAddress(endAddress);
                bEnd.setName(endName);

                // start point
                CommonAddressDatabaseBean bStart = new CommonAddressDatabaseBean();
                // The start point is the last known global location and carries no name or
                // address; GlobalLocation.lastLocation must not be null here.
                bStart.setLatitude(GlobalLocation.lastLocation.getLatitude());
                bStart.setLongitude(GlobalLocation.lastLocation.getLongitude());

                result.add(bStart);
                // endpoint
                result.add(bEnd);
                result.add(bEnd);
                CarKitManager.getInstance(context).sendRoutePoints(result);
                Toast.makeText(context, R.string.car_user_car_navi, Toast.LENGTH_SHORT).show();

                // Returning here keeps the phone navigation from also starting after the car has
                // received the route.
                return;
            }
        }
        NaviCustomActivity.startNavi(context, endPoint, "", endName, endAddress);
    }

    private void startNavigationTo(Context context, RoutePoint endPoint) {
        final RawRoutePoint rp = new RawRoutePoint(endPoint.title, endPoint.subtitle,
                endPoint.location.getLatitude(), endPoint.location.getLongitude(),
                System.currentTimeMillis());
        // The destination is recorded in history with the current time before either navigation
        // path runs, so car navigation is recorded as well.
        historyModel.addRecentLocation(rp);
        if (MapUtils.isCarkeyChannel(context)) {
            if (CarKitManager.getInstance(context).getState() == CarKitManager.STATE_ROUTE_READY) {
                List<CommonAddressDatabaseBean> result = new ArrayList<>();
                // end point
                CommonAddressDatabaseBean bEnd = new CommonAddressDatabaseBean();
                bEnd.setLatitude(endPoint.location.getLatitude());
                bEnd.setLongitude(endPoint.location.getLongitude());
                bEnd.setAddress(endPoint.subtitle);
                bEnd.setName(endPoint.title);

                // start point
                CommonAddressDatabaseBean bStart = new CommonAddressDatabaseBean();
                bStart.setLatitude(GlobalLocation.lastLocation.getLatitude());
                bStart.setLongitude(GlobalLocation.lastLocation.getLongitude());

                result.add(bStart);
                // endpoint
                result.add(bEnd);
                result.add(bEnd);
                CarKitManager.getInstance(context).sendRoutePoints(result);
                Toast.makeText(context, R.string.car_user_car_navi, Toast.LENGTH_SHORT).show();

                return;
            }
        }
        // The phone path passes the RoutePoint's own location, title and subtitle, with null and
        // false as the remaining arguments.
        NaviCustomActivity.startNaviWithFlag(context, endPoint.location, null, endPoint.title, endPoint.subtitle, false);
    }

    private void navigateToPoi(Context context, PoiItem poi) {
        // Navigation goes through getActivity() while the address text is built from context; a
        // POI with no title uses the built province address as both its name and its address.
        startCarNavigation(getActivity(), new NaviLatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude()),
                poi.getTitle() == null ? MapUtils.buildPoiAddressWithProvince(context, poi) : poi.getTitle(), MapUtils.buildPoiAddressWithProvince(context, poi));
    }

    /**
     * loader callbacks.
     */
    static class NaviSearchLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        /* weak references to the context and the fragment */
        private WeakReference<Context> contextRef;
        /**
         * Weak references keep these loader callbacks from holding the fragment or its context in
         * memory once they are gone.
         */
        private WeakReference<NaviSearchFragment> fragmentRef;

        public NaviSearchLoaderCallbacks(Context c, NaviSearchFragment f) {
            contextRef = new WeakReference<Context>(c);
            fragmentRef = new WeakReference<NaviSearchFragment>(f);
        }

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            Loader loader = null;
            // Returns null when either reference has been cleared or the id is not 17.
            if (contextRef.get() != null && fragmentRef.get() != null) {
                Context context = contextRef.get();
                NaviSearchFragment fragment = fragmentRef.get();
                switch (id) {
                    case 17:
                        loader = new BaseLoader<Object>(context) {
                            @Override
                            public Object loadInBackground() {
                                // Runs on the loader's background thread and reads the database
                                // through the fragment.
                                return loadHistory();
                            }

                        };
                        break;
                    default:
                        break;
                }
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            if (contextRef.get() != null && fragmentRef.get() != null) {
                Context context = contextRef.get();
                NaviSearchFragment fragment = fragmentRef.get();
                switch (loader.getId()) {
                    case 17:
                        // A null result leaves the shown list unchanged; a non-null but empty list
                        // hides it through showHistoryList.
                        if (data != null) {
                            fragment.selectDestination(data, null);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

        private List<RawRoutePoint> loadHistory() {
            // Returns null when the fragment has been collected, and onLoadFinished then ignores
            // it.
            return fragmentRef.get() == null ? null : fragmentRef.get().historyModel.getRecentLocations();
        }
    }

    /**
     * This is an inner class so it can call the fragment's startCarNavigation; selecting, editing
     * or adding an address each starts navigation, while removal does nothing.
     */
    class CommonAddressClickListener implements BaseCommonAddressView.CommonAddressCallback {

        @Override
        public void onCommonAddressSelected(CommonAddressDatabaseBean address) {
            handleAddress(address);
        }

        @Override
        public void onCommonAddressRemoved(CommonAddressDatabaseBean address) {

        }

        @Override
        public void onCommonAddressEdited(CommonAddressDatabaseBean address) {
            handleAddress(address);
        }

        @Override
        public void onCommonAddressAdded(CommonAddressDatabaseBean address) {
            handleAddress(address);
        }

        private void handleAddress(CommonAddressDatabaseBean address) {
            if (address != null) {
                navigateToAddress(address);
            }
        }

        private void navigateToAddress(CommonAddressDatabaseBean destination) {
            String name = destination.getName();
            String addr = destination.getAddress();
            // At least one of name or address must be non-empty; for example, an entry with both
            // empty is ignored and records no statistic.
            if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(addr)) {
                startCarNavigation(getActivity(), new NaviLatLng(destination.getLatitude(), destination.getLongitude()), name, destination.getAddress());
                // The statistic records the address type only after navigation has been started.
                DataStatistics.getInstance().naviDestination(destination.getAddressType());
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Destroying the loader while hidden and initialising it again when shown makes the
            // history load again each time the page returns, along with the common addresses.
            getLoaderManager().destroyLoader(17);
        } else {
            getLoaderManager().initLoader(17, null, loaderCallbacks);
            commonAddressView.refreshAddresses();
        }
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        configureActionBar(true, R.string.nav_search_title);
        registry.setFinishCallback(this);
    }

    @Override
    public void prepareWorker(Bundle bundle) {
        super.prepareWorker(bundle);
        Logger.debug("NaviSearchFragment", "NaviSearchFragment : onBackResult()");
        // A null bundle means the returning page passed no data.
        if (bundle == null) { // no data is passed
            return;
        }
        // suppose to get one poi
        List<PoiItem> pois = bundle.getParcelableArrayList("frag_search_result_poi_items");
        // Only the first POI of the result list is used.
        if (pois != null && pois.size() > 0) {
            final PoiItem poi = pois.get(0);
            if (awaitingPoiResult) {
                // The flag is cleared before navigating, so a later result that was not started
                // from the search box is saved as a common address instead.
                awaitingPoiResult = false;
                navigateToPoi(getHostActivity(), poi);
            } else {
                commonAddressView.saveCommonAddress(poi);
            }
        }
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup vg, Bundle savedInstanceState) {
        return createView(layoutInflater, vg, savedInstanceState);
    }

    @Override
    public void onClearHistory() {
        // The history is cleared only when the user confirms the dialog; cancelling leaves it
        // untouched.
        checkLocationAndRefresh();
    }

    @Override
    public void onDeleteItem(int position) {
        // Here position indexes historyItems directly, and the matching stored entry is deleted
        // before the list reloads.
        selectDestination(null, historyItems.get(position));
    }

    @Override
    protected String getPageName() {
        return "NaviSearchPage";
    }
}
