/*
 * Drives the bottom strip of the map screen for a host MapFragment, switching which sections are
 * visible according to the host's map mode and filling them from search results, marker taps,
 * location updates and reverse-geocode results. bindViews must run once first, wiring every view
 * and listener; afterwards onStateChanged maps each MapMode to a BottomState and setMode toggles
 * visibility. currentPoi is the shared state that the navigate, route, nearby and detail actions
 * read, and that setCurrentPoi, onLocation, the marker handlers and the geocode callbacks write; a
 * location of exactly (0, 0) means no place. Selections among the first ten results go through a
 * looping pager synced with the map markers, later ones through the single-place panel, and
 * select-address mode shows a list fed by reverse-geocode results.
 */
package com.meizu.net.map.bottom;

import activity.NaviCustomActivity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.meizu.net.map.R;
import com.meizu.net.map.adapter.PoiBottomSelectAdapter;
import com.meizu.net.map.adapter.PoiPagerAdapter;
import com.meizu.net.map.callback.PageChangeListener;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.data.bean.PoiBean;
import com.meizu.net.map.data.bean.SearchBean;
import com.meizu.net.map.data.bean.WeatherBean;
import com.meizu.net.map.data.network.NetworkManager;
import com.meizu.net.map.fragment.AroundSearchFragment;
import com.meizu.net.map.fragment.MapFragment;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.GeoMath;
import com.meizu.net.map.utils.LinkConstants.PoiType;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapConstants.MapMode;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.NetworkMonitor;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.view.MapBottomBusLayout;
import com.meizu.net.map.view.WrapContentHeightViewPager;
import com.meizu.net.routelibrary.callback.RouteMainFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用于显示屏幕底部信息/按钮。<br>
 * <p>
 * 共包括以下4种状态：
 * <ul>
 * <li>默认状态：显示操作按钮。</li>
 * <li>定位到当前位置：显示当前位置详情。</li>
 * <li>搜索结果/收藏列表：显示当前选中项。</li>
 * <li>地图选点：显示操作按钮及当前选择位置。</li>
 * </ul>
 * </p>
 */
public class MapBottomPanel {
    /**
     * selectView is the container that setMode shows only in SELECT_ADDR; the rows inside it are
     * filled by showSelectMode and showSelectPanel.
     */
    private View selectView;
    private View selectLocationView;
    private TextView selectAddressView;
    private TextView navButton;
    private TextView selectButton;
    private TextView nearbyButton;
    private TextView routeButton;
    private View selectEmptyView;
    private ListView poiListView;
    private WrapContentHeightViewPager poiPager;
    /**
     * actionView, detailLayout, separatorLine and actLayout are all shown only in POI_ONE and
     * MARKER_NORMAL; MARKER_HOT hides actionView but leaves the other three as they were.
     */
    private View actionView;
    private View detailLayout;
    private View separatorLine;
    private View actLayout;
    private TextView nameView;
    private TextView addressView;
    private TextView distanceView;
    private ImageView detailIcon;
    private TextView couponTag;
    /**
     * nearbyView is the only section setMode shows in ACTION_ONLY and LOC_SELF; tapping it opens
     * the nearby search with no center and no keyword.
     */
    private View nearbyView;
    private TextView locationView;
    private TextView weatherView;

    /**
     * poiListAdapter feeds the select-address list; pagerAdapter feeds the result pager, whose
     * positions wrap around the result count.
     */
    private PoiBottomSelectAdapter poiListAdapter;
    private PoiPagerAdapter pagerAdapter;

    private MapFragment host;
    /** 地图选点时，是否处理逆地理查询结果；点选列表项移动地图时置为false，以忽略这次结果 */
    private boolean skipRegeocode = true;
    private MapBottomBusLayout bottomBusLayout;
    /** 底部停靠公交信息的view */
    private View bottomBusView;
    /**
     * The place the navigate, route, nearby and detail actions act on. It is null until bindViews
     * calls resetCurrentPoi, so bindViews must run before any method that reads it.
     */
    private PoiItem currentPoi;
    /**
     * Address picked in select-address mode, set by showSelectPanel; while it is null, the
     * location row and the confirm button fall back to GlobalLocation.latLng and its city code.
     */
    private PoiItem selectedPoi;
    /**
     * The select-address row drawn as selected. Clicks move the selected state from this view to
     * the tapped one, so showSelectMode or showSelectPanel must have set it before the first
     * click.
     */
    private View selectedView;
    /**
     * O2O info of the latest search, kept by updateCoupon and passed to showPoiDetail to choose
     * the detail page.
     */
    private ArrayList<PoiBean.PoiO2OInfo> poiO2OInfos;
    /**
     * Bus lines keyed by POI id; putBusLines clears the map on every call, so it holds at most one
     * entry, for the first result of the latest search.
     */
    private HashMap<String, ArrayList<SearchBean.BusLine>> busLinesByPoi;

    /**
     * Dims a button's left compound drawable while it is pressed by multiplying it with a light
     * gray, and clears the filter on release or cancel. Returning false leaves the event
     * unconsumed, so the click listener still fires.
     */
    private View.OnTouchListener touchFilter = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            TextView text = (TextView) v;
            Drawable left = text.getCompoundDrawables()[0];

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (left != null) {
                        left.setColorFilter(0xFFCCCCCC, PorterDuff.Mode.MULTIPLY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (left != null) {
                        left.clearColorFilter();
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * Panel layouts chosen by setMode. onStateChanged produces ACTION_ONLY, MARKER_HOT, POI_ONE,
     * SELECT_ADDR and ROUTE; LOC_SELF comes from onLocation, MARKER_NORMAL from results past the
     * pager range, and INTRESET changes nothing.
     */
    public enum BottomState {
        ACTION_ONLY, LOC_SELF, POI_ONE, MARKER_NORMAL, MARKER_HOT, SELECT_ADDR, ROUTE, INTRESET
    };

    public MapBottomPanel(MapFragment host) {
        this.host = host;
    }
    /**
     * Looks up every view under the given root and installs all listeners. Call it once before any
     * other method, since they all dereference these views and currentPoi.
     */
    public void bindViews(View v) {
        bottomBusView = v.findViewById(R.id.map_bottom_actionview_bottombus_layout);
        bottomBusLayout = (MapBottomBusLayout) v.findViewById(R.id.map_btm_bus_layout);
        nearbyView = v.findViewById(R.id.map_bottom_interestnearby);
        locationView = (TextView) v.findViewById(R.id.map_bottom_intresetnearby_loc_view);
        weatherView = (TextView) v.findViewById(R.id.map_bottom_interestnearby_weather_view);
        nearbyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNearby(null,null);
            }
        });

        actionView = v.findViewById(R.id.map_bottom_actionview);
        detailLayout = v.findViewById(R.id.map_bottom_detail_layout);
        separatorLine = v.findViewById(R.id.map_bottom_separator_line);
        actLayout = v.findViewById(R.id.map_bottom_act_layout);
        nameView = (TextView) v.findViewById(R.id.map_bottom_name);
        addressView = (TextView) v.findViewById(R.id.map_bottom_address);
        distanceView = (TextView) v.findViewById(R.id.map_bottom_distance);
        detailIcon = (ImageView) v.findViewById(R.id.map_bottom_detail);
        couponTag = (TextView) v.findViewById(R.id.map_bottom_coupon_tag);
        poiPager = (WrapContentHeightViewPager) v.findViewById(R.id.map_bottom_pager);

        poiPager.setOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Outside NORMAL mode the selected page is mapped back to a result index, because
                // pager positions repeat the results: with 5 results, position 7 highlights marker
                // 2.
                if (host.mapMode != MapMode.NORMAL) {
                    int count = pagerAdapter.getPoiCount();
                    int index = (count > 1) ? (position % count) : position;
                    host.highlightMarker(index);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is taken as scrolling having stopped; the pager then jumps without
                // animation to the equivalent position near the middle of its range, so the user
                // can keep swiping either way.
                if (state == 0) {
                    int idx = centeredPageIndex();

                    if (idx != poiPager.getCurrentItem()) {
                        poiPager.moveToItem(idx, false);
                    }

                }
            }
        });

        pagerAdapter = new PoiPagerAdapter(host);
        poiPager.setAdapter(pagerAdapter);
        // Two pages on each side are kept alive, so neighbouring result cards are ready while
        // swiping.
        poiPager.setOffscreenPageLimit(2);
        poiPager.setPageMargin(ResourceUtils.getDimensionPixelSize2(R.dimen.map_bottom_page_margin));


        nearbyButton = (TextView) v.findViewById(R.id.map_bottom_nearby);
        routeButton = (TextView) v.findViewById(R.id.map_bottom_route);
        navButton = (TextView) v.findViewById(R.id.map_bottom_nav);
        resetCurrentPoi();

        navButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current place counts as unset when it sits at (0, 0) or is titled with the
                // my-position string; navigation then starts with no destination, which startNavi
                // turns into opening the navigation search page.
                if(isEmptyLocation() || TextUtils.equals(currentPoi.getTitle(), ResourceUtils.getString2(R.string.mypoistion))){
                    startNavi(null, null, null);
                }else {
                    // Otherwise the destination is the place's coordinates and title, with an
                    // address built from the place.
                    String addressFormat = MapUtils.buildPoiAddress(host.getContext(), currentPoi);
                    startNavi(new NaviLatLng(currentPoi.getLatLonPoint().getLatitude(), currentPoi.getLatLonPoint().getLongitude()),
                            currentPoi.getTitle(), addressFormat);

                }
            }
        });

        nearbyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isEmptyLocation() || TextUtils.equals(currentPoi.getTitle(), ResourceUtils.getString2(R.string.mypoistion))){
                    openNearby(null, null);
                }else {
                    String addressFormat = MapUtils.buildPoiAddress(host.getContext(), currentPoi);
                    // The nearby search centers on the place and uses its title as keyword,
                    // falling back to the built address when the title is null.
                    String name = (currentPoi.getTitle() != null) ? currentPoi.getTitle() : addressFormat;
                    openNearby(currentPoi.getLatLonPoint(), name);
                }
            }
        });

        routeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isEmptyLocation() || TextUtils.equals(currentPoi.getTitle(), ResourceUtils.getString2(R.string.mypoistion))){
                    // Zero coordinates make startRoute open the route home page instead of a route
                    // to a destination.
                    startRoute(0,0,null, null, null, null);
                }else {
                    String addressFormat = MapUtils.buildPoiAddress(host.getContext(), currentPoi);
                    startRoute(currentPoi.getLatLonPoint().getLatitude(), currentPoi.getLatLonPoint().getLongitude(),
                            currentPoi.getTitle(), addressFormat, currentPoi.getCityName(), currentPoi.getPoiId());
                }
            }
        });
        navButton.setOnTouchListener(touchFilter);
        nearbyButton.setOnTouchListener(touchFilter);
        routeButton.setOnTouchListener(touchFilter);

        detailLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the stored O2O info and bus lines so the same detail page type is chosen as
                // for the search result.
                showPoiDetail(currentPoi, poiO2OInfos, busLinesByPoi);
            }
        });

        selectView = v.findViewById(R.id.map_bottom_select_view);
        selectLocationView = v.findViewById(R.id.map_bottom_select_location);
        selectAddressView = (TextView) v.findViewById(R.id.map_bottom_select_address);
        selectButton = (TextView) v.findViewById(R.id.map_bottom_select_btn);
        selectEmptyView = v.findViewById(R.id.map_bottom_select_empty);
        poiListView = (ListView) v.findViewById(R.id.map_bottom_select_poi_list);
        poiListAdapter = new PoiBottomSelectAdapter(host.getContext());
        poiListView.setAdapter(poiListAdapter);

        selectLocationView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a selected address, the global location is used, with its city code so a
                // later address lookup has a city.
                if (selectedPoi == null) {
                    selectedPoi = new PoiItem(null, new LatLonPoint(GlobalLocation.latLng.latitude, GlobalLocation.latLng.longitude), null,
                            null);
                    selectedPoi.setCityCode(GlobalLocation.cityCode);
                }
                // moveMapTo clears skipRegeocode, so the reverse-geocode result caused by this
                // move leaves the panel as it is.
                moveMapTo(selectedPoi.getLatLonPoint());
                selectedView.setSelected(false);
                selectedView = selectLocationView;
                selectedView.setSelected(true);
            }
        });

        selectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectedPoi == null) {
                    selectedPoi = new PoiItem(null, new LatLonPoint(GlobalLocation.latLng.latitude, GlobalLocation.latLng.longitude), null,
                            null);
                    selectedPoi.setCityCode(GlobalLocation.cityCode);
                }
                // Confirms the selected address by handing it to the host as the result.
                openPoi(selectedPoi);
            }
        });

        poiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap only moves the map and the selection highlight and does not confirm
                // the row; confirming comes through the adapter's onSelect callback below.
                PoiItem item = poiListAdapter.getPoiItem(position);
                moveMapTo(item.getLatLonPoint());
                selectedView.setSelected(false);
                selectedView = view;
                selectedView.setSelected(true);
            }
        });

        poiListAdapter.setOnSelectListener(new PoiBottomSelectAdapter.OnSelectListener() {

            @Override
            public void onSelect(int position) {
                PoiItem item = poiListAdapter.getPoiItem(position);
                openPoi(item);
            }
        });
    }

    /**
     * Returns whether the given parcelable is non-null; startNavi uses it on the destination.
     */
    public boolean isNotNull(Parcelable param){
        if(param == null){
            return false;
        }else {
            return true;
        }
    }

    /**
     * Opens the detail page for a place through the host's navigator and does nothing when the
     * host has none. The POI type is resolved from the id, the matching O2O info and whether a
     * bus-line list is stored for that id. It selects the coupon, normal, bus or hotel page: bus
     * pages get the stored lines, coupon and hotel pages get the O2O info. Each opened page is
     * counted in the statistics.
     */
    public void showPoiDetail(PoiItem poi, ArrayList<PoiBean.PoiO2OInfo> o2OInfos, HashMap<String, ArrayList<SearchBean.BusLine>> busLinesByPoi) {
        if (poi instanceof PoiItem && host.hasNavigator()) {
            Bundle data = new Bundle();
            data.putParcelable("detail_poi_show", poi);
            PoiBean.PoiO2OInfo info = MapUtils.findO2OInfo(poi.getPoiId(), o2OInfos);
            PoiType type = MapUtils.resolvePoiType(poi.getPoiId(), info, (busLinesByPoi != null && busLinesByPoi.get(poi.getPoiId()) != null) ? true : false);

            switch (type) {
                case COUPON:
                    data.putSerializable("detail_poi_o2o_info", info);
                    host.getNavigator().openPage("poi_coupon_detail_frag", true, data);
                    DataStatistics.getInstance().mapViewPoiDetailClick();
                    break;
                case NORMAL:
                    host.getNavigator().openPage("poi_detail_frag", true, data);
                    DataStatistics.getInstance().mapViewPoiDetailClick();
                    break;
                case BUS:
                    ArrayList<SearchBean.BusLine> busLines = busLinesByPoi.get(poi.getPoiId());
                    data.putSerializable("detail_pio_bus_line", busLines);
                    host.getNavigator().openPage("poi_detail_frag", true, data);
                    DataStatistics.getInstance().mapViewPoiDetailClick();
                    break;
                case HOTEL:
                    data.putSerializable("detail_poi_o2o_info", info);
                    host.getNavigator().openPage("poi_hotel_detail_frag", true, data);
                    DataStatistics.getInstance().mapViewPoiDetailClick();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 启动导航
     *
     * @param latLng 导航终点
     * @param name   导航名称
     * @param addr   导航地址
     */
    public void startNavi(NaviLatLng latLng, String name, String addr) {
        // Navigation starts directly only when the network is available, the location is valid and
        // a destination is given. Otherwise the navigation search page opens, prefilled with the
        // destination only when both point and name are present. The click is counted in either
        // case.
        boolean isOpen = NetworkMonitor.isNetworkAvailable(host.getActivity());
        if (isOpen && GlobalLocation.isLocationValid(host.getActivity()) && isNotNull(latLng)) {
            NaviCustomActivity.startNavi(host.getActivity(), latLng, null, name, addr);
        } else {
            Bundle bundle = new Bundle();
            if (latLng != null && !TextUtils.isEmpty(name)) {
                bundle.putParcelable("navi_end_pos", latLng);
                bundle.putString("navi_end_name", name);
            }
            host.getNavigator().openPage("nav_search_frag", true, bundle);
        }

        DataStatistics.getInstance().mapViewNaviClick();
    }

    public void openNearby(LatLonPoint point, String keyword) {
        // Passes point and keyword through as given, null included, with empty strings and 0 for
        // the remaining arguments.
        AroundSearchFragment.launch(host.getNavigator(), point, keyword, "", "", "", 0);
        DataStatistics.getInstance().mapViewAroundClick();
    }

    public void startRoute(double endLat, double endLon, String name, String addr, String cityName, String poiId) {
        // Only a non-zero latitude and longitude give route arguments toward a place; if either is
        // exactly 0 the route home arguments are used. host is cast to RouteMainFragment, so the
        // host must be one.
        if(endLon != 0 && endLat != 0) {
            ((RouteMainFragment) host).applyBundle(RouteMainFragment.buildPoiDetailArgs(host.getActivity(), endLat, endLon, name, addr, cityName, poiId, false));
        }else {
            ((RouteMainFragment) host).applyBundle(RouteMainFragment.buildHomeArgs(host.getActivity(), false));
        }
        DataStatistics.getInstance().mapViewRouteClick();
    }

    public void navigateToPoi(PoiItem poi) {
        // Sends the place back to the host as the result, the same call openPoi makes.
        MapUtils.sendPoiResult(host, poi);
    }

    /**
     * Maps the host's map mode to a panel layout. NORMAL also resets currentPoi, so the action
     * buttons fall back to their no-destination behavior. SELECT_ADDRESS clears the select panel
     * first and then asks the host to refresh the center address. Modes not listed leave the panel
     * unchanged.
     */
    public void onStateChanged(MapMode mode) {
        switch (mode) {
            case SEARCH_RESULT:
            case SEARCH_RESULT_FOR_NEARBY:
            case SEARCH_RESULT_FOR_FAVORITE:
            case SEARCH_RESULT_FOR_LIST_ITEM:
                setMode(BottomState.MARKER_HOT);
                break;
            case NORMAL:
                setMode(BottomState.ACTION_ONLY);
                resetCurrentPoi();
                break;
            case SHOW_ADDRESS:
                setMode(BottomState.POI_ONE);
                break;
            case SELECT_ADDRESS: {
                setMode(BottomState.SELECT_ADDR);
                showSelectMode();
                host.refreshCenterAddress();
            }
                break;
            case ROUTE:
                setMode(BottomState.ROUTE);
                break;
            case SHOW_SPECIFIED_ADDRESS:
                setMode(BottomState.POI_ONE);
                break;
        }
    }

    /**
     * Stores the O2O list and sets the coupon tag from its first entry only, comparing the type in
     * upper case. GROUP shows the coupon label only when that entry is a group buy, and GROGSHOP
     * shows the hotel label with its own colors. Other types, an empty list and a null list hide
     * the tag. It must run after setMode, which always hides the tag.
     */
    private void updateCoupon(ArrayList<PoiBean.PoiO2OInfo> infos) {
        poiO2OInfos = infos;
        if (poiO2OInfos != null && poiO2OInfos.size() > 0) {
            String type = poiO2OInfos.get(0).getType();
            switch (type.toUpperCase()) {
                case "GROUP":
                    if (MapUtils.isGroupbuy(poiO2OInfos.get(0))) {
                        couponTag.setVisibility(View.VISIBLE);
                        couponTag.setText(ResourceUtils.getString2(R.string.coupon_lable));
                    } else {
                        couponTag.setVisibility(View.GONE);
                    }
                    break;
                case "OHTER":
                    couponTag.setVisibility(View.GONE);
                    break;
                case "GROGSHOP":
                    couponTag.setBackgroundColor(ResourceUtils.getColor2(R.color.poi_hotel_detail_budget_color));
                    couponTag.setTextColor(ResourceUtils.getColor2(R.color.white));
                    couponTag.setVisibility(View.VISIBLE);
                    couponTag.setText(ResourceUtils.getString2(R.string.hotel_lable));
                    break;
                default:
                    couponTag.setVisibility(View.GONE);
                    break;
            }
        } else {
            couponTag.setVisibility(View.GONE);
        }

    }

    /**
     * Applies a single-place search result. When found, the first POI becomes currentPoi;
     * otherwise currentPoi is rebuilt at its own location with its title and no address. Coupon
     * and bus-line data are refreshed in both cases, and an empty result clears the stored bus
     * lines.
     */
    public void onSearchResult(boolean found, ArrayList<PoiBean.PoiO2OInfo> o2oList, ArrayList<PoiItem> pois, List<SearchBean.BusLine> busLines,
                               List<SearchBean.BusStop> busStops) {
        if (found && pois != null && pois.size() > 0) {
            // Passing the current title as name keeps that title when the found POI's title
            // differs from it.
            setCurrentPoi(pois.get(0), currentPoi.getTitle(), null);
            updateCoupon(o2oList);
            putBusLines(pois.get(0).getPoiId(), (ArrayList) busLines);
        } else {
            setCurrentPoi((PoiItem) null, currentPoi.getTitle(), (String) null);
            updateCoupon(o2oList);
            putBusLines(null, null);
        }
    }

    /**
     * Replaces the stored bus lines. The map is cleared or created first, and a list is stored
     * only for a non-null id with a non-empty list.
     */
    private void putBusLines(String poiId, ArrayList<SearchBean.BusLine> busLines) {
        if (busLinesByPoi != null) {
            busLinesByPoi.clear();
        } else {
            busLinesByPoi = new HashMap<>();
        }
        if (poiId != null && busLines != null && busLines.size() > 0) {
            busLinesByPoi.put(poiId, busLines);
        }
    }

    /**
     * Fills the nearby view. Without a usable last location, the weather is hidden and a generic
     * label is shown. Otherwise the label is the nearby location text, or the generic label when
     * that is null, and the weather for the last location is requested asynchronously.
     */
    private void refreshLocationWeather(){
        boolean locationValid = GlobalLocation.isLocationUsable(GlobalLocation.lastLocation);
        if (locationValid == false) {
            weatherView.setVisibility(View.INVISIBLE);
            locationView.setText(R.string.loc_nearby_service);
        } else {
                String city = MapUtils.getNearbyLocationText();
                String name = (city != null) ? city : ResourceUtils.getString2(R.string.loc_nearby_service);
                locationView.setText(name);

                LatLonPoint point = new LatLonPoint(GlobalLocation.lastLocation.getLatitude(), GlobalLocation.lastLocation.getLongitude());
                if(point != null){
                    String location = MapUtils.latLonToString(point);
                    NetworkManager.getInstance().getWeather(location, new Callback<WeatherBean>() {
                        @Override
                        public void onResponse(Call<WeatherBean> call, Response<WeatherBean> response) {
                            // The response can arrive after the fragment has lost its activity, so
                            // the views are updated only while the host still has one; an empty
                            // body or value hides the weather text.
                            if(host.getActivity() != null) {
                                WeatherBean weatherBean = response.body();
                                if (weatherBean != null && weatherBean.getValue()!=null) {
                                    Logger.debug("getWeather : weather = " + weatherBean.getValue().getWeather());
                                    // Shown as the temperature followed by °C, a space and the
                                    // weather text.
                                    weatherView.setText(weatherBean.getValue().getTemp() + "°C" + " " + weatherBean.getValue().getWeather());
                                    weatherView.setVisibility(View.VISIBLE);
                                } else {
                                    weatherView.setVisibility(View.INVISIBLE);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<WeatherBean> call, Throwable t) {

                        }
                    });
                }
        }
    }
    /**
     * Sets which sections are visible for a state. The coupon tag is hidden first for every state,
     * so callers that want it must call updateCoupon afterward. ACTION_ONLY and LOC_SELF also
     * refresh location and weather. ROUTE hides the pager, action, select and nearby sections.
     * INTRESET and any other state only hide the tag.
     */
    public void setMode(BottomState state) {
        couponTag.setVisibility(View.GONE);
        switch (state) {
            case ACTION_ONLY:
            case LOC_SELF:
                poiPager.setVisibility(View.GONE);
                actionView.setVisibility(View.GONE);
                detailLayout.setVisibility(View.GONE);
                separatorLine.setVisibility(View.GONE);
                actLayout.setVisibility(View.GONE);
                selectView.setVisibility(View.GONE);
                nearbyView.setVisibility(View.VISIBLE);
                refreshLocationWeather();
                break;
            case POI_ONE: // 搜索/收藏/列表等， actionView + detailLayout
            case MARKER_NORMAL: // 点击marker.
                nearbyView.setVisibility(View.GONE);
                poiPager.setVisibility(View.GONE);
                actionView.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.VISIBLE);
                separatorLine.setVisibility(View.VISIBLE);
                actLayout.setVisibility(View.VISIBLE);
                selectView.setVisibility(View.GONE);
                break;
            case MARKER_HOT: // pager + 仅显示Marker
                nearbyView.setVisibility(View.GONE);
                actionView.setVisibility(View.GONE);
                poiPager.setVisibility(View.VISIBLE);
                selectView.setVisibility(View.GONE);
                break;
            case SELECT_ADDR:
                actionView.setVisibility(View.GONE);
                poiPager.setVisibility(View.GONE);
                selectView.setVisibility(View.VISIBLE);
                nearbyView.setVisibility(View.GONE);
                break;
            case ROUTE:
                poiPager.setVisibility(View.GONE);
                actionView.setVisibility(View.GONE);
                selectView.setVisibility(View.GONE);
                nearbyView.setVisibility(View.GONE);
                break;
            case INTRESET:
            default:
                break;
        }
    }

    /**
     * Handles a tap on a map POI that is not a result marker. In select-address mode the tap only
     * keeps the SELECT_ADDR layout. Otherwise a new currentPoi is built from the POI's id,
     * coordinate and name. The distance is computed only when a coordinate exists and stays 0
     * otherwise, which updateTitleAddress shows as no distance. The title is updated only for a
     * non-empty name.
     */
    public void onMarkerClick(Poi poi) {
        if (host.mapMode == MapMode.SELECT_ADDRESS) { // 地图选点，点击地图水滴将被忽略
            setMode(BottomState.SELECT_ADDR);
        } else { // 显示poi详情(比如中心点地址). 同时用作底下显示，以进行路线规划等消息.
            setMode(BottomState.POI_ONE);
            currentPoi = new PoiItem(poi.getPoiId(),  MapUtils.toLatLonPoint(poi.getCoordinate()), poi.getName(), null);
            float distance = 0;
            if (poi.getCoordinate() != null) {
                distance = MapUtils.distanceToCurrent(host.getContext(), poi.getCoordinate());
                currentPoi.setDistance((int) (distance));
            }
            if (poi != null && !TextUtils.isEmpty(poi.getName())) {
                updateTitleAddress(BottomState.POI_ONE, poi.getName(), null, distance);
            }
        }
    }

    public void openPoi(PoiItem item) {
        // Sends the chosen place to the host as the result; used by the confirm button and the
        // list's select callback.
        MapUtils.sendPoiResult(host, item);
    }

    /**
     * Reverse-geocode result for the current place. The formatted address loses the first
     * occurrence of the province, city and district names, in that order: with province "P", city
     * "C" and district "D", "PCD12 Main St" becomes "12 Main St". A failing code shows a toast,
     * and a success with a null result changes nothing.
     */
    public void onRegeocodeResult(RegeocodeResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null) {
            String addr;
            RegeocodeAddress addrCmpnt = result.getRegeocodeAddress();
            if (addrCmpnt != null && addrCmpnt.getFormatAddress() != null) {
                addr = addrCmpnt.getFormatAddress();
                if (addrCmpnt.getProvince() != null) {
                    addr = addr.replaceFirst(addrCmpnt.getProvince(), "");
                }
                if (addrCmpnt.getCity() != null) {
                    addr = addr.replaceFirst(addrCmpnt.getCity(), "");
                }
                if (addrCmpnt.getDistrict() != null) {
                    addr = addr.replaceFirst(addrCmpnt.getDistrict(), "");
                }
            } else {
                addr = null;
            }

            // The new item keeps currentPoi's location and title but has no POI id; with a null
            // name, setCurrentPoi adopts it directly.
            PoiItem item = new PoiItem(null, currentPoi.getLatLonPoint(), currentPoi.getTitle(), addr);
            if (addrCmpnt != null) {
                item.setProvinceName(addrCmpnt.getProvince());
                item.setCityCode(addrCmpnt.getCityCode());
                item.setCityName(addrCmpnt.getCity());
                item.setAdCode(addrCmpnt.getAdCode());
                item.setAdName(addrCmpnt.getDistrict());
            }
            setCurrentPoi(item, (String) null, (String) null);
        } else if (rCode != AMapException.CODE_AMAP_SUCCESS) {
            MapUtils.showErrorToast(host.getContext(), rCode);
        }
    }

    public void onSpecifiedAddressResult(RegeocodeResult result, int rCode) {
        // Used only while the mode is SHOW_SPECIFIED_ADDRESS. A nearby POI whose title equals the
        // current title is preferred, since it brings its own details. Failing that, an item is
        // built from the stripped formatted address, and failing that, a bare item at the current
        // location.
        if (rCode == AMapException.CODE_AMAP_SUCCESS && host.mapMode == MapMode.SHOW_SPECIFIED_ADDRESS && result != null) {
            PoiItem item = null;
            RegeocodeAddress addrCmpnt = result.getRegeocodeAddress();
            if (addrCmpnt != null) {
                if (!TextUtils.isEmpty(currentPoi.getTitle()) && addrCmpnt.getPois() != null) {
                    List<PoiItem> pois = addrCmpnt.getPois();
                    // The first exact title match wins; later POIs with the same title are
                    // ignored.
                    for (int i = 0; i < pois.size(); i++) {
                        if (TextUtils.equals(pois.get(i).getTitle(), currentPoi.getTitle())) {
                            item = pois.get(i);
                            break;
                        }
                    }
                }

                if (item == null && addrCmpnt.getFormatAddress() != null) {
                    String addr = addrCmpnt.getFormatAddress();
                    if (addrCmpnt.getProvince() != null) {
                        addr = addr.replaceFirst(addrCmpnt.getProvince(), "");
                    }
                    if (addrCmpnt.getCity() != null) {
                        addr = addr.replaceFirst(addrCmpnt.getCity(), "");
                    }
                    if (addrCmpnt.getDistrict() != null) {
                        addr = addr.replaceFirst(addrCmpnt.getDistrict(), "");
                    }
                    item = new PoiItem(null, currentPoi.getLatLonPoint(), currentPoi.getTitle(), addr);
                    item.setProvinceName(addrCmpnt.getProvince());
                    item.setCityCode(addrCmpnt.getCityCode());
                    item.setCityName(addrCmpnt.getCity());
                    item.setAdCode(addrCmpnt.getAdCode());
                    item.setAdName(addrCmpnt.getDistrict());
                }
            }
            if (item == null) {
                item = new PoiItem(null, currentPoi.getLatLonPoint(), currentPoi.getTitle(), null);
            }
            setCurrentPoi(item, (String) null, (String) null);
            String displayText = item.getTitle();
            String addr = displayText;
            // The search box shows the item's title, or its built address when the title is empty.
            if(TextUtils.isEmpty(addr)){
                addr = MapUtils.buildPoiAddress(host.getContext(), item);
            }
            host.getSearchTitle().setTitle(addr);   // 输入框
        } else if (rCode != AMapException.CODE_AMAP_SUCCESS) {
            MapUtils.showErrorToast(host.getContext(), rCode);
        }
    }

    /**
     * Reverse-geocode result for the map center in select-address mode. It is applied only while
     * skipRegeocode is true, so a result that follows a moveMapTo from a row tap is not shown. The
     * item's point is taken from GlobalLocation.latLng, and its address has the province, city and
     * district names stripped as in onRegeocodeResult.
     */
    public void onSelectAddressResult(RegeocodeResult result, int rCode) {
        if (host.mapMode == MapMode.SELECT_ADDRESS) {
            if (skipRegeocode == true) {
                if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null) {
                    String addr = null;
                    RegeocodeAddress addrCmpnt = result.getRegeocodeAddress();
                    if (addrCmpnt != null) {
                        if (addrCmpnt.getFormatAddress() != null) {
                            addr = addrCmpnt.getFormatAddress();
                            if (addrCmpnt.getProvince() != null) {
                                addr = addr.replaceFirst(addrCmpnt.getProvince(), "");
                            }
                            if (addrCmpnt.getCity() != null) {
                                addr = addr.replaceFirst(addrCmpnt.getCity(), "");
                            }
                            if (addrCmpnt.getDistrict() != null) {
                                addr = addr.replaceFirst(addrCmpnt.getDistrict(), "");
                            }
                        }

                        PoiItem item = new PoiItem(null, new LatLonPoint(GlobalLocation.latLng.latitude, GlobalLocation.latLng.longitude), null,
                                addr);
                        item.setProvinceName(addrCmpnt.getProvince());
                        item.setCityCode(addrCmpnt.getCityCode());
                        item.setCityName(addrCmpnt.getCity());
                        item.setAdCode(addrCmpnt.getAdCode());
                        item.setAdName(addrCmpnt.getDistrict());
                        showSelectPanel(item, addrCmpnt.getPois());
                    }
                } else if (result == null) {
                    PoiItem item = new PoiItem(null, new LatLonPoint(GlobalLocation.latLng.latitude, GlobalLocation.latLng.longitude), null,
                            null);
                    item.setCityCode(GlobalLocation.cityCode);
                    showSelectPanel(item, null);
                }
            }
        }

        // A failing code shows a toast even outside select-address mode or while the result is
        // being skipped.
        if (rCode != AMapException.CODE_AMAP_SUCCESS) {
            MapUtils.showErrorToast(host.getContext(), rCode);
        }
        // Resetting here means each moveMapTo suppresses exactly one result.
        skipRegeocode = true;
    }

    /**
     * Fills the select panel for a resolved address. The location row becomes selected, its text
     * is the built address or a no-address label, and the item becomes selectedPoi. A null POI
     * list shows the empty view; any list, even an empty one, shows the list.
     */
    private void showSelectPanel(PoiItem item, List<PoiItem> pois) {
        selectedView = selectLocationView;
        selectedView.setSelected(true);
        String addr = MapUtils.buildPoiAddress(host.getContext(), item);
        if (TextUtils.isEmpty(addr)) {
            selectAddressView.setText(R.string.map_bottom_select_no_address);
        } else {
            selectAddressView.setText(addr);
        }
        selectButton.setText(poiListAdapter.getButtonTextRes());
        selectedPoi = item;
        if (pois != null) {
            poiListAdapter.setItems(pois);
            poiListView.setVisibility(View.VISIBLE);
            selectEmptyView.setVisibility(View.GONE);
        } else {
            poiListAdapter.clearItems();
            poiListView.setVisibility(View.GONE);
            selectEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the select panel on entering select-address mode: the location row is selected, the
     * address is blank and the list is empty but visible, so the empty view stays hidden until a
     * null POI list arrives.
     */
    private void showSelectMode() {
        selectedView = selectLocationView;
        selectedView.setSelected(true);
        selectAddressView.setText(null);
        selectButton.setText(poiListAdapter.getButtonTextRes());
        poiListAdapter.clearItems();
        poiListView.setVisibility(View.VISIBLE);
        selectEmptyView.setVisibility(View.GONE);
    }

    private void moveMapTo(LatLonPoint point) {
        // Cleared before moving, so the reverse-geocode result for this move is skipped by
        // onSelectAddressResult.
        skipRegeocode = false;
        host.moveToPoint(point, true);
    }

    public void setDisplayStyle(int displayStyle) {
        // Display style 1 selects list mode 2, style 2 selects mode 3, and any other value selects
        // mode 1.
        switch (displayStyle) {
            case 1:
                poiListAdapter.setMode(2);
                break;
            case 2:
                poiListAdapter.setMode(3);
                break;
            default:
                poiListAdapter.setMode(1);
                break;
        }
    }

    /**
     * Handles a tap on a result marker outside NORMAL mode and returns true only when the poi
     * manager knows the marker. The host's selected point is cleared first. Indices 0 to 9 are
     * shown through the pager in MARKER_HOT. Higher indices switch to the single-place panel,
     * become currentPoi and are highlighted directly.
     */
    public boolean onMarkerClick(Marker marker) {
        boolean handled = false;
        if (host.mapMode != MapMode.NORMAL && host.getPoiManager() != null && marker != null) {
            int index = host.getPoiManager().indexOf(marker);
            Logger.debugWithTag(MapFragment.TAG7, "onMarkerClick index = " + index);


            if (index != -1) {
                host.setSelectedPoi((PoiItem) null, 0); // 取消选中的点

                if (index >= 0 && index < 10) { // pager.
                    // Scrolling fires onPageChanged, which selects the POI itself. highlightMarker is
                    // called directly only when the pager already shows this index.
                    if (currentPageIndex() != index) {
                        scrollToPage(index, true);
                    } else {
                        host.highlightMarker(index);
                    }

                    setMode(BottomState.MARKER_HOT);
                } else { // panel.
                    setMode(BottomState.MARKER_NORMAL);
                    setCurrentPoi(host.getPoiManager().getPoiItem(index), (String) null, (String) null);
                    host.highlightMarker(index);
                }
                handled = true;
            }
        }
        return handled;
    }

    public void onHidden() {

    }

    private void resetCurrentPoi() {
        // No id, title or address at (0, 0) is the unset place that isEmptyLocation tests for.
        currentPoi = new PoiItem(null, new LatLonPoint(0, 0), null, null);
    }

    private boolean isEmptyLocation() {
        // Only an exact zero on both axes counts as empty; a place with only one coordinate at
        // zero still counts as set.
        return (currentPoi.getLatLonPoint().getLatitude() == 0 && currentPoi.getLatLonPoint().getLongitude() == 0);
    }

    public PoiItem getCurrentPoi() {
        // Callers get null instead of the (0, 0) placeholder.
        return isEmptyLocation() ? null : currentPoi;
    }

    /**
     * Refreshes shown distances after the location changes. For a specified address the distance
     * is computed only while the stored value is 0 or less, and shown only when positive. In
     * SEARCH_RESULT and SEARCH_RESULT_FOR_FAVORITE the pager adapter recomputes its own distances;
     * other modes do nothing.
     */
    public void refreshDistance() {
        if (!isEmptyLocation() && host.mapMode == MapMode.SHOW_SPECIFIED_ADDRESS) {
            if (currentPoi.getDistance() <= 0) {
                LatLng ll = MapUtils.toLatLng(currentPoi.getLatLonPoint());
                float distance = MapUtils.distanceToCurrent(host.getContext(), ll);
                currentPoi.setDistance((int) distance);
                if (distance > 0) {
                    distanceView.setVisibility(View.VISIBLE);
                    distanceView.setText(GeoMath.formatDistance(distance));
                }
            }
        } else if (host.mapMode == MapMode.SEARCH_RESULT || host.mapMode == MapMode.SEARCH_RESULT_FOR_FAVORITE) {
            pagerAdapter.updateDistances();
        }
    }

    /**
     * Makes poi the current place and shows it. A null poi is replaced by one at the current id
     * and location with the given name and address. A non-empty name that differs from the POI's
     * title wins, through a copy with that name, the POI's snippet and its details. In ROUTE mode
     * the state is updated but the panel is not switched.
     */
    public void setCurrentPoi(PoiItem poi, String name, String address) {
        if (poi == null) {
            poi = new PoiItem(currentPoi.getPoiId(), currentPoi.getLatLonPoint(), name, address);
        }

        poi.setDistance(currentPoi.getDistance());

        if (!TextUtils.isEmpty(name) && !TextUtils.equals(name, poi.getTitle())) {
            currentPoi = new PoiItem(poi.getPoiId(), poi.getLatLonPoint(), name, poi.getSnippet());
            copyPoiDetails(currentPoi, poi);
        } else {
            currentPoi = poi;
        }

        // The stored distance is recomputed from the current location every time, so the value
        // copied above is overwritten.
        float distance = MapUtils.distanceToCurrent(host.getContext(), MapUtils.toLatLng(poi.getLatLonPoint()));
        currentPoi.setDistance((int) distance);

        // The shown address is, in order of precedence, non-empty text returned by the bus-view
        // helper, the given address, or an address built from the POI.
        String busAddress = MapUtils.updateBusViewAndName(poi.getTypeDes(), poi.getSnippet(), bottomBusView, bottomBusLayout);
        if (!TextUtils.isEmpty(busAddress)) {
            address = busAddress;
        }

        if (TextUtils.isEmpty(address)) {
            address = MapUtils.buildPoiAddress(host.getContext(), poi);
        }

        if (host.mapMode != MapMode.ROUTE) {
            setMode(BottomState.POI_ONE);
            updateTitleAddress(BottomState.POI_ONE, currentPoi.getTitle(), address, currentPoi.getDistance());
        }
    }

    /**
     * Copies 15 administrative, contact and entrance fields from item2 into item; id, location,
     * title, snippet and distance are left to the caller.
     */
    private void copyPoiDetails(PoiItem item, PoiItem item2) {
        item.setAdCode(item2.getAdCode());
        item.setAdName(item2.getAdName());
        item.setCityCode(item2.getCityCode());
        item.setCityName(item2.getCityName());
        item.setDirection(item2.getDirection());
        item.setEmail(item2.getEmail());
        item.setEnter(item2.getEnter());
        item.setExit(item2.getExit());
        item.setIndoorMap(item2.isIndoorMap());
        item.setPostcode(item2.getPostcode());
        item.setProvinceCode(item2.getProvinceCode());
        item.setProvinceName(item2.getProvinceName());
        item.setTel(item2.getTel());
        item.setTypeDes(item2.getTypeDes());
        item.setWebsite(item2.getWebsite());
    }

    /**
     * Writes the title, address and distance. An address equal to MapUtils.nullText, ignoring
     * case, is treated as empty. In SELECT_ADDR the address itself goes into the name view over
     * several lines, with a fallback label when it is empty. Otherwise the name, or the fallback
     * label, is single-line, and the distance is shown formatted only when above 0; callers pass
     * -1 to hide it.
     */
    private void updateTitleAddress(BottomState state, String name, String address, float distance) {
        if(MapUtils.nullText.equalsIgnoreCase(address)) {
            address = "";
        }
        if (state == BottomState.SELECT_ADDR) { // title固定，address即实际要显示的地址
            String text = TextUtils.isEmpty(address) ? ResourceUtils.getString2(R.string.mappoistion) : address;
            nameView.setSingleLine(false);
            nameView.setIncludeFontPadding(true);
            nameView.setText(text);
            addressView.setText(null);
            distanceView.setText(null);
            distanceView.setVisibility(View.GONE);
        } else {
            nameView.setSingleLine(true);
            nameView.setIncludeFontPadding(false);
            if (TextUtils.isEmpty(name)) {
                nameView.setText(R.string.mappoistion);
            } else {
                nameView.setText(name);
            }
            addressView.setText(address);
            if (distance > 0) {
                distanceView.setVisibility(View.VISIBLE);
                distanceView.setText(GeoMath.formatDistance(distance));
            } else {
                distanceView.setVisibility(View.GONE);
                distanceView.setText(null);
            }
        }
    }

    public boolean isMyLocationShowing() {
        // Compares the displayed title text, not currentPoi, with the my-position string, and also
        // requires the detail area to be visible.
        return (TextUtils.equals(nameView.getText(), ResourceUtils.getString2(R.string.mypoistion)) && detailLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * Applies a location update. A usable location is shown as SELECT_ADDR with its full address,
     * or as LOC_SELF titled with the my-position string. currentPoi then becomes a my-position
     * item at that location, carrying the address with the province, city and district names
     * removed and the admin names and codes. Because of that title, the action buttons act as if
     * no destination were set. An unusable location resets to ACTION_ONLY and the unset place.
     */
    public void onLocation(AMapLocation location) {
        if (GlobalLocation.isLocationUsable(location)) {
            String formatAddress = location.getAddress();
            String displayAddress;
            if (!TextUtils.isEmpty(formatAddress)) {
                if (location.getProvince() != null) {
                    displayAddress = formatAddress.replaceFirst(location.getProvince(), "");
                } else {
                    displayAddress = formatAddress;
                }
                if (location.getCity() != null) {
                    formatAddress = displayAddress.replaceFirst(location.getCity(), "");
                }
                if (location.getDistrict() != null) {
                    displayAddress = formatAddress.replaceFirst(location.getDistrict(), "");
                }
            } else {
                displayAddress = formatAddress;
            }

            if (host.mapMode == MapMode.SELECT_ADDRESS) {
                setMode(BottomState.SELECT_ADDR);
                updateTitleAddress(BottomState.SELECT_ADDR, null, location.getAddress(), -1);
            } else {
                setMode(BottomState.LOC_SELF);
                updateTitleAddress(BottomState.LOC_SELF, ResourceUtils.getString2(R.string.mypoistion), formatAddress, -1);
            }
            PoiItem item = new PoiItem(null, new LatLonPoint(location.getLatitude(), location.getLongitude()),
                    ResourceUtils.getString2(R.string.mypoistion), displayAddress);
            item.setProvinceName(location.getProvince());
            item.setCityCode(location.getCityCode());
            item.setCityName(location.getCity());
            item.setAdCode(location.getAdCode());
            item.setAdName(location.getDistrict());

            currentPoi = item;
        } else {
            setMode(BottomState.ACTION_ONLY);
            resetCurrentPoi();
        }
    }

    public void setAdapterExpanded(boolean expanded) {
        pagerAdapter.setCollectMode(expanded);
    }

    public void setAdapterEnabled(boolean enabled) {
        pagerAdapter.setAuthenticated(enabled);
    }

    /**
     * 出搜索结果时，将被调用.
     */
    public void showSearchResults(List<PoiItem> pois, List<PoiBean.PoiO2OInfo> o2oInfolist, LatLonPoint centerPoint, int selectIndex) {
        // The user location given to the adapter is set before the result data, and a null center
        // clears it.
        if (centerPoint != null) {
            LatLng center = MapUtils.toLatLng(centerPoint);
            pagerAdapter.setUserLocation(center);
        } else {
            pagerAdapter.setUserLocation((LatLng) null);
        }
        pagerAdapter.setPoiData(pois, o2oInfolist);

        // An index outside the result list leaves the panel as it was. Indices below 10 select a
        // page in MARKER_HOT without animation; higher ones go to the single-place panel.
        if (selectIndex >= 0 && selectIndex < pois.size()) {
            if (selectIndex >= 0 && selectIndex < 10) {
                setMode(BottomState.MARKER_HOT);
                scrollToPage(selectIndex, false);
            } else {
                // The coupon tag is updated after setCurrentPoi, because setMode always hides it.
                setMode(BottomState.MARKER_NORMAL);
                setCurrentPoi(host.getPoiManager().getPoiItem(selectIndex), (String) null, (String) null);
                updateCoupon((ArrayList) o2oInfolist);
                host.highlightMarker(selectIndex);
            }
        }
    }

    /**
     * Moves the pager to a result, choosing the closest of the positions that show it. With 5
     * results, current position 7 and target 3, position 8 is 1 away and 3 is 4 away, so the pager
     * goes to 8. When the current position equals the target index, the pager recenters instead.
     * With a single result, the index is used as is.
     */
    private void scrollToPage(int index, boolean animation) {
        int count = pagerAdapter.getPoiCount();
        if (count > 1) {
            int current = poiPager.getCurrentItem();
            if (current == index) { // 选中项.
                index = centeredPageIndex();
            } else {
                int next = count + index;
                if (Math.abs(current - next) < Math.abs(current - index)) {
                    index = next;
                }
            }
        }
        poiPager.moveToItem(index, animation);
    }

    private int currentPageIndex() {
        // Result index of the shown page; positions wrap modulo the result count when there are at
        // least two results.
        return (pagerAdapter.getPoiCount() > 1) ? (poiPager.getCurrentItem() % pagerAdapter.getPoiCount()) : poiPager.getCurrentItem();
    }

    /**
     * Equivalent pager position in the range from count/2 up to count + count/2. With 5 results,
     * position 6 is index 1, below 2, so it returns 6; position 7 is index 2, which stays 2.
     */
    private int centeredPageIndex() {
        int count = pagerAdapter.getPoiCount();
        int index = poiPager.getCurrentItem() % count;
        return (index < (count / 2)) ? (index + count) : index;
    }
}
