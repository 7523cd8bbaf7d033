// Stand-in for the map search SDK's place record: id, position, name, address and the region,
// contact and type details of one place, able to travel in a Bundle.
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.poisearch.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds fewer details than the SDK's PoiItem, which also carries sub-places, indoor data, and
 * parking and shop fields. The Parcel written here therefore covers only this class's own fields,
 * and its CREATOR reads them back in the same order.
 */
public class PoiItem implements Parcelable {
    private String poiId;
    private LatLonPoint latLonPoint;
    private String title;
    private String snippet;
    private String adCode;
    private String adName;
    private String cityCode;
    private String cityName;
    private String provinceCode;
    private String provinceName;
    private String direction;
    /** Metres from the search centre; -1 when the search had none. */
    private int distance = -1;
    private String email;
    private LatLonPoint enter;
    private LatLonPoint exit;
    private String postcode;
    private String tel;
    private String typeDes;
    private String typeCode;
    private String website;
    private String businessArea;
    private boolean indoorMap;
    private List<Photo> photos = new ArrayList<>();

    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        this.poiId = poiId;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public String getPoiId() { return poiId; }
    public LatLonPoint getLatLonPoint() { return latLonPoint; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }

    public String getAdCode() { return adCode; }
    public void setAdCode(String adCode) { this.adCode = adCode; }
    public String getAdName() { return adName; }
    public void setAdName(String adName) { this.adName = adName; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getProvinceCode() { return provinceCode; }
    public void setProvinceCode(String provinceCode) { this.provinceCode = provinceCode; }
    public String getProvinceName() { return provinceName; }
    public void setProvinceName(String provinceName) { this.provinceName = provinceName; }
    public String getDirection() { return direction; }
    public void setDirection(String direction) { this.direction = direction; }
    public int getDistance() { return distance; }
    public void setDistance(int distance) { this.distance = distance; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public LatLonPoint getEnter() { return enter; }
    public void setEnter(LatLonPoint enter) { this.enter = enter; }
    public LatLonPoint getExit() { return exit; }
    public void setExit(LatLonPoint exit) { this.exit = exit; }
    public String getPostcode() { return postcode; }
    public void setPostcode(String postcode) { this.postcode = postcode; }
    public String getTel() { return tel; }
    public void setTel(String tel) { this.tel = tel; }
    public String getTypeDes() { return typeDes; }
    public void setTypeDes(String typeDes) { this.typeDes = typeDes; }
    public String getTypeCode() { return typeCode; }
    public void setTypeCode(String typeCode) { this.typeCode = typeCode; }
    public String getWebsite() { return website; }
    public void setWebsite(String website) { this.website = website; }
    public String getBusinessArea() { return businessArea; }
    public void setBusinessArea(String businessArea) { this.businessArea = businessArea; }
    public boolean isIndoorMap() { return indoorMap; }
    public void setIndoorMap(boolean indoorMap) { this.indoorMap = indoorMap; }
    public List<Photo> getPhotos() { return photos; }
    public void setPhotos(List<Photo> photos) { this.photos = photos; }

    /** Two items are the same place when their ids are equal. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PoiItem)) return false;
        PoiItem other = (PoiItem) o;
        return poiId == null ? other.poiId == null && super.equals(o) : poiId.equals(other.poiId);
    }

    @Override
    public int hashCode() {
        return poiId == null ? super.hashCode() : poiId.hashCode();
    }

    @Override
    public String toString() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(poiId);
        dest.writeParcelable(latLonPoint, flags);
        dest.writeString(title);
        dest.writeString(snippet);
        dest.writeString(adCode);
        dest.writeString(adName);
        dest.writeString(cityCode);
        dest.writeString(cityName);
        dest.writeString(provinceCode);
        dest.writeString(provinceName);
        dest.writeString(direction);
        dest.writeInt(distance);
        dest.writeString(email);
        dest.writeParcelable(enter, flags);
        dest.writeParcelable(exit, flags);
        dest.writeString(postcode);
        dest.writeString(tel);
        dest.writeString(typeDes);
        dest.writeString(typeCode);
        dest.writeString(website);
        dest.writeString(businessArea);
        dest.writeInt(indoorMap ? 1 : 0);
        dest.writeTypedList(photos);
    }

    public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
        @Override
        public PoiItem createFromParcel(Parcel in) {
            ClassLoader loader = LatLonPoint.class.getClassLoader();
            PoiItem p = new PoiItem(in.readString(), in.readParcelable(loader), in.readString(), in.readString());
            p.adCode = in.readString();
            p.adName = in.readString();
            p.cityCode = in.readString();
            p.cityName = in.readString();
            p.provinceCode = in.readString();
            p.provinceName = in.readString();
            p.direction = in.readString();
            p.distance = in.readInt();
            p.email = in.readString();
            p.enter = in.readParcelable(loader);
            p.exit = in.readParcelable(loader);
            p.postcode = in.readString();
            p.tel = in.readString();
            p.typeDes = in.readString();
            p.typeCode = in.readString();
            p.website = in.readString();
            p.businessArea = in.readString();
            p.indoorMap = in.readInt() != 0;
            p.photos = in.createTypedArrayList(Photo.CREATOR);
            return p;
        }

        @Override
        public PoiItem[] newArray(int size) {
            return new PoiItem[size];
        }
    };
}
