/*
 * Renders one transit leg of a bus route detail: line name, direction, station count, boarding and
 * alighting stations, and an expandable list of intermediate stops. bindStep must run after the
 * child views exist, because it looks them up there and then picks bindRailway when the step has a
 * railway part or bindBus otherwise. Each binder keeps the stop source that onClick later reads:
 * busLineItem for a bus leg, railwayStations plus the isRailwayBus flag for a railway leg. onClick
 * fills or empties the stop list with rows from createStationView and flips expanded.
 */
package com.meizu.net.routelibrary.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RailwayStationItem;
import com.amap.api.services.route.RouteBusLineItem;
import com.meizu.net.map.R;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.routelibrary.util.RouteUtils;

import java.util.List;

public class RoutePlanningOfBusDetailBusItemView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    /**
     * True while the intermediate stop rows are shown; starts false and flips on each click of the
     * stop area.
     */
    private boolean expanded;
    private TextView busLineNameText;
    private TextView stationNumText;
    private TextView beginStationText;
    private TextView terminalStationText;
    private TextView directionText;
    private TextView otherText;
    private View startPointView;
    private ImageView busIcon;
    private LinearLayout passStationLayout;
    private ImageView expandIcon;
    /**
     * Set by bindBus; onClick reads its pass stations when the leg is not a railway.
     */
    private RouteBusLineItem busLineItem;
    /**
     * Chooses which list onClick expands: railwayStations when true, the bus line's pass stations
     * otherwise.
     */
    private boolean isRailwayBus;
    /**
     * Intermediate railway stops, filled by bindRailway and read by onClick.
     */
    public List<RailwayStationItem> railwayStations;

    public RoutePlanningOfBusDetailBusItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    public RoutePlanningOfBusDetailBusItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void bindStep(BusStep step) {

        // Views are looked up on each bind rather than at construction, so the children must
        // already be present.
        busLineNameText = (TextView) findViewById(R.id.first_busline_name);
        startPointView = findViewById(R.id.busStartPoint);
        busIcon = (ImageView) findViewById(R.id.bus_icon);
        terminalStationText = (TextView) findViewById(R.id.item_bus_terminal_station_tv);
        directionText = (TextView) findViewById(R.id.item_bus_direction);
        otherText = (TextView) findViewById(R.id.item_other);
        stationNumText = (TextView) findViewById(R.id.item_bus_station_num_tv);
        beginStationText = (TextView) findViewById(R.id.item_bus_begin_station_tv);
        passStationLayout = (LinearLayout) findViewById(R.id.busPassStationLayout);
        expandIcon = (ImageView) findViewById(R.id.item_bus_expand_iv);
        // The click listener is registered even when step is null and nothing else gets bound.
        findViewById(R.id.item_bus_station_click_layout).setOnClickListener(this);


        // A step with no railway part is shown as a bus ride; a null step binds nothing.
        if (step != null && step.getRailway() == null) {

            bindBus(step);
        }else if (step != null && step.getRailway() != null) {
            isRailwayBus = true;
            bindRailway(step);

        }

    }

    private void bindRailway(BusStep step) {
        String name = step.getRailway().getName();
        // The part from "(" onward becomes the direction and the part before it becomes the short
        // name; a name without "(" is all short name.
        int paren = name.indexOf("(");
        String direction = paren < 0 ? "" : name.substring(paren, name.length());
        String shortName = paren < 0 ? name : name.substring(0, paren);

        busLineNameText.setText(shortName);
        directionText.setText(direction);
        startPointView.setBackgroundResource(R.drawable.route_bus_detail_zise_bg);
        busIcon.setBackgroundResource(R.drawable.path_ditie_ico);
        int stationNum = step.getRailway().getViastops().size();
        // Left-to-right evaluation adds the numbers before concatenating, so 3 via stops show as
        // 5, a space and the unit string; the 2 covers the departure and arrival stops.
        String pointCount = stationNum + 2 + " " + RouteUtils.getContext().getString(R.string.map_bus_detail_point);
        stationNumText.setText(pointCount);
        beginStationText.setText(step.getRailway().getDeparturestop().getName());
        terminalStationText.setText(step.getRailway().getArrivalstop().getName());
        // Kept for onClick, which builds one row per via stop.
        railwayStations = step.getRailway().getViastops();
    }

    private void bindBus(BusStep step) {
        busLineItem = step.getBusLine();
        if (busLineItem != null) {
            int passStationNum = busLineItem.getPassStationNum();
            // passStationNum + 1 is added numerically before the text is appended, so 4 pass
            // stations show as 5 followed by the unit.
            String pointCount = passStationNum + 1 + " " + RouteUtils.getContext().getString(R.string.map_bus_detail_point);
            stationNumText.setText(pointCount);
            String busLineName = busLineItem.getBusLineName();
            // Must come after busLineItem is assigned, because resolveDirection reads its terminal
            // station.
            String direction = resolveDirection(busLineName);
            int paren = busLineName.indexOf("(");
            // Same split as bindRailway: the text before the first "(" is the short name, so
            // "12(A--B)" gives "12".
            String shortName = paren < 0 ? busLineName : busLineName.substring(0, paren);
            BusStationItem departureBusStation = busLineItem.getDepartureBusStation();
            BusStationItem arrivalBusStation = busLineItem.getArrivalBusStation();
            String busStationName = departureBusStation.getBusStationName();
            String arrivalStationName = arrivalBusStation.getBusStationName();

            busLineNameText.setText(shortName);
            // A bus line whose short name contains 地铁 gets the same start-point background and
            // icon as a railway leg.
            if (shortName.contains("地铁")) {
                startPointView.setBackgroundResource(R.drawable.route_bus_detail_zise_bg);
                busIcon.setBackgroundResource(R.drawable.path_ditie_ico);
            }
            // Wraps the resolved end station and the direction suffix string in parentheses.
            directionText.setText("("+direction + ResourceUtils.getString2(R.string.map_bus_detail_direction)+")");
            StringBuffer stringBuffer = new StringBuffer();
            List<RouteBusLineItem> busLines = step.getBusLines();
            // Alternative lines are listed from index 1, each as "/" plus the text before its "(",
            // so lines A(..), B(..), C(..) give "/B/C". A name is skipped unless splitting at "("
            // yields exactly two parts, and with no lines otherText is left unchanged.
            if (busLines != null && busLines.size() > 0) {
                for (int i = 1; i < busLines.size(); i++) {
                    String busName = busLines.get(i).getBusLineName();
                    String[] split = busName.split("\\(");
                    if (split.length == 2) {
                        stringBuffer.append("/" + split[0]);
                    }
                }
                otherText.setText(stringBuffer.toString());
            }

            beginStationText.setText(busStationName);
            StringBuilder endName = new StringBuilder(busLineItem.getArrivalBusStation().getBusStationName() + RouteUtils.getContext().getString(R.string.map_bus_detail_down));
            String exitName = null;
            if (step != null && step.getExit() != null) {
                exitName = step.getExit().getName();
            }

            if (!TextUtils.isEmpty(exitName)) {
                endName.append("(" + exitName + ")");
            }
            terminalStationText.setText(arrivalStationName);
            // The expand arrow appears only when there are stops between boarding and alighting;
            // INVISIBLE keeps its space.
            if (passStationNum > 0) {
                expandIcon.setVisibility(View.VISIBLE);
            } else {
                expandIcon.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Only records the context and starts collapsed; view lookup waits until bindStep.
     */
    private void init(Context context) {
        this.context = context;
        expanded = false;
    }

    //根据bus线路名称解析上下车方向
    private String resolveDirection(String route) {
        // For "X(A--B--C)" this returns "C", unless busLineItem has a non-empty terminal station,
        // which takes precedence. Without "(" and ")" the whole name is taken.
        String middle = route.indexOf("(") < 0 || route.indexOf(")") < 0 ? route
                : route.substring(route.indexOf("(") + 1, route.indexOf(")"));
        String[] split = middle.split("--");
        String end = TextUtils.isEmpty(busLineItem.getTerminalStation()) ? split[split.length - 1] : busLineItem.getTerminalStation();
        return end;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.item_bus_station_click_layout:
                // Collapsing discards the stop rows and expanding rebuilds them from the bound
                // data, so rows are never kept between toggles.
                if (expanded) {
                    expandIcon.setImageResource(R.drawable.map_arrow_down);
                    passStationLayout.removeAllViews();
                } else {
                    expandIcon.setImageResource(R.drawable.map_arrow_up);
                    // Depends on what bindStep stored: busLineItem for a bus leg, railwayStations
                    // for a railway leg.
                    if (!isRailwayBus) {
                        List<BusStationItem> passStations = busLineItem.getPassStations();
                        for (BusStationItem b : passStations) {
                            View view = createStationView(context, b.getBusStationName());
                            passStationLayout.addView(view);
                        }
                    } else {
                        for (RailwayStationItem r : railwayStations) {
                            View view = createStationView(context, r.getName());
                            passStationLayout.addView(view);
                        }
                    }
                }
                expanded = !expanded;
                // Requests a redraw once the rows have changed.
                postInvalidate();
                break;
        }
    }

    public View createStationView(Context context, String pointName) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root's XML layout attributes are not applied; addView
        // supplies default layout parameters.
        View view = inflater.inflate(R.layout.fragment_route_planning_bus_detail_item_point, null);

        TextView t = (TextView) view.findViewById(R.id.bus_detail_item_point_tv);
        t.setText(pointName);
        return view;
    }
}
