/*
 * Renders bus line search results, choosing between line and divider row layouts and between
 * variants with or without first and last bus times. getItemViewType compares each line's name,
 * after MapUtils.stripSuffixFrom with its originating station, with the next line's name. A match
 * gives type 0; a different name or the last row gives type 1, so a divider layout closes each run
 * of same-named lines. getItemView then inflates or reuses a row and fills the name, the stations
 * and, when both times exist, the time views.
 */
package com.meizu.net.map.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;
import com.meizu.common.widget.LabelTextView;
import com.meizu.net.map.R;
import com.meizu.net.map.utils.MapUtils;

import java.util.Date;
import java.util.List;

public class BusLineAdapter extends BusSearchResultAdapter {

    public static final String TAG3 = BusSearchResultAdapter.class.getSimpleName();

    public BusLineAdapter(Context mContext, List<BusLineItem> busLineItems) {
        super(mContext, busLineItems);
    }

    @Override
    protected View getItemView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        BusLineItem busLineItem = (BusLineItem) items.get(position);
        Date mFirstBusTime = busLineItem.getFirstBusTime();
        Date mEndBusTime = busLineItem.getLastBusTime();
        int type = getItemViewType(position);
        // A recycled row is discarded when this line has both times but the old row came from a
        // no-time layout (its startTime is null), since that layout has nowhere to put times; the
        // opposite case reuses the row and hides its time views below.
        if (view == null || (mFirstBusTime != null && mEndBusTime != null
                && ((ViewHolder) view.getTag()).startTime == null)) {
            holder = new ViewHolder();
            if (type == 0) {
                if (mFirstBusTime == null || mEndBusTime == null) {
                    view = inflater.inflate(R.layout.all_bus_item_line_no_time, viewGroup, false);
                } else {
                    view = inflater.inflate(R.layout.all_bus_item_line, viewGroup, false);
                }

            } else {
                if (mFirstBusTime == null || mEndBusTime == null) {
                    view = inflater.inflate(R.layout.all_bus_item_divider_no_time, viewGroup, false);
                } else {
                    view = inflater.inflate(R.layout.all_bus_item_divider, viewGroup, false);
                }
            }

            holder.lineName = (TextView) view
                    .findViewById(R.id.search_result_bus_name);
            holder.startStation = (TextView) view
                    .findViewById(R.id.bus_start);
            holder.endStation = (TextView) view
                    .findViewById(R.id.bus_end);
            holder.startTime = (TextView) view
                    .findViewById(R.id.start_time);
            holder.endTime = (TextView) view
                    .findViewById(R.id.end_time);
            holder.startTimeLabel=(LabelTextView)view.findViewById(R.id.start_time_pic);
            holder.endTimeLabel=(LabelTextView)view.findViewById(R.id.last_time_pic);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The name goes through the same stripping used by getItemViewType, so the grouping
        // follows the displayed names.
        String lineName = MapUtils.stripSuffixFrom(busLineItem.getBusLineName(), busLineItem.getOriginatingStation());
        holder.lineName.setText(lineName);
        holder.startStation.setText(MapUtils.appendDash(busLineItem.getOriginatingStation()));
        holder.endStation.setText(busLineItem.getTerminalStation());

        if (mFirstBusTime != null && mEndBusTime != null) {
            // startTime is null on rows from a no-time layout; this check keeps the time handling
            // off those rows.
            if (holder.startTime != null) {
                holder.startTime.setVisibility(View.VISIBLE);
                holder.startTimeLabel.setVisibility(View.VISIBLE);
                holder.endTime.setVisibility(View.VISIBLE);
                holder.endTimeLabel.setVisibility(View.VISIBLE);
                holder.startTime.setText(MapUtils.formatTime(mFirstBusTime));
                holder.endTime.setText(MapUtils.formatTime(mEndBusTime));
            }
        } else {
            if (holder.startTime != null) {
                holder.startTime.setVisibility(View.GONE);
                holder.startTimeLabel.setVisibility(View.GONE);
                holder.endTime.setVisibility(View.GONE);
                holder.endTimeLabel.setVisibility(View.GONE);
            }

        }


        return view;
    }

    private class ViewHolder {
        public TextView lineName;
        public TextView startStation;
        public TextView endStation;
        public TextView startTime;
        public TextView endTime;
        public LabelTextView startTimeLabel;
        public LabelTextView endTimeLabel;
    }


    @Override
    public int getItemViewType(int position) {
        // Example: names A, A, B give types 0, 1, 1, because position 0 matches its neighbour,
        // position 1 differs from B and position 2 is last. The last-position check also keeps
        // position + 1 inside the list.
        if (position == items.size() - 1) {
            return 1;
        }
        BusLineItem item = (BusLineItem) items.get(position);
        BusLineItem itemNext = (BusLineItem) items.get(position + 1);
        if (itemNext == null) {
            return 1;
        }
        String start = MapUtils.stripSuffixFrom(item.getBusLineName(), item.getOriginatingStation());
        String next = MapUtils.stripSuffixFrom(itemNext.getBusLineName(), itemNext.getOriginatingStation());
        if (TextUtils.equals(start, next)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // There are two types, matching the 0 and 1 returned above, so the list only recycles a
        // row into a row of the same type.
        return 2;
    }
}
