package com.meizu.net.map.models;

public class SearchHistoryItem {
    public String title;
    public String subtitle;
    public String typeCode;
    public String adCode;
    public String location;
    public boolean isAddress;
    /**
     * Set by the SearchHistory constructor: the searched keyword, the city it was searched in,
     * the category code stored with it and whether it was searched with a city.
     */
    public String name;
    public String city;
    public String categoryCode;
    public boolean hasCity;

    public SearchHistoryItem(SearchHistoryBean bean) {
        // Only the first two comma-separated parts are used. A missing second part gives an empty
        // subtitle, and any further parts are dropped.
        String[] address = SearchHistoryBean.splitAddress(bean.getTextAddress());
        this.title = address.length > 0 ? address[0] : "";
        if (address.length < 2) {
            this.subtitle = "";
        } else {
            this.subtitle = address[1];
        }
        this.adCode = bean.getAdCode();
        this.isAddress = bean.isAddress();
        this.typeCode = bean.getTypeCode();
        this.location = bean.getLocation();
    }

    /**
     * A SearchHistory keeps "keyword,city" as its text, the category code in adCode and the
     * with-city flag in isAddress.
     */
    public SearchHistoryItem(SearchHistory history) {
        String[] parts = SearchHistory.splitAddress(history.getTextAddress());
        this.name = parts.length > 0 ? parts[0] : "";
        this.city = parts.length > 1 ? parts[1] : "";
        this.title = this.name;
        this.subtitle = this.city;
        this.typeCode = history.getTypeCode();
        this.adCode = history.getAdCode();
        this.categoryCode = history.getAdCode();
        this.isAddress = history.isAddress();
        this.hasCity = history.isAddress();
        this.location = history.getLocation();
    }
}
