/*
 * Fills a draggable grid of hot entries, each an icon and a title from a GridItem, and reports
 * taps through OnItemClickListener. Icons are loaded from a local cache file derived from the
 * item's image path.
 */
package com.meizu.net.map.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.net.map.R;
import com.meizu.net.map.utils.MapDataUtils;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

import java.util.List;

public class HotGridAdapter extends BaseDynamicGridAdapter {

    private LayoutInflater inflater;

    private OnItemClickListener listener;

    public HotGridAdapter(Context context, List<GridItem> items, int columnCount, OnItemClickListener listener) {
        super(context, items, columnCount);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        final GridItem item = (GridItem) getItem(position);

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.around_search_hot_grid_item, null, false);
            holder.container = (ViewGroup) convertView.findViewById(R.id.hot_item);
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.hot_icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (item != null) {
            holder.title.setText(item.title);
            String path = item.imagePath;
            // Every route to an empty path ends in a null URI, which clears the icon so a recycled
            // cell does not keep the previous item's picture.
            if (holder.icon != null && !TextUtils.isEmpty(path)) {
                path = MapDataUtils.buildCachePath(path);
                if (!TextUtils.isEmpty(path)) {
                    holder.icon.setImageURI("file://" + path);
                } else {
                    holder.icon.setImageURI((String) null);
                }
            } else if (holder.icon != null) {
                holder.icon.setImageURI((String) null);
            }
        }

        final ViewHolder viewHolder = holder;
        // The click listener is replaced on every bind so it carries this position and item; the
        // title it sends is the text currently shown in the view.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick2(position, viewHolder.title.getText().toString(), item.payload);
                }
            }
        });
        return convertView;
    }


    private class ViewHolder {
        public ViewGroup container;
        public SimpleDraweeView icon;
        public TextView title;
    }

    public interface OnItemClickListener {
        /**
         * Receives the grid position, the shown title and the item's payload, which may be of any
         * type.
         */
        void onItemClick2(int position, String title, Object payload);
    }

}
