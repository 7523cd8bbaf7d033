/*
 * Lists the stations of a real-time bus line, drawing each in a custom BusStationView with a
 * number or label in its circle and a line to the next station. Rows are recycled through a holder
 * kept in the view tag. A null or empty list yields no row.
 */
package com.meizu.net.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.busline.BusStationItem;
import com.meizu.net.map.R;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.view.BusStationView;
import com.meizu.net.routelibrary.route.RouteBaseAdapter;

import java.util.List;

public class BusStationAdapter extends RouteBaseAdapter<BusStationItem> {

    public BusStationAdapter(Context context, List<BusStationItem> list) {
        super(context, list);
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        View view;
        if (items != null && items.size() > 0) {
            BusStationViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new BusStationViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_realbus_station, null);
                viewHolder.stationView = (BusStationView) view.findViewById(R.id.bus_station_view);
                viewHolder.nameView = (TextView) view.findViewById(R.id.station_info_name);
                viewHolder.remainView = (TextView) view.findViewById(
                        R.id.station_info_remine);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (BusStationViewHolder) view.getTag();
            }

            BusStationItem item = (BusStationItem) getItem(position);
            viewHolder.nameView.setText(item.getBusStationName());
            // The circle shows the 1-based stop number. It is replaced by the start label at
            // position 0 and by the end label at the last position; with one station only the
            // start label applies.
            viewHolder.stationView.setWordInCircle(String.valueOf(position + 1));
            if (position == 0) {
                viewHolder.stationView.setWordInCircle(ResourceUtils.getString2(R.string.bus_station_start));

            } else if (position == getCount() - 1) {
                viewHolder.stationView.setWordInCircle(ResourceUtils.getString2(R.string.bus_station_end));

            }
            // The person marker is switched off for every row here.
            viewHolder.stationView.setShowPerson(false);

            // The connecting line is drawn for all but the last station, so with four stations
            // positions 0 to 2 show it and position 3 does not.
            if (position + 1 >= getCount()) {
                viewHolder.stationView.setShowLine(false);
            } else {
                viewHolder.stationView.setShowLine(true);
            }
            // Redraws the custom view after its properties change, since a recycled row may
            // already be laid out with old values.
            viewHolder.stationView.invalidate();
            Logger.debug("BusStationAdapter", "busStationInfo=" + item.getBusStationName() + "position-"
                    + String.valueOf(position + 1));
        } else {
            view = null;
        }
        return view;
    }

    private class BusStationViewHolder {

        BusStationView stationView;
        TextView nameView;
        TextView remainView;
    }

}
