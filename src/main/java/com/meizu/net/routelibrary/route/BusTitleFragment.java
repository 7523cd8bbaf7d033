/*
 * Shows a single bus route as a title row. It reuses the list row view in its title mode, with the
 * parent fragment as the row's click callback. newInstance stores the path and the endpoint names
 * under the keys onCreateView reads back. setRouteData rebinds the row to another route later, and
 * setMapMode switches the row between its map and detail forms.
 */
package com.meizu.net.routelibrary.route;

import android.app.Activity;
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

public class BusTitleFragment extends Fragment {
    public static final String TAG = BusTitleFragment.class.getSimpleName();
    private RoutePlanningOfBusListItemView listItemView;
    private BusRouteResult2 routeData;
    private RoutePlanningOfBusListItemView.BusItemHolder itemHolder;
    private NaviCallback clickAction;
    private float screenWidth = 0;

    public static BusTitleFragment newInstance(BusPath busPath, String startPoint, String endPoint) {
        BusTitleFragment fragment = new BusTitleFragment();

        Bundle args = new Bundle();
        args.putParcelable("RoutePlanningOfBusDetailTitleFragment", busPath);
        args.putString("start", startPoint);
        // Stored under "terminal", the key onCreateView reads, which differs from the "end" key
        // used by BusDetailFragment.
        args.putString("terminal", endPoint);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The callback comes from the parent fragment. A parent that does not implement
            // NaviCallback throws here.
            clickAction = (NaviCallback) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ClickAction");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        screenWidth = ((WindowManager) getActivity().getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        listItemView = new RoutePlanningOfBusListItemView(getActivity(), true, clickAction);
        itemHolder = new RoutePlanningOfBusListItemView.BusItemHolder(listItemView);
        Bundle bundle = getArguments();
        String startPoint = bundle.getString("start");
        String endPoint = bundle.getString("terminal");
        Parcelable parcelable = bundle.getParcelable("RoutePlanningOfBusDetailTitleFragment");
        // A missing or non-BusPath argument leaves routeData null, and the row is returned
        // unbound.
        if (parcelable != null && parcelable instanceof BusPath) {
            BusPath busPath = (BusPath) parcelable;
            routeData = new BusRouteResult2(busPath, startPoint, endPoint);
        }

        if (routeData != null) {
           // The look-for-map text is measured first, so the route text gets the row width minus
           // the margins minus that text.
           float length = listItemView.measureLookForMapText();
            listItemView.setFullSize(computeFullWidth(length));
            listItemView.bindBusLine(itemHolder, routeData, true);
        }
        return listItemView;
    }

    /**
     * For example, a 1080 px display, 36 px per 12dp and a 200 px measured text give 1080 − 144 −
     * 200 = 736 px.
     */
    private float computeFullWidth(float length) {
        return screenWidth - getActivity().getResources().getDimension(R.dimen.dimen_12dp) * 4 - length;
    }

    public void setRouteData(BusRouteResult2 routeData) {
        // This is an identity check. Passing the same object again does nothing, but an equal copy
        // is rebound.
        if (routeData == null || routeData == this.routeData) {
            return;
        }

        this.routeData = routeData;
        // If onCreateView has not run yet, the view is built with the plain constructor, without
        // the title flag or the callback.
        if (listItemView == null) {
            listItemView = new RoutePlanningOfBusListItemView(getActivity());
        }
        if (itemHolder == null) {
            itemHolder = new RoutePlanningOfBusListItemView.BusItemHolder(listItemView);
        }
        float length = listItemView.measureLookForMapText();
        listItemView.setFullSize(computeFullWidth(length));
        listItemView.bindBusLine(itemHolder, this.routeData, true);
    }

    /**
     * listItemView exists only after onCreateView or setRouteData has run.
     */
    public void setMapMode(boolean isMap) {
        listItemView.setMapOrDetail(isMap);
    }
}
