/*
 * Holds one page of POI search results together with bus lines, suggested cities, O2O info and
 * display hints for the result list. All values are set once in the constructor and only read
 * afterwards, since the class has no setters.
 */
package com.meizu.net.map.mzserver;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.meizu.net.map.data.bean.PoiBean;

import java.util.List;

public class PoiSearchResult {
    private boolean error = false;
    private List<BusLineItem> busLines;
    private List<PoiItem> poiItems;
    private List<SuggestionCity> suggestionCities;
    /**
     * These empty defaults are always overwritten by the constructor, so the getters return
     * whatever the caller passed, null included.
     */
    private String typeCode = "";
    private String district = "";
    private String location = "";
    private boolean existBusPage;
    private boolean expandScope;
    private List<PoiBean.PoiO2OInfo> o2oInfos;
    private int pageCount = 0;
    private int busLineCount = 0;
    private int poiItemCount = 0;
    private int listViewStyle;

    public PoiSearchResult(boolean error, int pageCount, List<BusLineItem> busLines, List<PoiItem> poiItems,
                           List<SuggestionCity> suggestionCities, String typeCode, String location, String district,
                           boolean existBusPage, boolean expandScope, List<PoiBean.PoiO2OInfo> o2oInfos, int listViewStyle) {
        this.error = error;
        this.pageCount = pageCount;
        this.busLines = busLines;
        // Counts are taken from the lists at construction time, and a null list counts as 0. The
        // lists are stored without copying, so later changes to them are not reflected in these
        // counts.
        this.busLineCount = busLines == null ? 0 : busLines.size();
        this.poiItems = poiItems;
        this.poiItemCount = poiItems == null ? 0 : poiItems.size();
        this.suggestionCities = suggestionCities;
        this.typeCode = typeCode;
        this.district = district;
        this.location = location;
        this.existBusPage = existBusPage;
        this.expandScope = expandScope;
        this.o2oInfos = o2oInfos;
        this.listViewStyle = listViewStyle;
    }

    /**
     * Sums the two counts taken at construction: 2 bus lines and a null POI list give 2.
     */
    public int getResultCount() {
        return busLineCount + poiItemCount;
    }

    public List<BusLineItem> getBusLines() {
        return busLines;
    }

    public List<PoiItem> getPoiItems() {
        return poiItems;
    }

    public List<SuggestionCity> getSuggestionCities() {
        return suggestionCities;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getLocation() {
        return location;
    }

    public String getDistrict() {
        return district;
    }

    public boolean isExistBusPage() {
        return existBusPage;
    }

    public List<PoiBean.PoiO2OInfo> getO2oInfos() {
        return o2oInfos;
    }

    public boolean isExpandScope() {
        return expandScope;
    }

    public int getListViewStyle() {
        return listViewStyle;
    }
}
