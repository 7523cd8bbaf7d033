/*
 * Lists the bus lines passed in the arguments under "frag_search_result_all_bus_line" and opens
 * the detail page for the line that is tapped. The list read in setInitialArgs is the one
 * createContentView gives to BusLineAdapter, and the click handler indexes that same list by
 * position.
 */
package com.meizu.net.map.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.services.busline.BusLineItem;
import com.meizu.net.map.R;
import com.meizu.net.map.adapter.BusLineAdapter;

import flyme.support.v7.app.ActionBar;

import java.util.List;

public class AllBusLineFragment extends BaseMapFragment {
    private List<BusLineItem> busLines;
    private BusLineAdapter adapter;
    
    public static BaseMapFragment newInstance(Bundle args) {
        BaseMapFragment fragment = new AllBusLineFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void setInitialArgs(Bundle args) {
        super.setInitialArgs(args);
        // A null bundle leaves busLines unset, so the adapter receives whatever value the field
        // already holds.
        if(args != null) {
            busLines = args.getParcelableArrayList("frag_search_result_all_bus_line");
        }
    }
    
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_bus_line, container, false);
        
        adapter = new BusLineAdapter(getHostActivity(), busLines);
        ListView lv = (ListView) view.findViewById(R.id.all_bus_list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into busLines because the adapter was built over the
                // same list and no header views are added here.
                BusLineItem item = busLines.get(position);
                BusDetailFragment.openBusDetail(getNavigator(), item);
            }
        });
        return view;
    }
    
    @Override
    protected void setupActionBar(ActionBar actionBar) {
        configureActionBar(true, R.string.all_bus_relevant_line);
        registry.setFinishCallback(this);
    }
    
    @Override
    protected String getPageName() {
        return "AllBusLinePage";
    }
}
