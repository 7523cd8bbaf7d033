/*
 * Shows each subway city from SubwayRouter.getCities by name in a plain list. A tap opens that
 * city's map through SubwayRouter.route, with no user position.
 */
package subway;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.meizu.net.map.R;
import com.meizu.net.map.fragment.BaseMapFragment;

import flyme.support.v7.app.ActionBar;

/**
 * The cities that have a subway map; a tap opens that city's map.
 */
public class SubwayListFragment extends BaseMapFragment {

    public static BaseMapFragment newInstance(Bundle args) {
        BaseMapFragment fragment = new SubwayListFragment();
        fragment.setInitialArgs(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Declared final so the click listener can read it. names is filled in the same order, so
        // one list position indexes both arrays.
        final String[][] cities = SubwayRouter.getCities(getHostActivity());
        String[] names = new String[cities.length];
        for (int i = 0; i < cities.length; i++) {
            // Index 1 holds the name. getCities falls back to the code when an entry has no "#".
            names[i] = cities[i][1];
        }
        ListView list = new ListView(getHostActivity());
        list.setAdapter(new ArrayAdapter<String>(getHostActivity(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code comes from the same list, so route finds its name and opens the city's
                // web page. It reopens this list only if the entry's code is empty.
                SubwayRouter.route(getHostActivity(), getNavigator(), cities[position][0], null);
            }
        });
        return list;
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        configureActionBar(true, R.string.metro_map);
        registry.setFinishCallback(this);
    }

    @Override
    protected String getPageName() {
        return "SubwayListPage";
    }
}
