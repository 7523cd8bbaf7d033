/*
 * Checks that the points executor action opens the page matching each earn task, and that an
 * unrecognised task falls back to the map page. Each task is launched through Start, and the tag
 * of the top page is read with MapCoreActivityTest.top.
 */
package com.meizu.net.map;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.meizu.net.map.utils.SettingsManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The points centre's earn: tasks open the page where the task is done. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScoreTaskIntentTest {

    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    private static String open(String task) throws Exception {
        Intent intent = new Intent("sdk.meizu.score.EXECUTOR", Uri.parse("earn://com.meizu.net.map/" + task));
        return MapCoreActivityTest.top(Start.launch(intent.setPackage("com.meizu.net.map")));
    }

    @Test
    public void earnTasksOpenTheirPages() throws Exception {
        SettingsManager.getInstance().getEditor().putBoolean("guide_modify_for_pedo_2", true).commit();
        assertEquals("settings_frag", open("update_app"));
        assertEquals("offline_map_frag", open("download_current_city"));
        assertEquals("offline_map_frag", open("download_globle"));
        assertEquals("map_view_frag", open("unknown_task"));
    }
}
