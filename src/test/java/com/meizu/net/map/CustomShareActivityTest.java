package com.meizu.net.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.utils.SettingsManager;
import com.sina.weibo.sdk.api.share.f_2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.HashMap;
import java.util.Map;

/** Share a place from its detail page through the chooser to WeChat and Weibo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.tencent.mm.opensdk") // see WeChatShareTest
public class CustomShareActivityTest {

    /**
     * Runs once before all tests in the class.
     */
    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    /** Installs an app whose activity takes image shares. */
    public static void shareTarget(String pkg, String activity) {
        // The package is installed only when getPackageInfo throws NameNotFoundException, so the
        // two "com.tencent.mm" calls share one package and the second call only adds its activity.
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        try {
            app.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            pm.installPackage(info);
        }
        ComponentName c = new ComponentName(pkg, activity);
        pm.addActivityIfNotPresent(c);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        pm.addIntentFilterForActivity(c, filter);
    }

    @Test
    public void placeSharedToWechatAndWeibo() throws Exception {
        shareTarget("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        shareTarget("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        shareTarget("com.sina.weibo", "com.sina.weibo.ComposerDispatchActivity");
        // Marks the first-run guide as seen before the map starts.
        SettingsManager.getInstance().getEditor().putBoolean("guide_modify_for_pedo_2", true).commit();
        MainMapActivity map = (MainMapActivity) Start.launch(Start.startIntent());

        Bundle args = new Bundle();
        // The title "云京大厦" set here is what article_title and the Weibo text are later checked
        // against.
        args.putParcelable("detail_poi_show", new PoiItem("P190001", new LatLonPoint(39.9095, 116.3892), "云京大厦", "长宁大街1号"));
        map.openPage("poi_detail_frag", true, args);
        Start.idle();
        map.findViewById(R.id.share_poi).performClick();

        // The chooser offers this app's share screens in place of the other apps' own.
        Intent chooser = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Map<String, Intent> byTarget = new HashMap<>();
        // The chooser holds one intent in EXTRA_INTENT and the rest in EXTRA_INITIAL_INTENTS; all
        // go into one map keyed by class name, so a repeated class keeps only the later intent.
        Intent last = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        byTarget.put(last.getComponent().getClassName(), last);
        for (Parcelable p : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
            byTarget.put(((Intent) p).getComponent().getClassName(), (Intent) p);
        }
        Intent session = byTarget.get("com.meizu.net.map.ShareWechatSessionActivity");
        Intent weibo = byTarget.get("com.meizu.net.map.ShareSinaWeiboActivity");
        // byTarget.toString as the message lists every target found when the session intent is
        // missing.
        assertNotNull(byTarget.toString(), session);
        assertNotNull(byTarget.get("com.meizu.net.map.ShareWechatTimelineActivity"));
        assertTrue(session.getStringExtra("article_url").startsWith("http://map.share.example/map/mapShare.html?"));
        assertEquals("云京大厦", session.getStringExtra("article_title"));

        // WeChat: the request goes to the WeChat app through its SDK.
        Activity share = Robolectric.buildActivity(CustomShareActivity.class, session).setup().get();
        assertTrue(share.isFinishing());
        // The WeChat start is read from the application's shadow, not from the share activity's.
        Intent toWechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(toWechat);
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());

        // Weibo: the text is posted and the client's answer comes back to the share screen.
        int before = f_2.posted().size();
        Robolectric.buildActivity(CustomShareActivity.class, weibo).setup();
        Start.idle();
        assertEquals(before + 1, f_2.posted().size());
        // The posted text must contain the place name inside 「」.
        assertTrue(f_2.posted().get(before), f_2.posted().get(before).contains("「云京大厦」"));
        // The client's answer is read from the map activity's started intents and must carry
        // f_2.ACTION_SDK_REQ_ACTIVITY.
        Intent answer = shadowOf(map).getNextStartedActivity();
        assertEquals(f_2.ACTION_SDK_REQ_ACTIVITY, answer.getAction());
    }
}
