/*
 * Receives AMap POI search results and hands them on through two callbacks. List results from
 * onPoiSearched go to PoiListCallback, with a retry in a suggested city when the first search
 * finds nothing; single POI results from onPoiItemSearched are routed by POI id to a PhotoCallback
 * held in photoCallbacks. Both handlers share poiSearch, keyword, location and the last poiItems,
 * and failed result codes show an error toast.
 */
package com.meizu.net.map.service.geo;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.Photo;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.meizu.net.map.utils.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiAroundSearch implements PoiSearch.OnPoiSearchListener {
    private final String tag = "PoiAroundSearch";

    private final int pageSize = 30;
    private final int timeout = 30 * 1000;
    private PoiListCallback resultCallback = null;
    private PhotoCallback photoCallback = null;
    private PoiSearch poiSearch = null;

    // search around result
    private ArrayList<PoiItem> poiItems = new ArrayList<PoiItem>();

    /**
     * Photo callbacks keyed by POI id; onPoiItemSearched looks up the callback for the id of each
     * detail result.
     */
    private Map<String, PhotoCallback> photoCallbacks = new HashMap<String, PhotoCallback>();
    private Context context = null;
    private String keyword = null;
    private String cityFilter = null;
    private String districtFilter = null;

    private AMapLocation location = null;

    public interface PoiListCallback {
        // result callback
        void onPoisFound(ArrayList<PoiItem> items);
    }

    public interface PhotoCallback {
        void onPhotosLoaded(String poiId, List<Photo> photoList);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
        // Photos are delivered only for a success code with a non-null item whose id has a
        // registered callback; other codes show an error toast.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (poiItem != null) {
                List<Photo> photoList = poiItem.getPhotos();
                PhotoCallback callback = photoCallbacks.get(poiItem.getPoiId());

                if (callback != null) {
                    callback.onPhotosLoaded(poiItem.getPoiId(), photoList);
                }
            }

        } else {
            MapUtils.showErrorToast(context, rCode);
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        boolean noError = true;

        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && poiSearch != null) {
                poiItems = result.getPois();
                List<SuggestionCity> suggest = result.getSearchSuggestionCitys();

                if (poiItems != null && poiItems.size() > 0) {
                    noError = true;
                } else if (suggest != null && suggest.size() > 0) {
                    String tempCity = suggest.get(0).getCityName();
                    StringBuilder builder = new StringBuilder();

                    // location must be non-null here, since its city and district are read without
                    // a check.
                    if (location.getCity() != null) {
                        builder.append(location.getCity());
                    }

                    if (location.getDistrict() != null) {
                        builder.append(location.getDistrict());
                    }

                    builder.append(this.keyword);

                    // search again in the suggested city
                    PoiSearch.Query query = new PoiSearch.Query(builder.toString(), null, tempCity);
                    query.setPageSize(30);
                    query.setPageNum(0);
                    poiSearch.setQuery(query);
                    poiSearch.searchPOIAsyn();

                    noError = false;
                }
            }
        } else {
            MapUtils.showErrorToast(context, rCode);
        }

        // The callback fires for found POIs, for an empty result without suggestions, and after an
        // error code, when it receives poiItems as left by the last result or the initial empty
        // list.
        if (resultCallback != null && noError) {
            resultCallback.onPoisFound(poiItems);
        }
    }
}
