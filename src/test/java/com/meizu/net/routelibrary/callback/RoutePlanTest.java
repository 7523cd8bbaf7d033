package com.meizu.net.routelibrary.callback;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.amap.api.maps.model.Polyline;
import com.meizu.net.map.Start;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoutePlanTest {

    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    @Test
    public void explore() throws Exception {
        Activity activity = Start.launch(Start.startIntent());
        RouteMainFragment route = (RouteMainFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("map_view_frag");
        route.applyBundle(RouteMainFragment.buildPoiDetailArgs(activity, 39.906, 116.4115, "东湖公园", "东湖路", "云京市", "B0YJ000007", false));
        Start.idle();
        System.out.println(Start.describe(activity));
        for (Fragment f : route.getChildFragmentManager().getFragments()) System.out.println("child " + f.getTag() + " visible=" + f.isVisible());
        System.out.println("polylines " + route.getAMap().getPolylines().size());
        for (String code : new String[]{"3", "4"}) {
            route.onError(Integer.parseInt(code));
            Start.idle();
            Start.idle();
            System.out.println("== after " + code + "\n" + Start.describe(activity));
            for (Fragment f : route.getChildFragmentManager().getFragments()) System.out.println("child " + f.getTag() + " visible=" + f.isVisible());
            System.out.println("polylines " + route.getAMap().getPolylines().size());
            java.lang.reflect.Field fp = RouteMainFragment.class.getDeclaredField("routeController"); fp.setAccessible(true);
            RoutePresenter p = (RoutePresenter) fp.get(route);
            com.meizu.net.routelibrary.route.model.RouteSet rs = p.getCurrentRoute();
            for (int i = 0; i < 10; i++) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); Thread.sleep(100); }
            java.lang.reflect.Field fd = RoutePresenter.class.getDeclaredField("routeManager"); fd.setAccessible(true);
            com.meizu.net.routelibrary.route.overlay.RouteDrawer dr = (com.meizu.net.routelibrary.route.overlay.RouteDrawer) fd.get(p);
            System.out.println("drawer data=" + dr.getRouteData() + " overlay=" + dr.getOverlay() + " stateNext=" + dr.getStateIndex() + " polylines " + route.getAMap().getPolylines().size());
            if (rs != null && rs.getFirstRoute() != null) System.out.println("r1 wp=" + rs.getFirstRoute().getWaypoints().size() + " ts=" + rs.getFirstRoute().getTrafficStatuses());
            System.out.println("page " + p.getCurrentPage().getKind() + "/" + p.getCurrentPage().getView() + " set=" + rs + (rs == null ? "" : " 1=" + rs.getFirstRoute() + " 2=" + rs.getSecondRoute() + " 3=" + rs.getThirdRoute() + " 4=" + rs.getFourthRoute()));
        }
    }
}
