/*
 * Turns one AMap BusPath into display data: a leg item for each walk, bus or railway part of a
 * step, the names of the lines taken, a total stop count, and formatted walk and point text. The
 * work is done in loadSteps, which overrides RouteData. The fields path and durationText and the
 * methods addStep, addStartStep and addEndStep come from that superclass.
 */
package com.meizu.net.routelibrary.route;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.meizu.net.map.R;
import com.meizu.net.routelibrary.util.RouteUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class BusRouteResult2 extends RouteData<BusPath, RouteLegItem> implements Serializable {

    private String walkDistance;
    private String pointsText;
    private String walkText;
    private ArrayList<String> lineNames;
    private int pointCount;

    public BusRouteResult2(BusPath path, String start, String end) {
        super(path, start, end);
    }

    @Override
    protected void loadSteps() {
        walkDistance = RouteUtils.formatDistanceWithSpace(path.getWalkDistance());
        durationText = RouteUtils.formatDurationWithSpace(path.getDuration());
        lineNames = new ArrayList<>();

        pointCount = 0;
        // One step can add several items, always in the order walk, bus, railway. lineNames and
        // pointCount only grow from bus and railway parts. A walk part adds an empty item.
        for (BusStep busStep : path.getSteps()) {
            if (busStep.getWalk() != null){
                addStep(new RouteLegItem());
            }

            if (busStep.getBusLine() != null) {
                RouteLegItem item = new RouteLegItem(busStep.getBusLines());
                lineNames.add(item.getBusLines().getLineName2());
                // Each bus leg counts its passed stations plus one, and each railway leg counts
                // its via stops plus two. For example, a bus passing 5 stations and a train with 3
                // via stops give 6 + 5 = 11.
                pointCount += item.getBusLines().getPassStationNum2() + 1;
                addStep(item);
            }
            if (busStep.getRailway() != null) {
                new ArrayList<>().add(busStep.getRailway().getDeparturestop());
                RouteLegItem item = new RouteLegItem();
                item.setRailway(busStep.getRailway());
                addStep(item);

                String name = busStep.getRailway().getName();
                int paren = name.indexOf("(");
                // Unlike BusLineGroup, a "(" at index 0 also cuts here, so a railway name that
                // starts with "(" becomes an empty string.
                lineNames.add(paren >= 0 ? name.substring(0, paren) : name);
                pointCount += busStep.getRailway().getViastops().size() + 2;
            }
        }
        // Both strings are built only after the loop, so they reflect the totals of every step.
        pointsText = pointCount + " " + RouteUtils.getContext().getString(R.string.map_bus_total_points);
        walkText = RouteUtils.getContext().getString(R.string.map_bus_solution_walk_distance) + " " + walkDistance;
    }

    @Override
    protected void addStartItem() {
        // Start and end markers are plain items that carry no bus or railway data.
        RouteLegItem item = new RouteLegItem();
        addStartStep(item);
    }

    @Override
    protected void addEndItem() {
        RouteLegItem item = new RouteLegItem();
        addEndStep(item);
    }

    public String getPointsText(){
        return pointsText;
    }

    public String getWalkText() {
        return walkText;
    }

    public ArrayList<String> getLineNames() {
        return lineNames;
    }
}
