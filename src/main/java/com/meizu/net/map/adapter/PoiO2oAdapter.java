/*
 * Keeps PoiListAdapter's handling of PoiItem results and swaps only the row layout. The row is
 * inflated without a parent through the inherited inflater.
 */
package com.meizu.net.map.adapter;

import android.content.Context;
import android.view.View;

import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.R;

import java.util.List;

public class PoiO2oAdapter extends PoiListAdapter {
    public PoiO2oAdapter(Context context, List<PoiItem> items) {
        super(context, items);
    }

    @Override
    protected View inflateItemLayout() {
        return inflater.inflate(R.layout.search_result_list_o2o_item, null);
    }
}
