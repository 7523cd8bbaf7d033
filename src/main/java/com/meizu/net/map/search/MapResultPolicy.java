/*
 * History policy for the map screen. It hides the common-address shortcut and shows results on the
 * map instead of a detail page. A single result, or a keyword the fragment marks as a map-type
 * search, is drawn on the map. Other multi-result searches open the result list fragment. A
 * submitted suggestion is drawn on the map as one item, and picking closes the search.
 */
package com.meizu.net.map.search;

import android.os.Bundle;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.fragment.BaseSearchFragment;
import com.meizu.net.map.fragment.KeywordSearchFragment;
import com.meizu.net.map.fragment.MapFragment;
import com.meizu.net.map.fragment.SearchResultListFragment;
import com.meizu.net.map.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @see MapFragment
 * @see HistoryPolicy
 */
public class MapResultPolicy extends HistoryPolicy {
    @Override
    protected boolean hidesCommonAddress() {
        return true;
    }

    @Override
    public void onResultSelected(KeywordSearchFragment frag,
            List<PoiItem> results, Bundle args) {
        if (results.size() == 1) { // 单条结果，直接在地图显示
            showResults(frag, results, args);
        } else {
            // The keyword decides between the map and the list only when there is more than one
            // result.
            if(frag.isSearchResultToMapType(frag.keyword)) {
                showResults(frag, results, args);
            } else {
                SearchResultListFragment.show(frag.getFragmentHost(), args);
            }
        }
    }

    /**
     * 显示搜索结果
     */
    private void showResults(KeywordSearchFragment frag,
            List<PoiItem> results, Bundle args) {
        // args must not be null. City, page count and centre come from the bundle with defaults ""
        // and 0, and the centre is null when the key is absent.
        String city = args.getString("frag_search_result_city", "");
        int pageCount = args.getInt("frag_search_result_page_count", 0);
        LatLonPoint center = (LatLonPoint) args.getParcelable("frag_search_result_center_point");
        MapFragment.showPoiResults(frag.getFragmentHost(), results, false,
                frag.keyword, "", "", city, pageCount, center, true, frag.isKeywordSearch);
    }

    @Override
    public boolean onKeywordSubmitted(BaseSearchFragment frag,
            String locationName, boolean isKeywordSearch, String locationAddress, String coordinate) {
        List<PoiItem> newList = new ArrayList<PoiItem>(1);
        PoiItem item = new PoiItem(locationName,
                MapUtils.parseLatLonPoint(coordinate), locationName, locationAddress);
        newList.add(item);
        // Unlike showResults, no bundle is involved here, so the city is empty, the page count is
        // 0 and the centre is null.
        MapFragment.showPoiResults(frag.getFragmentHost(), newList, false,
                frag.keyword, "", "",
                "", 0, null, true, frag.isKeywordSearch);
        return true;
    }

    @Override
    public boolean shouldCloseOnPick() {
        return true;
    }
}
