/*
 * Loads a city list from the cityinfo XML resource into per-section lists of names, pinyin and
 * codes, and serves them to a city list view as a CityDataSource. init must run first, because
 * parseCityXml fills every list and the section titles, and the getters return null until then.
 * When the last known location has a city, init puts that city at the head of section 0. Typing
 * filters cities into search results, and tapping a city geocodes it on a background task and
 * centers the map on it.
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
import com.meizu.net.map.callback.ARTaskCallback;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.fragment.BaseMapFragment;
import com.meizu.net.map.fragment.MapFragment;
import com.meizu.net.map.utils.GeoUtils;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.view.PinnedSectionListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 城市选择的Presenter
 */
public class CityPickerPresenter implements CityDataSource {

    /**
     * Supplies the navigator that a selected city is shown on; the navigator itself may be null.
     */
    private BaseMapFragment mapController;
    private CityListView view;

    private String[] sectionTitles;
    /**
     * Parallel structures: index [i][j] in cityGroups, cityPinyins and cityCodes describes the
     * same city, so all three must grow together.
     */
    private ArrayList<ArrayList<String>> cityGroups;
    private ArrayList<ArrayList<String>> cityPinyins;
    private ArrayList<ArrayList<String>> cityCodes;

    /**
     * Set only by init when the last location has a non-empty city; otherwise it stays null.
     */
    private String currentCity;

    //本地城市列表XML参数
    private final String tagArrayCount = "cityarraycount";
    /**
     * cityarraycount must come before any cityinfo so the group lists exist, and each arrayindex
     * picks the group that the following cityinfo entries go into.
     */
    private final String tagFirstName = "firstname";
    private final String tagArrayIndex = "arrayindex";
    private final String tagCityInfo = "cityinfo";
    private final String tagCityName = "cityname";
    /**
     * Any cityinfo entry read before the first arrayindex goes into group 0.
     */
    private final int defaultIndex = 0;

    public CityPickerPresenter(BaseMapFragment mapController, CityListView view) {
        this.mapController = mapController;
        this.view = view;
    }

    @Override
    public String[] getSectionTitles() {
        return sectionTitles;
    }

    @Override
    public ArrayList<ArrayList<String>> getCityGroups() {
        return cityGroups;
    }

    @Override
    public String getCurrentCity() {
        return currentCity;
    }

    /**
     * 输入关键字搜索匹配城市
     */
    public void filterCities(String keyword) {
        // A city matches on a substring of its name or a prefix of its pinyin or code, all
        // case-sensitive. The else-if chain adds a city that matches several ways only once.
        // Section 0 is skipped because the loop starts at 1.
        List<String> result = new ArrayList<String>();
        String cityName;
        for (int i = 1; i < cityGroups.size(); i++) {
            for (int j = 0; j < cityGroups.get(i).size(); j++) {
                cityName = cityGroups.get(i).get(j);
                if (cityName.contains(keyword)) {
                    result.add(cityName);
                } else if (cityPinyins.get(i).get(j).startsWith(keyword)) {
                    result.add(cityName);
                } else if (cityCodes.get(i).get(j).startsWith(keyword)) {
                    result.add(cityName);
                }
            }
        }
        // The results keep list order and may be empty.
        view.showSearchResults(result);
    }

    /**
     * 将当前城市移到第一个
     */
    private void moveToFirst(ArrayList<ArrayList<String>> list, String cityName, int group) {
        // Does nothing when the group is missing, so calling this before parsing or with a bad
        // index is harmless.
        if (list == null || list.size() <= group || list.get(group) == null)
            return;
        // Removes the first existing copy so the city is not listed twice.
        if (list.get(group).contains(cityName)) {
            list.get(group).remove(cityName);
        }
        // Grows the list by one slot and shifts every entry right, then fills slot 0. Example:
        // [A,B] with C gives [A,B,""], then [A,A,B], then [C,A,B]. With B, which is already
        // present, [A] becomes [A,""], then [A,A], then [B,A].
        list.get(group).add("");
        for (int i = list.get(group).size() - 1; i >= 1; i--) {
            String temp = list.get(group).get(i - 1);
            list.get(group).set(i, temp);
        }
        list.get(group).set(0, cityName);
    }

    private void parseCityXml() {
        XmlResourceParser parser = ResourceUtils.getXml2(R.xml.cityinfo);
        ArrayList<ArrayList<String>> groups = new ArrayList<ArrayList<String>>();
        ArrayList<ArrayList<String>> pinyins = new ArrayList<ArrayList<String>>();
        ArrayList<ArrayList<String>> codes = new ArrayList<ArrayList<String>>();

        ArrayList<String> names = new ArrayList<String>();
        int arrayiIndex = defaultIndex;
        try {
            // Each branch reads at most its own element, and the parser.next() at the end of the
            // loop moves past it. nextText leaves the parser on the closing tag.
            while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlResourceParser.START_TAG) {
                    String tag = parser.getName();
                    if (tag.equals(tagArrayCount)) {
                        // The count must be numeric text, or Integer.valueOf throws
                        // NumberFormatException, which the catch clauses do not handle.
                        int arayNum = Integer.valueOf(parser.nextText());
                        // Creates one empty list per section in all three structures, so
                        // arrayindex values 0 to count-1 are valid.
                        for (int i = 0; i < arayNum; i++) {
                            groups.add(new ArrayList<String>());
                            pinyins.add(new ArrayList<String>());
                            codes.add(new ArrayList<String>());
                        }
                    }

                    if (tag.equals(tagFirstName)) {
                        // Section titles are collected in document order.
                        names.add(parser.nextText());
                    }

                    if (tag.equals(tagArrayIndex)) {
                        arrayiIndex = Integer.valueOf(parser.nextText());
                    }

                    if (tag.equals(tagCityInfo)) {
                        // Steps exactly one event past the cityinfo start tag and reads that event
                        // as the cityname element.
                        parser.next();
                        String tagInfo = parser.getName();
                        if (tagInfo.equals(tagCityName)) {
                            parseCityLine(parser.nextText(), groups, pinyins, codes, arrayiIndex);
                        }
                    }
                }
                parser.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
        // These assignments run after the try block, so after a parse error the fields still
        // receive whatever was parsed up to that point.
        cityGroups = groups;
        cityPinyins = pinyins;
        cityCodes = codes;
        sectionTitles = names.toArray(new String[names.size()]);
    }

    /**
     * 解析文件的一行
     */
    private void parseCityLine(String line, ArrayList<ArrayList<String>> groups, ArrayList<ArrayList<String>> pinyinNames, ArrayList<ArrayList<String>> cityCodes, int arrayiIndex) {
        // Expects "name,pinyin,code". Any line that does not split into exactly three fields is
        // dropped, including one with an empty last field, because split discards trailing empty
        // strings.
        String[] strings = line.split(",");
        if (strings.length == 3) {
            groups.get(arrayiIndex).add(strings[0]);
            pinyinNames.get(arrayiIndex).add(strings[1]);
            cityCodes.get(arrayiIndex).add(strings[2]);
        }
    }

    @Override
    public void init() {
        // Parsing must come before moveToFirst, which needs cityGroups to exist.
        parseCityXml();
        if (GlobalLocation.lastLocation != null && !TextUtils.isEmpty(GlobalLocation.lastLocation.getCity())) {
            currentCity = GlobalLocation.lastLocation.getCity();
            moveToFirst(cityGroups, GlobalLocation.lastLocation.getCity(), 0);
        }
    }

    @Override
    public AdapterView.OnItemClickListener getPinnedItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items in the pinned list are PinnedSectionItem objects, while the plain list
                // below holds bare strings. Both paths pass the city name to selectCity.
                PinnedSectionListView.PinnedSectionItem item = (PinnedSectionListView.PinnedSectionItem) parent.getAdapter().getItem(position);
                String cityName = item.text;
                selectCity(cityName);

            }
        };
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final String cityName = (String) parent.getAdapter().getItem(position);
                selectCity(cityName);
            }
        };
    }

    /**
     * 根据城市名获取城市信息
     */
    private void selectCity(final String cityName) {
        // Geocodes the name off the UI thread. A null point leaves the map alone. Otherwise the
        // point is stored in GlobalLocation.lastLatLonPoint even when there is no navigator to
        // show it on the map.
        view.loadWithCallback(new ARTaskCallback() {
            @Override
            public void onPrepare() {
                view.showLoading(ResourceUtils.getString2(R.string.map_loading), false, 0);
            }

            @Override
            public Object doInBackground() {
                return GeoUtils.geocodeCity(cityName);
            }

            @Override
            public void onResult(Object result) {
                view.dismissLoading();
                // geocodeCity's result is expected to be a LatLonPoint or null.
                LatLonPoint latLonPoint = (LatLonPoint) result;
                if (cityName != null && latLonPoint != null) {
                    GlobalLocation.lastLatLonPoint = latLonPoint;
                    if (mapController.getNavigator() != null)
                        MapFragment.showCityOnMap(mapController.getNavigator(), latLonPoint, cityName);
                }
            }

            @Override
            public void onEmpty() {
                view.dismissLoading();
            }
        });
    }

    @Override
    public TextWatcher getTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit with text re-runs the filter over the whole list, and clearing the
                // field returns to the sectioned list.
                if (s.length() > 0) {
                    filterCities(s.toString());
                    view.showSearchMode();
                } else {
                    view.showCityListMode();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }
}
