/*
 * Shows a walking route as one list of steps under distance and duration titles. newInstance
 * writes the given texts into the route and caches it in a static field, so initViews can bind it
 * once the views are found. setRouteInfo wraps the route in a WalkRouteBuilder, fills the titles
 * from it, and hands its steps to a WalkStepAdapter that is created once and refilled afterwards.
 * The navigation button reports through the inherited clickAction.
 */
package com.meizu.net.routelibrary.route;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.routelibrary.route.model.RouteInfo;

import java.util.List;

public class RoutePlanningWalkFragment extends BaseRouteFragment {

  public static final String TAG = RoutePlanningWalkFragment.class.getSimpleName();

  // UI;
  private ListView stepList;
  private TextView distanceView;
  private TextView durationView;
  private LinearLayout expandArea;
  // models
  private WalkRouteBuilder walkRouteItem;
  private WalkStepAdapter adapter;

  // data cache
  private static RouteInfo routeInfo;

  /**
   * Use this factory method to create a new instance of this fragment using the provided
   * parameters.
   */
  public static RoutePlanningWalkFragment newInstance(RouteInfo routeInfo, String distanceText,
      String durationText) {
    RoutePlanningWalkFragment.routeInfo = routeInfo;
    routeInfo.setDistanceText(distanceText);
    routeInfo.setDurationText(durationText);
    final RoutePlanningWalkFragment fragment = new RoutePlanningWalkFragment();
    return fragment;
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_route_planning_walk;
  }

  /**
   * Empties the step list but leaves the titles as they were; the adapter is kept, so a later
   * showSteps reuses it.
   */
  public void clearRoute() {
    walkRouteItem = null;
    if (adapter != null) {
      adapter.setSteps(null);
    }
  }

  @Override protected void initViews() {
    stepList = (ListView) rootView.findViewById(R.id.route_planning_walk_lv);
    distanceView = (TextView) rootView.findViewById(R.id.walk_item_title_distance);
    durationView = (TextView) rootView.findViewById(R.id.walk_item_title_duration);
    expandArea = (LinearLayout) rootView.findViewById(
        R.id.route_planning_walk_title_expand_click_area_rl);
    final View.OnClickListener onClickListener = new WalkNavigationClickListener();
    rootView.findViewById(R.id.map_navigation_walk).setOnClickListener(onClickListener);
    if (routeInfo != null) {
      setRouteInfo(routeInfo, routeInfo.getDistanceText(), routeInfo.getDurationText());
    }
  }

  @Override public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override public void onHiddenChanged(final boolean hidden) {
    super.onHiddenChanged(hidden);
  }

  public void setRouteInfo(final RouteInfo r, final String distanceText,
      final String durationText) {
    // Returns with no change for a null route or an empty step list; the step list itself must be
    // non-null.
    if (r == null || r.getSteps().size() <= 0) {
      return;
    }
    walkRouteItem = new WalkRouteBuilder(r, distanceText, durationText);
    String distance = walkRouteItem.getDistanceText();

    String duration = walkRouteItem.getDurationText();
    // distanceView and durationView are found in initViews, so this method must not run before it.
    distanceView.setText(distance);
    durationView.setText(duration);
    showSteps(walkRouteItem.getSteps());
  }

  /**
   * The first call creates the adapter and attaches it to stepList; later calls only replace the
   * steps on the existing adapter.
   */
  private void showSteps(final List<WalkStepItem> steps) {
    if (adapter == null) {
      adapter = new WalkStepAdapter(getActivity(), steps);
      stepList.setAdapter(adapter);
    } else {
      adapter.setSteps(steps);
    }
  }

  class WalkNavigationClickListener implements View.OnClickListener {

    @Override public void onClick(final View view) {
      switch (view.getId()) {
        case R.id.map_navigation_walk:
          if (RoutePlanningWalkFragment.this.clickAction != null) {
            // Passes the fixed code 37 to onError; the driving fragment uses 38.
            RoutePlanningWalkFragment.this.clickAction.onError(37);
          }
          break;
        default:
          break;
      }
    }
  }
}
