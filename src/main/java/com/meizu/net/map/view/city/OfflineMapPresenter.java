/*
 * Starts offline map data loading for an offline-map screen. Once loading finishes, it subscribes
 * the presenter to network and offline-map events and shows the map list. The host fragment also
 * serves as the view, so it must implement OfflineMapView. A loading indicator covers both the
 * wait and the removal of maps. onDestroy sets a flag that stops a late load completion from
 * touching the view, and it unregisters both listeners.
 */
package com.meizu.net.map.view.city;

import com.meizu.net.map.R;
import com.meizu.net.map.data.commonaddress.OfflineMapManager;
import com.meizu.net.map.fragment.BaseMapFragment;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.NetworkMonitor;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.utils.StoragePaths;

public class OfflineMapPresenter implements OfflineMapCallback {

    private OfflineMapView mapView;
    private BaseMapFragment host;
    /**
     * Set by onDestroy and read by onLoaderFinished, which may run later from the init listener;
     * volatile makes the write visible to whichever thread runs that callback.
     */
    private volatile boolean destroyed;

    public OfflineMapPresenter(BaseMapFragment host) {
        // The cast throws ClassCastException if the fragment does not implement OfflineMapView.
        mapView = (OfflineMapView) host;
        this.host = host;
        initOfflineData();
    }

    private void initOfflineData() {
        mapView.showLoading(ResourceUtils.getString2(R.string.map_loading), true);
        boolean inited = OfflineMapManager.getInstance().init(StoragePaths.getMapDir(), new OfflineMapManager.OnInitListener() {
            @Override
            public void onInitFinished() {
                onLoaderFinished();
            }
        });

        Logger.debug("OfflineMapModule", "inited = " + inited);
        // When init reports true, the completion step runs here at once; otherwise it is left to
        // the listener's onInitFinished.
        if (inited) {
            onLoaderFinished();
        }
    }

    private void onLoaderFinished() {
        Logger.debug("OfflineMapModule", "initLoaderFinish ");
        // After destroy, no listeners are added and the loading indicator is left as it is.
        if (destroyed) {
            return;
        }
        if (OfflineMapManager.getInstance() != null) {
            Logger.debug("OfflineMapModule", "OfflineMapFragment initData doWorkAynsc doInBackground onPostExcuted add child Fragment");
            NetworkMonitor.getInstance().addListener(this);
            OfflineMapManager.getInstance().addListener(this);
            OfflineMapManager.getInstance().refresh();
            mapView.showOfflineMaps();
        }
        // Runs even when the manager instance is null, so the indicator is cleared whenever a live
        // presenter reaches this point.
        mapView.hideLoading();
    }

    @Override
    public void onNetworkChanged(NetworkMonitor.NetworkType oldType, NetworkMonitor.NetworkType newType) {

    }

    @Override
    public void onDestroy() {
        destroyed = true;
        if (OfflineMapManager.getInstance() != null) {
            OfflineMapManager.getInstance().removeListener(this);
        }
        NetworkMonitor.getInstance().removeListener(this);
    }

    @Override
    public void showRemoving() {
        if (mapView != null) {
            mapView.showLoading(ResourceUtils.getString2(R.string.offline_map_removing), false);
        }
    }

    @Override
    public void onOfflineRemoved() {
        if (mapView != null) {
            mapView.hideLoading();
        }
    }
}
