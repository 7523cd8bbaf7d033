/*
 * Keyword mode variant that hides the common-address entry and reports itself as a direct search.
 * It sends results to list screens through the fragment's navigator instead of restoring the
 * search fragment. Result handling and POI selection both end in MapFragment.launchSearchList or
 * SearchResultListFragment.openSearchResultAsAddress.
 */
package com.meizu.net.map.search2;

import android.os.Bundle;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.fragment.AbstractSearchFragment;
import com.meizu.net.map.fragment.KeywordSearchFragment;
import com.meizu.net.map.fragment.MapFragment;
import com.meizu.net.map.fragment.SearchResultListFragment;
import com.meizu.net.map.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;

public class PoiResultMode extends KeywordSearchMode {

    @Override
    protected boolean hidesCommonAddress() {
        return true;
    }

    @Override
    public void handleResults(KeywordSearchFragment fragment, List<PoiItem> results,
            Bundle arguments) {
        // One result, or a keyword the fragment treats as a special category, opens the result
        // list. Any other count opens the address-style result screen with the raw arguments.
        if (results.size() == 1) {
            launchResultList(fragment, results, arguments);
        } else if (fragment.isSpecialCategory(fragment.keyword)) {
            launchResultList(fragment, results, arguments);
        } else {
            SearchResultListFragment.openSearchResultAsAddress(fragment.getNavigator(), arguments);
        }
    }

    private void launchResultList(KeywordSearchFragment fragment, List<PoiItem> results,
            Bundle arguments) {
        // City, page count and centre point are read back from the arguments; if absent they
        // become "", 0 and null.
        String cityCode = arguments.getString("frag_search_result_city", "");
        int pageCount = arguments.getInt("frag_search_result_page_count");
        LatLonPoint centerPoint = arguments
                .getParcelable("frag_search_result_center_point");
        MapFragment.launchSearchList(fragment.getNavigator(), results, false,
                fragment.keyword, "", "", cityCode, pageCount, centerPoint, true,
                fragment.keywordSearch);
    }

    @Override
    public boolean onSelectPoi(AbstractSearchFragment fragment, String cmdParam,
            String addressName, boolean identity, String addr, String latlon) {
        List<PoiItem> poiItems = new ArrayList<PoiItem>(1);
        poiItems.add(new PoiItem(addressName, MapUtils.parseLatLonPoint(latlon), addressName,
                addr));
        // Unlike launchResultList, no city, page count or centre point is known here, so "", 0 and
        // null are passed with the single wrapped POI.
        MapFragment.launchSearchList(fragment.getNavigator(), poiItems, false, fragment.keyword, "",
                "", "", 0, null, true, fragment.keywordSearch);
        return true;
    }

    @Override
    public boolean isDirectSearch() {
        return true;
    }

}
