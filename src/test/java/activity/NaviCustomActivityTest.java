/*
 * Drives the whole app under Robolectric. It launches the main activity, opens the navigation
 * search page, and searches a keyword whose single hit returns to that page. It then starts
 * NaviCustomActivity by hand from the intent the app asked to start. One test follows guidance,
 * the background notification, exit confirmation and the recent destination list; the other checks
 * that Back asks before leaving. The static helpers are public so NaviGuidanceJobTest can reuse
 * the same path to a running navigation.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.Start;
import com.meizu.net.map.callback.UiCallbacks;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** Navigation to a place picked on the destination page, guidance, exit, recent destination. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NaviCustomActivityTest {

    /**
     * Start.servers() runs once, before any test in the class.
     */
    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    /**
     * If the page is not in the support fragment manager, this fails with the tag in its message
     * instead of returning null.
     */
    public static Fragment page(Activity a, String tag) {
        Fragment f = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("page " + tag, f);
        return f;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Searches the keyword on the search page that the navigation page opened; its single hit goes back to that page. */
    public static void pick(Activity main, String keyword) throws Exception {
        com.meizu.net.map.fragment.KeywordSearchFragmentTest.submit(
                (com.meizu.net.map.fragment.AbstractSearchFragment) page(main, "keyword_search_frag"), keyword);
        Start.idle();
    }

    /** Starts the app, opens the navigation page's search box and picks the keyword's place there. */
    public static Activity searchFromNavigation(String keyword) throws Exception {
        Activity main = Start.launch(Start.startIntent());
        ((UiCallbacks.PageNavigator) main).openPage("nav_search_frag", true, null);
        // Start.idle() after each step runs the work that step posted, before the next step looks
        // for its page.
        Start.idle();
        View box = page(main, "nav_search_frag").getView().findViewById(R.id.mc_search_edit);
        // A single ACTION_DOWN at (5, 5) inside the box is the press that opens
        // keyword_search_frag, the page pick then searches on.
        box.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        Start.idle();
        pick(main, keyword);
        return main;
    }

    @Test
    public void navigatesToPickedPlaceAndKeepsItAsRecent() throws Exception {
        Activity main = searchFromNavigation("蓝湾咖啡");

        // Robolectric only records started activities, so the test checks the intent and then
        // launches it through Start.launch.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NaviCustomActivity.class.getName(), next.getComponent().getClassName());
        NaviCustomActivity navi = (NaviCustomActivity) Start.launch(next);
        // Route planned (about 2.3 km: north on 中和街, east on 安和路); guidance ticks once a second.
        assertEquals("km", text(navi, R.id.distance_unit));
        String left = text(navi, R.id.distance);
        // Advancing the main looper's clock by ten seconds lets about ten guidance ticks run. The
        // distance left must then be smaller than the value read before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(text(navi, R.id.current_road).contains("中和街"));
        assertEquals("安和路", text(navi, R.id.next_road));
        // The two values are compared as numbers, for example "2.3" then "2.2" passes.
        assertTrue(Double.parseDouble(text(navi, R.id.distance)) < Double.parseDouble(left));
        Start.screenshot(navi, new File("target/navi.png"));

        // Going to the background announces it and shows the ongoing notification.
        navi.onPause();
        NotificationManager nm = (NotificationManager) navi.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must exist while the activity is paused, and none once it has
        // resumed.
        assertEquals(1, shadowOf(nm).size());
        navi.onResume();
        assertEquals(0, shadowOf(nm).size());

        navi.findViewById(R.id.navi_exit).performClick();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the positive button, after which the activity must be
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(navi.isFinishing());

        ((UiCallbacks.PageNavigator) main).openPage("nav_search_frag", true, null);
        Start.idle();
        System.out.println(Start.describe(main));
        // The trailing newline means the check matches only a line that ends right after the name.
        // A longer entry such as "蓝湾咖啡店" would not satisfy it.
        assertTrue(Start.describe(main).contains("text: 蓝湾咖啡\n"));
    }

    @Test
    public void backDuringGuidanceAsksBeforeLeaving() throws Exception {
        Activity main = searchFromNavigation("蓝湾咖啡");
        NaviCustomActivity navi = (NaviCustomActivity) Start.launch(shadowOf(main).getNextStartedActivity());

        // Back shows the exit dialog; navigation goes on until the user confirms.
        navi.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both down and up are dispatched so the activity sees a complete Back press.
        navi.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // Back alone must not start finishing the activity; only the dialog's positive button ends
        // navigation.
        assertFalse(navi.isFinishing());
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(navi.isFinishing());
    }
}
