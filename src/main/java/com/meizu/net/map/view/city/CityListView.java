package com.meizu.net.map.view.city;

import com.meizu.net.map.callback.ARTaskCallback;

import java.util.List;

/**
 * The switch-city page as its presenter sees it.
 */
public interface CityListView {
    /** Runs the callback's work off the main thread. */
    void loadWithCallback(ARTaskCallback callback);

    /** Shows a progress message (cancelable, after delay milliseconds). */
    void showLoading(String message, boolean cancelable, int delay);

    /** Hides the progress message. */
    void dismissLoading();

    /** Shows the search result list instead of the city list. */
    void showSearchMode();

    /** Shows the city list again. */
    void showCityListMode();

    void showSearchResults(List<String> results);
}
