package com.meizu.net.map.fragment;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.meizu.net.map.R;
import com.meizu.net.map.Start;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 10: the nearby page from the map's bottom panel, and a category search from its grid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AroundSearchFragmentTest {

    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    @Test
    public void nearbyListsPlacesAroundAndSearchesACategory() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("map_settings", 0).edit()
                .putBoolean("guide_modify_for_pedo_2", true).commit();
        FragmentActivity a = (FragmentActivity) Start.launch(Start.startIntent());
        a.findViewById(R.id.map_bottom_interestnearby).performClick();
        Start.idle();
        AroundSearchFragment2 around = (AroundSearchFragment2) KeywordSearchFragmentTest.page(a, "around_search_frag");
        String screen = Start.describe(a);
        assertTrue(screen, around.isVisible());
        // The stand-in location is beside the bus stop, the nearest place.
        Object first = around.pullUpListView.getAdapter().getItem(around.pullUpListView.getHeaderViewsCount());
        assertTrue(screen, ((com.amap.api.services.core.PoiItem) first).getTitle().equals("中和街口(公交站)"));
        assertTrue(screen, screen.contains("晴"));

        GridView grid = (GridView) around.rootView.findViewById(R.id.hot_gridview);
        String category = ((com.meizu.net.map.adapter.GridItem) grid.getAdapter().getItem(0)).title;
        grid.getChildAt(0).performClick();
        Start.idle();
        screen = Start.describe(a);
        System.out.println(category + "\n" + screen);
        assertTrue(screen, KeywordSearchFragmentTest.page(a, "search_result_list_frag").isVisible());
    }
}
