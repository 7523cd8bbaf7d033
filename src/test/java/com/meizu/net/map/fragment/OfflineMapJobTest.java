/*
 * Opens the app from a points-centre intent, which lands on the offline map page, and walks
 * downloads through the page's two tabs: the city list on pager item 1 and the downloads list on
 * item 0. Rows are bound afresh from the adapters after each step, and the simulated clock is
 * advanced between steps so that download progress and state changes show. The test downloads one
 * city to completion, pauses a second one mid-download, and removes the first through a long press
 * and a confirm dialog.
 */
package com.meizu.net.map.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.meizu.net.map.R;
import com.meizu.net.map.Start;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The offline map page reached from the points-centre intent; city list, download, pause, remove. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OfflineMapJobTest {

    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    /**
     * Advances the main looper's clock by ms without real sleeping, running the messages due in
     * that time, then idles.
     */
    private static void wait(int ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Start.idle();
    }

    /** The downloads list row of a city, bound as the list shows it. */
    private static View downloadRow(ListView list, String city) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            Object item = a.getItem(i);
            if (item instanceof OfflineMapCity && city.equals(((OfflineMapCity) item).getCity())) {
                // Binds a new row with no convert view, so it reflects the adapter's data at the
                // time of the call.
                return a.getView(i, null, list);
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadPauseAndRemoveFromThePointsCentreIntent() throws Exception {
        Intent intent = new Intent("sdk.meizu.score.EXECUTOR", Uri.parse("earn://map/download_current_city"));
        Activity activity = Start.launch(intent);
        OfflineMapFragment page = (OfflineMapFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("offline_map_frag");
        assertNotNull("offline map page open", page);
        ViewPager pager = (ViewPager) page.getView().findViewById(R.id.vp_container);

        // city list: the data's provinces, and their cities
        pager.setCurrentItem(1);
        Start.idle();
        ExpandableListView provinces = (ExpandableListView) pager.findViewById(R.id.list);
        ExpandableListAdapter groups = provinces.getExpandableListAdapter();
        assertEquals(2, groups.getGroupCount());
        assertEquals("燕州省", groups.getGroup(0));
        assertEquals("临海省", groups.getGroup(1));
        // Child 1 of the first province is the city downloaded below.
        assertEquals("河西市", groups.getChild(0, 1));
        assertEquals("东港市", groups.getChild(1, 0));

        // download 河西市 from its row
        provinces.expandGroup(0);
        View cityRow = groups.getChildView(0, 1, false, null, provinces);
        cityRow.findViewById(R.id.rl_city_down).performClick();
        // After 350 ms the test expects a download in progress, with its bar strictly between 0
        // and 100.
        wait(350);

        pager.setCurrentItem(0);
        Start.idle();
        ListView downloads = (ListView) pager.findViewById(R.id.lv_download);
        View row = downloadRow(downloads, "河西市");
        assertNotNull("downloading city in the downloads tab", row);
        assertEquals(activity.getString(R.string.offline_map_downloading), text(row, R.id.tv_download_status));
        ProgressBar bar = (ProgressBar) row.findViewById(R.id.pb_download);
        assertTrue("progress shown", bar.getVisibility() == View.VISIBLE && bar.getProgress() > 0 && bar.getProgress() < 100);

        // After a further 2000 ms the test expects the download to have finished, with the control
        // button showing the see text.
        wait(2000);
        row = downloadRow(downloads, "河西市");
        assertEquals(activity.getString(R.string.offline_map_download_see), ((Button) row.findViewById(R.id.btn_control_download)).getText().toString());

        // pause: start 东港市 from the city list, then pause it in the downloads tab
        pager.setCurrentItem(1);
        Start.idle();
        provinces.expandGroup(1);
        groups.getChildView(1, 0, false, null, provinces).findViewById(R.id.rl_city_down).performClick();
        // Only 250 ms pass before the pause, so the test expects the download of 东港市 to be still
        // running when its control is tapped.
        wait(250);
        pager.setCurrentItem(0);
        Start.idle();
        downloadRow(downloads, "东港市").findViewById(R.id.rl_control_download).performClick();
        wait(300);
        row = downloadRow(downloads, "东港市");
        assertEquals(activity.getString(R.string.offline_map_download_pauseing), text(row, R.id.tv_download_status));
        assertEquals(activity.getString(R.string.offline_map_download_continue), ((Button) row.findViewById(R.id.btn_control_download)).getText().toString());

        // remove 河西市: long press, confirm
        int position = -1;
        // Scans for the adapter position of 河西市, with the last match winning; if it is missing, -1
        // stays and is passed as both position and id.
        for (int i = 0; i < downloads.getAdapter().getCount(); i++) {
            Object item = downloads.getAdapter().getItem(i);
            if (item instanceof OfflineMapCity && "河西市".equals(((OfflineMapCity) item).getCity())) position = i;
        }
        downloads.getOnItemLongClickListener().onItemLongClick(downloads, downloadRow(downloads, "河西市"), position, position);
        // The long press shows a confirm dialog, read here as the latest dialog; its positive
        // button confirms the removal.
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        wait(200);
        // The removed city has no row left, while the paused 东港市 keeps its row.
        assertEquals(null, downloadRow(downloads, "河西市"));
        assertFalse(downloadRow(downloads, "东港市") == null);
    }
}
