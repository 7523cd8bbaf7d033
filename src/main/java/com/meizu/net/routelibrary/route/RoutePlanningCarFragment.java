/*
 * Shows a driving route in a view pager, using the layout and root view set up by
 * BaseRouteFragment. A route passed to newInstance or setRouteInfo is kept in a static field, so
 * initViews can bind it again once the views exist. setRouteInfo turns the route into a list of
 * RideRouteBuilder items. showRoutes hands that list to a RoutePlanningCarPagerAdapter, creating
 * the adapter on first use and swapping its data afterwards. Tapping the navigation control is
 * reported through the inherited clickAction.
 */
package com.meizu.net.routelibrary.route;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.meizu.net.map.R;
import com.meizu.net.routelibrary.route.model.RouteInfo;
import com.meizu.net.routelibrary.route.model.RouteStep;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanningCarFragment extends BaseRouteFragment {
  public static final String TAG = RoutePlanningCarFragment.class.getSimpleName();

  // UI
  private RoutePlanningOfCarViewPager viewPager;

  private RoutePlanningCarPagerAdapter pagerAdapter;

  // models
  private List<RideRouteBuilder> carRouteItems;

  // data cache
  private static RouteInfo routeInfo;

  /**
   * Use this factory method to create a new instance of this fragment using the provided
   * parameters.
   */
  public static RoutePlanningCarFragment newInstance(RouteInfo routeInfo, String distanceText,
      String durationText) {
    RoutePlanningCarFragment.routeInfo = routeInfo;
    final RoutePlanningCarFragment fragment = new RoutePlanningCarFragment();
    return fragment;
  }

  @Override public void onAttach(final Activity activity) {
    super.onAttach(activity);
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_route_planning_car;
  }

  @Override protected void initViews() {
    viewPager =
        (RoutePlanningOfCarViewPager) rootView.findViewById(R.id.route_planning_car_viewpager);
    final View.OnClickListener onClickListener = new CarNavigationClickListener();
    rootView.findViewById(R.id.map_navigation_car).setOnClickListener(onClickListener);
    // Binds the stored route, if any; the title texts come from the route object itself.
    if (routeInfo != null) {
      setRouteInfo(routeInfo, routeInfo.getDistanceText(), routeInfo.getDurationText());
    }
  }

  @Override public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override public void onHiddenChanged(final boolean hidden) {
    super.onHiddenChanged(hidden);
    // Any show or hide collapses the arrow on the adapter's current page.
    setExpanded(false);
  }

  /**
   * Pushes a null list to the adapter, whose getCount then reports zero pages. If no adapter
   * exists yet, showRoutes uses viewPager, so initViews must have run first.
   */
  public void clearRoutes() {
    carRouteItems = null;
    showRoutes(null);
  }

  public void setExpanded(final boolean expanded) {
    if (pagerAdapter != null) {
      pagerAdapter.setExpanded(expanded);
    }
  }

  public void setRouteInfo(final RouteInfo r, final String distanceText,
      final String durationText) {
    // The cache is updated before the route is validated, so a null or stepless route still
    // replaces it, while the pager keeps its previous items.
    RoutePlanningCarFragment.routeInfo = r;
    if (r == null || r.getSteps() == null || r.getSteps().size() <= 0) {
      return;
    }
    carRouteItems = new ArrayList<>();
    // Builds one item per step, each from the whole route and the same texts; a route with 3 steps
    // yields 3 identical-looking items.
    for (final RouteStep rs : r.getSteps()) {
      RideRouteBuilder ride = new RideRouteBuilder(r, distanceText, durationText);
      carRouteItems.add(ride);
    }
    showRoutes(carRouteItems);
  }

  /**
   * The first call creates the adapter and attaches it to viewPager, which initViews must have
   * found. Later calls swap the items and notify; because the adapter returns POSITION_NONE, the
   * pager rebuilds its pages.
   */
  public void showRoutes(final List<RideRouteBuilder> items) {
    if (pagerAdapter == null) {
      pagerAdapter = new RoutePlanningCarPagerAdapter(getActivity(), items);
      viewPager.setAdapter(pagerAdapter);
    } else {
      pagerAdapter.setRouteItems(items);
      pagerAdapter.notifyDataSetChanged();
    }
  }

  class CarNavigationClickListener implements View.OnClickListener {

    @Override public void onClick(final View view) {
      switch (view.getId()) {
        case R.id.map_navigation_car:
          if (RoutePlanningCarFragment.this.clickAction != null) {
            // Passes the fixed code 38 to onError; the walking fragment uses 37 for its own
            // button.
            RoutePlanningCarFragment.this.clickAction.onError(38);
          }
          break;
        default:
          break;
      }
    }
  }
}
