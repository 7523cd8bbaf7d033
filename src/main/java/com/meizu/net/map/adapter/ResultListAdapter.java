/*
 * Shows AR markers as list rows holding the marker title and its formatted distance, and recycles
 * rows through a holder kept in the view tag. The list is raw-typed. Each item is cast to
 * ARDrawerBox when bound, so an item of any other type throws ClassCastException when its row is
 * built.
 */
package com.meizu.net.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.marker.ARDrawerBox;
import com.meizu.net.map.utils.GeoMath;
import com.meizu.net.routelibrary.route.BaseListAdapter;

import java.util.List;

public class ResultListAdapter extends BaseListAdapter {

    /**
     * A separate inflater built from the same context that is passed to the base class.
     */
    private LayoutInflater inflater2;

    public ResultListAdapter(Context context, List list) {
        super(context, list);
        inflater2 = LayoutInflater.from(context);
    }

    @Override
    protected View getItemView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater2.inflate(R.layout.ar_result_list_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.ar_list_item_name);
            holder.distance = (TextView) convertView.findViewById(R.id.ar_list_item_distance);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        ARDrawerBox marker = (ARDrawerBox) getItem(i);
        holder.name.setText(marker.getMarker().getTitle());
        // The marker's raw distance is turned into display text by GeoMath.formatDistance.
        holder.distance.setText(GeoMath.formatDistance(marker.getMarker().getDistance()));
        return convertView;
   }


    private class ViewHolder {
        TextView name;
        TextView distance;
    }
}
