package com.meizu.net.map.fragment;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.meizu.net.map.R;
import com.meizu.net.map.Start;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AroundSearchFragmentTest {

    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    @Test
    public void nearby() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("map_settings", 0).edit().putBoolean("guide_modify_for_pedo_2", true).commit();
        Activity a = Start.launch(Start.startIntent());
        a.findViewById(R.id.map_bottom_interestnearby).performClick();
        Start.idle();
        System.out.println(Start.describe(a));
        Start.screenshot(a, new File("/tmp/rt-jsearch3/a1.png"));
    }
}
