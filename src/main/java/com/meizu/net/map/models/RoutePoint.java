/*
 * Turns a RawRoutePoint into display fields: the comma-separated text becomes title and subtitle,
 * the full text stays as address, and the coordinates become a NaviLatLng.
 */
package com.meizu.net.map.models;

import com.amap.api.navi.model.NaviLatLng;

public class RoutePoint {
    public String title;
    public String subtitle;
    public String address;
    public NaviLatLng location;

    public RoutePoint(RawRoutePoint rawRoutePoint) {
        String[] splits = SearchHistoryBean.splitAddress(rawRoutePoint.getTextAddress());
        // A text of only commas, such as the "," that joinAddress makes from two empty parts,
        // splits into zero elements, so both fields fall back to empty.
        if (splits == null || splits.length <= 0) {
            title = "";
            subtitle = "";
        } else {
            title = splits[0];
            if (splits.length == 1) {
                subtitle = "";
            } else {
                subtitle = splits[1];
            }
        }
        address = rawRoutePoint.getTextAddress();
        location = new NaviLatLng(rawRoutePoint.getLatitude(), rawRoutePoint.getLongitude());
    }
}
