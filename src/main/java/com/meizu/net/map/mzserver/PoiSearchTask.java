/*
 * An instance keeps one query and a ResultListener. setPage picks the zero-based page, and search
 * hands the stored values to searchAsync, so setPage must come first for any page but 0.
 * searchSync is a static blocking alternative. Both paths replace a null sortBy, city, category,
 * poiType or filter with an empty string, turn the page into a one-based offset, and convert the
 * reply with toSearchResult.
 */
package com.meizu.net.map.mzserver;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.meizu.net.map.data.bean.PoiBean;
import com.meizu.net.map.data.bean.SearchBean;
import com.meizu.net.map.data.network.NetworkManager;
import com.meizu.net.map.utils.MapUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keyword POI search through NetworkManager that turns SearchBean responses into PoiSearchResult.
 */
public class PoiSearchTask {

    public final static String TAG = PoiSearchTask.class.getSimpleName();

    private String keyword;
    private String city;
    private String category;
    private String poiType;
    private LatLonPoint location;
    private int radius;
    private String sortBy;
    /**
     * Defaults to 0, the first page, until setPage is called.
     */
    private int page;
    private String filter;
    private ResultListener listener;

    public PoiSearchTask(ResultListener listener, String key, String cityName, String category, String poiType,
                         LatLonPoint location, int radius, String sortBy, String filter) {
        this.keyword = key;
        this.city = cityName;
        this.category = category;
        this.poiType = poiType;
        this.location = location;
        this.radius = radius;
        this.sortBy = sortBy;
        this.filter = filter;
        this.listener = listener;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Uses the page value current at call time; changing the page and calling again fetches
     * another page with the same listener.
     */
    public void search() {
        searchAsync(keyword, city, category, poiType, location, radius, sortBy, page, filter);
    }

    /**
     * Blocking variant. It returns null if the request or the conversion throws, while a missing
     * body still yields the empty PoiSearchResult from toSearchResult.
     */
    public static PoiSearchResult searchSync(String keyword, String city, String category, String poiType,
                                          LatLonPoint location, int radius, String sortBy, int page, String filter) {
        PoiSearchResult result = null;
        SearchBean bean = null;
        // keyword and location are passed on unchanged, null included; only these five strings are
        // normalised.
        if (sortBy == null) {
            sortBy = "";
        }
        if (city == null) {
            city = "";
        }
        if (category == null) {
            category = "";
        }
        if (poiType == null) {
            poiType = "";
        }
        if (filter == null) {
            filter = "";
        }

        //offset从1开始
        int offset = page + 1;
        // Page 0 is sent as offset 1 and page 2 as offset 3.
        try {
            bean = NetworkManager.getInstance().searchKeyword(keyword, city, category,
                    poiType, location, radius, sortBy, offset, filter);
            result = toSearchResult(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reports through listener. null means the call failed or could not be issued; an empty body
     * gives the empty PoiSearchResult, not null.
     */
    public void searchAsync(String keyword, String city, String category, String poiType,
                            LatLonPoint location, int radius, String sortBy, int page, String filter) {
        if (sortBy == null) {
            sortBy = "";
        }
        if (city == null) {
            city = "";
        }
        if (category == null) {
            category = "";
        }
        if (poiType == null) {
            poiType = "";
        }
        if (filter == null) {
            filter = "";
        }

        //offset从1开始
        int offset = page + 1;
        // Only an IOException thrown while issuing the call is caught here; failures after the
        // request is sent arrive through onFailure instead.
        try {
            NetworkManager.getInstance().searchKeywordAsync(keyword, city, category, poiType, location,
                    radius, sortBy, offset, filter, new Callback<SearchBean>() {
                        @Override
                        public void onResponse(Call<SearchBean> call, Response<SearchBean> response) {
                            // Retrofit gives a null body for an unsuccessful HTTP status, so such
                            // a reply becomes the empty result rather than null.
                            PoiSearchResult searchResult = toSearchResult(response.body());
                            if (listener != null) {
                                listener.onResult(searchResult);
                            }
                        }

                        @Override
                        public void onFailure(Call<SearchBean> call, Throwable t) {
                            if (listener != null) {
                                listener.onResult(null);
                            }
                        }
                    });
        } catch (IOException e) {
            if (listener != null) {
                listener.onResult(null);
            }
        }
    }

    private static PoiSearchResult toSearchResult(SearchBean bean) {
        PoiSearchResult result = null;
        // A missing bean or value short-circuits to a placeholder with true as its first argument
        // and a zero count. Both the sync and async paths get this same placeholder.
        if (bean == null || bean.getValue() == null) {
            return new PoiSearchResult(true, 0, null, null, null, null, null, null, false, false, null, 10);
        }

        ArrayList<SuggestionCity> cities = null;
        SearchBean.Suggestion suggestion = bean.getValue().getSuggestion();
        // Without a suggestion block, cities stays null rather than becoming an empty list.
        if (suggestion != null) {
            cities = toSuggestionCities(suggestion.getCities());
        }

        List<PoiItem> poiItems = bean.getValue().getPoiItemList();

        List<PoiBean.PoiO2OInfo> poiO2OInfos = bean.getValue().getO2OInfoList();
        List<BusLineItem> lines = bean.getValue().getBusListGd();
        // The tips location goes through MapUtils.reverseLatLng before it is stored, and the tips
        // district is passed alongside it.
        String location = MapUtils.reverseLatLng(bean.getValue().getTips().getLocation());

        int pageSize = 10;
        // The page count is the ceiling of total over 10: a total of 25 gives 2 + 1 = 3 pages, 20
        // gives 2, and 0 gives 0.
        int count = bean.getValue().getTotal() / pageSize + (bean.getValue().getTotal() % pageSize == 0 ? 0 : 1);

        result = new PoiSearchResult(false, count, lines, poiItems, cities, bean.getValue().getTypeCode(), location,
                bean.getValue().getTips().getDistrict(), bean.getValue().isExistBusPage(), bean.getValue().isExpandScope(), poiO2OInfos, bean.getValue().getListViewStyle());
        return result;
    }

    /**
     * Copies each city's name, city code, adcode as text and getNum value into a new list in the
     * same order; an empty input gives an empty list.
     */
    private static ArrayList<SuggestionCity> toSuggestionCities(List<SearchBean.City> cities) {
        ArrayList<SuggestionCity> mCities = new ArrayList<SuggestionCity>();
        for (SearchBean.City city : cities) {
            mCities.add(new SuggestionCity(city.getName(), city.getCitycode(), String.valueOf(city.getAdcode()), city.getNum()));
        }
        return mCities;
    }

    /**
     * Receives null on any failure of the async path; otherwise it gets a non-null result, which
     * may be the placeholder.
     */
    public interface ResultListener {
        void onResult(PoiSearchResult result);
    }
}
