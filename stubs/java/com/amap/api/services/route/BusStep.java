// Stand-in for the map search SDK's bus route step: a walk (to a station or to the end) followed
// by a bus ride, or the final walk alone.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BusStep implements Parcelable {
    private RouteBusWalkItem walk;
    private List<RouteBusLineItem> busLines = new ArrayList<>();
    private Doorway entrance;
    private Doorway exit;
    /** Always null: the map data has no railways (and so it is not written to a Parcel). */
    private RouteRailwayItem railway;

    public BusStep() {
    }

    public RouteBusWalkItem getWalk() { return walk; }
    public void setWalk(RouteBusWalkItem walk) { this.walk = walk; }
    public List<RouteBusLineItem> getBusLines() { return busLines; }
    public void setBusLines(List<RouteBusLineItem> busLines) { this.busLines = busLines; }

    /** The first of the step's bus lines, or null when the step has none. */
    public RouteBusLineItem getBusLine() {
        return busLines == null || busLines.isEmpty() ? null : busLines.get(0);
    }

    public Doorway getEntrance() { return entrance; }
    public void setEntrance(Doorway entrance) { this.entrance = entrance; }
    public Doorway getExit() { return exit; }
    public void setExit(Doorway exit) { this.exit = exit; }
    public RouteRailwayItem getRailway() { return railway; }
    public void setRailway(RouteRailwayItem railway) { this.railway = railway; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(walk, flags);
        dest.writeTypedList(busLines);
        dest.writeParcelable(entrance, flags);
        dest.writeParcelable(exit, flags);
    }

    public static final Creator<BusStep> CREATOR = new Creator<BusStep>() {
        @Override
        public BusStep createFromParcel(Parcel in) {
            ClassLoader loader = BusStep.class.getClassLoader();
            BusStep s = new BusStep();
            s.walk = in.readParcelable(loader);
            s.busLines = in.createTypedArrayList(RouteBusLineItem.CREATOR);
            s.entrance = in.readParcelable(loader);
            s.exit = in.readParcelable(loader);
            return s;
        }

        @Override
        public BusStep[] newArray(int size) {
            return new BusStep[size];
        }
    };
}
