/*
 * Builds one RoutePlanningOfBusListItemView row per bus route for the list, reusing recycled rows
 * together with their holders. The last row is bound as the last line and gets its own view type,
 * so it is never recycled into another position and no other row is recycled into it.
 */
package com.meizu.net.routelibrary.route;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.meizu.net.map.R;

import java.util.ArrayList;

public class BusPathAdapter extends RouteBaseAdapter<BusRouteResult2> {
    private float screenWidth = 0;
    private Context context;

    public BusPathAdapter(Context context, ArrayList<BusRouteResult2> items) {
        super(context, items);
        this.context = context;
        // The display width is read once here and reused for every row.
        screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        RoutePlanningOfBusListItemView itemView;
        RoutePlanningOfBusListItemView.BusItemHolder holder = null;

        // A new row stores its holder as its tag, and a recycled row gets it back from there.
        // Every convertView passed in must therefore come from this adapter.
        if (convertView == null) {
            itemView = new RoutePlanningOfBusListItemView(context);
            holder = new RoutePlanningOfBusListItemView.BusItemHolder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (RoutePlanningOfBusListItemView.BusItemHolder) convertView.getTag();
            itemView = (RoutePlanningOfBusListItemView) convertView;
        }

        // The text width is the display width minus four 12dp margins. At 1080 px and 3x density
        // this is 1080 − 4 × 36 = 936 px.
        float Length = screenWidth - context.getResources().getDimension(R.dimen.dimen_12dp) * 4;

        itemView.setFullSize(Length);
        boolean lastLine = (position == items.size() - 1);
        itemView.bindBusLine(holder, items.get(position), lastLine);
        itemView.setBackgroundColor(Color.WHITE);
        return itemView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with lastLine in getItemView, so a row bound as the last line is only reused
        // for the last position.
        return position == items.size() - 1 ? 1 : 0;
    }
}
