/*
 * Shows a bus line's stations with the line name and a fixed title while live announcements run.
 * The line comes from the bundle given to newInstance. The menu's off-remind item reveals a second
 * list of station names, with a header row, and greys the main list's background. Any touch on the
 * root view hides that list again and restores a white background.
 */
package com.meizu.net.map.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;
import com.meizu.net.map.R;
import com.meizu.net.map.adapter.BusStationAdapter;

import flyme.support.v7.app.ActionBar;

import java.util.ArrayList;
import java.util.List;

public class BusRealRemindFragment extends BaseMapFragment
{

    private BusLineItem busLine;
    private BusStationAdapter stationAdapter;
    private TextView lineNameView;
    private TextView offBusView;
    private ListView realRemindListView;
    private ListView selectStationListView;
    private View listLayout;

    public static BaseMapFragment newInstance(Bundle bundle) {
        BusRealRemindFragment busRealRemindFragment = new BusRealRemindFragment();
        busRealRemindFragment.setInitialArgs(bundle);
        if (bundle != null) {
            // The line is read here, not in createContentView. That method uses it directly, so
            // the bundle must carry a BusLineItem under "bus_station_list".
            busRealRemindFragment.busLine = bundle.getParcelable("bus_station_list");
        }
        return busRealRemindFragment;
    }

    @Override
    public void setupActionBar(ActionBar actionBar)
    {
        setHasOptionsMenu(true);
        // Turns on the back button with a fixed title.
        configureActionBar(true, "公交实时播报中");
        // Registers this page as the finish callback. registry must already be set, by the host
        // activity or by setRegistry.
        registry.setFinishCallback(this);
    }


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.bus_real_remind, null);
        listLayout = view.findViewById(R.id.bus_real_remind_list_layout);
        realRemindListView = (ListView) view.findViewById(R.id.real_remind_station_list);
        stationAdapter = new BusStationAdapter(getActivity(), busLine.getBusStations());
        realRemindListView.setAdapter(stationAdapter);

        lineNameView = (TextView) view.findViewById(R.id.bus_real_remind_name);
        lineNameView.setText(busLine.getBusLineName());

        offBusView = (TextView) view.findViewById(R.id.bus_real_remind_off_bus);
        offBusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        List<String> stationNames = new ArrayList<String>();
        // Station names keep the order of the stations, so name i matches station i in the main
        // list.
        for(int i = 0;i<busLine.getBusStations().size();i++) {
            stationNames.add(busLine.getBusStations().get(i).getBusStationName());
        }

        ArrayAdapter stationAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, stationNames);
        selectStationListView = (ListView) view.findViewById(R.id.remind_select_station_list);
        selectStationListView.setAdapter(stationAdapter);

        View selectHeader = inflater.inflate(R.layout.bus_remind_select_head_view, null);
        // The header takes position 0 of the selection list, so station i appears at position i +
        // 1. For example, the first station is at position 1.
        selectStationListView.addHeaderView(selectHeader);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_bus_real_remind, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.action_off_remind)
        {
            // Shows the station selection list and greys the background behind it. onTouch
            // reverses both.
            selectStationListView.setVisibility(View.VISIBLE);
            listLayout.setBackgroundColor(Color.GRAY);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        selectStationListView.setVisibility(View.GONE);
        listLayout.setBackgroundColor(Color.WHITE);
        return super.onTouch(v, event);
    }
}
