/*
 * Drives the map app's keyword search page under Robolectric and checks what each user step shows.
 * Before every test the guide flag is committed, the app is launched and the map's top search box
 * is clicked, so each test starts on the fragment tagged keyword_search_frag. The type helper sets
 * text and polls until tips arrive, and submit fires the editor's search action. Fragments are
 * then fetched by tag, and the screen is read as text from Start.describe.
 */
package com.meizu.net.map.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;

import com.meizu.net.map.R;
import com.meizu.net.map.Start;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Keyword search with input tips, hot words, history and saved places, opened from the map's search box; its results as a list and on the map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KeywordSearchFragmentTest {

    /**
     * Replaced by openSearch before each test; search() and map() look fragments up in it.
     */
    private FragmentActivity activity;

    @BeforeClass
    public static void servers() throws Exception {
        // Called once for the whole class, before any launch in openSearch.
        Start.servers();
    }

    /**
     * The flag is committed before Start.launch so the activity finds it at start-up; the click on
     * map_top_normal then opens the search page that every test looks up by tag.
     */
    @Before
    public void openSearch() throws Exception {
        // The first-start guide would cover the pages; it has been seen.
        RuntimeEnvironment.getApplication().getSharedPreferences("map_settings", 0).edit()
                .putBoolean("guide_modify_for_pedo_2", true).commit();
        activity = (FragmentActivity) Start.launch(Start.startIntent());
        activity.findViewById(R.id.map_top_normal).performClick();
        Start.idle();
    }

    /**
     * Returns null when no fragment carries the tag, which blankKeywordSearchesNothing asserts
     * directly.
     */
    static Fragment page(FragmentActivity a, String tag) {
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Looked up afresh on each call, so after launchWithPoint opens a second search page the test
     * works on whichever fragment the manager then returns for the tag.
     */
    private KeywordSearchFragment search() {
        return (KeywordSearchFragment) page(activity, "keyword_search_frag");
    }

    /** Types text and waits out the tip delay and the tip server's answer. */
    static ListAdapter type(AbstractSearchFragment f, String text) throws Exception {
        f.keywordInput.setText(text);
        // Polls at most 50 rounds and stops as soon as the input has an adapter; each round
        // advances the main looper's clock by 250 ms and sleeps 100 ms, so the wait gives up after
        // 12.5 s of looper time and returns null.
        for (int i = 0; i < 50 && f.keywordInput.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(100);
        }
        return f.keywordInput.getAdapter();
    }

    public static void submit(AbstractSearchFragment f, String text) throws Exception {
        // The text goes to setFilterDisabled before setText, then onEditorAction with
        // IME_ACTION_SEARCH starts the search through the editor's action path.
        f.keywordInput.setFilterDisabled(text);
        f.keywordInput.setText(text);
        f.keywordInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Lets the pages opened by the search appear before the caller asserts on them.
        Start.idle();
    }

    @Test
    public void typingShowsTipsSubmittingListsResultsAndKeepsHistory() throws Exception {
        assertTrue(search().isVisible());
        ListAdapter tips = type(search(), "云京");
        assertNotNull(tips);
        assertTrue(tips.getCount() > 0);
        assertEquals("云京大厦", tips.getItem(0).toString());

        submit(search(), "云京");
        SearchResultListFragment list = (SearchResultListFragment) page(activity, "search_result_list_frag");
        assertTrue(list.isVisible());
        String screen = Start.describe(activity);
        assertTrue(screen, screen.contains("云京大厦"));
        assertTrue(screen, screen.contains("云京百货商场"));

        // A new search page lists the earlier search in its history.
        KeywordSearchFragment.launchWithPoint((com.meizu.net.map.callback.UiCallbacks.PageNavigator) activity, "", false, 0, null);
        Start.idle();
        screen = Start.describe(activity);
        // Matching the whole line "text: 云京" with its newline tells the history entry apart from
        // place names that merely start with 云京.
        assertTrue(screen, screen.contains("text: 云京\n"));
        // Its row runs the search again: the places, not one pin named after the keyword.
        row(CommonAddressEditJobTest.shown(search().getView(), "云京")).performClick();
        Start.idle();
        screen = Start.describe(activity);
        assertTrue(screen, screen.contains("云京大厦") && screen.contains("云京百货商场"));
    }

    @Test
    public void blankKeywordSearchesNothing() throws Exception {
        submit(search(), "   ");
        assertTrue(search().isVisible());
        assertEquals(null, page(activity, "search_result_list_frag"));
    }

    @Test
    public void keywordFoundNowhereShowsNoResult() throws Exception {
        submit(search(), "无此地名");
        assertTrue(search().isVisible());
        assertEquals(android.view.View.VISIBLE, search().emptyView.getVisibility());
        assertEquals("No results found", search().emptyView.getTitle().toString());
    }

    private MapFragment map() {
        return (MapFragment) page(activity, "map_view_frag");
    }

    /** The row of a recycler list that shows the text (the view its click listener sits on). */
    private static android.view.View row(android.view.View text) {
        // Climbs from the text view until its parent is the RecyclerView; a view outside any
        // RecyclerView runs off the view tree and fails with an exception.
        while (!(text.getParent() instanceof flyme.support.v7.widget.RecyclerView)) {
            text = (android.view.View) text.getParent();
        }
        return text;
    }

    @Test
    public void aTipAndItsHistoryRowShowThePlaceOnTheMapWithItsCard() throws Exception {
        String screen = Start.describe(activity);
        assertTrue(screen, screen.contains("text: Hot\n") && screen.contains("text: Saved\n") && screen.contains("text: 宾馆酒店"));
        type(search(), "云京");
        // Calls the tip list's item listener directly for position 0, the first tip, with null
        // views.
        search().keywordInput.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Start.idle();
        assertTrue(map().isVisible());
        assertEquals(com.meizu.net.map.utils.MapConstants.MapMode.SEARCH_RESULT, map().mapMode);
        screen = Start.describe(activity);
        assertTrue(screen, screen.contains("text: 云京大厦\ntext: 中城区\n") && screen.contains("text: Navigate"));
        // The first results on the map bring the one-time tip: its bubble holds the message.
        android.view.View tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        android.widget.TextView message = tip.findViewById(R.id.guide_message);
        assertEquals("Tap the list button to see the results as a list", message.getText().toString());
        // The message is laid out with a width and fits inside the bubble's bounds.
        assertTrue(message.getWidth() > 0 && message.getRight() <= tip.getWidth() && message.getBottom() <= tip.getHeight());

        // Back returns to the search page, whose history now holds the tapped tip.
        activity.onBackPressed();
        Start.idle();
        row(CommonAddressEditJobTest.shown(search().getView(), "云京大厦")).performClick();
        Start.idle();
        assertEquals(com.meizu.net.map.utils.MapConstants.MapMode.SEARCH_RESULT, map().mapMode);
        assertTrue(Start.describe(activity).contains("text: 云京大厦\ntext: 中城区\n"));
    }

    @Test
    public void aSingleHitShowsThePlaceOnTheMap() throws Exception {
        submit(search(), "锦华酒店");
        assertTrue(map().isVisible());
        String screen = Start.describe(activity);
        assertTrue(screen, screen.contains("text: 锦华酒店\ntext: Hotel\ntext: 中城区中和街36号"));
    }

    @Test
    public void busLinesHeadTheListAndTheMapSwitchShowsItsPlaces() throws Exception {
        submit(search(), "5路");
        SearchResultListFragment list = (SearchResultListFragment) page(activity, "search_result_list_frag");
        android.widget.ListView lines = list.rootView2.findViewById(R.id.bus_list);
        // both directions of the line are laid out in the header
        assertEquals(2, lines.getChildCount());
        assertTrue(lines.getChildAt(1).getBottom() <= lines.getHeight());
        String screen = Start.describe(activity);
        assertTrue(screen, screen.contains("text: 南站 － \ntext: 北苑") && screen.contains("text: 北苑 － \ntext: 南站"));

        // the first place is the row below the header
        android.widget.ListView rows = list.rootView2.findViewById(R.id.pull_up_list);
        // The row view passed in is freshly built by the adapter for position 1.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
        Start.idle();
        assertTrue(Start.describe(activity).contains("text: 中和街口(公交站)"));
        activity.onBackPressed();
        Start.idle();

        // A RoboMenu is filled by the list's own onCreateOptionsMenu so that map_switch_button
        // exists to be selected.
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(activity);
        list.onCreateOptionsMenu(menu, activity.getMenuInflater());
        list.onOptionsItemSelected(menu.findItem(R.id.map_switch_button));
        Start.idle();
        assertTrue(map().isVisible());
        assertEquals(list.poiItems.size(), map().getPoiItems().size());
    }

    /** Tapping the saved-places tab after swiping back to the history page shows the saved places again. */
    @Test
    public void tabTapAfterASwipeTurnsThePage() throws Exception {
        // The tab strip is the first child of the tab container's first child; its child 1 is the
        // saved-places tab.
        android.view.ViewGroup strip = (android.view.ViewGroup) ((android.view.ViewGroup) search().tabContainer.getChildAt(0)).getChildAt(0);
        strip.getChildAt(1).performClick();
        Start.idle();
        assertEquals(1, search().tabViewPager.getCurrentItem());
        // setCurrentItem(0) turns the pager back as a swipe would, without touching the tabs.
        search().tabViewPager.setCurrentItem(0);
        Start.idle();
        strip.getChildAt(1).performClick();
        Start.idle();
        assertEquals(1, search().tabViewPager.getCurrentItem());
    }
}
