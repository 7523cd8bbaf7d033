/*
 * Draws a bus route on an AMap map and frames the camera around it. draw takes the context and map
 * from the route result's references and calls drawBusPath only when both, and the bus path, are
 * still present. drawBusPath adds start and end markers, dotted walk lines, textured bus and
 * railway lines, and a dotted connector to the destination. Every line it adds goes into the
 * shared polylines list. buildCameraUpdate builds bounds from walk and bus-line points and the map
 * size, and moveCamera applies the result if the map is still reachable.
 */
package com.meizu.net.routelibrary.route.b;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RailwayStationItem;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.WalkStep;
import com.meizu.net.routelibrary.route.RouteController;
import com.meizu.net.routelibrary.route.model.BusRouteResult2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A RouteTask for one BusPath; RouteHandler creates it in stage 1, calls draw in stage 2 and calls
 * buildCameraUpdate then moveCamera in stage 6.
 */
public class BusRouteDrawer extends RouteTask {
    private BusRouteResult2 busRoute;

    public BusRouteDrawer(BusRouteResult2 busRoute) {
        this.busRoute = busRoute;
    }

    @Override
    public void draw() {
        // The context and map are reached through get() references that can come back empty; if
        // either is gone, or there is no bus path, nothing is drawn and nothing is thrown.
        if (null != this.busRoute) {
            Context context = null;
            if (null != busRoute.getContext() && null != busRoute.getContext().get()) {
                context = busRoute.getContext().get();
            }

            AMap aMap = null;
            if (null != busRoute.getMap() && null != busRoute.getMap().get()) {
                aMap = busRoute.getMap().get();
            }

            if (null != context && null != aMap && null != busRoute.getBusPath()) {
                LatLng s = toLatLng(busRoute.getStartPoint());
                LatLng e = toLatLng(busRoute.getEndPoint());
                drawBusPath(context, busRoute.getBusPath(), aMap, s, e);
            }
        }
    }

    /**
     * The markers for s and e are drawn whether or not the path has steps. Each step draws its
     * walk part, then its bus line, then its railway, and last records the final drawn point of
     * the last step so any gap to e can be closed.
     */
    public void drawBusPath(Context context, BusPath busPath, AMap aMap, LatLng s, LatLng e) {
        LatLng last = null;
        drawStart(aMap, s);
        List<BusStep> steps = busPath.getSteps();
        if (null != steps && 0 != steps.size()) {
            BusStep step;
            RouteBusWalkItem walk;
            int i;
            for (i = 0; i < steps.size(); ++i) {
                step = (BusStep) steps.get(i);
                walk = step.getWalk();
                if (null != walk) {
                    List<WalkStep> stepsWalk = walk.getSteps();
                    if (null != stepsWalk && stepsWalk.size() > 0) {
                        for (int j = 0; j < stepsWalk.size(); ++j) {
                            List<LatLng> polyline = toLatLngList(((WalkStep) stepsWalk.get(j)).getPolyline());
                            // Only the last walk segment of the last step sets last here; a bus
                            // line or railway in that same step is handled afterwards and
                            // overwrites it, so the end of the later leg wins.
                            if (i == steps.size() - 1 && j == stepsWalk.size() - 1) {
                                last = polyline.get(polyline.size() - 1);
                            }

                            Polyline polylineWalk = aMap.addPolyline(new PolylineOptions()
                                    .addAll(polyline).color(getWalkLineColor())
                                    .width(getDottedLineWidth(context.getResources()))
                                    .setDottedLine(true));
                            polylines.add(polylineWalk);
                        }
                    }
                }

                RouteBusLineItem busline = step.getBusLine();
                if (null != busline && busline.getPolyline().size() > 0) {
                    List<LatLng> polyline = toLatLngList(busline.getPolyline());
                    Polyline polylineBus = aMap.addPolyline(new PolylineOptions()
                            .addAll(polyline)
                            .width(getRouteLineWidth(context.getResources()))
                            .setCustomTexture(getRouteTexture()));
                    polylines.add(polylineBus);
                    if (i == steps.size() - 1) {
                        last = polyline.get(polyline.size() - 1);
                    }
                }

                // A railway leg has no polyline of its own, so one is built from the departure
                // stop, each via stop in order and the arrival stop: via stops A and B give
                // departure, A, B, arrival. A leg with a null or empty via-stop list is not drawn.
                if (null != step.getRailway() && null != step.getRailway().getViastops()
                        && step.getRailway().getViastops().size() > 0) {
                    List<LatLng> polyline = new ArrayList<>();
                    LatLonPoint sLatlng = step.getRailway().getDeparturestop().getLocation();
                    LatLonPoint eLatlng = step.getRailway().getArrivalstop().getLocation();
                    polyline.add(new LatLng(sLatlng.getLatitude(), sLatlng.getLongitude()));
                    Iterator<RailwayStationItem> iterator = step.getRailway().getViastops()
                            .iterator();

                    while (iterator.hasNext()) {
                        RailwayStationItem railwayStationItem = (RailwayStationItem) iterator.next();
                        polyline.add(new LatLng(railwayStationItem.getLocation().getLatitude(),
                                railwayStationItem.getLocation().getLongitude()));
                    }
                    polyline.add(new LatLng(eLatlng.getLatitude(), eLatlng.getLongitude()));
                    Polyline polylineRailway = aMap.addPolyline(new PolylineOptions().addAll(polyline)
                            .width(getRouteLineWidth(context.getResources()))
                            .setCustomTexture(getRouteTexture()));
                    polylines.add(polylineRailway);
                    if (i == steps.size() - 1) {
                        last = polyline.get(polyline.size() - 1);
                    }
                }
            }

            // The coordinates are compared exactly. A walk ending at (39.90, 116.40) with e at
            // (39.91, 116.40) gets a dotted segment in the end-line color joining the two. If no
            // step produced a point, last stays null and no connector is drawn.
            if (null != last && (last.latitude != e.latitude || last.longitude != e.longitude)) {
                PolylineOptions endPolyline = new PolylineOptions();
                endPolyline.add(last);
                endPolyline.add(e);
                endPolyline.width(getDottedLineWidth(context.getResources())).color(getEndLineColor()).setDottedLine(true);
                Polyline polylineEnd = aMap.addPolyline(endPolyline);
                polylines.add(polylineEnd);
            }

        }

        drawEnd(aMap, e);
    }

    @Override
    public CameraUpdate buildCameraUpdate(RouteController controller) {
        CameraUpdate update = null;
        BusPath busPath = busRoute.getBusPath();
        if (null != busPath) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            List<BusStep> steps = busPath.getSteps();
            if (null != steps && 0 != steps.size()) {
                BusStep step;
                RouteBusWalkItem walk1;
                Iterator iterator;
                // Bounds take every walk-step point and every bus-line point; railway stops are
                // not added to the builder.
                for (iterator = steps.iterator(); iterator.hasNext(); ) {
                    step = (BusStep) iterator.next();
                    walk1 = step.getWalk();
                    if (null != walk1) {
                        List<WalkStep> stepsWalk = walk1.getSteps();
                        if (null != stepsWalk && stepsWalk.size() > 0) {
                            Iterator iterator1 = stepsWalk.iterator();

                            while (iterator1.hasNext()) {
                                WalkStep walkStep = (WalkStep) iterator1.next();
                                includePoints(boundsBuilder, walkStep.getPolyline());
                            }
                        }
                    }

                    RouteBusLineItem busline = step.getBusLine();
                    if (null != busline && busline.getPolyline().size() > 0) {
                        includePoints(boundsBuilder, busline.getPolyline());
                    }
                }

                // padding holds the map height and padding1 the width. They are passed to
                // newLatLngBounds as the width and height of the area the bounds must fit; the
                // last argument is the edge padding.
                int padding = controller.getMapHeight();
                LatLngBounds bounds = boundsBuilder.build();
                int padding1 = controller.getMapWidth();
                // A zero height means the map has not been measured yet, so it is measured and the
                // height and width read again.
                if (padding == 0) {
                    controller.measureMapSize();
                    padding = controller.getMapHeight();
                    padding1 = controller.getMapWidth();
                }

                // The edge padding is the route top height plus the controller's extra padding cut
                // to int, so a top height of 200 and extra padding of 48.7 give 248.
                update = CameraUpdateFactory.newLatLngBounds(bounds, padding1, padding, com.meizu.net.map.utils.MapUtils.getRouteTopHeight() + (int) controller.getExtraPadding());
            }
        }
        return update;
    }

    @Override
    public void moveCamera(CameraUpdate update) {
        AMap map = null;
        if (null != busRoute.getMap() && null != busRoute.getMap().get()) {
            map = busRoute.getMap().get();
        }

        if (null != map && null != update) {
            map.moveCamera(update);
        }
    }
}
