/*
 * Shows offline-map cities as an expandable province list with a hot-city header, plus a separate
 * search-result list that replaces it while the search box holds text. A presenter, created in
 * createContentView, supplies the lists, the current city name and one shared operation click
 * listener, and receives expand and collapse events. Refreshes go through onDataChanged. That
 * method does nothing while the province list scrolls or the fragment is not marked visible. It
 * runs again when scrolling goes idle or setUserVisible(true) is called.
 */
package com.meizu.net.map.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.meizu.net.map.R;
import com.meizu.net.map.adapter.OfflineCityAdapter;
import com.meizu.net.map.adapter.OfflineCityListAdapter;
import com.meizu.net.map.adapter.OfflineProvinceAdapter;
import com.meizu.net.map.utils.LogUtils;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.view.city.OfflineOperationPresenter;
import com.meizu.net.map.view.city.OfflineOperationPresenterImpl;
import com.meizu.net.map.view.city.OnDataChangedListener;

import java.util.List;

public class OfflineMapCityFragment extends BaseFragment implements OnDataChangedListener {

    private OfflineOperationPresenter presenter;

    private ExpandableListView groupList;
    private EditText searchEdit;
    private ListView searchResultList;

    private OfflineProvinceAdapter groupAdapter;
    private OfflineCityAdapter searchAdapter;
    private OfflineCityListAdapter hotCityAdapter;

    /**
     * Set by the province list's scroll listener; while true, onDataChanged returns without
     * touching any adapter.
     */
    private boolean scrolling = false;
    /**
     * True while the search box is non-empty; it makes onDataChanged refresh the search adapter
     * instead of the province and hot-city adapters.
     */
    private boolean searching = false;

    /**
     * Starts false, so the onDataChanged call at the end of createContentView does nothing unless
     * setUserVisible(true) came first.
     */
    private boolean visibleToUser = false;

    public static BaseFragment newInstance(Bundle arguments) {
        LogUtils.d("OfflineMapModule", "OfflineMapCityFragment getInstance");
        BaseFragment fragment = new OfflineMapCityFragment();
        // The bundle is only stored in BaseFragment's args field here; nothing in this class reads
        // it.
        fragment.args = arguments;
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle
            savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflateView(inflater);
        // The presenter must exist before the three init steps, because each of them reads data or
        // listeners from it.
        presenter = new OfflineOperationPresenterImpl(this);
        // Runs before initAdapters so the header is added before setAdapter; older Android
        // ListView versions reject addHeaderView after an adapter is set.
        initHotCities();
        initAdapters();
        setListeners();

        onDataChanged();
        return view;
    }

    /**
     * Updates skipped while hidden are dropped, not queued, so becoming visible triggers a fresh
     * refresh.
     */
    public void setUserVisible(boolean visible) {
        visibleToUser = visible;
        if (visibleToUser) {
            onDataChanged();
        }
    }

    private View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_offline_map_city, null);
        groupList = (ExpandableListView) view.findViewById(R.id.list);
        searchEdit = (EditText) view.findViewById(R.id.et_search);
        searchResultList = (ListView) view.findViewById(R.id.lv_search_result);
        searchEdit.setHint(ResourceUtils.getString2(R.string.offline_map_city_search_hint));
        // A null indicator removes the default expand arrow from the group rows.
        groupList.setGroupIndicator(null);
        return view;
    }

    private void setListeners() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                // A non-empty query switches to search mode: typing "b" calls searchCities("b")
                // and swaps the province list for the result list. The results appear once
                // onDataChanged reads getSearchResults().
                if (sequence.length() > 0) {
                    searching = true;
                    presenter.searchCities(sequence.toString());
                    searchEdit.setHint(null);
                    groupList.setVisibility(View.GONE);
                    searchResultList.setVisibility(View.VISIBLE);
                } else {
                    // Clearing the text restores the hint and the province list. It does not
                    // refresh anything itself.
                    searching = false;
                    searchEdit.setHint(ResourceUtils.getString2(R.string
                            .offline_map_city_search_hint));
                    groupList.setVisibility(View.VISIBLE);
                    searchResultList.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The presenter tracks which groups are open; onDataChanged reapplies that set through
        // setExpanded before notifying.
        groupList.setOnGroupCollapseListener(presenter);
        groupList.setOnGroupExpandListener(presenter);

        searchEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Brings back the cursor that the list touch listeners hide.
                searchEdit.setCursorVisible(true);
                searchEdit.invalidate();
            }
        });

        groupList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchEdit.setCursorVisible(false);
                // peekDecorView can return null before the window's decor exists; in that case the
                // keyboard is left alone.
                View view = getHostActivity().getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getHostActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // handles clicks after the keyboard is hidden.
                return false;
            }
        });

        searchResultList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchEdit.setCursorVisible(false);
                View view = getHostActivity().getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getHostActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                return false;
            }
        });

        groupList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                switch (i) {
                    // Idle ends the scroll and refreshes once, catching up on any update that was
                    // skipped while scrolling.
                    case SCROLL_STATE_IDLE:
                        scrolling = false;
                        onDataChanged();
                        break;
                    // Both a finger drag and a fling count as scrolling.
                    case SCROLL_STATE_TOUCH_SCROLL:
                        scrolling = true;
                        break;
                    case SCROLL_STATE_FLING:
                        scrolling = true;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    private void initAdapters() {
        // The province adapter takes the province list, the map of cities by province and the
        // shared click listener. The current city name passed to each adapter is read once at
        // creation.
        groupAdapter = new OfflineProvinceAdapter(getHostActivity(), presenter
                .getProvinces(), presenter.getCitiesByProvince(),
                presenter.getOperationClickListener());
        groupAdapter.setCurrentCity(presenter.getCurrentCityName());
        groupList.setAdapter(groupAdapter);
        // The search adapter starts with a null city list; onDataChanged fills it in search mode.
        searchAdapter = new OfflineCityAdapter(getHostActivity(), null, presenter
                .getOperationClickListener());
        searchAdapter.setCurrentCity(presenter.getCurrentCityName());
        searchResultList.setAdapter(searchAdapter);
    }

    private void initHotCities() {
        List<OfflineMapCity> cities = presenter.getHotCities();
        hotCityAdapter = new OfflineCityListAdapter(getHostActivity(), cities, presenter
                .getOperationClickListener());
        hotCityAdapter.setCurrentCity(presenter.getCurrentCityName());
        View headerView = LayoutInflater.from(getHostActivity())
                .inflate(R.layout.header_offline_map_city_list, null);
        // The hot-city ListView lives inside the header view, which sits above the province
        // groups.
        final ListView hotCityList = (ListView) headerView
                .findViewById(R.id.lv_offline_hot_city_list);
        hotCityList.setAdapter(hotCityAdapter);
        groupList.addHeaderView(headerView);
    }

    @Override
    public void onDataChanged() {
        // Skipped updates are not remembered; only a later idle scroll or setUserVisible(true)
        // brings the lists up to date.
        if (scrolling || !visibleToUser) {
            return;
        }
        LogUtils.d("OfflineMapModule", "OfflineMapCityFragment update list");
        if (searching) {
            searchAdapter.setCities(presenter.getSearchResults());
        } else {
            // The expanded state is reapplied before notifying, so a rebuild keeps the groups the
            // user opened.
            groupAdapter.setExpanded(presenter.getExpandedGroups());
            groupAdapter.notifyDataSetChanged();
            hotCityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setupActionBar(ActionBar bar) {
    }

    @Override
    public void onDestroy() {
        LogUtils.d("OfflineMapModule", "OfflineMapCityFragment onDestroy");
        super.onDestroy();
        // The presenter is released only after the base class's onDestroy has run.
        presenter.release();
    }

}
