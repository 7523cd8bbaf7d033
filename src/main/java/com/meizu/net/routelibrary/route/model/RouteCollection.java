/*
 * Holds one DriveRoutePath for each travel slot (driving, walking, bus and riding) plus the
 * current travel mode code, and turns mode codes into tab indexes. The slots are filled
 * separately, and hasAllRoutes reports when the driving, walking and bus slots are all set.
 */
package com.meizu.net.routelibrary.route.model;

/**
 * 行程规划得到的行程路线集合
 */
public class RouteCollection {
    private int travelMode;
    private DriveRoutePath drivingRoute;
    private DriveRoutePath walkingRoute;
    private DriveRoutePath busRoute;
    private DriveRoutePath rideRoute;

    public int getTravelMode() {
        return travelMode;
    }

    public void setTravelMode(int travelMode) {
        this.travelMode = travelMode;
    }

    public DriveRoutePath getDriveRoute() {
        return drivingRoute;
    }

    public void setDriveRoute(DriveRoutePath driveRoute) {
        this.drivingRoute = driveRoute;
    }

    public DriveRoutePath getWalkRoute() {
        return walkingRoute;
    }

    public void setWalkRoute(DriveRoutePath walkRoute) {
        this.walkingRoute = walkRoute;
    }

    public DriveRoutePath getBusRoute() {
        return busRoute;
    }

    public void setBusRoute(DriveRoutePath busRoute) {
        this.busRoute = busRoute;
    }

    public DriveRoutePath getRideRoute() {
        return rideRoute;
    }

    public void setRideRoute(DriveRoutePath rideRoute) {
        this.rideRoute = rideRoute;
    }

    public boolean hasAllRoutes(){
        // The riding slot is not part of the check, so this is true as soon as the driving,
        // walking and bus routes are all non-null.
        return (drivingRoute != null && walkingRoute != null && busRoute != null);
    }

    /**
     * 转换模式到下标
     *
     * @param travelMode 模式
     * @return 下标
     */
    public int modeToIndex(int travelMode) {
        // Mode 4 maps to tab 1 and mode 6 to tab 2; any other value, including 0, maps to tab 0.
        int tabIndex = 0;
        switch (travelMode) {
            case 4:
                tabIndex = 1;
                break;
            case 6:
                tabIndex = 2;
                break;
            default:
                break;
        }
        return tabIndex;
    }
}
