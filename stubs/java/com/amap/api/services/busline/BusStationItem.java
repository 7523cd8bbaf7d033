// Stand-in for the map search SDK's bus station: id, name, position, region codes and the lines
// that stop there; able to travel in a Bundle.
package com.amap.api.services.busline;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class BusStationItem implements Parcelable {
    private String busStationId;
    private String busStationName;
    private LatLonPoint latLonPoint;
    private String cityCode;
    private String adCode;
    private List<BusLineItem> busLineItems = new ArrayList<>();

    public BusStationItem() {
    }

    public String getBusStationId() { return busStationId; }
    public void setBusStationId(String busStationId) { this.busStationId = busStationId; }
    public String getBusStationName() { return busStationName; }
    public void setBusStationName(String busStationName) { this.busStationName = busStationName; }
    public LatLonPoint getLatLonPoint() { return latLonPoint; }
    public void setLatLonPoint(LatLonPoint latLonPoint) { this.latLonPoint = latLonPoint; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
    public String getAdCode() { return adCode; }
    public void setAdCode(String adCode) { this.adCode = adCode; }
    public List<BusLineItem> getBusLineItems() { return busLineItems; }
    public void setBusLineItems(List<BusLineItem> busLineItems) { this.busLineItems = busLineItems; }

    @Override
    public String toString() {
        return busStationName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(busStationId);
        dest.writeString(busStationName);
        dest.writeParcelable(latLonPoint, flags);
        dest.writeString(cityCode);
        dest.writeString(adCode);
        dest.writeTypedList(busLineItems);
    }

    public static final Creator<BusStationItem> CREATOR = new Creator<BusStationItem>() {
        @Override
        public BusStationItem createFromParcel(Parcel in) {
            BusStationItem s = new BusStationItem();
            s.busStationId = in.readString();
            s.busStationName = in.readString();
            s.latLonPoint = in.readParcelable(LatLonPoint.class.getClassLoader());
            s.cityCode = in.readString();
            s.adCode = in.readString();
            s.busLineItems = in.createTypedArrayList(BusLineItem.CREATOR);
            return s;
        }

        @Override
        public BusStationItem[] newArray(int size) {
            return new BusStationItem[size];
        }
    };
}
