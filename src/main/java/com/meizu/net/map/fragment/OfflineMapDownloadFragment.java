/*
 * Shows the list of offline map cities and passes user actions to a DownloadController, which
 * drives this fragment back through the DownloadView methods: list refreshes, the loading
 * indicator, background tasks and the return to normal mode. The mode is chosen once at setup.
 * Recommend mode shows recommended cities under a header. Normal mode shows all cities and
 * updatable cities, the current city and the unzip progress, and hands long presses to the
 * controller. Refreshes are skipped while the list scrolls or the page is inactive or not visible;
 * a scroll that settles to idle performs the skipped refresh.
 */
package com.meizu.net.map.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.meizu.net.map.MainMapActivity;
import com.meizu.net.map.R;
import com.meizu.net.map.adapter.OfflineMapDownloadAdapter;
import com.meizu.net.map.callback.ARTaskCallback;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.view.download.DefaultDownloadController;
import com.meizu.net.map.view.download.DownloadController;
import com.meizu.net.map.view.download.DownloadView;

import flyme.support.v7.app.ActionBar;

public class OfflineMapDownloadFragment extends BaseMapFragment implements DownloadView {
    private ListView listView;
    private OfflineMapDownloadAdapter listAdapter;
    private View recommendHeader;
    private View divider;

    private DownloadController downloadController;
    /**
     * True during a touch scroll or fling, and reset to false with one refresh when scrolling
     * becomes idle.
     */
    private boolean scrolling = false;
    private boolean active = true;
    private boolean visible = true;

    public static BackPressFragment newInstance(Bundle args) {
        Logger.debug("OfflineMapModule", "OfflineMapDownloadFragment getInstance");
        BackPressFragment ins = new OfflineMapDownloadFragment();
        // The arguments are stored in the args field instead of being set with setArguments.
        ins.args = args;
        return ins;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_offline_map_download, null);
        listView = (ListView) rootView.findViewById(R.id.lv_download);
        divider = rootView.findViewById(R.id.divider);

        // The host activity must be a MainMapActivity, or these casts throw.
        setNavigator((MainMapActivity) getActivity());
        setPageHost((MainMapActivity) getActivity());

        // The controller is created before setupList, which queries it for the mode and the city
        // data.
        downloadController = new DefaultDownloadController(this);

        setupList(listView);
        return rootView;
    }

    public void setVisible(boolean v) {
        visible = v;
        if (visible) {
            // Becoming visible refreshes once to catch up on updates that refreshList skipped
            // while hidden.
            refreshList();
        }
    }

    private void setupList(ListView lv) {
        if (downloadController.isRecommendMode()) {
            // prepareRecommend is called before the recommended cities are read for the adapter.
            downloadController.prepareRecommend();
            divider.setVisibility(View.GONE);
            listAdapter = new OfflineMapDownloadAdapter(getActivity(),
                    downloadController.getRecommendCities(), null,
                    downloadController.getCityActionListener(), true);
            recommendHeader = LayoutInflater.from(getActivity()).inflate(R.layout.header_offline_map_download_recommend, null);
            lv.addHeaderView(recommendHeader);
        } else {
            listAdapter = new OfflineMapDownloadAdapter(getActivity(),
                    downloadController.getCities(),
                    downloadController.getUpdatableCities(),
                    downloadController.getCityActionListener(), false);
            listAdapter.setCurrentCity(downloadController.getCurrentCity());
            listAdapter.setUnzipProgress(downloadController.getCachedUnzipProgress());
            listAdapter.setCityProgress(downloadController.getCachedUnzipProgress());
            // Long presses go to the controller only in normal mode; onNormalModeRestored attaches
            // it when recommend mode ends.
            lv.setOnItemLongClickListener(downloadController);
        }
        // editmode
        listAdapter.setEditMode(downloadController.isEditMode());

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        scrolling = false;
                        refreshList();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        scrolling = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        scrolling = true;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        lv.setAdapter(listAdapter);
    }

    /**
     * refresh all city list(normal mode,recommend mode)
     */
    @Override
    public void refreshList() {
        // Both flags are combined with a non-short-circuit AND, so both must be true; for example,
        // visible false skips the refresh until setVisible(true) is called.
        if (downloadController == null || scrolling || !(active & visible)) {
            return;
        }
        if (!downloadController.isRecommendMode()) {
            listAdapter.setCities(downloadController.getCities());
            listAdapter.setCurrentCity(downloadController.getCurrentCity());
            listAdapter.setUnzipProgress(downloadController.getCachedUnzipProgress());
            listAdapter.setCityProgress(downloadController.getCachedUnzipProgress());
            listAdapter.notifyDataSetChanged();
        } else {
            listAdapter.setCities(downloadController.getRecommendCities());
            listAdapter.notifyDataSetChanged();
        }
        Logger.debug("OfflineMapModule",
                "OfflineMapDownloadFragment updateList");
    }

    @Override
    public void onNormalModeRestored() {
        divider.setVisibility(View.VISIBLE);
        // Leaves the recommend layout: the header is removed and the divider and long-press
        // handler return, then the list refreshes from the controller's current mode.
        listView.removeHeaderView(recommendHeader);
        listView.setOnItemLongClickListener(downloadController);
        listAdapter.setEditMode(false);
        refreshList();
    }

    @Override
    public void showLoading(String message, boolean cancelable, int delay) {
        showLoadingDelayed(message, null, cancelable, delay);
    }

    @Override
    public void dismissLoading() {
        hideLoading();
    }

    @Override
    public void runTask(ARTaskCallback task) {
        runAsync(task, false);
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
    }

    @Override
    public void onDestroy() {
        Logger.debug("OfflineMapModule",
                "OfflineMapDownloadFragment onDestroy");
        super.onDestroy();
        // The controller is released after the base class has finished its own destruction.
        downloadController.release();
    }
}
