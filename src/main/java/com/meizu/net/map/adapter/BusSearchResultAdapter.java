/*
 * Fills bus search result rows for a RouteBaseAdapter, which supplies the items list and the
 * inflater. Each row shows the line name, the originating station with a dash appended, and the
 * terminal station. When the item has both a first and a last bus time, a layout with time views
 * is used and both times are shown, formatted by MapUtils. The holder kept as the view's tag tells
 * which layout a view came from through whether startTimeView was found.
 */
package com.meizu.net.map.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;
import com.meizu.common.widget.LabelTextView;
import com.meizu.net.map.R;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.routelibrary.route.RouteBaseAdapter;

import java.util.Date;
import java.util.List;

public class BusSearchResultAdapter extends RouteBaseAdapter<BusLineItem> {
    public static final String TAG = BusSearchResultAdapter.class.getSimpleName();

    public BusSearchResultAdapter(Context context, List<BusLineItem> lineItems) {
        super(context, lineItems);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        View itemView = null;
        BusSearchResultViewHolder holder = null;
        final BusLineItem item = items.get(position);
        // Both times must be non-null for the timed layout; a single missing time is treated the
        // same as no times.
        final Date start = item.getFirstBusTime();
        final Date end = item.getLastBusTime();

        // The layout is chosen when a row is inflated. A recycled no-time row is inflated anew
        // for an item with times, while a row with times may be reused for one without, so
        // startTimeView is null-checked before use below.
        if (convertView == null || (start != null && end != null
                && ((BusSearchResultViewHolder) convertView.getTag()).startTimeView == null)) {
            holder = new BusSearchResultViewHolder();
            if (start != null && end != null) {
                itemView = inflater.inflate(R.layout.search_result_bus_item, parent, false);
            } else {
                itemView = inflater.inflate(R.layout.search_result_bus_item_no_time, parent, false);
            }
            holder.busNameView = (TextView) itemView.findViewById(R.id.search_result_bus_name);
            holder.busStartView = (TextView) itemView.findViewById(R.id.bus_start);
            holder.busEndView = (TextView) itemView.findViewById(R.id.bus_end);
            holder.startTimeView = (TextView) itemView.findViewById(R.id.start_time);
            holder.endTimeView = (TextView) itemView.findViewById(R.id.end_time);
            holder.startTimePicView = (LabelTextView) itemView.findViewById(R.id.start_time_pic);
            holder.lastTimePicView = (LabelTextView) itemView.findViewById(R.id.last_time_pic);
            // Stored as the tag so a recycled view skips the findViewById lookups and still
            // exposes which layout it holds.
            itemView.setTag(holder);

        } else {
            itemView = convertView;
            holder = (BusSearchResultViewHolder) itemView.getTag();
        }

        // The originating station is passed along with the raw line name so MapUtils can strip a
        // suffix from the name before it is shown.
        String name = MapUtils.stripSuffixFrom(item.getBusLineName(),
                item.getOriginatingStation());
        holder.busNameView.setText(name);
        // The dash is appended to the start station, so start and end read as one range across the
        // two views.
        holder.busStartView.setText(MapUtils.appendDash(item.getOriginatingStation()));
        holder.busEndView.setText(item.getTerminalStation());

        // Times are shown only when the inflated layout has the time views. A timed row reused for
        // an item without times hides the two times and both labels, so the old times are not left
        // visible.
        if (start != null && end != null) {
            if (holder.startTimeView != null) {
                holder.startTimeView.setVisibility(View.VISIBLE);
                holder.startTimePicView.setVisibility(View.VISIBLE);
                holder.endTimeView.setVisibility(View.VISIBLE);
                holder.lastTimePicView.setVisibility(View.VISIBLE);
                holder.startTimeView.setText(MapUtils.formatTime(start));
                holder.endTimeView.setText(MapUtils.formatTime(end));
            }
        } else {
            if (holder.startTimeView != null) {
                holder.startTimeView.setVisibility(View.GONE);
                holder.startTimePicView.setVisibility(View.GONE);
                holder.endTimeView.setVisibility(View.GONE);
                holder.lastTimePicView.setVisibility(View.GONE);
            }
        }
        return itemView;
    }

    private class BusSearchResultViewHolder {
        /**
         * 公交名称
         */
        public TextView busNameView;
        /**
         * 公交路线起始站名
         */
        public TextView busStartView;
        /**
         * 公交路线终点站名
         */
        public TextView busEndView;
        /**
         * 起始时间
         */
        public TextView startTimeView;
        /**
         * 结束时间
         */
        public TextView endTimeView;
        /**
         * 起始时间标签
         */
        public LabelTextView startTimePicView;
        /**
         * 结束时间标签
         */
        public LabelTextView lastTimePicView;
    }
}
