/*
 * Shows a driving route inside a ViewPager page. instantiateItem inflates the item layout,
 * bindPage fills that page's step list and its distance and duration labels from the RouteData at
 * that position, and destroyItem removes the view again. As a page-change listener, the adapter
 * keeps currentPage in step with the selected page, and setExpanded uses it to choose which arrow
 * image to swap. The label fields always point at the most recently bound page, so setDistanceText
 * and setDurationText only work after a page has been instantiated.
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

/**
 * 驾车路线ViewPager的适配器
 */
public class CarRoutePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private static final String TAG = CarRoutePagerAdapter.class.getSimpleName();
    private Context context;
    private List<RouteData<?, RouteStep>> routes;
    private int currentPage;

    private TextView distanceView;
    private TextView durationView;
    private HashMap<Integer, ImageView> arrowViews = new HashMap<>();

    private boolean expanded;


    public CarRoutePagerAdapter(Context context, List<RouteData<?, RouteStep>> routes) {
        super();
        this.context = context;
        this.routes = routes;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes ViewPager treat every page as stale on
        // notifyDataSetChanged, so after setRoutes the pages are destroyed and rebuilt from the
        // new list.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //把pager里的信息呈现绑定到item页面上
        final View view = LayoutInflater.from(context).inflate(R.layout.fragment_route_planning_car_item, null);

        final RouteData<?, RouteStep> routeItem = routes.get(position);
        bindPage(routeItem, position, view);

        // The inflated view is added to the container and also returned as the page key;
        // isViewFromObject matches the two by identity.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public int getCount() {
        // One page is reported whenever a route list is set, so only routes.get(0) is ever bound;
        // a null list gives zero pages.
        return routes == null ? 0 : 1;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    public void setRoutes(List<RouteData<?, RouteStep>> routes) {
        this.routes = routes;

    }

    /**
     * Writes to the label of the last bound page; calling this before any page is instantiated
     * reaches a null distanceView.
     */
    public void setDistanceText(String distance) {
        distanceView.setText(distance);
    }

    public void setDurationText(String duration) {
        durationView.setText(duration);
    }

    /**
     * Replaces the shared label fields with this page's views, then gives the step ListView its
     * own RouteStepAdapter before writing the distance and duration texts through the setters.
     */
    private void bindPage(RouteData<?, RouteStep> routeItem, int position, View view) {
        //获取和控件的绑定

        distanceView = (TextView) view.findViewById(R.id.car_item_title_distance);
        durationView = (TextView) view.findViewById(R.id.car_item_title_duration);

        ListView itemListview = ((ListView) view.findViewById(R.id.car_item_steps_lv));
        itemListview.setAdapter(new RouteStepAdapter(context, routeItem.getSteps()));


        //绑定的具体操作和步骤
        String distance = routeItem.getDistanceText();//预计距离
        String duration = routeItem.getDurationText();//预计时间

        setDistanceText(distance);
        setDurationText(duration);
    }

    public void setExpanded(boolean expand) {
        expanded = expand;
        if (arrowViews != null && arrowViews.get(currentPage) != null) {
            // The up arrow is shown when expanded and the down arrow otherwise; nothing changes
            // when no arrow is registered for currentPage.
            arrowViews.get(currentPage).setImageResource(expanded ? R.drawable.map_arrow_up : R.drawable.map_arrow_down);
        }
    }
}
