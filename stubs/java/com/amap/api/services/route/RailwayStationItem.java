// Stand-in for the map search SDK's railway station: name and position (see Railway: never
// produced from the map data).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RailwayStationItem {
    private String name;
    private LatLonPoint location;

    public RailwayStationItem() {
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public LatLonPoint getLocation() { return location; }
    public void setLocation(LatLonPoint location) { this.location = location; }
}
