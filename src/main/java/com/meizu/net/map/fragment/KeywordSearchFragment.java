/*
 * Runs keyword place search for the map and hands the chosen place back to whichever page opened
 * it. The static launch methods put a Bundle together and open "keyword_search_frag".
 * setInitialArgs then reads that Bundle and builds one SearchMode strategy, which drives the
 * suggestion view, history, the empty page, result handling and what a selection does. search
 * checks the network and an area code and then calls searchOnline, which runs fetchAroundResults
 * (a synchronous PoiSearchTask with a countrywide retry) and handleSearchResult2. The static
 * searchRouteType is shared by every instance and read by onSelectMapPoint. searchStrategy is null
 * until setInitialArgs has run, and most overrides dereference it.
 */
package com.meizu.net.map.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.meizu.net.map.R;
import com.meizu.net.map.callback.UiCallbacks;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.data.bean.CommonAddressDatabaseBean;
import com.meizu.net.map.data.bean.PoiBean;
import com.meizu.net.map.data.commonaddress.CommonAddressLoader;
import com.meizu.net.map.models.SearchHistoryItem;
import com.meizu.net.map.mzserver.PoiSearchTask;
import com.meizu.net.map.mzserver.PoiSearchResult;
import com.meizu.net.map.mzserver.MzMapTip;
import com.meizu.net.map.search2.ArSearchMode;
import com.meizu.net.map.search2.KeywordSearchMode;
import com.meizu.net.map.search2.PoiResultMode;
import com.meizu.net.map.search2.SearchMode;
import com.meizu.net.map.search2.SilentSearchMode;
import com.meizu.net.map.utils.NetworkMonitor;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.DialogUtils;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.view.BaseCommonAddressView;
import com.meizu.net.map.view.CommonAddressDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class KeywordSearchFragment extends AbstractSearchFragment implements KeywordSearchMode.KeywordSearchListener,
        BaseCommonAddressView.CommonAddressCallback {
    public static final String TAG = KeywordSearchFragment.class.getSimpleName();

    /**
     * Area code used when search gets no adcode: taken from "activity_pass_search_city", or from
     * GlobalLocation.cityCode on the first search. resetSearch empties it again.
     */
    private String city = "";
    /**
     * Static, so the last launch method called sets it for every instance; launchWithPoint and
     * launchWithKeyword leave the previous value in place.
     */
    private static int searchRouteType = 0;

    protected SearchMode searchStrategy = null;
    /**
     * Read from the args with "point_select_route" as the default, so it stays null only when args
     * are null. It is passed to every onSelectPoi call and into the bundle built by
     * returnPoiResult.
     */
    private String pointSelectType;

    /**
     * onResume does its refocus work only while this is false; prepareWorker sets it true when a
     * PoiItem comes back.
     */
    private boolean resultReturned = false;
    /**
     * Cleared in onPause, so voice search starts automatically on the first resume only.
     */
    private boolean directVoiceSearch = false;

    /**
     * Keyword passed in by launchWithKeyword. onResume searches it on every resume until
     * handleSearchResult2 nulls it; it stays set if the base result check rejects the result or
     * the city dialog is shown.
     */
    private String pendingKeyword;

    /**
     * Private, so instances come only from openMapResult; keywordSearch is an inherited flag set
     * for every instance.
     */
    @SuppressLint("ValidFragment")
    private KeywordSearchFragment() {
        keywordSearch = true;
    }

    /**
     * Stores the Bundle in the inherited args field without calling setInitialArgs, so
     * searchStrategy is still null when this returns.
     */
    public static BaseMapFragment openMapResult(final Bundle f_args) {
        BaseMapFragment fragment = new KeywordSearchFragment();
        fragment.args = f_args;
        return fragment;
    }

    /**
     * Picks the search strategy from askType: 0 the full search (the map's search box and
     * launchWithKeyword), 1 and 3 a pick that goes back to the page that asked, 2 POI result, 4 AR.
     * launchSearch passes 1, launchForRoute 2, launchForResult 3 and the AR grid 4. Unknown values
     * fall back to keyword mode.
     */
    public void setVoiceButtonVisibility(int askType) {
        // here is for judging which strategy to use
        switch (askType) {
            case 0:
                searchStrategy = new SilentSearchMode();
                break;
            case 1:
                searchStrategy = new KeywordSearchMode();
                break;
            case 2:
                searchStrategy = new PoiResultMode();
                break;
            // Cases 1 and 3 build the same mode with no arguments, so this class treats them
            // alike.
            case 3:
                searchStrategy = new KeywordSearchMode();
                break;
            case 4:
                searchStrategy = new ArSearchMode();
                break;
            // add new case here for specific search types.

            default:
                searchStrategy = new KeywordSearchMode();
                break;
        }
    }

    @Override
    public void setInitialArgs(Bundle args) {
        super.setInitialArgs(args);
        int askType;
        if (args != null) {
            // A missing key gives 0, so a Bundle without "ask_search_for_result" (as from
            // launchWithKeyword) gets SilentSearchMode.
            askType = args.getInt("ask_search_for_result", 0);
            pointSelectType = args.getString("point_select_type", "point_select_route");
            directVoiceSearch = args.getBoolean("direct_enter_voice_search", false);
            Logger.log(TAG, "00 askType = " + askType);
            // May be null; onResume checks it with TextUtils.isEmpty.
            pendingKeyword = args.getString("activity_pass_search_keyword");
        } else {
            // With null args, pointSelectType and pendingKeyword keep whatever they held before.
            askType = 0;
            directVoiceSearch = false;
        }
        setVoiceButtonVisibility(askType);
        if (args != null) {
            // getString returns null when the key is missing; search tests the field with
            // TextUtils.isEmpty, so null behaves like empty.
            city = args.getString("activity_pass_search_city");
        }
        // resultType is passed to both PoiSearchTask calls in fetchAroundResults.
        resultType = searchStrategy.getSearchType();
        Logger.log(TAG, "11 askType = " + askType);
    }

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
    }

    @Override
    public void onPause() {
        super.onPause();
        directVoiceSearch = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // After prepareWorker has returned a place, none of the focus, keyboard or auto-search
        // work below runs.
        if (!resultReturned) {
            resultReturned = false;
            if (getActivity() != null) {
                refreshSuggestions();
                // A non-empty lastLevel is consumed here (cleared), so this branch runs once. A
                // restored page only clears the restored flag; otherwise focus is cycled, and
                // direct-search modes request focus and the keyboard again 100 ms later.
                if (!TextUtils.isEmpty(lastLevel)) {
                    lastLevel = "";
                    resetInput();
                    if (searchBar != null) {
                        keywordInput.requestFocus();
                    }
                    if (restored) {
                        restored = false;
                    } else {
                        if (searchBar != null) {
                            keywordInput.clearFocus();
                            keywordInput.requestFocus();
                            if (searchStrategy.isDirectSearch()) {
                                getMainHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        keywordInput.requestFocus();
                                        showKeyboard();
                                    }
                                }, 100L);
                            }
                        }
                    }
                    showKeyboard();
                } else if (directVoiceSearch) {
                    if (voiceRecognizer != null) {
                        onVoiceSearchClick();
                    }
                } else {
                    if (searchBar != null) {
                        keywordInput.requestFocus();
                        // The keyboard is shown 100 ms later, after requestFocus above.
                        getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showKeyboard();
                            }
                        }, 100L);
                    }
                    if (!TextUtils.isEmpty(pendingKeyword)) {
                        // adcode is null here, so search falls back to the city field; forceSearch
                        // true lets handleSearchResult2 offer the city dialog on zero results.
                        search(pendingKeyword, "", "", null, false, "", false, true
                                , true, pendingKeyword);
                    }
                }
            }
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Suggestions are refreshed only after the layout has been inflated.
        rootView = createContentView(inflater, R.layout.fragment_keyword_search, container);
        refreshSuggestions();
        return rootView;
    }

    @Override
    public View createSuggestionPage(LayoutInflater inflater, boolean hasSearchBar) {
        // A strategy returning null gets the base page; the strategy's isFullScreen is passed in
        // place of the hasSearchBar argument.
        View view = searchStrategy.createView(this, inflater, this);
        return view == null ? super.createSuggestionPage(inflater, searchStrategy.isFullScreen()) : view;
    }

    @Override
    protected void showHistory(List<SearchHistoryItem> items) {
        // A true return means the strategy showed the items itself, so the base list is skipped.
        if (!searchStrategy.showHistory(this, items)) {
            super.showHistory(items);
        }
    }

    @Override
    protected void hideHistory() {
        // When the strategy reports showEmpty, it keeps its own empty page and the base hide is
        // skipped.
        if (!searchStrategy.showEmpty()) {
            super.hideHistory();
        }
    }

    @Override
    protected void bindSearchBarListeners() {
        super.bindSearchBarListeners();
        if (searchBar != null) {
            keywordInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Hides the keyboard when a touch on the input ends; returning false leaves
                    // the event unconsumed, so the field's own touch handling still runs.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        MapUtils.hideKeyboard(getActivity());
                    }
                    return false;
                }
            });
        }

    }

    @Override
    public void search(String keywords, String city, String citycode, String adcode,
            boolean keepHistory, String deepType, boolean isAddress, boolean showListView,
            boolean forceSearch,
            String enteredKeyword) {
        // With no network, a Wi-Fi settings dialog is shown and nothing else happens.
        if (!NetworkMonitor.isNetworkAvailable(getActivity())) {
            DialogUtils.showWifiSettingDialog(getHostActivity());
            return;
        }
        // The fallback area is the field city, not the city parameter. When it is empty it is
        // filled from GlobalLocation.cityCode and kept for later searches until resetSearch
        // resets it. With no location either, an error dialog is shown and nothing is searched.
        if (TextUtils.isEmpty(this.city)) {
            this.city = GlobalLocation.cityCode;
            if (TextUtils.isEmpty(this.city)) {
                Logger.log(TAG, " TextUtils.isEmpty(mCity) ! ");
                DialogUtils.showMessageDialog(getHostActivity(), R.string.error_no_location);
                return;
            }
        }
        // The base call gets the city parameter, not the city field that was just filled.
        super.search(keywords, city, citycode, adcode, keepHistory, deepType, isAddress,
                showListView, forceSearch, enteredKeyword);

        // An empty adcode means the city field is used as the area. showCityChoices passes the
        // chosen city's code as adcode, so that city is searched instead.
        if (TextUtils.isEmpty(adcode)) {
            searchOnline(getActivity(), keywords, city, citycode, this.city, enteredKeyword);
        } else {
            searchOnline(getActivity(), keywords, city, citycode, adcode, enteredKeyword);
        }
    }

    @Override
    protected Object fetchAroundResults(Context ctx, String keywords, String createDate, String deepType, String cityCode) {

        // The radius comes from the strategy and is kept in the field, so buildResultBundle later
        // receives the same value.
        searchRadius = searchStrategy.getSearchRadius();
        LatLonPoint to = getSearchPoint();

        PoiSearchResult result = PoiSearchTask.searchSync("keywords", keywords, createDate, deepType, to,
                searchRadius, cityCode, 0, resultType);
        // With no result in the given city code, the same query is repeated with an empty city
        // code. The radius used is kept in searchRadius for the result bundle.
        if (result == null || result.getResultCount() == 0) {
            Logger.log(" search city = " + cityCode + " no result.  search the whole country ...");
            result = PoiSearchTask.searchSync("keywords", keywords, createDate, deepType, to,
                    searchRadius, "", 0, resultType);
        }
        // Can still be null when both queries return null; handleSearchResult2 checks the base
        // result first.
        return result;
    }

    @Override
    protected boolean handleSearchResult2(Object resultObj, String keywords, String enteredKeyword) {

        // The base class decides first; a false return stops all handling here.
        if (!super.handleSearchResult2(resultObj, keywords, enteredKeyword)) {
            return false;
        }
        PoiSearchResult result = (PoiSearchResult)resultObj;

        List<PoiItem> resultPoiItems = result.getPoiItems();
        // Zero results on a forced search with suggested cities opens the city dialog. forceSearch
        // is cleared, and the dialog's follow-up search passes forceSearch false, so a second
        // empty result cannot reopen it.
        if (result.getResultCount() == 0 && forceSearch && showCityChoices(result.getSuggestionCities())) {
            forceSearch = false;
            return true;
        }

        int emptyResStringId = searchStrategy.getEmptyMessageRes();

        List<BusLineItem> resultBusLineItems = result.getBusLines();

        // A false return from checkResultEmpty is handled as the empty case.
        if (!checkResultEmpty(resultPoiItems, resultBusLineItems, emptyResStringId, result.getTypeCode(),
                result.getLocation(), result.getDistrict()))
        {
            if (!TextUtils.isEmpty(pendingKeyword)) {
                if (searchBar != null) {
                    // The pending keyword is written into the input and emptyView is shown, so the
                    // page shows what was searched. Clearing pendingKeyword stops the next resume
                    // from searching it again.
                    keywordInput.setFilterDisabled(pendingKeyword);
                    keywordInput.setText(pendingKeyword, false);
                }
                pendingKeyword = null;
                emptyView.setVisibility(View.VISIBLE);
            }
            return false;
        }

        // Cleared on success too, for the same reason.
        pendingKeyword = null;

        int pageCount = result.getPageCount();
        List<PoiBean.PoiO2OInfo> o2OInfos = result.getO2oInfos();
        // The bundle takes the city field and the searchRadius set in fetchAroundResults, before
        // resetSearch clears them below.
        Bundle resultBundle = buildResultBundle("keywords", result.getTypeCode(), resultPoiItems,
                resultBusLineItems, true, city, searchRadius, pageCount,
                result.isExistBusPage(), o2OInfos,
                result.getListViewStyle(), enteredKeyword, deepType);

        if (resultPoiItems != null) {
            Logger.log(TAG, " resultPoiItems.size() =  " + resultPoiItems.size());
        }
        // The strategy decides what a result list leads to.
        searchStrategy.handleResults(this, resultPoiItems, resultBundle);
        // Clearing city here makes the next search take GlobalLocation.cityCode afresh.
        resetSearch();

        return true;
    }

    @Override
    public void searchByTip(String keywords, boolean keepHistory, String deepType,
            MzMapTip tip) {

        // Search state is applied before the strategy sees the tip. A true return from onSelectPoi
        // means the strategy used the place, so only the history entry is saved; otherwise a
        // normal type-code search runs.
        applySearchState(keywords, tip.adcode, keepHistory, deepType, false, true, true);
        if (!searchStrategy.onSelectPoi(this, pointSelectType, keywords, keepHistory, deepType,
                tip.location)) {
            super.searchByTypeCode(tip.name, deepType, tip.location, tip.typeCode);
        } else {
            saveKeywordHistory(tip.typeCode, tip.location, null);
        }
    }

    @Override
    protected void searchByHistory(SearchHistoryItem item) {
        // Same flow as searchByTip, with the fields taken from the history item.
        applySearchState(item.title, item.adCode, item.isAddress, item.subtitle, true, true, true);
        if (!searchStrategy.onSelectPoi(this, pointSelectType, item.title, item.isAddress,
                item.subtitle, item.location)) {
            super.searchByTypeCode(item.title, item.subtitle, item.location, item.typeCode);
        } else {
            saveKeywordHistory(item.typeCode, item.location, null);
        }
    }

    /**
     * if result city list,then show dialog
     *
     * @param suggestionCities
     * @return true if the dialog was shown
     */
    private boolean showCityChoices(List<SuggestionCity> suggestionCities) {
        // No suggestions returns false, so handleSearchResult2 goes on to its empty-result
        // handling.
        if (suggestionCities == null || (suggestionCities.size() <= 0)) {
            return false;
        }
        // The search ends in a dialog, so the loading indicator is removed first.
        hideLoading();
        List<String> cities = new ArrayList<String>();
        for (SuggestionCity city : suggestionCities) {
            // A city with suggestion number 12 is listed as its name followed by " (12)".
            cities.add(city.getCityName() + " (" + city.getSuggestionNum() + ")");
        }
        // items keeps the order of suggestionCities, so the clicked index picks both the label and
        // the city.
        final CharSequence[] items = cities.toArray(new CharSequence[cities.size()]);
        new flyme.support.v7.app.c_2.a_2(getHostActivity())
                .a(R.string.city_find_revelent_result)
                .a(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Logger.log("click item = " + String.valueOf(items[which]));
                        dialog.dismiss();
                        // Repeats the last keyword with the chosen city's code as adcode.
                        // forceSearch is false, so an empty result shows the empty page instead of
                        // this dialog.
                        search(keyword, "", "", suggestionCities.get(which).getCityCode(), false, "",
                                false, true, false, keyword);

                    }
                }).a().show();
        return true;
    }

    /**
     * open one poi result on map
     */
    public void openSingleResult(List<PoiItem> resultPoiItems, Bundle ret) {
        // Only the bundle is used to open the result on the map.
        SearchResultListFragment.openSearchResultOnMap(getNavigator(), ret);
    }

    @Override
    public void prepareWorker(Bundle returnBundle) {
        super.prepareWorker(returnBundle);
        Logger.log(TAG, TAG + " : onBackResult()");
        // Marks the return so onResume skips its work; with no PoiItem and a non-empty lastLevel,
        // the flag is reset so onResume runs its lastLevel branch.
        resultReturned = true;
        PoiItem poiItem = (PoiItem)returnBundle
                .getParcelable("select_one_result");
        if (poiItem == null) {
            if (!TextUtils.isEmpty(lastLevel)) {
                resultReturned = false;
            }
            return;
        }
        Logger.log(TAG, TAG + " : onBackResult() : item = " + poiItem.getTitle());
        // A returned place goes straight back through the strategy.
        returnPoiResult(poiItem);
    }

    private void returnPoiResult(PoiItem poiItem) {
        // Used by prepareWorker and onSelectMyLocation. The place is wrapped as a one-item list
        // under "frag_search_result_poi_items", with pointSelectType, and the strategy's
        // handleRoute decides where it goes.
        Bundle bundle = new Bundle();
        ArrayList<PoiItem> items = new ArrayList<>();
        items.add(poiItem);
        bundle.putParcelableArrayList("frag_search_result_poi_items",
                items);
        bundle.putString("point_select_type", pointSelectType);
        searchStrategy.handleRoute(this, getNavigator(), bundle);
    }

    @Override
    protected void resetSearch() {
        super.resetSearch();
        // An empty city makes the next search take GlobalLocation.cityCode again.
        city = "";
        lastLevel = null;
    }

    @Override
    protected void resetInput() {
        // Only modes without history support clear the input.
        if (!searchStrategy.supportsHistory()) {
            super.resetInput();
        }
    }

    @Override
    public void onSelectMapPoint() {
        MapUtils.hideKeyboard(getHostActivity());
        // Passes the route type set by the latest launch method: 0 from launchSearch or
        // launchForResult, or a toRouteType value from launchForRoute.
        MapFragment.launchSelect(getNavigator(), KeywordSearchFragment.searchRouteType);
        DataStatistics.getInstance().keywordSearchSelectMapPoint();
    }

    @Override
    public void onSelectMyLocation() {
        MapUtils.hideKeyboard(getHostActivity());
        // The strategy builds the current-location place; a null result does nothing.
        PoiItem poiItem = searchStrategy.buildCurrentPoi(getHostActivity());
        if (poiItem != null) {
            returnPoiResult(poiItem);
        }
    }

    @Override
    public void onSelectCommonAddress() {
        // Addresses load on a new thread and arrive on the main thread, because onNext and onError
        // both open dialogs.
        CommonAddressLoader.getInstance().loadAllAddresses()
            .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CommonAddressDatabaseBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.log(TAG, "loadAllAddresses error: " + e);
                        DialogUtils.showMessageDialog(getHostActivity(), R.string.error_other);
                    }

                    @Override
                    public void onNext(List<CommonAddressDatabaseBean> commonAddressDatabaseBeen) {
                        showCommonAddresses(commonAddressDatabaseBeen);
                    }
                });
    }

    private void showCommonAddresses(List<CommonAddressDatabaseBean> commonAddresses) {
        // Null or empty lists show a "no saved address" message instead of the dialog.
        if (commonAddresses == null || commonAddresses.size() <= 0) {
            DialogUtils.showMessageDialog(getHostActivity(), R.string.common_address_no_collection_address_toase);
            return;
        }

        // peekDecorView is null when the window has no decor yet; otherwise the soft keyboard is
        // hidden before the dialog opens.
        View view = getHostActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // This fragment is passed as the dialog's CommonAddressCallback.
        new CommonAddressDialog(getHostActivity(), commonAddresses, this)
                .showAddressDialog();
    }

    @Override
    public void onCommonAddressRemoved(CommonAddressDatabaseBean removed) {
    }

    @Override
    protected void searchCommonAddress(CommonAddressDatabaseBean commonAddrs) {
        // The saved coordinates are formatted by MapUtils.formatLatLng and passed as the location
        // with isAddress true. When the strategy does not take the place, the base search runs.
        String latlng = MapUtils.formatLatLng(commonAddrs.getLatitude(), commonAddrs.getLongitude());
        if (!searchStrategy.onSelectPoi(this, pointSelectType, commonAddrs.getName(), true,
                commonAddrs.getAddress(), latlng)) {
            super.searchCommonAddress(commonAddrs);
        }
    }

    @Override
    public boolean isEmptyCount(int count, int level) {
        // The strategy decides which result and level counts count as empty.
        return searchStrategy.matchesCounts(count, level);
    }

    /**
     * Maps launchForRoute's search type to the type passed to MapFragment.launchSelect: 2 stays 2,
     * 4 gives 3, 5 gives 4, 6 gives 5, and any other value (for example 3) gives 1.
     */
    private static int toRouteType(int searchType) {
        switch (searchType) {
            case 2:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 5;
            default:
                return 1;
        }
    }

    public static void launchWithPoint(UiCallbacks.PageNavigator navigator, String keyword,
            boolean voiceSearch, int askType, LatLonPoint point) {
        Bundle b = new Bundle();
        // askType comes from the caller, so any strategy can be picked; searchRouteType is left
        // unchanged.
        b.putInt("ask_search_for_result", askType);
        b.putBoolean("direct_enter_voice_search", voiceSearch);
        if (keyword != null) {
            // This class's own code reads neither "frag_search_result_keyword" nor
            // "around_search_latlng", so no automatic keyword search starts from here.
            b.putString("frag_search_result_keyword", keyword);
        }

        b.putParcelable("around_search_latlng", point);
        navigator.openPage("keyword_search_frag", true, true, b);
    }

    public static void launchSearch(UiCallbacks.PageNavigator navigator) {
        Bundle b = new Bundle();
        // Reset so a later map-point selection passes 0.
        searchRouteType = 0;
        b.putInt("ask_search_for_result", 1);
        navigator.openPage("keyword_search_frag", true, true, b);
    }

    public static void launchForRoute(UiCallbacks.PageNavigator navigator, int searchType) {
        Bundle b = new Bundle();
        // Stored statically for onSelectMapPoint.
        searchRouteType = toRouteType(searchType);
        b.putString("point_select_type", "point_select_route");
        b.putInt("ask_search_for_result", 2);
        navigator.openPage("keyword_search_frag", true, true, b);
    }

    public static void launchForResult(UiCallbacks.PageNavigator navigator) {
        Bundle b = new Bundle();
        // Same reset as launchSearch; askType 3 builds the same mode as 1.
        KeywordSearchFragment.searchRouteType = 0;
        b.putInt("ask_search_for_result", 3);
        navigator.openPage("keyword_search_frag", true, true, b);
    }

    public static void launchWithKeyword(UiCallbacks.PageNavigator navigator, String keyword, String city, int level) {
        // Sets the static resultMode before opening. No "ask_search_for_result" is passed, so
        // keyword mode is used and the keyword is searched on resume.
        KeywordSearchFragment.resultMode = level;
        Bundle b = new Bundle();
        b.putString("activity_pass_search_keyword", keyword);
        b.putString("activity_pass_search_city", city);
        // Only "activity_pass_search_keyword" and "activity_pass_search_city" are passed.
        // setInitialArgs turns them into pendingKeyword, searched in onResume, and the city field
        // used as the search area. The missing askType gives 0, which builds SilentSearchMode.
        navigator.openPage("keyword_search_frag", true, true, false, b);
    }

    @Override
    protected String getPageName() {
        return "KeywordSearchPage";
    }

}
