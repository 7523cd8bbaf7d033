package com.meizu.net.map.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.GridView;

import com.meizu.net.map.R;
import com.meizu.net.map.Start;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The nearby page from the map's bottom panel or the launcher, a category search from its grid, its way to all categories and its recommendations. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AroundSearchFragmentTest {

    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    private static AroundSearchFragment2 nearby(FragmentActivity a) throws Exception {
        a.findViewById(R.id.map_bottom_interestnearby).performClick();
        Start.idle();
        return (AroundSearchFragment2) KeywordSearchFragmentTest.page(a, "around_search_frag");
    }

    private static FragmentActivity start(Intent intent) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("map_settings", 0).edit()
                .putBoolean("guide_modify_for_pedo_2", true).commit();
        return (FragmentActivity) Start.launch(intent);
    }

    /** A start with nothing downloaded yet (an earlier start in this class may have downloaded), opened by a link. */
    private static FragmentActivity firstStart(String link) throws Exception {
        com.meizu.net.map.database.DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("cacheban", null, null);
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage("com.meizu.net.map"));
    }

    @Test
    public void nearbyListsPlacesAroundAndSearchesACategory() throws Exception {
        FragmentActivity a = start(Start.startIntent());
        AroundSearchFragment2 around = nearby(a);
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

    /** Nearby places as rows: the hotel that takes bookings shows its label; a row reused for a place without a shop keeps no rating or comment of the shop before. */
    @Test
    public void nearbyRowsShowEachPlacesOwnShopData() throws Exception {
        FragmentActivity a = start(Start.startIntent());
        AroundSearchFragment2 around = nearby(a);
        android.widget.ListAdapter rows = around.pullUpListView.getAdapter();
        int hotel = -1, shop = -1, plain = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getItem(i);
            if (!(item instanceof com.amap.api.services.core.PoiItem)) continue;
            String id = ((com.amap.api.services.core.PoiItem) item).getPoiId();
            if (id.equals("B0YJ000006")) hotel = i;
            if (id.equals("B0YJ000002")) shop = i;
            if (id.equals("B0YJ000005")) plain = i;
        }
        android.view.View row = rows.getView(hotel, null, around.pullUpListView);
        assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.book).getVisibility());

        row = rows.getView(shop, null, around.pullUpListView);
        assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.comment).getVisibility());
        row = rows.getView(plain, row, around.pullUpListView);
        assertEquals(android.view.View.GONE, row.findViewById(R.id.comment).getVisibility());
        assertEquals(android.view.View.GONE, row.findViewById(R.id.ratingBar).getVisibility());
    }

    /** A tap on the list's head, above the places, leaves the nearby page as it is. */
    @Test
    public void tappingTheListHeadKeepsTheNearbyPage() throws Exception {
        FragmentActivity a = start(Start.startIntent());
        AroundSearchFragment2 around = nearby(a);
        around.pullUpListView.performItemClick(around.pullUpListView.getChildAt(0), 0, 0);
        Start.idle();
        assertTrue(Start.describe(a), around.isVisible());
    }

    /** Before the first download of the app's resources: a link to all categories and the launcher's nearby shortcut show the bundled ones. */
    @Test
    public void linksBeforeTheFirstDownloadShowTheBundledCategories() throws Exception {
        FragmentActivity a = firstStart("flyme_map://map/link?jumpType=3&jumpContent=searchMoreType&title=&topStatus=0");
        assertTrue(KeywordSearchFragmentTest.page(a, "more_type_search_frag").isVisible());
        assertTrue(Start.describe(a).contains("text: 餐饮服务\ntext: 中餐厅\n"));
        a = firstStart("flyme_3dtouch://com.meizu.net.map/search_nearby");
        assertTrue(Start.describe(a), Start.describe(a).contains("text: 学校\ntext: 更多\ntext: 餐饮服务\n"));
    }

    /** From the downloaded home data: "更多" opens all categories; a recommendation opens its shop's page. */
    @Test
    public void nearbyReachesAllCategoriesAndRecommendedShops() throws Exception {
        FragmentActivity a = start(Start.startIntent());
        AroundSearchFragment2 around = nearby(a);
        GridView grid = (GridView) around.rootView.findViewById(R.id.hot_gridview);
        grid.getChildAt(grid.getCount() - 1).performClick();
        Start.idle();
        assertTrue(KeywordSearchFragmentTest.page(a, "more_type_search_frag").isVisible());
        assertTrue(Start.describe(a).contains("text: 交通设施服务\ntext: 公交车站\n"));
        a.onBackPressed();
        Start.idle();
        ((ViewGroup) around.rootView.findViewById(R.id.gallery)).getChildAt(0).performClick();
        Start.idle();
        WebViewFragment web = (WebViewFragment) KeywordSearchFragmentTest.page(a, "web_view_frag");
        assertEquals(System.getProperty("map.server") + "shop/30001.html", shadowOf(web.webView).getLastLoadedUrl());
    }
}
