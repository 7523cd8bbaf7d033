/*
 * Lists RouteStep objects using two row layouts: the first and last rows use the walk item layout,
 * and every other row uses the step item layout. Each row shows an icon chosen by the step's
 * direction and the instruction text. It also shows the distance where the layout has a distance
 * view, and a separator that is hidden on the last row. StepViewHolder caches each row's child
 * views in its tag.
 */
package com.meizu.net.routelibrary.route;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.routelibrary.util.MapUtils;

import java.util.List;

public class RouteStepAdapter extends BaseListAdapter<RouteStep> {

	public RouteStepAdapter(Context context, List<RouteStep> stepList) {
		super(context, stepList);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}


	@Override
	public int getItemViewType(int position) {
		// Type 0 marks the first and last positions and type 1 the rest. With five steps,
		// positions 0 and 4 are type 0 and positions 1 to 3 are type 1, and a single step is type
		// 0. Because getViewTypeCount returns 2, the ListView only hands back a convertView that
		// was inflated for the same type.
		return position == 0 || position == items.size()-1 ? 0 : 1;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		View view;
		StepViewHolder holder;
		if (convertView == null) {
			if(getItemViewType(position) == 0) {
				view = LayoutInflater.from(context).inflate(R.layout.fragment_route_planning_walk_item, null);
			} else {
				view = LayoutInflater.from(context).inflate(R.layout.fragment_route_planning_step_item, null);
			}
			holder = new StepViewHolder(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (StepViewHolder) view.getTag();
		}
		RouteStep step = (RouteStep) getItem(position);
		
		switch (step.getDirection()) {
			case START:
				holder.icon.setImageResource(R.drawable.point_begin);
				break;
			case LEFT:
				holder.icon.setImageResource(R.drawable.map_step_left);
				break;
			case LEFT_FRONT:
				holder.icon.setImageResource(R.drawable.map_step_left_front);
				break;
			case LEFT_BEHIND:
				holder.icon.setImageResource(R.drawable.map_step_left_behind);
				break;
			case LEFT_TURN_ROUND:
				holder.icon.setImageResource(R.drawable.map_step_left_turn_round);
				break;
			case RIGHT:
				holder.icon.setImageResource(R.drawable.map_step_right);
				break;
			case RIGHT_FRONT:
				holder.icon.setImageResource(R.drawable.map_step_right_front);
				break;
			case RIGHT_BEHIND:
				holder.icon.setImageResource(R.drawable.map_step_right_behind);
				break;
			case RIGHT_TURN_ROUND:
				holder.icon.setImageResource(R.drawable.map_step_right_turn_round);
				break;
			case ROUNDABOUT:
				holder.icon.setImageResource(R.drawable.map_step_roundabout);
				break;
			case AHEAD:
				holder.icon.setImageResource(R.drawable.map_step_ahead);
				break;
			case END:
				holder.icon.setImageResource(R.drawable.point_end);
				break;
			default:
				break;
		}
		
		// 如果是最后一项，隐藏掉分割线
		if (position == items.size() - 1) {
			holder.separator.setVisibility(View.GONE);
		} else {
			holder.separator.setVisibility(View.VISIBLE);
		}
		
		holder.instruction.setText(step.getInstruction());
		// findViewById returns null when a layout has no view with that ID, so the distance text
		// is set only for layouts that include it.
		if(holder.distance != null) {
			holder.distance.setText(MapUtils.formatDistance((float) step.getDistance()));
		}
		return view;
	}

	/**
	 * Both layouts are read with the same IDs, so one holder class serves either view type.
	 */
	class StepViewHolder {
		ImageView icon;
		TextView instruction;
		View separator;
		TextView distance;

		public StepViewHolder(View view) {
			icon = (ImageView) view.findViewById(R.id.route_planning_walk_item_direction_iv);
			instruction = (TextView) view.findViewById(R.id.route_planning_walk_item_instruction_tv);
			separator = view.findViewById(R.id.item_separator_line);
			distance = (TextView) view.findViewById(R.id.route_planning_walk_item_distance_tv);
		}

	}

}
