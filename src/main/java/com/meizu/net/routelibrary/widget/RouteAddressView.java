/*
 * Reuses the two-row address layout and its per-row index tags, but replaces the click handling
 * with its own listener. A tap on a row container reports that row's AddressItem. A tap on the
 * separator, or on any other tagged view, reports an adjust request instead. Neither the base
 * listener nor the map picker is used here.
 */
package com.meizu.net.routelibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.meizu.net.map.R;
import com.meizu.net.map.models.AddressItem;
import com.meizu.net.map.view.CommonAddressView;

public class RouteAddressView extends CommonAddressView {
    private RouteAddressListener listener2;

    public RouteAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RouteAddressListener getmListener() {
        return listener2;
    }

    public void setmListener(RouteAddressListener listener) {
        listener2 = listener;
    }


    @Override
    public void onClick(View v) {
        // Stores the tapped row index in the shared base field before dispatching, whichever
        // branch runs.
        selectedIndex = (int) v.getTag();
        switch (v.getId()) {
            case R.id.titlePic:
                int i = ((int) v.getTag());
                // The tag is 0 or 1 for views set up by the base class, so it indexes addresses
                // directly.
                AddressItem item = addresses.get(i);

                if (listener2 != null) {
                    listener2.onAddressClick(item);
                }

                break;
            case R.id.separator:

                if (listener2 != null) {
                    listener2.onAdjustClick();
                }
                break;
            // Any other tagged view is treated like the separator.
            default:
                if (listener2 != null) {
                    listener2.onAdjustClick();
                }
        }

    }

}
