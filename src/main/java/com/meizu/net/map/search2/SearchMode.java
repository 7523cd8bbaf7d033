/*
 * Base for search modes. Each method is a default that subclasses override to change the layout,
 * history support, search type and radius, the empty and result display, and result handling. By
 * default no view is built, history and empty states report false, the type is "001" with a 50000
 * radius, and results go straight to the fragment's dispatchResult with empty extra strings.
 */
package com.meizu.net.map.search2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.fragment.AbstractSearchFragment;
import com.meizu.net.map.fragment.BaseMapFragment;
import com.meizu.net.map.fragment.KeywordSearchFragment;
import com.meizu.net.map.models.SearchHistoryItem;
import com.meizu.net.map.callback.UiCallbacks;

import java.util.List;

public abstract class SearchMode {

    public View createView(AbstractSearchFragment fragment, LayoutInflater inflater,
            SearchModeListener listener) {
        return null;
    }

    public boolean isFullScreen() {
        return false;
    }

    public boolean showHistory(AbstractSearchFragment fragment, List<SearchHistoryItem> items) {
        return false;
    }

    public boolean showEmpty() {
        return false;
    }

    public boolean supportsHistory() {
        return false;
    }

    public String getSearchType() {
        return "001";
    }

    public int getSearchRadius() {
        return 50000;
    }

    public int getEmptyMessageRes() {
        return 0;
    }

    /**
     * Default counts a match when the address list is empty, ignoring the result count;
     * SilentSearchMode needs both to be empty.
     */
    public boolean matchesCounts(int addressListSize, int resultListSize) {
        return addressListSize == 0;
    }

    public void handleResults(KeywordSearchFragment fragment, List<PoiItem> results,
            Bundle arguments) {
        fragment
                .dispatchResult(results, arguments, "", "");
    }

    public void handleRoute(BaseMapFragment fragment, UiCallbacks.PageNavigator navigator, Bundle arguments) {
        fragment.restoreState(arguments);
    }

    /**
     * Returns null unless the fix is valid and has a POI name or an address. For example, a fix
     * with an address but no POI name still gives a PoiItem with a null id, the fix's coordinates,
     * a null title and the address as snippet.
     */
    public PoiItem buildCurrentPoi(Context context) {
        PoiItem poiItem = null;
        if (GlobalLocation.isLocationValid(context)
                && (GlobalLocation.lastLocation.getPoiName() != null || GlobalLocation.lastLocation
                        .getAddress() != null)) {
            LatLonPoint poiPoint = new LatLonPoint(GlobalLocation.lastLocation.getLatitude(),
                    GlobalLocation.lastLocation.getLongitude());
            poiItem = new PoiItem(null, poiPoint, GlobalLocation.lastLocation.getPoiName(),
                    GlobalLocation.lastLocation.getAddress());
        }
        return poiItem;
    }

    /**
     * Default declines with false; KeywordSearchMode and PoiResultMode handle the selection and
     * return true.
     */
    public boolean onSelectPoi(AbstractSearchFragment fragment, String cmdParam,
            String addressName, boolean identity, String addr, String latlon) {
        return false;
    }

    public boolean isDirectSearch() {
        return false;
    }

    /**
     * Has no members; KeywordSearchMode casts it to its own KeywordSearchListener to reach its
     * callbacks.
     */
    public static interface SearchModeListener {

    }
}
