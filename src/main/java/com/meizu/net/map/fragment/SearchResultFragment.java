/*
 * Holds the query of a POI search result page, read from fragment arguments, and runs it through a
 * PoiSearchTask whose results come back through onResult. Searches and page requests are posted as
 * runnables on the main handler. The newSearch flag, cleared by loadNextPage and set by
 * resetSearch, decides whether a result goes to onNewSearchResult or onNextPageResult, both empty
 * here. Changing the radius or deep type rebuilds the task and restarts at page 0, and dismissing
 * the host's loading dialog cancels the pending search. A separate bus line lookup runs as a
 * DataTask and opens the bus line page when lines are found.
 */
package com.meizu.net.map.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.R;
import com.meizu.net.map.callback.ARTaskCallback;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.data.bean.PoiBean;
import com.meizu.net.map.mzserver.PoiSearchTask;
import com.meizu.net.map.mzserver.PoiSearchResult;
import com.meizu.net.map.search.BusSearcher;
import com.meizu.net.map.utils.DialogUtils;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.NetworkMonitor;
import com.meizu.net.map.utils.ToastUtils;
import com.meizu.net.map.view.filter.bean.FilterExpandBean;

import flyme.support.v7.app.ActionBar;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseMapFragment implements PoiSearchTask.ResultListener {
    /**
     * Read from the fragment's own args; 2 marks a keyword-only result that is handled apart from
     * the other fields.
     */
    protected int resultType = 0;
    protected String searchType = "";
    protected String typeCode = "";
    protected String keyword = "";
    protected String deepType = "";
    protected String deepTypeName = "";
    protected String city = "";
    /**
     * Passed unchanged to every PoiSearchTask built here.
     */
    protected String poiType = "004";
    protected LatLonPoint centerPoint = null;
    /**
     * Default search radius; a radius of 50000 switches createSearchTask to the located city code.
     */
    protected int radius = 5000;
    protected boolean existBusPage = false;
    protected boolean isMyLocation = false;
    /**
     * Zero-based page of the last request; a valid page is always below pageCount.
     */
    protected int currentPage = 0;
    protected int pageCount = 0;
    protected List<PoiItem> poiItems;
    protected List<BusLineItem> busLineItems;
    protected List<PoiBean.PoiO2OInfo> o2oItems;

    protected int listViewStyle;
    protected ArrayList<FilterExpandBean> categoryMenus = null;
    protected String busLineName = "";
    /**
     * True routes the next onResult to onNewSearchResult; false routes it to onNextPageResult.
     */
    boolean newSearch = true;

    protected PoiSearchTask searchTask;
    /**
     * Kept so cancelSearch can remove it from the handler before it runs.
     */
    protected Runnable searchRunnable;
    private Runnable pageRunnable;

    /**
     * Returns true when the arguments describe the query already held. Result type 2 always counts
     * as new, and only its keyword is copied; the other query fields keep their earlier values.
     * resultType comes from the field this.args, not the parameter.
     */
    protected boolean applyArguments(Bundle args) {
        boolean same = true;
        resultType = this.args.getInt("handle_result_type", 0);
        if (resultType == 2) {
            keyword = args.getString("frag_search_result_keyword", "");
            same = false;
        } else {
            String theSearchType =
                    args.getString("frag_search_result_searchtype", "keywords");
            if (!theSearchType.equals(searchType)) {
                searchType = theSearchType;
                same = false;
            }
            String theTypeCode = args.getString("frag_search_result_typecode", "");
            if (!theTypeCode.equals(typeCode)) {
                typeCode = theTypeCode;
                same = false;
            }
            String theKeyword = args.getString("frag_search_result_keyword", "");
            if (!theKeyword.equals(keyword)) {
                keyword = theKeyword;
                same = false;
            }
            String theDeepType = args.getString("frag_search_result_deeptype", "");
            if (!theDeepType.equals(deepType)) {
                deepType = theDeepType;
                same = false;
            }
            String theCity = args.getString("frag_search_result_city", "");
            if (!theCity.equals(city)) {
                city = theCity;
                same = false;
            }
            LatLonPoint theCenterPoint =
                    (LatLonPoint) args.getParcelable("frag_search_result_center_point");
            if (theCenterPoint != centerPoint) {
                centerPoint = theCenterPoint;
                same = false;
            }
            // Radius is copied without affecting the returned sameness, and so is deepTypeName
            // below.
            radius = args.getInt("frag_search_result_center_radius",
                    5000);

            int theCount = args.getInt("frag_search_result_page_count", 0);
            if (theCount != pageCount) {
                pageCount = theCount;
                same = false;
            }
            Logger.debug("pageCount = " + pageCount);
            deepTypeName = args.getString("frag_search_result_deeptype_name", "");

            // Category menus are replaced only when a compared field changed, so repeating the
            // same query keeps the current menus.
            if (!same) {
                categoryMenus = args.getParcelableArrayList("search_result_category_menus");
            }

        }

        if (!same) {
            busLineItems = args.getParcelableArrayList("frag_search_result_bus_items");
            o2oItems= (List<PoiBean.PoiO2OInfo>) args.getSerializable("frag_search_result_poi_o2o_items");
            existBusPage = args.getBoolean("frag_search_result_exist_bus_page", false);
            isMyLocation = args.getBoolean("frag_search_result_is_my_location", false);
            listViewStyle = args.getInt("frag_search_result_list_view_style");
            ArrayList<PoiItem> thePoiItems = args.getParcelableArrayList("frag_search_result_poi_items");

            // Passed-in items are kept only when the list is non-empty; an empty or missing list
            // leaves the previous poiItems, and no search task is built in that case.
            if ((thePoiItems != null) && (thePoiItems.size() > 0)) {
                poiItems = thePoiItems;
                if (resultType != 2) {
                    createSearchTask(1);
                }
            }

            // Any change restarts paging at page 0.
            currentPage = 0;
        }

        return same;
    }

    /**
     * Chooses the city sent with the query: with a center point and radius 50000, the located city
     * code; with a center point and any other radius, null; with no center point, the city field.
     */
    private void createSearchTask(int page) {
        String cityCode = city;
        if ((centerPoint != null) && (radius == 50000)) {
            cityCode = GlobalLocation.cityCode;
        } else if (centerPoint != null) {
            cityCode = null;
        }

        searchTask = new PoiSearchTask(this, searchType, keyword, typeCode, deepType,
                                       centerPoint, radius, cityCode, poiType);
    }

    /**
     * Returns 1 when the next page was requested, -1 when the network is down, and 0 when no page
     * is left; only a 1 advances currentPage. With pageCount 3 and currentPage 0, two calls
     * request pages 1 and 2 and the third returns 0. searchTask must already exist.
     */
    protected int loadNextPage() {
        int successFlag;
        // Cleared before the checks, so even after a 0 or -1 the next result is handled as a page
        // result.
        newSearch = false;
        Logger.debug("curPage ===" + currentPage);
        if (currentPage < pageCount - 1) {
            if (!NetworkMonitor.isNetworkAvailable(getHostActivity())) {
                successFlag = -1;
            } else {
                currentPage++;
                searchTask.setPage(currentPage);
                postPageRequest();
                successFlag = 1;
            }
        } else {
            successFlag = 0;
        }
        return successFlag;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Returns whether r differs from the current radius; a change restarts the search from page 0
     * with the new radius.
     */
    protected boolean setRadius(int r) {
        boolean changed = true;
        if (r == radius) {
            changed = false;
        } else {
            radius = r;
            resetSearch();
        }
        return changed;
    }

    /**
     * Returns whether the deep type changed; a change restarts the search the same way setRadius
     * does.
     */
    protected boolean setDeepType(String deep) {
        boolean changed = true;
        if (deepType == deep) {
            changed = false;
        } else {
            deepType = deep;
            resetSearch();
        }
        return changed;
    }

    /**
     * Drops the loaded items, builds a task from the current fields and posts it. The dismiss
     * listener makes closing the loading dialog cancel the search if it has not yet run.
     */
    private void resetSearch() {
        newSearch = true;
        poiItems = null;
        currentPage = 0;
        createSearchTask(0);
        postSearchRunnable();
        pageHost.getLoadingDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelSearch();
            }
        });
    }

    /**
     * Handler.removeCallbacks removes only a search that has not started; a search already running
     * still delivers to onResult. The dismiss listener is cleared either way, even when no search
     * was pending, and pageRunnable is not removed here.
     */
    protected void cancelSearch() {
        if (searchRunnable != null) {
            Handler handler = getMainHandler();
            if (handler != null) {
                handler.removeCallbacks(searchRunnable);
            }
            searchRunnable = null;
        }
        clearDismissListener();
    }

    /**
     * Queues the search on the main handler; without a handler the runnable is stored but never
     * posted.
     */
    private void postSearchRunnable() {
        searchRunnable = new Runnable() {
            @Override
            public void run() {
                searchTask.search();
            }
        };

        Handler handler = getMainHandler();
        if (handler != null) {
            handler.post(searchRunnable);
        }
    }

    @Override
    protected void setupActionBar(ActionBar bar) {
    }

    /**
     * Dispatches by newSearch, which holds the mode of the last request that was started.
     */
    @Override
    public void onResult(PoiSearchResult result) {
        if (newSearch) {
            onNewSearchResult(result);
        } else {
            onNextPageResult(result);
        }
    }

    protected void onNewSearchResult(PoiSearchResult result) {
    }

    protected void onNextPageResult(PoiSearchResult result) {
    }

    /**
     * Works like postSearchRunnable but keeps the runnable in pageRunnable, so cancelSearch leaves
     * page requests alone.
     */
    private void postPageRequest() {
        pageRunnable = new Runnable() {
            @Override
            public void run() {
                searchTask.search();
            }
        };
        Handler handler = getMainHandler();
        if (handler != null) {
            handler.post(pageRunnable);
        }
    }

    protected DataTask busLineTask = null;

    /**
     * When offline it shows the Wi-Fi settings dialog and starts nothing. Otherwise the task
     * queries in the background and passes its result, or null when empty, to showBusLineResult.
     * Dismissing the loading dialog cancels the task through onBusLineDismissed.
     */
    protected void startBusLineTask() {
        boolean networkEnabled = NetworkMonitor.isNetworkAvailable(getActivity());
        if (!networkEnabled) {
            DialogUtils.showWifiSettingDialog(getHostActivity());
        } else {
            busLineTask = new DataTask(new ARTaskCallback() {

                @Override
                public void onPrepare() {
                }

                @Override
                public Object doInBackground() {
                    return queryBusLines();
                }

                @Override
                public void onResult(Object result) {
                    showBusLineResult((BusLineResult) result);
                }

                @Override
                public void onEmpty() {
                    showBusLineResult((BusLineResult) null);
                }
            });
            runTask(true, busLineTask);
            pageHost.getLoadingDialog().setOnDismissListener(
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            onBusLineDismissed();
                        }
                    });
        }
    }

    /**
     * An empty city is filled from GlobalLocation.cityCode and kept in the field, so later
     * searches use it too; null is returned when neither source holds a city.
     */
    private Object queryBusLines() {
        if (TextUtils.isEmpty(city)) {
            city = GlobalLocation.cityCode;
            if (TextUtils.isEmpty(city)) {
                Logger.debug(" TextUtils.isEmpty(mCity) ! ");
                return null;
            }
        }

        // The lines are looked up by the searched keyword (busLineName is never filled in).
        return BusSearcher.searchBusLineSync(
                getHostActivity(), keyword, city);
    }

    /**
     * A null result or an empty line list hides the loading and shows the failure toast; otherwise
     * the lines are passed to all_bus_line_frag, and hideLoading is not called here.
     */
    protected void showBusLineResult(BusLineResult result) {
        if (result == null) {
            hideLoading();
            ToastUtils.show(getHostActivity(),
                    R.string.search_result_search_bus_fail);
            return;
        }

        List<BusLineItem> items = result.getBusLines();
        if (items == null || items.size() <= 0) {
            hideLoading();
            ToastUtils.show(getHostActivity(),
                    R.string.search_result_search_bus_fail);
        } else {
            Bundle args = new Bundle();
            args.putParcelableArrayList("frag_search_result_all_bus_line",
                    (ArrayList<BusLineItem>) items);
            getNavigator().openPage("all_bus_line_frag", true,
                    args);
        }
    }

    /**
     * Cancels the bus line task, forgets it so it is not cancelled a second time, and removes the
     * dismiss listener.
     */
    protected void onBusLineDismissed() {
        if (busLineTask != null) {
            cancelTask(busLineTask);
            busLineTask = null;
        }
        clearDismissListener();
    }

    /**
     * Removes the listener so a later dismissal of the shared loading dialog does not cancel a
     * search or task that has already been dealt with.
     */
    protected void clearDismissListener() {
        pageHost.getLoadingDialog().setOnDismissListener((DialogInterface.OnDismissListener) null);
    }
}
