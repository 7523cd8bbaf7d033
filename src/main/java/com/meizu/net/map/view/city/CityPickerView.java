package com.meizu.net.map.view.city;

import com.meizu.net.map.task.TaskCallback;

import java.util.List;

/**
 * A city picker page as CityPicker sees it.
 */
public interface CityPickerView {
    void runTask(TaskCallback callback);

    void showLoading(String message, boolean cancelable, int delay);

    void hideLoading();

    void filterResult(List<String> cities);

    void showClearButton();

    void hideClearButton();
}
