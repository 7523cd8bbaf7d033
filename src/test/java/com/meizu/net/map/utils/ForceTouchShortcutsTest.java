/*
 * Robolectric test of the launcher shortcuts on a device that reports force touch. It clears the
 * launcher menu, launches the app twice, and reads the registered items. Each item's intent is
 * then launched, and the fragment tag on top is recorded through `MapCoreActivityTest.top`. The
 * exact list of four links shows that the second launch added no duplicates. A company shortcut
 * intent from `ShortcutIntents` is checked the same way.
 */
package com.meizu.net.map.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.meizu.flyme.launchermenu.LauncherMenu;
import com.meizu.flyme.launchermenu.LauncherMenuItem;
import com.meizu.net.map.MapCoreActivityTest;
import com.meizu.net.map.Start;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Launcher shortcuts are registered on a force-touch device once, and each opens its page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ForceTouchShortcutsTest {

    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    private static String open(Intent intent) throws Exception {
        // `setPackage` pins the intent to the map app before launching it.
        return MapCoreActivityTest.top(Start.launch(intent.setPackage("com.meizu.net.map")));
    }

    @Test
    public void shortcutsAreRegisteredOnceAndEachOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.touchscreen.forcetouch", true);
        SettingsManager.getInstance().getEditor().putBoolean("guide_modify_for_pedo_2", true).commit();
        // Clears earlier items, so only registrations from these launches are counted.
        LauncherMenu.deleteAll(app);
        Start.launch(Start.startIntent());
        // The second launch is what must not register the items again.
        Start.launch(Start.startIntent());

        List<String> links = new ArrayList<>();
        List<String> pages = new ArrayList<>();
        for (Object o : LauncherMenu.query(app)) {
            Intent intent = ((LauncherMenuItem) o).getIntent();
            links.add(intent.getDataString());
            // A copy is launched, so `setPackage` leaves the item's own intent unchanged.
            pages.add(open(new Intent(intent)));
        }
        assertEquals("[flyme_3dtouch://com.meizu.net.map/go_home, flyme_3dtouch://com.meizu.net.map/ar_navigation, "
                + "flyme_3dtouch://com.meizu.net.map/search_nearby, flyme_3dtouch://com.meizu.net.map/common_addr]", links.toString());
        // With no home address saved, going home first asks for it.
        assertEquals("[common_address_frag, ar_group_frag, around_search_frag, common_address_frag]", pages.toString());

        // The home/company shortcut the launcher adds opens the map the same way.
        Intent company = ShortcutIntents.createCompanyShortcutIntent(app).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("common_address_frag", open(company));
    }
}
