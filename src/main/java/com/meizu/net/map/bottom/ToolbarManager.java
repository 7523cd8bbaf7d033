/*
 * Drives a map screen's toolbar: initView builds the search entry, navigation button, background
 * and search bar inside the toolbar, and setDisplayMode maps the map's MapMode to a ToolbarMode
 * and rebuilds title, icons, menu and visibilities for it. initView must run before
 * setDisplayMode, setTitle, setTips or searchAt, since they use the views it creates. Title and
 * tips are stored and reused by the search-result and common-address layouts, and every mode
 * except NORMAL marks the page host busy. The search-result menu item hands the current POIs to a
 * list page or back to a target fragment.
 */
package com.meizu.net.map.bottom;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.R;
import com.meizu.net.map.common.AppConstants;
import com.meizu.net.map.fragment.MapFragment;
import com.meizu.net.map.fragment.SearchResultListFragment;
import com.meizu.net.map.callback.UiCallbacks;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.MapConstants.MapMode;
import com.meizu.net.map.utils.NetworkMonitor;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.view.SearchBarView;

import java.util.ArrayList;

public class ToolbarManager {

    /**
     * Toolbar layouts; several MapMode values share one, e.g. all four search-result map modes use
     * SEARCH_RESULT.
     */
    public static enum ToolbarMode {
        NORMAL, SELECT_ADDR, SEARCH_RESULT, ROUTE,SHOW_COMMON_ADDRESS
    }

    private String title;
    private String tips;
    private Toolbar toolbar;
    private MapFragment fragment;
    private ToolbarMode mode = ToolbarMode.NORMAL;
    private View searchView;
    private SearchBarView searchBar;
    private Drawable background;
    /**
     * When true and the fragment has a target fragment, the list/map switch hands the result
     * bundle back through restoreState instead of opening a list page.
     */
    private boolean fromTargetFragment;
    public ToolbarManager(MapFragment fragment) {
        this.fragment = fragment;
    }
    /**
     * switch toolbar mode according to displaymode
     * default:NORMAL
     */
    public void setDisplayMode(MapMode type) {
        // A MapMode not listed falls to default and keeps the previous toolbar mode, which is
        // still reapplied below.
        switch (type) { // decide toolbar mode
            case SEARCH_RESULT:
            case SEARCH_RESULT_FOR_NEARBY:
            case SEARCH_RESULT_FOR_FAVORITE:
            case SEARCH_RESULT_FOR_LIST_ITEM:
                mode = ToolbarMode.SEARCH_RESULT;
                break;
            case NORMAL:
            case SHOW_ADDRESS:
                mode = ToolbarMode.NORMAL;
                break;
            case SELECT_ADDRESS:
                mode = ToolbarMode.SELECT_ADDR;
                break;
            case ROUTE:
                mode = ToolbarMode.ROUTE;
                break;
            case SHOW_SPECIFIED_ADDRESS:
                mode = ToolbarMode.SHOW_COMMON_ADDRESS;
                break;
            default:
                break;
        }
        updateMode(mode);
    }

    /**
     * update toolbar contents according to mode
     */
    private void updateMode(ToolbarMode mode) {
        // The menu is emptied on every switch, so only SEARCH_RESULT, which inflates its own menu,
        // ends up with items.
        Menu menu = toolbar.getMenu();
        menu.clear();
        // Inset used by SELECT_ADDR, SEARCH_RESULT and SHOW_COMMON_ADDRESS; NORMAL and ROUTE use
        // zero insets.
        int contentInset = ResourceUtils.getDimensionPixelSize2(R.dimen.mz_toolbar_content_inset);
        switch (mode) {
            // NORMAL shows the inline search entry on a bare toolbar with no icon or title, and is
            // the only mode that clears the page host's busy flag.
            case NORMAL:
                toolbar.setContentInsetsRelative(0, 0);
                toolbar.setBackground(null);
                toolbar.setMinimumHeight(ResourceUtils.getDimensionPixelSize2(R.dimen.mapview_toolbar_hight_with_view));
                toolbar.setNavigationIcon(null);
                toolbar.setTitle(null);
                searchView.setVisibility(View.VISIBLE);
                searchBar.setVisibility(View.GONE);
                fragment.getPageHost().setBusy(false);
                break;
            case SELECT_ADDR:
                toolbar.setContentInsetsRelative(contentInset, contentInset);
                toolbar.setBackground(background);
                toolbar.setMinimumHeight(ResourceUtils.getDimensionPixelSize2(R.dimen.mapview_toolbar_hight));
                toolbar.setNavigationIcon(R.drawable.mz_titlebar_ic_back);
                toolbar.setTitle(R.string.map_select_title);
                searchView.setVisibility(View.GONE);
                searchBar.setVisibility(View.GONE);
                fragment.getPageHost().setBusy(true);
                break;
            case SEARCH_RESULT:
                toolbar.setContentInsetsRelative(contentInset, contentInset);
                toolbar.setBackground(background);
                toolbar.setMinimumHeight(ResourceUtils.getDimensionPixelSize2(R.dimen.mapview_toolbar_hight));
                toolbar.setNavigationIcon(R.drawable.mz_titlebar_ic_back);
                searchView.setVisibility(View.GONE);
                // With no tips the stored keyword title is shown; with tips the title is cleared
                // and the search bar shows them instead.
                if (TextUtils.isEmpty(tips)) {
                    toolbar.setTitle(title);
                    searchBar.setTips(tips);
                    searchBar.setVisibility(View.GONE);
                } else {
                    toolbar.setTitle(null);
                    searchBar.setTips(tips);
                    searchBar.setVisibility(View.VISIBLE);
                }
                toolbar.inflateMenu(R.menu.menu_map_search);
                // Item 0 of the freshly inflated search menu gets the click listener, which acts
                // only on the switch item id.
                menu.getItem(0).setOnMenuItemClickListener(menuItemClickListener);
                fragment.getPageHost().setBusy(true);
                break;
            case ROUTE:
                toolbar.setContentInsetsRelative(0, 0);
                toolbar.setBackground(background);
                toolbar.setMinimumHeight(ResourceUtils.getDimensionPixelSize2(R.dimen.mapview_toolbar_hight));
                toolbar.setNavigationIcon(R.drawable.mz_titlebar_ic_back);
                toolbar.setTitle(null);
                searchView.setVisibility(View.GONE);
                searchBar.setVisibility(View.GONE);
                fragment.getPageHost().setBusy(true);
                break;
            case SHOW_COMMON_ADDRESS:
                toolbar.setContentInsetsRelative(contentInset, contentInset);
                toolbar.setBackground(background);
                toolbar.setMinimumHeight(ResourceUtils.getDimensionPixelSize2(R.dimen.mapview_toolbar_hight));
                toolbar.setNavigationIcon(R.drawable.mz_titlebar_ic_back);
                // Falls back to the app name when no title was stored.
                if(TextUtils.isEmpty(title)){
                    toolbar.setTitle(R.string.app_name);
                }else{
                    toolbar.setTitle(title);
                }
                searchView.setVisibility(View.GONE);
                searchBar.setVisibility(View.GONE);
                fragment.getPageHost().setBusy(true);
                break;
            default:
                break;
        }
        // Adds the status bar height as top padding once; after that the padding is non-zero and
        // later switches leave it alone.
        if (toolbar.getPaddingTop() == 0) {
            int p = ResourceUtils.getDimensionPixelSize2(R.dimen.statusbar_mz_height);
            toolbar.setPadding(toolbar.getPaddingLeft(), p, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        }
    }

    public void release() {
    }

    /**
     * set Search Result keyword
     */
    public void setTitle(String title) {
        // Stored so a later switch to SEARCH_RESULT or SHOW_COMMON_ADDRESS reuses it, and applied
        // to the toolbar at once whatever the current mode.
        this.title = title;
        toolbar.setTitle(this.title);
    }
    /**
     * set Search Result tips
     */
    public void setTips(String tips){
        // The search bar is shown whenever tips are non-empty, even outside SEARCH_RESULT, until a
        // switch to another mode hides it.
        this.tips = tips;
        searchBar.setTips(tips);
        if(TextUtils.isEmpty(this.tips)){
            searchBar.setVisibility(View.GONE);
        } else{
            searchBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For the switch item it disables the item against repeat taps, copies the fragment's POIs
     * into the search bundle under frag_search_result_poi_items, and after 250 ms either restores
     * that bundle into the fragment (target-fragment case) or flags it as a map/list switch and
     * opens a list page, as an address list in SEARCH_RESULT_FOR_FAVORITE mode. If the fragment is
     * hidden when the delay ends, nothing opens and the item stays disabled. Other item ids return
     * false.
     */
    private MenuItem.OnMenuItemClickListener menuItemClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(final MenuItem item) {
            boolean handled = false;
            switch (item.getItemId()) {
                case R.id.map_top_search_result_switch:
                    item.setEnabled(false);
                    // A new list is filled so the bundle gets its own ArrayList instead of the
                    // fragment's collection object.
                    ArrayList<PoiItem> poilist = new ArrayList<PoiItem>();
                    poilist.addAll(fragment.getPoiItems());
                   final  Bundle bundle = fragment.getSearchBundle();
                    bundle.putParcelableArrayList("frag_search_result_poi_items", poilist);
                    fragment.getView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!fragment.isHidden()) {
                                if (fromTargetFragment && fragment.getTargetFragment() != null) { //作为Target_Fragment直接传递Bundle
                                    fragment.restoreState(bundle);
                                } else {
                                    bundle.putBoolean("result_type_map_list_switch", true);
                                    if (fragment.mapMode == MapMode.SEARCH_RESULT_FOR_FAVORITE) {
                                        SearchResultListFragment.openSearchResultAsAddress(fragment.getNavigator(), bundle);
                                    } else {
                                        SearchResultListFragment.openSearchResultPage(fragment.getNavigator(), true, bundle);
                                    }
                                }
                                item.setEnabled(true);
                            }
                        }
                    }, 250);
                    handled = true;
                    break;
            }
            return handled;
        }
    };

    public void searchAt(String keyword, LatLonPoint location) {
        searchBar.setSearchParams(keyword, location);
    }

    public void initView(View v) {
        // The search entry is inflated without a parent and added to the toolbar below with bottom
        // gravity and side margins.
        searchView = fragment.getActivity().getLayoutInflater().inflate(R.layout.map_search_view, null);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startKeywordSearch();
                DataStatistics.getInstance().mapViewSearchClick("mapview_click_keyword_search");
            }
        });
        View voiceSearch = searchView.findViewById(R.id.voice_search);
        voiceSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openKeywordSearch(true);
                DataStatistics.getInstance().mapViewSearchClick("mapview_click_voice_search");
            }
        });
        // Voice search is hidden if there is no network when the view is built; nothing here shows
        // it again later.
        if (!NetworkMonitor.isNetworkAvailable(v.getContext())) {
            voiceSearch.setVisibility(View.GONE);
        }
        View panelOpenView = searchView.findViewById(R.id.drawer_icon);
        panelOpenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // Opens the personal center through the page host, doing nothing when no host is
                // available.
                UiCallbacks.MapViewCallbacks listener = fragment.getPageHost();
                if (listener != null) {
                    listener.openPersonalCenter();
                }
            }
        });
        toolbar = (Toolbar) v.findViewById(R.id.map_tool_bar);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,
                Toolbar.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.leftMargin = ResourceUtils.getDimensionPixelSize2(R.dimen.mapview_layout_margin_left);
        params.rightMargin = ResourceUtils.getDimensionPixelSize2(R.dimen.mapview_layout_margin_right);
        toolbar.addView(searchView, params);
        // The back icon shown by non-NORMAL modes routes to the host activity's back handling.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.getHostActivity().onBackPressed();
            }
        });
        // 非普通模式下使用的标题栏背景
        background = ResourceUtils.getDrawable2(R.drawable.mz_titlebar_background_bottom_color_dodgerblue);
        // The base drawable is passed through e_2.a with 0.5f and 0; the result is the background
        // for every mode except NORMAL.
        background = com.meizu.common.util.e_2.a(background, 0.5f, 0);
        searchBar = new SearchBarView(fragment.getHostActivity(), fragment, null,null,null, R.dimen.search_result_list_search_bar_margin_right);
        toolbar.addView(searchBar);
    }

    public View getToolbar() {
        return toolbar;
    }

    protected void startKeywordSearch() {
        openKeywordSearch(false);
    }

    /**
     * Opens the keyword search page with the screen-centre city code and position from
     * AppConstants; within this class directEnterVoiceSearch is true only from the voice button.
     */
    protected void openKeywordSearch(boolean directEnterVoiceSearch) {
        Bundle args = new Bundle();
        args.putString("SCREEN_CENTER_CITY_CODE", AppConstants.screenCenterCityCode);
        args.putParcelable("SCREEN_CENTER_LAT_LNG", AppConstants.screenCenterLatLng);
        args.putBoolean("direct_enter_voice_search", directEnterVoiceSearch);
        fragment.getNavigator().openPage("keyword_search_frag", true, true, args);
    }

    public void setFromTargetFragment(boolean fromTargetFragment) {
        this.fromTargetFragment = fromTargetFragment;
    }
}
