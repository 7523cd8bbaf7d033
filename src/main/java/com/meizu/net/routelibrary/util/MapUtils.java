/*
 * Holds static helpers for route screens: formatting distances and durations into localized text,
 * mapping error codes to messages, reading screen width, and converting between the map, search
 * and navigation coordinate types. The text helpers read strings through a context stored once by
 * setContext, which must be called before them and before the Messages class is first touched.
 */
package com.meizu.net.routelibrary.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.meizu.net.map.R;

import java.text.DecimalFormat;

public class MapUtils {

    // 全局Context
    private static Context context;

    public static void setContext(Context context) {
        MapUtils.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static String formatDistance(float distance) {
        String text = "";

        // Without a context, or for a negative distance, an empty string is returned.
        if (MapUtils.context == null || distance < 0) {
            return text;
        }

        if (distance < 1000) {
            text = (int) distance + getContext().getString(R.string.map_distance_meter);
        } else {
            StringBuilder builder = new StringBuilder();
            // Whole kilometres print with no decimals, e.g. 2000 gives 2 plus the kilometre unit.
            if (distance % 1000 == 0) {
                builder.append((long) (distance / 1000));
            } else {
                DecimalFormat df = new DecimalFormat(".0");
                String distanceStr = df.format(distance / 1000);
                // A one-decimal result ending in .0 is cut back to the integer, e.g. 2040 formats
                // as 2.0 and shows 2, while 1500 shows 1.5.
                if (distanceStr.contains(".0")) {
                    builder.append(distanceStr.substring(0, distanceStr.indexOf(".0")));
                } else {
                    builder.append(distanceStr);
                }
            }
            text = builder.append(getContext().getString(R.string.map_distance_kilometre))
                    .toString();
        }

        return text;
    }

    public static String formatDuration(long duration) {
        String text = null;

        if (duration < 60) {
            text = duration + getContext().getString(R.string.map_time_second);

        } else if (duration < 3600) {
            text = duration / 60 + getContext().getString(R.string.map_time_minutes);

        } else if (duration < 86400) {
            long hours = duration / 3600;
            // E.g. 3700 seconds gives 1 hour and 1 minute; the minute part is left off when it is
            // zero.
            long minutes = (duration - hours * 3600) / 60;
            text = hours + getContext().getString(R.string.map_time_hour);
            if (minutes > 0) {
                text += minutes + getContext().getString(R.string.map_time_minute);
            }

        } else {
            // A day or more is shown in hours only, e.g. 90000 seconds gives 25 hours.
            long hours = duration / 3600;
            text = hours + getContext().getString(R.string.map_time_hour);
        }

        return text;
    }

    public static String getPathNotFound() {
        return Messages.pathNotFound;
    }

    public static String getMessage(int errorCode) {
        String message = null;

        switch (errorCode) {
            case 0:
                message = getPathNotFound();
                break;
            // Any code other than 0 maps to the network exception message.
            default:
                message = Messages.networkException;
        }

        return message;
    }

    public static class Messages {
        /**
         * These strings are read once when the nested class is first loaded, so they keep the text
         * of the context set at that time.
         */
        public static final String pathNotFound = getContext().getString(
                R.string.map_path_not_found);
        public static final String networkException = getContext().getString(
                R.string.map_network_exception);
        public static final String networkError = getContext().getString(
                R.string.map_network_error);
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(dm);
        return dm.widthPixels;
    }

    public static LatLonPoint toLatLonPoint(LatLng latLng) {
        return new LatLonPoint(latLng.latitude, latLng.longitude);
    }

    public static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    public static LatLng naviToLatLng(NaviLatLng point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
