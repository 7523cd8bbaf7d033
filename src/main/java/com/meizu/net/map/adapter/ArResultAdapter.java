/*
 * Binds a list of AR result drawers to rows showing each marker's title and formatted distance,
 * reusing rows through a ViewHolder kept in the view tag.
 */
package com.meizu.net.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.marker.BoxMarkerDrawer;
import com.meizu.net.map.utils.GeoMath;
import com.meizu.net.routelibrary.route.RouteBaseAdapter;

import java.util.List;

public class ArResultAdapter extends RouteBaseAdapter {
    private LayoutInflater inflater;

    public ArResultAdapter(Context context, List data) {
        super(context, data);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected View getItemView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // The row is inflated without a parent, so the layout params on the XML root are not
            // applied.
            view = inflater.inflate(R.layout.ar_result_list_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.ar_list_item_name);
            holder.distanceView = (TextView) view.findViewById(R.id.ar_list_item_distance);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Every list entry must be a BoxMarkerDrawer; one without markers is left unbound, so a
        // recycled row keeps the text it showed before.
        BoxMarkerDrawer item = (BoxMarkerDrawer) getItem(position);
        if (item.getMarkers() != null) {
            holder.nameView.setText(item.getMarkers().getTitle());
            holder.distanceView.setText(GeoMath.formatDistance(item.getMarkers().getDistance()));
        }

        return view;
    }

    private class ViewHolder {
        TextView nameView;
        TextView distanceView;
    }
}
