/*
 * Robolectric tests for the settings page, the city switcher and push handling. `openSettings`
 * reaches the settings fragment from the personal-centre fragment's options menu and is shared by
 * the first two tests. The first test checks that toggles flip values in the `MapSettings`
 * singleton, that the update check reads system properties, that repeated taps reveal the log
 * switch, and that picking a city moves the last location. The second test checks the city index
 * and search, and the third checks push registration and an update message sent as a broadcast.
 */
package com.meizu.net.map.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.net.map.R;
import com.meizu.net.map.Start;
import com.meizu.net.map.common.MapSettings;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Settings (city, keep screen on, zoom buttons, update check, log switch), update push, push registration, points. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsJobTest {

    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    /**
     * The menu item is delivered straight to `onOptionsItemSelected` with a `RoboMenuItem`
     * carrying the id. This requires `per_center_frag` to be attached already. The wait of 1000
     * lets the settings fragment be added before its lookup by tag.
     */
    static SettingsFragment openSettings(Activity activity) throws Exception {
        ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("per_center_frag")
                .onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.item_settting));
        PersonalCentreJobTest.later(1000);
        return (SettingsFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("settings_frag");
    }

    @Test
    public void settingsSwitchesApplyAndUpdateCheckAnswers() throws Exception {
        Activity activity = PersonalCentreJobTest.openCentre();
        SettingsFragment page = openSettings(activity);
        View v = page.getView();
        // The page starts right below the title bar.
        int[] top = new int[2];
        v.findViewById(R.id.settings_city_change_layout).getLocationInWindow(top);
        assertEquals(activity.findViewById(R.id.action_bar).getBottom(), top[1]);
        // The current value is read first, so the assertion holds whether the switch starts on or
        // off.
        boolean keep = MapSettings.getInstance().isKeepScreenOn();
        v.findViewById(R.id.settings_keep_screen_on_layout).performClick();
        assertEquals(!keep, MapSettings.getInstance().isKeepScreenOn());
        boolean zoom = MapSettings.getInstance().isShowZoomButton();
        v.findViewById(R.id.settings_show_zoom_button_layout).performClick();
        assertEquals(!zoom, MapSettings.getInstance().isShowZoomButton());

        // The update check reads these properties as the server's latest version. Version code 999
        // is above the app's own, so the page reports a new version after the wait.
        System.setProperty("update.latestVersionCode", "999");
        System.setProperty("update.latestVersionName", "9.9");
        v.findViewById(R.id.settings_version_layout).performClick();
        PersonalCentreJobTest.later(1200);
        assertEquals("A new version is available", ((TextView) v.findViewById(R.id.settings_update_version)).getText().toString());
        System.clearProperty("update.latestVersionCode");

        assertEquals(View.GONE, v.findViewById(R.id.settings_log_layout).getVisibility());
        // Thirty taps on the empty area are enough to make the hidden log row visible.
        for (int i = 0; i < 30; i++) v.findViewById(R.id.settings_empty_place).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.settings_log_layout).getVisibility());
        v.findViewById(R.id.settings_log_layout).performClick();
        assertTrue(MapSettings.getInstance().isLogOn());

        v.findViewById(R.id.settings_city_change_layout).performClick();
        PersonalCentreJobTest.later(1500);
        SwitchCityFragment cities = (SwitchCityFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("switch_city_frag");
        ListView list = cities.getView().findViewById(R.id.list);
        int row = 0;
        while (!"河西市".equals(String.valueOf(list.getAdapter().getItem(row)))) row++;
        // A row view is built with `getView`, because `performItemClick` needs a view for the
        // clicked position.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        PersonalCentreJobTest.later(2000);
        // The coordinates are checked to within 0.01 degrees of the picked city.
        assertEquals(39.13, com.meizu.net.map.common.GlobalLocation.lastLatLonPoint.getLatitude(), 0.01);
        assertEquals(117.2, com.meizu.net.map.common.GlobalLocation.lastLatLonPoint.getLongitude(), 0.01);
        assertEquals("Switched to 河西市", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchCityListsEachCityUnderItsLetterAndFindsItByNameOrPinyin() throws Exception {
        Activity activity = PersonalCentreJobTest.openCentre();
        openSettings(activity).getView().findViewById(R.id.settings_city_change_layout).performClick();
        PersonalCentreJobTest.later(1500);
        View page = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("switch_city_frag").getView();
        String screen = Start.describe(activity);
        // In the screen description, the letter header D is followed directly by 东港市 and then by
        // header H, so 东港市 is the only D city and no E, F or G header sits in between.
        assertTrue(screen, screen.contains("text: D\ntext: 东港市\ntext: H\n"));
        TextView search = page.findViewById(R.id.et_search);
        ListView found = page.findViewById(R.id.lv_search_result);
        // Pinyin input "dong" already puts 东港市 first in the search results.
        search.setText("dong");
        assertEquals("东港市", found.getAdapter().getItem(0));
        // The Chinese name gives the same first result, which is then picked.
        search.setText("东港");
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        PersonalCentreJobTest.later(2000);
        assertEquals(36.07, com.meizu.net.map.common.GlobalLocation.lastLatLonPoint.getLatitude(), 0.01);
    }

    @Test
    public void pushRegistersAndUpdateMessageReachesReceiver() throws Exception {
        // `setup()` drives the activity through create, start and resume before the waits.
        org.robolectric.android.controller.ActivityController<com.meizu.net.map.MainMapActivity> c =
                org.robolectric.Robolectric.buildActivity(com.meizu.net.map.MainMapActivity.class, Start.startIntent()).setup();
        PersonalCentreJobTest.later(1000);
        // Registration is checked only after the activity has paused and a further wait.
        c.pause();
        PersonalCentreJobTest.later(500);
        android.content.Context app = RuntimeEnvironment.getApplication();
        String pushId = PushManager.getPushId(app);
        assertNotNull(pushId);
        android.content.SharedPreferences update = app.getSharedPreferences(com.meizu.update.check.UpdateChecker.PREFS, 0);
        // The same push id must be stored under `push_id` in the update checker's preferences.
        assertEquals(pushId, update.getString("push_id", null));
        // `setPackage` limits the broadcast to this app's receivers.
        Intent msg = new Intent(MzPushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName());
        msg.putExtra(MzPushMessageReceiver.EXTRA_MESSAGE, "{\"type\":\"update\",\"versionCode\":999,\"versionName\":\"9.9\",\"desc\":\"new\"}");
        app.sendBroadcast(msg);
        PersonalCentreJobTest.later(500);
        // The default of 0 makes the assertion fail if the message stored no version.
        assertEquals(999, update.getInt(com.meizu.update.check.UpdateChecker.KEY_VERSION_CODE, 0));
    }
}
