// Stand-in for the map SDK's offline-map city: name, city code, adcode and spellings.
package com.amap.api.maps.offlinemap;

/**
 * Holds an offline-map city's names and codes; toString gives only the city name.
 */
public class City {
    private String city;
    private String code;
    private String adcode;
    private String pinyin;
    private String jianpin;

    public City() {
    }

    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getAdcode() { return adcode; }
    public void setAdcode(String adcode) { this.adcode = adcode; }
    public String getPinyin() { return pinyin; }
    public void setPinyin(String pinyin) { this.pinyin = pinyin; }
    public String getJianpin() { return jianpin; }
    public void setJianpin(String jianpin) { this.jianpin = jianpin; }

    @Override
    public String toString() {
        return city;
    }
}
