// Stand-in for the map search SDK's railway line: id and name. The map data has no railways, so
// bus routes never contain one; the type is here for the code that checks for it.
package com.amap.api.services.route;

public class Railway {
    private String id;
    private String name;

    public Railway() {
    }

    public String getID() { return id; }
    public void setID(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
