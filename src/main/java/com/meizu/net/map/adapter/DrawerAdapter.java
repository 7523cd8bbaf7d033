/*
 * Supplies drawer menu rows, pairing each title with the icon resource at the same index when one
 * exists.
 */
package com.meizu.net.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.utils.ResourceUtils;

import java.util.List;

public class DrawerAdapter extends BaseAdapter{
    private Context context;
    private List<String> titles;
    private List<Integer> icons;

    public DrawerAdapter(Context context, List<String> titles, List<Integer> ids){
        this.context = context;
        this.titles = titles;
        this.icons = ids;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public Object getItem(int position) {
        // A null title list yields the boxed value 0 rather than a title.
        return titles == null ? 0 : titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg) {
        // A fresh row is inflated on every call; the recycled view passed in is ignored.
        view = LayoutInflater.from(context).inflate(R.layout.item_drawer_common, null);
        ImageView image = (ImageView) view.findViewById(R.id.iv_drawer_icon);
        TextView text = (TextView) view.findViewById(R.id.tv_drawer_name);
        // The icon list may be null or shorter than the titles, and such rows keep the layout's
        // default image.
        if (icons != null && icons.size() > position) {
            image.setImageDrawable(ResourceUtils.getDrawable2(icons.get(position)));
        }
        text.setText(titles.get(position));
        return view;
    }
}
