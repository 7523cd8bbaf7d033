package subway;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.meizu.net.map.R;
import com.meizu.net.map.callback.UiCallbacks;
import com.meizu.net.map.fragment.WebViewFragment;
import com.meizu.net.map.utils.LinkConstants;
import com.meizu.net.map.utils.MapUtils;

/**
 * Opens the subway map. The cities that have one are listed in R.array.subwaylist_names as
 * "city code#city name"; each city's map is the page "subway/{city code}" of the app's H5 package.
 */
public class SubwayRouter {
    public static final String TAG_CITY_LIST = "subway_city_list_frag";
    public static final String TAG_WEB = "subway_web_frag";

    private SubwayRouter() {
    }

    /**
     * Opens the map of the given city when it has one, the list of subway cities otherwise, and
     * returns the tag of the page it opened.
     *
     * @param latLng "lat,lng" of the user, or null
     */
    public static String route(Context context, UiCallbacks.PageNavigator navigator, String cityCode, String latLng) {
        String cityName = findCityName(context, cityCode);
        if (cityName == null) {
            navigator.openPage(TAG_CITY_LIST, true, (Bundle) null);
            return TAG_CITY_LIST;
        }
        navigator.openPage(TAG_WEB, true, buildWebArguments(context, cityCode, cityName, latLng));
        return TAG_WEB;
    }

    /**
     * The name of the city when it has a subway map, else null.
     */
    static String findCityName(Context context, String cityCode) {
        if (TextUtils.isEmpty(cityCode)) {
            return null;
        }
        for (String[] city : getCities(context)) {
            if (cityCode.equals(city[0])) {
                return city[1];
            }
        }
        return null;
    }

    /**
     * Each entry is {city code, city name}.
     */
    static String[][] getCities(Context context) {
        String[] items = context.getResources().getStringArray(R.array.subwaylist_names);
        String[][] cities = new String[items.length][];
        for (int i = 0; i < items.length; i++) {
            String[] parts = items[i].split("#", 2);
            cities[i] = new String[]{parts[0], parts.length > 1 ? parts[1] : parts[0]};
        }
        return cities;
    }

    /**
     * The user's position goes to the page as its search point (the page reads it through the
     * JS bridge).
     */
    private static Bundle buildWebArguments(Context context, String cityCode, String cityName, String latLng) {
        String url = LinkConstants.H5_PATH + "subway/" + cityCode;
        String title = cityName + context.getString(R.string.metro_map);
        LatLonPoint point = TextUtils.isEmpty(latLng) ? null : MapUtils.parseLatLonPoint(latLng);
        return WebViewFragment.buildArguments(url, title, 1, point);
    }
}
