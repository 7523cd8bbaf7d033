/*
 * Binds a list of bus lines to rows that show a line name and a start-to-end station text. getView
 * inflates the row layout only when no recycled view is given, keeps its text views in a holder
 * stored as the view's tag, then fills them from the BusLineItem at that position. The station
 * text comes from the item when both stations are present and otherwise from the bracketed tail of
 * the line name.
 */
package com.meizu.net.map.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;
import com.meizu.net.map.R;

import java.util.List;

public class BusLineListAdapter extends BaseAdapter {
    private Context context;
    private List<BusLineItem> lines;

    public BusLineListAdapter(Context context, List<BusLineItem> lines) {
        this.context = context;
        this.lines = lines;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing on size().
        return lines == null ? 0 : lines.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so row data has to be read from the list itself, not
        // through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BusLineListViewHolder holder = null;
        if (convertView == null) {
            holder = new BusLineListViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.bus_line_item_poi, null);
            holder.busNameView = (TextView) convertView.findViewById(R.id.search_result_bus_name);
            holder.busStartView = (TextView) convertView.findViewById(R.id.bus_start);
            holder.startTimeView = (TextView) convertView.findViewById(R.id.start_time);
            holder.endTimeView = (TextView) convertView.findViewById(R.id.end_time);
            convertView.setTag(holder);
        } else {
            holder = (BusLineListViewHolder) convertView.getTag();
        }
        BusLineItem lineItem = lines.get(position);
        if (lineItem != null) {
            String busName = lineItem.getBusLineName();
            // Fallback when either station is missing: the name is split at its last '('. For
            // example "12路(A--B)" shows "12路" as the name, and "(A--B)" is split on "--" into "(A"
            // and "B)", giving "(A 一 B)". With no '(' the index becomes the length, so the whole
            // name is kept and the tail is empty.
            if (TextUtils.isEmpty(lineItem.getOriginatingStation()) || TextUtils.isEmpty(lineItem.getTerminalStation())) {
                int index = busName.lastIndexOf("(");
                if (index < 0) {
                    index = busName.length();
                }
                holder.busNameView.setText(busName.substring(0, index));
                String busStartToEnd = busName.substring(index, busName.length());
                // Cleared first so a recycled row never keeps the previous line's stations when
                // the tail has no "--".
                holder.busStartView.setText("");
                if (busStartToEnd.contains("--")) {
                    String[] str = busStartToEnd.split("--");
                    // Only a single "--" gives two parts. Otherwise the station text is left empty
                    // on this bind.
                    if (str.length == 2) {
                        holder.busStartView.setText(str[0] + " " + "一" + " " + str[1]);
                    }
                }
            } else {
                // With both stations known, the name is cut at its first '(' instead, and the
                // station text comes from the item itself.
                int nameEnd = busName.indexOf("(");
                String name = nameEnd < 0 ? busName : busName.substring(0, nameEnd);
                holder.busNameView.setText(name);
                holder.busStartView.setText(lineItem.getOriginatingStation() + " " + "一" + " " + lineItem.getTerminalStation());
            }
        }
        return convertView;
    }

    static class BusLineListViewHolder {
        TextView busNameView;
        TextView busStartView;
        TextView startTimeView;
        TextView endTimeView;
    }
}
