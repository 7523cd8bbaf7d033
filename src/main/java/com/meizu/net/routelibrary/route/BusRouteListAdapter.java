/*
 * Turns a list of BusRouteResult2 routes into RoutePlanningOfBusListItemView rows, reusing
 * recycled rows through a BusItemHolder kept in the view tag. Each row is sized to the screen
 * width, read once in the constructor, minus four 12dp margins, and is then bound to its route.
 */
package com.meizu.net.routelibrary.route;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.meizu.net.map.R;

import java.util.ArrayList;

public class BusRouteListAdapter extends BaseListAdapter<BusRouteResult2>{
	
	private float screenWidth = 0.0f;
	private Context context3;
	
	
	public BusRouteListAdapter(Context context, ArrayList<BusRouteResult2> routes) {
		super(context, routes);
		context3 = context;
		screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
        View view = null;
		RoutePlanningOfBusListItemView.BusItemHolder holder = null;
		if (convertView == null) {
			view = new RoutePlanningOfBusListItemView(context3);
			holder = new RoutePlanningOfBusListItemView.BusItemHolder(view);
			// Storing the holder in the tag lets the else branch get it back when the ListView
			// returns this view as convertView.
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (RoutePlanningOfBusListItemView.BusItemHolder) view.getTag();
		}

		// 确定布局中View大小，以约束子View的宽度。
        float contentWidth = 
        		screenWidth 
				- context3.getResources().getDimension(R.dimen.dimen_12dp) * 4;

        ((RoutePlanningOfBusListItemView)view).setFullSize(contentWidth);
        ((RoutePlanningOfBusListItemView)view).bindBusLine(holder, items.get(position), false);
		return view;
	}
}
