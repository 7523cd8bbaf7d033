/*
 * Robolectric test of the taxi menu action on the map activity, which is run twice. At first no
 * activity handles the `mzlife` scheme, and the action must open the market page. After an
 * activity with a VIEW filter for that scheme is registered, the action must send the deep link
 * carrying the last known location.
 */
package com.meizu.net.map.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.meizu.net.map.MainMapActivity;
import com.meizu.net.map.Start;
import com.meizu.net.map.common.GlobalLocation;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

/** The taxi item sends the life app's deep link from here, or opens the market when no app takes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DidiTaxiTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once per class, before the activity is launched.
        Start.servers();
    }

    @Test
    public void taxiGoesToTheLifeAppOrToTheMarket() throws Exception {
        SettingsManager.getInstance().getEditor().putBoolean("guide_modify_for_pedo_2", true).commit();
        MainMapActivity map = (MainMapActivity) Start.launch(Start.startIntent());

        // With nothing yet registered for `mzlife`, the link cannot resolve.
        map.handleMenuAction(7);
        Intent market = shadowOf(map).getNextStartedActivity();
        assertEquals("market://details?id=com.meizu.media.life", market.getDataString());

        ShadowPackageManager pm = shadowOf(map.getPackageManager());
        ComponentName life = new ComponentName("com.meizu.media.life", "com.meizu.media.life.LinkActivity");
        // Registering the component with a VIEW filter for the `mzlife` scheme makes the deep link
        // resolvable.
        pm.addActivityIfNotPresent(life);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("mzlife");
        pm.addIntentFilterForActivity(life, filter);
        map.handleMenuAction(7);
        Intent link = shadowOf(map).getNextStartedActivity();
        // The ride starts where the user is.
        assertTrue(GlobalLocation.isLocationValid(map));
        // The expected link is built from `lastLocation` at assertion time, so the test holds for
        // whatever position was recorded.
        assertEquals("mzlife://life.meizu.com/link/didiTaxi?biz=1&businessType=trip&fromlat="
                + GlobalLocation.lastLocation.getLatitude() + "&fromlng=" + GlobalLocation.lastLocation.getLongitude(),
                link.getDataString());
    }
}
