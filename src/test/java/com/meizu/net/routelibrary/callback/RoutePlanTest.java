package com.meizu.net.routelibrary.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.meizu.net.map.R;
import com.meizu.net.map.Start;
import com.meizu.net.map.database.MapDataStore;
import com.meizu.net.map.fragment.CommonAddressEditJobTest;
import com.meizu.net.map.models.RouteResult;
import com.meizu.net.routelibrary.model.Place;
import com.meizu.net.routelibrary.route.BusDetailFragment;
import com.meizu.net.routelibrary.route.BusListFragment;
import com.meizu.net.routelibrary.route.RoutePlanningCarFragment;
import com.meizu.net.routelibrary.route.RoutePlanningWalkFragment;
import com.meizu.net.routelibrary.route.model.RouteSet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** Plan a route between two places of the data: bus plans, car alternatives, walk; steps; lines on the map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoutePlanTest {
    private FragmentActivity activity;
    private RouteMainFragment route;

    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    @Before
    public void openRoute() throws Exception {
        com.meizu.net.map.utils.SettingsManager.getInstance().getEditor().putBoolean("guide_modify_for_pedo_2", true).commit();
        activity = (FragmentActivity) Start.launch(Start.startIntent());
        route = (RouteMainFragment) activity.getSupportFragmentManager().findFragmentByTag("map_view_frag");
        // As the bottom panel's "Route" does for a place: from my location to the East Lake park (1.2 km).
        route.applyBundle(RouteMainFragment.buildPoiDetailArgs(activity, 39.906, 116.4115, "东湖公园", "东湖路", "云京市", "B0YJ000007", false));
        settle();
    }

    /** Lets the route drawer's delayed stages run: the clock moves on and its worker thread gets time. */
    private static void settle() throws Exception {
        Start.idle();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    private Fragment child(String tag) {
        return route.getChildFragmentManager().findFragmentByTag(tag);
    }

    private RoutePresenter presenter() throws Exception {
        Field f = RouteMainFragment.class.getDeclaredField("routeController");
        f.setAccessible(true);
        return (RoutePresenter) f.get(route);
    }

    private ListView plans() {
        return child(BusListFragment.TAG).getView().findViewById(R.id.route_planning_bus_list_lv);
    }

    /** Shown in the window, below the tabs' title bar. */
    private void assertOnScreen(int id) {
        Rect r = new Rect();
        assertTrue(activity.findViewById(id).getGlobalVisibleRect(r) && r.top >= activity.findViewById(R.id.map_tool_bar).getBottom());
    }

    private int polylines() {
        return route.getAMap().getPolylines().size();
    }

    @Test
    public void busCarAndWalkRoutesWithStepsAreDrawn() throws Exception {
        // Bus (the default mode for 1 km and more): the plans under the tabs, the taxi price, the reverse footer.
        String screen = Start.describe(activity);
        assertTrue(screen, screen.contains("bus plans") && screen.contains("Taxi about") && screen.contains("Reverse route"));
        assertOnScreen(R.id.route_planning_bus_list_lv);
        ListView list = plans();
        list.performItemClick(list.getChildAt(1), 1, 0);
        settle();
        assertTrue(child(BusDetailFragment.TAG).isVisible());
        screen = Start.describe(activity);
        assertTrue(screen, screen.contains("Start(") && screen.contains("东湖公园"));
        assertTrue(polylines() > 0);

        // Car, by its tab: three plans in the summary over the map, no loading left, drawn as lines, with step details.
        activity.findViewById(R.id.map_title_view_way_car_rl).performClick();
        settle();
        RouteSet set = presenter().getCurrentRoute();
        assertNotNull(set.getFirstRoute());
        assertNotNull(set.getSecondRoute());
        assertNotNull(set.getThirdRoute());
        screen = Start.describe(activity);
        assertTrue(screen, screen.contains("Avoid congestion") && !screen.contains("Loading"));
        assertOnScreen(R.id.map);
        assertTrue(polylines() >= 3);
        activity.findViewById(R.id.driver_title_layout).performClick();
        settle();
        RoutePlanningCarFragment car = (RoutePlanningCarFragment) child(RoutePlanningCarFragment.TAG);
        assertTrue(car.isVisible());
        assertTrue(((ListView) car.getView().findViewById(R.id.car_item_steps_lv)).getAdapter().getCount() > 2);
        route.onBackPressed2();
        settle();

        // Walk: distance and time, a line, the steps.
        activity.findViewById(R.id.map_title_view_way_walk_rl).performClick();
        settle();
        assertNotNull(presenter().getCurrentRoute().getFourthRoute());
        assertTrue(polylines() >= 1);
        activity.findViewById(R.id.walk_summary).performClick();
        settle();
        RoutePlanningWalkFragment walk = (RoutePlanningWalkFragment) child(RoutePlanningWalkFragment.TAG);
        assertTrue(walk.isVisible());
        assertTrue(((ListView) walk.getView().findViewById(R.id.route_planning_walk_lv)).getAdapter().getCount() > 2);
    }

    @Test
    public void backFromAPlanKeepsThePlaces() throws Exception {
        // Back to the input page and Go: the plans, planned from the input page.
        activity.onBackPressed();
        settle();
        activity.findViewById(R.id.map_title_view_search_layout).performClick();
        settle();
        // A plan's page, Back to the plans, Back to the input page: start and end are still there.
        plans().performItemClick(plans().getChildAt(1), 1, 0);
        settle();
        activity.onBackPressed();
        settle();
        activity.onBackPressed();
        settle();
        assertOnScreen(R.id.location_layout);
        // Swap and Go plan the way back.
        activity.findViewById(R.id.route_exchange).performClick();
        activity.findViewById(R.id.map_title_view_search_layout).performClick();
        settle();
        assertEquals("东湖公园", presenter().getOrigin().name);
        assertTrue(Start.describe(activity).contains("bus plans"));
    }

    @Test
    public void clearingTheHistoryEmptiesItsList() throws Exception {
        // Back on the input page, the plan just made heads the history.
        activity.onBackPressed();
        settle();
        android.view.ViewGroup rows = activity.findViewById(R.id.path_history_layout);
        assertTrue(rows.getChildCount() > 1);
        // The runner's three threads are busy for a while, so the delete runs late.
        java.util.concurrent.CountDownLatch busy = new java.util.concurrent.CountDownLatch(1);
        for (int i = 0; i < 3; i++) {
            com.meizu.net.map.utils.TaskRunner.getInstance().execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        activity.findViewById(R.id.clear_history_group).performClick();
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        busy.countDown();
        settle();
        // No row is left on the page (routes through via points stay stored, hidden in bus mode).
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertFalse(rows.getChildAt(i).isShown());
        }
    }

    @Test
    public void deletingAHistoryRowThenTappingAnotherOpensThatRow() throws Exception {
        // Two plans in the history, the newer first: [B, A].
        Place library = new Place();
        library.name = "云京图书馆";
        library.latitude = 39.917;
        library.longitude = 116.399;
        Place tower = new Place();
        tower.name = "云京大厦";
        tower.latitude = 39.9095;
        tower.longitude = 116.3892;
        MapDataStore store = new MapDataStore();
        store.clearPathResults();
        store.savePathResult(RouteResult.buildResult(library, tower, null, false));
        store.savePathResult(RouteResult.buildResult(tower, library, null, false));
        activity.onBackPressed();
        settle();
        android.view.ViewGroup rows = activity.findViewById(R.id.path_history_layout);
        assertEquals(3, rows.getChildCount());
        // Delete B, then tap A's row before the list is read again.
        rows.getChildAt(1).findViewById(R.id.path_del_img).performClick();
        rows.getChildAt(2).performClick();
        settle();
        assertEquals("云京图书馆", presenter().getOrigin().name);
        assertEquals("云京大厦", presenter().getDestination().name);
        assertEquals(1, new MapDataStore().getPathResults().size());
    }

    @Test
    public void busPlanWithARailwayLegWithoutDirectionIsListed() throws Exception {
        com.amap.api.services.route.RouteRailwayItem railway = new com.amap.api.services.route.RouteRailwayItem();
        railway.setName("S1线");
        com.amap.api.services.route.BusStep step = new com.amap.api.services.route.BusStep();
        step.setRailway(railway);
        com.amap.api.services.route.BusPath path = new com.amap.api.services.route.BusPath();
        path.setSteps(new java.util.ArrayList<>(java.util.Collections.singletonList(step)));
        assertEquals(java.util.Collections.singletonList("S1线"),
                new com.meizu.net.routelibrary.route.BusRouteResult2(path, "A", "B").getLineNames());
    }

    @Test
    public void busLegWithAlternativeLinesNamesEachLine() throws Exception {
        java.util.List<com.amap.api.services.route.RouteBusLineItem> lines = new java.util.ArrayList<>();
        for (String name : new String[] {"5路(东站--西站)", "12路(北站--南站)"}) {
            com.amap.api.services.route.RouteBusLineItem line = new com.amap.api.services.route.RouteBusLineItem();
            line.setBusLineName(name);
            lines.add(line);
        }
        com.amap.api.services.route.BusStep step = new com.amap.api.services.route.BusStep();
        step.setBusLines(lines);
        com.amap.api.services.route.BusPath path = new com.amap.api.services.route.BusPath();
        path.setSteps(new java.util.ArrayList<>(java.util.Collections.singletonList(step)));
        assertEquals(java.util.Collections.singletonList("5路/12路"),
                new com.meizu.net.routelibrary.route.BusRouteResult2(path, "A", "B").getLineNames());
    }

    @Test
    public void busFilterListsWhatItsLabelSays() throws Exception {
        activity.findViewById(R.id.bus_list_expand_layout).performClick();
        settle();
        CommonAddressEditJobTest.confirm("Fewer transfers");
        settle();
        // Direct lines only (the recommended order has a change, "5路 → 12路", second).
        String screen = Start.describe(activity);
        assertTrue(screen, screen.contains("text: Fewer transfers") && screen.contains("1 stops") && !screen.contains("→"));
    }

    @Test
    public void swapWaypointsAndHistory() throws Exception {
        RoutePresenter p = presenter();
        Place start = p.getOrigin();
        Place end = p.getDestination();
        // The exchange button swaps the ends.
        route.onError(23);
        assertSame(end, p.getOrigin());
        assertSame(start, p.getDestination());
        route.onError(23);

        // A car route through a via point picked for the first slot.
        activity.findViewById(R.id.map_title_view_way_car_rl).performClick();
        settle();
        Place via = new Place();
        via.name = "云京图书馆";
        via.latitude = 39.917;
        via.longitude = 116.399;
        route.onError(54);
        route.applyPoiSelection(via, 4);
        settle();
        assertSame(via, p.getRouteLocations().get(0));
        assertNotNull(p.getCurrentRoute().getFirstRoute());
        assertTrue(p.getCurrentRoute().getFirstRoute().getTotalLength() > 3000);

        // The searches were recorded, the via point with them; a history entry restores its route.
        List<RouteResult> history = new MapDataStore().getPathResults();
        RouteResult withVia = null;
        for (RouteResult r : history) {
            if (r.getWaypoint01() != null && r.getWaypoint01().contains("云京图书馆")) {
                withVia = r;
            }
        }
        assertNotNull(history.toString(), withVia);
        route.onError(4);
        p.getRouteModel().clearSlots();
        route.onBackPressed2();
        settle();
        route.onResult(25, withVia);
        assertEquals("东湖公园", p.getDestination().name);
        assertEquals("云京图书馆", p.getRouteLocations().get(0).name);
        assertFalse(p.getOrigin() == start);
    }
}
