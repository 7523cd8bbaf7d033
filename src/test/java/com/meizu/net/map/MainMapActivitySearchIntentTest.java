package com.meizu.net.map;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A geo: URI and the map's own deep links, given to the map as a VIEW intent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainMapActivitySearchIntentTest {

    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    /**
     * The guide flag is written to the map_settings preferences before launch, then the launch is
     * idled so the page under test is settled.
     */
    private static FragmentActivity open(String uri) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("map_settings", 0).edit()
                .putBoolean("guide_modify_for_pedo_2", true).commit();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity a = Start.launch(intent);
        Start.idle();
        // Prints the URI and the described screen, so each run's output shows what was displayed.
        System.out.println(uri + "\n" + Start.describe(a));
        return (FragmentActivity) a;
    }

    /**
     * Checks visibility as well as presence, so a hidden fragment with the tag does not count.
     */
    private static boolean shown(FragmentActivity a, String tag) {
        android.support.v4.app.Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isVisible();
    }

    @Test
    public void geoPointWithLabelShowsThePlace() throws Exception {
        // Coordinates plus q: the label must appear on the map page.
        FragmentActivity a = open("geo:39.9095,116.3892?q=云京大厦&z=16");
        String screen = Start.describe(a);
        assertTrue(screen, shown(a, "map_view_frag"));
        assertTrue(screen, screen.contains("云京大厦"));
    }

    @Test
    public void geoQueryWithoutPointSearchesTheKeyword() throws Exception {
        // geo:0,0 gives no point, so only the q keyword drives the search.
        FragmentActivity a = open("geo:0,0?q=云京");
        String screen = Start.describe(a);
        assertTrue(screen, shown(a, "search_result_list_frag"));
        assertTrue(screen, screen.contains("云京大厦"));
    }

    @Test
    public void geoQueryWithOneHitShowsItOnTheMap() throws Exception {
        FragmentActivity a = open("geo:0,0?q=锦华酒店");
        String screen = Start.describe(a);
        assertTrue(screen, shown(a, "map_view_frag"));
        // The name and category must appear as consecutive text lines.
        assertTrue(screen, screen.contains("text: 锦华酒店\ntext: Hotel\n"));
    }

    @Test
    public void geoQueryWithoutHitShowsNoResult() throws Exception {
        FragmentActivity a = open("geo:0,0?q=无此地名");
        String screen = Start.describe(a);
        assertTrue(screen, shown(a, "keyword_search_frag"));
        assertTrue(screen, screen.contains("text: No results found\ntext: 无此地名\n"));
    }

    @Test
    public void deepLinkShowsAPoint() throws Exception {
        // The path carries JSON with lat, lng and name, and the part after # is other.app.
        FragmentActivity a = open("flyme_map://show_poi/{\"lat\":39.9095,\"lng\":116.3892,\"name\":\"云京大厦\"}#other.app");
        String screen = Start.describe(a);
        assertTrue(screen, shown(a, "map_view_frag"));
        assertTrue(screen, screen.contains("云京大厦"));
    }

    @Test
    public void deepLinkRunsAKeywordSearch() throws Exception {
        // Without lat and lng the name "云京" is run as a keyword search, listing several places.
        FragmentActivity a = open("flyme_map://show_poi/{\"name\":\"云京\",\"address\":\"\",\"flag\":false,\"code\":1}#other.app");
        String screen = Start.describe(a);
        assertTrue(screen, shown(a, "search_result_list_frag"));
        assertTrue(screen, screen.contains("云京图书馆"));
    }
}
