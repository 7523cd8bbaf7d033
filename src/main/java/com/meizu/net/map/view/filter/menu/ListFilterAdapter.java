/*
 * Single-choice list adapter. It tracks the selection only as an index and shows a tick on the
 * matching row, without reading or changing the beans' selected flags. A null list is treated as
 * empty.
 */
package com.meizu.net.map.view.filter.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.view.filter.bean.FilterCountBean;

import java.util.List;

public class ListFilterAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<FilterCountBean> items;
    /**
     * Position of the ticked row. A value outside the list, such as -1, shows no tick.
     */
    private int selectedIndex = 0;

    public ListFilterAdapter(Context context, List<FilterCountBean> items, int index) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.selectedIndex = index;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Redraws all visible rows so that the old tick disappears and the new one appears.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.filter_menu_listview_item, null);
            holder = new ListItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ListItemHolder) convertView.getTag();
        }

        bindView(holder, position);

        return convertView;
    }

    private void bindView(ListItemHolder holder, int position) {

        FilterCountBean bean = items.get(position);
        holder.nameView.setText(bean.text);
        if (selectedIndex == position) {
            holder.tickView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the tick's space, so names stay aligned whether or
            // not a row is ticked.
            holder.tickView.setVisibility(View.INVISIBLE);
        }
    }

    static class ListItemHolder {
        TextView nameView;
        ImageView tickView;


        ListItemHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.listview_item_name);
            tickView = (ImageView) view.findViewById(R.id.list_tick);
        }

    }
}
