/*
 * Shows one group of grid entries, picked by index from a shared map of groups, as rows with an
 * icon, a title and a checkbox. Tapping the checkbox flips the entry's show flag on the GridBean
 * held in the map itself. Anyone holding that map, for example through getGroups, therefore sees
 * the change without a separate callback.
 */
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
import com.meizu.net.map.models.GridBean;

import java.util.List;
import java.util.Map;

public class GroupDetailAdapter extends BaseAdapter {
    private Context context;
    private Map<Integer, List<GridBean>> groups;
    /**
     * Key into groups, fixed at construction, so one adapter always lists the same group.
     */
    private int groupIndex;

    public GroupDetailAdapter(Context context, Map<Integer, List<GridBean>> groups, int index){
        this.context = context;
        this.groups = groups;
        this.groupIndex = index;
    }

    public Map<Integer, List<GridBean>> getGroups() {
        return groups;
    }

    @Override
    public int getCount() {
        return groups != null ? groups.get(groupIndex).size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return groups != null && groups.size() > 0 ? groups.get(groupIndex).get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Child views are looked up once per inflated row and kept in its tag, so a recycled row
        // skips the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ar_group_detail_item, null);
            holder = new GroupViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.ar_group_detail_icon);
            holder.title = (TextView) convertView.findViewById(R.id.ar_group_detail_title);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.ar_group_checkBox);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        final GridBean item = (GridBean) getItem(position);
        holder.title.setText(item.getTitle());
        holder.icon.setBackgroundResource(item.getIcon());
        // The checked state is set from the model on every bind, so a recycled checkbox never
        // keeps the previous entry's state.
        holder.checkBox.setChecked(item.getShow());
        final CheckBox checkBox = holder.checkBox;
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An entry going from hidden to shown gets the current time as its timestamp.
                // Turning it off leaves the old timestamp in place. The checkbox is then set from
                // the model so the view and the data agree.
                item.setShow(!item.getShow());
               if(item.getShow()){
                   item.setTime(System.currentTimeMillis());
               }
                checkBox.setChecked(item.getShow());
            }
        });
        return convertView;
    }

    private class GroupViewHolder{
        ImageView icon;
        TextView title;
        CheckBox checkBox;
    }


}
