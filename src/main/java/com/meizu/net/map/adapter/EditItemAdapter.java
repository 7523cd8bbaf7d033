package com.meizu.net.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.models.ArItem;

import java.util.HashMap;
import java.util.List;

/**
 * One page of the AR category editor: the items of group groupIndex of the shared groups map,
 * each with its icon, title and a check box that shows or hides it in the AR grid. Checking an
 * item moves it to the end of the grid order.
 */
public class EditItemAdapter extends BaseAdapter {
    private final Context context;
    private final HashMap<Integer, List<ArItem>> groups;
    private final int groupIndex;

    public EditItemAdapter(Context context, HashMap<Integer, List<ArItem>> groups, int groupIndex) {
        this.context = context;
        this.groups = groups;
        this.groupIndex = groupIndex;
    }

    /**
     * The whole map shared by all pages, keyed by group index.
     */
    public HashMap<Integer, List<ArItem>> getGroups() {
        return groups;
    }

    private List<ArItem> items() {
        return groups != null ? groups.get(groupIndex) : null;
    }

    @Override
    public int getCount() {
        List<ArItem> items = items();
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView title;
        CheckBox checkBox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ar_group_detail_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.ar_group_detail_icon);
            holder.title = (TextView) convertView.findViewById(R.id.ar_group_detail_title);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.ar_group_checkBox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ArItem item = (ArItem) getItem(position);
        holder.title.setText(item.getTitle());
        holder.icon.setBackgroundResource(item.getIcon());
        holder.checkBox.setChecked(item.isSelected());
        final CheckBox checkBox = holder.checkBox;
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setSelected(!item.isSelected());
                if (item.isSelected()) {
                    item.setPosition(System.currentTimeMillis());
                }
                checkBox.setChecked(item.isSelected());
            }
        });
        return convertView;
    }
}
