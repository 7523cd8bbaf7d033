/*
 * A driving and walking route summary panel: it shows three alternative driving routes as
 * selectable tabs, or one walking route, and turns taps into callbacks. setDriverData fills the
 * three tabs from a RouteSet, selects the first and builds a traffic line for it in
 * updateTabColors. A tab tap changes routeType, recolours the tabs and asks the RoutePresenter to
 * switch drive strategy. Every other button only forwards a fixed number to NaviCallback.onError.
 * Tab taps read route and controller, and buttons read clickListener, so setDriverData,
 * setController and setClickListener have to run before the user taps.
 */
package com.meizu.net.routelibrary.route;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.utils.MapDataUtils;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.routelibrary.callback.NaviCallback;
import com.meizu.net.routelibrary.callback.RoutePresenter;
import com.meizu.net.routelibrary.route.model.RouteInfo;
import com.meizu.net.routelibrary.route.model.RouteSet;
import com.meizu.net.routelibrary.util.RouteUtils;

public class RoutSummaryView extends RelativeLayout implements View.OnClickListener{

    private ViewGroup driverContainer;
    private TextView itemOne1;
    private TextView itemOne2;
    private TextView itemOne3;
    private View itemOneLine;
    private TextView itemTwo1;
    private TextView itemTwo2;
    private TextView itemTwo3;
    private View itemTwoLine;
    private TextView itemThree1;
    private TextView itemThree2;
    private TextView itemThree3;
    private View itemThreeLine;
    private ViewGroup walkContainer;
    private TextView walkTime;
    private TextView walkDistance;
    private TextView driverTitle;
    /**
     * Holds the three driving alternatives. Only setDriverData sets it, and updateTabColors reads
     * it to build the traffic line for the selected tab.
     */
    RouteSet route;
    private NaviCallback clickListener;

    /**
     * Selected driving tab: 0, 1 or 2 for the first, second or third route. updateTabColors treats
     * any value other than 0 or 1 as the third tab.
     */
    private int routeType;
    RoutePresenter controller;

    int themeColor = ResourceUtils.getColor2(R.color.map_theme_color);
    int blackColor = Color.BLACK;
    /**
     * Black with alpha 0x66 in Android's ARGB packing. Unselected tabs use it for their first and
     * third texts, while their middle (distance) text uses blackColor.
     */
    int dimColor = 0x66000000;

    public void setClickListener(NaviCallback clickListener) {
        this.clickListener = clickListener;
    }

    public RoutSummaryView(Context context) {
        super(context);
        init(context);
    }

    public RoutSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater mInflater;
        View parent;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent and attached as this view's single child by the
        // addView at the end of init.
        parent = mInflater.inflate(R.layout.route_summary_layout, null);

        // Both containers sit in the same inflated layout, and setDriverData and setWalkData
        // decide which one is visible.
        driverContainer = (ViewGroup) parent.findViewById(R.id.driver_route);
        walkContainer = (ViewGroup) parent.findViewById(R.id.walk_layout);

        itemOne1 = (TextView) parent.findViewById(R.id.item_one_1);
        itemOne2 = (TextView) parent.findViewById(R.id.item_one_2);
        itemOne3 = (TextView) parent.findViewById(R.id.item_one_3);
        itemOneLine = parent.findViewById(R.id.item_one_line);


        itemTwo1 = (TextView) parent.findViewById(R.id.item_two_1);
        itemTwo2 = (TextView) parent.findViewById(R.id.item_two_2);
        itemTwo3 = (TextView) parent.findViewById(R.id.item_two_3);
        itemTwoLine = parent.findViewById(R.id.item_two_line);

        itemThree1 = (TextView) parent.findViewById(R.id.item_three_1);
        itemThree2 = (TextView) parent.findViewById(R.id.item_three_2);
        itemThree3 = (TextView) parent.findViewById(R.id.item_three_3);
        itemThreeLine = parent.findViewById(R.id.item_three_line);


        walkTime = (TextView) parent.findViewById(R.id.walk_time);
        walkDistance = (TextView) parent.findViewById(R.id.walk_distant);
        driverTitle = (TextView) parent.findViewById(R.id.driver_title);

        // All these views share onClick, which tells them apart by id. item_one to item_three are
        // the tab rows that hold the texts and underlines looked up above.
        parent.findViewById(R.id.item_one).setOnClickListener(this);
        parent.findViewById(R.id.item_two).setOnClickListener(this);
        parent.findViewById(R.id.item_three).setOnClickListener(this);
        parent.findViewById(R.id.btn_navi).setOnClickListener(this);
        parent.findViewById(R.id.driver_title_layout).setOnClickListener(this);
        parent.findViewById(R.id.walk_summary).setOnClickListener(this);
        parent.findViewById(R.id.map_navigation_walk).setOnClickListener(this);
        parent.findViewById(R.id.map_sight_walk).setOnClickListener(this);

        addView(parent);
    }

    /**
     * Shows the driving container and writes each tab's distance and duration. It calls all three
     * route getters on data, so the set must provide three routes. The selection is always reset
     * to the first tab, and updateTabColors then rebuilds the title.
     */
    public void setDriverData(RouteSet data) {
        this.route = data;
        driverContainer.setVisibility(VISIBLE);
        walkContainer.setVisibility(GONE);

        itemOne2.setText(RouteUtils.formatDistance(data.getFirstRoute().getTotalLength()));
        itemOne3.setText(RouteUtils.formatDuration(data.getFirstRoute().getTotalDuration()));
        itemTwo2.setText(RouteUtils.formatDistance(data.getSecondRoute().getTotalLength()));
        itemTwo3.setText(RouteUtils.formatDuration(data.getSecondRoute().getTotalDuration()));
        itemThree2.setText(RouteUtils.formatDistance(data.getThirdRoute().getTotalLength()));
        itemThree3.setText(RouteUtils.formatDuration(data.getThirdRoute().getTotalDuration()));

        routeType = 0;
        updateTabColors();
    }

    /**
     * Gives the selected tab the theme colour and a visible underline, dims the other two, then
     * uses that tab's RouteInfo for the driverTitle text. It reads route, so setDriverData must
     * have run first.
     */
    private void updateTabColors() {
        RouteInfo info;
        if (routeType == 0) {
            itemOneLine.setVisibility(VISIBLE);
            itemTwoLine.setVisibility(INVISIBLE);
            itemThreeLine.setVisibility(INVISIBLE);
            itemOne1.setTextColor(themeColor);
            itemOne2.setTextColor(themeColor);
            itemOne3.setTextColor(themeColor);
            itemTwo1.setTextColor(dimColor);
            itemTwo2.setTextColor(blackColor);
            itemTwo3.setTextColor(dimColor);
            itemThree1.setTextColor(dimColor);
            itemThree2.setTextColor(blackColor);
            itemThree3.setTextColor(dimColor);
            info = route.getFirstRoute();
        } else if (routeType == 1) {
            itemTwoLine.setVisibility(VISIBLE);
            itemOneLine.setVisibility(INVISIBLE);
            itemThreeLine.setVisibility(INVISIBLE);
            itemTwo1.setTextColor(themeColor);
            itemTwo2.setTextColor(themeColor);
            itemTwo3.setTextColor(themeColor);
            itemOne1.setTextColor(dimColor);
            itemOne2.setTextColor(blackColor);
            itemOne3.setTextColor(dimColor);
            itemThree1.setTextColor(dimColor);
            itemThree2.setTextColor(blackColor);
            itemThree3.setTextColor(dimColor);
            info = route.getSecondRoute();
        } else {
            itemThreeLine.setVisibility(VISIBLE);
            itemOneLine.setVisibility(INVISIBLE);
            itemTwoLine.setVisibility(INVISIBLE);
            itemThree1.setTextColor(themeColor);
            itemThree2.setTextColor(themeColor);
            itemThree3.setTextColor(themeColor);
            itemOne1.setTextColor(dimColor);
            itemOne2.setTextColor(blackColor);
            itemOne3.setTextColor(dimColor);
            itemTwo1.setTextColor(dimColor);
            itemTwo2.setTextColor(blackColor);
            itemTwo3.setTextColor(dimColor);
            info = route.getThirdRoute();

        }

        // Fills the status template with the light count, the congestion distance formatted with a
        // space, and the toll count, in that order. The result is shown only when congestion is
        // non-zero.
        String str = String.format(ResourceUtils.getString2(R.string.rout_traffice_status),info.getLightCount(),RouteUtils.formatDistanceWithSpace(info.getCongestionDistance()),info.getTollCount());
        // With no congestion, the whole status is replaced by the fixed unblock string, whatever
        // the light and toll counts are.
        if (info.getCongestionDistance() == 0) {
            driverTitle.setText(ResourceUtils.getString2(R.string.unblock));
        } else {
            String[] strs = null;
            // The template's three parts may be separated by an ASCII comma or a full-width comma;
            // the ASCII one is tried first. Either separator is one character long.
            if(str.contains(",")){
                strs = str.split(",");
            }else{
                strs = str.split("，");
            }
            // Only a three-part split updates the title. The branches below treat part 0 as the
            // light part and part 2 as the toll part.
            if (strs.length == 3) {
                // leave out the parts whose count is zero
                int first = MapDataUtils.indexOfFirstDigit(strs[1]) + strs[0].length() + 1;
                // first is the position in str of part 1's first digit: part 0's length, plus one
                // for the separator, plus that digit's offset. forth is the position of the second
                // separator. Example: part 0 has length 5, part 1 has length 7 with its digit at
                // offset 2, so first = 8 and forth = 13. Then substring(8, 13) keeps part 1 alone,
                // substring(0, 13) keeps parts 0 and 1 without the trailing separator, and
                // substring(8) keeps part 1 onward.
                int forth = strs[0].length() + strs[1].length() + 1;
                if (info.getLightCount() == 0 && info.getTollCount() == 0) {
                    str = str.substring(first, forth);
                } else if (info.getLightCount() != 0 && info.getTollCount() != 0) {
                    str = str;
                } else if (info.getLightCount() == 0 && info.getTollCount() != 0) {
                    str = str.substring(first, str.length());
                } else if (info.getLightCount() != 0 && info.getTollCount() == 0) {
                    str = str.substring(0, forth);
                }
                driverTitle.setText(str);
            }
        }
    }



    /**
     * Switches to the walking container and fills its distance and time. It leaves route and
     * routeType alone, so getRouteType still reports the last driving tab.
     */
    public void setWalkData(RouteInfo data) {
        driverContainer.setVisibility(GONE);
        walkContainer.setVisibility(VISIBLE);

        walkDistance.setText(RouteUtils.formatDistance(data.getTotalLength()));
        walkTime.setText(RouteUtils.formatDuration(data.getTotalDuration()));
    }

    public int getRouteType() {
        return routeType;
    }

    public void setController(RoutePresenter controller) {
        this.controller = controller;
    }

    /**
     * A tab id sets routeType, recolours the tabs, then passes the new index to the controller.
     * The other listed ids only send a fixed number to clickListener.onError, and any other id is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.item_one:
                routeType = 0;
                updateTabColors();
                controller.changeDriveStrategy(routeType);
                break;
            case R.id.item_two:
                routeType = 1;
                updateTabColors();
                controller.changeDriveStrategy(routeType);
                break;
            case R.id.item_three:
                routeType = 2;
                updateTabColors();
                controller.changeDriveStrategy(routeType);
                break;
            case R.id.driver_title_layout:
                clickListener.onError(36);
                break;
            case R.id.btn_navi:
                clickListener.onError(38);
                break;
            case R.id.walk_summary:
                clickListener.onError(35);
                break;
            case R.id.map_navigation_walk:
                clickListener.onError(37);
                break;
            case R.id.map_sight_walk:
                clickListener.onError(39);
                break;
        }
    }
}
