package com.meizu.net.map.mzserver;

/**
 * One input tip from the tip server's "value" array: id, code (the type code), name, district,
 * adcode and location (already turned into "lat,lng" by the fetchers). address is the line shown
 * under the name in the suggestion list, which is the tip's district.
 */
public class MzMapTip {
    public String id;
    public String typeCode;
    public String name;
    public String district;
    public String adcode;
    public String location;
    public String address;

    public MzMapTip(String id, String typeCode, String name, String district, String adcode, String location) {
        this.id = id;
        this.typeCode = typeCode;
        this.name = name;
        this.district = district;
        this.adcode = adcode;
        this.location = location;
        this.address = district;
    }

    @Override
    public String toString() {
        return name;
    }
}
