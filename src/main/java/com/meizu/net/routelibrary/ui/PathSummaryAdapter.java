/*
 * Feeds a ViewPager with one summary card per route path, inflating a car or a walk layout from
 * each summary's route mode and filling it with formatted distance, duration and extra fields.
 * setPaths swaps the array and redraws only when the contents differ. With more than one path,
 * getCount doubles the page count and instantiateItem folds the page index back with a modulo, so
 * each path backs two pages. Taps on a card become integer codes passed to the NaviCallback given
 * at construction.
 */
package com.meizu.net.routelibrary.ui;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.routelibrary.callback.NaviCallback;
import com.meizu.net.routelibrary.callback.RouteContract;
import com.meizu.net.routelibrary.util.MapUtils;

import java.util.Arrays;

public class PathSummaryAdapter extends PagerAdapter {
    /**
     * Null until setPaths is first called; the count and position helpers treat null as having no
     * paths.
     */
    private PathSummary[] paths = null;
    private LayoutInflater inflater = null;
    private NaviCallback listener;

    /**
     * Data for one card: routeType picks the layout, lineType the icon on car cards, hasSight the
     * extra walk button, and trafficLight is shown as given.
     */
    public static class PathSummary {
        public int lineType;
        public long duration;
        public float distance;
        public boolean hasSight;
        public String trafficLight;
        public RouteContract.RouteMode routeType;

        public PathSummary(RouteContract.RouteMode mode) {
            this.routeType = mode;
        }

        /**
         * Maps line type codes 1, 2 and 3 to their drawables; any other value yields 0, which
         * bindCarView passes straight to setImageResource.
         */
        public static int getLineTypeIcon(int lineType) {
            switch (lineType) {
                case 1:
                    return R.drawable.map_recommend;
                case 2:
                    return R.drawable.map_jam;
                case 3:
                    return R.drawable.map_expressway;
                default:
                    return 0;
            }
        }
    }

    public PathSummaryAdapter(LayoutInflater inflater, NaviCallback listener) {
        this.inflater = inflater;
        this.listener = listener;
    }

    public void setPaths(PathSummary[] paths) {
        // Arrays.equals compares element by element with PathSummary.equals, which this class does
        // not override, so the same summary objects in a new array cause no redraw while freshly
        // built summaries do; two nulls also count as equal.
        if (!Arrays.equals(this.paths, paths)) {
            this.paths = paths;
            // Together with getItemPosition returning POSITION_NONE, this makes the pager drop and
            // rebuild every page.
            notifyDataSetChanged();
        }
    }

    // Maps a position outside 1..length back into that range (0 becomes length).
    public int normalizePosition(int i) {
        if (this.paths == null) {
            return 0;
        }
        // With zero or one path, or an index already in 1..length, the index comes back unchanged,
        // so with one path 5 stays 5.
        if (this.paths.length <= 1 || (i >= 1 && i <= this.paths.length)) {
            return i;
        }
        // Worked example with 3 paths: 4 gives 1 and 5 gives 2, while 6 and 0 both give 0 and so
        // become 3.
        int i2 = i % this.paths.length;
        return i2 == 0 ? this.paths.length : i2;
    }

    // With more than one path the pages are doubled so the pager can loop.
    @Override
    public int getCount() {
        if (this.paths == null) {
            return 0;
        }
        // Three paths give 6 pages, one path gives 1, an empty array gives 0.
        if (this.paths.length > 1) {
            return this.paths.length * 2;
        }
        return this.paths.length;
    }

    public int getRealCount() {
        if (this.paths == null) {
            return 0;
        }
        return this.paths.length;
    }

    /**
     * Positions are 1-based here: with 3 paths only 1, 2 and 3 pass, and nothing passes while
     * paths is null.
     */
    public boolean isValidPosition(int i) {
        if (this.paths != null) {
            return i >= 1 && i <= this.paths.length;
        }
        return false;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged every existing page is
        // destroyed and recreated instead of being kept.
        return -2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem uses the page view itself as the key object, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (this.paths.length > 1) {
            // With 3 paths the pager positions 0..5 map to indexes 0, 1, 2, 0, 1, 2; with a single
            // path the position is used directly as the index.
            position %= this.paths.length;
        }
        View view = createSummaryView(this.paths[position]);
        container.addView(view);
        return view;
    }

    private View createSummaryView(PathSummary summary) {
        View view = null;
        if (summary != null) {
            // routeType must not be null, since a switch on a null enum throws
            // NullPointerException; every mode except car, walk included, gets the walk layout.
            switch (summary.routeType) {
                case car:
                    view = this.inflater.inflate(R.layout.path_summary_car_detail, null);
                    bindCarView(view, summary);
                    break;
                case walk:
                    view = this.inflater.inflate(R.layout.path_summary_walk_detail, null);
                    bindWalkView(view, summary);
                    break;
                default:
                    view = this.inflater.inflate(R.layout.path_summary_walk_detail, null);
                    bindWalkView(view, summary);
                    break;
            }
        }
        return view;
    }

    /**
     * Fills the car card with formatted duration and distance, the traffic light text and the line
     * type icon; the card body and the navigation button share one listener that tells them apart
     * by view id.
     */
    private void bindCarView(View carView, PathSummary summary) {
        String disText = MapUtils.formatDistance(summary.distance);
        String costTimeText = MapUtils.formatDuration(summary.duration);
        TextView car_cost_time_tv = (TextView) carView.findViewById(R.id.car_cost_time);
        TextView car_length_tv = (TextView) carView.findViewById(R.id.car_length);
        car_cost_time_tv.setText(costTimeText);
        car_length_tv.setText(disText);
        TextView car_traffic_light_tv = (TextView) carView.findViewById(R.id.car_traffic_light);
        ImageView car_line_iv = (ImageView) carView.findViewById(R.id.car_line_type);
        car_traffic_light_tv.setText(summary.trafficLight);
        car_line_iv.setImageResource(PathSummary.getLineTypeIcon(summary.lineType));
        SummaryClickListener listener = new SummaryClickListener();
        carView.findViewById(R.id.car_detail_layout).setOnClickListener(listener);
        carView.findViewById(R.id.map_navigation_car).setOnClickListener(listener);
    }

    private void bindWalkView(View walkView, PathSummary summary) {
        String disText = MapUtils.formatDistance(summary.distance);
        String costTimeText = MapUtils.formatDuration(summary.duration);
        TextView walk_duration_tv = (TextView) walkView.findViewById(R.id.walk_duration_text);
        TextView walk_distance_tv = (TextView) walkView.findViewById(R.id.walk_distance_text);
        walk_duration_tv.setText(ResourceUtils.getString2(R.string.walk_about) + costTimeText);
        walk_distance_tv.setText(disText);
        SummaryClickListener listener = new SummaryClickListener();
        walkView.findViewById(R.id.walk_detail_layout).setOnClickListener(listener);
        walkView.findViewById(R.id.map_navigation_walk).setOnClickListener(listener);
        // Both branches set the separator, the sight button and its listener, so the card follows
        // hasSight alone: shown and clickable when set, hidden with no listener otherwise.
        if (summary.hasSight) {
            walkView.findViewById(R.id.separator_vertical).setVisibility(View.VISIBLE);
            walkView.findViewById(R.id.map_sight_walk).setVisibility(View.VISIBLE);
            walkView.findViewById(R.id.map_sight_walk).setOnClickListener(listener);
            return;
        }
        walkView.findViewById(R.id.separator_vertical).setVisibility(View.GONE);
        walkView.findViewById(R.id.map_sight_walk).setVisibility(View.GONE);
        walkView.findViewById(R.id.map_sight_walk).setOnClickListener(null);
    }

    /**
     * Turns a click into NaviCallback.onError with a fixed code per view id: 36 car body, 38 car
     * navigation button, 35 walk body, 37 walk navigation button, 39 sight button; without a
     * callback, or for any other id, the click does nothing.
     */
    class SummaryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.car_detail_layout:
                    if (PathSummaryAdapter.this.listener != null) {
                        PathSummaryAdapter.this.listener.onError(36);
                        return;
                    }
                    return;
                case R.id.map_navigation_car:
                    if (PathSummaryAdapter.this.listener != null) {
                        PathSummaryAdapter.this.listener.onError(38);
                        return;
                    }
                    return;
                case R.id.walk_detail_layout:
                    if (PathSummaryAdapter.this.listener != null) {
                        PathSummaryAdapter.this.listener.onError(35);
                        return;
                    }
                    return;
                case R.id.map_navigation_walk:
                    if (PathSummaryAdapter.this.listener != null) {
                        PathSummaryAdapter.this.listener.onError(37);
                        return;
                    }
                    return;
                case R.id.map_sight_walk:
                    if (PathSummaryAdapter.this.listener != null) {
                        PathSummaryAdapter.this.listener.onError(39);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
