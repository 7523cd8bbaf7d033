/*
 * Drives the downloaded-maps page over one offline map manager, created lazily and shared as a
 * static with the other offline map pages. The manager's events go to a static list of listeners;
 * this controller and OfflineOperationPresenterImpl both register there. The controller keeps
 * per-city progress, the names of cities with a newer version and a recommend-mode flag, and
 * updates them from the events before asking the page to redraw. Row buttons and long presses go
 * through the listeners it returns: they map the city's state to pause, remove, download, update
 * or showing the city on the map.
 */
package com.meizu.net.map.view.download;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.amap.api.services.core.LatLonPoint;
import com.meizu.net.map.MapApplication;
import com.meizu.net.map.R;
import com.meizu.net.map.callback.ARTaskCallback;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.fragment.MapFragment;
import com.meizu.net.map.fragment.OfflineMapDownloadFragment;
import com.meizu.net.map.utils.GeoUtils;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * DownloadController over the map SDK's offline map manager. One manager is shared by every
 * offline map page (see getManager), so a download started on one page shows on the other.
 */
public class DefaultDownloadController implements DownloadController, OfflineMapManager.OfflineMapDownloadListener {
    private static final String TAG = "OfflineMapModule";

    /**
     * Created on first getManager call and kept for the process; every controller and presenter
     * gets the same instance.
     */
    private static OfflineMapManager sharedManager;
    /**
     * Copy-on-write, so the dispatch loops iterate a snapshot and a listener may add or remove
     * itself during a callback without a ConcurrentModificationException.
     */
    private static final List<OfflineMapManager.OfflineMapDownloadListener> downloadListeners =
            new CopyOnWriteArrayList<OfflineMapManager.OfflineMapDownloadListener>();

    private final OfflineMapDownloadFragment view;
    private final OfflineMapManager manager;
    /**
     * Percent done by city name, only for cities currently LOADING or UNZIP; entries go when any
     * other status or a removal arrives.
     */
    private final HashMap<String, Integer> unzipProgress = new HashMap<String, Integer>();
    /**
     * Starts with cities already in NEW_VERSION state and grows from onCheckUpdate; a name leaves
     * when its update is started or the city is removed.
     */
    private final List<String> updatable = new ArrayList<String>();
    private final List<OfflineMapCity> recommendCities = new ArrayList<OfflineMapCity>();
    private boolean recommendMode;

    /**
     * The offline map manager shared by the offline map pages; its events go to every listener
     * added with addDownloadListener.
     */
    public static synchronized OfflineMapManager getManager() {
        // synchronized on the class, so two pages opening at once still create only one manager;
        // it is built with the application context.
        if (sharedManager == null) {
            sharedManager = new OfflineMapManager(MapApplication.getAppContext(),
                    new OfflineMapManager.OfflineMapDownloadListener() {
                        @Override
                        public void onDownload(int status, int completeCode, String name) {
                            // Fans each manager event out to every registered listener in
                            // registration order.
                            for (OfflineMapManager.OfflineMapDownloadListener l : downloadListeners) {
                                l.onDownload(status, completeCode, name);
                            }
                        }

                        @Override
                        public void onCheckUpdate(boolean hasNew, String name) {
                            for (OfflineMapManager.OfflineMapDownloadListener l : downloadListeners) {
                                l.onCheckUpdate(hasNew, name);
                            }
                        }

                        @Override
                        public void onRemove(boolean success, String name, String describe) {
                            for (OfflineMapManager.OfflineMapDownloadListener l : downloadListeners) {
                                l.onRemove(success, name, describe);
                            }
                        }
                    });
        }
        return sharedManager;
    }

    public static void addDownloadListener(OfflineMapManager.OfflineMapDownloadListener listener) {
        // A listener already present is not added again, so it receives each event only once.
        if (!downloadListeners.contains(listener)) {
            downloadListeners.add(listener);
        }
    }

    public static void removeDownloadListener(OfflineMapManager.OfflineMapDownloadListener listener) {
        downloadListeners.remove(listener);
    }

    public DefaultDownloadController(OfflineMapDownloadFragment view) {
        this.view = view;
        this.manager = getManager();
        addDownloadListener(this);
        // Recommend mode is on only when nothing is downloaded or downloading at construction.
        recommendMode = getCities().isEmpty();
        for (OfflineMapCity city : manager.getDownloadOfflineMapCityList()) {
            if (city.getState() == OfflineMapStatus.NEW_VERSION) {
                updatable.add(city.getCity());
            }
        }
    }

    @Override
    public boolean isRecommendMode() {
        return recommendMode;
    }

    @Override
    public void prepareRecommend() {
        recommendCities.clear();
        OfflineMapCity current = manager.getItemByCityName(getCurrentCity());
        if (current != null) {
            recommendCities.add(current);
        }
        OfflineMapCity overview = manager.getItemByCityName(
                ResourceUtils.getString2(R.string.offline_map_city_gaiyaotu));
        // Same order and duplicate rule as the hot cities of the city list: the current city
        // first, then the offline_map_city_gaiyaotu city unless it is the same object.
        if (overview != null && overview != current) {
            recommendCities.add(overview);
        }
    }

    @Override
    public List<OfflineMapCity> getRecommendCities() {
        return recommendCities;
    }

    @Override
    public List<OfflineMapCity> getCities() {
        // Downloading cities come first, then downloaded ones; a new list is built on every call.
        List<OfflineMapCity> cities = new ArrayList<OfflineMapCity>(manager.getDownloadingCityList());
        cities.addAll(manager.getDownloadOfflineMapCityList());
        return cities;
    }

    @Override
    public List<String> getUpdatableCities() {
        return updatable;
    }

    @Override
    public String getCurrentCity() {
        return GlobalLocation.lastLocation == null ? null : GlobalLocation.lastLocation.getCity();
    }

    @Override
    public HashMap<String, Integer> getCachedUnzipProgress() {
        return unzipProgress;
    }

    @Override
    public View.OnClickListener getCityActionListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof OfflineMapCity) {
                    onCityAction((OfflineMapCity) v.getTag());
                }
            }
        };
    }

    private void onCityAction(OfflineMapCity city) {
        String name = city.getCity();
        switch (city.getState()) {
            // WAITING removes the queued city; SUCCESS or NEW_VERSION starts an update if one is
            // known, otherwise shows the city on the map; UNZIP is ignored.
            case OfflineMapStatus.LOADING:
                manager.pause();
                break;
            case OfflineMapStatus.WAITING:
                manager.remove(name);
                break;
            case OfflineMapStatus.SUCCESS:
            case OfflineMapStatus.NEW_VERSION:
                // The name is dropped from the updatable list before the download starts, so a
                // second tap shows the map instead of restarting the update.
                if (updatable.contains(name)) {
                    updatable.remove(name);
                    manager.downloadByCityName(name);
                } else {
                    showOnMap(name);
                }
                break;
            case OfflineMapStatus.UNZIP:
                break;
            default:
                // paused, stopped, failed or not yet downloaded
                manager.downloadByCityName(name);
                break;
        }
    }

    /**
     * Looks the city up off the main thread and opens the map there.
     */
    private void showOnMap(final String name) {
        // Geocoding runs in doInBackground; onResult opens the map only when a LatLonPoint came
        // back and the page still has a navigator, so a failed lookup does nothing.
        view.runTask(new ARTaskCallback() {
            @Override
            public void onPrepare() {
            }

            @Override
            public Object doInBackground() {
                return GeoUtils.geocodeCity(name);
            }

            @Override
            public void onResult(Object result) {
                if (result instanceof LatLonPoint && view.getNavigator() != null) {
                    MapFragment.showCityOnMap(view.getNavigator(), (LatLonPoint) result, name);
                }
            }

            @Override
            public void onEmpty() {
            }
        });
    }

    @Override
    public boolean isEditMode() {
        // The recommended cities are listed for downloading (the list's edit mode).
        return recommendMode;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof OfflineMapCity)) {
            return false;
        }
        final String name = ((OfflineMapCity) item).getCity();
        Context context = itemView.getContext();
        // Nothing is removed until the user confirms; the loading message shown then is dismissed
        // in onRemove.
        new android.support.v7.app.AlertDialog.Builder(context)
                .setTitle(name)
                .setMessage(R.string.offline_map_delete_confirm)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        view.showLoading(ResourceUtils.getString2(R.string.offline_map_removing), false, 0);
                        manager.remove(name);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // Returns true for a city row so the long press is consumed; other rows return false and
        // the press falls through.
        return true;
    }

    @Override
    public void onDownload(int status, int completeCode, String name) {
        // For example, LOADING at 40 for a city stores 40 under its name; a later SUCCESS for it
        // removes the entry.
        if (status == OfflineMapStatus.LOADING || status == OfflineMapStatus.UNZIP) {
            unzipProgress.put(name, completeCode);
        } else {
            unzipProgress.remove(name);
        }
        leaveRecommendModeIfDownloading();
        view.refreshList();
    }

    @Override
    public void onCheckUpdate(boolean hasNew, String name) {
        // Refreshes only when a name is new, so repeated update reports for a city redraw nothing.
        if (hasNew && !updatable.contains(name)) {
            updatable.add(name);
            view.refreshList();
        }
    }

    @Override
    public void onRemove(boolean success, String name, String describe) {
        Logger.debug(TAG, "removed " + name + " " + success + " " + describe);
        // Clears the city from both caches whether or not removal succeeded, then hides the
        // loading message from onItemLongClick.
        updatable.remove(name);
        unzipProgress.remove(name);
        view.dismissLoading();
        view.refreshList();
    }

    private void leaveRecommendModeIfDownloading() {
        // Once the first download appears the flag turns off for good; nothing here turns
        // recommend mode back on.
        if (recommendMode && !getCities().isEmpty()) {
            recommendMode = false;
            view.onNormalModeRestored();
        }
    }

    @Override
    public void release() {
        // Without this call the static listener list keeps the controller and its fragment alive
        // and keeps sending them events.
        removeDownloadListener(this);
    }
}
