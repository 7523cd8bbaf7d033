/*
 * Shows one bus route as a detail header. newInstance stores the BusPath and endpoint names in the
 * arguments. onCreateView rebuilds a BusRouteResult2 from them, sizes a
 * RoutePlanningOfBusListItemView, binds the route and returns that view. setRouteData later
 * rebinds the same view, creating it if needed. The NaviCallback comes from the parent fragment in
 * onAttach, and setMapOrDetailMode needs the view to exist first.
 */
package com.meizu.net.routelibrary.route;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.amap.api.services.route.BusPath;
import com.meizu.net.map.R;
import com.meizu.net.routelibrary.callback.NaviCallback;

public class BusDetailTitleFragment extends Fragment {
	public static final String TAG = BusDetailTitleFragment.class.getSimpleName();
	private BusRouteResult2 routeData;
	private RoutePlanningOfBusListItemView listItemView;
	private RoutePlanningOfBusListItemView.BusItemHolder itemHolder;
	private float screenWidth = 0.0f;
	
	private NaviCallback listener;
	
	@Override
	public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	listener = (NaviCallback)getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ClickAction");
        }
	}
	
	public static BusDetailTitleFragment newInstance(BusPath busPath, String startName, String terminalName) {
		BusDetailTitleFragment fragment = new BusDetailTitleFragment();
		Bundle args = new Bundle();
		args.putParcelable("RoutePlanningOfBusDetailTitleFragment", busPath);
		args.putString("start", startName);
		args.putString("terminal", terminalName);
		fragment.setArguments(args);
		return fragment;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		screenWidth = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		this.listItemView = new RoutePlanningOfBusListItemView(getActivity(), true, listener);
		this.itemHolder = new RoutePlanningOfBusListItemView.BusItemHolder(listItemView);
		Bundle args = getArguments();
		String startName = args.getString("start");
		String terminalName = args.getString("terminal");
		Parcelable obj = args.getParcelable("RoutePlanningOfBusDetailTitleFragment");
		BusPath path = null;
		// When the argument is missing or is not a BusPath, routeData keeps any route given
		// earlier by setRouteData, so that route is still bound below.
		if(obj != null && obj instanceof BusPath) {
			path = (BusPath) obj;
			this.routeData = new BusRouteResult2(path, startName, terminalName);
		}
		if(routeData != null) {
			float mapTextWidth = listItemView.measureLookForMapText();
			listItemView.setFullSize(calculateContentWidth(mapTextWidth));
            listItemView.bindBusLine(itemHolder, routeData, false);
		}
		return this.listItemView;
	}
	
	/**
	 * Width left for the route content is the screen width minus four dimen_12dp margins minus the
	 * measured map text. For example, a 1080px screen, a dimension of 36px and 120px of text give
	 * 1080 - 144 - 120 = 816.
	 */
	private float calculateContentWidth(float mapTextWidth) {
		return	screenWidth 
				- getActivity().getResources().getDimension(R.dimen.dimen_12dp) * 4
				- mapTextWidth;
	}
	
	public void setRouteData(BusRouteResult2 route) {
		// Null is ignored, and so is the already bound instance (compared by identity), so passing
		// the same object again does not rebind.
		if(route != null && route != routeData) {
			this.routeData = route;
			if (listItemView == null) {
				// A view created here uses the one-argument constructor, so it gets no
				// NaviCallback.
				listItemView = new RoutePlanningOfBusListItemView(getActivity());
			}
			if (itemHolder == null) {
				itemHolder = new RoutePlanningOfBusListItemView.BusItemHolder(listItemView);
			}
			float mapTextWidth = listItemView.measureLookForMapText();
			listItemView.setFullSize(calculateContentWidth(mapTextWidth));
			listItemView.bindBusLine(itemHolder, this.routeData, false);
		}
	}
	
	public void setMapOrDetailMode(boolean mode) {
		this.listItemView.setMapOrDetail(mode);
	}
}
