/*
 * City picker screen that serves as the CityListView for a CityPickerPresenter, which supplies the
 * city data and the list, search and text listeners. createContentView inflates the layout with
 * the search box and city list hidden, then initPresenter runs presenter.init() in the background
 * through onStateChanged. When that task reaches onEmpty, the adapters are filled from the
 * presenter, its listeners are bound and both views are shown. After that, the presenter switches
 * between the pinned-section city list and the search result list through showSearchMode,
 * showCityListMode and showSearchResults. Touching either list hides the keyboard and the search
 * cursor.
 */
package com.meizu.net.map.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.adapter.IndexedSectionAdapter;
import com.meizu.net.map.callback.ARTaskCallback;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.view.PinnedSectionListView;
import com.meizu.net.map.view.city.CityDataSource;
import com.meizu.net.map.view.city.CityListView;
import com.meizu.net.map.view.city.CityPickerPresenter;
import com.meizu.net.routelibrary.route.RouteBaseAdapter;

import flyme.support.v7.app.ActionBar;

import java.util.List;

/**
 * 城市选择页
 */

public class SwitchCityFragment extends BaseMapFragment implements CityListView {

	/** The city list showing all the cities. @cn 展示所有城市列表 */
	private PinnedSectionListView cityList;

	/** The search result list. @cn 搜索结果列表*/
	private ListView searchResultList;
	
	/** 搜索框布局  */
	private ViewGroup searchLayout;
	
	/** 搜索框 */
	private EditText searchEditText;
	
	/** Index adapter of the city list. */
	private IndexedSectionAdapter cityAdapter;

	/**
	 * Declared as CityDataSource; it is set only in initPresenter, to a CityPickerPresenter.
	 */
	private CityDataSource presenter;
	
	/** Adapter of search result. @cn 搜索结果的适配器 */
	private SearchResultAdapter searchAdapter;
	
	/**
	 * Copy of the presenter's section titles, taken in setupAdapters.
	 */
	private String[] sectionTitles;

	/**
	 * creator of the fragment.
	 * 
	 * @param args
	 *            the initial arguments
	 * @return the fragment.
	 */
	public static BaseMapFragment newInstance(Bundle args) {
		BaseMapFragment f = new SwitchCityFragment();
		f.args = args;
		return f;
	}

	@Override
	public void setupActionBar(ActionBar actionBar) {
		configureActionBar(true, true, ResourceUtils.getString2(R.string.switch_city_title));

		registry.setFinishCallback(this);
	}
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Logger.info( "SettingsFragment",
				"FragmentLife onCreateView");

		View contentView = inflateContentView(inflater);
		initPresenter();

		return contentView;
	}
	
	private void initPresenter() {
		// Must be built before the background task, since doInBackground calls presenter.init() on
		// it.
		presenter = new CityPickerPresenter(SwitchCityFragment.this, this);

		onStateChanged(new ARTaskCallback() {

			@Override
			public void onPrepare() {
			}

			// doInBackground returns null, and the views are built only in onEmpty, not in
			// onResult.
			@Override
			public Object doInBackground() {
				presenter.init();
				return null;
			}

			@Override
			public void onResult(Object result) {
			}

			@Override
			public void onEmpty() {

				// If the host activity is gone or the views were never inflated, nothing is set up
				// and both views stay invisible.
				if (getHostActivity() != null) {

					if (searchLayout != null && cityList != null) {
							setupAdapters();
							bindListeners();
							searchLayout.setVisibility(View.VISIBLE);
							cityList.setVisibility(View.VISIBLE);
					}
				}

			}

		});

	}
	
	@Override
	protected String getPageName() {

		return "SwitchCityPage";
	}
	
	@Override
	public void onFinish2() {
		InputMethodManager imm = null;
		// peekDecorView returns null while the window has no decor view yet; the keyboard is then
		// left alone.
		View currentFocusView = getHostActivity().getWindow().peekDecorView();
		if (currentFocusView != null) {
			imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
		}
		super.onFinish2();
	}
	
	private View inflateContentView(LayoutInflater inflater) {
		View contentView = inflater.inflate(R.layout.fragment_switch_city, null);

		cityList = (PinnedSectionListView) contentView.findViewById(R.id.list);
		searchResultList = (ListView) contentView.findViewById(R.id.lv_search_result);
		searchLayout = (ViewGroup) contentView.findViewById(R.id.search_layout);
		
		searchEditText = (EditText) contentView.findViewById(R.id.et_search);
		searchEditText.setHint(ResourceUtils.getString2(R.string.switch_city_search_hint));
		
		// Hidden until onEmpty has set the adapters and listeners, so neither an empty list nor a
		// search box without its text watcher is shown.
		searchLayout.setVisibility(View.INVISIBLE);
		cityList.setVisibility(View.INVISIBLE);
		
		searchEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
					// The cursor shows only after a tap on the box; a touch on either list hides
					// it again.
					searchEditText.setCursorVisible(true);
			}
		});
		
		cityList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (searchEditText.isCursorVisible()) {
					searchEditText.setCursorVisible(false);
				}
				InputMethodManager imm = null;
				View currentFocusView = getHostActivity().getWindow().peekDecorView();
				if (currentFocusView != null) {
					imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
				}
				// Returning false lets the list handle the touch as usual, so scrolling and item
				// clicks still work after the keyboard is hidden.
				return false;
			}
		});
		
		searchResultList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (searchEditText.isCursorVisible()) {
					searchEditText.setCursorVisible(false);
				}
				InputMethodManager imm = null;
				View currentFocusView = getHostActivity().getWindow().peekDecorView();
				if (currentFocusView != null) {
					imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
				}
				return false;
			}
		});

		return contentView;
	}

	@Override
	public void loadWithCallback(ARTaskCallback callback) {
		runAsync(callback, false);
	}
	
	private void setupAdapters() {
		// 所有城市列表展示
		cityAdapter = new IndexedSectionAdapter(getHostActivity(), presenter.getSectionTitles(),
				presenter.getCityGroups());
		cityAdapter.setHighlightCity(presenter.getCurrentCity());
		cityList.setIsPinedSectionViewMove(true);
		cityList.setPinnedSectionView(R.layout.item_switch_city_pinnedsection);
		cityList.setShadowVisible(false);
		cityList.setAdapter(cityAdapter);

		sectionTitles = presenter.getSectionTitles();

		// setup search list
		searchAdapter = new SearchResultAdapter(getHostActivity(), null);
		searchResultList.setAdapter(searchAdapter);
	}

	private void bindListeners() {
		// Item clicks in both lists and typing in the box are all handled by the presenter's own
		// listeners.
		cityList.setOnItemClickListener(presenter.getPinnedItemClickListener());
		searchResultList.setOnItemClickListener(presenter.getItemClickListener());
		searchEditText.addTextChangedListener(presenter.getTextWatcher());

	}
	
	class SearchResultAdapter extends RouteBaseAdapter<String> {
		public final class ViewHolder {
			public TextView cityNameView;
		}

		public SearchResultAdapter(Context context, List<String> list) {
			super(context, list);
		}

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {

			// A recycled row brings its holder in the tag, so the child view lookup runs only when
			// a new row is inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_switch_city_search, null);
				holder.cityNameView = (TextView) convertView.findViewById(R.id.tv_city_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String city = (String) getItem(position);
			holder.cityNameView.setText(city);
			return convertView;
		}

	}

	@Override
	public void showSearchMode() {
		// The hint is cleared while results are shown and restored in showCityListMode; the lists
		// are swapped with GONE, so only one of them takes space.
		searchEditText.setHint(null);
		cityList.setVisibility(View.GONE);
		searchResultList.setVisibility(View.VISIBLE);
	}

	@Override
	public void showCityListMode() {
		searchEditText.setHint(ResourceUtils.getString2(R.string.switch_city_search_hint));

		cityList.setVisibility(View.VISIBLE);
		searchResultList.setVisibility(View.GONE);
	}

	@Override
	public void showSearchResults(List<String> results) {
		searchAdapter.updateItems(results);
	}

	@Override
	public void showLoading(String message, boolean cancelable, int delay) {
		
		// No second text is passed, and the delay is forwarded unchanged.
		showLoadingDelayed(message, null, cancelable, delay);
	}
	
	@Override
	public void dismissLoading() {

		hideLoading();
	}
	
}
