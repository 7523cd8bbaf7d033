/*
 * Exercises the car kit with the build channel overridden to carkey. It covers connecting from the
 * destination page's banner, the sync messages this sends, a destination picked on the phone going
 * to the car, and a point sent from the car opening a route. Messages are checked by slicing
 * CarKitClient's transfer list from a count taken just before each step, so earlier traffic in the
 * process is not counted.
 */
package com.meizu.net.map.activity;

import static activity.NaviCustomActivityTest.page;
import static activity.NaviCustomActivityTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.Start;
import com.meizu.net.map.callback.UiCallbacks;
import com.meizu.net.map.carkit.CarKitManager;
import com.meizu.net.map.utils.SettingsManager;
import com.yunos.carkitsdk.CarKitClient;
import com.yunos.carkitsdk.TransferInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The car kit — connect from the destination page's banner, sync to the car, routes to and from it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CarConnectActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Message types sent to the car since the given count of transfers. */
    private static String sentSince(int from) throws Exception {
        // The transfer list only grows, so from must be a size taken before the step under test;
        // slicing from there isolates the new messages.
        List<TransferInfo> all = CarKitClient.getInstance(RuntimeEnvironment.getApplication()).getTransfers();
        StringBuilder types = new StringBuilder();
        for (TransferInfo t : all.subList(from, all.size())) {
            // The regex keeps only the digits after type= in each transfer's toString, so a
            // transfer with type=3 yields "3 ". A toString without type= is appended whole,
            // because replaceAll leaves unmatched text unchanged.
            types.append(t.toString().replaceAll(".*type=(\\d+).*", "$1")).append(' ');
        }
        return types.toString();
    }

    @Test
    public void connectsSyncsAndSendsRoutes() throws Exception {
        // A car-kit build of the phone.
        ShadowSystemProperties.override("ro.meizu.build.channel", "carkey");
        Activity main = Start.launch(Start.startIntent());
        ((UiCallbacks.PageNavigator) main).openPage("nav_search_frag", true, null);
        Start.idle();
        View page = page(main, "nav_search_frag").getView();
        page.findViewById(R.id.layout_company).performClick();
        Start.idle();
        pick(main, "云京大厦");

        View banner = page.findViewById(R.id.carconnect_layout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(main.getString(R.string.car_connected_no), text(banner, R.id.status_txt));
        ((ViewGroup) banner).getChildAt(0).performClick();
        // The banner's first child starts the connect activity. Its intent is read from main's
        // shadow and launched here.
        Activity car = Start.launch(shadowOf(main).getNextStartedActivity());
        TextView button = (TextView) car.findViewById(R.id.car_btn);
        assertEquals(car.getString(R.string.car_connect), button.getText().toString());

        int before = CarKitClient.getInstance(car).getTransfers().size();
        button.performClick();
        // The label switches to connecting on the click itself and reaches disconnect only after
        // idle runs the pending work.
        assertEquals(car.getString(R.string.car_connecting), button.getText().toString());
        Start.idle();
        assertEquals(car.getString(R.string.car_disconnect), button.getText().toString());
        // The banner on the still-open destination page changes too, which shows that the page
        // follows the connection state.
        assertEquals(car.getString(R.string.car_connected_yes), text(banner, R.id.status_txt));
        // Preferences (3), favourites (2) and history (5) reached the car.
        assertEquals("3 2 5 ", sentSince(before));

        // A destination picked on the phone goes to the car as route points (6) instead of phone navigation.
        car.finish();
        int sync = CarKitClient.getInstance(car).getTransfers().size();
        page.findViewById(R.id.mc_search_edit).dispatchTouchEvent(
                MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        Start.idle();
        pick(main, "蓝湾咖啡");
        assertTrue(sentSince(sync).startsWith("6 "));
        assertEquals(main.getString(R.string.car_user_car_navi), ShadowToast.getTextOfLatestToast());
        // No activity was started on the phone, so navigation did not begin locally.
        assertNull(shadowOf(main).getNextStartedActivity());

        // A point chosen on the car opens the map's route to it.
        CarKitClient.getInstance(car).receiveFromHeadUnit(10, "{\"lat\":39.9205,\"lon\":116.409}");
        Start.idle();
        // The route intent is taken from the application's shadow, where the start caused by the
        // car message is recorded, rather than from main's.
        Activity route = Start.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        String screen = Start.describe(route);
        // The car's point at 39.9205, 116.409 has to produce a route screen showing 2.3km and a
        // Navigate action. The whole screen is the failure message.
        assertTrue(screen, screen.contains("2.3km") && screen.contains("Navigate"));
    }

    /** A destination page that was left no longer syncs: connecting sends the preferences to the car once. */
    @Test
    public void aLeftDestinationPageDoesNotSyncAgain() throws Exception {
        ShadowSystemProperties.override("ro.meizu.build.channel", "carkey");
        // A fresh start of the app: no page listens yet and the car is not connected.
        CarKitManager.getInstance(RuntimeEnvironment.getApplication()).clearListeners();
        CarKitManager.getInstance(RuntimeEnvironment.getApplication()).stop();
        Start.idle();
        SettingsManager.getInstance().getEditor().putBoolean("connect_car_success", false).apply();
        Activity main = Start.launch(Start.startIntent());
        ((UiCallbacks.PageNavigator) main).openPage("nav_search_frag", true, null);
        Start.idle();
        // Back leaves the first destination page, and the reopen below creates a second one. A
        // listener left behind by the first page would then show up as a second preferences sync.
        main.onBackPressed();
        Start.idle();
        ((UiCallbacks.PageNavigator) main).openPage("nav_search_frag", true, null);
        Start.idle();

        View banner = page(main, "nav_search_frag").getView().findViewById(R.id.carconnect_layout);
        ((ViewGroup) banner).getChildAt(0).performClick();
        Activity car = Start.launch(shadowOf(main).getNextStartedActivity());
        int before = CarKitClient.getInstance(car).getTransfers().size();
        car.findViewById(R.id.car_btn).performClick();
        Start.idle();
        String sent = sentSince(before);
        // The first message must be preferences (3) and no other may follow. substring(2) drops
        // the leading "3 ", so "3 2 5 " passes while "3 3 2 5 " fails.
        assertTrue(sent, sent.startsWith("3 ") && !sent.substring(2).contains("3 "));
    }
}
