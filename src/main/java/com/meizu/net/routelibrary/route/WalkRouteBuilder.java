/*
 * Turns a walking RouteInfo into WalkStepItems with total distance and duration text and start and
 * end markers. Each item is handed to the RouteData base through addStep, addStartStep or
 * addEndStep.
 */
package com.meizu.net.routelibrary.route;

import com.meizu.net.map.R;
import com.meizu.net.routelibrary.route.model.RouteInfo;
import com.meizu.net.routelibrary.route.model.RouteStep;
import com.meizu.net.routelibrary.util.RouteUtils;

public class WalkRouteBuilder extends RouteData<RouteInfo, WalkStepItem> {

    public WalkRouteBuilder(RouteInfo routeInfo, String startLoc, String endLoc) {
        super(routeInfo, startLoc, endLoc);
    }

    /**
     * Unlike the riding builder, every step is kept, including the last. Names are passed through
     * as given, whether null or untrimmed.
     */
    @Override
    protected void loadSteps() {
        distanceText = RouteUtils.formatDistance(path.getTotalLength());
        durationText = RouteUtils.formatDuration(path.getTotalDuration());
        for (RouteStep step : path.getSteps()) {
            WalkStepItem item = new WalkStepItem();
            item.setDetailText(step.getDetailText());
            item.setName(step.getName());
            item.setIconType(step.getIconType());
            addStep(item);
        }
    }


    /**
     * The start marker is the start label plus startName in parentheses, or the label alone for a
     * null or empty name.
     */
    @Override
    protected void addStartItem() {
        WalkStepItem item = new WalkStepItem();
        if(startName != null && startName.length() > 0){
            item.setName(RouteUtils.getContext().getString(R.string.map_route_start_point)+"("+startName+"）");
        }else{
            item.setName(RouteUtils.getContext().getString(R.string.map_route_start_point));
        }
        item.setType(StepType.START);
        addStartStep(item);
    }

    /**
     * The end marker follows the same rule, using the arrival label and endName.
     */
    @Override
    protected void addEndItem() {
        WalkStepItem item = new WalkStepItem();
        if(endName != null && endName.length() > 0){
            item.setName(RouteUtils.getContext().getString(R.string.map_arrive_terminal_point)+"("+endName+"）");
        }else{
            item.setName(RouteUtils.getContext().getString(R.string.map_arrive_terminal_point));
        }
        item.setType(StepType.END);
        addEndStep(item);
    }
}
