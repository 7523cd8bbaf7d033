/*
 * Supplies driving route detail pages to a ViewPager. Each page is inflated from a layout, its
 * steps list gets a WalkStepAdapter fed with the item's steps, and its distance and duration
 * titles are filled from the item. getCount returns one page when a list is set and zero when it
 * is null, so only the item at index 0 is ever bound. The adapter also acts as a page change
 * listener, tracking the current page that setExpanded uses to choose which arrow image to change.
 */
package com.meizu.net.routelibrary.route;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meizu.net.map.R;

import java.util.HashMap;
import java.util.List;

public class RoutePlanningCarPagerAdapter extends PagerAdapter
    implements ViewPager.OnPageChangeListener {
  private static final String TAG = RoutePlanningCarPagerAdapter.class.getSimpleName();

  /**
   * May be null, meaning no pages; a non-null list must hold at least one item, since page 0 reads
   * index 0.
   */
  private List<RideRouteBuilder> routeItems;

  // UI
  private HashMap<Integer, ImageView> imageViews = new HashMap<>();

  // views
  private TextView distanceView;
  private TextView durationView;

  // status
  private boolean expanded;

  private int currentPage;

  private Context context;

  public RoutePlanningCarPagerAdapter(Context context, List<RideRouteBuilder> routeItems) {
    this.context = context;
    this.routeItems = routeItems;
  }

  /**
   * Returning POSITION_NONE makes the pager destroy and re-create every page on
   * notifyDataSetChanged, so new items get rebound.
   */
  @Override public int getItemPosition(Object object) {
    return PagerAdapter.POSITION_NONE;
  }

  @Override public Object instantiateItem(ViewGroup container, int position) {
    View view =
        LayoutInflater.from(context).inflate(R.layout.fragment_route_planning_car_item, null);
    bindItem(routeItems.get(position), position, view);
    container.addView(view);
    return view;
  }

  @Override public void destroyItem(ViewGroup container, int position, Object object) {
    if (object instanceof View) {
      container.removeView((View) object);
    }
  }

  @Override public void onPageScrolled(int position, float positionOffset,
      int positionOffsetPixels) {

  }

  @Override public void onPageSelected(int position) {
    // Only updated when this adapter is registered with a pager as its page change listener.
    currentPage = position;
  }

  @Override public void onPageScrollStateChanged(int state) {

  }

  @Override public int getCount() {
    return routeItems == null ? 0 : 1;
  }

  @Override public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  public void setRouteItems(List<RideRouteBuilder> routeItems) {
    this.routeItems = routeItems;
  }

  /**
   * Writes to the last bound page's title; the view is null until a page has been instantiated, so
   * calling this earlier throws.
   */
  public void setDistance(String distanceText) {
    distanceView.setText(distanceText);
  }

  public void setDuration(String durationText) {
    durationView.setText(durationText);
  }

  private void bindItem(RideRouteBuilder item, int index, View contentView) {
    distanceView = (TextView) contentView.findViewById(R.id.car_item_title_distance);
    durationView = (TextView) contentView.findViewById(R.id.car_item_title_duration);

    final ListView stepsList = (ListView) contentView.findViewById(R.id.car_item_steps_lv);
    final WalkStepAdapter adapter = new WalkStepAdapter(context, item.getSteps());
    stepsList.setAdapter(adapter);

    final String distanceText = item.getDistanceText();
    final String durationText = item.getDurationText();
    setDistance(distanceText);
    setDuration(durationText);
  }

  /**
   * Keeps the flag and shows the up arrow when expanded and the down arrow otherwise, on the image
   * mapped to currentPage if there is one.
   */
  public void setExpanded(final boolean expanded) {
    this.expanded = expanded;
    if (imageViews != null && imageViews.get(currentPage) != null) {
      imageViews.get(currentPage)
          .setImageResource(
              this.expanded ? R.drawable.map_arrow_up : R.drawable.map_arrow_down);
    }
  }
}
