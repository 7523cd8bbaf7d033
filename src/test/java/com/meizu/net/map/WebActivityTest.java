/*
 * Drives WebActivity three ways: from the map's menu action to the bus page it loads, from an
 * intent carrying a URL, title and window type, and through its chrome client's location prompt.
 * Each test launches with Start and finds the WebView under root_view with SubwayRouterTest.find.
 * It then reads the loaded URL and the MZInterface object through Robolectric's WebView shadow.
 */
package com.meizu.net.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.meizu.net.map.interfaces.WebViewJavaScriptInterface;
import com.meizu.net.map.utils.SettingsManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import subway.SubwayRouterTest;

/** The real-time bus item opens its web page in WebActivity; the page's MZInterface. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebActivityTest {
    private static final String BUS_PAGE = "https://web.chelaile.net.cn/wwd/index?src=webapp_meizu_map";

    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    @Test
    public void realTimeBusItemLoadsItsPageWithoutActionBar() throws Exception {
        SettingsManager.getInstance().getEditor().putBoolean("guide_modify_for_pedo_2", true).commit();
        Activity map = Start.launch(Start.startIntent());
        ((MainMapActivity) map).handleMenuAction(6);
        // getNextStartedActivity hands back the intent the menu action started without running it,
        // so the test launches that intent itself below.
        Intent started = shadowOf(map).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());

        WebActivity web = (WebActivity) Start.launch(started);
        WebView view = SubwayRouterTest.find(web.findViewById(R.id.root_view), WebView.class);
        assertEquals(BUS_PAGE, shadowOf(view).getLastLoadedUrl());
        assertNull(web.getSupportActionBar());
        assertTrue(shadowOf(view).getJavascriptInterface("MZInterface") instanceof WebViewJavaScriptInterface);
    }

    @Test
    public void titledPageClosesOnThePagesBackAndABadAddressShowsTheEmptyView() throws Exception {
        // The server address set by Start.servers is joined directly to the path, so it has to end
        // with a slash.
        String page = System.getProperty("map.server") + "shop/30001.html";
        Intent intent = new Intent().setClassName("com.meizu.net.map", WebActivity.class.getName())
                .putExtra("web_url", page).putExtra("web_title", "Shop").putExtra("window_type", 0);
        WebActivity web = (WebActivity) Start.launch(intent);
        assertEquals("Shop", web.getTitle());
        WebView view = SubwayRouterTest.find(web.findViewById(R.id.root_view), WebView.class);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        // The page starts below its bar.
        int[] top = new int[2];
        // getLocationInWindow fills x and then y, so top[1] is the WebView's top edge. The
        // assertion message prints both numbers if the check fails.
        view.getLocationInWindow(top);
        int bar = web.findViewById(R.id.action_bar).getBottom();
        // bar > 0 rules out a bar that was never laid out, which would otherwise let the second
        // half pass trivially.
        assertTrue(top[1] + " " + bar, bar > 0 && top[1] >= bar);
        ((WebViewJavaScriptInterface) shadowOf(view).getJavascriptInterface("MZInterface")).back();
        assertTrue(web.isFinishing());

        // The same intent is reused, so the title and window type stay and only the URL changes,
        // here to text that is no web address.
        intent.putExtra("web_url", "not a web address");
        web = (WebActivity) Start.launch(intent);
        assertEquals(View.VISIBLE, web.findViewById(R.id.empty_text).getVisibility());
        assertEquals(View.GONE, SubwayRouterTest.find(web.findViewById(R.id.root_view), WebView.class).getVisibility());
    }

    @Test
    public void onlyThePagesOwnSiteGetsTheLocation() throws Exception {
        String site = System.getProperty("map.server");
        Intent intent = new Intent().setClassName("com.meizu.net.map", WebActivity.class.getName())
                .putExtra("web_url", site + "shop/30001.html");
        WebView view = SubwayRouterTest.find(Start.launch(intent).findViewById(R.id.root_view), WebView.class);
        boolean[] granted = new boolean[2];
        // The callbacks write into a shared array because a lambda can only capture effectively
        // final locals. Slot 0 records the answer given for the page's own site.
        shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt(site, (origin, allow, retain) -> granted[0] = allow);
        // Slot 1 records the answer given for a foreign origin, which must be refused.
        shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.org/", (origin, allow, retain) -> granted[1] = allow);
        assertTrue(granted[0]);
        assertFalse(granted[1]);
    }
}
