/*
 * Drives the map screen's toolbar by mapping the fragment's MapConstants.MapMode to one of five
 * toolbar layouts. For each layout it rebuilds the navigation icon, title, search entry, search
 * bar, menu and the page busy flag. init must run first, since it finds the toolbar and creates
 * the search view and the SearchBarView that applyMode, setTitle and setTips use. The title and
 * tips set earlier are remembered and read again whenever a mode is applied. Menu taps open
 * keyword search, with or without voice, or switch search results from the map to the list page
 * after a short delay.
 */
package com.meizu.net.map.bottom;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.R;
import com.meizu.net.map.callback.UiCallbacks;
import com.meizu.net.map.fragment.KeywordSearchFragment;
import com.meizu.net.map.fragment.MapFragment;
import com.meizu.net.map.fragment.SearchResultListFragment;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.MapConstants;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.view.SearchBarView;

import flyme.support.v7.widget.Toolbar;

import java.util.ArrayList;

public class ToolbarController {

    /**
     * Coarser than MapConstants.MapMode: several map modes share one toolbar layout, as setMode
     * shows.
     */
    public enum ToolbarMode {
        NORMAL, SELECT_ADDR, SEARCH_RESULT, ROUTE, SHOW_COMMON_ADDRESS;
    }

    private MapFragment fragment;

    private Toolbar toolbar;
    private SearchBarView searchBar;
    private View searchView;

    private ToolbarMode mode = ToolbarMode.NORMAL;
    private String title;
    private String tips;
    /**
     * Every mode applies this colour, and nothing in this class changes it from white.
     */
    private int backgroundColor = Color.WHITE;

    /**
     * Set by the fragment. When it is true and the fragment has a target fragment, the result
     * switch restores that fragment's state instead of opening a list page.
     */
    private boolean fromTargetFragment;

    /**
     * Shared by whichever menu item the current mode attaches it to. Returning false for unknown
     * ids lets other handlers process the click.
     */
    private MenuItem.OnMenuItemClickListener menuItemListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(final MenuItem item) {
            boolean result = true;
            switch (item.getItemId()) {
                case R.id.map_top_menu_voice:
                    openSearch(true);
                    DataStatistics.getInstance().mapViewSearchClick("mapview_click_voice_search");
                    break;

                case R.id.map_top_search_result_switch:
                    // The item stays disabled until the delayed switch runs, so a second tap
                    // within the 250 ms cannot post another switch.
                    item.setEnabled(false);
                    // The points are copied into an ArrayList because putParcelableArrayList
                    // accepts only that type.
                    ArrayList<PoiItem> poilist = new ArrayList<>();
                    poilist.addAll(fragment.getPoiItems());
                    final Bundle bundle = fragment.getSearchBundle();
                    bundle.putParcelableArrayList(
                            "frag_search_result_poi_items",
                            poilist);

                    fragment.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The switch is skipped when the fragment was hidden during the delay.
                            if (fragment.isHidden()) {
                                return;
                            }
                            if (fromTargetFragment && fragment.getTargetFragment() != null) {
                                fragment.restoreState(bundle);
                            } else {
                                // This flag is added only on the list page path; the restoreState
                                // path does not get it.
                                bundle.putBoolean("result_type_map_list_switch", true);
                                // Favourite search results open the list as an address result; all
                                // other modes open the normal result page.
                                if (fragment.mapMode == MapConstants.MapMode.SEARCH_RESULT_FOR_FAVORITE) {
                                    SearchResultListFragment.openSearchResultAsAddress(fragment.getNavigator(), bundle);
                                } else {
                                    SearchResultListFragment.openSearchResultPage(fragment.getNavigator(), true, bundle);
                                }
                            }

                            item.setEnabled(true);
                        }
                    }, 250);
                    break;

                default:
                    result = false;
                    break;
            }
            return result;
        }
    };

    public ToolbarController(MapFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Map modes not listed here, such as INTRESET_NEARBY, leave the previous toolbar mode in
     * place, and that mode is then applied again. Example: NORMAL followed by INTRESET_NEARBY
     * keeps the NORMAL layout.
     */
    public void setMode(MapConstants.MapMode mode1) {
        switch (mode1) {
            case SEARCH_RESULT:
            case SEARCH_RESULT_FOR_NEARBY:
            case SEARCH_RESULT_FOR_FAVORITE:
            case SEARCH_RESULT_FOR_LIST_ITEM:
                this.mode = ToolbarMode.SEARCH_RESULT;
                break;
            case NORMAL:
            case SHOW_ADDRESS:
                this.mode = ToolbarMode.NORMAL;
                break;
            case SELECT_ADDRESS:
                this.mode = ToolbarMode.SELECT_ADDR;
                break;
            case ROUTE:
                this.mode = ToolbarMode.ROUTE;
                break;
            case SHOW_SPECIFIED_ADDRESS:
                this.mode = ToolbarMode.SHOW_COMMON_ADDRESS;
                break;
        }
        applyMode(mode);
    }

    /**
     * The menu is cleared first so that items from the previous mode do not remain. The page
     * host's busy flag is false only in NORMAL and true in every other mode.
     */
    private void applyMode(ToolbarMode mode) {
        Menu menu = toolbar.getMenu();
        menu.clear();
        int paddings = ResourceUtils.getDimensionPixelSize2(R.dimen.mz_toolbar_content_inset);
        switch (mode) {
            case NORMAL:
                toolbar.a(paddings, paddings);
                toolbar.setBackgroundColor(backgroundColor);
                toolbar.setMinimumHeight(ResourceUtils.getDimensionPixelSize2(R.dimen.mapview_toolbar_hight));

                toolbar.setNavigationIcon(R.drawable.account_unlogin);
                searchView.setVisibility(View.VISIBLE);
                toolbar.setTitle(null);
                searchBar.setVisibility(View.GONE);

                toolbar.a(R.menu.menu_map_voice);
                // Only the first menu item gets the listener; here it handles the voice id, and in
                // search-result mode it handles the result switch id.
                menu.getItem(0).setOnMenuItemClickListener(menuItemListener);

                fragment.getPageHost().setBusy(false);
                break;
            case SEARCH_RESULT:
                toolbar.a(paddings, paddings);
                toolbar.setBackgroundColor(backgroundColor);
                toolbar.setMinimumHeight(ResourceUtils.getDimensionPixelSize2(R.dimen.mapview_toolbar_hight));

                toolbar.setNavigationIcon(R.drawable.mz_titlebar_ic_back_dark);
                searchView.setVisibility(View.GONE);
                // With no tips, the plain title is shown and the search bar is hidden; with tips,
                // the title is cleared and the search bar shows them instead.
                if (TextUtils.isEmpty(tips)) {
                    toolbar.setTitle(title);
                    searchBar.setTips(tips);
                    searchBar.setVisibility(View.GONE);
                } else {
                    toolbar.setTitle(null);
                    searchBar.setTips(tips);
                    searchBar.setVisibility(View.VISIBLE);
                }

                toolbar.a(R.menu.menu_map_search);
                menu.getItem(0).setOnMenuItemClickListener(menuItemListener);
                fragment.getPageHost().setBusy(true);
                break;
            case SELECT_ADDR:
                toolbar.a(paddings, paddings);
                toolbar.setBackgroundColor(backgroundColor);
                toolbar.setMinimumHeight(ResourceUtils.getDimensionPixelSize2(R.dimen.mapview_toolbar_hight));

                toolbar.setNavigationIcon(R.drawable.mz_titlebar_ic_back_dark);

                toolbar.setTitle(R.string.map_select_title);
                searchView.setVisibility(View.GONE);
                searchBar.setVisibility(View.GONE);
                fragment.getPageHost().setBusy(true);
                break;
            case ROUTE:
                // Route mode passes zeros here, where every other mode passes the content inset
                // dimension.
                toolbar.a(0, 0);
                toolbar.setBackgroundColor(backgroundColor);
                toolbar.setMinimumHeight(ResourceUtils.getDimensionPixelSize2(R.dimen.mapview_toolbar_hight));

                toolbar.setNavigationIcon(R.drawable.mz_titlebar_ic_back_dark);

                toolbar.setTitle(null);
                searchView.setVisibility(View.GONE);
                searchBar.setVisibility(View.GONE);
                fragment.getPageHost().setBusy(true);
                break;

            case SHOW_COMMON_ADDRESS:
                toolbar.a(paddings, paddings);
                toolbar.setBackgroundColor(backgroundColor);
                toolbar.setMinimumHeight(ResourceUtils.getDimensionPixelSize2(R.dimen.mapview_toolbar_hight));

                toolbar.setNavigationIcon(R.drawable.mz_titlebar_ic_back_dark);

                // A missing title falls back to the app name.
                if (TextUtils.isEmpty(title)) {
                    toolbar.setTitle(R.string.app_name);
                } else {
                    toolbar.setTitle(title);
                }
                searchView.setVisibility(View.GONE);
                searchBar.setVisibility(View.GONE);
                fragment.getPageHost().setBusy(true);
                break;
        }
        // The status bar height is added as top padding only while the top padding is still zero,
        // so repeated applyMode calls add it only once.
        if (toolbar.getPaddingTop() == 0) {
            toolbar.setPadding(toolbar.getPaddingLeft(), ResourceUtils.getDimensionPixelSize2(R.dimen.statusbar_mz_height),
                    toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        }
    }

    public void refresh() {

    }

    /**
     * Stores the title for later applyMode calls as well as showing it now, so it overrides
     * whatever title the current mode set.
     */
    public void setTitle(String title) {
        this.title = title;
        toolbar.setTitle(title);
    }

    /**
     * Empty or null tips hide the search bar; the value is kept for later SEARCH_RESULT layouts.
     */
    public void setTips(String tips) {
        this.tips = tips;
        searchBar.setTips(tips);
        if (TextUtils.isEmpty(tips)) {
            searchBar.setVisibility(View.GONE);
        } else {
            searchBar.setVisibility(View.VISIBLE);
        }
    }

    public void showSearchPoint(String keywords, LatLonPoint point) {
        searchBar.setSearchParams(keywords, point);
    }

    /**
     * Must be called before setMode, setTitle, setTips or showSearchPoint, since those use the
     * views created here.
     */
    public void init(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.map_tool_bar);

        // Makes the search entry full width and centred, inset left and right by the search view
        // padding dimensions.
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(
                MarginLayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT , Gravity.CENTER );
        lp.leftMargin = ResourceUtils.getDimensionPixelSize2(R.dimen.main_search_view_paddingLeft);
        lp.rightMargin = ResourceUtils.getDimensionPixelSize2(R.dimen.main_search_view_paddingRight);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In these modes the navigation icon opens the personal centre, and in all others
                // it acts as back.
                if (fragment.getMapMode() == MapConstants.MapMode.NORMAL
                        || fragment.getMapMode() == MapConstants.MapMode.INTRESET_NEARBY
                        || fragment.getMapMode() == MapConstants.MapMode.SHOW_ADDRESS) {
                    UiCallbacks.MapViewCallbacks pageHost = fragment.getPageHost();
                    if (pageHost != null) {
                        pageHost.openPersonalCenter();
                    }
                } else {
                    fragment.getHostActivity().onBackPressed();
                }
            }
        });

        // Inflated with no parent and then added to the toolbar with lp; NORMAL mode shows it and
        // every other mode hides it.
        searchView = fragment.getActivity().getLayoutInflater().inflate(R.layout.map_search_view_2, null);
        searchView.findViewById(R.id.map_top_normal).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onSearchClicked();
                DataStatistics.getInstance().mapViewSearchClick("mapview_click_keyword_search");
            }
        });
        toolbar.addView(searchView, lp);

        // Added to the toolbar after the search view; its visibility is set per mode and by
        // setTips.
        searchBar = new SearchBarView(fragment.getHostActivity(), fragment, null, null, null, R.dimen.search_result_list_search_bar_margin_right);
        toolbar.addView(searchBar);
    }

    public View getToolbar() {
        return toolbar;
    }

    protected void onSearchClicked() {
        openSearch(false);
    }

    /**
     * The search is centred on the currently selected POI when the fragment has a POI manager and
     * the selection resolves to an item; otherwise the base point is null. It opens with an empty
     * keyword, and activateVoiceSearch is true only from the voice menu item.
     */
    protected void openSearch(boolean activateVoiceSearch) {
        LatLonPoint basePoint = null;
        PoiItem item = fragment.getPoiManager() == null ? null
                : fragment.getPoiManager().getPoiItem(fragment.getSelectedIndex());
        if (item != null) {
            basePoint = item.getLatLonPoint();
        }
        KeywordSearchFragment.launchWithPoint(fragment.getNavigator(), "",
                activateVoiceSearch, 0, basePoint);
    }

    public void setFromTargetFragment(boolean fromTargetFragment) {
        this.fromTargetFragment = fromTargetFragment;
    }

}
