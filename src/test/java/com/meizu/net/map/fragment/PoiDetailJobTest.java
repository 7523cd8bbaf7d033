package com.meizu.net.map.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.meizu.hybrid.WebSiteActivityTest;
import com.meizu.net.map.R;
import com.meizu.net.map.Start;
import com.meizu.net.map.data.commonaddress.CommonAddressLoader;
import com.meizu.net.map.interfaces.WebViewJavaScriptInterface;
import com.meizu.net.map.utils.SettingsManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** Place detail, deal and hotel pages with the photo viewer, the web place page and its bridge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PoiDetailJobTest {

    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    private static Activity start() throws Exception {
        SettingsManager.getInstance().getEditor().putBoolean("guide_modify_for_pedo_2", true).commit();
        return Start.launch(Start.startIntent());
    }

    private static Fragment page(Activity activity, String tag) {
        Fragment f = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("page " + tag + " is open", f);
        return f;
    }

    /** Taps a place of the base map, then the card's detail row. */
    private static View openDetail(Activity activity, String name, double lat, double lng, String id, String tag) throws Exception {
        MapFragment map = (MapFragment) page(activity, "map_view_frag");
        map.getAMap().performPoiClick(new Poi(name, new LatLng(lat, lng), id));
        Start.idle();
        activity.findViewById(R.id.map_bottom_detail_layout).performClick();
        Start.idle();
        return page(activity, tag).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A place's detail: backend data shown, call dials its number, the star saves it and the saved state outlives a restart. */
    @Test
    public void placeDetailCallsAndKeepsFavouriteAcrossRestart() throws Exception {
        Activity activity = start();
        View detail = openDetail(activity, "云京大厦", 39.9095, 116.3892, "B0YJ000001", "poi_detail_frag");
        assertEquals("云京大厦", text(detail, R.id.tv_poi_name));
        assertEquals("中城区长宁大街88号", text(detail, R.id.tv_poi_address));

        detail.findViewById(R.id.call_layout).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0190-65230001", dial.getDataString());

        CommonAddressLoader store = CommonAddressLoader.getInstance();
        assertFalse(store.hasCommonAddress("云京大厦", "USER_DEFINED", 39.9095, 116.3892));
        shadowOf(activity).clickMenuItem(R.id.add_common_address);
        Start.idle();
        assertTrue(store.hasCommonAddress("云京大厦", "USER_DEFINED", 39.9095, 116.3892));

        // After a restart the page knows the place is saved: the star now removes it.
        Activity again = Start.launch(Start.startIntent());
        openDetail(again, "云京大厦", 39.9095, 116.3892, "B0YJ000001", "poi_detail_frag");
        shadowOf(again).clickMenuItem(R.id.add_common_address);
        Start.idle();
        assertFalse(store.hasCommonAddress("云京大厦", "USER_DEFINED", 39.9095, 116.3892));
    }

    /** A bus stop lists the lines that stop there (no call row); a line opens its detail. */
    @Test
    public void busStopListsItsLines() throws Exception {
        Activity activity = start();
        View detail = openDetail(activity, "中和街口(公交站)", 39.909, 116.3978, "B0YJ000005", "poi_detail_frag");
        ListView lines = detail.findViewById(R.id.lv_poi_bus);
        assertTrue(lines.isShown());
        assertFalse(detail.findViewById(R.id.call_layout).isShown());
        assertEquals(4, lines.getAdapter().getCount());
        assertEquals("1路", text(lines.getAdapter().getView(0, null, lines), R.id.search_result_bus_name));
        lines.performItemClick(null, 0, 0);
        Start.idle();
        page(activity, "bus_detail_frag");
    }

    /** Lines whose names have no "(...)" part are listed under their plain names, each row with its own stations. */
    @Test
    public void busLinesWithoutDirectionAreListed() throws Exception {
        Activity activity = start();
        View detail = openDetail(activity, "中和街口(公交站)", 39.909, 116.3978, "B0YJ000005", "poi_detail_frag");
        ListView lines = detail.findViewById(R.id.lv_poi_bus);
        com.amap.api.services.busline.BusLineItem both = new com.amap.api.services.busline.BusLineItem();
        both.setBusLineName("夜1路");
        both.setOriginatingStation("长宁西口");
        both.setTerminalStation("长宁东口");
        com.amap.api.services.busline.BusLineItem bare = new com.amap.api.services.busline.BusLineItem();
        bare.setBusLineName("夜2路");
        com.meizu.net.map.adapter.BusLineListAdapter adapter = new com.meizu.net.map.adapter.BusLineListAdapter(
                activity, java.util.Arrays.asList(both, bare));
        View row = adapter.getView(0, null, lines);
        assertEquals("夜1路", text(row, R.id.search_result_bus_name));
        assertEquals("长宁西口 一 长宁东口", text(row, R.id.bus_start));
        row = adapter.getView(1, row, lines);
        assertEquals("夜2路", text(row, R.id.search_result_bus_name));
        assertEquals("", text(row, R.id.bus_start));
    }

    /** A deal place: its deals come from the shop answer; the photo opens the viewer on the place's photos. */
    @Test
    public void dealPageShowsShopDealsAndOpensPhotos() throws Exception {
        Activity activity = start();
        View detail = openDetail(activity, "老城饺子馆", 39.9092, 116.396, "B0YJ000002", "poi_coupon_detail_frag");
        assertEquals("老城饺子馆", text(detail, R.id.tv_poi_name));
        ListView deals = detail.findViewById(R.id.lv_poi_bus);
        assertEquals(1, deals.getAdapter().getCount());
        View deal = deals.getAdapter().getView(0, null, deals);
        assertEquals("双人饺子套餐", text(deal, R.id.poi_coupon_item_name));
        assertEquals("68 yuan", text(deal, R.id.poi_coupon_item_coupon_price));
        assertEquals("88 yuan", text(deal, R.id.poi_coupon_item_original_price));

        tap(detail.findViewById(R.id.poi_detail_header_icon));
        Start.idle();
        android.support.v4.view.ViewPager photos = page(activity, "picture_view_frag").getView().findViewById(R.id.img_viewpager);
        assertEquals(2, photos.getAdapter().getCount());
        // A tap on a photo goes back to the deal page.
        tap(photos.getChildAt(0));
        Start.idle();
        assertTrue(page(activity, "poi_coupon_detail_frag").isVisible());
        // The viewer's first photo was fetched from the backend and decoded.
        assertTrue(com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(System.getProperty("map.server") + "photos/B0YJ000002_1.jpg")));

        // A deal place without photos of its own: its deal row shows the deal's picture.
        activity.onBackPressed();
        Start.idle();
        deals = openDetail(activity, "湘味小馆", 39.913, 116.416, "B0YJ000022", "poi_coupon_detail_frag").findViewById(R.id.lv_poi_bus);
        assertEquals("四人套餐", text(deals.getChildAt(0), R.id.poi_coupon_item_name));
        assertTrue(com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(System.getProperty("map.server") + "img/deal/G3000601.png")));
    }

    /** A hotel: booking row and rating from the shop data; call dials the hotel; the photo opens the viewer. */
    @Test
    public void hotelPageShowsShopDataAndOpensPhotos() throws Exception {
        Activity activity = start();
        View detail = openDetail(activity, "锦华酒店", 39.912, 116.3985, "B0YJ000006", "poi_hotel_detail_frag");
        assertEquals("Hotel", text(detail, R.id.poi_detail_header_2_labletext));
        assertTrue(detail.findViewById(R.id.poi_hotel_detail_budget_layout).isShown());
        assertEquals(4.6f, ((android.widget.RatingBar) detail.findViewById(R.id.tv_poi_coupon_score)).getRating(), 0.01);
        detail.findViewById(R.id.poi_detail_header_action_phone).performClick();
        assertEquals("tel:0190-65238888", shadowOf(activity).getNextStartedActivity().getDataString());

        tap(detail.findViewById(R.id.poi_detail_header_icon));
        Start.idle();
        android.support.v4.view.ViewPager photos = page(activity, "picture_view_frag").getView().findViewById(R.id.img_viewpager);
        assertEquals(2, photos.getAdapter().getCount());
    }

    /** The web place page opened by link loads the city page of the H5 package; its androidJs calls reach the app. */
    @Test
    public void webPlacePageLoadsAndItsBridgeReachesTheApp() throws Exception {
        start();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("flyme_map://show_web"));
        link.putExtra("web_link", "flyme_map://h5/city/yunjingshi");
        link.putExtra("title", "云京市");
        link.putExtra("around_search_latlng", new com.amap.api.services.core.LatLonPoint(39.91, 116.40));
        Activity activity = Start.launch(link);
        WebViewFragment web = (WebViewFragment) page(activity, "web_view_frag");
        WebView view = web.webView;
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file://") && url.endsWith("map/city/yunjingshi.html"));
        assertTrue(new java.io.File(Uri.parse(url).getPath()).isFile());

        WebViewJavaScriptInterface js = (WebViewJavaScriptInterface) shadowOf(view).getJavascriptInterface("androidJs");
        assertEquals("39.91;116.4", js.getSearchLatLng());
        js.call("锦华酒店", "0190-65238888");
        Start.idle();
        assertEquals("tel:0190-65238888", shadowOf(activity).getNextStartedActivity().getDataString());
        // "show on map": the place opens on the map page as a one-item result.
        js.clickAddress("B0YJ000006", "39.912", "116.3985", "锦华酒店", "中和街36号", true);
        Start.idle();
        assertTrue(page(activity, "map_view_frag").isVisible());
        View card = ((android.view.ViewGroup) activity.findViewById(R.id.map_bottom_pager)).getChildAt(0);
        assertEquals("锦华酒店", text(card, R.id.map_bottom_name));
    }

    /** A link on a web page to another site opens in the browser, outside the page bridge; one to the page's own site stays. */
    @Test
    public void aLinkToAnotherSiteLeavesThePage() throws Exception {
        start();
        String site = System.getProperty("map.server");
        Activity activity = Start.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("flyme_map://show_web"))
                .putExtra("web_link", site + "shop/30001.html"));
        WebView view = ((WebViewFragment) page(activity, "web_view_frag")).webView;
        WebSiteActivityTest.installBrowser(activity);
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, site + "shop/30002.html"));
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://example.org/"));
        assertEquals("https://example.org/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** A web place page that hands over a place without coordinates: "show on map" and "go there" leave the page open. */
    @Test
    public void webPlaceWithoutCoordinatesKeepsThePage() throws Exception {
        start();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("flyme_map://show_web"));
        link.putExtra("web_link", "flyme_map://h5/city/yunjingshi");
        link.putExtra("title", "云京市");
        Activity activity = Start.launch(link);
        WebViewFragment web = (WebViewFragment) page(activity, "web_view_frag");
        WebViewJavaScriptInterface js = (WebViewJavaScriptInterface) shadowOf(web.webView).getJavascriptInterface("androidJs");
        js.clickAddress("B0YJ000006", "", "", "锦华酒店", "中和街36号", true);
        js.goThere("B0YJ000006", "", "", "锦华酒店", "中和街36号", true);
        Start.idle();
        assertTrue(page(activity, "web_view_frag").isVisible());
    }
}
