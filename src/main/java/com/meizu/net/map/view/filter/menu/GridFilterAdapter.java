/*
 * Adapter that shows each FilterBaseBean as a label in a grid cell, styled from the bean's own
 * selected flag. A null list is treated as empty. Selection is therefore redrawn by changing the
 * flags and calling notifyDataSetChanged.
 */
package com.meizu.net.map.view.filter.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.view.filter.bean.FilterBaseBean;

import java.util.List;

/**
 * 可以展示网格布局的Filter数据适配器
 */
public class GridFilterAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<FilterBaseBean> items;

    public GridFilterAdapter(Context context, List<FilterBaseBean> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells, so getView is never reached with no data.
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
        GridItemHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.filter_menu_gridview_item, null);
            holder = new GridItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }

        bindView(holder, items.get(position));

        return convertView;
    }

    private void bindView(GridItemHolder holder, FilterBaseBean bean) {
        // Highlighting comes only from bean.selected: selected cells get the pressed oval and the
        // filter background colour for text, other cells get the plain oval and the normal text
        // colour.
        holder.label.setText(bean.text);
        holder.label.setBackground(context.getResources().getDrawable(bean.selected ? R.drawable.oval_shape_pressed : R.drawable.oval_shape_not_pressed));
        holder.label.setTextColor(context.getResources().getColor(bean.selected ? R.color.filter_background_color : R.color.filter_text_normal));
    }

    static class GridItemHolder {
        TextView label;

        public GridItemHolder(View convertView) {
            label = (TextView) convertView.findViewById(R.id.gridview_item_tv);
        }
    }

}
