/*
 * A title bar view with a row of three travel-mode choices (bus, car, walk) and a title shown
 * through an optional toolbar. Tapping a row goes through onClick to setTravelMode, which
 * recolours the labels, moves the underline, persists the mode through RoutePresenter and
 * RouteModeManager, and reports whether the mode changed; only a change is forwarded to the
 * NaviCallback. The public title methods all go through updateTitle, which either sets a title and
 * hides the mode row or clears the title and shows the row. The callback is the hosting fragment
 * or the context itself, depending on the constructor.
 */
package com.meizu.net.routelibrary.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.routelibrary.callback.NaviCallback;
import com.meizu.net.routelibrary.callback.RouteContract;
import com.meizu.net.routelibrary.callback.RouteModeManager;
import com.meizu.net.routelibrary.callback.RoutePresenter;

import flyme.support.v7.widget.Toolbar;

public class MapTitleView extends FrameLayout implements View.OnClickListener {

    private RelativeLayout waysLayout;
    private TextView busWayText;
    private TextView carWayText;
    private TextView walkWayText;
    private Context context;
    private RelativeLayout busWayLayout;
    private RelativeLayout carWayLayout;
    private RelativeLayout walkWayLayout;
    private View busLine;
    private View carLine;
    private View walkLine;
    private Fragment fragment;
    private NaviCallback callback;
    /**
     * Currently selected mode; null until the first setTravelMode, so the first call with any
     * non-null mode counts as a change.
     */
    private RouteContract.RouteMode travelMode;
    /**
     * Last text passed to setBackTitleText, kept even when there is no toolbar to show it.
     */
    private String backTitle;
    /**
     * Only the fragment constructor sets this; with the other constructors it stays null, and
     * titles are stored without being shown.
     */
    private Toolbar toolbar;

    public MapTitleView(Context context) {
        // Passes a null attribute set and style 0 to the three-argument constructor.
        this(context, null, 0);
    }

    public MapTitleView(Fragment fragment,Toolbar toolbar) {
        super(fragment.getActivity());
        this.fragment =fragment;
        // The fragment must implement NaviCallback, otherwise this cast throws ClassCastException.
        this.callback = (NaviCallback)fragment;
        // The fragment's activity serves as context and must be set before initViews, which uses
        // it to inflate; setTravelMode later reads it for colours and storage.
        this.context = this.fragment.getActivity();
        this.toolbar = toolbar;
        initViews(context);
    }

    public MapTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // With this constructor the context itself must implement NaviCallback, or the cast throws
        // ClassCastException.
        this.callback = (NaviCallback)this.context;
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout as a child, so the returned group is
        // this view and the lookups below search inside it.
        ViewGroup layout    = (ViewGroup) inflater.inflate(R.layout.map_title_view, this);

        waysLayout = (RelativeLayout)layout.findViewById(R.id.map_title_view_ways_ll);
        busWayText = (TextView)layout.findViewById(R.id.map_title_view_way_bus_img);
        carWayText = (TextView)layout.findViewById(R.id.map_title_view_way_car_img);
        walkWayText = (TextView)layout.findViewById(R.id.map_title_view_way_walk_img);
        busWayLayout = (RelativeLayout)layout.findViewById(R.id.map_title_view_way_bus_rl);
        carWayLayout = (RelativeLayout)layout.findViewById(R.id.map_title_view_way_car_rl);
        walkWayLayout = (RelativeLayout)layout.findViewById(R.id.map_title_view_way_walk_rl);
        busLine = layout.findViewById(R.id.bus_line);
        carLine = layout.findViewById(R.id.car_line);
        walkLine = layout.findViewById(R.id.walk_line);
        // All three rows share this instance as listener; onClick tells them apart by view id.
        busWayLayout.setOnClickListener(this);
        carWayLayout.setOnClickListener(this);
        walkWayLayout.setOnClickListener(this);
    }

    /**
     * title is used only when showBackTitle is true, otherwise the title is cleared to an empty
     * string; showSubTitle alone decides whether the mode row is visible.
     */
    private void updateTitle(boolean showBackTitle,boolean showSubTitle,String title) {
        if (showBackTitle){
            setBackTitleText(title);
        }else{
            setBackTitleText("");
        }

        if (showSubTitle) {
            setWaysVisibility(true);
        } else {
            setWaysVisibility(false);
        }
    }

    public boolean setTravelMode(RouteContract.RouteMode mode) {
        boolean wayChanged = false;
        // Reselecting the current mode does nothing and returns false. A null mode returns false
        // while nothing is selected; once a mode is selected, a null mode reaches the switch and
        // throws NullPointerException.
        if (mode != travelMode) {
            travelMode = mode;
            // The chosen label gets the theme colour and the others black; the chosen underline is
            // VISIBLE and the others INVISIBLE, so they keep their space. A mode outside these
            // three cases recolours nothing but is still stored and reported as changed.
            switch (mode) {
                case bus:
                    busWayText.setTextColor(context.getResources().getColor(R.color.map_theme_color));
                    carWayText.setTextColor(context.getResources().getColor(R.color.black));
                    walkWayText.setTextColor(context.getResources().getColor(R.color.black));
                    RoutePresenter.saveRouteWay(context,mode);
                    busLine.setVisibility(View.VISIBLE);
                    carLine.setVisibility(View.INVISIBLE);
                    walkLine.setVisibility(View.INVISIBLE);
                    break;
                case car:
                    busWayText.setTextColor(context.getResources().getColor(R.color.black));
                    carWayText.setTextColor(context.getResources().getColor(R.color.map_theme_color));
                    walkWayText.setTextColor(context.getResources().getColor(R.color.black));
                    RoutePresenter.saveRouteWay(context,mode);
                    busLine.setVisibility(View.INVISIBLE);
                    carLine.setVisibility(View.VISIBLE);
                    walkLine.setVisibility(View.INVISIBLE);
                    break;
                case walk:
                    busWayText.setTextColor(context.getResources().getColor(R.color.black));
                    carWayText.setTextColor(context.getResources().getColor(R.color.black));
                    walkWayText.setTextColor(context.getResources().getColor(R.color.map_theme_color));
                    RoutePresenter.saveRouteWay(context,mode);
                    busLine.setVisibility(View.INVISIBLE);
                    carLine.setVisibility(View.INVISIBLE);
                    walkLine.setVisibility(View.VISIBLE);
                    break;
            }
            // For the three handled modes the choice is stored twice: through saveRouteWay in the
            // switch and here in the manager.
            RouteModeManager.getInstance(context).setRouteMode(mode);
            wayChanged = true;
        }
        return wayChanged;
    }

    /**
     * 设置标题
     * @param title
     */
    public void setBackTitleText(String title) {
        backTitle = title;
        if (toolbar != null){
            toolbar.setTitle(title);
        }
    }

    /**
     * 设置出行方式组件是否显示
     * @param show true显示
     */
    public void setWaysVisibility(boolean show) {
        // GONE takes the row out of the layout rather than only hiding it.
        waysLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Each row forwards code 2, 3 or 4 for bus, car or walk, and only when setTravelMode
        // reports a change, so tapping the already selected row sends nothing.
        switch (v.getId()){
            case R.id.map_title_view_way_bus_rl:
                if (setTravelMode(RouteContract.RouteMode.bus)){
                    callback.onError(2);
                }
                break;
            case R.id.map_title_view_way_car_rl:
                if (setTravelMode(RouteContract.RouteMode.car)){
                    callback.onError(3);
                }
                break;
            case R.id.map_title_view_way_walk_rl:
                if (setTravelMode(RouteContract.RouteMode.walk)){
                    callback.onError(4);
                }
                break;
        }
    }

    public void resetTitle() {
        // Because showBackTitle is false, the backTitle argument is ignored; the title is set to
        // an empty string, which also overwrites backTitle, and the mode row is shown.
        updateTitle(false, true, backTitle);
    }

    public void showBackTitle(String title) {
        // Shows the given title and hides the mode row.
        updateTitle(true, false, title);
    }

    public void showSubTitle(String s) {
        // Same effect as showBackTitle: the text becomes the title and the mode row is hidden.
        updateTitle(true, false, s);
    }


}
