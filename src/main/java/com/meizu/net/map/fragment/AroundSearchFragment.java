/*
 * Runs a nearby search page that shows a grid of category cells built from string-array resources,
 * plus a keyword search bar. Tapping a cell looks up its label in deepTypes to get a type code and
 * passes it to searchAroundType. search checks the network and the search point, then hands off to
 * the superclass and searchOnline. Results return through handleSearchResult2 and
 * handleSearchResult3, which pack a Bundle and dispatch it. The inSearch flag separates keyword
 * mode from the category page: enterSearchMode sets it, and resetSearchPage and onSearchFinish
 * clear it. launch writes the arguments that setInitialArgs reads.
 */
package com.meizu.net.map.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.core.LatLonPoint;
import com.meizu.net.map.R;
import com.meizu.net.map.adapter.GridItem;
import com.meizu.net.map.adapter.HotGridAdapter;
import com.meizu.net.map.adapter.TypeGridAdapter;
import com.meizu.net.map.data.bean.CommonAddressDatabaseBean;
import com.meizu.net.map.data.bean.PoiBean;
import com.meizu.net.map.mzserver.PoiSearchResult;
import com.meizu.net.map.callback.UiCallbacks;
import com.meizu.net.map.search.InputTipsListener;
import com.meizu.net.map.utils.CancelableHolder;
import com.meizu.net.map.utils.DialogUtils;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.NetworkMonitor;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.view.NoScrollGridView;

import flyme.support.v7.app.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AroundSearchFragment extends AbstractSearchFragment implements
		HotGridAdapter.OnItemClickListener, TypeGridAdapter.OnTypeClickListener,
		InputTipsListener {

	private static final String TAG4 = AroundSearchFragment.class.getSimpleName();

	/**
	 * Static, so every instance of the fragment shares it; releaseHelper cancels its pending work
	 * and then drops the reference.
	 */
	private static CancelableHolder sSearchHelper = null;

	/**
	 * Category panel: shown on the idle page, hidden in search mode, after a cancelled search, or
	 * when a search finds nothing.
	 */
	protected View typeView = null;

	/**
	 * Title bars and grids are appended to this container in the order initGrids builds them.
	 */
	LinearLayout typeContainer = null;

	private Thread worker = null;

	protected boolean gridClicked = false;

	private String searchName;

	/**
	 * Type code given at launch; onViewCreated searches with it, and search clears it to "" so it
	 * drives only one search.
	 */
	protected String deepType2;

	/**
	 * Maps a grid label to its type code. The hot grid fills it first and the type grids after, so
	 * for a duplicate label the later put wins.
	 */
	protected HashMap<String, String> deepTypes = new HashMap<String, String>();

	private String searchText;

	/**
	 * True while the page is in keyword search mode; onResume, setupActionBar and
	 * onVoiceSearchClick branch on it.
	 */
	private boolean inSearch = false;

	@SuppressLint("ValidFragment")
	protected AroundSearchFragment() {
		keywordSearch = false;
	}

	@Override
	public void setInitialArgs(Bundle args) {
		super.setInitialArgs(args);

		if (args != null) {
			searchName = args.getString("around_search_name");
			deepType2 = args.getString("around_search_deeptype");
			searchText = args.getString("around_search_text");
			// Keys match those written by launch; a missing string key leaves its field null.
			searchType = args.getInt("around_search_result_display_type");
		}
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is kept in rootView. getAroundTypeView and initViews search
		// inside it, so they must run after this assignment.
		rootView = createContentView(inflater, getLayoutId(), container);
		typeView = getAroundTypeView();
		initViews();
		return rootView;
	}

	protected void initViews() {
		typeContainer = (LinearLayout) rootView
				.findViewById(R.id.aroundType);
		initGrids();
	}

	protected int getLayoutId() {
		return R.layout.fragment_around_search;
	}

	protected View getAroundTypeView() {
		return rootView.findViewById(R.id.aroundTypeView);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A restored keyword outranks a launch type code: if both are set, only search mode is
		// entered and no category search starts.
		if (!TextUtils.isEmpty(restoredKeyword)) {
			enterSearchMode();
		} else if (!TextUtils.isEmpty(deepType2)) {
			searchAroundType(deepType2, searchText, searchType);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// resultType is reset to "001" here, in handleSearchResult2 and in resetSearch.
		resultType = "001";
		// A non-empty lastLevel is consumed once: it is cleared and search mode is entered again.
		if (TextUtils.isEmpty(lastLevel) == false) {
			lastLevel = "";
			enterSearchMode();
		} else {
			if (!inSearch) {
				resetSearchPage();
			} else if(searchBar != null){
				keywordInput.clearFocus();
				keywordInput.requestFocus();
				showKeyboard();
			}
		}
	}

	@Override
	public void setupActionBar(ActionBar actionBar) {
		super.setupActionBar(actionBar);
		if(searchBar != null){
			 keywordInput.setHint(R.string.nearby_search);
		}
		if (inSearch) {
			if(searchBar != null){
				keywordInput.requestFocus();
			}
		} else {
			if (typeView != null) {
				typeView.setVisibility(View.VISIBLE);
			}
			if (suggestionContainer != null) {
				suggestionContainer
						.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void bindSearchBarListeners(){
		super.bindSearchBarListeners();
		if(searchBar != null){
			// The listener returns false, so the input still handles the touch itself. Only a tap
			// on an unfocused input enters search mode and counts the click.
			keywordInput.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_UP){
						//键盘隐藏
						MapUtils.hideKeyboard(getActivity());
						if(!keywordInput.isFocused()){
							enterSearchMode();
							//点击次数统计
							DataStatistics.getInstance().aroundSearchTextViewClick();
						}
					}
					return false;
				}
			});
		}
	}

	protected void enterSearchMode() {
		if (typeView != null) {
			typeView.setVisibility(View.INVISIBLE);
		}
		hideEmptyState();
		selectHistoryTab();
		if(searchBar != null){
			keywordInput.requestFocus();
		}
		// inSearch is set before showKeyboard so that the update sees search mode.
		inSearch = true;
		showKeyboard();
	}

	@Override
	public void onItemClick2(int position, String Text, Object obj) {
		onGridTextClick(Text);
	}

	protected void onGridTextClick(String text) {
		// A label missing from deepTypes yields a null type code.
		String deepType = getDeepType(text);
		Logger.log("grid click text = " + text + " , mDeepType = " + deepType);
		gridClicked = true;
		searchAroundType(deepType, text, 0);
	}

	protected String getDeepType(String key) {
		return deepTypes.get(key);
	}

	private void initGrids() {
		LayoutInflater inflater = (LayoutInflater) getHostActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		addHotGrid(inflater);

		addTypeGrids(inflater);
	}

	protected void addHotGrid(LayoutInflater inflater) {
		String[] hotTypes = ResourceUtils.getStringArray2(R.array.around_hot);

		List<GridItem> list = new ArrayList<GridItem>();
		for (int i = 0; i < hotTypes.length; i++) {
			// Each entry must hold "label,code"; an entry with no comma throws at strings[1]. For
			// example, "A,B" maps label A to code B. Hot entries are not trimmed, unlike type-grid
			// entries.
			String[] strings = hotTypes[i].split(",");
			deepTypes.put(strings[0], strings[1]);
			list.add(new GridItem(strings[0], "", null));
		}

		HotGridAdapter adapter = new HotGridAdapter(getActivity(),
				list, 4, this);
		typeContainer.addView(createHotGridView(inflater, adapter));
	}

	protected void addTypeGrids(LayoutInflater inflater) {
		String[] types = ResourceUtils.getStringArray2(R.array.around_search_type);

		for (int i = 0; i < types.length; i++) {
			String type = types[i];
			// 先从*文件中获取真实的界面title对应的数组字符串,数组名字为title对应R.String.
			String[] array = MapUtils.getStringArrayByName(getActivity(), type);
			addTypeTitle(inflater, MapUtils.getStringByName(getActivity(), type));

			List<GridItem> list = new ArrayList<GridItem>();
			for (int j = 0; j < array.length; j++) {
				String[] strings = array[j].trim().split(",");
				deepTypes.put(strings[0].trim(), strings[1].trim());
				list.add(new GridItem(strings[0].trim(), "", null));
			}

			TypeGridAdapter adapter = new TypeGridAdapter(getActivity(),
					list, 4, this);

			typeContainer.addView(createNormalGridView(inflater, adapter));
		}
	}

	protected void addTypeTitle(LayoutInflater inflater, String title) {
		// The view is inflated with attachToRoot false and added explicitly, so the title lands
		// just before the grid that addTypeGrids adds next.
		View titleBar = inflater.inflate(
				R.layout.around_search_type_indicator, typeContainer, false);
		typeContainer.addView(titleBar);
		((TextView) titleBar.findViewById(R.id.type_title)).setText(title);
	}

	private View createHotGridView(LayoutInflater inflater,
			org.askerov.dynamicgrid.BaseDynamicGridAdapter adapter) {
		View gridView = inflater.inflate(R.layout.around_search_hot_grid_view,
				null);
		((NoScrollGridView) gridView.findViewById(R.id.hot_gridview))
				.setAdapter(adapter);
		return gridView;
	}

	protected View createNormalGridView(LayoutInflater inflater,
			org.askerov.dynamicgrid.BaseDynamicGridAdapter adapter) {
		View gridView = inflater.inflate(
				R.layout.around_search_normal_grid_view, null);
		((NoScrollGridView) gridView.findViewById(R.id.normal_gridview))
				.setAdapter(adapter);
		return gridView;
	}

	@Override
	public void onTypeClick(String text, Object datas) {
		onGridTextClick(text);
	}

	@Override
	protected void search(String province, String city, String keywords,
			String searchLatlng, boolean flag, String distance,
			boolean isBox, boolean isOld, boolean isLoadMore, String extData) {
		// Without a network, the Wi-Fi dialog appears only when deepType2 is empty. Either way
		// deepType2 is cleared and no search runs.
		if (!NetworkMonitor.isNetworkAvailable(getHostActivity())) {
			if(TextUtils.isEmpty(deepType2)){
				DialogUtils.showWifiSettingDialog(getHostActivity());
			}
			deepType2 = "";
			return;
		}

		deepType2 = "";
		LatLonPoint latLonPoint = getSearchPoint();
		// A search needs either searchLatlng or a point from getSearchPoint; with neither, it only
		// logs.
		if (TextUtils.isEmpty(searchLatlng) && latLonPoint == null) {
			Logger.logWithTag(TAG4 , " searchLatlng == null ");
			return;
		}
		super.search(province,city,keywords,searchLatlng,flag,distance,isBox,isOld,isLoadMore,extData);
		searchOnline(getActivity(), province, city, keywords, searchLatlng, extData);
	}

	@Override
	protected boolean handleSearchResult2(Object obj,String deepTypeName,String deepTypeCode) {
		resultType = "001";
		if(!super.handleSearchResult2(obj, deepTypeName, deepTypeCode)){
			return false;
		}
		// These getter results are discarded; handleSearchResult3 reads the values again.
		PoiSearchResult result = (PoiSearchResult) obj;
		result.getPoiItems();
		result.getPageCount();
		result.getBusLines();
		handleSearchResult3(result, deepTypeName, deepTypeCode);
		return true;
	}

	protected void handleSearchResult3(PoiSearchResult result, String deepTypeName,
			String deepTypeCode) {
		String typeCode = result.getTypeCode();
		List resultPoiItems = result.getPoiItems();
		boolean isHasResult;
		isHasResult = checkResultEmpty(resultPoiItems, null,
				R.string.ar_search_no_result, typeCode,
				result.getLocation(), result.getDistrict());
		// On an empty result this returns before onSearchFinish, so inSearch keeps its current
		// value.
		if (!isHasResult) {
			typeView.setVisibility(View.INVISIBLE);
			return;
		}
		List<BusLineItem> resultBusLineItems = result.getBusLines();
		int count = result.getPageCount();
		boolean isSuitableCity = result.isExistBusPage();
		boolean searchClamp = result.isExpandScope();
		List<PoiBean.PoiO2OInfo> o2oDataBundles = result.getO2oInfos();
		// When the result reports an expanded scope, searchRadius becomes 50000 and is carried
		// into the bundle.
		if (searchClamp) {
			searchRadius = 50000;
		}
		int searchKey = result.getListViewStyle();

		Bundle data = buildResultBundle("around",
				typeCode, resultPoiItems, resultBusLineItems, false, "",
				searchRadius, count, isSuitableCity, o2oDataBundles, searchKey,
				deepTypeCode, deepTypeName);

		// Category menus are attached before dispatch, so the dispatched bundle already carries
		// them.
		attachCategoryMenus(deepTypeCode, data);

		Logger.logWithTag(TAG4 , " resultPoiItems.size() =  " + resultPoiItems.size());
		dispatchResult(resultPoiItems, data, deepTypeCode, deepTypeName);
		onSearchFinish();
	}

	@Override
	protected void cancelSearchTask() {
		super.cancelSearchTask();
		if (typeView != null) {
			typeView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Leaves search mode once a non-empty result has been dispatched.
	 */
	protected void onSearchFinish() {
		inSearch = false;
	}

	@Override
	protected void onVoiceSearchClick() {
		// Enters search mode first, which hides the category panel, before the superclass starts
		// voice input.
		if (!inSearch) {
			enterSearchMode();
		}
		super.onVoiceSearchClick();
	}

	@Override
	public boolean onBackPressed2() {
		// The superclass gets the first chance to consume the back press.
		if (super.onBackPressed2()) {
			return true;
		}

		// keywordInput is touched only when searchBar is non-null, the same guard used
		// throughout this class.
		boolean isFocus = (searchBar != null) ? keywordInput.hasFocus() : false;
		Logger.logWithTag(TAG4, TAG4 + " :  handleBackPress() : hasFocus = " + isFocus);

		// A focused input, or a visible empty view while unfocused, resets the page and consumes
		// the press; otherwise false lets the press propagate.
		if (!isFocus) {
			if (emptyView.getVisibility() == View.VISIBLE) {
				resetSearchPage();
				return true;
			}
		} else {
			resetSearchPage();
			return true;
		}
		return false;
	}

	@Override
	public void onFinish2() {
		// Same cases as onBackPressed2, except that the idle case falls through to the superclass
		// and the focused case also hides the keyboard.
		boolean hasFocus = (searchBar != null) ? keywordInput.hasFocus() : false;
		if (!hasFocus) {
			if (emptyView.getVisibility() == View.VISIBLE) {
				resetSearchPage();
			} else {
				super.onFinish2();
			}
		} else {
			MapUtils.hideKeyboard(getHostActivity());
			resetSearchPage();
		}
	}

	private void resetSearchPage() {
		MapUtils.hideKeyboard(getActivity());
		keyword = "";
		if(searchBar != null){
			keywordInput.setText("");
			keywordInput.clearFocus();
			// Moving focus to cancelVoiceSearch takes it off keywordInput. Unlike this block, the
			// lines below dereference typeView, suggestionContainer and emptyView without null
			// checks.
			cancelVoiceSearch.requestFocus();
		}
		typeView.setVisibility(View.VISIBLE);
		suggestionContainer.setVisibility(View.INVISIBLE);
		inSearch = false;
		emptyView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Intentionally empty: removing a common address needs no action on this page.
	 */
	@Override
	public void onCommonAddressRemoved(CommonAddressDatabaseBean selectedCAdsData) {
	}

	public static void releaseHelper() {
		if (sSearchHelper != null) {
			sSearchHelper.cancelPending();
			sSearchHelper = null;
		}
	}

	@Override
	protected void resetSearch() {
		super.resetSearch();
		resultType = "001";
	}

	@Override
	protected String getPageName() {
		return "AroundSearchPage";
	}

	public static void launch(UiCallbacks.PageNavigator caller, LatLonPoint location,
			String name, String keyword, String deepType,
			String text, int searchType) {
		// Keys must match those read in setInitialArgs; "around_search_latlng" and
		// "frag_search_result_keyword" are not read there.
		Bundle args = new Bundle();
		args.putParcelable("around_search_latlng", location);
		args.putString("frag_search_result_keyword", keyword);
		args.putString("around_search_name", name);
		args.putString("around_search_deeptype", deepType);
		args.putString("around_search_text", text);
		args.putInt("around_search_result_display_type", searchType);
		caller.openPage("around_search_frag", true, true, args);
	}

}
