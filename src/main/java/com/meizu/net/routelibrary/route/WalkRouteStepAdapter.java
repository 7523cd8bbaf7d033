/*
 * Renders walking route steps as list rows, with one layout for the first and last rows and
 * another for the steps in between. getItemView picks the layout through getItemViewType and
 * caches the child view lookups in a ViewHolder stored as the row's tag. It then sets the
 * direction icon, instruction, optional distance text and separator for the step at that position.
 * Rows are recycled within each view type, so every field is set again on each bind.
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

/**
 * 步行路线步骤列表的适配器，首尾两项使用单独的布局
 */
public class WalkRouteStepAdapter extends BaseListAdapter<RouteStep> {
    private static final String TAG = WalkRouteStepAdapter.class.getSimpleName();

    public WalkRouteStepAdapter(Context mContext, List<RouteStep> data) {
        super(mContext, data);
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns (0 and 1), so that
        // recycled rows are only handed back to positions using the same layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With five steps, positions 0 and 4 get type 0 and positions 1 to 3 get type 1; a single
        // step is type 0.
        if (position == 0 || position == items.size() - 1) {
            return 0;
        }
        return 1;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            View itemView = null;
            if (getItemViewType(position) == 0) {
                itemView = LayoutInflater.from(context).inflate(R.layout.fragment_route_planning_walk_item, null);
            } else {
                itemView = LayoutInflater.from(context).inflate(R.layout.fragment_route_planning_step_item, null);
            }
            convertView = itemView;
            viewHolder = new ViewHolder(itemView);
            itemView.setTag(viewHolder);
        } else {
            // A recycled row already carries its ViewHolder as its tag, so the findViewById
            // lookups run only once per inflated row.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RouteStep step = (RouteStep) getItem(position);
        // Each listed direction maps to its own icon; any direction not listed leaves the icon as
        // it was.
        switch (step.getDirection()) {
            case START: {
                viewHolder.icon.setImageResource(R.drawable.point_begin);
                break;
            }
            case LEFT: {
                viewHolder.icon.setImageResource(R.drawable.map_step_left);
                break;
            }
            case LEFT_FRONT: {
                viewHolder.icon.setImageResource(R.drawable.map_step_left_front);
                break;
            }
            case LEFT_BEHIND: {
                viewHolder.icon.setImageResource(R.drawable.map_step_left_behind);
                break;
            }
            case LEFT_TURN_ROUND: {
                viewHolder.icon.setImageResource(R.drawable.map_step_left_turn_round);
                break;
            }
            case RIGHT: {
                viewHolder.icon.setImageResource(R.drawable.map_step_right);
                break;
            }
            case RIGHT_FRONT: {
                viewHolder.icon.setImageResource(R.drawable.map_step_right_front);
                break;
            }
            case RIGHT_BEHIND: {
                viewHolder.icon.setImageResource(R.drawable.map_step_right_behind);
                break;
            }
            case RIGHT_TURN_ROUND: {
                viewHolder.icon.setImageResource(R.drawable.map_step_right_turn_round);
                break;
            }
            case ROUNDABOUT: {
                viewHolder.icon.setImageResource(R.drawable.map_step_roundabout);
                break;
            }
            case AHEAD: {
                viewHolder.icon.setImageResource(R.drawable.map_step_ahead);
                break;
            }
            case END: {
                viewHolder.icon.setImageResource(R.drawable.point_end);
                break;
            }
            default:
                break;
        }

        viewHolder.instruction.setText(step.getInstruction());
        // Both layouts are searched for the same distance id, and the view may be absent from one
        // of them, so the text is only set when the view was found.
        if (viewHolder.distance != null) {
            viewHolder.distance.setText(MapUtils.formatDistance((float) step.getDistance()));
        }

        // Visibility is set in both branches because a recycled row may come from the last
        // position, where the separator was hidden; only the last row hides it.
        if (position == items.size() - 1) {
            viewHolder.separator.setVisibility(View.GONE);
        } else {
            viewHolder.separator.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    /**
     * Holds the four child views of a row; both layouts are searched with the same ids, and any id
     * missing from a layout leaves that field null.
     */
    class ViewHolder {
        ImageView icon;
        TextView instruction;
        View separator;
        TextView distance;

        public ViewHolder(View convertView) {
            this.icon = (ImageView) convertView.findViewById(R.id.route_planning_walk_item_direction_iv);
            this.instruction = (TextView) convertView.findViewById(R.id.route_planning_walk_item_instruction_tv);
            this.separator = convertView.findViewById(R.id.item_separator_line);
            this.distance = (TextView) convertView.findViewById(R.id.route_planning_walk_item_distance_tv);
        }
    }

}
