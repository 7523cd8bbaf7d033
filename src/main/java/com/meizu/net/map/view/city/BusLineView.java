/*
 * Screen contract that a POI detail presenter drives: progress display, the bus line list and its
 * header offset, favorite state and toasts.
 */
package com.meizu.net.map.view.city;

import com.amap.api.services.busline.BusLineItem;

import java.util.List;

public interface BusLineView {
    void showProgress(String msg);
    void hideProgress();
    void showBusLines(List<BusLineItem> busLines);
    int getHeaderCount();
    void notifyDataChanged();
    void setFavoriteState(boolean on);
    void showToast(int resId);
}
