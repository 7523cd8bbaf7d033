/*
 * Base search policy whose overridable methods each return a neutral default. Those defaults are:
 * no view, no history, no empty state, not keyword mode, type code "001", radius 50000 and message
 * id 0. Subclasses override single methods to change how KeywordSearchFragment builds its view and
 * handles results, instead of the fragment branching on mode. Result and detail handling by
 * default forward to the fragment's own methods.
 */
package com.meizu.net.map.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.common.AppConstants;
import com.meizu.net.map.fragment.BaseFragment;
import com.meizu.net.map.fragment.BaseSearchFragment;
import com.meizu.net.map.fragment.KeywordSearchFragment;
import com.meizu.net.map.callback.UiCallbacks;
import com.meizu.net.map.models.SearchHistoryItem;

import java.util.List;

/**
 * 所有的子类能有修改SearchFragment的基本框架，是策略模式
 * <p>
 * A variant of Policy Pattern.
 * Drive condition branch processing to function overloading.
 *
 * @see KeywordSearchFragment
 */
public abstract class SearchPolicy {

    /**
     * 搜索监听
     */
    public interface SearchListener {
    }

    /**
     * 获取搜索视图
     */
    public View createView(BaseSearchFragment frag, LayoutInflater li, SearchListener listener) {
        // Null means this policy supplies no view of its own.
        return null;
    }

    /**
     * 是否显示历史
     */
    public boolean showHistory(BaseSearchFragment frag, List<SearchHistoryItem> arrs) {
        // false means no history was shown; HistoryPolicy returns true after filling its list.
        return false;
    }

    public boolean showEmptyState() {
        return false;
    }

    /**
     * 是不是关键字搜索
     */
    public boolean isKeywordMode() {
        return false;
    }

    public String getTypeCode() {
        return "001"; // Default is 001
    }

    public int getSearchRadius() {
        return 50000;
    }

    public int getEmptyMessageId() {
        return 0;
    }

    /**
     * Only the top code matters here: (0, 5) matches, while (1, -1) does not. ZeroSumPolicy
     * matches on the sum of the two codes instead.
     */
    public boolean matchesPair(int topFrag, int thisFrag) {
        return topFrag == 0;
    }

    public void onResultSelected(KeywordSearchFragment frag,
                                 List<PoiItem> results, Bundle args) {
        // Both extra string arguments are passed as empty strings.
        frag.dispatchResult(results, args, "", "");
    }

    public void onDetailSelected(BaseFragment frag,
                                 UiCallbacks.PageNavigator wrapper, Bundle args) {
        // The navigator argument is ignored by this default.
        frag.openDetail(args);
    }

    /**
     * 我的位置信息
     */
    public PoiItem getLocationItem(Context context) {
        // A place is returned only when a location exists and it has a POI name or an address. A
        // fix with coordinates but neither text gives null.
        if (AppConstants.hasLocation(context)
                && (AppConstants.currentLocation.getPoiName() != null
                || AppConstants.currentLocation.getAddress() != null)) {
            LatLonPoint llp = new LatLonPoint(
                    AppConstants.currentLocation.getLatitude(),
                    AppConstants.currentLocation.getLongitude());
            return new PoiItem(null, llp,
                    AppConstants.currentLocation.getPoiName(), AppConstants.currentLocation.getAddress());
        }

        return null; // No location or no address
    }

    public boolean onKeywordSubmitted(BaseSearchFragment frag,
                                      String locationName, boolean isKeywordSearch, String locationAddress, String coordinate) {
        // false marks the submission as not handled; subclasses return true once they have acted
        // on it.
        return false;
    }

    public boolean shouldCloseOnPick() {
        return false;
    }
}
