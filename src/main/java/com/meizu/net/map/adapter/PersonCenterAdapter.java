/*
 * Lists personal-center entries, each with an icon, a title and a subtitle. getView binds a
 * CenterItem into a per_center_item row whose views are cached in a holder tag, and the last row
 * hides its divider line. Two view types are declared, with the last position as type 1, so the
 * last row's view is recycled apart from the others.
 */
package com.meizu.net.map.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.models.CenterItem;

import java.util.List;

public class PersonCenterAdapter extends BaseAdapter {
    private List<CenterItem> items;
    private Context context;
    public PersonCenterAdapter(Context context, List<CenterItem> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Swaps the list reference only; getCount and getView read the new list on the next layout
     * pass.
     */
    public void setItems(List<CenterItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so row data is read from the list itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Giving the last entry its own type keeps its view, with the divider hidden, out of the
        // pool used for the other positions.
        if (position == items.size() - 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonCenterViewHolder holder = null;
        if (convertView == null) {
            holder = new PersonCenterViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.per_center_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.nickName = (TextView) convertView.findViewById(R.id.nick_name);
            holder.userId = (TextView) convertView.findViewById(R.id.user_id);
            convertView.setTag(holder);
        } else {
            holder = (PersonCenterViewHolder)convertView.getTag();
        }
        CenterItem centerItem = items.get(position);
        if (centerItem != null) {
            holder.icon.setBackgroundResource(centerItem.getIconResId());
            holder.nickName.setText(centerItem.getTitle());
            // An empty subtitle is written as "" so a recycled row does not keep the previous
            // subtitle.
            if (!TextUtils.isEmpty(centerItem.getSubtitle())) {
                holder.userId.setText(centerItem.getSubtitle());
            } else {
                holder.userId.setText("");
            }
            if (position == items.size() - 1) {
                convertView.findViewById(R.id.divide_line).setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    static class PersonCenterViewHolder {
        ImageView icon;
        TextView nickName;
        TextView userId;
    }
}
