/*
 * Runs AMap POI searches near a location and POI detail lookups, keeping one PoiSearch and the
 * latest results between calls. searchPoiAround stores the request parameters, then doSearch
 * builds a 30-per-page query bounded to 5000 m around the location, or prefixed with place names
 * when no coordinates are known. onPoiSearched hands the POIs to the result callback, but when
 * none came back and the service suggested cities, it reruns the search in the first one and
 * delivers only the retry's outcome. searchPoiDetail keys photo callbacks by POI id so
 * onPoiItemSearched can route each detail result.
 */
package com.meizu.net.map.search;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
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

public class PoiSearcher
        implements PoiSearch.OnPoiSearchListener {
    
    private final String tag = "PoiAroundSearch";

    private final int pageSize = 30;
    private final int searchRadius = 5000;
    
    private PoiResultCallback resultCallback = null;
    private PoiPhotoCallback photoCallback = null;
    
    private PoiSearch poiSearch = null;
    private ArrayList<PoiItem> results = new ArrayList<PoiItem>();
    /**
     * Cleared by each new around-search, so detail lookups started earlier lose their callbacks.
     */
    private Map<String, PoiPhotoCallback> photoCallbacks = new HashMap<String, PoiPhotoCallback>();

    private Context context = null;
    private String keyword = null;
    private String category = null;
    private String extra = null;
    private AMapLocation location = null;
    
    public PoiSearcher(){
        
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // When set, the callback is skipped because the retried search will call this method
        // again.
        boolean retry = false;
        if (1000 == rCode) {
            if (result != null && poiSearch != null) {
                results = result.getPois();
                List<SuggestionCity> cities = result.getSearchSuggestionCitys();
                if(results != null && results.size() > 0){
                    retry = false;
                }else if(cities != null && cities.size() > 0){
                    retry = true;
                    // E.g. keyword "cafe" with no hits and suggestions [A, B]: the retry searches
                    // city + district + "cafe" within A.
                    String city = cities.get(0).getCityName();
                    // retry the search in the first suggested city
                    StringBuilder sb = new StringBuilder();
                    // Uses the location stored by setSearchParams, so an around-search must come
                    // before any retry.
                    if (location.getCity() != null) {
                        sb.append(location.getCity());
                    }
                    if (location.getDistrict() != null) {
                        sb.append(location.getDistrict());
                    }
                    sb.append(keyword);
                    PoiSearch.Query query = new PoiSearch.Query(sb.toString(), null, city);
                    query.setPageSize(pageSize);
                    query.setPageNum(0);
                    poiSearch.setQuery(query);
                    poiSearch.searchPOIAsyn();
                }
            }
        } else {
            // On an error code the callback still runs, with whatever results currently holds.
            MapUtils.showErrorToast(context, rCode);
        }
        
        if(null != resultCallback && !retry){
            resultCallback.onPoiResults(results);
        }
    }
    
    @Override
    public void onPoiItemSearched(PoiItem result, int rCode) {
        if (rCode == 1000) {
            if (result != null) {
                List<Photo> photos = result.getPhotos();
                // Only detail lookups registered through searchPoiDetail are delivered; a POI with
                // no registered callback is dropped.
                PoiPhotoCallback photoCallback = photoCallbacks.get(result.getPoiId());
                if(null != photoCallback){
                    photoCallback.onPhotos(result.getPoiId(), photos);
                }
            }
        } else {
            MapUtils.showErrorToast(context, rCode);
        }
    }
    
    public void searchPoiAround(Context context, AMapLocation location,
                                String keyword, String type, PoiResultCallback resultCallback){
        setSearchParams(context, location, keyword, type, resultCallback, null);
        doSearch(context, location, keyword, type, false);
    }
    
    private void setSearchParams(Context context, AMapLocation location, String keyword, 
                                 String type, PoiResultCallback resultCallback, PoiPhotoCallback photoCallback){
        this.context = context;
        this.keyword = keyword;
        this.category = type;
        this.resultCallback = resultCallback;
        this.photoCallback = photoCallback;
        this.location = location;
    }
    
    private void doSearch(Context context, AMapLocation location, String key, String type, boolean localSearch){
        boolean locationFlag = false;
        // A zero latitude or longitude is taken as no fix: the keyword is then prefixed with the
        // street, or failing that with city and district, and no distance bound is set.
        if(0 == location.getLatitude() || 0 == location.getLongitude()){
            if(location.getStreet() != null){
                key = location.getStreet() + key;
            }else{
                StringBuilder sb = new StringBuilder();
                if(location.getCity() != null){
                    sb.append(location.getCity());
                }
                if(location.getDistrict() != null){
                    sb.append(location.getDistrict());
                }
                sb.append(key);
                key = sb.toString();
            }
        }else{
            locationFlag = true;
        }

        PoiSearch.Query query = new PoiSearch.Query(key, type, location.getCity());
        query.setPageSize(pageSize);
        query.setPageNum(0);
        poiSearch = new PoiSearch(context, query);
        if(locationFlag){
            // Limits the search to 5000 m around the fix.
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(location
                    .getLatitude(), location.getLongitude()), searchRadius, true));
        }
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
        
        // results can be null after a callback assigned getPois(), so it is recreated before
        // clearing.
        if(results == null){
            results = new ArrayList<PoiItem>();
        }
        results.clear();
        // Pending photo callbacks from earlier detail lookups are dropped along with the old
        // results.
        photoCallbacks.clear();
    }

    public void searchPoiDetail(Context context, AMapLocation location, String keyword,
    							String type, String poiId, PoiPhotoCallback photoCallback){
        // Reuses the around-search object when one exists, so keyword and type apply only when
        // none exists yet.
        if(null == poiSearch){
            PoiSearch.Query query = new PoiSearch.Query(keyword, type, location.getCity());
            query.setPageSize(pageSize);
            query.setPageNum(0);
            poiSearch = new PoiSearch(context, query);
        }
        // A second lookup for the same id replaces the earlier callback.
        photoCallbacks.put(poiId, photoCallback);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIIdAsyn(poiId);
    }
    
    public interface PoiResultCallback{
        void onPoiResults(ArrayList<PoiItem> results);
    }
    
    public interface PoiPhotoCallback{
        void onPhotos(String poiId, List<Photo> photos);
    }
}
