/*
 * Exercises the bus line pages end to end: a geo search for a line, the all-lines list, line
 * detail with its nearest-stop label, the bus_detail intent with sharing, and the reminder page
 * opened directly by its tag. Each test launches its own activity through Start and fetches
 * fragments with page. page asserts that the tag is present and casts to whatever type the caller
 * assigns. Two tests build line data first with BusSearcher.searchBusLineSync, called with 0190 as
 * its second argument. The call is synchronous, so the intent or page arguments are complete
 * before launch.
 */
package com.meizu.net.map.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;
import com.meizu.net.map.R;
import com.meizu.net.map.Start;
import com.meizu.net.map.callback.UiCallbacks;
import com.meizu.net.map.common.PhotoDirectory;
import com.meizu.net.map.search.BusSearcher;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** Bus line lookup, line detail with the nearest stop, share; the reminder page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BusLineJobTest {

    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    /**
     * The unchecked cast takes effect at the caller's assignment, where a fragment of another type
     * throws ClassCastException. A missing tag fails the assertion with the tag in its message.
     */
    private static <T> T page(Activity activity, String tag) {
        @SuppressWarnings("unchecked")
        T f = (T) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("page " + tag + " is open", f);
        return f;
    }

    /**
     * Builds a fresh row view with no convertView and reads one TextView from it, so rows that are
     * not on screen can be checked too.
     */
    private static String row(ListView list, int position, int textId) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    /** Searching "1路" finds the line; "all lines" lists 1路 (both ways) and 12路; opening 1路 marks the stop nearest to the location. */
    @Test
    public void searchListsMatchingLinesAndOpensDetail() throws Exception {
        Activity activity = Start.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=1路")));
        // the keyword search shows its results on the map (mode 1); the list mode (0) carries the bus lines header
        SearchResultListFragment onMap = page(activity, "search_result_list_frag");
        assertEquals(2, onMap.busLineItems.size());
        // The search is reopened from a copy of the first page's arguments. The new Bundle keeps
        // the reopened page's arguments apart from the original's, and this page carries the
        // check_all_bus button.
        SearchResultListFragment.openSearchResultPage((UiCallbacks.PageNavigator) activity, true, new Bundle(onMap.args));
        Start.idle();
        // The tag is the same as before, so this lookup returns whichever fragment the manager now
        // holds under it, which is the reopened page.
        SearchResultListFragment results = page(activity, "search_result_list_frag");
        results.getView().findViewById(R.id.check_all_bus).performClick();
        Start.idle();

        AllBusLineFragment all = page(activity, "all_bus_line_frag");
        ListView lines = (ListView) all.getView().findViewById(R.id.all_bus_list);
        // both directions of 1路, then 12路
        assertEquals(3, lines.getAdapter().getCount());
        assertEquals("1路", row(lines, 0, R.id.search_result_bus_name));
        assertEquals("1路", row(lines, 1, R.id.search_result_bus_name));
        assertEquals("12路", row(lines, 2, R.id.search_result_bus_name));

        // performItemClick with a freshly built view and id 0 runs the list's click listener for
        // position 0, the first direction of 1路.
        lines.performItemClick(lines.getAdapter().getView(0, null, lines), 0, 0);
        Start.idle();
        BusDetailFragment detail = page(activity, "bus_detail_frag");
        ListView stations = detail.getStationListView();
        // Seven stations on this direction. Index 3 is the stop nearest the location, and its name
        // has the poi_detail_recent_time string appended after a space.
        assertEquals(7, stations.getAdapter().getCount());
        assertEquals("长宁西口", row(stations, 0, R.id.station_info_name));
        String nearest = activity.getString(R.string.poi_detail_recent_time);
        assertEquals("中和街口 " + nearest, row(stations, 3, R.id.station_info_name));
        assertEquals("05:30", ((TextView) detail.getView().findViewById(R.id.tv_bus_start_time)).getText().toString());
    }

    /** The bus_detail intent opens the given line; share draws the long picture and hands it to the chooser. */
    @Test
    public void busDetailIntentOpensLineAndShares() throws Exception {
        // The first line returned for 5路 is parcelled into a Bundle, and that Bundle is itself the
        // extra. The detail page therefore reads a nested Bundle under bus_station_list rather
        // than a top-level parcelable.
        BusLineItem line = BusSearcher.searchBusLineSync(RuntimeEnvironment.getApplication(), "5路", "0190").getBusLines().get(0);
        Bundle args = new Bundle();
        args.putParcelable("bus_station_list", line);
        Intent intent = new Intent("com.meizu.map.bus_detail");
        intent.putExtra("bus_station_list", args);
        Activity activity = Start.launch(intent);
        BusDetailFragment detail = page(activity, "bus_detail_frag");
        assertEquals(6, detail.getStationListView().getAdapter().getCount());
        assertEquals("北苑", ((TextView) detail.getView().findViewById(R.id.tv_last_station)).getText().toString());

        // a device with a share target and its download folder
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "org.example.share";
        target.activityInfo.name = "org.example.share.ShareActivity";
        target.activityInfo.applicationInfo = RuntimeEnvironment.getApplication().getApplicationInfo();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), target);
        // The Download folder under external storage is created up front, because the share writes
        // its picture to storage.
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();

        shadowOf(activity).clickMenuItem(R.id.share_poi);
        Start.idle();
        File picture = new File(PhotoDirectory.photoDirectory, "map_sharing.jpg");
        // The long picture is checked by size only: any non-empty file passes.
        assertTrue("long picture written", picture.length() > 0);
        // The share container holds one header view plus one view per station, so a six-station
        // line gives 1 + 6.
        assertEquals(1 + 6, detail.getShareContainer().getChildCount());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual intent in EXTRA_INTENT, and unwrapping it shows the send
        // action underneath.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
    }

    /** The reminder page (only registered, nothing opens it) lists the line's stations and offers the station picker. */
    @Test
    public void realRemindPageListsStations() throws Exception {
        Activity activity = Start.launch(Start.startIntent());
        Bundle args = new Bundle();
        args.putParcelable("bus_station_list",
                BusSearcher.searchBusLineSync(activity, "12路", "0190").getBusLines().get(0));
        ((UiCallbacks.PageNavigator) activity).openPage("bus_real_remind_frag", true, args);
        Start.idle();
        BusRealRemindFragment remind = page(activity, "bus_real_remind_frag");
        ListView stations = (ListView) remind.getView().findViewById(R.id.real_remind_station_list);
        assertEquals(7, stations.getAdapter().getCount());
        assertEquals("西山公交场站", row(stations, 0, R.id.station_info_name));

        // The off-remind action brings up the station picker.
        shadowOf(activity).clickMenuItem(R.id.action_off_remind);
        // There is no idle after the menu click, so the picker must become visible synchronously.
        assertEquals(View.VISIBLE, remind.getView().findViewById(R.id.remind_select_station_list).getVisibility());
    }
}
