package com.meizu.net.map.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.meizu.net.map.R;
import com.meizu.net.map.Start;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Jobs 23/24: the personal centre opened from the map's toolbar; signing in shows the user in its header. */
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

    @Test
    public void signInShowsUser() throws Exception {
        System.setProperty("account.name", "Lin");
        System.setProperty("account.phone", "13812345678");
        shadowOf(android.accounts.AccountManager.get(org.robolectric.RuntimeEnvironment.getApplication())).addAuthenticator("com.meizu.account");
        Activity activity = openCentre();
        activity.findViewById(R.id.userlyoaut).performClick();
        later(1000);
        System.out.println(Start.describe(activity));
        System.out.println("TOKEN " + com.meizu.net.map.service.account.FlymeAccountManager.getInstance().getAccessToken());
        later(1000);
        System.out.println("TOKEN " + com.meizu.net.map.service.account.FlymeAccountManager.getInstance().getAccessToken());
    }

    @Test
    public void centreOpensFromToolbar() throws Exception {
        Activity activity = openCentre();
        System.out.println(Start.describe(activity));
        Start.screenshot(activity, new java.io.File("target/centre.png"));
    }
}
