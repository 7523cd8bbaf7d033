/*
 * Drives the navigation destination page under Robolectric, opened through the launched activity's
 * PageNavigator under the tag nav_search_frag. Its one test sets home through the place picker and
 * checks the navigation intent that the home block then starts. It then reopens the page to find
 * that destination in the recent list, start it again and delete it. The page and pick helpers are
 * shared with NaviCustomActivityTest.
 */
package com.meizu.net.map.fragment;

import static activity.NaviCustomActivityTest.page;
import static activity.NaviCustomActivityTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.Start;
import com.meizu.net.map.callback.UiCallbacks;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The navigation destination page — home block (set, then navigate home), recent destinations. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NaviSearchFragmentTest {

    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    /**
     * Fetches the page by tag on every call, so after openPage shows the page again the lookup
     * reads the view of whatever page the tag then finds.
     */
    private static View view(Activity main, int id) {
        return page(main, "nav_search_frag").getView().findViewById(id);
    }

    @Test
    public void setsHomeNavigatesThereAndListsItAsRecent() throws Exception {
        Activity main = Start.launch(Start.startIntent());
        UiCallbacks.PageNavigator navigator = (UiCallbacks.PageNavigator) main;
        navigator.openPage("nav_search_frag", true, null);
        Start.idle();
        assertEquals(main.getString(R.string.common_address_set_home), ((TextView) view(main, R.id.home_address)).getText().toString());
        // With no destinations yet, the recent list is hidden.
        assertEquals(View.GONE, view(main, R.id.destination_history_list).getVisibility());

        // No home yet: the block opens the place picker, and the picked place becomes home.
        view(main, R.id.layout_home).performClick();
        Start.idle();
        pick(main, "北苑小区");
        assertEquals("北苑小区", ((TextView) view(main, R.id.home_address)).getText().toString());

        // With a home, the block starts navigation there.
        view(main, R.id.layout_home).performClick();
        // getNextStartedActivity takes the intent off the queue, so the later check sees only the
        // one the history row starts.
        Intent navi = shadowOf(main).getNextStartedActivity();
        assertEquals("activity.NaviCustomActivity", navi.getComponent().getClassName());
        assertEquals("北苑小区", navi.getStringExtra("navi_end_name"));
        Start.idle();

        // The page shown again lists the destination (row 0 is "clear history"); its delete removes it.
        navigator.openPage("nav_search_frag", true, null);
        Start.idle();
        ViewGroup recent = (ViewGroup) view(main, R.id.destination_history_list);
        assertEquals(View.VISIBLE, recent.getVisibility());
        // One destination yields two children together with the clear-history row.
        assertEquals(2, recent.getChildCount());
        View row = recent.getChildAt(1);
        assertEquals("北苑小区", ((TextView) row.findViewById(R.id.keyword)).getText().toString());
        row.performClick();
        assertEquals("北苑小区", shadowOf(main).getNextStartedActivity().getStringExtra("navi_end_name"));
        row.findViewById(R.id.delete).performClick();
        Start.idle();
        // Deleting the only destination hides the list again.
        assertEquals(View.GONE, view(main, R.id.destination_history_list).getVisibility());
    }
}
