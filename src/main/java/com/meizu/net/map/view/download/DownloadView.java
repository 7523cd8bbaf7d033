package com.meizu.net.map.view.download;

import com.meizu.net.map.callback.ARTaskCallback;

/**
 * The downloaded-maps page as its DownloadController sees it.
 */
public interface DownloadView {
    /**
     * Shows the controller's current cities again.
     */
    void refreshList();

    /**
     * The first download started, so the page leaves the recommendation list for the normal one.
     */
    void onNormalModeRestored();

    /**
     * Shows a progress message (cancelable, after delay milliseconds) while an operation runs.
     */
    void showLoading(String message, boolean cancelable, int delay);

    /**
     * Hides the progress message.
     */
    void dismissLoading();

    /**
     * Runs the task's work off the main thread.
     */
    void runTask(ARTaskCallback task);
}
