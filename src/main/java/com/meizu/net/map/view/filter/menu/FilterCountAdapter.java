/*
 * Backs a single-choice list of FilterCountBean rows. Each row shows the bean's text, and only the
 * row at selectedIndex gets the tick and the theme color. setSelectedIndex moves the mark and
 * triggers a rebind, and rows reuse their views through a cached holder.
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
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.view.filter.bean.FilterCountBean;

import java.util.List;

/**
 * 用于一级菜单列表的adapter
 */
public class FilterCountAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<FilterCountBean> items;
    /**
     * An index outside 0..count-1, such as -1, leaves no row ticked.
     */
    private int selectedIndex = 0;

    public FilterCountAdapter(Context context, List<FilterCountBean> items, int selectedIndex) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    /**
     * 提供改变默认selected item的方法，供外部调用
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // Rebinds the visible rows so the tick and color move to the new row.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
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
        ItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.filter_menu_listview_item, null);
            holder = new ItemHolder(convertView);
            // Caches the holder on the view so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        } else
            holder = (ItemHolder) convertView.getTag();
        bindItem(holder, position);
        return convertView;
    }

    private void bindItem(ItemHolder holder, int position) {
        FilterCountBean item = items.get(position);
        holder.nameText.setText(item.text);
        // Both branches reset visibility and color, because a recycled view may carry the styling
        // of a previously selected row.
        if (selectedIndex == position) {
            holder.tickImage.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(ResourceUtils.getColor2(R.color.map_theme_color));
        } else {
            // INVISIBLE instead of GONE keeps the tick's space, so text lines up across rows.
            holder.tickImage.setVisibility(View.INVISIBLE);
            holder.nameText.setTextColor(ResourceUtils.getColor2(R.color.black));
        }
    }

    /**
     * View holder
     */
    static class ItemHolder {
        TextView nameText;
        ImageView tickImage;

        ItemHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.listview_item_name);
            tickImage = (ImageView) view.findViewById(R.id.list_tick);
        }
    }
}
