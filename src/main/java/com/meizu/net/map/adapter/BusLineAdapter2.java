/*
 * Renders the stations of a bus line as list rows, with an icon marking the first, last and
 * in-between stations, and one station highlighted. getItemView fills recycled rows through a view
 * holder kept in the view tag. getStationView builds the same row as a new standalone view on each
 * call. The highlighted row, chosen by the index given at construction, shows an extra icon, the
 * theme color, and the station name followed by a recent-time label.
 */
package com.meizu.net.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.busline.BusStationItem;
import com.meizu.net.map.R;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.routelibrary.route.RouteBaseAdapter;

import java.util.List;

/**
 * 公交线路站点列表 Adapter
 */
public class BusLineAdapter2 extends RouteBaseAdapter<BusStationItem> {

    private Context context;
    /**
     * Position of the highlighted station; a value outside 0 to count-1 leaves every row plain.
     */
    private int highlightIndex = 0;

    public BusLineAdapter2(Context context, List<BusStationItem> list, int highlightIndex) {
        super(context, list);
        this.context = context;
        this.highlightIndex = highlightIndex;
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        View view;
        // With a null or empty item list no row is built and null is returned.
        if (items != null && items.size() > 0) {
            BusLineViewHolder viewHolder;
            // Child views are looked up only for a fresh row; recycled rows reuse the holder
            // stored in their tag.
            if (convertView == null) {
                viewHolder = new BusLineViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_bus_station, null);
                viewHolder.iconView = (ImageView) view.findViewById(R.id.iv_station_icon);
                viewHolder.lightIconView = (ImageView) view.findViewById(R.id.iv_station_icon_light);
                viewHolder.nameView = (TextView) view.findViewById(R.id.station_info_name);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (BusLineViewHolder) view.getTag();
            }
            BusStationItem item = (BusStationItem) getItem(position);

            // Both branches set visibility, text and color, so a recycled row never keeps the
            // highlight of the station it showed before.
            if (highlightIndex == position) {
                viewHolder.lightIconView.setVisibility(View.VISIBLE);
                viewHolder.nameView.setText(item.getBusStationName() + " " +ResourceUtils.getString2(R.string.poi_detail_recent_time));
                viewHolder.nameView.setTextColor(ResourceUtils.getColor2(R.color.map_theme_color));
            }else{
                viewHolder.lightIconView.setVisibility(View.INVISIBLE);
                viewHolder.nameView.setText(item.getBusStationName());
                viewHolder.nameView.setTextColor(ResourceUtils.getColor2(R.color.black));
            }

            // Start wins over end, so with one station position 0 gets the start icon. With five
            // stations, last becomes 4 after the pre-decrement, so position 4 gets the end icon
            // and positions 1 to 3 get the middle icon.
            int last = getCount();
            if (position == 0) {
                viewHolder.iconView.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.route_line_start));
            } else if (--last == position) {
                viewHolder.iconView.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.route_line_end));
            } else {
                viewHolder.iconView.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.route_line_middle));
            }
        } else {
            view = null;
        }
        return view;
    }

    /**
     * Builds an uncached row for one position with the same icon and highlight rules as
     * getItemView, but without a convertView or holder, so each call inflates a new view.
     */
    public View getStationView(int position){
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.item_bus_station, null);
        ImageView iconView = (ImageView) view.findViewById(R.id.iv_station_icon);
        ImageView lightIconView = (ImageView) view.findViewById(R.id.iv_station_icon_light);
        TextView nameView = (TextView) view.findViewById(R.id.station_info_name);
        BusStationItem item = (BusStationItem) getItem(position);
        int last = getCount();
        if (position == 0) {
            iconView.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.route_line_start));
        } else if (--last == position) {
            iconView.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.route_line_end));
        } else {
            iconView.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.route_line_middle));
        }
        if (highlightIndex == position) {
            lightIconView.setVisibility(View.VISIBLE);
            nameView.setText(item.getBusStationName() + " " +ResourceUtils.getString2(R.string.poi_detail_recent_time));
            nameView.setTextColor(ResourceUtils.getColor2(R.color.map_theme_color));
        }else{
            lightIconView.setVisibility(View.INVISIBLE);
            nameView.setText(item.getBusStationName());
            nameView.setTextColor(ResourceUtils.getColor2(R.color.black));
        }
        return view;
    }

    /**
     * Holds a row's child views so rebinding avoids repeated findViewById lookups.
     */
    private class BusLineViewHolder {
        ImageView iconView;
        ImageView lightIconView;
        TextView nameView;
    }
}
