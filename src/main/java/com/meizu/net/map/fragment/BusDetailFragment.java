/*
 * Shows the detail of one bus line. The BusLineItem stored under "bus_station_list" in the
 * arguments is wrapped in a BusLinePresenter that acts as the data model. From the model it fills
 * either the timed or the untimed station header and a station list that marks the nearest station
 * index. The action bar title is built from the line name, and the share menu item is passed to
 * the model. openBusDetail builds the arguments and asks the navigator to open the page. The model
 * gets onStop and release calls from the fragment lifecycle.
 */
package com.meizu.net.map.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;
import com.meizu.net.map.R;
import com.meizu.net.map.adapter.BusLineAdapter2;
import com.meizu.net.map.callback.ARTaskCallback;
import com.meizu.net.map.callback.UiCallbacks.PageNavigator;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.view.city.BusDetailModel;
import com.meizu.net.map.view.city.BusDetailView;
import com.meizu.net.map.view.city.BusLinePresenter;

public class BusDetailFragment extends BaseMapFragment implements BusDetailView {

    private  BusDetailModel busLineModel;

    private LinearLayout shareContainer;
    private ViewGroup stationTimeView;
    private ViewGroup stationView;
    private TextView firstStationView;
    private TextView lastStationView;
    private TextView busStartTimeView;
    private TextView busEndTimeView;
    private TextView firstStationAltView;
    private TextView lastStationAltView;
    private ListView stationListView;
    private BusLineAdapter2 stationAdapter;



    /**
     * A null bundle leaves args unset, so no model is created and the header and list stay
     * unfilled.
     */
    public static BaseMapFragment newInstance(Bundle bundle) {
        BusDetailFragment busDetailFragment = new BusDetailFragment();
        busDetailFragment.setInitialArgs(bundle);
        return busDetailFragment;
    }


    @Override
    public void setupActionBar(flyme.support.v7.app.ActionBar actionBar) {
        // Without this, onCreateOptionsMenu would not be called and the share item would not
        // appear.
        setHasOptionsMenu(true);
        // createContentView runs inside onCreateView, before onViewCreated calls this method, so
        // the model is already built when present. Without a model the action bar is left
        // unconfigured.
        if (busLineModel != null) {
            configureActionBar(true, (busLineModel.getBusLineName()) + ResourceUtils.getString2(R.string.poi_detail_bus));
        }

        // registry must be non-null here: the host must implement FinishCallbackSetter, or
        // setRegistry must be called before the view is created.
        registry.setFinishCallback(this);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_bus_detail, container, false);
        bindViews(rootView);
        // Runs once per page instance, because BackPressFragment caches the view this method
        // returns.
        busLineModel = createBusDetailModel(args);
        if (busLineModel != null) {
            bindBusLine(busLineModel);
        }
        return rootView;
    }

    /**
     * View init
     */
    private void bindViews(View rootView) {
        shareContainer = (LinearLayout) rootView.findViewById(R.id.lv_share_container);
        stationTimeView = (ViewGroup) rootView.findViewById(R.id.station_time);
        //Format 1  exist time
        stationView = (ViewGroup) rootView.findViewById(R.id.station);
        firstStationView = (TextView) rootView.findViewById(R.id.tv_first_station);
        lastStationView = (TextView) rootView.findViewById(R.id.tv_last_station);
        busStartTimeView = (TextView) rootView.findViewById(R.id.tv_bus_start_time);
        busEndTimeView = (TextView) rootView.findViewById(R.id.tv_bus_end_time);

        //Format 2 lost time
        firstStationAltView = (TextView) rootView.findViewById(R.id.tv_first_station_2);
        lastStationAltView = (TextView) rootView.findViewById(R.id.tv_last_station_2);

        stationListView = (ListView) rootView.findViewById(R.id.station_list);
    }


    /**
     * @return Data Model
     */
    private BusDetailModel createBusDetailModel(Bundle bundle) {
        BusDetailModel busLineModel = null;
        if (bundle != null) {
            // The key must match the one openBusDetail writes.
            BusLineItem busLineItem = bundle.getParcelable("bus_station_list");
            if (busLineItem != null) {
                // The presenter serves as the model and gets this fragment as its view, which it
                // reads through getShareContainer and getStationListView.
                busLineModel = new BusLinePresenter(this, busLineItem, this);
            }
        }
        return busLineModel;
    }

    private void bindBusLine(BusDetailModel busLineModel) {
        final String firstBusTime = busLineModel.getFirstBusTime();
        final String lastBusTime = busLineModel.getLastBusTime();

        // The timed header is used only when both times are non-empty. For example, a first time
        // of "05:30" with an empty last time shows the untimed header.
        if (!TextUtils.isEmpty(firstBusTime) && !TextUtils.isEmpty(lastBusTime)) {
            stationTimeView.setVisibility(View.VISIBLE);
            stationView.setVisibility(View.GONE);

            firstStationView.setText(MapUtils.appendDash(busLineModel.getOriginatingStation()));
            lastStationView.setText(busLineModel.getTerminalStation());
            busStartTimeView.setText(firstBusTime);
            busEndTimeView.setText(lastBusTime);

        } else {
            stationTimeView.setVisibility(View.GONE);
            stationView.setVisibility(View.VISIBLE);

            firstStationAltView.setText(MapUtils.appendDash(busLineModel.getOriginatingStation()));
            lastStationAltView.setText(busLineModel.getTerminalStation());
        }
        // The adapter gets the stations with the nearest station's index to mark it.
        stationAdapter = new BusLineAdapter2(getHostActivity(), busLineModel.getBusStations(), busLineModel.getNearestStationIndex());
        stationListView.setAdapter(stationAdapter);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_bus_detail, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int menuId = item.getItemId();
        if (menuId == R.id.share_poi)
        {
            // The share menu item hands the action to the model.
            busLineModel.share();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    public void loadData(ARTaskCallback callback) {
        // Always shows the loading dialog while the callback's background work runs.
        runAsync(callback, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (busLineModel != null) {
            // The model is released after the base class has cleared handlers and host references.
            busLineModel.release();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (busLineModel != null) {
            busLineModel.onStop();
        }
    }

    @Override
    public LinearLayout getShareContainer() {
        return shareContainer;
    }

    @Override
    public ListView getStationListView() {
        return stationListView;
    }

    /**
     * Puts the line under "bus_station_list" and opens "bus_detail_frag" through the navigator,
     * passing true for openPage's flag.
     */
    public static void openBusDetail(final PageNavigator mNavigator,
                                     final BusLineItem busLineItem) {
        Bundle args = new Bundle();
        args.putParcelable("bus_station_list", busLineItem);
        mNavigator.openPage("bus_detail_frag", true, args);
    }


    @Override
    protected String getPageName() {
        // A non-empty name turns on page start and stop statistics in BaseMapFragment.
        return "BusDetailPage";
    }
}
