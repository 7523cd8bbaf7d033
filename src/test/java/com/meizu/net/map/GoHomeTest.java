package com.meizu.net.map;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.meizu.net.map.data.bean.CommonAddressDatabaseBean;
import com.meizu.net.map.database.MapDataStore;
import com.meizu.net.routelibrary.callback.RouteMainFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The one-tap "go home" / "go to work" of the launcher shortcut and the 3D-touch menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GoHomeTest {

    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    /**
     * Setting the app's own package makes the shortcut scheme resolve inside this app.
     */
    private static FragmentActivity open(String uri) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return (FragmentActivity) Start.launch(intent);
    }

    /**
     * A fragment that is added but hidden counts as not shown, because isVisible is checked too.
     */
    private static boolean shows(FragmentActivity activity, String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isVisible();
    }

    @Test
    public void unsetAddressOpensTheEditor() throws Exception {
        FragmentActivity activity = open("map_shortcut://company");
        // Start.describe's text is the failure message, so a failing run shows the screen.
        assertTrue(Start.describe(activity), shows(activity, "common_address_frag"));
        // The editor tells that no work address is set yet.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void setHomePlansTheRoute() throws Exception {
        // The HOME address is stored before the map opens, so the go_home link finds one.
        new MapDataStore().insertCommonAddress(new CommonAddressDatabaseBean("HOME", "北苑小区", "燕州省", "云京市", "中城区",
                "北苑路", 39.929, 116.399, "B0YJ000030", "190102", "0190", "", "", "", "", "", null, false));
        FragmentActivity activity = open("flyme_3dtouch://com.meizu.net.map/go_home");
        // The route page is found under the map_view_frag tag; the bus list is looked up in its
        // child fragment manager.
        RouteMainFragment route = (RouteMainFragment) activity.getSupportFragmentManager().findFragmentByTag("map_view_frag");
        assertTrue(route.isRouteShowing());
        String screen = Start.describe(activity);
        // 2.3 km from the start: the bus plans to home are listed.
        assertTrue(screen, screen.contains("bus plans"));
        assertNotNull(route.getChildFragmentManager().findFragmentByTag("BusListFragment"));
    }
}
