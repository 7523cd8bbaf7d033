/*
 * Adapter for the second level of the cascading menu: a list of FilterBaseBean rows with a tick on
 * the selected one. The selection is matched by id (selectedKey) rather than by position, so when
 * CascadingFilterMenu swaps in another group's children the tick follows the row with that id. Row
 * 0 shows the "all" label. Text colour changes with the selection only when showTextColor is set.
 */
package com.meizu.net.map.view.cascade;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.view.filter.bean.FilterBaseBean;
import com.meizu.net.routelibrary.route.BaseListAdapter;

import java.util.List;

/**
 * 级联二级列表的适配类
 */
public class SecondMenuAdapter extends BaseListAdapter<FilterBaseBean> {
    protected int selectedPosition = -1;
    /**
     * Each row's id is compared with this key in getItemView to decide where the tick goes.
     */
    protected String selectedKey = "";
    private boolean showTextColor;//单一列表筛选的时候，字体颜色需要根据选中状态变化
    private String ALLLABEL;

    protected CascadingFirstAdapter.ItemClickListener itemClickListener;

    public SecondMenuAdapter(Context context, List<FilterBaseBean> items, boolean showTextColor) {
        super(context, items);
        this.showTextColor = showTextColor;
        ALLLABEL = context.getResources().getString(R.string.filter_menu_all);
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder itemHolder;
        if (convertView == null) {
            itemHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.cascading_second_menu_item, parent, false);
            itemHolder.title = (TextView) convertView.findViewById(R.id.title);
            itemHolder.tick = (ImageView) convertView.findViewById(R.id.tick);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ViewHolder) convertView.getTag();
        }
        // A click stores the position and its id, redraws the list and then forwards the position
        // to the listener.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                selectAndRefresh(selectedPosition);
                if ( itemClickListener != null) {
                    itemClickListener.onItemClick(itemHolder.title, selectedPosition);
                }
            }
        });

        String value = "";
        String key = "";
        // Out-of-range positions fall back to empty text and an empty key.
        if (items != null && position < items.size()){
            value = items.get(position).getText();
            key = items.get(position).getId();
        }
        TextView title = itemHolder.title;
        if (position == 0) {
            title.setText(ALLLABEL);
        } else {
            title.setText(value);
        }

        ImageView tick = itemHolder.tick;
        // Example: if selectedKey is the id of a child in group A and the list now shows group B's
        // children, no row is ticked unless one of them has the same id.
        if(selectedKey != null && selectedKey.equals(key)) {
            tick.setVisibility(View.VISIBLE);
            if (showTextColor) {
                title.setTextColor(context.getResources().getColor(R.color.cascading_menu_select_textcolor));
            }
        } else {
            // INVISIBLE rather than GONE keeps the tick's space, so titles stay aligned whether or
            // not the row is ticked.
            tick.setVisibility(View.INVISIBLE);
            if (showTextColor) {
                title.setTextColor(Color.BLACK);
            }
        }
        return convertView;
    }

    /**
     * 只选中，不通知更新
     */
    public void selectPosition(int position) {
        // The tick follows the key, not the position, so an out-of-range position leaves the
        // previous key, and its tick, in place.
        selectedPosition = position;
        if (items != null && position < items.size()) {
            selectedKey = items.get(position).getId();
        }
    }

    /**
     * 选中并更新UI
     */
    public void selectAndRefresh(int position) {
        // Out-of-range positions change nothing and cause no redraw.
        if(items != null && position < items.size()) {
            selectedPosition = position;
            selectedKey= items.get(position).getId();
            notifyDataSetChanged();
        }
    }

    public void setItemClickListener(CascadingFirstAdapter.ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private final class ViewHolder {
        public TextView title;
        public ImageView tick;
    }
}
