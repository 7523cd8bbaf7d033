/*
 * Robolectric test of the two distance formatters (route and place) and the duration formatter.
 * Expected strings are built from the unit resources, so the checks do not depend on the unit
 * wording. `setUp` gives both utility classes the application context before each test.
 */
package com.meizu.net.map.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.meizu.net.map.R;
import com.meizu.net.routelibrary.util.RouteUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How distances and durations read on the place cards, route summaries and the arrival page. */
@RunWith(RobolectricTestRunner.class)
public class DistanceFormatTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Both utilities look up unit strings through a static context, so it must be set before
        // any format call.
        ResourceUtils.setContext(context);
        RouteUtils.setContext(context);
    }

    @Test
    public void routeDistancesTruncateMetresAndDropATrailingZeroDecimal() {
        String m = context.getString(R.string.map_distance_meter);
        String km = context.getString(R.string.map_distance_kilometre);
        // 999.9 is truncated to 999 metres, not rounded up to 1000.
        assertEquals("999" + m, RouteUtils.formatDistance(999.9f));
        assertEquals("2" + km, RouteUtils.formatDistance(2000f));
        assertEquals("1.5" + km, RouteUtils.formatDistance(1500f));
        // 1049 is 1.049 km, which gives 1.0 at one decimal; the trailing zero is dropped, leaving
        // "1".
        assertEquals("1" + km, RouteUtils.formatDistance(1049f));
        // A negative distance yields an empty string.
        assertEquals("", RouteUtils.formatDistance(-1f));
    }

    @Test
    public void placeDistancesSwitchToKilometresAboveOneThousandMetres() {
        String m = context.getString(R.string.meter);
        String km = context.getString(R.string.kilometer);
        // Exactly 1000 still shows metres. 12345 becomes 12.3 km, and 123456 becomes 123 km with
        // no decimal, rather than 123.5.
        assertEquals("1000" + m, MapUtils.formatDistance(context, 1000, 1, 0, 0, null, null));
        assertEquals("12.3" + km, MapUtils.formatDistance(context, 12345, 1, 0, 0, null, null));
        assertEquals("123" + km, MapUtils.formatDistance(context, 123456, 1, 0, 0, null, null));
    }

    @Test
    public void durationsSplitIntoHoursMinutesSeconds() {
        // 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s.
        assertEquals("1" + context.getString(R.string.navi_end_hour) + "2" + context.getString(R.string.navi_end_minute)
                + "5" + context.getString(R.string.navi_end_second), MapUtils.formatDuration(3725000));
    }
}
