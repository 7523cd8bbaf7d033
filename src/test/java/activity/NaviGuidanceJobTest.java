/*
 * Follows one simulated drive second by second on the main looper clock. First it runs until the
 * current road becomes 安和路, checking the lane view along the way. Then it runs until the arrival
 * view appears and checks the summary against the path the engine planned. One counter, seconds,
 * covers both loops, so at arrival it holds the simulated guidance time.
 */
package activity;

import static activity.NaviCustomActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.view.DriveWayView;
import com.meizu.net.map.R;
import com.meizu.net.map.Start;
import com.meizu.net.map.utils.MapUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;

/** Guidance: the lane view before a turn, the arrival summary. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NaviGuidanceJobTest {

    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    @Test
    public void showsLanesBeforeTheTurnAndTheSummaryOnArrival() throws Exception {
        Activity main = NaviCustomActivityTest.searchFromNavigation("蓝湾咖啡");
        // Read before the launch so the wall-clock span measured later covers all of the
        // navigation activity's own timing.
        long started = System.currentTimeMillis();
        NaviCustomActivity navi = (NaviCustomActivity) Start.launch(shadowOf(main).getNextStartedActivity());
        AMapNaviPath path = AMapNavi.getInstance(navi).getNaviPath();
        DriveWayView lanes = (DriveWayView) navi.findViewById(R.id.driveWayView);

        // North on 中和街, then right onto 安和路: the lanes show within 300 m of the turn, the right one to take.
        int seconds = 0;
        boolean shownBeforeTurn = false;
        while (!text(navi, R.id.current_road).contains("安和路")) {
            // Caps the wait at 1000 simulated seconds, so a route that never reaches the turn
            // fails instead of looping forever.
            assertTrue(++seconds < 1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (lanes.getVisibility() == View.VISIBLE && text(navi, R.id.current_road).contains("中和街")) {
                shownBeforeTurn = true;
                assertEquals(3, lanes.getLaneCount());
                assertTrue(lanes.isRecommended(2) && !lanes.isRecommended(0));
            } else {
                // Reached when the lanes are hidden or the road has changed. If the lanes were
                // shown earlier and are now hidden while still on 中和街, this fails, so they must
                // stay up until the turn.
                assertFalse(shownBeforeTurn && text(navi, R.id.current_road).contains("中和街"));
            }
        }
        assertTrue(shownBeforeTurn);
        assertTrue(lanes.getVisibility() != View.VISIBLE);

        // Arrival after the route's time of guidance: the summary lists the route's length and the time
        // driven (the code takes it from the wall clock, so here the real seconds the test took).
        View end = navi.findViewById(R.id.navi_end);
        while (end == null || end.getVisibility() != View.VISIBLE) {
            assertTrue(++seconds < 1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Looked up again each second, since navi_end may not exist until arrival.
            end = navi.findViewById(R.id.navi_end);
        }
        // With one-second steps the count can miss the planned time by a tick, hence the tolerance
        // of 1. For example, a path time of 330 s accepts 329 to 331.
        assertTrue(Math.abs(seconds - path.getAllTime()) <= 1);
        long took = System.currentTimeMillis() - started;
        ListView list = (ListView) navi.findViewById(R.id.navi_end_list);
        Map<?, ?> distance = (Map<?, ?>) list.getAdapter().getItem(1);
        Map<?, ?> time = (Map<?, ?>) list.getAdapter().getItem(2);
        assertEquals(MapUtils.formatDistance(navi, path.getAllLength(), 2, 1, 0, null, null), distance.get("end_value"));
        boolean formatted = false;
        // The summary's time comes from the real clock, so any whole second from 0 up to took is
        // accepted. For example, took = 2400 ms tries 0, 1000 and 2000 ms.
        for (int s = 0; s * 1000L <= took; s++) {
            formatted |= MapUtils.formatDuration(s * 1000).equals(time.get("end_value"));
        }
        assertTrue(time.get("end_value").toString(), formatted);
    }
}
