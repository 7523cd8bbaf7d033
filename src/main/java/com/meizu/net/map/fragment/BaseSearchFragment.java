/*
 * Shared base for the map's keyword search screens. It puts a search bar in the action bar and a
 * two-tab page of recent searches and favorite addresses under it, then funnels every way of
 * picking a query (typed text, the IME search key, a drop-down tip, a history row, a common
 * address, an around-category click, a voice result) into a few search methods. startSearch and
 * performSearch store the query in shared fields (keyword, searchTypeCode, hasCity, city,
 * addToHistory, saveHistory) and show a wait dialog. checkSearchResult, buildResultBundle and
 * showSearchResult later read those same fields to write history and choose a list page, a map
 * page or a single-location page. Tips and history rows that already carry a location skip the
 * search and open the point directly. The layout callback and initSearchBarListeners only do their
 * work once setToolBarAttr has created searchBarView.
 */
package com.meizu.net.map.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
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
import com.meizu.voice.client.VoiceManager;
import com.meizu.net.map.R;
import com.meizu.net.map.common.AppConstants;
import com.meizu.net.map.db.AroundInfoRepository;
import com.meizu.net.map.data.bean.CommonAddressDatabaseBean;
import com.meizu.net.map.data.bean.PoiBean;
import com.meizu.net.map.callback.ViewEventListener;
import com.meizu.net.map.task.TaskCallback;
import com.meizu.net.map.inputtips.InputTipsCallback;
import com.meizu.net.map.inputtips.InputTipsWatcher;
import com.meizu.net.map.models.SearchHistory;
import com.meizu.net.map.models.SearchHistoryItem;
import com.meizu.net.map.mzserver.MzMapTip;
import com.meizu.net.map.mzserver.PoiSearchTask;
import com.meizu.net.map.utils.AroundConstants;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.DialogUtils;
import com.meizu.net.map.utils.LogUtils;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.utils.VoiceUtils;
import com.meizu.net.map.view.BaseCommonAddressView;
import com.meizu.net.map.view.MapEmptyView;
import com.meizu.net.map.view.NoInputSelectedAutoCompleteTextView;
import com.meizu.net.map.view.tab.ScrollBarStyle;
import com.meizu.net.map.view.tab.ScrollIndicatorView;
import com.meizu.net.map.view.tab.TabController;
import com.meizu.net.map.view.tab.TransitionStyleBuilder;
import com.meizu.net.pedometerprovider.util.IconJumpUtils;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索基类，提供公共地图搜索具体实现
 */
public abstract class BaseSearchFragment extends BaseFragment implements ViewEventListener, InputTipsCallback, BaseCommonAddressView.OnCommonAddressClickListener {

    private static final String TAG = BaseSearchFragment.class.getSimpleName();
    /**
     * Root view made by inflateContentView; its measured width and height size the suggestion
     * drop-down.
     */
    protected View contentView;

    /**
     * Chooses how showSearchResult routes results when sSearchMode doesn't decide: 0 uses the
     * keyword rules, 1 always shows the list, and any other value goes to the map. startTypeSearch
     * sets it and resetSearchState puts it back to 0.
     */
    protected int searchType = 0;

    /**
     * Passed unchanged into result pages and into the result bundle, so those pages know whether a
     * keyword search produced them.
     */
    public boolean isKeywordSearch = true;

    /**
     * Stays null until setToolBarAttr inflates the bar, and is set back to null when
     * showSearchBar() returns false. Most methods test it as the sign that keywordEdit, the
     * buttons and progressBar exist.
     */
    protected View searchBarView = null;

    /**
     * Set for each search by saveSearchParams; while false, saveSearchHistory writes nothing.
     */
    protected boolean saveHistory;

    protected Button searchButton = null;

    /**
     * Category of the last around-type search; startTypeSearch sets it and resetSearchState clears
     * it.
     */
    protected String aroundCategory;

    protected ImageView clearButton = null;

    protected ProgressBar progressBar = null;

    /**
     * Current query text. saveSearchParams writes it, setToolBarAttr may replace it with
     * savedKeyword, and it goes into history rows, the result bundle and back into the edit box.
     */
    public String keyword = "";
    /**
     * Keyword handed back by the result page through onFragmentResult; resetSearchState empties
     * it.
     */
    protected String savedKeyword = "";

    /**
     * Static, so every instance shares it. In showSearchResult, 1 always opens the list and 2
     * opens the map when there are POIs and the list otherwise; any other value leaves the choice
     * to searchType.
     */
    protected static int sSearchMode = 0;

    //周边检索
    protected LatLonPoint centerPoint = null;

    /**
     * Radius passed to the around search; searchAround sets it to 5000 on every call.
     */
    protected int searchRadius = 5000;
    protected String searchTypeCode = "";
    /**
     * startTypeSearch resets it to "004" after each type search, and buildResultBundle copies it
     * into the bundle.
     */
    protected String resultType = "004"; //请求返回的数据类型
    protected boolean hasCity = false;
    protected String city = "";

    /**
     * Becomes the keepAll flag of addSearchHistory. While false, a full list of 10 rows loses its
     * last row before the new row is stored. loadSearchHistory sets it to true whenever it finds
     * stored rows.
     */
    protected boolean addToHistory = true;
    protected boolean isMyLocation = false;

    protected MapEmptyView emptyView = null;
    protected NoInputSelectedAutoCompleteTextView keywordEdit = null;

    protected ActionBar actionBar;
    /**
     * In-memory copy of the stored history rows, in the order the repository returns them.
     * onHistoryItemClick and onPageSelected index into it. The capacity of 10 matches the limit
     * checked in addSearchHistory.
     */
    protected List<SearchHistoryItem> historyList = new ArrayList<>(10);

    protected AroundInfoRepository historyManager;
    /**
     * Created by the layout callback once the search bar exists and null before that, which is why
     * onPause and onResume test it.
     */
    private InputTipsWatcher suggestionHelper;
    protected EditText grabFocusEdit;
    protected View tabView;
    private TabController tabController;
    /**
     * When it is non-null at a back press, it is cancelled, the content animation is cleared and
     * the action bar container's alpha goes back to 1.
     */
    private AnimationSet tabAnimation;
    /**
     * Two titles whose order matches the fragments list: history at index 0 and favorites at index
     * 1. Switching to index 1 is counted as a favorites click.
     */
    private String[] tabTitles = {ResourceUtils.getString2(R.string.hot), ResourceUtils.getString2(R.string.favorite)};
    /**
     * Filled only while empty, so rebuilding the tab view reuses the same two child fragment
     * instances.
     */
    private List<Fragment> fragments = new ArrayList<>();
    protected SearchHistoryFragment suggestionFragment;

    /**
     * Around-search task in flight; cancelPendingTask cancels it and drops it when the loading
     * dialog closes or the fragment pauses.
     */
    protected TaskRunner pendingTask;
    protected VoiceManager voiceRecognizer;
    protected ImageView voiceSearchButton;
    /**
     * Only onResult acts. It ignores empty text and calls made while the fragment is detached, and
     * posts to the UI thread before writing the recognized text into the edit box, because views
     * may only be changed there.
     */
    protected VoiceManager.VoiceListener voiceCallback = new VoiceManager.VoiceListener() {
        @Override
        public void onResult(final String text) {
            if (isAdded() && !TextUtils.isEmpty(text)) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (searchBarView != null) {
                            keywordEdit.setText(text);
                            keywordEdit.requestFocus();
                        }
                    }
                });
            }
        }

        @Override
        public void onError(String message) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onEnd() {
        }
    };

    /**
     * Read from the "back_last_level" argument in processArguments.
     */
    protected String backLastLevel = null;

    /**
     * startSearch sets it to true before every keyword-driven search.
     */
    protected boolean keywordSearchRequested = true;
    /**
     * True once processArguments has received a non-null argument bundle.
     */
    protected boolean restoredFromBundle = false;


    /**
     * The voice recognizer is built only once and only when voice search is enabled. Otherwise
     * voiceRecognizer stays null, and the start and stop paths check for that. A new history
     * repository is made on every onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (voiceRecognizer == null && VoiceUtils.isVoiceSearchEnabled()) {
            voiceRecognizer = VoiceUtils.getInstance().createVoiceManager(getActivity().getApplicationContext());
            voiceRecognizer.addListener(voiceCallback);
            voiceRecognizer.init();
        }
        historyManager = new AroundInfoRepository();
    }

    /**
     * Keeps the keyword returned by the result page; setToolBarAttr copies it into keyword the
     * next time the toolbar is set up. args must be non-null.
     */
    @Override
    public void onFragmentResult(Bundle args) {
        savedKeyword = args.getString("frag_search_result_keyword");
    }

    /**
     * Returns no view; inflateContentView holds the shared setup of the content layout.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Inflates the layout, adds the tab page into R.id.content_view, and registers a layout
     * callback that finishes wiring the search bar once it exists.
     */
    public View inflateContentView(LayoutInflater inflater, int layoutId, ViewGroup container) {
        contentView = inflater.inflate(layoutId, container, false);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The callback removes itself only after searchBarView exists. Layout passes that
                // run before setToolBarAttr leave it attached, so it tries again on the next pass.
                if (searchBarView != null) {
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The drop-down is anchored to the search bar's parent and given the content
                    // view's full width and height, so the suggestions cover the whole content
                    // area on a transparent background.
                    keywordEdit.setDropDownBackgroundResource(R.drawable.transparent);
                    if (searchBarView != null) {
                        ViewParent parent = searchBarView.getParent();
                        if (parent != null) {
                            keywordEdit.setDropDownAnchor(((View) parent).getId());
                        }
                    }
                    //下拉提示列表铺满内容区域
                    keywordEdit.setDropDownHorizontalOffset(0);
                    keywordEdit.setDropDownVerticalOffset(0);
                    keywordEdit.setDropDownWidth(contentView.getWidth());
                    keywordEdit.setDropDownHeight(contentView.getHeight());
                    // The edit box gets the current keyword, and the cursor moves to its end,
                    // before the InputTipsWatcher is created with the screen-centre city code.
                    keywordEdit.setText(keyword);
                    moveCursorToEnd();
                    suggestionHelper = new InputTipsWatcher(getActivity(), keywordEdit,
                            AppConstants.screenCenterCityCode, BaseSearchFragment.this);
                }
            }
        });
        emptyView = (MapEmptyView) contentView.findViewById(R.id.empty_view);
        ViewGroup container1 = (ViewGroup) contentView.findViewById(R.id.content_view);
        tabView = createTabView(inflater);
        container1.addView(tabView);
        return contentView;
    }

    /**
     * Puts the cursor after the last character: for the text "cafe" (length 4) the selection
     * becomes 4. Does nothing if the text is null.
     */
    protected void moveCursorToEnd() {
        Editable text = keywordEdit.getText();
        if (text != null) {
            keywordEdit.setSelection(text.length());
        }
    }

    /**
     * Builds the indicator and ViewPager pair and wraps them in a TabController. The offscreen
     * limit of 2 keeps both pages alive while the user switches tabs.
     */
    public View createTabView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.keyword_search_indicator_page, null, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.tab_viewPager);
        ScrollIndicatorView indicatorView = (ScrollIndicatorView) view.findViewById(R.id.tab_indicator);
        ScrollBarStyle scrollBar = new ScrollBarStyle(getBaseActivity(),
                getResources().getColor(R.color.mz_theme_color_dodgerblue),
                ResourceUtils.getDimension2(R.dimen.keyword_tab_sb_height));
        scrollBar.setWidth(ResourceUtils.getDimension2(R.dimen.keyword_tab_sb_width));
        indicatorView.setScrollBar(scrollBar);
        indicatorView.setOnTransitionListener(new TransitionStyleBuilder()
                .setColorId(getBaseActivity(), R.color.mz_theme_color_dodgerblue, R.color.black));
        viewPager.setOffscreenPageLimit(2);
        tabController = new TabController(indicatorView, viewPager);
        tabController.setOnIndicatorPageChangeListener(new TabController.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                if (currentItem == 1) {
                    DataStatistics.getInstance().keywordFavoriteClick();
                }
            }
        });
        // Made only the first time; both pages report their clicks back to this fragment as
        // listener.
        if (fragments.isEmpty()) {
            suggestionFragment = new SearchHistoryFragment();
            suggestionFragment.setListener(this);
            FavoriteAddressFragment favoriteFragment = new FavoriteAddressFragment();
            favoriteFragment.setListener(this);
            fragments.add(suggestionFragment);
            fragments.add(favoriteFragment);
        }
        // The adapter uses the child fragment manager, so the tab pages belong to this fragment's
        // lifecycle.
        tabController.setAdapter(new TabAdapter(getBaseActivity(), getChildFragmentManager()));
        return view;
    }

    /**
     * Negative positions are ignored. A position equal to the list size is the extra last row,
     * which clears history: with 3 rows, positions 0 to 2 pick an item and 3 asks to clear. A row
     * with a location opens directly; any other row runs a full search that keeps all history.
     */
    public void onHistoryItemClick(int position) {
        if (position >= 0) {
            //列表最后一项为清空历史记录
            if (position == historyList.size()) {
                onReset();
            } else {
                SearchHistoryItem item = historyList.get(position);
                if (!TextUtils.isEmpty(item.location)) {
                    onHistoryPoiClick(item);
                    DataStatistics.getInstance().keywordSearchHistoryClick();
                } else {
                    // The category code is only forwarded when the row was stored with a city;
                    // otherwise null is passed.
                    String typeCode = item.hasCity ? item.categoryCode : null;
                    startSearch(item.name, item.typeCode, "", typeCode, item.hasCity, item.city, true, true, true, item.name);
                    DataStatistics.getInstance().keywordSearchHistoryClick();
                }
            }
        }
    }

    /**
     * Removes the history row at this position from storage and reloads the list, which also
     * refreshes the history page; the position must be inside historyList.
     */
    @Override
    public void onPageSelected(int position) {
        SearchHistoryItem item = historyList.get(position);
        historyManager.delete(item);
        loadSearchHistory();
    }

    /**
     * History is cleared only after the user confirms the dialog; cancelling leaves it untouched.
     */
    @Override
    public void onReset() {
        DialogUtils.showConfirmDialog(getBaseActivity(), R.string.clear_all_history,
                new DialogUtils.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        clearAllHistory();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Empties the repository first, then the history page, then logs the action.
     */
    private void clearAllHistory() {
        historyManager.clearAll();
        clearHistoryList();
        DataStatistics.getInstance().keywordSearchClearHistoryClick();
    }

    @Override
    public void onHomeClick(CommonAddressDatabaseBean bean) {
        onCommonAddressClick(bean);
    }

    @Override
    public void onOfficeClick(CommonAddressDatabaseBean bean) {
        onCommonAddressClick(bean);
    }

    @Override
    public void onAddressClick(CommonAddressDatabaseBean bean) {
        onCommonAddressClick(bean);
    }

    /**
     * Home, office and other saved addresses all end here. The bean becomes a PoiItem and is shown
     * as a one-item result list, so the bean must be non-null.
     */
    protected void onCommonAddressClick(CommonAddressDatabaseBean bean) {
        showPoiItem(bean.toPoiItem());
    }

    /**
     * Hides the no-result view, then reloads history and shows the tabs.
     */
    public void showHistoryView() {
        emptyView.setVisibility(View.INVISIBLE);
        refreshHistoryView();
    }

    protected void refreshHistoryView() {
        loadSearchHistory();
        showTabView();
    }

    /**
     * Does nothing before createTabView has built the controller.
     */
    protected void selectFirstTab() {
        if (tabController != null) {
            tabController.setCurrentItem(0, false);
        }
    }

    /**
     * INVISIBLE keeps the tab page's space in the layout, so showing and hiding it doesn't move
     * other views.
     */
    protected void showTabView() {
        tabView.setVisibility(View.VISIBLE);
    }

    protected void hideTabView() {
        tabView.setVisibility(View.INVISIBLE);
    }

    /**
     * Reloads every row from the repository. When rows exist, historyList is rebuilt in repository
     * order, addToHistory becomes true and the history page gets the list. When the result is null
     * or empty, only the history page is cleared.
     */
    protected void loadSearchHistory() {
        List list = historyManager.queryAll();
        if (list != null && list.size() > 0) {
            LogUtils.d(TAG, "searchHistory count  ============  " + list.size());
            historyList.clear();
            for (int i = 0; i < list.size(); i++) {
                SearchHistory history = (SearchHistory) list.get(i);
                SearchHistoryItem item = new SearchHistoryItem(history);
                historyList.add(item);
                LogUtils.d(TAG, " index = " + i + " text == " + item.name);
            }
            addToHistory = true;
            showHistoryList(historyList);
        } else {
            clearHistoryList();
        }
    }

    /**
     * Does nothing until createTabView has created the history page.
     */
    protected void showHistoryList(List<SearchHistoryItem> list) {
        if (suggestionFragment != null) {
            suggestionFragment.setData(getBaseActivity(), list);
        }
    }

    protected void clearHistoryList() {
        if (suggestionFragment != null) {
            suggestionFragment.clear();
        }
    }

    /**
     * Runs on every onResume and replaces the listeners each time. That is needed because
     * resetSearchState removes the focus listener. It does nothing while there is no search bar.
     */
    protected void initSearchBarListeners() {
        if (searchBarView != null) {
            keywordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    LogUtils.d(TAG, " hasFocus..................  " + hasFocus);
                    if (hasFocus) {
                        stopVoiceRecognition();
                        Editable text = keywordEdit.getText();
                        if (text != null) {
                            if (TextUtils.isEmpty(text.toString())) {
                                LogUtils.d("");
                                showHistoryView();
                            } else {
                                keywordEdit.showDropDown();
                            }
                        }
                    }
                }
            });
            keywordEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tip clicks are dropped, with an error log, while the screen-centre city code
                    // is unknown.
                    if (AppConstants.screenCenterCityCode == null) {
                        LogUtils.e(TAG, TAG + "screenCenterCityCode == null");
                    } else {
                        MzMapTip tip = (MzMapTip) keywordEdit.getAdapter().getItem(position);
                        String name = tip.name;
                        boolean tipHasCity;
                        String tipCity;
                        // A non-empty district marks the tip as city-bound, and the district
                        // becomes its city name; otherwise city is off and empty.
                        if (tip.district != null && tip.district.length() > 0) {
                            tipHasCity = true;
                            tipCity = tip.district;
                        } else {
                            tipHasCity = false;
                            tipCity = "";
                        }
                        // A tip with a location opens on the map at once. Otherwise a search runs
                        // with the tip's adcode as category code and a history write that can trim
                        // a full list.
                        if (!TextUtils.isEmpty(tip.location)) {
                            onTipClick(name, tipHasCity, tipCity, tip);
                            DataStatistics.getInstance().keywordSearchTipsClick();
                        } else {
                            startSearch(name, tip.typeCode, "", tip.adcode, tipHasCity, tipCity, false, true, true, name);
                            DataStatistics.getInstance().keywordSearchTipsClick();
                        }
                    }
                }
            });
            keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled;
                    // Only the IME search action starts a search; any other action returns false
                    // so default handling goes on.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        searchInputKeyword();
                        handled = true;
                    } else {
                        handled = false;
                    }
                    return handled;
                }
            });
            //该方法仅部分系统版本的控件提供，通过反射调用
            Class editClass = keywordEdit.getClass();
            // Every reflection failure is only printed, so a widget without this method keeps its
            // default outside-touch behaviour and setup continues.
            try {
                Method method = editClass.getMethod("setForceIgnoreOutsideTouch", boolean.class);
                try {
                    method.invoke(keywordEdit, true);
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
                public void onClick(View view) {
                    searchInputKeyword();
                }
            });
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    keywordEdit.setText("");
                }
            });
            voiceSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The voice button does nothing when no recognizer was created.
                    if (voiceRecognizer != null) {
                        startVoiceSearch();
                    }
                }
            });
        }
    }

    /**
     * Searches the trimmed text: "  pizza " becomes "pizza", while whitespace-only input is only
     * logged. A typed search has no category code and no city, and its history write may trim a
     * full list.
     */
    private void searchInputKeyword() {
        if (searchBarView != null) {
            String input = keywordEdit.getText().toString().trim();
            if (input.length() > 0) {
                startSearch(input, "", "", null, false, "", false, true, true, input);
                DataStatistics.getInstance().keywordSearchKeywords(input);
            } else {
                LogUtils.d(TAG, " input is empty ");
            }
        }
    }

    /**
     * Stops voice input before showing the keyboard, so the two don't run together.
     */
    protected void showKeyboard() {
        stopVoiceRecognition();
        if (keywordEdit != null) {
            MapUtils.showSoftInput2(keywordEdit, getBaseActivity());
        }
    }

    /**
     * Hides the keyboard and starts listening unless a session is already running; callers must
     * make sure voiceRecognizer is non-null.
     */
    protected void startVoiceSearch() {
        MapUtils.hideKeyboard(getActivity());
        if (!voiceRecognizer.isListening()) {
            voiceRecognizer.startListening();
        }
    }

    /**
     * Marks the search as keyword-requested, then hands every argument on to performSearch.
     */
    protected void startSearch(String newKeyword, String typeCode, String extra, String categoryCode, boolean withCity,
            String cityName, boolean replaceHistory, boolean save, boolean hideInput, String source) {
        keywordSearchRequested = true;
        performSearch(newKeyword, typeCode, extra, categoryCode, withCity, cityName, replaceHistory, save, hideInput, source);
    }

    /**
     * The base version only records the parameters and shows the wait dialog. checkSearchResult or
     * handleSearchResult dismiss the dialog later.
     */
    protected void performSearch(String newKeyword, String typeCode, String extra, String categoryCode, boolean withCity,
            String cityName, boolean replaceHistory, boolean save, boolean hideInput, String source) {
        saveSearchParams(newKeyword, categoryCode, withCity, cityName, replaceHistory, save, hideInput);
        super.showProgressDialog(ResourceUtils.getString2(R.string.search_please_wait), null);
    }

    /**
     * Copies the query into the shared fields that later history and bundle code read:
     * categoryCode goes into searchTypeCode, replaceHistory into addToHistory and save into
     * saveHistory. It also stops voice input and hides the search bar spinner.
     */
    protected void saveSearchParams(String newKeyword, String categoryCode, boolean withCity, String cityName,
            boolean replaceHistory, boolean save, boolean hideInput) {
        keyword = newKeyword;
        searchTypeCode = categoryCode;
        hasCity = withCity;
        city = cityName;
        addToHistory = replaceHistory;
        saveHistory = save;
        if (hideInput) {
            MapUtils.hideKeyboard(getActivity());
        }
        stopVoiceRecognition();
        if (searchBarView != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A tip opens directly with history saving on but addToHistory false, so a full list drops its
     * last row.
     */
    protected void onTipClick(String name, boolean withCity, String cityName, MzMapTip tip) {
        saveSearchParams(name, tip.adcode, withCity, cityName, false, true, true);
        showPoiOnMap(tip.name, cityName, tip.location, tip.typeCode);
    }

    /**
     * A history row opens directly with addToHistory true, so no row is removed before the new one
     * is stored.
     */
    protected void onHistoryPoiClick(SearchHistoryItem item) {
        saveSearchParams(item.name, item.categoryCode, item.hasCity, item.city, true, true, true);
        showPoiOnMap(item.name, item.city, item.location, item.typeCode);
    }

    /**
     * Writes history first (with a null city, so the stored city stays as saved), then resets the
     * search bar. The type code is compared case-insensitively with "00030001": a match opens the
     * plain location page, anything else a one-item POI list. typeCode must be non-null.
     */
    protected void showPoiOnMap(String name, String cityName, String location, String typeCode) {
        saveSearchHistory(typeCode, location, null);
        resetSearchState();
        if (typeCode.equalsIgnoreCase("00030001")) {
            PoiResultFragment.showLocation(getMapActivity(), MapUtils.parseLatLonPoint(location), name);
        } else {
            showSinglePoi(name, cityName, location, typeCode);
        }
    }

    /**
     * Builds one PoiItem that uses the name as both id and title and the given snippet. The parsed
     * location also serves as the centre point of the list page.
     */
    protected void showSinglePoi(String name, String snippet, String location, String typeCode) {
        ArrayList<PoiItem> poiItems = new ArrayList<>();
        poiItems.add(new PoiItem(name, MapUtils.parseLatLonPoint(location), name, snippet));
        PoiResultFragment.showPoiList(getMapActivity(), poiItems, false, name, "", "", "", 0,
                MapUtils.parseLatLonPoint(location), false, isKeywordSearch);
    }

    /**
     * A null item is only logged. Otherwise it is shown as a one-item list with no centre point,
     * and the search bar state is reset.
     */
    protected void showPoiItem(PoiItem item) {
        if (item == null) {
            LogUtils.e("item == null");
        } else {
            ArrayList<PoiItem> poiItems = new ArrayList<>();
            poiItems.add(item);
            PoiResultFragment.showPoiList(getMapActivity(), poiItems, false, item.getTitle(), "", "", "", 0, null, false, isKeywordSearch);
            resetSearchState();
        }
    }

    /**
     * The search bar is inflated once and reused on later calls. The search button is enabled when
     * a keyword exists. savedKeyword is copied into keyword only after that check, so the check
     * uses the keyword held before this call.
     */
    @Override
    public void setToolBarAttr(ActionBar bar) {
        LogUtils.d("search : setToolBarAttr(Toolbar toolBar)......................");
        actionBar = bar;
        if (showSearchBar()) {
            if (searchBarView == null) {
                searchBarView = getActivity().getLayoutInflater().inflate(R.layout.common_search_bar, null);
                keywordEdit = (NoInputSelectedAutoCompleteTextView) searchBarView.findViewById(R.id.keyWord);
                keywordEdit.setHint(ResourceUtils.getString2(R.string.common_search_bar_hint));
                progressBar = (ProgressBar) searchBarView.findViewById(R.id.progressbar);
                searchButton = (Button) searchBarView.findViewById(R.id.search);
                flyme.support.v7.b.a_2 buttonBackground = new flyme.support.v7.b.a_2(searchButton);
                searchButton.setBackground(buttonBackground);
                clearButton = (ImageView) searchBarView.findViewById(R.id.delete);
                grabFocusEdit = (EditText) searchBarView.findViewById(R.id.grabFocus);
                voiceSearchButton = (ImageView) searchBarView.findViewById(R.id.voice_search);
                setVoiceButtonVisibility(View.VISIBLE);
            }
            setActionBarOptions(true, true, true);
            setActionBarCustomView(searchBarView);
            if (!TextUtils.isEmpty(keyword)) {
                searchButton.setEnabled(true);
            }
        } else {
            // Without a search bar the field goes back to null, which switches off every
            // search-bar path, and the title shows the category text.
            searchBarView = null;
            setActionBarTitle(true, R.string.filter_menu_all_catetory);
        }
        actionBarHelper.attach(this);
        if (!TextUtils.isEmpty(savedKeyword)) {
            keyword = savedKeyword;
        }
        actionBar.setShowHideAnimationEnabled(true);
    }

    /**
     * Changes the voice button only when voice search is enabled; otherwise it keeps its layout
     * visibility.
     */
    private void setVoiceButtonVisibility(int visibility) {
        if (VoiceUtils.isVoiceSearchEnabled()) {
            voiceSearchButton.setVisibility(visibility);
        }
    }

    /**
     * Maps the tip watcher's states to the bar. Empty input shows the tabs and the voice button
     * and disables search. Non-empty input hides the tabs and the voice button, stops voice and
     * enables search. A tip lookup shows the spinner, and when it ends the spinner hides, with the
     * drop-down reopened only if tips were found.
     */
    @Override
    public void onInputState(InputTipsCallback.InputState state) {
        LogUtils.d("onSearchSuggestionNotifyState() : state = " + state);
        if (state == InputTipsCallback.InputState.INPUT_EMPTY) {
            clearButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            setVoiceButtonVisibility(View.VISIBLE);
            searchButton.setEnabled(false);
            showTabView();
            emptyView.setVisibility(View.INVISIBLE);
        } else if (state == InputTipsCallback.InputState.INPUT_NOT_EMPTY) {
            hideTabView();
            clearButton.setVisibility(View.VISIBLE);
            setVoiceButtonVisibility(View.INVISIBLE);
            stopVoiceRecognition();
            searchButton.setEnabled(true);
            emptyView.setVisibility(View.INVISIBLE);
        } else if (state == InputTipsCallback.InputState.SEARCH_START) {
            progressBar.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
        } else if (state == InputTipsCallback.InputState.SEARCH_STOP_NOT_EMPTY) {
            progressBar.setVisibility(View.INVISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            keywordEdit.showDropDown();
        } else if (state == InputTipsCallback.InputState.SEARCH_STOP_EMPTY) {
            progressBar.setVisibility(View.INVISIBLE);
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs the around search in the background and passes its result to handleSearchResult. A
     * cancelled task passes null, so the wait dialog is still dismissed. loadingDialog must exist
     * once executeTask returns, and closing it cancels the task.
     */
    public void startAroundSearch(final Context context, final String searchKeyword, final String typeCode,
            final String cityCode, final String sortRule, final LatLonPoint point, final String typeName) {
        pendingTask = new TaskRunner(new TaskCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public Object doInBackground() {
                return searchAround(context, searchKeyword, typeCode, cityCode, sortRule, point);
            }

            @Override
            public void onPostExecute(Object result) {
                handleSearchResult(result, typeName, cityCode);
            }

            @Override
            public void onCancelled() {
                handleSearchResult(null, typeName, cityCode);
            }
        });
        executeTask(false, pendingTask);
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelPendingTask();
            }
        });
    }

    /**
     * Records the centre, sets the radius to 5000, and runs a synchronous "around" search for page
     * 0 with the current resultType.
     */
    protected Object searchAround(Context context, String searchKeyword, String typeCode, String cityCode,
            String sortRule, LatLonPoint point) {
        centerPoint = point;
        searchRadius = 5000;
        return PoiSearchTask.searchSync("around", searchKeyword, typeCode, cityCode, point, searchRadius, sortRule, 0, resultType);
    }

    /**
     * A null result dismisses the wait dialog and returns false; any other result returns true and
     * is left for subclasses to use.
     */
    protected boolean handleSearchResult(Object result, String typeName, String cityCode) {
        boolean success;
        if (result == null) {
            super.dismissProgressDialog();
            LogUtils.d(TAG, "handleSearchResult() : obj == null ");
            success = false;
        } else {
            success = true;
        }
        return success;
    }

    /**
     * sSearchMode is checked first, then searchType, then the keyword rules. With both at 0, a
     * single POI goes to showSingleResult. With 5 POIs it goes to the map if keyword, typeName or
     * category is a map keyword, and to the list otherwise. A null POI list always goes to the
     * list.
     */
    public void showSearchResult(List<PoiItem> poiItems, Bundle bundle, String typeName, String category) {
        if (sSearchMode == 1) {
            SearchResultListFragment.show(getMapActivity(), true, bundle);
        } else if (sSearchMode == 2) {
            if (poiItems != null && poiItems.size() != 0) {
                showResultOnMap(bundle);
            } else {
                SearchResultListFragment.show(getMapActivity(), true, bundle);
            }
        } else if (searchType == 1) {
            SearchResultListFragment.show(getMapActivity(), true, bundle);
        } else if (searchType != 0) {
            showResultOnMap(bundle);
        } else {
            if (poiItems != null) {
                if (poiItems.size() == 1) {
                    showSingleResult(poiItems, bundle);
                    return;
                }
                if (isShowOnMapKeyword(keyword)) {
                    showResultOnMap(bundle);
                    return;
                }
                if (isShowOnMapKeyword(typeName)) {
                    showResultOnMap(bundle);
                    return;
                }
                if (isShowOnMapKeyword(category)) {
                    showResultOnMap(bundle);
                    return;
                }
            }
            SearchResultListFragment.show(getMapActivity(), true, bundle);
        }
    }

    /**
     * The bundle must hold a non-null "frag_search_result_typecode"; a match with "00030001" opens
     * the location page for the first POI.
     */
    private void showSingleResult(List<PoiItem> poiItems, Bundle bundle) {
        if (bundle.getString("frag_search_result_typecode").equalsIgnoreCase("00030001")) {
            PoiItem item = poiItems.get(0);
            PoiResultFragment.showLocation(getMapActivity(), item.getLatLonPoint(), item.getTitle());
        } else {
            showResultOnMap(bundle);
        }
    }

    /**
     * Always dismisses the wait dialog. Null lists count as 0. With 0 POIs and 0 bus lines, the
     * no-result view shows the given title, or the default text when the title id is 0, and false
     * is returned. Otherwise history is saved and true is returned.
     */
    protected boolean checkSearchResult(List<PoiItem> poiItems, List<BusLineItem> busItems, int noResultTitle,
            String typeCode, String location, String cityName) {
        boolean hasResult = false;
        super.dismissProgressDialog();
        if (noResult(poiItems == null ? 0 : poiItems.size(), busItems == null ? 0 : busItems.size())) {
            LogUtils.d(TAG, "noResult(sum1, sum2)");
            if (noResultTitle == 0) {
                emptyView.setTitle(ResourceUtils.getString2(R.string.no_result));
            } else {
                emptyView.setTitle(ResourceUtils.getString2(noResultTitle));
            }
            hideTabView();
            if (keywordEdit != null) {
                keywordEdit.dismissDropDown();
            }
            emptyView.setVisibility(View.VISIBLE);
        } else {
            saveSearchHistory(typeCode, location, cityName);
            hasResult = true;
        }
        return hasResult;
    }

    /**
     * Both counts are added; only a total of 0 means no result.
     */
    public boolean noResult(int poiCount, int busCount) {
        return poiCount + busCount == 0;
    }

    /**
     * city is replaced only when both location and cityName are non-empty: showPoiOnMap passes a
     * null cityName, so the stored city stays as set by saveSearchParams. The row is stamped with
     * the current time.
     */
    protected void saveSearchHistory(String typeCode, String location, String cityName) {
        if (!TextUtils.isEmpty(location) && !TextUtils.isEmpty(cityName)) {
            city = cityName;
        }
        if (saveHistory) {
            SearchHistory history = new SearchHistory(keyword, typeCode, searchTypeCode, hasCity, city, location,
                    System.currentTimeMillis());
            if (addToHistory) {
                addSearchHistory(history, true);
            } else {
                addSearchHistory(history, false);
            }
        }
    }

    /**
     * When keepAll is false and historyList holds exactly 10 rows, the row at index 9 is deleted
     * from storage before the new row is inserted. historyList itself is not reloaded here.
     */
    public void addSearchHistory(SearchHistory history, boolean keepAll) {
        if (!keepAll) {
            //历史记录已满时删除最后一条
            int size = historyList.size();
            if (size == 10) {
                List<SearchHistoryItem> list = historyList;
                size--;
                SearchHistoryItem last = list.get(size);
                historyManager.delete(last);
            }
        }
        historyManager.insert(history);
    }

    /**
     * Clears the per-search state and pauses tip lookups. The focus listener is removed until the
     * next onResume runs initSearchBarListeners. The edit box then shows the final keyword with
     * the drop-down closed.
     */
    protected void resetSearchState() {
        savedKeyword = "";
        searchType = 0;
        aroundCategory = "";
        if (searchBarView != null) {
            suggestionHelper.pause();
            keywordEdit.setOnFocusChangeListener(null);
            keywordEdit.clearFocus();
            if (!TextUtils.isEmpty(keyword) && keywordEdit != null) {
                keywordEdit.setFilterDisabled(keyword);
                keywordEdit.setText(keyword);
                moveCursorToEnd();
                keywordEdit.dismissDropDown();
            }
        }
    }

    /**
     * keyword, resultType, isKeywordSearch and isMyLocation come from fields, not parameters. The
     * POI and bus lists are cast to ArrayList, so callers must pass ArrayList instances. O2O data
     * is added only when the list has entries.
     */
    public Bundle buildResultBundle(String searchTypeName, String typeCode, List<PoiItem> poiItems, List<BusLineItem> busItems,
            boolean withCity, String cityName, LatLonPoint point, int radius, int pageCount, boolean existBusPage,
            List<PoiBean.PoiO2OInfo> o2oItems, int listViewStyle, String deepType, String deepTypeName) {
        Bundle bundle = new Bundle();
        bundle.putString("frag_search_result_searchtype", searchTypeName);
        bundle.putString("frag_search_result_typecode", typeCode);
        bundle.putString("frag_search_result_deeptype", deepType);
        bundle.putString("frag_search_result_deeptype_name", deepTypeName);
        bundle.putString("frag_search_result_keyword", keyword);
        bundle.putString("frag_search_result_city", cityName);
        bundle.putParcelable("frag_search_result_center_point", point);
        bundle.putInt("frag_search_result_center_radius", radius);
        bundle.putInt("frag_search_result_page_count", pageCount);
        bundle.putString("frag_search_result_result_type", resultType);
        bundle.putBoolean("frag_search_result_exist_bus_page", existBusPage);
        bundle.putBoolean("frag_search_result_is_keyword_search", isKeywordSearch);
        bundle.putBoolean("frag_search_result_is_my_location", isMyLocation);
        bundle.putInt("frag_search_result_list_view_style", listViewStyle);
        if (poiItems != null) {
            bundle.putParcelableArrayList("frag_search_result_poi_items", (ArrayList) poiItems);
        }
        if (busItems != null) {
            bundle.putParcelableArrayList("frag_search_result_bus_items", (ArrayList) busItems);
        }
        if (o2oItems != null && o2oItems.size() > 0) {
            bundle.putSerializable("frag_search_result_poi_o2o_items", (Serializable) o2oItems);
        }
        bundle.putBoolean("frag_search_result_has_city", withCity);
        return bundle;
    }

    /**
     * Marks the bundle as a search result and opens the map page with it; the caller's bundle is
     * changed in place.
     */
    private void showResultOnMap(Bundle bundle) {
        bundle.putString("result_map_show_type", "result_type_search");
        getMapActivity().openPage("map_view_frag", true, bundle);
    }

    /**
     * Returns true when text equals an entry of search_result_to_map, or the first or second
     * comma-separated field of an around_emergency entry. Null or empty text returns false.
     */
    public boolean isShowOnMapKeyword(String text) {
        boolean result = true;
        if (text != null && text.length() != 0) {
            String[] keywords = ResourceUtils.getStringArray2(R.array.search_result_to_map);
            if (keywords != null) {
                for (String item : keywords) {
                    if (item.equals(text)) {
                        return result;
                    }
                }
            }
            String[] emergencies = getBaseActivity().getResources().getStringArray(R.array.around_emergency);
            if (emergencies != null) {
                for (String item : emergencies) {
                    String[] parts = item.split(",");
                    if (parts[0] != null && parts[0].equals(text) || parts[1] != null && parts[1].equals(text)) {
                        return result;
                    }
                }
            }
            result = false;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Cancels a running tab animation and restores the action bar alpha; returns true only when an
     * active voice session was stopped.
     */
    @Override
    public boolean onBackPressed2() {
        super.onBackPressed2();
        if (tabAnimation != null) {
            LogUtils.d(TAG, "Animation is canceled !");
            tabAnimation.cancel();
            contentView.clearAnimation();
            tabAnimation = null;
            getActionBarContainer().setAlpha(1.0F);
        }
        return stopVoiceRecognition();
    }

    /**
     * Returns true only when a recognizer exists and was listening.
     */
    protected boolean stopVoiceRecognition() {
        boolean stopped;
        if (voiceRecognizer != null && voiceRecognizer.isListening()) {
            voiceRecognizer.stopListening();
            stopped = true;
        } else {
            stopped = false;
        }
        return stopped;
    }

    /**
     * Drops the reference after cancelling, so repeated calls do nothing.
     */
    protected void cancelPendingTask() {
        if (pendingTask != null) {
            cancelTask(pendingTask);
            pendingTask = null;
        }
    }

    /**
     * Pauses tip lookups, cancels any around search, stops voice and hides the keyboard, so none
     * of these keep running while the page is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (suggestionHelper != null) {
            suggestionHelper.pause();
        }
        cancelPendingTask();
        stopVoiceRecognition();
        if (getActivity() != null && searchBarView != null && keywordEdit != null) {
            MapUtils.hideSoftInput(getBaseActivity(), keywordEdit);
        }
    }

    /**
     * Restores the button state for text kept in the edit box (clear button shown, voice hidden,
     * search enabled), then re-attaches listeners and resumes tip lookups.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (searchBarView != null && keywordEdit != null) {
            Editable text = keywordEdit.getText();
            if (text != null && text.length() > 0 && clearButton != null) {
                clearButton.setVisibility(View.VISIBLE);
                setVoiceButtonVisibility(View.INVISIBLE);
                searchButton.setEnabled(true);
            }
        }
        initSearchBarListeners();
        if (suggestionHelper != null) {
            suggestionHelper.resume();
        }
    }

    /**
     * Any non-null arguments mark the fragment as restored from a bundle.
     */
    @Override
    public void processArguments(Bundle args) {
        super.processArguments(args);
        if (args != null) {
            backLastLevel = args.getString("back_last_level");
            restoredFromBundle = true;
        }
    }

    /**
     * Detaches the voice callback, removes the search bar listeners and closes the dialog before
     * the base class tears down.
     */
    @Override
    public void onDestroy() {
        if (voiceRecognizer != null) {
            voiceRecognizer.removeListener(voiceCallback);
        }
        removeListeners();
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Clears the listeners set by initSearchBarListeners on the edit box and the voice button; it
     * does nothing without a search bar.
     */
    private void removeListeners() {
        if (searchBarView != null) {
            keywordEdit.setOnFocusChangeListener(null);
            keywordEdit.setOnItemClickListener(null);
            keywordEdit.setOnEditorActionListener(null);
            voiceSearchButton.setOnClickListener(null);
        }
    }

    /**
     * 1 starts a type search, 2 opens POI detail, and 3 opens the my-location page for the
     * current-location entry or jumps by name otherwise. Other values are ignored.
     */
    public void onAroundItemClick(int clickType, String name, LatLonPoint point, String category, int radius, int type) {
        if (clickType == 1) {
            startTypeSearch(name, category, type);
        } else if (clickType == 2) {
            MapUtils.openPoiDetail(getMapActivity(), getBaseActivity(), name, category, radius, null);
        } else if (clickType == 3) {
            if (name.equalsIgnoreCase(AroundConstants.CURRENT_LOCATION)) {
                MyLocationFragment.show(getMapActivity(), point, "");
            } else {
                IconJumpUtils.jump(getBaseActivity(), null, name);
            }
        }
    }

    /**
     * A type search has no keyword and saves no history. typeName fills both typeCode and extra,
     * and the category is passed as source. resultType goes back to "004" afterwards.
     */
    protected void startTypeSearch(String typeName, String category, int type) {
        this.searchType = type;
        this.aroundCategory = category;
        performSearch("", typeName, typeName, null, false, "", false, false, false, category);
        resultType = "004";
        DataStatistics.getInstance().aroundSearchTypeClick(typeName);
    }

    /**
     * Subclasses return false to use a plain title instead of the search bar.
     */
    protected boolean showSearchBar() {
        return true;
    }

    /**
     * Looks up the action bar container by its resource name at runtime, in the app's package, on
     * the window's decor view.
     */
    private View getActionBarContainer() {
        return getBaseActivity().getWindow().getDecorView()
                .findViewById(getResources().getIdentifier("action_bar_container", "id", getBaseActivity().getPackageName()));
    }

    /**
     * Serves the two tab pages from the fragments list and builds their title views.
     */
    private class TabAdapter extends TabController.IndicatorFragmentPagerAdapter {
        private Context context;

        public TabAdapter(Context context, FragmentManager fragmentManager) {
            super(fragmentManager);
            this.context = context;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
            View view;
            if (convertView == null) {
                view = inflater.inflate(R.layout.tab_top, container, false);
            } else {
                view = convertView;
            }
            ((TextView) view).setText(tabTitles[position % tabTitles.length]);
            return view;
        }

        @Override
        public float getTabWidth(View tabView) {
            float width;
            if (tabView == null) {
                width = 0.0F;
            } else {
                TextView textView = (TextView) tabView;
                width = textView.getPaint().measureText(textView.getText().toString())
                        + ResourceUtils.getDimension2(R.dimen.keyword_tab_sb_padding);
            }
            return width;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            return fragments.get(position);
        }

        /**
         * -2 equals PagerAdapter.POSITION_NONE.
         */
        @Override
        public int getItemPosition(Object object) {
            //每次都重新创建页面
            return -2;
        }
    }

}
