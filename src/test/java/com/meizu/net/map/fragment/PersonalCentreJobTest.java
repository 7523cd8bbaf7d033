package com.meizu.net.map.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.Start;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The personal centre opened from the map's toolbar; signing in shows the user in its header. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PersonalCentreJobTest {

    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    static ImageButton navButton(View v) {
        if (v instanceof ImageButton && v.getParent() instanceof android.support.v7.widget.Toolbar) {
            return (ImageButton) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ImageButton b = navButton(((ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }

    static void later(int ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Start.idle();
    }

    /** Opens the map as a user does and taps the toolbar's navigation icon. */
    static Activity openCentre() throws Exception {
        com.meizu.net.map.utils.SettingsManager.getInstance().getEditor().putBoolean("guide_modify_for_pedo_2", true).commit();
        Activity activity = Start.launch(Start.startIntent());
        View toolbar = activity.findViewById(R.id.map_tool_bar);
        navButton(toolbar).performClick();
        later(1000);
        return activity;
    }

    /** Waits up to six seconds for the device's points service to redeem the action; whether it did. */
    static boolean earned(int igrowthId) throws Exception {
        String action = "\"igrowthId\":" + igrowthId;
        for (int i = 0; i < 6 && !String.valueOf(Start.points.getLedger()).contains(action); i++) later(1000);
        return String.valueOf(Start.points.getLedger()).contains(action);
    }

    /** The account holder is process-wide; each test starts signed out, as a fresh app does. */
    @org.junit.Before
    public void signedOut() {
        com.meizu.net.map.service.account.FlymeAccountManager.getInstance().reset();
    }

    @Test
    public void signInShowsUserInHeader() throws Exception {
        System.setProperty("account.name", "Lin");
        System.setProperty("account.phone", "13812345678");
        Activity activity = openCentre();
        assertEquals("Not signed in, tap to sign in", ((TextView) activity.findViewById(R.id.nick_name)).getText().toString());
        activity.findViewById(R.id.userlyoaut).performClick();
        later(1000);
        assertEquals("Lin", ((TextView) activity.findViewById(R.id.nick_name)).getText().toString());
        assertEquals("138****5678", ((TextView) activity.findViewById(R.id.user_id)).getText().toString());
        assertFalse(com.meizu.net.map.service.account.FlymeAccountManager.getInstance().getAccessToken().isEmpty());
    }

    /** A number whose middle digits also occur at its start is masked in the middle all the same. */
    @Test
    public void signedInPhoneHidesItsMiddleDigits() throws Exception {
        System.setProperty("account.name", "Lin");
        System.setProperty("account.phone", "13813815678");
        Activity activity = openCentre();
        activity.findViewById(R.id.userlyoaut).performClick();
        later(1000);
        assertEquals("138****5678", ((TextView) activity.findViewById(R.id.user_id)).getText().toString());
    }

    @Test
    public void centreOpensFromToolbar() throws Exception {
        Activity activity = openCentre();
        String shown = Start.describe(activity);
        assertTrue(shown, shown.contains("fragment: com.meizu.net.map.fragment.PerCenterFragment [per_center_frag]"));
        assertTrue(shown, shown.contains("text: 0 saved places") && shown.contains("text: Offline maps"));
        ListView list = activity.findViewById(R.id.per_list);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        later(1000);
        assertNotNull(((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("offline_map_frag"));
    }

    /** Opening AR from the centre earns its points from the device's points service, with a toast. */
    @Test
    public void openingArFromCentreEarnsPoints() throws Exception {
        Activity activity = openCentre();
        ListView list = activity.findViewById(R.id.per_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(Start.points.getLedger().toString(), earned(1004));
        assertTrue(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).startsWith("Points +"));
    }
}
