/*
 * Robolectric test of the keyword results list. The first test checks paging: it submits a
 * keyword, counts the first page, then calls the private `loadMore` through reflection and counts
 * again. The second test enters through a `geo:` intent and reopens the results page from the
 * on-map page's arguments. It then checks that a bus-line header row is present and that tapping
 * it leaves the list shown.
 */
package com.meizu.net.map.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.meizu.net.map.R;
import com.meizu.net.map.Start;
import com.meizu.net.map.callback.UiCallbacks;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

/** Keyword results as a paged list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchResultListFragmentTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once per class, before any activity is launched.
        Start.servers();
    }

    @Test
    public void resultsComeInPagesOfTen() throws Exception {
        // Written before the launch, so the started activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("map_settings", 0).edit()
                .putBoolean("guide_modify_for_pedo_2", true).commit();
        FragmentActivity a = (FragmentActivity) Start.launch(Start.startIntent());
        a.findViewById(R.id.map_top_normal).performClick();
        Start.idle();
        // "路" is in 19 addresses of the city: two pages.
        KeywordSearchFragmentTest.submit((KeywordSearchFragment) KeywordSearchFragmentTest.page(a, "keyword_search_frag"), "路");
        SearchResultListFragment list = (SearchResultListFragment) KeywordSearchFragmentTest.page(a, "search_result_list_frag");
        assertTrue(list.isVisible());
        ListView view = (ListView) list.rootView2.findViewById(R.id.pull_up_list);
        // The adapter count includes header and footer views, so they are subtracted to leave the
        // result rows only.
        assertEquals(10, view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount());

        // Reaching the end of the list loads the next page.
        Method loadMore = SearchResultListFragment.class.getDeclaredMethod("loadMore");
        // `loadMore` is private. Without `setAccessible`, `invoke` throws
        // `IllegalAccessException`.
        loadMore.setAccessible(true);
        loadMore.invoke(list);
        Start.idle();
        // 10 rows from the first page plus the remaining 9 gives all 19 matches.
        assertEquals(19, view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount());
    }

    /** "1路" also finds bus lines: in list mode they head the results as a row of their own; a tap on that row keeps the list. */
    @Test
    public void tappingTheBusLinesRowKeepsTheList() throws Exception {
        // A VIEW intent with a `geo:` query opens the app straight into search results for "1路",
        // without using the search box.
        FragmentActivity a = (FragmentActivity) Start.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=1路")));
        SearchResultListFragment onMap = (SearchResultListFragment) KeywordSearchFragmentTest.page(a, "search_result_list_frag");
        // The on-map page's arguments are copied into a new Bundle and passed with the flag set to
        // true. The fragment looked up next is the newly opened page.
        SearchResultListFragment.openSearchResultPage((UiCallbacks.PageNavigator) a, true, new Bundle(onMap.args));
        Start.idle();
        SearchResultListFragment list = (SearchResultListFragment) KeywordSearchFragmentTest.page(a, "search_result_list_frag");
        ListView view = (ListView) list.rootView2.findViewById(R.id.pull_up_list);
        // The single header view is the bus-lines row that the list puts at the top.
        assertEquals(1, view.getHeaderViewsCount());
        // Position 0 is that header row, because headers come before the results.
        view.performItemClick(view.getChildAt(0), 0, 0);
        Start.idle();
        assertTrue(list.isVisible());
    }
}
