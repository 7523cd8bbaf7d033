/*
 * Robolectric test that starts on the map, opens the first category of the nearby-search grid and
 * drives the results list's filter bar. The `@Before` method leaves `list` pointing at the
 * `search_result_list_frag` fragment, and both tests start from there. `pick` opens a filter tab,
 * finds the latest popup window, locates the menu row by its text and clicks it. `shown` turns
 * `poiItems` into a string so a whole result list can be compared in one assertion.
 */
package com.meizu.net.map.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.Start;
import com.meizu.net.map.view.filter.view.FilterView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The results list's distance and category filters change the list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchFilterJobTest {

    private FragmentActivity activity;
    /**
     * Results page reached from the category grid; every helper and test reads its views and
     * fields.
     */
    private SearchResultListFragment list;

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once per class, before any activity is launched.
        Start.servers();
    }

    @Before
    public void openCategoryResults() throws Exception {
        // Written and committed before the launch, so the activity reads the flag when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("map_settings", 0).edit()
                .putBoolean("guide_modify_for_pedo_2", true).commit();
        activity = (FragmentActivity) Start.launch(Start.startIntent());
        activity.findViewById(R.id.map_bottom_interestnearby).performClick();
        // After each click the test idles before looking up the next page, so that the page switch
        // has run.
        Start.idle();
        AroundSearchFragment2 around = (AroundSearchFragment2) KeywordSearchFragmentTest.page(activity, "around_search_frag");
        GridView grid = (GridView) around.rootView.findViewById(R.id.hot_gridview);
        // The expected lists in the tests assume that this first cell yields the 中餐厅 results.
        grid.getChildAt(0).performClick();
        Start.idle();
        list = (SearchResultListFragment) KeywordSearchFragmentTest.page(activity, "search_result_list_frag");
    }

    /** Taps filter tab i, then the menu row showing text (in the popup's list with the given id). */
    private void pick(int tab, int listId, String text) throws Exception {
        FilterView filter = (FilterView) list.rootView2.findViewById(R.id.filter_view);
        assertEquals(View.VISIBLE, filter.getVisibility());
        filter.getChildAt(tab).performClick();
        Start.idle();
        // The menu lives in a popup, not in the fragment's view tree, so it is reached through the
        // application shadow's latest popup window. The id differs by tab: `filter_menu_listview`
        // for distance, and `listView` or `listView2` for category.
        ListView menu = (ListView) org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(listId);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            // Rows use one of two title views. If a row has neither, `title` is null and the text
            // check fails with an exception.
            TextView title = (TextView) (row.findViewById(R.id.title) != null ? row.findViewById(R.id.title) : row.findViewById(R.id.listview_item_name));
            if (text.equals(title.getText().toString())) {
                // `performClick` returns false when the row has no click listener of its own. The
                // list's item-click path is then used instead.
                if (!row.performClick()) {
                    menu.performItemClick(row, i, menu.getItemIdAtPosition(i));
                }
                Start.idle();
                return;
            }
        }
        // Reached only when no visible row carries the text.
        throw new AssertionError("no row " + text);
    }

    private String shown() {
        // `String.valueOf` gives "[a, b]" for a list and "null" for a null field.
        return String.valueOf(list.poiItems);
    }

    @Test
    public void distanceFilterNarrowsAndWidensTheList() throws Exception {
        // 中餐厅 within the default 5 km: three places; within 500 m only the dumpling house.
        assertEquals("[老城饺子馆, 老城烤鸭店, 湘味小馆]", shown());
        pick(0, R.id.filter_menu_listview, "500 m");
        assertEquals("[老城饺子馆]", shown());
        // The radius is kept in metres: "500 m" gives 500.
        assertEquals(500, list.radius);
        pick(0, R.id.filter_menu_listview, "5 km");
        assertEquals("[老城饺子馆, 老城烤鸭店, 湘味小馆]", shown());
    }

    @Test
    public void categoryFilterListsOnlyThePickedCategory() throws Exception {
        // The category menu has two levels. The first pick is in the top-level list `listView`,
        // and the second pick of the same name is in the sub-list `listView2`, which sets
        // `deepType`.
        pick(1, R.id.listView, "咖啡厅");
        pick(1, R.id.listView2, "咖啡厅");
        assertEquals("050500", list.deepType);
        assertEquals("[和风咖啡, 蓝湾咖啡]", shown());
    }
}
