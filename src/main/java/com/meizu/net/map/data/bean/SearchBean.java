package com.meizu.net.map.data.bean;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.core.PoiItem;
import com.google.gson.annotations.Expose;
import com.meizu.net.map.utils.MapDataUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Server envelope of a keyword, POI-id or around search. Field names are the JSON keys.
 */
public class SearchBean {
    @Expose
    int code;
    @Expose
    String message;
    @Expose
    Value value;

    public Value getValue() {
        return value;
    }

    public static class Value {
        /**
         * Total number of POIs of the query on all pages.
         */
        @Expose
        int total;
        @Expose
        String typeCode;
        @Expose
        String searchTitle;
        @Expose
        boolean existBusPage;
        @Expose
        boolean expandScope;
        @Expose
        int listViewStyle;
        @Expose
        Tips tips;
        @Expose
        Suggestion suggestion;
        /**
         * The POIs of this page, as PoiBean objects.
         */
        @Expose
        List<PoiBean> poiItemList;
        @Expose
        List<PoiBean.PoiO2OInfo> o2OInfoList;
        /**
         * Bus lines in the map SDK's own bus line form.
         */
        @Expose
        List<BusLineItem> busListGd;
        @Expose
        List<BusLine> buslines;
        @Expose
        List<BusStop> busstops;

        public int getTotal() {
            return total;
        }

        public String getTypeCode() {
            return typeCode;
        }

        public String getSearchTitle() {
            return searchTitle;
        }

        public boolean isExistBusPage() {
            return existBusPage;
        }

        public boolean isExpandScope() {
            return expandScope;
        }

        public int getListViewStyle() {
            return listViewStyle;
        }

        public Tips getTips() {
            return tips;
        }

        public Suggestion getSuggestion() {
            return suggestion;
        }

        /**
         * A new ArrayList of the page's POIs converted by MapDataUtils.toPoiItem, or null when the
         * response has none.
         */
        public List<PoiItem> getPoiItemList() {
            if (poiItemList == null) {
                return null;
            }
            ArrayList<PoiItem> items = new ArrayList<PoiItem>();
            for (PoiBean bean : poiItemList) {
                items.add(MapDataUtils.toPoiItem(bean));
            }
            return items;
        }

        /**
         * Gson fills this as an ArrayList.
         */
        public List<PoiBean.PoiO2OInfo> getO2OInfoList() {
            return o2OInfoList;
        }

        public List<BusLineItem> getBusListGd() {
            return busListGd;
        }

        public List<BusLine> getBuslines() {
            return buslines;
        }

        public List<BusStop> getBusstops() {
            return busstops;
        }
    }

    /**
     * Where the query was run: location is "lng,lat", district the area name.
     */
    public static class Tips {
        @Expose
        String location;
        @Expose
        String district;

        public String getLocation() {
            return location;
        }

        public String getDistrict() {
            return district;
        }
    }

    /**
     * Other cities that have results for a query that found none in its own city.
     */
    public static class Suggestion {
        @Expose
        List<City> cities;

        public List<City> getCities() {
            return cities;
        }
    }

    public static class City {
        @Expose
        String name;
        @Expose
        String citycode;
        @Expose
        int adcode;
        @Expose
        int num;

        public String getName() {
            return name;
        }

        public String getCitycode() {
            return citycode;
        }

        public int getAdcode() {
            return adcode;
        }

        /**
         * Number of results in that city.
         */
        public int getNum() {
            return num;
        }
    }

    /**
     * A bus line passing a searched stop.
     */
    public static class BusLine implements Serializable {
        @Expose
        String id;
        @Expose
        String name;
    }

    /**
     * A bus stop of a searched line or place; location is "lng,lat".
     */
    public static class BusStop implements Serializable {
        @Expose
        String id;
        @Expose
        String name;
        @Expose
        String location;
    }
}
