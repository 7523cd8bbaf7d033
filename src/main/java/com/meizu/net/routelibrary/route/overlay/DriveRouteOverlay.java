/*
 * Draws up to three alternative driving routes and the user's waypoint markers, and frames the
 * camera on the selected route. drawRoute draws the two unselected routes first as plain textured
 * lines, then the selected one with primary set. That call adds the start and end markers and
 * splits the line into pieces textured by traffic status. The split uses the length of each
 * traffic status and cuts edges with interpolatePoint. drawSegment and getCameraUpdate both check
 * isCancelled and call destroy when it is set, so a newer request can abandon an in-progress draw.
 * Markers are removed in removeOverlays, and their icons are recycled in destroy.
 */
package com.meizu.net.routelibrary.route.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviLatLng;
import com.meizu.net.map.R;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.routelibrary.model.Place;
import com.meizu.net.routelibrary.route.RouteSegmentInfo;
import com.meizu.net.routelibrary.route.model.CarRouteResult;
import com.meizu.net.routelibrary.route.model.RouteInfo;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteOverlay extends RouteOverlay {

    /**
     * Waypoint markers are assigned only by addWaypointMarkers and removed in removeOverlays. The
     * field keeps its reference after removal.
     */
    protected Marker firstMarker; // 从起点进去第一个途径点
    protected Marker secondMarker; // 从起点进去第二个途径点
    protected Marker thirdMarker; // 从起点进去第3个途径点

    // 途经点图标
    protected BitmapDescriptor firstIcon;
    /**
     * These descriptors are created in addWaypointMarkers, then recycled and nulled in destroy, so
     * a second destroy skips them.
     */
    protected BitmapDescriptor secondIcon;
    protected BitmapDescriptor thirdIcon;

    /**
     * The route set, the selected index, the endpoints and the waypoint slots. drawRoute does
     * nothing while it is null.
     */
    private CarRouteResult routeModel;


    public DriveRouteOverlay( CarRouteResult carRouteResult )
    {
        routeModel = carRouteResult;
    }

    /**
     * The superclass clears the shared lines and markers first. The three waypoint markers are
     * tracked only in this class, so they are removed here.
     */
    @Override
    public void removeOverlays() {
        super.removeOverlays();

        if(firstMarker != null){
            firstMarker.remove();
        }
        if(secondMarker != null){
            secondMarker.remove();
        }
        if(thirdMarker != null){
            thirdMarker.remove();
        }

    }

    @Override
    public void destroy() {
        super.destroy();
        if (firstIcon != null) {
            firstIcon.recycle();
            firstIcon = null;
        }

        if (secondIcon != null) {
            secondIcon.recycle();
            secondIcon = null;
        }

        if (thirdIcon != null) {
            thirdIcon.recycle();
            thirdIcon = null;
        }

    }


    @Override
    public void drawRoute() {
        if ( routeModel != null )
        {
            Context context = null;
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
            // Without a selected route nothing is drawn, not even the waypoint markers.
            if ( context == null || map == null || routeModel.getSelectedRoute() == null )
            {
                return;
            }
            LatLng start = naviToLatLng( routeModel.getStartPoint() );
            LatLng end = naviToLatLng( routeModel.getEndPoint() );

            // The selected route is drawn last and is the only one drawn with primary true. An
            // index outside 0 to 2 skips all route drawing, but waypoint markers are still added.
            int selectedIndex = routeModel.getSelectedIndex();

            if (selectedIndex == 0) {
                drawSegment(context, routeModel.getRoute(1), map, start, end, false);
                drawSegment(context, routeModel.getRoute(2), map, start, end, false);

                drawSegment(context, routeModel.getRoute(0), map, start, end, true);

            }else if (selectedIndex == 1) {

                drawSegment(context, routeModel.getRoute(0), map, start, end, false);
                drawSegment(context, routeModel.getRoute(2), map, start, end, false);

                drawSegment(context, routeModel.getRoute(1), map, start, end, true);


            }else if (selectedIndex == 2) {
                drawSegment(context, routeModel.getRoute(0), map, start, end, false);
                drawSegment(context, routeModel.getRoute(1), map, start, end, false);

                drawSegment(context, routeModel.getRoute(2), map, start, end, true);

            }


            addWaypointMarkers(map);
        }
    }

    @Override
    public void moveCamera(CameraUpdate cameraUpdate) {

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

    /**
     * The bounds come only from the selected route's vertices, not from the alternative routes or
     * from the start and end points. A null vertex list gives a null update.
     */
    @Override
    public CameraUpdate getCameraUpdate(RouteSegmentInfo renderConfig) {

        List<NaviLatLng> list = routeModel.getSelectedRoute().getWaypoints();
        if (list == null) {
            return null;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();


        includeNaviLatLngs(builder, list);

        // The check comes after the bounds loop, so a selection change during a long loop drops
        // this update instead of moving the camera.
        if (isCancelled()) {


            destroy();

            return null;
        }

        // Unlike the bus overlay, this uses the config's time value (loaded on demand when 0) as
        // the second size argument. The padding is only the truncated score, for example 42.9
        // becomes 42.
        int distance = renderConfig.getTime();
        LatLngBounds bounds = builder.build();
        int index = renderConfig.getIndex();
        if (distance == 0) {
            // 更新渲染配置时间
            renderConfig.loadTime();
            distance = renderConfig.getTime();
        }



        return CameraUpdateFactory.newLatLngBounds(bounds, index, distance, (int) renderConfig.getScore());

    }


    /**
     * 返回 start 与 end 连线上距 start 为 distance 米的点
     *
     * @param distance 距 start 的距离
     */
    public static NaviLatLng interpolatePoint(NaviLatLng start, NaviLatLng end, double distance) {
        double dis = AMapUtils.calculateLineDistance(new LatLng(start.getLatitude(),
                start.getLongitude()), new LatLng(end.getLatitude(), end.getLongitude()));
        NaviLatLng interpolatePoint = new NaviLatLng();
        double t = distance / dis;
        interpolatePoint.setLatitude((end.getLatitude() - start.getLatitude()) * t + start.getLatitude());
        interpolatePoint.setLongitude((end.getLongitude() - start.getLongitude()) * t + start.getLongitude());
        return interpolatePoint;
    }



    /**
     * 绘制一条路线；primary 为 true 时按路况分段绘制并添加起终点标记
     */
    private void drawSegment(Context context, RouteInfo routeInfo, AMap map, LatLng start, LatLng end, boolean primary) {

        if (map == null) {
            return;
        }

        List<LatLng> waypoints = naviToLatLngs(routeInfo.getWaypoints());

        List<AMapTrafficStatus> trafficStatuses = routeInfo.getTrafficStatuses();

        if (waypoints == null || waypoints.size() <= 0 ||
                trafficStatuses == null || trafficStatuses.size() <= 0) {
            return;
        }

        List<AMapTrafficStatus> aMapTrafficStatuses = routeInfo.getTrafficStatuses();
        List<NaviLatLng> routeContour = routeInfo.getWaypoints();
        if (aMapTrafficStatuses == null || aMapTrafficStatuses.size() == 0) {
            return;
        }

        // 起点连接 路线的第一个点
        LatLng firstPoint = naviToLatLng(routeContour.get(0));
        // The connectors are drawn for every route, primary or not. The doubles are compared
        // exactly, so any difference draws a line.
        if (firstPoint.latitude != start.latitude ||
                firstPoint.longitude != start.longitude) {

            PolylineOptions optionsLine = new PolylineOptions();
            optionsLine.add(start, firstPoint);

            optionsLine.width(getSmallLineWidth(context.getResources())).
                    color(getDefaultLineColor()).
                    setDottedLine(true);
            Polyline polyline = map.addPolyline(optionsLine);

            polylines.add(polyline);
        }

        // 终点连接 路线的最后一个点
        LatLng lastPoint = naviToLatLng(routeContour.get(routeContour.size() - 1));
        if (lastPoint.latitude != end.latitude ||
                lastPoint.longitude != end.longitude) {

            PolylineOptions optionsLine = new PolylineOptions();
            optionsLine.add(lastPoint, end);

            optionsLine.width(getSmallLineWidth(context.getResources())).
                    color(getDefaultLineColor()).
                    setDottedLine(true);
            Polyline polyline = map.addPolyline(optionsLine);

            polylines.add(polyline);
        }

        // Checked after the connectors but before the main line, so a cancelled draw stops before
        // the expensive traffic split.
        if (isCancelled()) {

            destroy();
            return;
        }


        if (primary) {
            addStartMarker( map, start );
        }


        // State for the split. index is the current traffic status, lastInterpolatePoint is the
        // previous vertex or cut point, alreadyLineLength counts metres covered in the current
        // status, and lineList collects the current piece.
        int index = 0;
        LatLng lastInterpolatePoint = waypoints.get(index);
        LatLng interpolatePoint;
        double alreadyLineLength = 0;
        List<LatLng> lineList = new ArrayList<>();
        long start1 = System.currentTimeMillis();
        if (primary) {

            // i advances only at the bottom of the loop. The decrement after a cut makes the same
            // vertex be measured again, this time from the cut point.
            for (int i = 0; i < waypoints.size(); ) {

                // 遍历线路的所有点，获取每一段的路况  在累加每一段的经纬度长度
                if (i >= waypoints.size()) {
                    break;
                }
                // 遍历每一段路况，分段画路况图
                if (index >= trafficStatuses.size()) {
                    break;
                }
                AMapTrafficStatus lineTraffic = trafficStatuses.get(index);
                interpolatePoint = waypoints.get(i);


                NaviLatLng start2 = new NaviLatLng(lastInterpolatePoint.latitude, lastInterpolatePoint.longitude);
                NaviLatLng end2 = new NaviLatLng(interpolatePoint.latitude, interpolatePoint.longitude);

                double interpolateDistance = com.amap.api.maps.AMapUtils.calculateLineDistance(lastInterpolatePoint, interpolatePoint);
                alreadyLineLength = interpolateDistance + alreadyLineLength;
                // A 1 m tolerance avoids tiny cuts. Example: a status of length 100, 80 m already
                // covered and a 50 m edge give 130 > 101. Then subDistance is 30, and the cut
                // falls 20 m along the edge. A total of 100.5 would not cut, but it would still
                // close the piece below.
                if (alreadyLineLength > (lineTraffic.getLength() + 1)) {
                    double subDistance = alreadyLineLength - lineTraffic.getLength();
                    double lastDistance = interpolateDistance - subDistance;
                    NaviLatLng slicePoint = interpolatePoint(start2, end2, lastDistance);

                    interpolatePoint = new LatLng(slicePoint.getLatitude(), slicePoint.getLongitude());
                    lineList.add(interpolatePoint);

                    lastInterpolatePoint = interpolatePoint;
                    i--;
                } else {
                    lastInterpolatePoint = interpolatePoint;
                    lineList.add(interpolatePoint);
                }

                // The piece is closed once its status length is reached, or at the last vertex. It
                // starts again from the current point with the length reset, so consecutive pieces
                // share an endpoint. In the example above, the remaining 30 m counts toward the
                // next status.
                if (alreadyLineLength >= lineTraffic.getLength() || i == waypoints.size() - 1) {

                    // If traffic statuses run out before the vertices do, the last status takes
                    // every remaining vertex. The loop then ends at the index check.
                    if (index == trafficStatuses.size() - 1 && i < waypoints.size() - 1) {
                        for (int m = i + 1; m < waypoints.size(); m++) {
                            LatLng nextPoint = waypoints.get(m);
                            lineList.add(nextPoint);
                        }

                    }

                    index = index + 1;


                    // The texture is picked per piece from its traffic status through
                    // loadLineIcon.
                    Polyline polyline = map.addPolyline(new PolylineOptions().
                            addAll(lineList).
                            width(getBigLineWidth(context.getResources())).
                            setCustomTexture(loadLineIcon(lineTraffic.getStatus())));

                    polylines.add(polyline);

                    lineList.clear();
                    lineList.add(interpolatePoint);
                    alreadyLineLength = 0;

                }
                i++;

            }

        } else {

            PolylineOptions polylineOptions = new PolylineOptions();

            polylineOptions.addAll(naviToLatLngs(routeContour));

            polylineOptions.width(getBigLineWidth(context.getResources())).setCustomTexture(getNormalLineIcon());

            Polyline polyline = map.addPolyline(polylineOptions);
            polylines.add(polyline);


        }


        if (primary) {

            addEndMarker( map, end );
        }
    }


    /**
     * Expects at least three positional slots, any of which may be null. One filled slot gets the
     * single waypoint icon, two get icons 1 and 2 in slot order, and three get icons 1 to 3. For
     * example, [null, A, B] puts icon 1 on A and icon 2 on B. With all slots empty, no marker is
     * added.
     */
    private void addWaypointMarkers(AMap map)
    {
        List steps = routeModel.getSteps();
        // 只有一个点的时候
        // 判断第一个不为空，第2，第3为空；或者第2个不为空，第1，第3为空；或者第3个不为空，第1,2为空
        if ((steps.get(0) != null && steps.get(1) == null && steps.get(2) == null)
                || (steps.get(0) == null && steps.get(1) != null && steps.get(2) == null)
                || (steps.get(0) == null && steps.get(1) == null && steps.get(2) != null)) {

            // Exactly one slot is filled here, so taking the first non-null of slots 0, 1 and 2
            // finds it.
            Place place = (Place) steps.get(0);

            if (place == null) {

                place = (Place) steps.get(1);
            }

            if (place == null) {

                place = (Place) steps.get(2);
            }


            firstIcon = MapUtils.getMarkerIcon(R.drawable.waypoint);
            firstMarker = map.addMarker(new MarkerOptions().position(new LatLng(place.toLatLng().latitude, place.toLatLng().longitude)).icon(firstIcon));

        }

        // 有2个点
        // 判断第一个和第2个不为空，第3个为空；第2个和第3个不为空，第1个为空；第1个和第3个不为空，第2个为空
        if ((steps.get(0) != null && steps.get(1) != null && steps.get(2) == null)
                || (steps.get(0) == null && steps.get(1) != null && steps.get(2) != null)
                || (steps.get(0) != null && steps.get(1) == null && steps.get(2) != null)) {


            Place place1 = null;
            Place place2 = null;

            // In this branch exactly one slot is null, so exactly one of these three ifs matches.
            // The two remaining places keep their slot order.
            if (steps.get(2) == null) {
                place1 = (Place) steps.get(0);

                place2 = (Place) steps.get(1);

            }

            if (steps.get(1) == null) {

                place1 = (Place) steps.get(0);

                place2 = (Place) steps.get(2);
            }

            if (steps.get(0) == null) {

                place1 = (Place) steps.get(1);

                place2 = (Place) steps.get(2);
            }


            firstIcon = MapUtils.getMarkerIcon(R.drawable.waypoint1);

            firstMarker = map.addMarker(new MarkerOptions().position(new LatLng(place1.toLatLng().latitude, place1.toLatLng().longitude)).icon(firstIcon));


            secondIcon = MapUtils.getMarkerIcon(R.drawable.waypoint2);

            secondMarker = map.addMarker(new MarkerOptions().position(new LatLng(place2.toLatLng().latitude, place2.toLatLng().longitude)).icon(secondIcon));
        }


        // 有3个点
        // 判断三个都不为空
        if (steps.get(0) != null && steps.get(1) != null && steps.get(2) != null) {


            Place place1 = (Place) steps.get(0);

            Place place2 = (Place) steps.get(1);

            Place place3 = (Place) steps.get(2);


            firstIcon = MapUtils.getMarkerIcon(R.drawable.waypoint1);

            firstMarker = map.addMarker(new MarkerOptions().position(new LatLng(place1.toLatLng().latitude, place1.toLatLng().longitude)).icon(firstIcon));

            secondIcon = MapUtils.getMarkerIcon(R.drawable.waypoint2);

            secondMarker = map.addMarker(new MarkerOptions().position(new LatLng(place2.toLatLng().latitude, place2.toLatLng().longitude)).icon(secondIcon));


            thirdIcon = MapUtils.getMarkerIcon(R.drawable.waypoint3);

            thirdMarker = map.addMarker(new MarkerOptions().position(new LatLng(place3.toLatLng().latitude, place3.toLatLng().longitude)).icon(thirdIcon));

        }
    }


}
