package com.meizu.net.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.models.ArListItem;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

import java.util.List;

/**
 * Tiles of the AR group grid (ArListItem): an icon and a title each, with a delete mark on every
 * tile while edit mode is on. Tiles can be reordered by dragging in the grid.
 */
public class ArGroupAdapter extends BaseDynamicGridAdapter {

    private boolean editMode = false;

    public ArGroupAdapter(Context context, List<?> items, int columnCount) {
        super(context, items, columnCount);
    }

    private static class ViewHolder {
        ImageView icon;
        TextView title;
        ImageView deleteIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArListItem item = (ArListItem) getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.ar_group_poi_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.group_icon);
            holder.title = (TextView) convertView.findViewById(R.id.group_title);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.ib_delete_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (item.getItem() != null) {
            holder.title.setText(item.getItem().getTitle());
            holder.icon.setBackgroundResource(item.getItem().getIcon());
        }
        holder.deleteIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);
        convertView.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * Only stores the flag; tiles pick it up when they are bound again.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Appends item; with notify the grid is redrawn at once.
     */
    public void addItem(ArListItem item, boolean notify) {
        getItems().add(item);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void removeItem(ArListItem item, boolean notify) {
        getItems().remove(item);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void removeItem(Object item) {
        removeItem((ArListItem) item, true);
    }

    /**
     * Replaces all tiles with items.
     */
    public void updateItems(List<?> items) {
        getItems().clear();
        if (items != null) {
            getItems().addAll(items);
        }
        notifyDataSetChanged();
    }
}
