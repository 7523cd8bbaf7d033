/*
 * Turns a riding RouteInfo into a list of WalkStepItems for display. It adds total distance and
 * duration text and places start and end markers around the steps. The RouteData base holds the
 * path and the names, and receives the items through addStep, addStartStep and addEndStep.
 */
package com.meizu.net.routelibrary.route;

import com.meizu.net.map.R;
import com.meizu.net.routelibrary.route.model.RouteInfo;
import com.meizu.net.routelibrary.route.model.RouteStep;
import com.meizu.net.routelibrary.util.RouteUtils;

public class RideRouteBuilder extends RouteData<RouteInfo, WalkStepItem> {

    public RideRouteBuilder(RouteInfo routeInfo, String startLoc, String endLoc) {
        super(routeInfo, startLoc, endLoc);
    }

    /**
     * Fills the totals from the path, then adds every step except the last. With no steps the loop
     * bound is -1, so nothing is added.
     */
    @Override
    protected void loadSteps() {
        distanceText = RouteUtils.formatDistance(path.getTotalLength());
        durationText = RouteUtils.formatDuration(path.getTotalDuration());
        // the last step is left out
        for (int i = 0; i < path.getSteps().size() - 1; i++) {
            RouteStep step = path.getSteps().get(i);
            WalkStepItem item = new WalkStepItem();
            item.setDetailText(step.getDetailText());
            // A null name becomes the no-name string. Names are trimmed, so surrounding spaces
            // never reach the row.
            item.setName((step.getName()==null? RouteUtils.getContext().getString(R.string.no_name_roude) :step.getName()).trim());
            item.setIconType(step.getIconType());
            addStep(item);
        }
    }


    /**
     * The start marker is the start label followed by startName in parentheses, or the label alone
     * when startName is null or empty.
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
     * Follows the same pattern as the start marker, using the arrival label and endName.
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
