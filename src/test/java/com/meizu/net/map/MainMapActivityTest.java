/*
 * Tests of the main map screen, launched as a user opens it through Start.startIntent with the
 * first-run guide flag set by open. Time moves forward with later, which advances the main looper
 * clock and then calls Start.idle, so delayed start-up work, camera moves and broadcasts have run
 * before checks. Positions are compared with HERE by AMapUtils line distance: under 50 m counts as
 * centred on it. Other checks cover map controls, network loss, the GPS prompt and start-up
 * downloads.
 */
package com.meizu.net.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.meizu.net.map.common.MapSettings;
import com.meizu.net.map.data.network.NetworkManager;
import com.meizu.net.map.fragment.MapFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** The main map screen: start, locate, map controls, network changes, start-up housekeeping, first run. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainMapActivityTest {
    /**
     * The position the map is expected to centre on after locating.
     */
    private static final LatLng HERE = new LatLng(39.9087, 116.3975);

    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    /**
     * Returns null when no fragment has the tag; a different fragment type under that tag would
     * fail the cast.
     */
    private static MapFragment mapPage(Activity activity) {
        return (MapFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("map_view_frag");
    }

    /** Launches the map as a user opens it; the first-run guide is shown or was seen already. */
    private static Activity open(boolean guideSeen) throws Exception {
        // The offline map engine counts as updated, so the guide (not the update page) is the first run's.
        com.meizu.net.map.utils.SettingsManager.getInstance().getEditor().putBoolean("guide_modify_for_pedo_2", guideSeen)
                .putBoolean("update_engine_2", true).commit();
        Activity activity = Start.launch(Start.startIntent());
        // Advances 1000 ms of looper time so delayed start-up work has run before the test
        // continues.
        later(1000);
        return activity;
    }

    private static void finishGuide(Activity activity) throws Exception {
        ViewPager guide = activity.findViewById(R.id.guide_viewpager);
        // Jumps to the last guide page without animation; the pager may keep neighbouring pages as
        // children, so only the visible click_rect is taken.
        guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
        Start.idle();
        View[] last = {null};
        for (int i = 0; i < guide.getChildCount(); i++) {
            View button = guide.getChildAt(i).findViewById(R.id.click_rect);
            if (button.getVisibility() == View.VISIBLE) {
                last[0] = button;
            }
        }
        // If no child had a visible click_rect, last[0] is still null and this throws
        // NullPointerException.
        last[0].performClick();
        Start.idle();
    }

    private static void later(long ms) throws Exception {
        // idleFor moves the main looper clock forward by ms and runs the tasks due in that span;
        // Start.idle then runs what is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Start.idle();
    }

    @Test
    public void firstRunShowsTheGuideThenTheMapCentredOnMyLocation() throws Exception {
        Activity activity = open(false);
        assertTrue(activity.findViewById(R.id.guide_viewpager).isShown());
        finishGuide(activity);
        // Once the guide is finished, its pager is gone from the view tree.
        assertNull(activity.findViewById(R.id.guide_viewpager));

        AMap map = mapPage(activity).getAMap();
        assertTrue(AMapUtils.calculateLineDistance(map.getCameraPosition().target, HERE) < 50);
        // The "around me" bar names the place where I am, with the weather there.
        TextView place = activity.findViewById(R.id.map_bottom_intresetnearby_loc_view);
        assertTrue(place.getText().toString(), place.getText().length() > 0);
        assertTrue(activity.findViewById(R.id.map_bottom_interestnearby_weather_view).isShown());

        // The guide is shown once.
        Activity again = Start.launch(Start.startIntent());
        later(1000);
        assertNull(again.findViewById(R.id.guide_viewpager));
    }

    @Test
    public void backFromTheSearchPageReturnsToTheMap() throws Exception {
        Activity activity = open(true);
        activity.findViewById(R.id.map_top_normal).performClick();
        Start.idle();
        assertFalse(mapPage(activity).isVisible());
        activity.onBackPressed();
        Start.idle();
        assertTrue(mapPage(activity).isVisible());
    }

    @Test
    public void gpsPromptOpensLocationSettings() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider off, the start-up prompt has a reason to appear.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The prompt comes once per process: this test stands for a new one.
        java.lang.reflect.Field once = MapPlatformActivity.class.getDeclaredField("initialized");
        // The static initialized field is set back to false through reflection, so this launch
        // acts as the first in the process.
        once.setAccessible(true);
        once.setBoolean(null, false);
        Activity activity = open(true);
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        ((android.support.v7.app.AlertDialog) prompt).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Start.idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next.getAction());
    }

    @Test
    public void locateRecentresTheMap() throws Exception {
        Activity activity = open(true);
        AMap map = mapPage(activity).getAMap();
        // 39.95,116.45 is several kilometres from HERE, so the check below shows the camera moved
        // before locate is pressed.
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(39.95, 116.45)));
        later(500);
        assertTrue(AMapUtils.calculateLineDistance(map.getCameraPosition().target, HERE) > 1000);
        activity.findViewById(R.id.mylocation).performClick();
        later(1000);
        assertTrue(AMapUtils.calculateLineDistance(map.getCameraPosition().target, HERE) < 50);
    }

    @Test
    public void zoomTrafficAndMapTypeChangeTheMap() throws Exception {
        Activity activity = open(true);
        AMap map = mapPage(activity).getAMap();
        later(1000);
        float zoom = map.getCameraPosition().zoom;
        activity.findViewById(R.id.map_zoom_in).performClick();
        later(1000);
        // One zoom-in tap raises the zoom by 1, within 0.01, and zoom-out restores the start
        // value.
        assertEquals(zoom + 1, map.getCameraPosition().zoom, 0.01);
        activity.findViewById(R.id.map_zoom_out).performClick();
        later(1000);
        assertEquals(zoom, map.getCameraPosition().zoom, 0.01);

        boolean traffic = map.isTrafficEnabled();
        activity.findViewById(R.id.map_traffic_radar).performClick();
        // The traffic button flips the layer, and MapSettings must hold the same value as the map.
        assertNotEquals(traffic, map.isTrafficEnabled());
        assertEquals(map.isTrafficEnabled(), MapSettings.getInstance().isTrafficEnabled());

        activity.findViewById(R.id.map_sattlite_transform).performClick();
        Start.idle();
        // The map type menu is the latest popup window of the application.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.map_type_choose_satelite).performClick();
        Start.idle();
        assertEquals(AMap.MAP_TYPE_SATELLITE, map.getMapType());
    }

    @Test
    public void losingTheNetworkShowsTheTipAndItsSettings() throws Exception {
        Activity activity = open(true);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network followed by a CONNECTIVITY_ACTION broadcast stands for losing the
        // network.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        later(1000);
        // The tip is searched by its exact string among shown views only.
        TextView tip = findText(activity.getWindow().getDecorView(), activity.getString(R.string.no_network_snack));
        assertNotNull("no-network tip shown", tip);
        ((View) tip.getParent()).performClick();
        tip.performClick();
        Intent wifi = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, wifi.getAction());
    }

    /**
     * Depth-first search in child index order; returns the first shown TextView whose text equals
     * the string exactly, or null when there is none.
     */
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return (TextView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void startUpFetchesResourceUrlsAndUnpacksTheBundledPages() throws Exception {
        // is_h5_copy2_sdcard is set false before opening; after 2000 ms map/config.json must exist
        // under NetworkManager.h5ResDir.
        com.meizu.net.map.utils.SettingsManager.getInstance().getEditor().putBoolean("is_h5_copy2_sdcard", false).commit();
        open(true);
        later(2000);
        // The fetched home URL must start with the map.server base.
        assertTrue(NetworkManager.homeUrl, NetworkManager.homeUrl.startsWith(System.getProperty("map.server")));
        assertTrue(new File(NetworkManager.h5ResDir, "map/config.json").exists());
    }
}
