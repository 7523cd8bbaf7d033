/*
 * Binds bus line search results into list rows, filling each row's name, terminal stations and
 * optional first and last bus times. It reuses rows through a view holder stored as the row's tag.
 * The inflater and the items list it reads come from BaseListAdapter.
 */
package com.meizu.net.map.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;
import com.meizu.net.map.R;
import com.meizu.net.routelibrary.route.BaseListAdapter;

import java.util.Date;
import java.util.List;

public class BusLineResultAdapter extends BaseListAdapter<BusLineItem> {
    public static final String TAG = BusLineResultAdapter.class.getSimpleName();

    public BusLineResultAdapter(Context context, List<BusLineItem> items) {
        super(context, items);
    }

    /**
     * Inflates and looks up the child views only when no recycled row is passed in; otherwise it
     * reuses the holder saved in the tag, so it skips findViewById on scrolled rows.
     */
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        BusLineResultHolder holder;
        if (convertView == null) {
            holder = new BusLineResultHolder();
            convertView = inflater.inflate(R.layout.search_result_bus_item, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.search_result_bus_name);
            holder.startStationView = (TextView) convertView.findViewById(R.id.bus_start);
            holder.endStationView = (TextView) convertView.findViewById(R.id.bus_end);
            holder.startTimeView = (TextView) convertView.findViewById(R.id.start_time);
            holder.endTimeView = (TextView) convertView.findViewById(R.id.end_time);
            holder.startTimeIcon=(ImageView) convertView.findViewById(R.id.start_time_pic);
            holder.lastTimeIcon=(ImageView) convertView.findViewById(R.id.last_time_pic);
            convertView.setTag(holder);
        } else {
            holder = (BusLineResultHolder) convertView.getTag();
        }
        BusLineItem item = items.get(position);
        // The displayed name comes from MapUtils.stripSuffixFrom, which is given the line name and
        // the originating station; the raw line name is not shown directly.
        String name= com.meizu.net.map.utils.MapUtils.stripSuffixFrom(item.getBusLineName(),item.getOriginatingStation());
        holder.nameView.setText(name);
        holder.startStationView.setText(item.getOriginatingStation());
        holder.endStationView.setText(item.getTerminalStation());
        Date firstTime=item.getFirstBusTime();
        Date lastTime=item.getLastBusTime();
        // some lines have no first/last bus time
        if(firstTime!=null&&lastTime!=null) {
            holder.startTimeView.setVisibility(View.VISIBLE);
            holder.startTimeIcon.setVisibility(View.VISIBLE);
            holder.endTimeView.setVisibility(View.VISIBLE);
            holder.lastTimeIcon.setVisibility(View.VISIBLE);
            holder.startTimeView.setText(com.meizu.net.map.utils.MapUtils.formatTime(firstTime));
            holder.endTimeView.setText(com.meizu.net.map.utils.MapUtils.formatTime(lastTime));
        }else{
            holder.startTimeView.setVisibility(View.GONE);
            holder.startTimeIcon.setVisibility(View.GONE);
            holder.endTimeView.setVisibility(View.GONE);
            holder.lastTimeIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the seven child views of one row so rebinding needs no view lookups.
     */
    private class BusLineResultHolder {
        public TextView nameView;
        public TextView startStationView;
        public TextView endStationView;
        public TextView startTimeView;
        public TextView endTimeView;
        public ImageView startTimeIcon;
        public ImageView lastTimeIcon;
    }
}
