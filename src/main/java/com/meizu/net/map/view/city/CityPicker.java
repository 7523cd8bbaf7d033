/*
 * Loads grouped city lists from an XML resource, filters them as the user types, and turns a
 * chosen city into a map position. init() must run before anything else: it parses the resource
 * into three parallel lists of lists (cityNames, cityPinyins, cityInitials) plus section titles,
 * then moves the current location's city to the front of group 0 of cityNames. The item click
 * listeners and the search watcher feed selectCity and filterCities. Both report back through the
 * CityPickerView callback, which also runs the background geocoding task before the point is shown
 * on the map.
 */
package com.meizu.net.map.view.city;

import android.content.res.XmlResourceParser;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import com.amap.api.services.core.LatLonPoint;
import com.meizu.net.map.R;
import com.meizu.net.map.common.AppConstants;
import com.meizu.net.map.fragment.BaseFragment;
import com.meizu.net.map.fragment.MapFragment;
import com.meizu.net.map.task.TaskCallback;
import com.meizu.net.map.utils.GeoUtils;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.view.PinnedSectionListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CityPicker implements CityPickerSource {

    /**
     * Element names read by loadCityInfo; a cityname element must be the very next parser event
     * after a cityinfo start tag, or the entry is not read.
     */
    private final String tagArrayCount = "cityarraycount";

    private final String tagFirstName = "firstname";

    private final String tagArrayIndex = "arrayindex";

    private final String tagCityInfo = "cityinfo";

    private final String tagCityName = "cityname";

    /* 表示第一个arraylist为常用城市 */
    private final int defaultIndex = 0;

    /**
     * Set only by init when the current location has a non-empty city; otherwise it stays null.
     */
    private String currentCity;

    /**
     * Section titles, one per firstname element, in document order.
     */
    private String[] firstNames;

    /**
     * One inner list per group, as many as cityarraycount says; group 0 holds the frequently used
     * cities.
     */
    private ArrayList<ArrayList<String>> cityNames;

    /**
     * Parallel to cityNames: the same outer and inner indexes refer to the same city.
     * promoteToFront shifts only group 0 of cityNames, which filterCities skips, so the lists stay
     * aligned wherever they are read together.
     */
    private ArrayList<ArrayList<String>> cityPinyins;

    private ArrayList<ArrayList<String>> cityInitials;

    /**
     * Used after geocoding to reach the hosting activity.
     */
    private BaseFragment mapManager;

    /**
     * Receives filter results, loading and clear-button state, and runs background tasks.
     */
    private CityPickerView callback;

    /**
     * Loads nothing; init() must be called before the getters or filterCities return data.
     */
    public CityPicker(BaseFragment mapManager, CityPickerView callback) {
        this.mapManager = mapManager;
        this.callback = callback;
    }

    @Override
    public String[] getFirstNames() {
        return firstNames;
    }

    @Override
    public ArrayList<ArrayList<String>> getCityNames() {
        return cityNames;
    }

    @Override
    public String getCurrentCity() {
        return currentCity;
    }

    /**
     * Scans every group except group 0 and tests each city in turn: name contains filter, then
     * cityPinyins entry starts with it, then cityInitials entry starts with it. The continue
     * statements add each position at most once. A city listed in two groups is added twice.
     * Matching is case-sensitive, and an empty list is still passed to the callback when nothing
     * matches.
     */
    public void filterCities(String filter) {
        List<String> result = new ArrayList<String>();
        for (int j = 1; j < cityNames.size(); j++) {
            for (int i = 0; i < cityNames.get(j).size(); i++) {
                String name = cityNames.get(j).get(i);
                if (name.contains(filter)) {
                    result.add(name);
                    continue;
                }
                String pinyin = cityPinyins.get(j).get(i);
                if (pinyin.startsWith(filter)) {
                    result.add(name);
                    continue;
                }
                String initial = cityInitials.get(j).get(i);
                if (initial.startsWith(filter)) {
                    result.add(name);
                    continue;
                }
            }
        }
        this.callback.filterResult(result);
    }

    /**
     * Puts value at index 0 of the given group, first removing its first earlier occurrence so it
     * is not listed twice; returns silently if the list or group is missing. Example: ["A","B"]
     * with "B" becomes ["A"], then ["A",""], then ["A","A"] after the shift, and finally
     * ["B","A"].
     */
    private void promoteToFront(ArrayList<ArrayList<String>> list, String value, int index) {
        if (list == null || list.size() <= index || list.get(index) == null) {
            return;
        }
        if (list.get(index).contains(value)) {
            list.get(index).remove(value);
        }
        // Grows the group by one slot so the right shift has room for the last element.
        list.get(index).add("");
        // Runs from the end down so each element is copied before it is overwritten.
        for (int i = list.get(index).size() - 1; i >= 1; i--) {
            String str = list.get(index).get(i - 1);
            list.get(index).set(i, str);
        }
        list.get(index).set(0, value);
    }

    /**
     * Pull-parses the resource. cityarraycount creates the empty groups, arrayindex selects the
     * group for the following cityinfo entries, and firstname adds a section title. cityarraycount
     * must come before any cityinfo, and arrayindex must be below that count. On a parse or IO
     * error the stack trace is printed and whatever was read so far is still stored.
     */
    private void loadCityInfo() {
        XmlResourceParser parser = ResourceUtils.getXml2(R.xml.cityinfo);
        ArrayList<ArrayList<String>> types = new ArrayList<ArrayList<String>>();
        ArrayList<ArrayList<String>> names = new ArrayList<ArrayList<String>>();
        ArrayList<ArrayList<String>> initials = new ArrayList<ArrayList<String>>();
        ArrayList<String> firstNames = new ArrayList<String>();
        int arrayIndex = 0;
        try {
            // Each pass inspects the current event, then advances at the bottom of the loop.
            // nextText leaves the parser on the end tag, which that advance then skips.
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    String tagName = parser.getName();
                    if (tagName.equals(tagArrayCount)) {
                        String text = parser.nextText();
                        // Integer.valueOf throws NumberFormatException on non-numeric text, and
                        // that exception is not caught here.
                        int arrayCount = Integer.valueOf(text);
                        for (int j = 0; j < arrayCount; j++) {
                            names.add(new ArrayList<String>());
                            types.add(new ArrayList<String>());
                            initials.add(new ArrayList<String>());
                        }
                    }

                    if (tagName.equals(tagFirstName)) {
                        firstNames.add(parser.nextText());
                    }

                    if (tagName.equals(tagArrayIndex)) {
                        arrayIndex = Integer.valueOf(parser.nextText());
                    }

                    if (tagName.equals(tagCityInfo)) {
                        // Steps from the cityinfo start tag to its first child.
                        parser.next();
                        if (parser.getName().equals(tagCityName)) {
                            parseCityEntry(parser.nextText(), names, types, initials, arrayIndex);
                        }
                    }
                }
                parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        } finally {
            // Runs in finally so the parser is released even after an exception.
            parser.close();
        }

        // 加载城市列表
        this.cityNames = names;
        this.cityPinyins = types;
        this.cityInitials = initials;
        this.firstNames = firstNames.toArray(new String[firstNames.size()]);
    }

    /**
     * Expects exactly three comma-separated fields; any other count is skipped silently.
     * String.split drops trailing empty strings, so "X,y," yields two parts and is ignored.
     */
    private void parseCityEntry(String text, ArrayList<ArrayList<String>> names,
            ArrayList<ArrayList<String>> types, ArrayList<ArrayList<String>> initials,
            int arrayIndex) {
        String parts[] = text.split(",");
        // 数据格式合法
        if (parts.length == 3) {
            // 添加一个城市（一般添加到最后)
            names.get(arrayIndex).add(parts[0]);
            // 添加一个类型（一般添加到最后)
            types.get(arrayIndex).add(parts[1]);
            // 添加一个首字母

            initials.get(arrayIndex).add(parts[2]);
        }

    }

    @Override
    public void init() {
        // The lists must exist before promoteToFront can reorder group 0.
        loadCityInfo();

        // 初始化当前城市
        if (null != AppConstants.currentLocation && !TextUtils.isEmpty(AppConstants.currentLocation.getCity())) {
            // Only cityNames is reordered; cityPinyins and cityInitials keep their group 0 order.
            currentCity = AppConstants.currentLocation.getCity();

            // 加入常用城市
            promoteToFront(cityNames, AppConstants.currentLocation.getCity(), defaultIndex);
        }
    }

    @Override
    public AdapterView.OnItemClickListener getPinnedItemClickListener() {
        // Rows in the pinned list are PinnedItem objects, so the city name is taken from their
        // text.
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = ((PinnedSectionListView.PinnedItem) parent.getAdapter().getItem(position)).text;
                selectCity(item);
            }
        };

    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows in this list are plain Strings, such as the names delivered by
                // filterResult.
                String item = (String) parent.getAdapter().getItem(position);
                selectCity(item);
            }
        };
    }

    /**
     * Shows a loading indicator, geocodes the name in the background, then hides the indicator.
     * Only when a point is found does it store the point in AppConstants.selectedPoint and show it
     * on the map, and only if the fragment still has an activity. A cancelled task just hides the
     * indicator.
     */
    private void selectCity(final String cityName) {
        callback.runTask(new TaskCallback() {
            @Override
            public void onPreExecute() {
                callback.showLoading(ResourceUtils.getString2(R.string.map_loading), false, 0);
            }

            @Override
            public Object doInBackground() {
                return GeoUtils.geocodeCity(cityName);
            }

            @Override
            public void onPostExecute(Object result) {
                callback.hideLoading();

                // doInBackground returns geocodeCity's result, so a non-null result is cast to
                // LatLonPoint here.
                LatLonPoint point = (LatLonPoint) result;
                if (null != cityName && null != point) {
                    AppConstants.selectedPoint = point;
                    if (null != mapManager.getMapActivity()) {
                        MapFragment.showCityOnMap(mapManager.getMapActivity(), point, cityName);
                    }
                }
            }

            @Override
            public void onCancelled() {
                callback.hideLoading();
            }
        });
    }

    @Override
    public TextWatcher getSearchWatcher() {
        // Only onTextChanged acts: non-empty text runs filterCities and shows the clear button,
        // while empty text just hides the button and sends no filterResult.
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    filterCities(s.toString());
                    callback.showClearButton();
                } else {
                    callback.hideClearButton();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

}
