/*
 * Static helpers for the route screens. They format metre and second counts as short text with
 * units from string resources, map error codes to messages, read the screen width and convert
 * between the map library's coordinate classes. The formatters and ErrorMessages read strings
 * through one shared static Context, so setContext must be called before they are used. Each
 * WithSpace variant yields the same numbers as its plain counterpart, with a space before every
 * unit.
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

public class RouteUtils {
    /**
     * Null until setContext is called; getContext hands it to other classes.
     */
    private static Context context;

    public static void setContext(Context newContext) {
        context = newContext;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Returns an empty string when no context is set or the distance is negative. Below 1000 the
     * value is truncated to whole metres, so 999.7 gives 999 plus the metre unit.
     */
    public static String formatDistance(float distance) {
        String result = "";
        if (context == null) {
            result = "";
        } else if (distance < 0.0F) {
            result = "";
        } else if (distance < 1000.0F) {
            result = (int) distance + getContext().getString(R.string.map_distance_meter);
        } else {
            StringBuilder builder = new StringBuilder();
            // 3000 gives 3 plus the kilometre unit, with no decimal part.
            if (distance % 1000.0F == 0.0F) {
                // whole kilometres are shown without a decimal part
                builder.append((long) (distance / 1000.0F));
            } else {
                // Keeps one decimal with DecimalFormat's default half-even rounding, so 2345 gives
                // 2.3. 1960 gives 2.0, which the step below cuts to 2, and 10030 gives 10.0, which
                // is cut to 10.
                String kilometres = new DecimalFormat(".0").format((double) (distance / 1000.0F));
                // drop a trailing ".0"
                if (kilometres.contains(".0")) {
                    kilometres = kilometres.substring(0, kilometres.indexOf(".0"));
                }
                builder.append(kilometres);
            }

            result = builder.append(getContext().getString(R.string.map_distance_kilometre)).toString();
        }

        return result;
    }

    /**
     * Follows the same rules as formatDistance but puts a space between number and unit: 1500
     * gives 1.5, a space, then the kilometre unit.
     */
    public static String formatDistanceWithSpace(float distance) {
        String result = "";
        if (context == null) {
            result = "";
        } else if (distance < 0.0F) {
            result = "";
        } else if (distance < 1000.0F) {
            result = (int) distance + " " + getContext().getString(R.string.map_distance_meter);
        } else {
            StringBuilder builder = new StringBuilder();
            if (distance % 1000.0F == 0.0F) {
                // whole kilometres are shown without a decimal part
                builder.append((long) (distance / 1000.0F));
            } else {
                String kilometres = new DecimalFormat(".0").format((double) (distance / 1000.0F));
                // drop a trailing ".0"
                if (kilometres.contains(".0")) {
                    kilometres = kilometres.substring(0, kilometres.indexOf(".0"));
                }
                builder.append(kilometres);
            }

            result = builder.append(" ").append(getContext().getString(R.string.map_distance_kilometre)).toString();
        }

        return result;
    }

    /**
     * Needs a context set through setContext. Below 60 the raw count is printed, negatives
     * included. Below an hour the value is floored to whole minutes, so 125 gives 2 plus the
     * minutes unit.
     */
    public static String formatDuration(long seconds) {
        String result;
        if (seconds < 60L) {
            result = seconds + getContext().getString(R.string.map_time_second);
        } else {
            StringBuilder builder;
            String text;
            if (seconds < 3600L) {
                builder = (new StringBuilder()).append(seconds / 60L);
                text = getContext().getString(R.string.map_time_minutes);
                result = builder.append(text).toString();
            } else if (seconds < 86400L) {
                // 3725 seconds gives 1 hour and (3725 - 3600) / 60 = 2 minutes. 7200 leaves 0
                // minutes, so only the hour text is returned. The minute unit here is
                // map_time_minute, not the map_time_minutes used below an hour.
                long hours = seconds / 3600L;
                long minutes = (seconds - hours * 3600L) / 60L;
                builder = (new StringBuilder()).append(hours);
                text = getContext().getString(R.string.map_time_hour);
                text = builder.append(text).toString();
                result = text;
                if (minutes > 0L) {
                    StringBuilder minuteBuilder = (new StringBuilder()).append(text).append(minutes);
                    text = getContext().getString(R.string.map_time_minute);
                    result = minuteBuilder.append(text).toString();
                }
            } else {
                // From a full day on, only whole hours are shown: 90000 seconds gives 25 plus the
                // hour unit, and the leftover minutes are dropped.
                StringBuilder hourBuilder = (new StringBuilder()).append(seconds / 3600L);
                text = getContext().getString(R.string.map_time_hour);
                result = hourBuilder.append(text).toString();
            }
        }

        return result;
    }

    /**
     * Uses the same thresholds and arithmetic as formatDuration with a space after each number:
     * 3725 gives 1, a space, the hour unit, 2, a space, then the minute unit.
     */
    public static String formatDurationWithSpace(long seconds) {
        String result;
        if (seconds < 60L) {
            result = seconds + " " + getContext().getString(R.string.map_time_second);
        } else {
            StringBuilder builder;
            String text;
            if (seconds < 3600L) {
                builder = (new StringBuilder()).append(seconds / 60L).append(" ");
                text = getContext().getString(R.string.map_time_minutes);
                result = builder.append(text).toString();
            } else if (seconds < 86400L) {
                long hours = seconds / 3600L;
                long minutes = (seconds - 3600L * hours) / 60L;
                builder = (new StringBuilder()).append(hours).append(" ");
                text = getContext().getString(R.string.map_time_hour);
                text = builder.append(text).toString();
                result = text;
                if (minutes > 0L) {
                    StringBuilder minuteBuilder = (new StringBuilder()).append(text).append(minutes).append(" ");
                    text = getContext().getString(R.string.map_time_minute);
                    result = minuteBuilder.append(text).toString();
                }
            } else {
                StringBuilder hourBuilder = (new StringBuilder()).append(seconds / 3600L).append(" ");
                text = getContext().getString(R.string.map_time_hour);
                result = hourBuilder.append(text).toString();
            }
        }

        return result;
    }

    public static String getPathNotFoundMessage() {
        return ErrorMessages.pathNotFound;
    }

    /**
     * Only code 0 maps to the path-not-found text; every other code, negatives included, maps to
     * the network-exception text.
     */
    public static String getErrorMessage(int errorCode) {
        String message;
        switch(errorCode) {
            case 0:
                message = ErrorMessages.pathNotFound;
                break;
            default:
                message = ErrorMessages.networkException;
        }

        return message;
    }

    /**
     * Returns 0 for a null context. Otherwise it returns the default display's width in pixels,
     * using the window service looked up by its literal name.
     */
    public static int getScreenWidth(Context screenContext) {
        if (screenContext == null) {
            return 0;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager)screenContext.getSystemService("window")).getDefaultDisplay().getMetrics(metrics);
            return metrics.widthPixels;
        }
    }

    /**
     * Copies latitude then longitude into the other point type, as the two converters below also
     * do.
     */
    public static LatLonPoint toLatLonPoint(LatLng latLng) {
        return new LatLonPoint(latLng.latitude, latLng.longitude);
    }

    public static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    public static LatLng naviLatLngToLatLng(NaviLatLng naviLatLng) {
        return new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude());
    }

    /**
     * The three strings are read once, when this class is first initialised. RouteUtils.setContext
     * must therefore run before its first use, and later context or locale changes do not reach
     * these strings.
     */
    public static class ErrorMessages {
        public static final String pathNotFound;
        public static final String networkException;
        public static final String networkError;

        static {
            pathNotFound = RouteUtils.getContext().getString(R.string.map_path_not_found);
            networkException = RouteUtils.getContext().getString(R.string.map_network_exception);
            networkError = RouteUtils.getContext().getString(R.string.map_network_error);
        }
    }
}
