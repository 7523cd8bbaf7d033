/*
 * Draws a public-transit path on the map and computes a camera update that frames it. drawRoute
 * reads the context and map from reference objects held by the route data; if either is gone or
 * the path is missing, it stops. Otherwise drawBusPath walks each step's walking legs, bus line
 * and railway stops in that order, adding every polyline to the inherited polylines list.
 * getCameraUpdate walks the same three kinds of geometry into a bounds builder, and moveCamera
 * applies the result only while the map can still be reached.
 */
package com.meizu.net.routelibrary.route.overlay;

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
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.routelibrary.route.RouteSegmentInfo;
import com.meizu.net.routelibrary.route.model.BusRouteData;

import java.util.ArrayList;
import java.util.List;

public class BusRouteOverlay extends RouteOverlay
{

    /**
     * Supplies the context, map, path and endpoints. It is assigned only by the constructor, and
     * drawRoute does nothing when it is null.
     */
    private BusRouteData routeModel;

    public BusRouteOverlay( BusRouteData busRouteModel )
    {
        routeModel = busRouteModel;
    }




    @Override
    public void drawRoute()
    {
        if ( routeModel != null )
        {
            Context context = null;
            // get() is called twice. A null first result and a null second result are both treated
            // as "no context", so nothing is drawn.
            if ( routeModel.getContextRef() != null &&
                 routeModel.getContextRef().get() != null )
            {
                context = routeModel.getContextRef().get();
            }
            AMap map = null;
            if ( routeModel.getMapRef() != null &&
                 routeModel.getMapRef().get() != null )
            {
                map = routeModel.getMapRef().get();
            }
            // All three are checked before any marker is added, so a missing map or path leaves no
            // stray start marker behind.
            if ( context == null || map == null || routeModel.getBusPath() == null )
            {
                return;
            }

            // The model's endpoints are converted with the inherited naviToLatLng. They place the
            // markers and anchor the final connector line.
            LatLng start = naviToLatLng( routeModel.getStartPoint() );
            LatLng end = naviToLatLng( routeModel.getEndPoint() );

            drawBusPath( context, routeModel.getBusPath(), map,start, end );
        }

    }

    /**
     * Draws the start marker, then for each step its walking legs, bus line and railway, in that
     * order. It then draws the end marker, and last a dotted connector from the final drawn vertex
     * to end. With a null or empty step list only the start marker is drawn.
     */
    public void drawBusPath( Context context, BusPath busPath, AMap map, LatLng start, LatLng end ) {
        addStartMarker( map, start );

        List<BusStep> segments = busPath.getSteps();
        if (segments == null || segments.size() == 0) {
            return;
        }
        // Holds the final vertex drawn by the last step. It stays null when the last step draws
        // nothing, and a null value suppresses the closing connector.
        LatLng lastPoint = null;
        for ( int i = 0; i < segments.size(); i ++ )
        {

            BusStep segment = segments.get(i);

            RouteBusWalkItem item = segment.getWalk();

            if (item != null) {

                List<WalkStep> walkSteps = item.getSteps();

                if (walkSteps != null && walkSteps.size() > 0) {

                    for (int k = 0; k < walkSteps.size(); k++) {
                        List<LatLonPoint> pointsList = walkSteps.get(k).getPolyline();

                        List<LatLng> points = pointsToLatLngs( pointsList );

                        // Only the last walk sub-step of the last step sets lastPoint. If that
                        // step also has a bus line or railway, those branches run afterwards and
                        // overwrite it with their own final vertex.
                        if (i == segments.size() - 1 && k == walkSteps.size() - 1) {
                            lastPoint = points.get(points.size() - 1);
                        }


                        // Walking legs are thin, dotted and coloured with getLineColor. Transit
                        // legs below use the thick width and a texture instead.
                        Polyline polyline = map.addPolyline( new PolylineOptions().
                                addAll( points ).
                                color( getLineColor() ).
                                width( getSmallLineWidth( context.getResources() ) ).
                                setDottedLine( true ) );

                        polylines.add(polyline);
                    }
                }
            }


            // getPolyline() is used without a null check. Only its size decides whether a line is
            // drawn.
            RouteBusLineItem routeBusLineItem = segment.getBusLine();
            if ( null != routeBusLineItem )
            {
                List<LatLonPoint> busPoints = routeBusLineItem.getPolyline();

                // 有点才画线
                if ( busPoints.size() > 0 )
                {
                    List<LatLng> points = pointsToLatLngs( busPoints );

                    Polyline polyline = map.addPolyline(new PolylineOptions().
                            addAll( points ).
                            width( getBigLineWidth( context.getResources() ) ).
                            setCustomTexture( getLineIcon() ) );

                    polylines.add( polyline );

                    if ( i == segments.size() - 1 )
                    {
                        lastPoint = points.get( points.size() - 1 );
                    }
                }
            }

            // The railway line is built from station locations: departure, every via stop in
            // order, then arrival. For example, departure A, vias B and C, and arrival D give
            // A-B-C-D. A railway with an empty via list draws nothing and does not update
            // lastPoint.
            if (segment.getRailway() != null) {


                if (segment.getRailway().getViastops() != null && segment.getRailway().getViastops().size() > 0) {

                    List<LatLng> points = new ArrayList<>();

                    LatLonPoint latLonPoint1 = segment.getRailway().getDeparturestop().getLocation();

                    LatLonPoint latLonPoint2 = segment.getRailway().getArrivalstop().getLocation();

                    points.add(new LatLng(latLonPoint1.getLatitude(), latLonPoint1.getLongitude()));

                    for (RailwayStationItem railwaySegment : segment.getRailway().getViastops()) {

                        LatLonPoint point = railwaySegment.getLocation();

                        points.add(new LatLng(point.getLatitude(), point.getLongitude()));
                    }

                    points.add(new LatLng(latLonPoint2.getLatitude(), latLonPoint2.getLongitude()));

                    Polyline polyline = map.addPolyline( new PolylineOptions().
                            addAll( points ).
                            width( getBigLineWidth( context.getResources() ) ).
                            setCustomTexture( getLineIcon() ) );

                    polylines.add(polyline);

                    if ( i == segments.size() - 1 )
                    {
                        lastPoint = points.get( points.size() - 1 );
                    }
                }
            }
        }

        // The end marker is added after all route lines, so it is not hidden behind them when the
        // marker is created.
        addEndMarker( map, end );

        // 最后一个点不相等，画虚线
        if ( lastPoint != null &&
             ( lastPoint.latitude != end.latitude ||
               lastPoint.longitude != end.longitude ) )
        {
            PolylineOptions optionsLine = new PolylineOptions();
            optionsLine.add( lastPoint, end );

            optionsLine.width( getSmallLineWidth( context.getResources() ) ).
                    color( getDefaultLineColor() ).
                    setDottedLine( true );

            Polyline polyline = map.addPolyline( optionsLine );
            polylines.add( polyline );
        }
    }

    @Override
    public CameraUpdate getCameraUpdate(RouteSegmentInfo renderConfig) {

        // Returns null when there is no path or no steps. moveCamera treats a null update as a
        // no-op.
        BusPath busPath = routeModel.getBusPath();
        if ( busPath == null )
        {
            return null;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        List<BusStep> segments = busPath.getSteps();
        if (segments == null || segments.size() == 0) {
            return null;
        }

        // Mirrors the walk in drawBusPath so the camera frames the same geometry. The start and
        // end markers and the connector are not included, only the step polylines.
        for (BusStep segment : segments) {

            RouteBusWalkItem item = segment.getWalk();

            if (item != null) {

                List<WalkStep> walkSteps = item.getSteps();

                if (walkSteps != null && walkSteps.size() > 0) {

                    for (WalkStep walkStep : walkSteps) {

                        List<LatLonPoint> pointsList = walkStep.getPolyline();

                        includeLatLonPoints(builder, pointsList);
                    }
                }
            }


            RouteBusLineItem routeBusLineItem = segment.getBusLine();
            if ( null != routeBusLineItem )
            {
                List<LatLonPoint> busPoints = routeBusLineItem.getPolyline();

                // 有点才计入范围
                if ( busPoints.size() > 0 )
                {

                    includeLatLonPoints(builder, busPoints);

                }
            }

            if (segment.getRailway() != null) {


                if (segment.getRailway().getViastops() != null && segment.getRailway().getViastops().size() > 0) {

                    // Railway stations are copied into LatLonPoints so they can go through the
                    // same includeLatLonPoints helper as the other legs.
                    List<LatLonPoint> points = new ArrayList<>();

                    LatLonPoint latLonPoint1 = segment.getRailway().getDeparturestop().getLocation();

                    LatLonPoint latLonPoint2 = segment.getRailway().getArrivalstop().getLocation();

                    points.add(new LatLonPoint(latLonPoint1.getLatitude(), latLonPoint1.getLongitude()));

                    for (RailwayStationItem railwaySegment : segment.getRailway().getViastops()) {

                        LatLonPoint point = railwaySegment.getLocation();

                        points.add(new LatLonPoint(point.getLatitude(), point.getLongitude()));
                    }

                    points.add(new LatLonPoint(latLonPoint2.getLatitude(), latLonPoint2.getLongitude()));

                    includeLatLonPoints(builder, points);

                }
            }
        }

        // A distance of 0 means the config has not been filled yet. loadDistance fills it, and the
        // value is read again.
        int distance = renderConfig.getDistance();
        LatLngBounds bounds = builder.build();

        int index = renderConfig.getIndex();
        if (distance == 0) {
            // 更新渲染配置距离
            renderConfig.loadDistance();
            distance = renderConfig.getDistance();
        }

        // The four-argument overload takes the bounds, then width, height and padding. The padding
        // is the route top height plus the truncated score; for example, 120 + (int) 30.7 gives
        // 150.
        return CameraUpdateFactory.newLatLngBounds(bounds, index, distance, MapUtils.getRouteTopHeight() + (int) renderConfig.getScore());
    }

    @Override
    public void moveCamera(CameraUpdate cameraUpdate) {

        // The map is resolved again on every call, because the reference may have been cleared
        // since drawing.
        AMap map = null;
        if ( routeModel.getMapRef() != null &&
                routeModel.getMapRef().get() != null )
        {
            map = routeModel.getMapRef().get();
        }

        if (map != null && cameraUpdate != null){

            map.moveCamera(cameraUpdate);
        }

    }
}
