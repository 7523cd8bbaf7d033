/*
 * Shows paged POI search results as a scrollable list, with a distance filter menu and an optional
 * category menu, using search state inherited from SearchResultFragment such as keyword, poiItems,
 * o2oItems, pageCount, radius and resultType. createContentView inflates the layout and builds the
 * filter and list. onCreateView reads the arguments and, when applyArguments reports a non-first
 * load, refills the title, adapter and filter menus from the stored state. onNewSearchResult and
 * onNextPageResult feed results through appendResults into the adapter, and the list's load-more
 * callback asks for the next page. Item taps turn list positions, minus any header rows, into
 * poiItems indexes and then either open details or send the chosen POI back.
 */
package com.meizu.net.map.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.R;
import com.meizu.net.map.adapter.BusSearchResultAdapter;
import com.meizu.net.map.adapter.PoiResultAdapter;
import com.meizu.net.map.data.bean.PoiBean;
import com.meizu.net.map.mzserver.PoiSearchResult;
import com.meizu.net.map.callback.UiCallbacks.PageNavigator;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.DialogUtils;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.NetworkMonitor;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.view.MapEmptyView;
import com.meizu.net.map.view.PullUpRefreshListView;
import com.meizu.net.map.view.SearchBarView;
import com.meizu.net.map.view.filter.bean.FilterBaseBean;
import com.meizu.net.map.view.filter.bean.FilterCountBean;
import com.meizu.net.map.view.filter.bean.FilterExpandBean;
import com.meizu.net.map.view.filter.bean.FilterGroup;
import com.meizu.net.map.view.filter.view.FilterView;

import flyme.support.v7.app.ActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results shown as a list. resultType selects the mode: 0 is the full result list
 * (bus header, extra item info, map-switch menu), 3 opens details with showOverlay set, and 2
 * never loads further pages. The static openers below set 0, 1 or 3.
 */
public class SearchResultListFragment extends SearchResultFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = SearchResultListFragment.class.getSimpleName();
    /**
     * Read from the "result_type_map_list_switch" argument. When true, the map-switch menu refills
     * this list through returnResultList instead of opening details.
     */
    private boolean mapListSwitch = false;
    /**
     * Root of the inflated layout. It is returned by both createContentView and onCreateView and
     * is the base for every findViewById here.
     */
    View rootView2 = null;
    private PullUpRefreshListView listView = null;
    private PoiResultAdapter adapter = null;
    /**
     * Index of the last distance item. buildDistanceItems sets it and showAroundFilter selects it,
     * so it is -1 if the distance array is empty.
     */
    private int lastDistanceIndex = 0;
    /**
     * Non-null exactly while the extend-city header is attached to the list. onItemClick uses this
     * to shift tapped positions by one.
     */
    private View extendCityHeader = null;
    /**
     * The title shown in the action bar: the keyword, or the category name without one.
     */
    private String actionBarTitle;

    /**
     * Stores the bundle itself, not a copy, so later writes by saveSearchState and
     * returnResultList land in the caller's bundle.
     */
    public static BaseMapFragment newInstance(Bundle bundle) {
        BaseMapFragment fragment = new SearchResultListFragment();
        fragment.args = bundle;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments, firstLoad stays true and the refill block below is skipped.
        boolean firstLoad = true;
        if (args != null) {
            firstLoad = applyArguments(args);
            mapListSwitch = args.getBoolean("result_type_map_list_switch", false);
        }
        Logger.logWithTag(TAG, "onCreateView()     ");
        super.onCreateView(inflater, container, savedInstanceState);
        // On a non-first load the views are rebuilt from existing state. This needs adapter,
        // listView and filterView to be set by the time super.onCreateView returns.
        if (!firstLoad) {
            if (!TextUtils.isEmpty(keyword)) {
                configureActionBar(true, keyword);
            } else if (!TextUtils.isEmpty(deepTypeName)) {
                configureActionBar(true, deepTypeName);
            }
            adapter.updateItems(poiItems);
            // Only type 0 shows the adapter's extra info. Type 2 also loses load-more, matching
            // the check in the load-more listener.
            if (resultType == 0) {
                adapter.setExtraVisible(true);
            } else {
                adapter.setExtraVisible(false);
                if (resultType == 2) {
                    listView.setEnableLoadMore(false);
                }
            }
            // This is the only place filter menus are built, so on a first load they are built
            // only when the page is refilled later.
            initFilterMenus();
        }

        // A single page leaves nothing to load, so load-more is turned off whichever path ran
        // above.
        if (pageCount == 1) {
            listView.setEnableLoadMore(false);
        }
        final boolean firstLoadFinal = firstLoad;
        // The listener removes itself on the first layout pass so it runs once. A restored list is
        // then scrolled back to the top after its rows are laid out.
        ViewTreeObserver viewObserver = rootView2.getViewTreeObserver();
        viewObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!firstLoadFinal) {
                    listView.setSelection(0);
                }
            }
        });

        return rootView2;
    }

    private FilterView filterView;
    private SparseArray filterMenus;

    /**
     * Connects the filter bar to its drop-down area. A selection does nothing but show the Wi-Fi
     * dialog when offline. Menu 0 is distance. Any other menu stores the item id as deepTypeName
     * and title, then filters by the item title.
     */
    private void initFilter() {
        filterView = (FilterView) rootView2.findViewById(R.id.filter_view);
        FrameLayout filterAreaLayout = (FrameLayout) rootView2.findViewById(R.id.filter_list_area);
        filterView.setFilterListArea(filterAreaLayout);
        filterView.setMenuSelectedListener(new FilterView.OnMenuSelectedListener() {
            @Override
            public void onMenuSelected(int menuIndex, String title, String id) {
                if (!NetworkMonitor.isNetworkAvailable(getHostActivity())) {
                    showNoNetworkTip();
                } else {
                    if (menuIndex == 0) {
                        handleDistanceSelected(title);
                    } else {
                        deepTypeName = id;
                        configureActionBar(true, id);
                        handleCategorySelected(title);
                    }
                }
            }
        });
        filterView.setBackgroundColor(0xFFCCCCCC);
        View lineDown = rootView2.findViewById(R.id.separator_line_down);
        if (lineDown != null) {
            lineDown.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Integer.valueOf throws NumberFormatException unless title is a decimal integer. The
     * statistics event is recorded only when setRadius returns true.
     */
    private void handleDistanceSelected(String title) {
        int value = Integer.valueOf(title);
        if (setRadius(value)) {
            DataStatistics.getInstance().aroundSearchDistanceClick(title);
        }
    }

    /**
     * The statistics event is sent only when setDeepType returns true.
     */
    private void handleCategorySelected(String title) {
        if (setDeepType(title)) {
            DataStatistics.getInstance().aroundSearchCatetoryFilterClick();
        }
    }

    /**
     * Slot 0 always holds the distance group, built with type 2. When there are no categories, the
     * whole filter bar is hidden, so the distance menu is hidden too.
     */
    private void initFilterMenus() {
        filterMenus = new SparseArray();
        FilterGroup distanceMenu = new FilterGroup(2, buildDistanceItems());
        filterMenus.append(0, distanceMenu);
        if (categoryMenus == null || categoryMenus.size() <= 0) {
            filterView.setVisibility(View.GONE);
        } else {
            showFilterMenus();
        }
    }

    /**
     * The menu goes in slot 1. A category with null children does not block the flat form. For
     * example, children sizes 1 and 1 give a type 2 group of first children, while sizes 1 and 3
     * give a type 4 group holding the full category tree.
     */
    private void showFilterMenus() {
        // a flat list is enough when every category has exactly one entry
        boolean meetTileLevel = true;
        for(FilterExpandBean expandBean : categoryMenus){
            if(expandBean.children != null && expandBean.children.size() != 1){
                meetTileLevel = false;
                break;
            }
        }
        if(meetTileLevel){
            ArrayList<FilterCountBean> filterItems;
            filterItems = buildFilterItems();
            FilterGroup<FilterCountBean> columnMenu = new FilterGroup<>(2, filterItems);
            filterMenus.append(1, columnMenu);
        } else {
            FilterGroup columnMenu = new FilterGroup(4, categoryMenus);
            filterMenus.append(1, columnMenu);
        }
        filterView.setMenuList(filterMenus);
        filterView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one item per category from its first child and keeps that child's selection.
     * Categories with null children are skipped. get(0) stays in range because showFilterMenus
     * calls this only when every non-null children list has exactly one entry.
     */
    private ArrayList<FilterCountBean> buildFilterItems(){
        ArrayList<FilterCountBean> filterItems = new ArrayList<FilterCountBean>();
        for (int i = 0; i < categoryMenus.size(); i++) {
            FilterCountBean item = new FilterCountBean();
            FilterExpandBean parent = categoryMenus.get(i);
            if(parent.children != null){
                FilterBaseBean child = parent.children.get(0);
                item.text = child.getText();
                item.id = child.getId();
                item.selected = child.selected;
                filterItems.add(item);
            }
        }
        return filterItems;
    }

    /**
     * Names and ids are parallel resource arrays, and ids must be at least as long as names. With
     * four names, items carry ids[0] to ids[3] as string ids and lastDistanceIndex becomes 3.
     */
    private ArrayList<FilterCountBean> buildDistanceItems() {
        ArrayList<FilterCountBean> filterItems = new ArrayList<FilterCountBean>();
        String[] names = ResourceUtils.getStringArray2(R.array.around_distance_string_category);
        int[] ids = getActivity().getResources().getIntArray(R.array.around_distance_int_category);
        lastDistanceIndex = names.length - 1;
        for (int i = 0; i < names.length; i++) {
            FilterCountBean item = new FilterCountBean();
            item.text = names[i];
            item.id = String.valueOf(ids[i]);
            // Exactly the entries whose id equals the current radius start selected. No
            // entry is selected when the radius matches none.
            if (ids[i] == radius) {
                item.selected = true;
            } else {
                item.selected = false;
            }
            filterItems.add(item);
        }
        return filterItems;
    }

    /**
     * Load-more starts enabled, and the listener ignores it for type 2. Headers are added before
     * setAdapter, which ListView required before API level 19.
     */
    private void initListView(View rootView) {
        listView = (PullUpRefreshListView) rootView
                .findViewById(R.id.pull_up_list);
        listView.setEnableLoadMore(true);
        listView.setOnLoadMoreListener(new PullUpRefreshListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                Logger.log("onLoadMore.......");
                if (resultType != 2) {
                    loadMore();
                }
            }

            @Override
            public void onNoMoreData() {
                // do nothing.
            }
        });
        addBusHeader();
        // A radius of 50000 also triggers the extend-city header on this path. addExtendCityHeader
        // still skips keyword searches.
        if (radius == 50000) {
            addExtendCityHeader();
        }
        // The adapter starts with whatever poiItems holds now. Later results reach it only through
        // updateItems.
        adapter = new PoiResultAdapter(getActivity(), poiItems, listViewStyle);
        adapter.setO2oInfoList(o2oItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Adds the bus header only for type 0 with at least one bus line. The local listView is the
     * header's own inner list and shadows the field, which is why the last step uses
     * this.listView.
     */
    private void addBusHeader() {
        if (resultType == 0 && busLineItems != null && busLineItems.size() > 0) {
            View headerView = LayoutInflater.from(getHostActivity()).inflate(R.layout.search_result_bus_header, null);
            ListView listView = (ListView) headerView.findViewById(R.id.bus_list);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // The inner list has no headers, so its position indexes busLineItems
                    // directly.
                    BusDetailFragment.openBusDetail(getNavigator(), busLineItems.get(position));
                }

            });
            BusSearchResultAdapter adapter = new BusSearchResultAdapter(getActivity(), busLineItems);
            listView.setAdapter(adapter);
            TextView moreBus = (TextView) headerView.findViewById(R.id.check_all_bus);
            // The "check all" link appears only when existBusPage is set. Otherwise it is hidden.
            if (existBusPage) {
                moreBus.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startBusLineTask();
                    }
                });
            } else {
                moreBus.setVisibility(View.GONE);
            }
            this.listView.addHeaderView(headerView);
        }
    }

    /**
     * Skipped for keyword searches and when the header already exists, so at most one extend-city
     * header is attached.
     */
    private void addExtendCityHeader() {
        if (!searchType.equalsIgnoreCase("keywords") && extendCityHeader == null) {
            extendCityHeader = LayoutInflater.from(getActivity()).inflate(R.layout.search_result_extend_city_header, null);
            listView.addHeaderView(extendCityHeader);
            TextView headerTV = (TextView) extendCityHeader.findViewById(R.id.extend_header_tv);
            // Gets top padding of one divider height unless listViewStyle is 11.
            if (listViewStyle != 11) {
                headerTV.setPadding(0, dividerHeight, 0, 0);
            } else {
                headerTV.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Clearing the field after removal stops onItemClick from shifting positions. Scrolling to 0
     * shows the first result again.
     */
    private void removeExtendCityHeader() {
        if (!searchType.equalsIgnoreCase("keywords") && extendCityHeader != null) {
            listView.removeHeaderView(extendCityHeader);
            listView.setSelection(0);
            extendCityHeader = null;
        }
    }

    private void appendResults(List<PoiItem> newPoiItems, PoiSearchResult searchResult) {
        // The first page adopts the new list itself. Later pages are appended. o2oItems is
        // extended only if it already exists, because onItemClick reads it with the same index as
        // poiItems.
        if (poiItems == null) {
            poiItems = newPoiItems;
            o2oItems = searchResult.getO2oInfos();
        } else {
            Logger.log("poiItems size = " + newPoiItems.size());
            // poiItems may be the list first taken from a search result, and addAll grows that
            // same list.
            poiItems.addAll(newPoiItems);
            if (o2oItems != null) {
                o2oItems.addAll(searchResult.getO2oInfos());
            }
            Logger.log("poiItems size = " + poiItems.size());
        }
        // Both lists are handed to the adapter again so it shows the grown data.
        adapter.setO2oInfoList(o2oItems);
        adapter.updateItems(poiItems);
    }

    /**
     * loadNextPage result -1 only clears the loading state. 0 also turns load-more off. Any other
     * value leaves the loading state for onNextPageResult to reset.
     */
    private void loadMore() {
        int res = loadNextPage();
        if (res == -1) {
            listView.resetLoadMore();
        } else if (res == 0) {
            listView.resetLoadMore();
            listView.setEnableLoadMore(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only types 0 and 3 get a menu. The others skip the superclass menu as well.
        if (resultType == 0 || resultType == 3) {
            super.onCreateOptionsMenu(menu, inflater);
            inflater.inflate(R.menu.menu_search_result, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.map_switch_button) {
            // Closes any open filter drop-down first, whether or not there are results to show.
            filterView.hideMenuList(false);
            // With no results the tap is still consumed and nothing happens. The copy gives the
            // next page its own list rather than poiItems.
            if (poiItems != null && poiItems.size() != 0) {
                ArrayList<PoiItem> poiItems = new ArrayList<PoiItem>();
                poiItems.addAll(this.poiItems);
                // Without the switch flag, details open with showOverlay only for type 3 and
                // without a header. With the flag set, the list is refilled in place.
                if (!mapListSwitch) {
                    openPoiDetails(poiItems, o2oItems, resultType == 3, false);
                } else {
                    returnResultList(poiItems);
                }
            }
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Writes the items into args and clears the switch flag, so the next map-switch tap opens
     * details. restoreState then rebuilds from args.
     */
    private void returnResultList(List<PoiItem> poiResultItems) {
        args.putParcelableArrayList("frag_search_result_poi_items", (ArrayList<PoiItem>) poiResultItems);
        args.putBoolean("result_type_map_list_switch", false);
        restoreState(args);
    }

    @Override
    public void setupActionBar(ActionBar actionBar) {
        setHasOptionsMenu(true);
        // An empty keyword falls back to deepTypeName. keyword must not be null here, since
        // length() is called on it.
        actionBarTitle = keyword.length() > 0 ? keyword : deepTypeName;
        configureActionBar(true, actionBarTitle);
        registry.setFinishCallback(this);
        // The search bar is added only for a keyword search.
        if (!TextUtils.isEmpty(keyword)) {
            setCustomActionBarView(new SearchBarView(getHostActivity(), this, keyword, searchType, centerPoint, R.dimen.search_result_list_search_bar_margin_right));
        }
    }

    /**
     * Maps a list position to a poiItems index. Example: type 0 with bus lines and the extend-city
     * header gives rows 0 and 1 as headers, and position 2 becomes 2-1-1=0. Header taps return
     * early.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || poiItems == null) {
            return;
        }
        if (extendCityHeader != null && position == 0) {
            return;
        }
        // skip the header rows
        if (extendCityHeader != null) {
            position -= 1;
        }
        if (resultType == 0 && busLineItems != null && busLineItems.size() > 0) {
            position -= 1;
        }
        Logger.log(TAG + " onItemClick : position = " + position);
        if (position < 0) {
            return;
        }
        // poiItems and o2oItems share indexes, so the same position picks the matching info.
        PoiItem item = poiItems.get(position);
        if (item != null) {
            Logger.log(TAG + " onItemClick : item = " + item.getTitle());
            List<PoiItem> poiItems = new ArrayList<PoiItem>();
            poiItems.add(item);
            List<PoiBean.PoiO2OInfo> o2oInfos = new ArrayList<PoiBean.PoiO2OInfo>();
            // o2oItems is indexed in parallel with poiItems.
            if (o2oItems != null && o2oItems.size() > 0) {
                o2oInfos.add(o2oItems.get(position));
            }
            // Type 0 opens details with a header, and type 3 with the overlay. Any other type
            // sends the tapped POI back as the chosen result.
            if (resultType == 0) {
                openPoiDetails(poiItems, o2oInfos, false, true);
            } else if (resultType == 3) {
                openPoiDetails(poiItems, o2oInfos, true, false);
            } else {
                Logger.log("Constants.SELECT_ONE_RESULT..........");
                MapUtils.sendPoiResult(this, item);
            }
        }
    }

    private void openPoiDetails(List<PoiItem> poiResultItems, List<PoiBean.PoiO2OInfo> o2oInfos, boolean showOverlay, boolean addHeader) {
        // The search state is saved into args before navigating.
        saveSearchState();
        MapFragment.launchSearchResult(getNavigator(), (ArrayList<PoiItem>) poiResultItems, (ArrayList<PoiBean.PoiO2OInfo>) o2oInfos, null, null, true,
                keyword, deepType, deepTypeName, city, pageCount, centerPoint, showOverlay, searchType.equalsIgnoreCase("keywords"), isMyLocation, addHeader);
    }

    /**
     * Stores deep type, its name and page count in args under the keys read back when this page is
     * restored.
     */
    private void saveSearchState() {
        if (args != null) {
            args.putString("frag_search_result_deeptype", deepType);
            args.putString("frag_search_result_deeptype_name", deepTypeName);
            args.putInt("frag_search_result_page_count", pageCount);
        }
    }

    /**
     * Set in createContentView before initListView runs, because addExtendCityHeader reads it for
     * the header padding.
     */
    private int dividerHeight;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dividerHeight = getResources().getDimensionPixelSize(
                R.dimen.horizontal_divider_line_height);
        // Type 0 gets the full result layout, and every other type gets the address layout.
        if (resultType == 0) {
            rootView2 = inflater.inflate(R.layout.fragment_search_result_list, container, false);
        } else {
            rootView2 = inflater.inflate(R.layout.fragment_search_result_list_address, container, false);
        }
        // initFilter and initListView must follow the inflate because they look up views in
        // rootView2. emptyView is looked up last, so it is not set during initListView.
        super.createContentView(inflater,container,savedInstanceState);
        initFilter();
        initListView(rootView2);
        emptyView = (MapEmptyView) rootView2.findViewById(R.id.no_result);
        return rootView2;
    }

    private MapEmptyView emptyView;

    /**
     * The open filter drop-down takes the back press first. Next, a running page load is
     * cancelled. Only when neither applies does it return false and let the back press continue.
     */
    @Override
    public boolean onBackPressed2() {
        if (!filterView.handleBackPressed()) {
            if (listView.isLoadingMore()) {
                cancelSearch();
                listView.resetLoadMore();
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * A null result only clears the loading state. pageCount is always taken from the result, but
     * items are appended only when it is positive and the list is non-null. The loading state is
     * cleared in every case.
     */
    @Override
    protected void onNextPageResult(PoiSearchResult searchResult) {
        if (searchResult == null) {
            listView.resetLoadMore();
        } else {
            List<PoiItem> resultPoiItems = searchResult.getPoiItems();
            pageCount = searchResult.getPageCount();
            Logger.log("pageCount == " + pageCount);
            if (resultPoiItems == null) {
                Logger.log("resultPoiItems == null");
            } else {
                Logger.log("resultPoiItems size == " + resultPoiItems.size());
            }
            if (pageCount > 0 && resultPoiItems != null) {
                appendResults(resultPoiItems, searchResult);
                emptyView.setVisibility(View.INVISIBLE);
            }
            listView.resetLoadMore();
        }
    }

    @Override
    protected void onNewSearchResult(PoiSearchResult searchResult) {
        // Results that arrive while searchTask is null are dropped.
        if (searchTask != null) {
            if (searchResult == null) {
                showEmptyResult();
                pageCount = 0;
            } else {
                List<PoiItem> resultPoiItems = searchResult.getPoiItems();
                pageCount = searchResult.getPageCount();
                Logger.log("pageCount == " + pageCount);
                if (resultPoiItems == null) {
                    Logger.log("resultPoiItems == null");
                } else {
                    Logger.log("resultPoiItems size == " + resultPoiItems.size());
                }

                // appendResults adds to poiItems if it is already non-null. A zero page count or
                // missing list shows the empty view instead.
                if (pageCount != 0 && resultPoiItems != null) {
                    appendResults(resultPoiItems, searchResult);
                    emptyView.setVisibility(View.INVISIBLE);
                    // A widened search shows the extend-city header and moves the distance filter
                    // to its last item. Otherwise any earlier header is removed.
                    if (searchResult.isExpandScope()) {
                        addExtendCityHeader();
                        showAroundFilter();
                    } else {
                        removeExtendCityHeader();
                    }
                    // Load-more is turned back on because an earlier search may have turned it
                    // off.
                    listView.setEnableLoadMore(true);
                    listView.setSelection(0);
                } else {
                    showEmptyResult();
                }
            }
        }
    }

    /**
     * Does nothing before initFilter has set filterView.
     */
    private void showAroundFilter() {
        if (filterView != null) {
            // select the widest distance item
            filterView.selectMenuItem(0, lastDistanceIndex);
            // Keeps radius in step with the selected distance item. This is the value
            // initListView checks.
            radius = 50000;
        }
    }

    private void showEmptyResult() {
        setEmptyTitle(-1);
    }

    private void showNoNetworkTip() {
        DialogUtils.showWifiSettingDialog(getHostActivity());
    }

    /**
     * A negative resource id falls back to the no-result string. The view is shown in both cases.
     */
    private void setEmptyTitle(int restext) {
        if (restext >= 0) {
            emptyView.setTitle(restext);
        } else {
            emptyView.setTitle(R.string.no_result);
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Any running search is cancelled. The drop-down is closed 100 ms later on the main handler,
     * and the Runnable reads filterView when it runs.
     */
    @Override
    public void onPause() {
        super.onPause();
        cancelSearch();
        if(filterView != null){
            getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    filterView.hideMenuList(false);
                }
            }, 100);
        }
    }

    /**
     * Stops any loading state the list still holds once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(listView != null){
            listView.finishLoading();
        }
    }

    /**
     * A "back_last_level" entry always triggers a restore. For type 3, a bundle carrying a
     * selected POI also triggers one.
     */
    @Override
    public void prepareWorker(Bundle bundle) {
        super.prepareWorker(bundle);
        if (bundle != null) {
            if (bundle.getString("back_last_level") != null) {
                restoreState(bundle);
            } else if (resultType == 3) {
                PoiItem poiItem = bundle.getParcelable("select_one_result");
                if (poiItem != null) {
                    restoreState(bundle);
                }
            }
        }
    }

    /**
     * A null bundle is replaced by a new one, and a given bundle is changed in place. This opener
     * sets type 0 and passes removeTop through.
     */
    public static void openSearchResultPage(PageNavigator navigator, boolean removeTop,
            Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        args.putInt("handle_result_type", 0);
        navigator.openPage("search_result_list_frag", true, removeTop, args);
    }

    /**
     * Sets type 1, which uses the smaller layout and sends a tapped POI back. It shares the second
     * openPage form with the address opener.
     */
    public static void openSearchResultOnMap(PageNavigator navigator, Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        args.putInt("handle_result_type", 1);
        navigator.openPage("search_result_list_frag", true, false, true, args);
    }

    /**
     * Sets type 3, which adds the map-switch menu and opens details with showOverlay.
     */
    public static void openSearchResultAsAddress(PageNavigator navigator, Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        args.putInt("handle_result_type", 3);
        navigator.openPage("search_result_list_frag", true, false, true, args);
    }

    @Override
    protected String getPageName() {
        return "SearchResultListPage";
    }

}
