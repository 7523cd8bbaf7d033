package com.meizu.net.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.utils.SettingsManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Each action intent opens its page in the map activity; Back there closes the activity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MapCoreActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    /** A returning user: the first-run guide (which takes the first Back) was seen before. */
    @Before
    public void guideSeen() {
        SettingsManager.getInstance().getEditor().putBoolean("guide_modify_for_pedo_2", true).commit();
    }

    /** Starts the map activity with the action, as another app would (addressed to it: ARActivity takes arnavi too). */
    public static Activity launch(String action) throws Exception {
        // Starts left over from an earlier launch are not this launch's.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        return Start.launch(new Intent(action).setClassName("com.meizu.net.map", MainMapActivity.class.getName()));
    }

    /** The tag of the page shown on top. */
    public static String top(Activity activity) {
        String tag = null;
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) tag = f.getTag();
        }
        return tag;
    }

    @Test
    public void eachActionOpensItsPageAndBackThereClosesTheActivity() throws Exception {
        GlobalLocation.cityCode = "0190";
        String[][] pages = {
                {"com.meizu.map.arnavi", "ar_frag"},
                {"com.meizu.map.bus_detail", "bus_detail_frag"},
                {"com.meizu.map.argroup", "ar_group_frag"},
                {"com.meizu.map.route", "map_view_frag"},
                {"com.meizu.map.mapView", "map_view_frag"},
                {"com.meizu.map.metro", "subway_web_frag"},
        };
        for (String[] p : pages) {
            Activity activity = launch(p[0]);
            assertEquals(p[0], p[1], top(activity));
            activity.onBackPressed();
            assertTrue(p[0], activity.isFinishing());
        }
    }

    /** The AR page's Route button sends a destination; before a usable fix the route page says it found no route. */
    @Test
    public void aDestinationBeforeTheFirstFixShowsNoRoute() throws Exception {
        // A new user (no position saved by an earlier run) whose device has no usable fix yet (the app rejects 0,0).
        GlobalLocation.lastLocation = null;
        SettingsManager.getInstance().getDataStore().edit().remove("my_loc_lat").commit();
        String here = System.getProperty("stub.location");
        System.setProperty("stub.location", "0,0");
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("result_map_show_type", "result_type_route");
        bundle.putInt("type", 5);
        bundle.putDouble("dest_lat", 39.906);
        bundle.putDouble("dest_lnt", 116.4115);
        bundle.putString("name", "东湖公园");
        try {
            Activity activity = Start.launch(new Intent("com.meizu.map.route").setPackage("com.meizu.net.map")
                    .putExtra("route_info_bundle", bundle));
            String screen = Start.describe(activity);
            assertTrue(screen, screen.contains("text: No route found\n"));
        } finally {
            System.setProperty("stub.location", here);
        }
    }

    @Test
    public void readmeRouteExampleOpensTheRoutePage() throws Exception {
        System.setProperty("action", "com.meizu.map.route");
        System.setProperty("extras", "route_info_bundle/result_map_show_type=result_type_route");
        try {
            Activity activity = Start.launch(Start.startIntent());
            // The input page from my location, below the tabs.
            String screen = Start.describe(activity);
            assertTrue(screen, screen.contains("text: Walk\n") && screen.contains("text: My location\n"));
            assertTrue(activity.findViewById(R.id.location_layout).getGlobalVisibleRect(new android.graphics.Rect()));
        } finally {
            System.clearProperty("action");
            System.clearProperty("extras");
        }
    }
}
