/*
 * Search policy for AR navigation. It searches with type code "004" and radius 5000, shows its own
 * no-result message, and sends chosen places to an activity started through a fixed intent action.
 * A result picked from a list and a submitted suggestion both end in that same launch. The
 * submitted suggestion is wrapped in a one-item list first.
 */
package com.meizu.net.map.search;

import android.content.Intent;
import android.os.Bundle;

import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.R;
import com.meizu.net.map.common.AppConstants;
import com.meizu.net.map.fragment.BaseSearchFragment;
import com.meizu.net.map.fragment.KeywordSearchFragment;
import com.meizu.net.map.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;

public class ArSearchPolicy extends SearchPolicy {
    @Override
    public String getTypeCode() {
        return "004";
    }

    @Override
    public int getSearchRadius() {
        return 5000;
    }

    @Override
    public int getEmptyMessageId() {
        return R.string.ar_search_no_result;
    }

    @Override
    public void onResultSelected(KeywordSearchFragment frag,
                                 List<PoiItem> results, Bundle args) {
        // A null result list starts nothing.
        if (results != null) {
            Intent intent = new Intent("com.meizu.map.arnavi");
            intent.putExtra("ar_selected_item_title", frag.keyword);
            // The cast requires the caller to pass an ArrayList; onKeywordSubmitted below builds
            // one.
            intent.putParcelableArrayListExtra("ar_poi_items", (ArrayList<PoiItem>) results);
            // The current location is attached only when one is known; otherwise the intent
            // carries just the keyword and the items.
            if (AppConstants.hasLocation(frag.getAttachedActivity())) {
                intent.putExtra("ar_location", AppConstants.currentLocation);
            }
            frag.getAttachedActivity().startActivity(intent);
        }
    }

    @Override
    public boolean onKeywordSubmitted(BaseSearchFragment frag,
                                      String locationName, boolean isKeywordSearch, String locationAddress, String coordinate) {
        // The name serves as both title and snippet of the new item. Bundle args are passed as
        // null because onResultSelected here never reads them.
        List<PoiItem> newList = new ArrayList<PoiItem>(1); // 根据关键字直接进入导航
        PoiItem item = new PoiItem(locationName,
                MapUtils.parseLatLonPoint(coordinate), locationName, locationAddress);
        newList.add(item);
        onResultSelected((KeywordSearchFragment) frag, newList, null);
        return true;
    }
}
