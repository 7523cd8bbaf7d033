/*
 * Covers the map's bottom panel: long presses and place taps filling it, its nearby and navigate
 * actions, the floating promotion icons, search results shown as swipeable cards tied to markers,
 * and choosing a point on the map for the navigation page. Each test starts the launcher activity
 * through start() and drives the AMap from MapFragment with its perform* calls or with dispatched
 * touches. It then runs Start.idle so that posted and background work settles before views, page
 * tags or the next started intent are read.
 */
package com.meizu.net.map.bottom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.model.NaviLatLng;
import com.meizu.net.map.R;
import com.meizu.net.map.Start;
import com.meizu.net.map.callback.UiCallbacks;
import com.meizu.net.map.fragment.MapFragment;
import com.meizu.net.map.utils.SettingsManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A place on the map in the bottom panel, its actions, the "around me" bar, map icons, picking a point. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MapBottomPanelJobTest {

    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    private static Activity start() throws Exception {
        // commit writes the flag synchronously, so the value is stored before the activity
        // launched next reads settings.
        SettingsManager.getInstance().getEditor().putBoolean("guide_modify_for_pedo_2", true).commit();
        return Start.launch(Start.startIntent());
    }

    private static Fragment page(Activity activity, String tag) {
        // Pages are looked up by the tag they were added with. A missing page fails here with its
        // tag in the message, instead of causing a later NullPointerException.
        Fragment f = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("page " + tag + " is open", f);
        return f;
    }

    private static MapFragment map(Activity activity) {
        return (MapFragment) page(activity, "map_view_frag");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only direct children of mapview_container are checked, so icons nested deeper in the
     * container are not counted.
     */
    private static List<View> icons(Activity activity) {
        List<View> found = new ArrayList<>();
        ViewGroup container = activity.findViewById(R.id.mapview_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof photodraweeview.PhotoDraweeView) {
                found.add(container.getChildAt(i));
            }
        }
        return found;
    }

    /** Long press: the regeocoded address of the point; a base-map place: its backend data with the deal tag; a plain tap clears it. */
    @Test
    public void longPressAndPlaceTapFillThePanel() throws Exception {
        Activity activity = start();
        map(activity).getAMap().performMapLongClick(new LatLng(39.9095, 116.3892));
        Start.idle();
        assertTrue(activity.findViewById(R.id.map_bottom_actionview).isShown());
        assertEquals("Point on map", text(activity, R.id.map_bottom_name));
        assertEquals("长宁大街88号", text(activity, R.id.map_bottom_address));

        // The tap carries the place's name, position and id. The expected address and coupon tag
        // come from the backend data for that id.
        map(activity).getAMap().performPoiClick(new Poi("老城饺子馆", new LatLng(39.9092, 116.396), "B0YJ000002"));
        Start.idle();
        assertEquals("老城饺子馆", text(activity, R.id.map_bottom_name));
        assertEquals("长宁大街102号", text(activity, R.id.map_bottom_address));
        assertTrue(activity.findViewById(R.id.map_bottom_coupon_tag).isShown());

        // The map click that follows a place tap is swallowed; the next one returns to the "around me" bar.
        map(activity).getAMap().performMapClick(new LatLng(39.9092, 116.396));
        Start.idle();
        assertTrue(activity.findViewById(R.id.map_bottom_actionview).isShown());
        map(activity).getAMap().performMapClick(new LatLng(39.9, 116.39));
        Start.idle();
        assertFalse(activity.findViewById(R.id.map_bottom_actionview).isShown());
        assertTrue(activity.findViewById(R.id.map_bottom_interestnearby).isShown());
    }

    /** The panel's actions for a place: nearby opens the around page on it, navigate starts navigation to it; the bar opens nearby. */
    @Test
    public void panelActionsActOnThePlace() throws Exception {
        Activity activity = start();
        activity.findViewById(R.id.map_bottom_interestnearby).performClick();
        Start.idle();
        assertTrue(page(activity, "around_search_frag").isVisible());
        activity.onBackPressed();
        Start.idle();

        map(activity).getAMap().performPoiClick(new Poi("东湖公园", new LatLng(39.906, 116.4115), "B0YJ000007"));
        Start.idle();
        activity.findViewById(R.id.map_bottom_nav).performClick();
        // Navigation is started as an activity, so its intent is read from the shadow and checked
        // for the place's name and end position.
        Intent navi = shadowOf(activity).getNextStartedActivity();
        assertEquals("东湖公园", navi.getStringExtra("navi_end_name"));
        NaviLatLng end = navi.getParcelableExtra("navi_end_pos");
        // The end position must keep the tapped latitude to within 1e-6 degrees.
        assertEquals(39.906, end.getLatitude(), 1e-6);

        activity.findViewById(R.id.map_bottom_nearby).performClick();
        Start.idle();
        assertTrue(page(activity, "around_search_frag").isVisible());
    }

    /** The promotional icons from the operate file float on the map; a tap lists their category around me; they hide outside the map's normal modes. */
    @Test
    public void mapIconsOpenTheirCategoryAndHideInOtherModes() throws Exception {
        Activity activity = start();
        List<View> icons = icons(activity);
        assertEquals(2, icons.size());
        assertTrue(icons.get(0).isShown());

        View icon = icons.get(0);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap. They are dispatched as
        // touches so they reach the icon's own touch handling.
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // idleFor moves the main looper's clock 500 ms ahead so that delayed callbacks from the
        // tap run. Start.idle then lets the search finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Start.idle();
        // The icon's category is searched around me and listed.
        assertTrue(page(activity, "search_result_list_frag").isVisible());
        // describe prints each visible text as "text: ...", so a line starting "text: 1. " shows
        // the first numbered result. The whole screen is the failure message.
        assertTrue(Start.describe(activity), Start.describe(activity).contains("text: 1. "));

        MapFragment.launchSelect((UiCallbacks.PageNavigator) activity, 0);
        Start.idle();
        assertFalse(icons.get(0).isShown());
    }

    /** Search results on the map: a swiped card and a tapped marker press their marker and bring the map to it. */
    @Test
    public void cardsAndMarkersSelectTogether() throws Exception {
        Activity activity = start();
        activity.findViewById(R.id.map_top_normal).performClick();
        Start.idle();
        com.meizu.net.map.fragment.KeywordSearchFragmentTest.submit(
                (com.meizu.net.map.fragment.AbstractSearchFragment) page(activity, "keyword_search_frag"), "云京");
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains Map, ignoring case. The first
        // match is taken as the button that shows the results on the map.
        activity.getWindow().getDecorView().findViewsWithText(found, "Map", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Start.idle();
        MapFragment map = map(activity);
        View pager = activity.findViewById(R.id.map_bottom_pager);
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // The swipe starts at x = 300, halfway down the pager, moves 25 px every 20 ms for ten
        // steps to x = 50, and lifts at 220 ms. That is a 250 px leftward drag, which turns to the
        // next card.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 300 - i * 25, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 50, y, 0));
        // Advancing the clock a full second lets the pager settle and the map move before the
        // selection is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Start.idle();
        assertTrue(Start.describe(activity).contains("text: 2. "));
        assertEquals(1, map.getSelectedIndex());
        // The camera target must equal marker 1's position exactly, which shows the map was moved
        // to the selected marker.
        assertEquals(map.getPoiManager().getMarker(1).getPosition(), map.getAMap().getCameraPosition().target);
        // Drawable numbers run one above marker indexes: marker 0 goes back to plain hotspot_1,
        // and marker 1 shows hotspot_pressed_2.
        assertTrue(icon(map, 0, R.drawable.map_hotspot_1) && icon(map, 1, R.drawable.map_hotspot_pressed_2));

        map.getAMap().performMarkerClick(map.getPoiManager().getMarker(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Start.idle();
        // The modulo maps the pager's position onto the result count; for example, with 5 results,
        // position 7 counts as 2.
        assertEquals(2, ((android.support.v4.view.ViewPager) pager).getCurrentItem() % map.getPoiItems().size());
        assertTrue(icon(map, 1, R.drawable.map_hotspot_2) && icon(map, 2, R.drawable.map_hotspot_pressed_3));
    }

    /**
     * sameAs compares the marker's first icon bitmap pixel by pixel with the one
     * MapUtils.getMarkerIcon builds for the drawable. Equal pixels mark the icon as made from that
     * drawable.
     */
    private static boolean icon(MapFragment map, int marker, int drawable) {
        return map.getPoiManager().getMarker(marker).getIcons().get(0).getBitmap()
                .sameAs(com.meizu.net.map.utils.MapUtils.getMarkerIcon(drawable).getBitmap());
    }

    /** Navigation page → search → "point on map": the point under the map's centre is regeocoded, listed, and chosen back to the caller. */
    @Test
    public void pickedPointReturnsToTheCaller() throws Exception {
        Activity activity = start();
        ((UiCallbacks.PageNavigator) activity).openPage("nav_search_frag", true, new Bundle());
        Start.idle();
        View search = page(activity, "nav_search_frag").getView().findViewById(R.id.mc_search_edit);
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Start.idle();
        page(activity, "keyword_search_frag").getView().findViewById(R.id.map_select_point).performClick();
        Start.idle();
        assertTrue(activity.findViewById(R.id.map_bottom_select_view).isShown());

        // Moving the camera puts 39.9095, 116.3892 under the map's centre, which is the point the
        // select view looks up.
        map(activity).getAMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(39.9095, 116.3892)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Start.idle();
        // The address for the centre is read after the camera move, which is why the one-second
        // idleFor runs above.
        assertEquals("中城区长宁大街88号", text(activity, R.id.map_bottom_select_address));
        ListView nearby = activity.findViewById(R.id.map_bottom_select_poi_list);
        // Row 0 is built directly from the adapter with no view to recycle, so its name is read
        // without relying on the ListView's own children.
        assertEquals("云京大厦", ((TextView) nearby.getAdapter().getView(0, null, nearby).findViewById(R.id.map_bottom_select_name)).getText());

        activity.findViewById(R.id.map_bottom_select_btn).performClick();
        Start.idle();
        // The navigation page got the point and starts navigation to it.
        Intent navi = shadowOf(activity).getNextStartedActivity();
        assertNotNull(navi);
        NaviLatLng end = navi.getParcelableExtra("navi_end_pos");
        // The end point is compared to four decimal places against the centre set above.
        assertEquals(39.9095, end.getLatitude(), 1e-4);
        assertEquals(116.3892, end.getLongitude(), 1e-4);
    }
}
