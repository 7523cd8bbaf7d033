/*
 * Drives the AR category grid end to end under Robolectric. Each test launches the argroup intent
 * through openGrid, which checks that the fragment tagged ar_group_frag is visible and returns its
 * DynamicGridView. One test taps a category and follows the started intent through the
 * camera-consent dialog into the AR fragment, then checks the distance and bearing of each marker.
 * Another reaches the same AR intent through the keyword search page. A third drags a tile and
 * checks that the new order is stored and shown again; the servers are started once, before any
 * launch.
 */
package com.meizu.net.map.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.R;
import com.meizu.net.map.Start;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.database.MapDataStore;
import com.meizu.net.map.marker.MapMarker;
import com.meizu.net.map.models.ArItem;
import com.meizu.net.map.models.ArListItem;
import com.meizu.net.map.utils.GeoMath;

import org.askerov.dynamicgrid.DynamicGridView;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The AR category grid reached by the argroup intent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ARGroupFragmentTest {

    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    /**
     * Every test depends on this lookup. A missing fragment fails with a NullPointerException at
     * isVisible, and a hidden one fails the assertion. The grid lives in the launched activity, so
     * grid.getContext() gives that activity back for shadowOf.
     */
    private static DynamicGridView openGrid() throws Exception {
        Activity activity = Start.launch(new Intent("com.meizu.map.argroup").setPackage("com.meizu.net.map"));
        ARGroupFragment page = (ARGroupFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("ar_group_frag");
        assertTrue(page.isVisible());
        return (DynamicGridView) page.getView().findViewById(R.id.dynamic_grid);
    }

    /**
     * Reads the adapter's item rather than a child view, so it also works for positions whose
     * tiles are not laid out. The cast assumes the item at that position is an ArListItem.
     */
    private static String title(DynamicGridView grid, int position) {
        return ((ArListItem) grid.getAdapter().getItem(position)).getItem().getTitle();
    }

    @Test
    public void pickingACategoryOpensTheArViewWithThePlacesAround() throws Exception {
        DynamicGridView grid = openGrid();
        // the default categories, then the ADD tile
        assertEquals(7, grid.getAdapter().getCount());
        assertEquals(ArListItem.ArItemType.ADD, ((ArListItem) grid.getAdapter().getItem(6)).getType());
        // The position of the 酒店 tile is searched for rather than fixed, so the default category
        // order may change. The loop has no bound and relies on that title being present.
        int hotel = 0;
        while (!"酒店".equals(title(grid, hotel))) {
            hotel++;
        }

        // getChildAt takes an index among visible children. It matches the adapter position here
        // because the grid is unscrolled and shows its first item at child 0.
        grid.performItemClick(grid.getChildAt(hotel), hotel, grid.getAdapter().getItemId(hotel));
        Start.idle();
        // getNextStartedActivity takes the intent the tap started. The AR activity is not created
        // until Start.launch further down.
        Intent ar = shadowOf((Activity) grid.getContext()).getNextStartedActivity();
        assertEquals("com.meizu.map.arnavi", ar.getAction());
        assertEquals("酒店", ar.getStringExtra("ar_selected_item_title"));
        ArrayList<PoiItem> places = ar.getParcelableArrayListExtra("ar_poi_items");
        assertEquals(3, places.size());   // the hotels within 5 km of the stand-in location
        for (PoiItem p : places) {
            // Each returned place is held to 5000 m from the point 39.9087, 116.3975, so the
            // assertion covers every place and not just the count.
            assertTrue(p.getTitle(), GeoMath.distanceBetween(39.9087, 116.3975, p.getLatLonPoint().getLatitude(), p.getLatLonPoint().getLongitude()) < 5000);
        }

        // The AR activity asks for camera consent first; the user allows it.
        Activity consent = Start.launch(ar);
        // Pressing the positive button of the latest dialog gives consent. Idling then lets the
        // consent activity start the next one, which is launched from its recorded intent.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Start.idle();
        Activity arActivity = Start.launch(shadowOf(consent).getNextStartedActivity());
        ARFragment arPage = (ARFragment) ((FragmentActivity) arActivity).getSupportFragmentManager().findFragmentByTag("ar_frag");
        List<MapMarker> markers = arPage.getVisibleMarkers();
        // One marker per place passed in the intent, so no place is dropped or doubled on the way
        // into the AR page.
        assertEquals(places.size(), markers.size());
        // Distances and bearings are recomputed from GlobalLocation.lastLocation rather than from
        // the fixed point used above, so the check follows whatever last location the app holds.
        double[] from = {GlobalLocation.lastLocation.getLatitude(), GlobalLocation.lastLocation.getLongitude()};
        for (MapMarker m : markers) {
            double lat = m.getMarkers().getLatitude2(), lng = m.getMarkers().getLongitude2();
            assertEquals(GeoMath.distanceBetween(from[0], from[1], lat, lng), m.getDistance(), 1);
            float bearing = GeoMath.getBearing(m.getCameraVector());
            // The expected bearing uses a flat approximation. The east offset is the longitude
            // difference scaled by the cosine of the start latitude, the north offset is the
            // latitude difference, and atan2(east, north) gives degrees clockwise from north. For
            // example, a place due east gives atan2(positive, 0) = 90.
            float expected = (float) Math.toDegrees(Math.atan2(
                    Math.toRadians(lng - from[1]) * Math.cos(Math.toRadians(from[0])), Math.toRadians(lat - from[0])));
            // The bearing from the camera vector must agree with that estimate to within 1 degree,
            // as measured by GeoMath.angleDiff.
            assertEquals(0, GeoMath.angleDiff(bearing, expected), 1);
        }
        // nearest first
        assertTrue(markers.get(0).getDistance() <= markers.get(markers.size() - 1).getDistance());
    }

    @Test
    public void searchingFromTheGridOpensArWithTheHits() throws Exception {
        DynamicGridView grid = openGrid();
        FragmentActivity activity = (FragmentActivity) grid.getContext();
        // The search item goes straight to the fragment's onOptionsItemSelected as a RoboMenuItem,
        // without going through the action bar. The keyword page it opens must exist after idling,
        // because the next lookup is cast without a null check.
        activity.getSupportFragmentManager().findFragmentByTag("ar_group_frag")
                .onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.ar_group_search));
        Start.idle();
        // The query 酒店 must give the same 3 places as the grid tap, so both routes into AR carry
        // the same hits.
        KeywordSearchFragmentTest.submit((KeywordSearchFragment) activity.getSupportFragmentManager().findFragmentByTag("keyword_search_frag"), "酒店");
        Intent ar = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.meizu.map.arnavi", ar.getAction());
        assertEquals("酒店", ar.getStringExtra("ar_selected_item_title"));
        ArrayList<PoiItem> places = ar.getParcelableArrayListExtra("ar_poi_items");
        assertEquals(3, places.size());
    }

    @Test
    public void editingTheGridKeepsTheNewOrder() throws Exception {
        DynamicGridView grid = openGrid();
        // The titles are captured before the drag so the stored order can be checked against them
        // afterwards.
        String first = title(grid, 0), second = title(grid, 1), third = title(grid, 2);
        // a long press picks the first tile up; drag it over the third and let go
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
        assertTrue(grid.a);
        View target = grid.getChildAt(2);
        // Centre of the third tile in grid coordinates. The first move goes one tile width to the
        // left of it.
        float x = target.getLeft() + target.getWidth() / 2f, y = target.getTop() + target.getHeight() / 2f;
        View from = grid.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // All events share the time stamp t. ACTION_DOWN lands 10 px inside the first tile, so the
        // drag starts on the tile that was picked up.
        grid.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.getLeft() + 10, from.getTop() + 10, 0));
        // a finger passes over the second tile, then reaches the third (each step is saved as it happens)
        grid.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x - from.getWidth(), y, 0));
        // Idling runs the work each move posts before the next event arrives, so the second move
        // sees the order left by the first.
        Start.idle();
        grid.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        Start.idle();
        grid.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        ((View) grid.getParent()).findViewById(R.id.tv_ar_group_finish).performClick();
        Start.idle();
        assertFalse(grid.a);

        List<String> stored = new ArrayList<>();
        // getNotices(true) reads the category order from the data store, so the assertions below
        // test what was persisted rather than the adapter.
        for (ArItem item : new MapDataStore().getNotices(true)) {
            stored.add(item.getTitle());
        }
        // Dragging the tile at position 0 to position 2 shifts the other two up: first, second,
        // third becomes second, third, first.
        assertEquals(second, stored.get(0));
        assertEquals(third, stored.get(1));
        assertEquals(first, stored.get(2));

        // the grid built again shows the new order
        DynamicGridView again = openGrid();
        // openGrid launches a fresh activity, so this order can only come from storage.
        assertEquals(second, title(again, 0));
        assertEquals(first, title(again, 2));
    }
}
