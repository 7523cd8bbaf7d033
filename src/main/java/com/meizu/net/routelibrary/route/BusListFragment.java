/*
 * Lists candidate bus routes under a header and above a footer. The header shows the route count
 * and the current filter, the footer reverses the route, and a separate line shows a taxi price.
 * The parent fragment, cast in onAttach, receives filter changes and selected route indexes.
 * showBusPaths wraps each path with the endpoint names and passes the list to refreshAdapter,
 * which also updates the count text and the price line. clearResults, filter changes and footer
 * clicks empty the list in the same way; all of these use views that initViews must have found
 * first.
 */
package com.meizu.net.routelibrary.route;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.meizu.net.map.R;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.MapDataUtils;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.routelibrary.callback.RoutePresenter;
import com.meizu.net.routelibrary.util.RouteUtils;

import java.util.ArrayList;
import java.util.List;

public class BusListFragment extends BaseRouteFragment implements View.OnClickListener {
    public static final String TAG = BusListFragment.class.getSimpleName();
    /**
     * Static, and overwritten on every route click. It holds how many lines the clicked route's
     * title text needs at the available width, at least 1.
     */
    public static int pageCount = 1;
    private flyme.support.v7.app.c_2 filterDialog;
    private RouteRecommendListener listener;
    private ListView listView;
    private ArrayList<BusRouteResult2> routes;
    private BusPathAdapter adapter;
    private View headerView, footerView;
    private Context context;
    /**
     * Position of the checked filter row. It starts at the first entry and changes only when the
     * user picks a different one.
     */
    private int filterIndex = 0;
    private TextView expandText, lineSumText, revertView;
    private String[] filterItems;
    private TextView didiPriceView;
    /**
     * Holds the last non-null value passed to updateDidiPrice. The price click handler reads its
     * origin and destination.
     */
    private RoutePresenter routeInfo;

    @Override
    public void onAttach(Activity activity) {
        // Stored before super.onAttach so the context is already set for everything that follows.
        context = activity;
        super.onAttach(activity);
        try {
            // Casts the parent fragment, not the activity. A parent that does not implement the
            // listener fails here with a ClassCastException.
            listener = (RouteRecommendListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "must implement RouteRecommendListener");
        }
    }

    public static BusListFragment newInstance() {
        BusListFragment fragment = new BusListFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_route_planning_bus_list;
    }

    @Override
    protected void initViews() {
        filterItems = ResourceUtils.getBusSelectTypes();
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_route_planning_bus_list_headview, null);
        headerView.findViewById(R.id.bus_list_expand_layout).setOnClickListener(this);
        expandText = (TextView) headerView.findViewById(R.id.bus_list_expand_tv);
        lineSumText = (TextView) headerView.findViewById(R.id.bus_line_sum_text);
        listView = (ListView) rootView.findViewById(R.id.route_planning_bus_list_lv);
        // Header and footer are added before refreshAdapter first calls setAdapter, which older
        // ListView versions require.
        listView.addHeaderView(headerView);
        didiPriceView = (TextView) rootView.findViewById(R.id.didi_price);
        didiPriceView.setOnClickListener(new DidiClickListener());

        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_route_planning_bus_list_footer, null);
        revertView = (TextView) footerView.findViewById(R.id.bus_line_revert);
        listView.addFooterView(footerView);
        listView.setOnItemClickListener(new BusItemClickListener());

        // Gives the list a fixed height of the display height minus route_buslist_height, instead
        // of wrapping its content.
        WindowManager wm = this.getActivity().getWindowManager();
        if (wm != null) {
            int screenHeight = wm.getDefaultDisplay().getHeight();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.height = (int) (screenHeight - ResourceUtils.getDimension2(R.dimen.route_buslist_height));
            listView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Passes null to the adapter and hides the list. The count text is cleared even when no
     * adapter exists yet.
     */
    public void clearResults() {
        routes = null;
        if (adapter != null) {
            adapter.updateItems(routes);
            adapter.notifyDataSetChanged();
            if (listView != null) {
                listView.setVisibility(View.GONE);
            }

        }
        lineSumText.setText("");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bus_list_expand_layout:
                showFilterDialog();
                break;
        }
    }

    /**
     * A null or empty list is ignored, so the routes already shown stay on screen.
     */
    public void showBusPaths(List<BusPath> paths, String startPoint, String endPoint) {
        if (paths != null && paths.size() > 0) {
            routes = new ArrayList<BusRouteResult2>();

            for (BusPath path : paths) {
                BusRouteResult2 routeResult = new BusRouteResult2(path, startPoint, endPoint);
                routes.add(routeResult);
            }
            refreshAdapter(routes);
        }
    }

    /**
     * A null argument keeps the stored routeInfo, which is how refreshAdapter refreshes only the
     * price view. The number shown is RoutePresenter.lastRouteId, not anything taken from the
     * argument, and a value of zero or below hides the view.
     */
    public void updateDidiPrice(RoutePresenter routeInfo) {
        if (routeInfo != null) {
            this.routeInfo = routeInfo;
        }

        if (RoutePresenter.lastRouteId > 0) {
            String priceText = String.format(ResourceUtils.getString2(R.string.didi_price), RoutePresenter.lastRouteId);

            // highlight the number in the price text
            int start = MapDataUtils.indexOfFirstDigit(priceText);
            // The span end is exclusive, so it is one past the index that lastNumberIndex returns.
            int end = MapDataUtils.lastNumberIndex(priceText) + 1;
            SpannableStringBuilder style = new SpannableStringBuilder(priceText);
            style.setSpan(new ForegroundColorSpan(0xb3db5532), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            didiPriceView.setText(style);
            didiPriceView.setVisibility(View.VISIBLE);
        } else {
            didiPriceView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (filterDialog != null) {
            filterDialog.dismiss();
            filterDialog = null;
        }
    }

    /**
     * Opens the taxi with the stored origin and destination when both are known, and otherwise
     * with no coordinates. A click statistic is recorded either way.
     */
    class DidiClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (routeInfo.getOrigin() != null&&routeInfo.getDestination() != null) {
                MapUtils.openDidiTaxi(context, routeInfo.getOrigin().toLatLng(), routeInfo.getDestination().toLatLng());
            } else {
                MapUtils.openDidiTaxi(context, null, null);
            }
            DataStatistics.getInstance().personalDiDiClick("路线规划地图页");
        }

    }

    public interface RouteRecommendListener {
        void onFilterChanged(int type);

        void onRouteSelected(int position);
    }

    /**
     * Maps the dialog row to the route type the listener expects. Rows 0 to 3 give 0, 3, 2 and 5,
     * and any other row gives 0.
     */
    class FilterDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            int type = 0;
            switch (which) {
                case 0:
                    type = 0;
                    break;
                case 1:
                    type = 3;
                    break;
                case 2:
                    type = 2;
                    break;
                case 3:
                    type = 5;
                    break;
            }

            // Picking the row that is already checked only closes the dialog. A new choice clears
            // the list at once, so the old routes are not shown under the new filter, and then
            // reports the type to the listener.
            if (filterIndex != which) {
                refreshAdapter(new ArrayList<BusRouteResult2>());
                if (listener != null) {
                    listener.onFilterChanged(type);
                }

                expandText.setText(filterItems[which]);
                filterIndex = which;
            }
            // The dialog is discarded after every choice, so showFilterDialog rebuilds it with the
            // new filterIndex as the checked row.
            if (filterDialog != null) {
                filterDialog.dismiss();
                filterDialog = null;
            }
        }
    }

    class BusItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (BusListFragment.this.adapter == null) {
                return;
            }
            // Positions count the header views first. With one header and three routes, positions
            // 1 to 3 select routes 0 to 2, and position 4 is the footer.
            int headerCount = listView.getHeaderViewsCount();
            int footerCount = listView.getFooterViewsCount();
            int fullCount = listView.getCount();
            if (position < headerCount) {
                return;
            }

            // a click past the list items is the footer: reverse the route
            if (position >= headerCount + BusListFragment.this.adapter.getCount()) {
                // Empties the list, reports code 6 through clickAction and switches the footer
                // text between the two reverse labels.
                if (clickAction != null) {
                    refreshAdapter(new ArrayList<BusRouteResult2>());
                    clickAction.onError(6);
                    if (revertView.getText().equals(ResourceUtils.getString2(R.string.convert_path_line))) {
                        revertView.setText(ResourceUtils.getString2(R.string.convert_path_line_qu));
                    } else {
                        revertView.setText(ResourceUtils.getString2(R.string.convert_path_line));
                    }
                }
                return;
            }
            if (listener != null) {
                TextView textView = (TextView) view.findViewById(R.id.route_planning_bus_list_item_next_ll);
                if (textView == null) {
                    pageCount = 1;
                } else {
                    WindowManager wm = BusListFragment.this.getActivity().getWindowManager();
                    if (wm == null) {
                        pageCount = 1;
                    } else {
                        // The available width is the display width minus
                        // route_bus_title_lenght_offset.
                        int screenWidth = (int) (wm.getDefaultDisplay().getWidth() - ResourceUtils.getDimension2(R.dimen.route_bus_title_lenght_offset));

                        // The truncated quotient plus one. For example, a 900 px title in a 400 px
                        // width gives 900 / 400 = 2.25, truncated to 2, plus 1 = 3.
                        pageCount = (int) (MapUtils.measureTextWidth(context, textView.getText().toString(), textView, 16) / screenWidth) + 1;
                    }
                }
                listener.onRouteSelected(position - headerCount);
            }
        }
    }

    /**
     * The first call creates the adapter and attaches it without touching list visibility. Later
     * calls swap in the new items and hide the list when it is empty.
     */
    private void refreshAdapter(ArrayList<BusRouteResult2> items) {
        lineSumText.setText(String.format(RouteUtils.getContext().getString(R.string.total_bus_num), items.size()));
        if (adapter == null) {
            adapter = new BusPathAdapter(getActivity(), items);
            listView.setAdapter(adapter);
        } else {
            adapter.updateItems(items);
            if (items == null || items.size() == 0) {
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
            }
        }

        updateDidiPrice(null);
    }


    /**
     * The dialog is built lazily, with the current filterIndex as the checked row. It is reused
     * until a choice or onDestroy clears it.
     */
    private void showFilterDialog() {
        if (filterDialog == null) {

            FilterDialogListener clickListener = new FilterDialogListener();
            filterDialog = new flyme.support.v7.app.c_2.a_2(getActivity())
                    .a(filterItems, filterIndex, clickListener)
                    .a();
        }
        if (!filterDialog.isShowing()) {
            filterDialog.show();
        }

    }

}
