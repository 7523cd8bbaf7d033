/*
 * Lists the stations of a bus line as rows, each with a BusStationView marker and the station
 * name. The marker shows the 1-based stop number, replaced by start and end labels on the first
 * and last rows. The connecting line is hidden on the last row, so it runs only between stops.
 * Rows are recycled through a holder kept in the view tag.
 */
package com.meizu.net.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.busline.BusStationItem;
import com.meizu.net.map.R;
import com.meizu.net.map.utils.LogUtils;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.view.BusStationView;
import com.meizu.net.routelibrary.route.BaseListAdapter;

import java.util.List;

public class RealBusStationAdapter extends BaseListAdapter<BusStationItem> {

    private class ViewHolder {
        BusStationView stationView;
        TextView nameView;
        TextView remainView;
    }

    public RealBusStationAdapter(Context context ,List<BusStationItem> list){
        super(context,list);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // A null or empty list returns null rather than a row.
        if (items == null || items.size()<=0) {
            return null;
        }
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_realbus_station, null);
            holder.stationView = (BusStationView) convertView.findViewById(R.id.bus_station_view);
            holder.nameView = (TextView) convertView.findViewById(R.id.station_info_name);
            holder.remainView = (TextView) convertView.findViewById(R.id.station_info_remine);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        BusStationItem item = (BusStationItem) getItem(position);
        holder.nameView.setText(item.getBusStationName());

        // The number is set first and then overwritten at the ends. With 5 stations, positions 0
        // to 4 show start, 2, 3, 4, end. With one station, position 0 is both first and last, and
        // the start label wins because that branch is checked first.
        holder.stationView.setWordInCircle(String.valueOf(position+1));
        if (position == 0) {
            holder.stationView.setWordInCircle(ResourceUtils.getString2(R.string.bus_station_start));
        }else if (position == getCount()-1) {
            holder.stationView.setWordInCircle(ResourceUtils.getString2(R.string.bus_station_end));
        }
        // The person indicator is switched off on every row, including recycled ones.
        holder.stationView.setShowPerson(false);

        // True only on the last row. For example, count 5 at position 4 gives 5 >= 5, so the line
        // is hidden; every earlier row shows it.
        if (position+1 >= getCount()) {
            holder.stationView.setShowLine(false);
        }else{
            holder.stationView.setShowLine(true);
        }
        // Requests a redraw once all marker values are set.
        holder.stationView.invalidate();

        LogUtils.log("BusStationAdapter","busStationInfo=" +item.getBusStationName() +"position-"+String.valueOf(position+1));

        return convertView;
    }
}
