package com.meizu.net.map.bottom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.meizu.net.map.R;
import com.meizu.net.map.Start;
import com.meizu.net.map.fragment.MapFragment;
import com.meizu.net.map.utils.SettingsManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExplorePlacesTest {
    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    static void shot(Activity a, String n) throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        Start.screenshot(a, new java.io.File("/tmp/jplaces-" + n + ".png"));
    }

    static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + (v.getId() > 0 ? " " + v.getResources().getResourceEntryName(v.getId()) : "") + " vis=" + v.getVisibility());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }

    @Test
    public void explore() throws Exception {
        SettingsManager.getInstance().getEditor().putBoolean("guide_modify_for_pedo_2", true).commit();
        Activity a = Start.launch(Start.startIntent());
        MapFragment map = (MapFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("map_view_frag");
        ViewGroup c = a.findViewById(R.id.mapview_container);
        dump(c, "");
        // hotel
        map.getAMap().performPoiClick(new Poi("锦华酒店", new LatLng(39.912, 116.3985), "B0YJ000006"));
        Start.idle();
        a.findViewById(R.id.map_bottom_detail_layout).performClick();
        Start.idle();
        System.out.println("--- hotel\n" + Start.describe(a));
        shot(a, "hotel");
        a.onBackPressed(); Start.idle();
        // bus stop
        map.getAMap().performPoiClick(new Poi("中和街口(公交站)", new LatLng(39.909, 116.3978), "B0YJ000005"));
        Start.idle();
        System.out.println("--- busstop panel\n" + Start.describe(a));
        a.findViewById(R.id.map_bottom_detail_layout).performClick();
        Start.idle();
        System.out.println("--- busstop\n" + Start.describe(a));
        shot(a, "bus");
        a.onBackPressed(); Start.idle();
        // normal
        map.getAMap().performPoiClick(new Poi("云京大厦", new LatLng(39.9095, 116.3892), "B0YJ000001"));
        Start.idle();
        a.findViewById(R.id.map_bottom_detail_layout).performClick();
        Start.idle();
        System.out.println("--- normal\n" + Start.describe(a));
        shot(a, "normal");
        a.onBackPressed(); Start.idle();
        System.out.println("--- back\n" + Start.describe(a));
        // route end -> pick a point
        a.findViewById(R.id.map_route).performClick();
        Start.idle();
        System.out.println("--- route\n" + Start.describe(a));
        a.findViewById(R.id.end_txt).performClick();
        Start.idle();
        System.out.println("--- search\n" + Start.describe(a));
        a.findViewById(R.id.map_select_point).performClick();
        Start.idle();
        System.out.println("--- select\n" + Start.describe(a));
        shot(a, "select");
    }
}
