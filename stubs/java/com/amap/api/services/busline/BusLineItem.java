// Stand-in for the map search SDK's bus line: id, name ("1路(A--B)"), type, end stations, first and
// last bus, fares, company, length, shape and ordered stations; able to travel in a Bundle.
package com.amap.api.services.busline;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BusLineItem implements Parcelable {
    private String busLineId;
    private String busLineName;
    private String busLineType;
    private String cityCode;
    private String originatingStation;
    private String terminalStation;
    private Date firstBusTime;
    private Date lastBusTime;
    private float basicPrice;
    private float totalPrice;
    private String busCompany;
    private float distance;
    private List<LatLonPoint> directionsCoordinates = new ArrayList<>();
    private List<BusStationItem> busStations = new ArrayList<>();

    public BusLineItem() {
    }

    public String getBusLineId() { return busLineId; }
    public void setBusLineId(String busLineId) { this.busLineId = busLineId; }
    public String getBusLineName() { return busLineName; }
    public void setBusLineName(String busLineName) { this.busLineName = busLineName; }
    public String getBusLineType() { return busLineType; }
    public void setBusLineType(String busLineType) { this.busLineType = busLineType; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
    public String getOriginatingStation() { return originatingStation; }
    public void setOriginatingStation(String originatingStation) { this.originatingStation = originatingStation; }
    public String getTerminalStation() { return terminalStation; }
    public void setTerminalStation(String terminalStation) { this.terminalStation = terminalStation; }
    public Date getFirstBusTime() { return firstBusTime; }
    public void setFirstBusTime(Date firstBusTime) { this.firstBusTime = firstBusTime; }
    public Date getLastBusTime() { return lastBusTime; }
    public void setLastBusTime(Date lastBusTime) { this.lastBusTime = lastBusTime; }
    public float getBasicPrice() { return basicPrice; }
    public void setBasicPrice(float basicPrice) { this.basicPrice = basicPrice; }
    public float getTotalPrice() { return totalPrice; }
    public void setTotalPrice(float totalPrice) { this.totalPrice = totalPrice; }
    public String getBusCompany() { return busCompany; }
    public void setBusCompany(String busCompany) { this.busCompany = busCompany; }
    public float getDistance() { return distance; }
    public void setDistance(float distance) { this.distance = distance; }
    public List<LatLonPoint> getDirectionsCoordinates() { return directionsCoordinates; }
    public void setDirectionsCoordinates(List<LatLonPoint> coordinates) { this.directionsCoordinates = coordinates; }
    public List<BusStationItem> getBusStations() { return busStations; }
    public void setBusStations(List<BusStationItem> busStations) { this.busStations = busStations; }

    @Override
    public String toString() {
        return busLineName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BusLineItem) || busLineId == null) return false;
        return busLineId.equals(((BusLineItem) o).busLineId);
    }

    @Override
    public int hashCode() {
        return busLineId == null ? super.hashCode() : busLineId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(busLineId);
        dest.writeString(busLineName);
        dest.writeString(busLineType);
        dest.writeString(cityCode);
        dest.writeString(originatingStation);
        dest.writeString(terminalStation);
        dest.writeLong(firstBusTime == null ? Long.MIN_VALUE : firstBusTime.getTime());
        dest.writeLong(lastBusTime == null ? Long.MIN_VALUE : lastBusTime.getTime());
        dest.writeFloat(basicPrice);
        dest.writeFloat(totalPrice);
        dest.writeString(busCompany);
        dest.writeFloat(distance);
        dest.writeTypedList(directionsCoordinates);
        dest.writeTypedList(busStations);
    }

    /** Reads what writeToParcel wrote; subclasses read their own fields after it. */
    protected BusLineItem(Parcel in) {
        busLineId = in.readString();
        busLineName = in.readString();
        busLineType = in.readString();
        cityCode = in.readString();
        originatingStation = in.readString();
        terminalStation = in.readString();
        long first = in.readLong();
        firstBusTime = first == Long.MIN_VALUE ? null : new Date(first);
        long last = in.readLong();
        lastBusTime = last == Long.MIN_VALUE ? null : new Date(last);
        basicPrice = in.readFloat();
        totalPrice = in.readFloat();
        busCompany = in.readString();
        distance = in.readFloat();
        directionsCoordinates = in.createTypedArrayList(LatLonPoint.CREATOR);
        busStations = in.createTypedArrayList(BusStationItem.CREATOR);
    }

    public static final Creator<BusLineItem> CREATOR = new Creator<BusLineItem>() {
        @Override
        public BusLineItem createFromParcel(Parcel in) {
            return new BusLineItem(in);
        }

        @Override
        public BusLineItem[] newArray(int size) {
            return new BusLineItem[size];
        }
    };
}
