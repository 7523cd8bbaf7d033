// Stand-in for the map SDK's offline-map province: name, adcode and spellings.
package com.amap.api.maps.offlinemap;

/**
 * Holds an offline-map province's names and codes; toString gives only its name.
 */
public class Province {
    private String provinceName;
    private String provinceCode;
    private String pinyin;
    private String jianpin;

    public Province() {
    }

    public String getProvinceName() { return provinceName; }
    public void setProvinceName(String provinceName) { this.provinceName = provinceName; }
    public String getProvinceCode() { return provinceCode; }
    public void setProvinceCode(String provinceCode) { this.provinceCode = provinceCode; }
    public String getPinyin() { return pinyin; }
    public void setPinyin(String pinyin) { this.pinyin = pinyin; }
    public String getJianpin() { return jianpin; }
    public void setJianpin(String jianpin) { this.jianpin = jianpin; }

    @Override
    public String toString() {
        return provinceName;
    }
}
