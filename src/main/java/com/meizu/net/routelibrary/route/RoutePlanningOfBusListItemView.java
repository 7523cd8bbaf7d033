/*
 * A bus route list row that can also show a look-for-map button. init inflates the row into this
 * view; when showLookForMap is true it also shows the button and a blank top view on a white
 * background. Tapping the button sends 5 or 17 to NaviCallback.onError, depending on the flag
 * stored by setMapOrDetail. bindBusLine writes a BusRouteResult2's line names, duration, walk and
 * stop texts into a BusItemHolder's views.
 */
package com.meizu.net.routelibrary.route;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.routelibrary.callback.NaviCallback;
import com.meizu.net.routelibrary.util.RouteUtils;

public class RoutePlanningOfBusListItemView extends RelativeLayout {
    private RelativeLayout rootLayout;

    private Context context;
    private float fullSize;
    private TextView lookForMapText;
    private boolean showLookForMap;
    /**
     * Only the three-argument constructor sets this, and it is also the only constructor that can
     * pass showLookForMap as true. That is the only case in which the button gets a listener that
     * reads this field.
     */
    private NaviCallback clickListener;
    private boolean isRouteDetail;


    public RoutePlanningOfBusListItemView(Context context) {
        super(context);
        init(context,false);
    }

    public RoutePlanningOfBusListItemView(Context context, boolean showLookForMap, NaviCallback clickListener) {
        super(context);
        init(context,showLookForMap);
        this.clickListener = clickListener;
    }

    public RoutePlanningOfBusListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,false);
    }

    public RoutePlanningOfBusListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,false);
    }

    private void init(Context context, boolean showLookForMap) {
        this.context = context;
        this.showLookForMap = showLookForMap;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with this as the root attaches the layout to this view and returns this, so
        // rootLayout is looked up inside it.
        View view = mInflater.inflate(R.layout.fragment_route_planning_bus_list_item, this);
        rootLayout = (RelativeLayout) view.findViewById(R.id.route_planning_bus_list_item_root_rl);
        lookForMapText = (TextView) rootLayout.findViewById(R.id.look_for_map_text);

        // The divider is hidden in both branches; only the button, the blank top view and the
        // background depend on the flag.
        if(this.showLookForMap) {
            rootLayout.setBackgroundResource(R.color.white);
            rootLayout.findViewById(R.id.look_for_map).setVisibility(View.VISIBLE);
            rootLayout.findViewById(R.id.route_planning_bus_list_item_divider_iv).setVisibility(View.GONE);

            LookForMapClickListener lookForMapClickListener = new LookForMapClickListener();
            rootLayout.findViewById(R.id.look_for_map).setOnClickListener(lookForMapClickListener);
            rootLayout.findViewById(R.id.blank_topview).setVisibility(View.VISIBLE);
        }else{
            rootLayout.findViewById(R.id.look_for_map).setVisibility(View.GONE);
            rootLayout.findViewById(R.id.route_planning_bus_list_item_divider_iv).setVisibility(View.GONE);
            rootLayout.findViewById(R.id.blank_topview).setVisibility(View.GONE);
        }
    }

    /**
     * Reads isRouteDetail at tap time, so a later setMapOrDetail call changes the code that is
     * sent without registering the listener again.
     */
    class LookForMapClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.look_for_map:
                    if(!isRouteDetail()){
                        clickListener.onError(5);
                    }else{
                        clickListener.onError(17);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the pixel width of the switch-to-map string, measured with the label's own Paint so
     * it follows that TextView's size and typeface. It needs RouteUtils to have a context.
     */
    public float measureLookForMapText(){
        return ((TextView) rootLayout.findViewById(R.id.look_for_map_text)).getPaint().measureText(RouteUtils.getContext().getString(R.string.search_result_switch_to_map));
    }

    public void setFullSize(float fullSize) {
        this.fullSize = fullSize;
    }

    /**
     * Joins the line names, each passed through MapUtils.formatRoadName, with an arrow: names A, B
     * and C give "A → B → C", and an empty list leaves the text empty. INVISIBLE keeps the
     * divider's space reserved.
     */
    public void bindBusLine(BusItemHolder item, BusRouteResult2 bean, boolean separatorHidden) {
        String leibiSegment = "";
        for (int i = 0; i < bean.getLineNames().size(); i++) {
            leibiSegment += MapUtils.formatRoadName((String) bean.getLineNames().get(i));
            if (i != bean.getLineNames().size() - 1) {
                leibiSegment += " → ";
            }
        }

        item.nextStationText.setText(leibiSegment);

        item.durationText.setText(RouteUtils.getContext().getString(R.string.about) + bean.getDurationText());
        item.distanceText.setText(bean.getWalkText());
        item.stationsText.setText(bean.getPointsText());
        if (separatorHidden) {
            item.dividerView.setVisibility(INVISIBLE);
        } else {
            item.dividerView.setVisibility(VISIBLE);
        }
    }
    /**
     * Caches one row's four texts and its divider so bindBusLine can fill them; the view passed in
     * must contain these ids.
     */
    public static class BusItemHolder {

        TextView durationText;
        TextView nextStationText;
        TextView stationsText;
        TextView distanceText;
        View dividerView;

        public BusItemHolder(View view) {
            durationText = (TextView) view.findViewById(R.id.route_planning_bus_list_item_duration_tv);
            nextStationText = (TextView) view.findViewById(R.id.route_planning_bus_list_item_next_ll);
            stationsText = (TextView) view.findViewById(R.id.route_planning_bus_list_item_stations_tv);
            distanceText = (TextView) view.findViewById(R.id.route_planning_bus_list_item_distance_tv);
            dividerView = view.findViewById(R.id.route_planning_bus_list_item_divider_iv);

        }
    }

    /**
     * Stores the flag that picks the button's code, and sets the label to the watch-route string
     * when true and the watch-map string when false. The label is skipped if init did not find it.
     */
    public void setMapOrDetail(boolean mapOrDetail){
        this.isRouteDetail = mapOrDetail;
        if(isRouteDetail){
            if(lookForMapText != null) {
                lookForMapText.setText(RouteUtils.getContext().getString(R.string.map_title_watch_route));
            }
        }else{
            if(lookForMapText != null) {
                lookForMapText.setText(RouteUtils.getContext().getString(R.string.map_title_watch_map));
            }
        }
    }

    public boolean isRouteDetail() {
        return isRouteDetail;
    }
}
