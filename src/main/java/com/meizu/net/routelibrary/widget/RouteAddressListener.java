package com.meizu.net.routelibrary.widget;

import com.meizu.net.map.view.CommonAddressView;

/**
 * Taps on RouteAddressView: a set address row, or any other part (adjust the addresses).
 */
public interface RouteAddressListener extends CommonAddressView.OnAddressClickListener {
    void onAdjustClick();
}
