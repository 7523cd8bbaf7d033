/*
 * Builds the step list for a walking route from a DriveRoutePath through the RouteData hooks.
 * loadSteps sets the formatted total distance and duration, then converts each path step: icon
 * type to direction, name to instruction and length to distance. addStartItem and addEndItem
 * create the START and END steps.
 */
package com.meizu.net.routelibrary.route;

import com.meizu.net.map.R;
import com.meizu.net.routelibrary.route.model.DriveRoutePath;
import com.meizu.net.routelibrary.util.MapUtils;

public class WalkRouteDetail extends RouteData<DriveRoutePath, RouteStep> {

	public WalkRouteDetail(DriveRoutePath walkRouteResult, String startName, String endName) {
		super(walkRouteResult, startName, endName);
	}

	@Override
	protected void loadSteps() {
		distanceText = MapUtils.formatDistance((float) path.getDistance());
		durationText = MapUtils.formatDuration(path.getDuration());
		
		for(com.meizu.net.routelibrary.route.model.RouteStep driveStep: path.getSteps()){
			RouteStep step = new RouteStep();
	    	step.setDirectionByCode(driveStep.getIconType());
	    	step.setInstruction(driveStep.getName());
	    	step.setDistance(driveStep.getLength());
	    	addStep(step);
		}
	}

	@Override
	protected void addStartItem() {
		RouteStep step = new RouteStep();
		// A non-empty name is appended in parentheses after the start label, and a null or empty
		// name leaves the label alone.
		if(startName != null && startName.length() > 0) {
			step.setInstruction(MapUtils.getContext().getString(R.string.map_route_start_point) + "("+startName+"）");
		} else {
			step.setInstruction(MapUtils.getContext().getString(R.string.map_route_start_point));
		}
		step.setDirection(TurnAction.START);
    	addStartStep(step);
	}

	@Override
	protected void addEndItem() {
		RouteStep step = new RouteStep();
		// Follows the same naming rule as the start step, using the arrival label.
		if(endName != null && endName.length() > 0) {
			step.setInstruction(MapUtils.getContext().getString(R.string.map_arrive_terminal_point) + "("+endName+"）");
		} else {
			step.setInstruction(MapUtils.getContext().getString(R.string.map_arrive_terminal_point));
		}
		step.setDirection(TurnAction.END);
    	addEndStep(step);
	}

}
