package com.meizu.net.map.search;

import android.content.Context;

import com.amap.api.services.core.PoiItem;

/**
 * Select "MyLocation" item as the search result.
 */
public class MyLocationPolicy extends HistoryPolicy {
    @Override
    public PoiItem getLocationItem(Context context) {
        // Always returns an item, even without a known location: no point, title "my_location".
        return new PoiItem(null, null, "my_location", null);
    }
}
