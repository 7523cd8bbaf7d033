/*
 * Shows one bus route as a vertical list of rows inside busDetailLayout, and slides the whole
 * panel in and out horizontally. newInstance packs the path and the two endpoint names into the
 * arguments. initViews unpacks them and calls showPath, which rebuilds the rows from scratch.
 * toggle plays one of two lazily built animators and then flips expanded, which isExpanded
 * reports.
 */
package com.meizu.net.routelibrary.route;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusWalkItem;
import com.meizu.net.map.R;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.routelibrary.util.RouteUtils;
import com.meizu.net.routelibrary.widget.BusDetailLayout;
import com.meizu.net.routelibrary.widget.RoutePlanningOfBusDetailBusItemView;
import com.meizu.net.routelibrary.widget.RoutePlanningOfBusDetailWalkItemView;

import java.util.List;

public class BusDetailFragment extends BaseRouteFragment {

    public static final String TAG = BusDetailFragment.class.getSimpleName();
    private BusDetailLayout busDetailLayout;
    private View rootView;
    private View topBlankView;

    /**
     * getSlideAnimator reads this before toggle flips it. It starts false, so the first toggle
     * plays the slide-out animator.
     */
    private boolean expanded;
    private Animator showAnimator;
    private Animator hideAnimator;
    private BusPath busPath;

    private String startPoint;
    private String endPoint;

    /**
     * The keys written here must match the ones initViews reads back.
     */
    public static BusDetailFragment newInstance(BusPath busPath, String startPoint, String endPoint) {
        BusDetailFragment fragment = new BusDetailFragment();

        Bundle args = new Bundle();
        args.putParcelable("RoutePlanningOfBusDetailFragment", busPath);
        args.putString("start", startPoint);
        args.putString("end", endPoint);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_route_planning_bus_detail;
    }

    @Override
    protected void initViews() {
        busDetailLayout = (BusDetailLayout) super.rootView.findViewById(R.id.bus_dtail_content);
        rootView = super.rootView.findViewById(R.id.bus_detail_root);
        topBlankView = super.rootView.findViewById(R.id.top_blank_view);

        // The arguments bundle is read without a null check, so the fragment has to be created
        // through newInstance.
        Bundle bundle = getArguments();
        busPath = bundle.getParcelable("RoutePlanningOfBusDetailFragment");
        startPoint = bundle.getString("start");
        endPoint = bundle.getString("end");
        showPath(busPath);
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    /**
     * Existing rows are removed first, so repeated calls replace the list rather than append to
     * it. Within a step, rows are added in the order walk, bus line, railway, and a step with both
     * a bus line and a railway adds two bus rows. An empty step list leaves the layout empty with
     * no start or end row, but the top spacer is still resized.
     */
    public void showPath(BusPath path) {
        if (path != null) {
            List<BusStep> steps = path.getSteps();
            busDetailLayout.removeAllViews();

            for (int i = 0; i < steps.size(); i++) {
                BusStep step = steps.get(i);
                // A null step is skipped entirely. If it is the first or last step, its start or
                // end row is not added either.
                if (step != null) {

                    // item tags: 1 start, 6 walk, 5 bus or railway, 2 end
                    if (i == 0) {
                        createStartView(startPoint).setTag(1);
                    }

                    if (step.getWalk() != null && step.getWalk().getSteps() != null) {
                        createWalkView(step.getWalk()).setTag(6);
                    }

                    if (step.getBusLine() != null && step.getBusLine().getPassStations() != null) {
                        createBusView(step).setTag(5);
                    }

                    if (step.getRailway() != null) {
                        createBusView(step).setTag(5);
                    }
                    if (i == steps.size() - 1) {
                        createEndView(endPoint).setTag(2);
                    }
                }
            }
            // Sets the blank spacer above the rows to the height returned by
            // MapUtils.getRouteTopHeight.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topBlankView.getLayoutParams();
            layoutParams.height =MapUtils.getRouteTopHeight();
            topBlankView.setLayoutParams(layoutParams);
        }
    }


    /**
     * Each create method inflates its own layout, appends it to busDetailLayout and returns it so
     * showPath can tag it.
     */
    private View createStartView(String startPoint) {
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_route_planning_bus_detail_item_start, null);
        TextView startTextView = (TextView) itemView.findViewById(R.id.route_planning_bus_detail_start_tv);

        // With a name, the label is the start string followed by the name in parentheses. Without
        // one, it is the start string alone.
        if (!TextUtils.isEmpty(startPoint)) {
            startTextView.setText(RouteUtils.getContext().getString(R.string.map_route_start_point)+ "(" + startPoint + "）");
        } else {
            startTextView.setText(RouteUtils.getContext().getString(R.string.map_route_start_point));
        }
        busDetailLayout.addView(itemView);
        return itemView;
    }


    private View createWalkView(RouteBusWalkItem walkItem) {
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_route_planning_bus_detail_item_walk, null);
        RoutePlanningOfBusDetailWalkItemView walkLayout = (RoutePlanningOfBusDetailWalkItemView) itemView.findViewById(R.id.bus_path_walk_root);
        walkLayout.bind(walkItem);
        busDetailLayout.addView(itemView);
        return itemView;
    }

    private View createBusView(BusStep busStep) {
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_route_planning_bus_detail_item_bus, null);
        RoutePlanningOfBusDetailBusItemView busLayout = (RoutePlanningOfBusDetailBusItemView) itemView.findViewById(R.id.bus_path_bus_root);
        busLayout.bindStep(busStep);
        busDetailLayout.addView(itemView);
        return itemView;
    }

    private View createEndView(String endPointName) {
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_route_planning_bus_detail_item_end, null);
        TextView startTextView = (TextView) itemView.findViewById(R.id.route_planning_bus_detail_end_tv);

        // Unlike the start row, a given end name replaces the arrival label instead of being
        // appended to it.
        if (!TextUtils.isEmpty(endPointName)) {
            startTextView.setText(endPointName);
        } else {
            startTextView.setText(RouteUtils.getContext().getString(R.string.map_arrive_terminal_point));
        }
        busDetailLayout.addView(itemView);
        return itemView;
    }

    /**
     * Both animators are built once, on first use, from the screen width at that moment. Each
     * moves rootView along X between fully off-screen to the left and 0, over 250 ms.
     */
    private Animator getSlideAnimator() {
        if (showAnimator == null) {
            showAnimator = ObjectAnimator
                    .ofFloat(rootView, "TranslationX", -RouteUtils.getScreenWidth(getActivity()), 0)
                    .setDuration(250);
        }

        if (hideAnimator == null) {
            hideAnimator = ObjectAnimator
                    .ofFloat(rootView, "TranslationX", 0, -RouteUtils.getScreenWidth(getActivity()))
                    .setDuration(250);
        }
        return expanded ? showAnimator : hideAnimator;
    }

    /**
     * The animator is chosen from expanded before the flip. True plays the slide-in animator and
     * false plays the slide-out one.
     */
    public void toggle() {
        getSlideAnimator().start();
        expanded = !expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

}
