/*
 * Plans routes between two points with the AMap RouteSearch service, choosing bus, driving or
 * walking by a type set beforehand with setRouteType. Results go to the listener given to the
 * constructor, not back through this class. A bus route needs a city, so when none is given the
 * start point is first reverse-geocoded and the bus query is sent from that callback.
 */
package com.meizu.net.map.search;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.RouteSearch;
import com.meizu.net.map.utils.MapUtils;

public class RouteSearcher {

    /**
     * 1 is bus, 2 driving, 3 walking; any other value, including the default 0, makes searchRoute
     * send nothing.
     */
    private int routeType;
    /**
     * The strategy fields stay 0 because nothing in this class changes them.
     */
    private int busStrategy = 0;
    private int driveStrategy = 0;
    private int walkStrategy = 0;
    private RouteSearch routeSearch;

    public RouteSearcher(Context context, RouteSearch.OnRouteSearchListener onRouteSearchListener) {
        routeSearch = new RouteSearch(context);
        routeSearch.setRouteSearchListener(onRouteSearchListener);
    }
    
    public void setRouteType(int routeType){
        this.routeType = routeType;
    }

    public void searchRoute(Context context, LatLonPoint mStartPoint,
                                    LatLonPoint mEndPoint, String mCity, final int timeFlag) {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
        // timeFlag is passed only to bus queries.
        if (routeType == 1) { // bus
            // With no city, the bus query waits for a reverse geocode of the start point and uses
            // the city code it returns.
            if(TextUtils.isEmpty(mCity)){
                GeoSearcher regeocodeRequester = new GeoSearcher(context, new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                            if (rCode == 1000) {
                                if (regeocodeResult != null) {
                                    // Exceptions while building or sending the bus query are
                                    // printed, and no route request follows.
                                    try {
                                        RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo,
                                                busStrategy, regeocodeResult.getRegeocodeAddress().getCityCode(), timeFlag);
                                        routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }else{
                                // A geocode failure shows a toast and ends there; no route is
                                // requested.
                                MapUtils.showErrorToast(context, rCode);
                            }
                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult result, int rCode) {
                        }
                });

                regeocodeRequester.search(mStartPoint);
            }else {
                RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo,
                        busStrategy, mCity, timeFlag);
                routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
            }
        } else if (routeType == 2) { // driving
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
                    driveStrategy, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        } else if (routeType == 3) { // walking
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, walkStrategy);
            routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
        }
    }
}
