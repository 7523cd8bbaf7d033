/*
 * Runs a keyword search bar shown in the action bar, with a two-tab page of search history and
 * common addresses, and sends each search to a result list or to the map. setupActionBar builds
 * the bar once, onResume binds its listeners, and the first layout pass after the bar exists sets
 * up the autocomplete drop-down and the InputTipsController, whose state reports come back through
 * onStateChanged. Typed keywords, tip clicks and history clicks record keyword, codes and history
 * flags in shared fields through applySearchState, and saveKeywordHistory and buildResultBundle
 * later read those fields. searchOnline runs an around query on a DataTask, and dispatchResult
 * chooses a list page or the map from resultMode, searchType and two category arrays. History is
 * read and written through MapDataStore and mirrored in historyItems.
 */
package com.meizu.net.map.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationSet;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.R;
import com.meizu.net.map.data.bean.CategoryBean;
import com.meizu.net.map.data.bean.CommonAddressDatabaseBean;
import com.meizu.net.map.data.bean.MeizuBeanEnum;
import com.meizu.net.map.data.bean.PoiBean;
import com.meizu.net.map.search.InputTipsController;
import com.meizu.net.map.search.InputTipsListener;
import com.meizu.net.map.callback.ARTaskCallback;
import com.meizu.net.map.callback.ViewEventListener;
import com.meizu.net.map.models.SearchHistoryBean;
import com.meizu.net.map.models.SearchHistoryItem;
import com.meizu.net.map.mzserver.MzMapTip;
import com.meizu.net.map.mzserver.PoiSearchTask;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.LinkConstants;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.view.BaseCommonAddressView;
import com.meizu.net.map.view.MapEmptyView;
import com.meizu.net.map.view.NoInputSelectedAutoCompleteTextView;
import com.meizu.net.map.view.TabViewPager;
import com.meizu.net.map.view.filter.bean.FilterBaseBean;
import com.meizu.net.map.view.filter.bean.FilterExpandBean;
import com.meizu.net.pedometerprovider.util.PedometerLauncher;
import com.meizu.speech.recognizer.api.VoiceRecognizer;

import flyme.support.v7.app.ActionBar;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 所有搜索Fragment父类，主要封装了搜索的公共实现，比如searchBar的事件响应：输入提示、清除、语音识别、历史记录管理等。
 */
public abstract class AbstractSearchFragment extends BaseMapFragment
        implements ViewEventListener, InputTipsListener, BaseCommonAddressView.CommonAddressCallback {

    private static final String TAG = AbstractSearchFragment.class.getSimpleName();

    /**
     * Set from the "around_search_latlng" argument; when non-null, getSearchPoint uses it in place
     * of the last known location.
     */
    protected LatLonPoint aroundLatLng;
    /**
     * Only getSearchPoint sets this, to true, when it falls back to the global location; no code
     * here sets it back to false, and buildResultBundle copies it into the result bundle.
     */
    protected boolean myLocationUsed;//初始位置是否是用的定位
    /**
     * dispatchResult treats 1 as an around search and 0 as a keyword search, and any other value
     * opens the map. searchAroundType sets it from the display type and resetSearch puts it back
     * to 0.
     */
    protected int searchType = 0;
    /**
     * Passed to every MapFragment.launchSearchList call here and stored in the result bundle under
     * the keyword-search flag.
     */
    public boolean keywordSearch = true;
    protected boolean hasDeepType  = false;
    protected String deepType;

    //搜索条件的保存
    protected boolean forceSearch = true;
    /**
     * Keyword of the current search, written by applySearchState and by setupActionBar from
     * restoredKeyword; it is the first field of each saved history bean and goes into the bundle's
     * keyword entry.
     */
    public String keyword = "";
    /**
     * Comes from the "frag_search_result_keyword" argument and is copied into keyword in
     * setupActionBar when non-empty; resetSearch empties it.
     */
    protected String restoredKeyword = "";
    /**
     * applySearchState stores its adcode parameter here, and saveKeywordHistory writes it into the
     * history bean.
     */
    protected String typeCode = "";
    protected String deepTypeName = "";
    /**
     * Gates saveKeywordHistory: when false, nothing is written to history.
     */
    protected boolean saveHistory;
    /**
     * Decides the isQuery flag that saveKeywordHistory passes to saveHistoryItem; loadHistory sets
     * it to true whenever stored entries exist.
     */
    protected boolean historyEnabled = true;


    /**
     * Static, so a value set through any instance is seen by every search fragment. With 0,
     * dispatchResult chooses by searchType instead.
     */
    protected static int resultMode = 0;//1:列表搜索，2：地图搜索

    // common view to respond search action, the small area will be partial
    // hide or show in different situation
    protected View searchBar = null;
    /**
     * The search bar widgets below are only assigned in setupActionBar while isSearchBarMode is
     * true, so code reading them checks searchBar first.
     */
    protected Button searchButton = null;
    protected ImageView clearButton = null;
    protected ImageView voiceButton;
    protected ProgressBar progressBar = null;
    protected EditText cancelVoiceSearch;
    private AnimationSet animation;
    protected View rootView;
    /**
     * Created on the first global layout after the search bar exists; until then onPause and
     * onResume skip it, while resetSearch calls it whenever searchBar is set.
     */
    private InputTipsController suggestionHelper;

    //执行搜索的任务
    protected DataTask searchTask;

    //默认搜索条件
    protected int searchRadius = 5000; //搜索半径
    /**
     * Passed as the last argument of PoiSearchTask.searchSync and stored in the result bundle;
     * searchAroundType sets it back to "004" after each category search.
     */
    protected String resultType = "004";

    /**
     * Created in onCreate, so history methods must not run before the fragment is created.
     */
    protected com.meizu.net.map.database.MapDataStore historyManager;
    protected View suggestionContainer;
    protected SearchHistoryFragment suggestFragment;
    protected MapEmptyView emptyView = null;

    protected VoiceRecognizer voiceRecognizer;
    protected NoInputSelectedAutoCompleteTextView keywordInput = null;
    /**
     * Kept so selectHistoryTab can switch the pager back to the first tab.
     */
    private ActionBar.f_2 historyTab;

    /**
     * In-memory copy of stored history, rebuilt by loadHistory in storage order, so a list
     * position indexes the same entry. The 10 is only the initial capacity; saveHistoryItem does
     * the trimming.
     */
    protected List<SearchHistoryItem> historyItems = new ArrayList<>(10);

    /**
     * Titles of the two suggestion tabs; createSuggestionPage replaces the first one when the page
     * is built without history.
     */
    private String[] tabTitles = new String[]{com.meizu.net.map.utils.ResourceUtils.getString2(R.string.hot),
            com.meizu.net.map.utils.ResourceUtils.getString2(R.string.favorite)};
    /**
     * Each createSuggestionPage call appends its two fragments here before handing the list to the
     * pager.
     */
    private List<Fragment> tabFragments = new ArrayList<>();
    TabViewPager tabContainer;
    ViewPager tabViewPager;
    protected ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The recognizer is built only once per instance and only when voice input is available;
        // everything else checks voiceRecognizer for null before use.
        if (voiceRecognizer == null) {
            if (com.meizu.net.map.utils.VoiceAssistantUtils.isVoiceAvailable()) {
                voiceRecognizer = com.meizu.net.map.utils.VoiceAssistantUtils.getInstance().createRecognizer(getActivity().getApplicationContext());
                // The listener is registered before init, and onDestroy unregisters it.
                voiceRecognizer.registerListener(voiceListener);
                voiceRecognizer.init();
            }
        }

        historyManager = new com.meizu.net.map.database.MapDataStore();
    }

    @Override
    public void setInitialArgs(Bundle args) {
        // args must be non-null, since both reads dereference it directly.
        restoredKeyword = args.getString("frag_search_result_keyword");
        aroundLatLng = args.getParcelable("around_search_latlng");
    }


    /**
     * Picks the search centre: the explicit around point first, else the last global location if
     * it is valid, else null. Falling back to the location also sets myLocationUsed.
     */
    public LatLonPoint getSearchPoint() {
        LatLonPoint searchCenter = null;
        if (aroundLatLng != null) {
            searchCenter = aroundLatLng;
        } else if (com.meizu.net.map.common.GlobalLocation.isLocationValid(getHostActivity())) {
            searchCenter = new LatLonPoint(com.meizu.net.map.common.GlobalLocation.lastLocation.getLatitude(), com.meizu.net.map.common.GlobalLocation.lastLocation.getLongitude());
            myLocationUsed = true;
        }
        return searchCenter;
    }

    @Override
    public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createFragmentView(inflater, container, savedInstanceState);
    }

    /**
     * Inflates the content layout, adds the suggestion page into content_view, and defers the
     * drop-down setup to a global layout listener, since the drop-down is sized from rootView's
     * laid-out width and height.
     */
    public View createContentView(LayoutInflater inflater, int contentLayoutId, ViewGroup container) {
        rootView = inflater.inflate(contentLayoutId, container, false);
        ViewTreeObserver vto = rootView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 等searchBar设置好后，再配置输入提示的下拉框
                if (searchBar != null) {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    keywordInput.setDropDownBackgroundResource(R.drawable.transparent);
                    if (null != searchBar) {
                        ViewParent parent = searchBar.getParent();
                        if (parent != null) {
                            // The drop-down is anchored to the view that holds the search bar,
                            // with zero offsets and the whole root view's size, so the tips cover
                            // the content area.
                            keywordInput.setDropDownAnchor(((View) parent).getId());
                        }
                    }

                    keywordInput.setDropDownHorizontalOffset(0);
                    keywordInput.setDropDownVerticalOffset(0);
                    keywordInput.setDropDownWidth(rootView.getWidth());
                    keywordInput.setDropDownHeight(rootView.getHeight());
                    // Puts the current keyword into the input with the caret at its end before the
                    // tips controller is attached to the input.
                    keywordInput.setText(keyword);
                    moveCursorToEnd();
                    suggestionHelper = new InputTipsController(getActivity(), keywordInput,
                            com.meizu.net.map.common.GlobalLocation.cityCode, AbstractSearchFragment.this);
                }
            }
        });

        ViewGroup contentView = (ViewGroup) rootView.findViewById(R.id.content_view);
        emptyView = (MapEmptyView) rootView.findViewById(R.id.empty_view);

        suggestionContainer = createSuggestionPage(inflater, true);
        contentView.addView(suggestionContainer);
        return rootView;
    }

    /**
     * For text "cafe" the selection is set to 4, after the last character; a null Editable is
     * skipped.
     */
    protected void moveCursorToEnd() {
        Editable editable = keywordInput.getText();
        if(editable != null) {
            keywordInput.setSelection(editable.length());
        }
    }

    /**
     * Empties the search input; the keyword of the last search is kept.
     */
    protected void resetInput() {
        if (searchBar != null) {
            keywordInput.setText("");
        }
    }

    /**
     * Builds the pager page with a history tab and a common address tab. With hasHistory false the
     * first tab is titled as search history instead of the hot title. The fragments go through the
     * child fragment manager, so they belong to this fragment.
     */
    public View createSuggestionPage(LayoutInflater inflater, boolean hasHistory) {
        View mainView = inflater.inflate(R.layout.keyword_search_indicator_page, null, false);
        tabViewPager = (ViewPager) mainView.findViewById(R.id.tab_viewPager);
        //tab 1
        suggestFragment = new SearchHistoryFragment();
        suggestFragment.setSearchFragment(this, hasHistory);
        if (!hasHistory) {
            tabTitles[0] = com.meizu.net.map.utils.ResourceUtils.getString2(R.string.search_history);
        }
        //tab 2
        CommonAddressFragment commonAddFragment = new CommonAddressFragment();
        commonAddFragment.setClickListener(this);

        tabFragments.add(suggestFragment);
        tabFragments.add(commonAddFragment);
        tabContainer = (TabViewPager) mainView.findViewById(R.id.tab_container);

        // historyTab is added first, matching suggestFragment's place at index 0 of tabFragments.
        historyTab = tabContainer.newTab().a(tabTitles[0]);
        ActionBar.f_2 tab2 = tabContainer.newTab().a(tabTitles[1]);
        tabContainer.addTab(historyTab);
        tabContainer.addTab(tab2);
        tabContainer.setupWithViewPager(tabViewPager, tabFragments,
                getChildFragmentManager());
        return mainView;
    }

    /**
     * Negative positions are ignored; a position past the end of historyItems throws. Entries
     * without a location run a keyword search with the loading dialog, while entries with one open
     * the result directly through searchByHistory.
     */
    public void onHistoryItemClick(int position) {
        if (position < 0) {
            return;
        }
        SearchHistoryItem item = historyItems.get(position);
        if (TextUtils.isEmpty(item.location)) {
            // Only address entries pass their adCode; it lands in the areaCode slot, which
            // applySearchState stores as the typeCode field.
            String adCode = (item.isAddress ? item.adCode : null);
            search(item.title, item.typeCode, "", adCode, item.isAddress, item.subtitle, true, true, true, item.title);
            com.meizu.net.map.utils.DataStatistics.getInstance().keywordSearchHistoryClick();
        } else {
            searchByHistory(item);
            com.meizu.net.map.utils.DataStatistics.getInstance().keywordSearchHistoryClick();
        }

    }

    /**
     * Removes the stored history entry at this position of historyItems, then loadHistory rebuilds
     * historyItems and the history tab from storage.
     */
    @Override
    public void onPageSelected(int position) {
        SearchHistoryItem item = historyItems.get(position);
        historyManager.removeHistory(item);
        loadHistory();
    }

    @Override
    public void onReset() {
      confirmClearHistory();
    }

    /**
     * Storage is cleared only on confirm; cancelling does nothing.
     */
    protected void confirmClearHistory() {
        com.meizu.net.map.utils.DialogUtils.showClearHistoryDialog(getHostActivity(), new com.meizu.net.map.utils.DialogUtils.DialogCallback() {
            @Override
            public void onConfirm() {
                clearHistory();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Empties stored history and switches the history tab to its empty state; historyItems keeps
     * its old entries until the next loadHistory.
     */
    private void clearHistory() {
        historyManager.clearHistory();
        hideHistory();
        com.meizu.net.map.utils.DataStatistics.getInstance().keywordSearchClearHistoryClick();
    }

    /**
     * Selecting, editing and adding a common address all open that address the same way.
     */
    @Override
    public void onCommonAddressSelected(CommonAddressDatabaseBean item) {
        searchCommonAddress(item);
    }

    @Override
    public void onCommonAddressEdited(CommonAddressDatabaseBean item) {
        searchCommonAddress(item);
    }

    @Override
    public void onCommonAddressAdded(CommonAddressDatabaseBean item) {
        searchCommonAddress(item);
    }

    /**
     * Turns the address into a PoiItem and opens it as a one-item result list.
     */
    protected void searchCommonAddress(CommonAddressDatabaseBean item) {
        showSinglePoi(item.toPoiItem());
    }

    /**
     * Hides the no-result view and brings back the history page with freshly loaded entries.
     */
    public void hideEmptyState() {
        emptyView.setVisibility(View.INVISIBLE);
        refreshSuggestions();
    }

    protected void refreshSuggestions() {
        loadHistory();
        showSuggestions();
    }

    protected void selectHistoryTab() {
        if (tabContainer != null) {
            tabContainer.selectTab(historyTab);
        }
    }

    protected void showSuggestions() {
        suggestionContainer.setVisibility(View.VISIBLE);
    }

    protected void hideSuggestions() {
        suggestionContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Rebuilds historyItems only when storage returns entries. When it returns null or an empty
     * list, historyItems is left as it was and the history tab shows its empty state instead.
     */
    protected void loadHistory() {
        List<SearchHistoryBean> list = historyManager.getHistory();
        if (list != null && list.size() > 0) {
            Logger.debug(TAG, "searchHistory count  ============  " + list.size());
            historyItems.clear();
            for (int i = 0; i < list.size(); i++) {
                SearchHistoryBean bean = list.get(i);
                SearchHistoryItem item = new SearchHistoryItem(bean);
                historyItems.add(item);
                Logger.debug(TAG, " index = " + i + " text == " + item.title);
            }
            // Re-enabled here so that, with history on screen, saveKeywordHistory passes isQuery
            // as true.
            historyEnabled = true;
            showHistory(historyItems);
        } else {
            hideHistory();
        }

    }

    protected void showHistory(List<SearchHistoryItem> results) {
        // suggestFragment exists only after createSuggestionPage, hence the null check.
        if (suggestFragment != null) {
            suggestFragment.showHistory(getHostActivity(), results);
        }
    }

    protected void hideHistory() {
        if(suggestFragment != null) {
            suggestFragment.showEmptyState();
        }
    }

    /**
     * Runs on every onResume; each setter replaces the previous listener, so repeated calls do not
     * stack handlers. Without a search bar nothing is bound.
     */
    protected void bindSearchBarListeners() {
        if (searchBar == null) {
            return;
        }
        keywordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.debug(TAG, " hasFocus..................  " + hasFocus);
                // Only gaining focus matters: it stops voice input, then shows history for empty
                // text or reopens the tips drop-down for non-empty text.
                if (!hasFocus)
                    return;
                stopVoiceSearch();
                Editable text = keywordInput.getText();
                if (text != null) {
                    if (TextUtils.isEmpty(text.toString())) {
                        Logger.debug("");
                        hideEmptyState();
                    } else {
                        keywordInput.showDropDown();
                    }
                }
            }
        });
        keywordInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tip clicks are ignored until a city code is known.
                if (com.meizu.net.map.common.GlobalLocation.cityCode == null) {
                    Logger.warn(TAG, TAG + "screenCenterCityCode == null");
                    return;
                }
                MzMapTip tip = (MzMapTip) keywordInput.getAdapter().getItem(position);
                String mKeyword = tip.name;
                boolean hasDeep = false;
                String deepName = "";
                // A non-empty district marks the search as having a deep type, with the district
                // as its name.
                if (tip.district != null && tip.district.length() > 0) {
                    hasDeep = true;
                    deepName = tip.district;
                }
                // Tips with a location open their result directly; others run a keyword search
                // whose adCode slot carries the tip's typeCode and whose areaCode slot carries the
                // tip's adcode.
                if (!TextUtils.isEmpty(tip.location)) {
                    searchByTip(mKeyword, hasDeep, deepName, tip);
                    DataStatistics.getInstance().keywordSearchTipsClick();
                } else {
                    search(mKeyword, tip.typeCode, "", tip.adcode, hasDeep, deepName, false, true, true, mKeyword);
                    DataStatistics.getInstance().keywordSearchTipsClick();
                }
            }
        });
        // set search on IME search action
        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Only the IME search action is consumed; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitKeyword();
                    handled = true;
                }

                return handled;
            }
        });

        // Looks up a public setForceIgnoreOutsideTouch(boolean) method on the input's runtime
        // class; Boolean.TYPE matches a primitive boolean parameter. When the class has no such
        // method, the exception is printed and binding goes on.
        Class<?> clazz = keywordInput.getClass();
        try {
            Method method = clazz.getMethod("setForceIgnoreOutsideTouch", new Class[]{
                    Boolean.TYPE
            });
            try {
                method.invoke(keywordInput, true);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitKeyword();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keywordInput.setText("");
            }
        });

        // voice
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a recognizer the voice button does nothing.
                if (voiceRecognizer != null) {
                    onVoiceSearchClick();
                }
            }
        });
    }

    /**
     * Trims the input, so "  tea " searches for "tea" and whitespace-only input only logs. The
     * search uses empty codes, no area code, history off and saving on.
     */
    private void submitKeyword() {
        if (searchBar == null) {
            return;
        }

        String newKeyword = keywordInput.getText().toString().trim();
        if (newKeyword.length() > 0) {
            search(newKeyword, "", "", null, false, "", false, true, true, newKeyword);
            DataStatistics.getInstance().keywordSearchKeywords(newKeyword);
        } else {
            Logger.debug(TAG, " input is empty ");
        }
    }

    protected void showKeyboard() {
        stopVoiceSearch();
        if (keywordInput != null) {
            MapUtils.showSoftInput2(keywordInput, getHostActivity());
        }
    }

    /**
     * Hides the keyboard and the suggestion page before recognition starts; a click while already
     * recognizing does nothing.
     */
    protected void onVoiceSearchClick() {
        MapUtils.hideKeyboard(getActivity());
        if (!voiceRecognizer.isRecognizing()) {
            hideSuggestions();
            voiceRecognizer.startRecognize();
        }
    }

    /**
     * forceSearch is set on every path through search. Callers that go to startSearch directly
     * leave it unchanged.
     */
    protected void search(String keyword, String adCode, String typeCode, String areaCode,
                          boolean hasDeep, String deepName, boolean history, boolean saveHistory, boolean hideKeyboard, String place) {
        forceSearch = true;
        startSearch(keyword, adCode, typeCode, areaCode, hasDeep, deepName, history, saveHistory, hideKeyboard, place);
    }

    /**
     * The base version only records the search state and shows the loading dialog; its adCode,
     * typeCode and place arguments are not read here.
     */
    protected void startSearch(String keyword, String adCode, String typeCode, String areaCode,
                               boolean hasDeep, String deepName,
                               boolean history, boolean saveHistory, boolean hideKeyboard, String place) {
        applySearchState(keyword, areaCode, hasDeep, deepName, history, saveHistory, hideKeyboard);
        super.showLoading(com.meizu.net.map.utils.ResourceUtils.getString2(R.string.search_please_wait), null);
    }

    /**
     * Stores the search parameters that saveKeywordHistory and buildResultBundle later read; the
     * adcode parameter goes into the typeCode field.
     */
    protected void applySearchState(String keyword, String adcode, boolean hasDeep, String deepName,
                                    boolean history, boolean saveHistory, boolean hideKeyboard) {
        this.keyword = keyword;
        this.typeCode = adcode;
        this.hasDeepType = hasDeep;
        this.deepTypeName = deepName;
        this.historyEnabled = history;
        this.saveHistory = saveHistory;

        if (hideKeyboard) {
            MapUtils.hideKeyboard(getActivity());
        }
        // Voice input is always stopped, whether or not the keyboard is hidden.
        stopVoiceSearch();

        if (searchBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Tip searches have history turned off but saving on, and skip the loading dialog.
     */
    protected void searchByTip(String keyword, boolean hasDeep, String deepName, MzMapTip tip) {
        applySearchState(keyword, tip.adcode, hasDeep, deepName, false, true, true);
        searchByTypeCode(tip.name, deepName, tip.location, tip.typeCode);
    }

    protected void searchByHistory(SearchHistoryItem item) {
        // For history entries, isAddress becomes the deep type flag and the subtitle its name,
        // with history on and saving on.
        applySearchState(item.title, item.adCode, item.isAddress, item.subtitle, true, true, true);
        searchByTypeCode(item.title, item.subtitle, item.location, item.typeCode);
    }

    protected void searchByTypeCode(String keyword, String deepName, String location, String typeCode) {
        // History is saved before resetSearch runs, while the fields set by applySearchState are
        // still current.
        saveKeywordHistory(typeCode, location, null);
        resetSearch();
        // This type code opens MapFragment.showCityOnMap at the parsed location instead of a result
        // list. typeCode must be non-null, since equalsIgnoreCase is called on it.
        if (typeCode.equalsIgnoreCase("00030001")) {
            MapFragment.showCityOnMap(getNavigator(), MapUtils.parseLatLonPoint(location), keyword);
        } else {
            searchPoiList(keyword, deepName, location, typeCode);
        }
    }

    /**
     * Wraps the keyword and the parsed location into a single PoiItem, using the keyword as both
     * title and snippet, and opens it as a one-item result list centred on that location.
     */
    protected void searchPoiList(String keyword, String deepName, String location, String typeCode) {
        ArrayList<PoiItem> results = new ArrayList<PoiItem>();
        results.add(new PoiItem(keyword, MapUtils.parseLatLonPoint(location), keyword, deepName));
        MapFragment.launchSearchList(getNavigator(), results, false, keyword, "", "", "", 0, MapUtils.parseLatLonPoint(location), false, keywordSearch);

    }

    protected void showSinglePoi(PoiItem item) {
        // A null item only logs a warning; otherwise resetSearch runs after the list page is
        // launched.
        if (item == null) {
            Logger.warn("item == null");
        } else {
            ArrayList<PoiItem> results = new ArrayList<>();
            results.add(item);
            MapFragment.launchSearchList(getNavigator(), results, false, item.getTitle(), "", "", "", 0, null, false, keywordSearch);
            resetSearch();
        }
    }

    @Override
    public void setupActionBar(ActionBar actionBar) {
        Logger.debug("search : setToolBarAttr(Toolbar toolBar)......................");
        this.actionBar = actionBar;
        if (isSearchBarMode()) {
            if (searchBar == null) {
                searchBar = getActivity().getLayoutInflater().inflate(R.layout.common_search_bar, null);
                keywordInput = (NoInputSelectedAutoCompleteTextView) searchBar.findViewById(R.id.keyWord);
                keywordInput.setHint(com.meizu.net.map.utils.ResourceUtils.getString2(R.string.common_search_bar_hint));
                progressBar = (ProgressBar) searchBar.findViewById(R.id.progressbar);
                searchButton = (Button) searchBar.findViewById(R.id.search);

                flyme.support.v7.b.a_2 background = new flyme.support.v7.b.a_2(searchButton);
                searchButton.setBackground(background);

                clearButton = (ImageView) searchBar.findViewById(R.id.delete);
                cancelVoiceSearch = (EditText) searchBar.findViewById(R.id.grabFocus);
                voiceButton = (ImageView) searchBar.findViewById(R.id.voice_search);
                // Voice button visibility is only changed when voice input is available.
                setVoiceButtonVisibility(View.VISIBLE);
            }

            configureActionBar(true, true, true);
            setCustomActionBarView(searchBar);
            // The search button is enabled when a keyword is already present; with an empty
            // keyword its state is left as it was.
            if (!TextUtils.isEmpty(keyword)) {
                searchButton.setEnabled(true);
            }
        } else {
            searchBar = null;
            configureActionBar(true, R.string.filter_menu_all_catetory);
        }
        registry.setFinishCallback(this);
        // Done after the bar is set up, so the first layout pass puts the restored keyword into
        // the input.
        if (!TextUtils.isEmpty(restoredKeyword)) {
            keyword = restoredKeyword;
        }
        actionBar.i(true);
    }

    /**
     * When voice input is unavailable the button keeps its layout visibility.
     */
    private void setVoiceButtonVisibility(int visibility) {
        if(com.meizu.net.map.utils.VoiceAssistantUtils.isVoiceAvailable()) {
            voiceButton.setVisibility(visibility);
        }
    }

    @Override
    public void onStateChanged(InputTipsListener.InputTipsState state) {
        Logger.debug("onSearchSuggestionNotifyState() : state = "
                + state);
        if (state == InputTipsListener.InputTipsState.INPUT_EMPTY) {
            clearButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            setVoiceButtonVisibility(View.VISIBLE);
            searchButton.setEnabled(false);
            showSuggestions();
            emptyView.setVisibility(View.INVISIBLE);
        } else if (state == InputTipsListener.InputTipsState.INPUT_NOT_EMPTY) {
            hideSuggestions();
            clearButton.setVisibility(View.VISIBLE);
            setVoiceButtonVisibility(View.INVISIBLE);
            stopVoiceSearch();
            searchButton.setEnabled(true);
            emptyView.setVisibility(View.INVISIBLE);
        } else if (state == InputTipsListener.InputTipsState.SEARCH_START) {
            progressBar.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
        } else if (state == InputTipsListener.InputTipsState.SEARCH_STOP_NOT_EMPTY) {
            hideSuggestions();
            progressBar.setVisibility(View.INVISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            keywordInput.showDropDown();
        } else if (state == InputTipsListener.InputTipsState.SEARCH_STOP_EMPTY) {
            progressBar.setVisibility(View.INVISIBLE);
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 开启异步联网搜索
     */
    public void searchOnline(final Context context, final String keyword, final String sType, final String typeCode, final String adCode, final String adName) {
        searchTask = new DataTask(new ARTaskCallback() {
            @Override
            public void onPrepare() {
            }

            @Override
            public Object doInBackground() {
                return fetchAroundResults(context, keyword, sType, typeCode, adCode);
            }

            @Override
            public void onResult(Object obj) {
                handleSearchResult2(obj, adName, typeCode);
            }

            @Override
            public void onEmpty() {
                handleSearchResult2(null, adName, typeCode);
            }

        });
        runTask(false, searchTask);
        // The dismiss listener is attached after runTask, so pageHost's loading dialog must exist
        // at that point.
        pageHost.getLoadingDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelSearchTask();
            }
        });
    }

    /**
     * Runs synchronously inside the task's background step; the radius is reset to 5000 before
     * each query, and the centre from getSearchPoint may be null.
     */
    protected Object fetchAroundResults(Context context, String keyword, String sType, String typeCode, String adcode) {
        searchRadius = 5000;
        return PoiSearchTask.searchSync("around", keyword, sType, typeCode, getSearchPoint(), searchRadius, adcode, 0, resultType);
    }

    /**
     * Returns whether a result arrived. The loading dialog is hidden only for a null result, so on
     * success it stays up for the caller to close.
     */
    protected boolean handleSearchResult2(Object obj, String keyword, String adcode) {

        boolean r;
        if (obj == null) {
            //提示没结果
            super.hideLoading();
            Logger.debug(TAG, "handleSearchResult() : " + "obj == null ");
            r = false;
        } else {
            r = true;
        }
        return r;

    }

    /**
     * Checks in order: resultMode 1 opens the list; 2 opens the map unless there are no POIs; then
     * searchType 1 opens the list; 0 opens a single result specially, opens the map for special
     * categories, else the list; any other searchType opens the map. Example: mode 0, type 0,
     * three POIs, typecode listed in search_result_to_map gives the map.
     */
    public void dispatchResult(List<PoiItem> poiItems, Bundle bundle, String typecode, String deeptypeCode) {
        if (resultMode == 1) {
            SearchResultListFragment.openSearchResultPage(getNavigator(), true, bundle);
        } else if (resultMode == 2) {
            if (poiItems == null || poiItems.size() == 0) {
                SearchResultListFragment.openSearchResultPage(getNavigator(), true, bundle);
            } else {
                openMapResult(bundle);
            }
        } else if (searchType == 1) {//周边搜索
            SearchResultListFragment.openSearchResultPage(getNavigator(), true, bundle);
        } else if (searchType == 0) {
            if (poiItems != null) {
                if (poiItems.size() == 1) {
                    openSingleResult(poiItems, bundle);
                    return;
                } else {
                    // The keyword field is tested first, then the type code and then the deep type
                    // code, all against the same category arrays.
                    if (isSpecialCategory(keyword)) {
                        //到地图上显示
                        openMapResult(bundle);
                        return;
                    } else if (isSpecialCategory(typecode)) {
                        //到地图上显示
                        openMapResult(bundle);
                        return;
                    } else if (isSpecialCategory(deeptypeCode)) {
                        //到地图上显示
                        openMapResult(bundle);
                        return;
                    }
                }
            }
            SearchResultListFragment.openSearchResultPage(getNavigator(), true, bundle);
        } else {
            openMapResult(bundle);
        }
    }

    /**
     * The bundle must carry a non-null type code. A single result with that type code shows its
     * city on the map at the POI's point; any other opens the map result page.
     */
    private void openSingleResult(List<PoiItem> poiItems, Bundle bundle) {
        if(bundle.getString("frag_search_result_typecode").equalsIgnoreCase("00030001")) {
            PoiItem poiItem = poiItems.get(0);
            MapFragment.showCityOnMap(getNavigator(), poiItem.getLatLonPoint(), poiItem.getTitle());
        } else {
            openMapResult(bundle);
        }
    }

    /**
     * Always hides loading first. With any POI or bus result it saves history and returns true;
     * otherwise it sets the no-result title, using the default when emptyResId is 0, hides
     * suggestions and the drop-down, shows the empty view and returns false.
     */
    protected boolean checkResultEmpty(List<PoiItem> results1, List<BusLineItem> results2, int emptyResId, String container, String keyword, String sType) {
        //检测到没有结果的时候，给出提示信息
        super.hideLoading();
        int sum1 = 0, sum2 = 0;
        if (results1 != null) {
            sum1 = results1.size();
        }
        if (results2 != null) {
            sum2 = results2.size();
        }
        if (!isEmptyCount(sum1, sum2)) {
            // The container, keyword and sType arguments fill saveKeywordHistory's keyword,
            // location and deepName slots.
            saveKeywordHistory(container, keyword, sType);
            return true;
        } else {
            Logger.debug(TAG, "noResult(sum1, sum2)");
            if (emptyResId == 0) {
                emptyView.setTitle(com.meizu.net.map.utils.ResourceUtils.getString2(R.string.no_result));
            } else {
                emptyView.setTitle(com.meizu.net.map.utils.ResourceUtils.getString2(emptyResId));
            }
            hideSuggestions();
            if (keywordInput != null) {
                keywordInput.dismissDropDown();
            }
            emptyView.setVisibility(View.VISIBLE);

            return false;
        }
    }

    /**
     * Counts are summed, so 0 POIs and 2 bus lines is not empty.
     */
    public boolean isEmptyCount(int sum1, int sum2) {
        return sum1 + sum2 == 0;
    }

    /**
     * deepTypeName is replaced only when both location and deepName are non-empty. The bean
     * combines the keyword field with the fields from applySearchState, and this method's keyword
     * argument goes in as its second value.
     */
    protected void saveKeywordHistory(String keyword, String location, String deepName) {
        if(!TextUtils.isEmpty(location) && !TextUtils.isEmpty(deepName)) {
            deepTypeName = deepName;
        }

        if (saveHistory) {
            SearchHistoryBean bean = new SearchHistoryBean(this.keyword, keyword, typeCode, hasDeepType, deepTypeName, location, System.currentTimeMillis());

            if (historyEnabled) {
                saveHistoryItem(bean, true);
            } else {
                saveHistoryItem(bean, false);
            }

        }
    }

    /**
     * When isQuery is false and historyItems holds exactly 10 entries, the last one is removed
     * from storage before the new bean is added. The count comes from historyItems as last loaded,
     * not from storage.
     */
    public void saveHistoryItem(SearchHistoryBean bean, boolean isQuery) {
        if (!isQuery) {
            int historySize = historyItems.size();
            if (historySize == 10) {
                //如果已有10条,就删除最后一条数据
                SearchHistoryItem item = historyItems.get(historySize - 1);
                historyManager.removeHistory(item);
            }
        }
        historyManager.addHistory(bean);
    }

    /**
     * Clears the restored keyword and the category state. In bar mode it pauses tips, removes the
     * focus listener so clearing focus does not reopen history, and shows the keyword without a
     * drop-down. The focus listener returns on the next onResume, and suggestionHelper must
     * already exist here.
     */
    protected void resetSearch() {
        restoredKeyword = "";
        searchType = 0;
        deepType = "";
        if (searchBar != null) {
            suggestionHelper.pause();
            keywordInput.setOnFocusChangeListener(null);
            keywordInput.clearFocus();
            if (!TextUtils.isEmpty(keyword)) {
                if (keywordInput != null) {
                    // Set before setText so the new text does not filter or refresh the tips list.
                    keywordInput.setFilterDisabled(keyword); //不过滤、不刷新列表
                    keywordInput.setText(keyword);
                    moveCursorToEnd();
                    keywordInput.dismissDropDown();
                }
            }

        }
    }

    /**
     * The keyword field goes under the keyword key, while the keyword argument is stored as the
     * city and fromAround under the has-city key.
     */
    public Bundle buildResultBundle(String searchType, String typeCode, List<PoiItem> results,
                                    List<BusLineItem> results2, boolean fromAround, String keyword, int radius,
                                    int pageCount,
                                    boolean showBusPage, List<PoiBean.PoiO2OInfo> results3, int listViewStyle, String deepTypes, String deepName) {
        Bundle bundle = new Bundle();
        bundle.putString("frag_search_result_searchtype", searchType);
        bundle.putString("frag_search_result_typecode", typeCode);
        bundle.putString("frag_search_result_deeptype", deepTypes);
        bundle.putString("frag_search_result_deeptype_name", deepName);
        bundle.putString("frag_search_result_keyword", this.keyword);
        bundle.putString("frag_search_result_city", keyword);
        // getSearchPoint is called before myLocationUsed is read, so a fallback to the device
        // location in this call shows up in the bundle.
        bundle.putParcelable("frag_search_result_center_point", getSearchPoint());
        bundle.putInt("frag_search_result_center_radius", radius);

        bundle.putInt("frag_search_result_page_count", pageCount);
        bundle.putString("frag_search_result_result_type", resultType);
        bundle.putBoolean("frag_search_result_exist_bus_page", showBusPage);
        // 记录关键字搜索
        bundle.putBoolean("frag_search_result_is_keyword_search", keywordSearch);
        bundle.putBoolean("frag_search_result_is_my_location", myLocationUsed);
        bundle.putInt("frag_search_result_list_view_style", listViewStyle);
        // The POI and bus lists are cast to ArrayList, so callers must pass ArrayList instances or
        // the cast throws.
        if (results != null) {
            bundle.putParcelableArrayList("frag_search_result_poi_items", (ArrayList<? extends Parcelable>) results);
        }

        if (results2 != null) {
            bundle.putParcelableArrayList("frag_search_result_bus_items", (ArrayList<? extends Parcelable>) results2);
        }

        // The O2O list is added only when it has entries.
        if (results3 != null && results3.size() > 0) {
            bundle.putSerializable("frag_search_result_poi_o2o_items", (Serializable) results3);
        }

        bundle.putBoolean("frag_search_result_has_city", fromAround);

        return bundle;
    }

    /**
     * Adds the search show type to the caller's bundle and opens the map page with it.
     */
    private void openMapResult(Bundle bundle) {
        bundle.putString("result_map_show_type", "result_type_search");
        getNavigator().openPage("map_view_frag", true, bundle);
    }

    /**
     * Empty or null codes never match. A code matches when it equals an entry of
     * search_result_to_map, or the first or second comma-separated field of an around_emergency
     * entry; with entry "a,b" both "a" and "b" match. Each emergency entry needs a comma, since
     * the second field is read unconditionally.
     */
    public boolean isSpecialCategory(String code) {
        if (code == null || code.length() == 0) {
            return false;
        }
        //跳到地图上显示的大类
        String[] resultToMapStr = com.meizu.net.map.utils.ResourceUtils.getStringArray2(R.array.search_result_to_map);
        if (resultToMapStr != null) {
            for(String item : resultToMapStr) {
                if (item.equals(code)) {
                    return true;
                }
            }
        }
        //跳到应急地图上显示的大类
        String[] arounoCat = getHostActivity().getResources().getStringArray(R.array.around_emergency);
        if (arounoCat != null) {
            for(String item : arounoCat) {
                String[] temp = item.split(",");
                if (temp[0] != null && temp[0].equals(code) || (temp[1] != null && temp[1].equals(code))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The return value only reports whether voice recognition was stopped; the superclass result
     * is not used. A running animation is cancelled and the action bar container set back to full
     * opacity.
     */
    @Override
    public boolean onBackPressed2() {
        super.onBackPressed2();
        if (animation != null) {
            Logger.debug(TAG, "Animation is canceled !");
            animation.cancel();
            rootView.clearAnimation();
            animation = null;
            View root = getActionBarContainer();
            root.setAlpha(1f);
        }

        return stopVoiceSearch();
    }

    /**
     * Returns true only when recognition was in progress; stopping it also brings back the
     * suggestion page.
     */
    protected boolean stopVoiceSearch() {
        if (voiceRecognizer != null  && voiceRecognizer.isRecognizing()) {
            voiceRecognizer.stopRecognize();
            showSuggestions();
            return true;
        }
        return false;
    }

    /**
     * Nulling the field lets later calls skip the cancel.
     */
    protected void cancelSearchTask() {
        if (searchTask != null) {
            cancelTask(searchTask);
            searchTask = null;
        }
    }

    /**
     * Pauses tips, cancels any running search, stops voice input and hides the keyboard before the
     * fragment leaves the screen.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (suggestionHelper != null)
            suggestionHelper.pause();

        cancelSearchTask();
        stopVoiceSearch();

        if (getActivity() != null && searchBar != null && keywordInput != null) {
            MapUtils.hideSoftInput(getHostActivity(), keywordInput);
        }
    }

    /**
     * With text in the input, the clear and search buttons are restored and the voice button
     * hidden. Listeners are then rebound, which restores the focus listener that resetSearch
     * removed, and tips resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        // 恢复状态
        if (searchBar != null && keywordInput != null) {
            Editable editable = keywordInput.getText();
            if (editable != null && editable.length() > 0 && clearButton != null) {
                clearButton.setVisibility(View.VISIBLE);
                setVoiceButtonVisibility(View.INVISIBLE);
                searchButton.setEnabled(true);
            }
        }

        bindSearchBarListeners();

        if (suggestionHelper != null) {
            suggestionHelper.resume();
        }
    }

    /**
     * Only final results are used, and only while the fragment is attached; the UI work is posted
     * to the UI thread. If the input did not have focus, requestFocus runs the focus listener,
     * which reopens the tips drop-down for the recognized text.
     */
    protected VoiceRecognizer.VoiceListener voiceListener = new VoiceRecognizer.VoiceListener() {

        @Override
        public void onResult(final String result) {
            if (isAdded() && !TextUtils.isEmpty(result)) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showSuggestions();
                        if (searchBar != null) {
                            keywordInput.setText(result);
                            keywordInput.requestFocus();
                        }
                    }
                });
            }
        }

        @Override
        public void onPartialResult(String result) {
        }

        @Override
        public void onBegin() {
        }

        @Override
        public void onEnd() {

        }

    };

    /**
     * Set when prepareWorker receives options, together with lastLevel from the "back_last_level"
     * entry.
     */
    protected boolean restored = false;

    @Override
    public void prepareWorker(Bundle workerOption) {
        super.prepareWorker(workerOption);
        if (workerOption != null) {
            lastLevel = workerOption.getString("back_last_level");
            restored = true;
        }
    }

    protected String lastLevel = null;

    /**
     * Unregisters the voice listener, drops the input and voice listeners and hides loading before
     * the superclass is destroyed.
     */
    @Override
    public void onDestroy() {
        if (voiceRecognizer != null) {
            voiceRecognizer.unregisterListener(voiceListener);
        }

        unbindListeners();

        hideLoading();
        super.onDestroy();
    }

    private void unbindListeners() {
        if (searchBar != null) {
            keywordInput.setOnFocusChangeListener(null);
            keywordInput.setOnItemClickListener(null);
            keywordInput.setOnEditorActionListener(null);
            voiceButton.setOnClickListener(null);
        }
    }

    /**
     * jumpType JUMP_CATEGORY runs a category around search and JUMP_H5 opens a POI detail.
     * JUMP_LINK opens more types for LinkConstants.SETTINGS and the pedometer otherwise. Other
     * values do nothing. jumpContent must be non-null for JUMP_LINK.
     */
    public void onSearchAction(int jumpType, String jumpContent, LatLonPoint point, String title, int topStatus, int displayType) {
        if (jumpType == MeizuBeanEnum.JumpType.JUMP_CATEGORY) {
            // The title goes into searchAroundType's adcode slot, so it becomes deepType and the
            // place argument.
            searchAroundType(jumpContent, title, displayType);
        } else if (jumpType == MeizuBeanEnum.JumpType.JUMP_H5) {
            MapUtils.openPoiDetail(getNavigator(), getHostActivity(), jumpContent, title, topStatus, getSearchPoint());
        } else if (jumpType == MeizuBeanEnum.JumpType.JUMP_LINK) {
            // The comparison ignores case; jumpContent also serves as the pedometer launch
            // argument.
            if (jumpContent.equalsIgnoreCase(LinkConstants.SETTINGS)) {
                AroundMoreFragment.openMoreTypeSearch(getNavigator(), point, "");
            } else {
                PedometerLauncher.launch(getHostActivity(), null, jumpContent);
            }
        }
    }
    /**
     * searchType and deepType are set before search, which subclasses override to run the query. The adcode becomes the place argument.
     * With areaCode null, the typeCode field becomes null, and history is neither enabled nor
     * saved. resultType is set to 004 only after search returns.
     */
    protected  void searchAroundType(String keyword, String adcode, int type) {
        searchType = type;
        deepType = adcode;
        // The category keyword fills both the adCode and typeCode slots, with history, saving and
        // keyboard hiding all off.
        search("", keyword, keyword, null, false, "", false, false, false, adcode);
        resultType = "004";
        DataStatistics.getInstance().aroundSearchTypeClick(keyword);
    }

    /**
     * Searches the three-level category tree for typeCode, ignoring case. A match at any level
     * builds menus for the top-level node that contains it. isFind only carries a nested match out
     * of the inner loops; a top-level match breaks directly. typeCode must be non-null, and the
     * bundle key is added only when menus were built.
     */
    protected void attachCategoryMenus(String typeCode, Bundle bundle) {
        // Reads the category tree from a new MapDataStore; the returned list is iterated directly,
        // so it must not be null.
        List<CategoryBean.First> list = new com.meizu.net.map.database.MapDataStore().getCategory().getValue();
        boolean isFind = false;
        ArrayList<FilterExpandBean> menus = null;

        for (CategoryBean.First one : list) {
            if (typeCode.equalsIgnoreCase(one.getCode())){
                menus = buildCategoryMenus(one, typeCode);
                break;
            } else {
                List<CategoryBean.Second> list_child = one.getNode();
                if (list_child != null) {
                    for (CategoryBean.Second item : list_child) {
                        if (typeCode.equalsIgnoreCase(item.getCode())) {
                            menus = buildCategoryMenus(one, typeCode);
                            isFind = true;
                            break;
                        } else {
                            List<CategoryBean.Third> childItem = item.getNode();
                            if (childItem != null) {
                                for (CategoryBean.Third tempItem : childItem) {
                                    if (typeCode.equalsIgnoreCase(tempItem.getCode())) {
                                        menus = buildCategoryMenus(one, typeCode);
                                        isFind  = true;
                                        break;
                                    }
                                }
                                if (isFind) {
                                    break;
                                }
                            }
                        }
                    }
                    if (isFind) {
                        break;
                    }
                }
            }
        }

        if (menus != null && menus.size() > 0) {
            bundle.putParcelableArrayList("search_result_category_menus", menus);
        }

    }

    /**
     * The first entry has the top-level category as its group, with itself as its only child. Then
     * comes one entry per second-level node, whose children are that node followed by its
     * third-level nodes. For top level A with second level B holding C and D: [A: A], [B: B, C,
     * D]. Every node whose code equals typeCode, ignoring case, is marked selected.
     */
    private ArrayList<FilterExpandBean> buildCategoryMenus(CategoryBean.First first, String typeCode) {
        List<CategoryBean.Second> list_child = first.getNode();
        ArrayList<FilterExpandBean> menus = new ArrayList<FilterExpandBean>();
        FilterExpandBean firstNode = new FilterExpandBean();
        firstNode.parent = new FilterBaseBean();
        firstNode.parent.text = first.getName();
        firstNode.parent.id = first.getCode();
        ArrayList<FilterBaseBean> firstChild = new ArrayList<>();
        FilterBaseBean itemFirstFather = new FilterBaseBean();
        itemFirstFather.text = first.getName();
        itemFirstFather.id = first.getCode();

        if (typeCode.equalsIgnoreCase(itemFirstFather.getId())) {
            firstNode.parent.selected = true;
            itemFirstFather.selected = true;
        }
        firstChild.add(itemFirstFather);
        firstNode.children = firstChild;
        menus.add(firstNode);
        if (list_child != null) {
            for (CategoryBean.Second item : list_child) {
                FilterExpandBean innerNode = new FilterExpandBean();
                innerNode.parent = new FilterBaseBean();
                innerNode.parent.text = item.getName();
                innerNode.parent.id = item.getCode();
                ArrayList<FilterBaseBean> childItem = new ArrayList<>();
                FilterBaseBean secondFatherItem = new FilterBaseBean();
                secondFatherItem.text = innerNode.parent.getText();
                secondFatherItem.id = innerNode.parent.getId();
                childItem.add(secondFatherItem);
                if (typeCode.equalsIgnoreCase(item.getCode())) {
                    innerNode.parent.selected = true;
                    secondFatherItem.selected = true;
                }
                List<CategoryBean.Third> innerChildItem = item.getNode();
                if (innerChildItem != null) {
                    for (CategoryBean.Third tempItem : innerChildItem) {
                        FilterBaseBean innerItem = new FilterBaseBean();
                        innerItem.text = tempItem.getName();
                        innerItem.id = tempItem.getCode();
                        if (typeCode.equalsIgnoreCase(innerItem.getId())) {
                            innerItem.selected = true;
                        }
                        childItem.add(innerItem);
                    }
                    // Children are set only when the second-level node has a third-level list;
                    // otherwise the node keeps FilterExpandBean's default children and childItem
                    // is not used.
                    innerNode.children = childItem;
                }
                menus.add(innerNode);
            }

        }

        return menus;
    }

    /**
     * Subclasses that return false get a category title in the action bar and no search bar, so
     * all bar-dependent code is skipped.
     */
    protected boolean isSearchBarMode() {
        return true;
    }

    /**
     * 从窗口的DecorView中查找action_bar_container。
     */
    private View getActionBarContainer() {
        View actionbarView = getHostActivity().getWindow().getDecorView().findViewById(
                getResources().getIdentifier("action_bar_container", "id", getHostActivity().getPackageName()));
        return actionbarView;
    }
}
