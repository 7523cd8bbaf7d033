/*
 * Reuses the row binding of PoiResultAdapter for the O2o POI list, supplying its own row layout
 * and limits on title width.
 */
package com.meizu.net.map.adapter;

import android.content.Context;
import android.view.View;

import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.R;

import java.util.List;

public class O2oPoiAdapter extends PoiResultAdapter {

    public O2oPoiAdapter(Context context, List<PoiItem> items) {
        super(context, items);
    }

    @Override
    protected View inflateLayout() {
        return inflater.inflate(R.layout.around_list_o2o_item, null);
    }

    @Override
    protected int getTitleMaxWidth() {
        // These return dimension resource ids rather than pixel values, one for plain titles and
        // one for titles shown with a coupon.
        return R.dimen.around_o2o_list_title_max_width;
    }

    @Override
    protected int getCouponTitleMaxWidth() {
        return R.dimen.around_o2o_list_title_max_width_coupon;
    }
}
