/*
 * Wraps the AMap bus line and bus station searches at ten results per page. The asynchronous
 * searches report back to this object, which passes a non-empty result to the callback set by
 * setCallback, or null for an empty result, or null after an error toast for any code other than
 * 1000. searchBusLineSync instead returns the first page directly, or null if the search throws.
 */
package com.meizu.net.map.search;

import android.content.Context;

import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.busline.BusStationQuery;
import com.amap.api.services.busline.BusStationResult;
import com.amap.api.services.busline.BusStationSearch;
import com.amap.api.services.core.AMapException;
import com.meizu.net.map.utils.MapUtils;

public class BusSearcher implements BusLineSearch.OnBusLineSearchListener, BusStationSearch.OnBusStationSearchListener {
    
    private Context context;
    private BusSearchCallback callback;
    
    public BusSearcher(Context context) {
        this.context = context;
    }
    
    /**
     * The context parameter, not the stored one, builds the search; the stored one is used only
     * for error toasts.
     */
    public void searchBusStations(Context context, String key, String city, int pageIndex){
        BusStationQuery query = new BusStationQuery(key, city);
        query.setPageSize(10);
        query.setPageNumber(pageIndex);
        BusStationSearch search = new BusStationSearch(context, query);
        search.setOnBusStationSearchListener(this);
        // setCallback must have been called before a result arrives, since the station handler
        // calls the callback directly.
        search.searchBusStationAsyn();
    }
    
    public void searchBusLines(Context context, String key, String city, int pageIndex){
        BusLineQuery query = new BusLineQuery(key, BusLineQuery.SearchType.BY_LINE_NAME, city);
        query.setPageSize(10);
        query.setPageNumber(pageIndex);
        BusLineSearch search = new BusLineSearch(context, query);
        search.setOnBusLineSearchListener(this);
        search.searchBusLineAsyn();
    }
    
    /**
     * Performs the search synchronously on the calling thread and always asks for page 0.
     */
    public static BusLineResult searchBusLineSync(Context context, String key, String city){
        BusLineQuery query = new BusLineQuery(key, BusLineQuery.SearchType.BY_LINE_NAME, city);
        query.setPageSize(10);
        query.setPageNumber(0);
        BusLineSearch search = new BusLineSearch(context, query);
        BusLineResult busLineResult = null;
        try {
            busLineResult = search.searchBusLine();
        } catch (AMapException e) {
            e.printStackTrace();
        }
        return busLineResult;
    }

    @Override
    public void onBusStationSearched(BusStationResult result, int rCode) {
        // 1000 is the code these handlers treat as success; any other code shows a toast and
        // yields null.
        if(rCode == 1000){
            if (result != null && result.getPageCount() > 0 && 
            	    result.getBusStations() != null && result.getBusStations().size() > 0) {
                callback.onBusStationResult(result);
            }else{
                // send empty result set;
                callback.onBusStationResult((BusStationResult)null);
            }
        }else{
            MapUtils.showErrorToast(context, rCode);
            callback.onBusStationResult((BusStationResult)null);
        }
    }

    @Override
    public void onBusLineSearched(BusLineResult result, int rCode) {
        if(rCode == 1000){
            // A result needs a query, at least one page and at least one line to count as
            // non-empty.
            if (result != null && result.getQuery() != null && result.getPageCount() > 0 
            	    && result.getBusLines() != null && result.getBusLines().size() > 0) {
                if (callback != null) {
                    callback.onBusLineResult(result);
                }
            }else{
                // send empty result set
                callback.onBusLineResult((BusLineResult)null);
            }
        }else{
            MapUtils.showErrorToast(context, rCode);
            // send empty result set
            callback.onBusLineResult((BusLineResult)null);
        }
    }
    
    public void setCallback(BusSearchCallback callback){
        this.callback = callback;
    }
    
    /**
     * Receives a non-empty result, or null for no matches or a failed search.
     */
    public interface BusSearchCallback{
        void onBusLineResult(BusLineResult busLineResult);
        
        void onBusStationResult(BusStationResult busStationResult);
    }
}
