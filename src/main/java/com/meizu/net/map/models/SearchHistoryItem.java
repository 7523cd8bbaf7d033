package com.meizu.net.map.models;

public class SearchHistoryItem {
    public String title;
    public String subtitle;
    public String typeCode;
    public String adCode;
    public String location;
    public boolean isAddress;

    public SearchHistoryItem(SearchHistoryBean bean) {
        // Only the first two comma-separated parts are used. A missing second part gives an empty
        // subtitle, and any further parts are dropped.
        String[] address = SearchHistoryBean.splitAddress(bean.getTextAddress());
        this.title = address[0];
        if (address.length == 1) {
            this.subtitle = "";
        } else {
            this.subtitle = address[1];
        }
        this.adCode = bean.getAdCode();
        this.isAddress = bean.isAddress();
        this.typeCode = bean.getTypeCode();
        this.location = bean.getLocation();
    }
}
