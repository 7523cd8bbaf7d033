/*
 * Backs the offline map city list: provinces and their cities, hot cities, search results and the
 * expanded flag of each group, all read from the offline map manager that
 * DefaultDownloadController shares. The lists are built once in the constructor; only
 * searchResults and the expanded flags change afterwards. The page reads the lists through the
 * getters and is told to redraw through onDataChanged after a search and after every download,
 * update-check or remove event. release must be called when the page goes away, because the
 * constructor adds this object to a static listener list.
 */
package com.meizu.net.map.view.city;

import android.view.View;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.meizu.net.map.R;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.view.download.DefaultDownloadController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * OfflineOperationPresenter over the offline map manager shared with the downloaded-maps page.
 * Every download event tells the page (an OnDataChangedListener) to refresh.
 */
public class OfflineOperationPresenterImpl implements OfflineOperationPresenter,
        OfflineMapManager.OfflineMapDownloadListener {

    private final OnDataChangedListener listener;
    private final OfflineMapManager manager;
    private final List<OfflineMapProvince> provinces;
    private final HashMap<Object, List<OfflineMapCity>> citiesByProvince = new HashMap<Object, List<OfflineMapCity>>();
    private final List<OfflineMapCity> hotCities = new ArrayList<OfflineMapCity>();
    private final List<OfflineMapCity> searchResults = new ArrayList<OfflineMapCity>();
    private final boolean[] expanded;

    /**
     * Builds every list up front, so the getters only return fields and never query the manager
     * again.
     */
    public OfflineOperationPresenterImpl(OnDataChangedListener listener) {
        this.listener = listener;
        this.manager = DefaultDownloadController.getManager();
        this.provinces = manager.getOfflineMapProvinceList();
        for (int i = 0; i < provinces.size(); i++) {
            // Keys are the boxed group indices 0..n-1, matching the expandable list's group
            // positions; province 0's cities are stored under Integer 0.
            citiesByProvince.put(i, provinces.get(i).getCityList());
        }
        // One flag per province, all false at first, so every group starts collapsed.
        expanded = new boolean[provinces.size()];
        OfflineMapCity current = manager.getItemByCityName(getCurrentCityName());
        if (current != null) {
            hotCities.add(current);
        }
        OfflineMapCity overview = manager.getItemByCityName(
                ResourceUtils.getString2(R.string.offline_map_city_gaiyaotu));
        // The identity check keeps the second city out when the lookup returns the same object as
        // the current city, so the hot list has at most two entries and no duplicates.
        if (overview != null && overview != current) {
            hotCities.add(overview);
        }
        // Without a later release, the shared static listener list keeps this presenter, and
        // through it the page's listener, reachable.
        DefaultDownloadController.addDownloadListener(this);
    }

    @Override
    public List<OfflineMapProvince> getProvinces() {
        return provinces;
    }

    @Override
    public HashMap<Object, List<OfflineMapCity>> getCitiesByProvince() {
        return citiesByProvince;
    }

    @Override
    public List<OfflineMapCity> getHotCities() {
        return hotCities;
    }

    @Override
    public String getCurrentCityName() {
        // Null until a location is known.
        return GlobalLocation.lastLocation == null ? null : GlobalLocation.lastLocation.getCity();
    }

    @Override
    public void searchCities(String keyword) {
        searchResults.clear();
        // The match is case-insensitive on city name, pinyin and jianpin, after trimming; for
        // example " Bei " becomes "bei" and matches any city whose pinyin contains "bei".
        String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        if (key.length() > 0) {
            for (OfflineMapCity city : manager.getOfflineMapCityList()) {
                if (contains(city.getCity(), key) || contains(city.getPinyin(), key)
                        || contains(city.getJianpin(), key)) {
                    searchResults.add(city);
                }
            }
        }
        // The page is notified even when the keyword is blank, so an emptied search box also
        // clears the shown results.
        listener.onDataChanged();
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(key);
    }

    @Override
    public List<OfflineMapCity> getSearchResults() {
        return searchResults;
    }

    @Override
    public boolean[] getExpandedGroups() {
        return expanded;
    }

    @Override
    public View.OnClickListener getOperationClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(v.getTag() instanceof OfflineMapCity)) {
                    return;
                }
                OfflineMapCity city = (OfflineMapCity) v.getTag();
                // LOADING pauses the manager; SUCCESS and UNZIP do nothing; any other state starts
                // or resumes the download by city name.
                if (city.getState() == OfflineMapStatus.LOADING) {
                    manager.pause();
                } else if (city.getState() != OfflineMapStatus.SUCCESS && city.getState() != OfflineMapStatus.UNZIP) {
                    manager.downloadByCityName(city.getCity());
                }
            }
        };
    }

    @Override
    public void release() {
        DefaultDownloadController.removeDownloadListener(this);
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        // Positions outside the province count are ignored instead of throwing.
        if (groupPosition >= 0 && groupPosition < expanded.length) {
            expanded[groupPosition] = false;
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        if (groupPosition >= 0 && groupPosition < expanded.length) {
            expanded[groupPosition] = true;
        }
    }

    @Override
    public void onDownload(int status, int completeCode, String name) {
        // All three callbacks refresh the whole page, whatever city or status they report.
        listener.onDataChanged();
    }

    @Override
    public void onCheckUpdate(boolean hasNew, String name) {
        listener.onDataChanged();
    }

    @Override
    public void onRemove(boolean success, String name, String describe) {
        listener.onDataChanged();
    }
}
