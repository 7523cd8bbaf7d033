/*
 * Turns WalkStepItem rows into list views. Start and end rows use the walk item layout (type 0),
 * while step rows and missing items use the step layout (type 1), so a recycled view always comes
 * from the matching layout. Each row is bound to an icon chosen from its kind or turn code, its
 * name, its detail text, and a separator that is hidden on the last row. setSteps passes a new
 * list to the base class's updateItems.
 */
package com.meizu.net.routelibrary.route;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.net.map.R;

import java.util.List;

/**
 * Rows of a walk, ride or car route: a turn icon, the road name and the step's distance. The start
 * and end rows show the start and end icons and use the walk item layout; the steps use the step
 * layout.
 */
public class WalkStepAdapter extends BaseListAdapter<WalkStepItem> {

    public WalkStepAdapter(Context context, List<WalkStepItem> steps) {
        super(context, steps);
    }

    public void setSteps(List<WalkStepItem> steps) {
        updateItems(steps);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        WalkStepItem item = (WalkStepItem) getItem(position);
        // A missing item counts as a step (type 1), the same as real step rows.
        return (item == null || item.getType() == RouteData.StepType.STEP) ? 1 : 0;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout is picked by view type. The holder is built once per inflated view and kept
        // in its tag, so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getItemViewType(position) == 0
                    ? R.layout.fragment_route_planning_walk_item
                    : R.layout.fragment_route_planning_step_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WalkStepItem item = items.get(position);
        // findViewById returns null when a layout lacks an id, so each holder field is checked
        // before use.
        if (holder.icon != null) {
            holder.icon.setImageResource(iconFor(item));
        }
        if (holder.instruction != null) {
            holder.instruction.setText(item.getName());
        }
        if (holder.distance != null) {
            holder.distance.setText(item.getDetailText());
        }
        if (holder.separator != null) {
            // Visibility is set on every bind, because a recycled view may come from the last row
            // with its separator hidden.
            holder.separator.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Start and end rows take fixed icons. For a step, the icon code is turned into a direction
     * through a RouteStep, and any direction not listed here falls back to the ahead icon.
     */
    private static int iconFor(WalkStepItem item) {
        if (item.getType() == RouteData.StepType.START) {
            return R.drawable.point_begin;
        }
        if (item.getType() == RouteData.StepType.END) {
            return R.drawable.point_end;
        }
        RouteStep step = new RouteStep();
        step.setDirectionByCode(item.getIconType());
        switch (step.getDirection()) {
            case LEFT:
                return R.drawable.map_step_left;
            case LEFT_FRONT:
                return R.drawable.map_step_left_front;
            case LEFT_BEHIND:
                return R.drawable.map_step_left_behind;
            case LEFT_TURN_ROUND:
                return R.drawable.map_step_left_turn_round;
            case RIGHT:
                return R.drawable.map_step_right;
            case RIGHT_FRONT:
                return R.drawable.map_step_right_front;
            case RIGHT_BEHIND:
                return R.drawable.map_step_right_behind;
            case RIGHT_TURN_ROUND:
                return R.drawable.map_step_right_turn_round;
            case ROUNDABOUT:
                return R.drawable.map_step_roundabout;
            default:
                return R.drawable.map_step_ahead;
        }
    }

    private static class ViewHolder {
        final ImageView icon;
        final TextView instruction;
        final TextView distance;
        final View separator;

        ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.route_planning_walk_item_direction_iv);
            instruction = (TextView) view.findViewById(R.id.route_planning_walk_item_instruction_tv);
            distance = (TextView) view.findViewById(R.id.route_planning_walk_item_distance_tv);
            separator = view.findViewById(R.id.item_separator_line);
        }
    }
}
