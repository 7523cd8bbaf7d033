// Stand-in for the map search SDK's bus ride inside a bus route: the line, where it is boarded and
// left, the stations passed between, the ride's points, length and time.
package com.amap.api.services.route;

import android.os.Parcel;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteBusLineItem extends BusLineItem {
    private BusStationItem departureBusStation;
    private BusStationItem arrivalBusStation;
    private List<LatLonPoint> polyline = new ArrayList<>();
    private int passStationNum;
    private List<BusStationItem> passStations = new ArrayList<>();
    private float duration;

    public RouteBusLineItem() {
    }

    public BusStationItem getDepartureBusStation() { return departureBusStation; }
    public void setDepartureBusStation(BusStationItem station) { this.departureBusStation = station; }
    public BusStationItem getArrivalBusStation() { return arrivalBusStation; }
    public void setArrivalBusStation(BusStationItem station) { this.arrivalBusStation = station; }
    public List<LatLonPoint> getPolyline() { return polyline; }
    public void setPolyline(List<LatLonPoint> polyline) { this.polyline = polyline; }
    public int getPassStationNum() { return passStationNum; }
    public void setPassStationNum(int passStationNum) { this.passStationNum = passStationNum; }
    public List<BusStationItem> getPassStations() { return passStations; }
    public void setPassStations(List<BusStationItem> passStations) { this.passStations = passStations; }
    public float getDuration() { return duration; }
    public void setDuration(float duration) { this.duration = duration; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(departureBusStation, flags);
        dest.writeParcelable(arrivalBusStation, flags);
        dest.writeTypedList(polyline);
        dest.writeInt(passStationNum);
        dest.writeTypedList(passStations);
        dest.writeFloat(duration);
    }

    protected RouteBusLineItem(Parcel in) {
        super(in);
        departureBusStation = in.readParcelable(BusStationItem.class.getClassLoader());
        arrivalBusStation = in.readParcelable(BusStationItem.class.getClassLoader());
        polyline = in.createTypedArrayList(LatLonPoint.CREATOR);
        passStationNum = in.readInt();
        passStations = in.createTypedArrayList(BusStationItem.CREATOR);
        duration = in.readFloat();
    }

    public static final Creator<RouteBusLineItem> CREATOR = new Creator<RouteBusLineItem>() {
        @Override
        public RouteBusLineItem createFromParcel(Parcel in) {
            return new RouteBusLineItem(in);
        }

        @Override
        public RouteBusLineItem[] newArray(int size) {
            return new RouteBusLineItem[size];
        }
    };
}
