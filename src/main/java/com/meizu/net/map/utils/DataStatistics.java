/*
 * Reports the map app's usage analytics through one shared usage-stats proxy held by a lazily
 * created singleton. Calling init with a Context stores the context and then builds the proxy from
 * it. Each public reporting method pairs a StatEvent with a small string map of parameters and
 * hands both to one of the exec helpers. Every helper, and the page, upload and AR methods, first
 * retries init with the stored context if the context or proxy is missing. If there is still no
 * proxy after that retry, the call does nothing, so events sent before a context is supplied are
 * silently dropped.
 */
package com.meizu.net.map.utils;

import android.content.Context;

import com.meizu.statsapp.UsageStatsProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataStatistics {
    /**
     * Log tag for every Logger call in this class, taken from the simple class name.
     */
    private static final String TAG = DataStatistics.class.getSimpleName();

    /**
     * Created on the first getInstance call and then shared by all callers, so the context and
     * proxy set through it apply to every report in the process.
     */
    private static DataStatistics instance;

    /**
     * Builds the instance on the first call and returns that same object on each later call.
     */
    public static DataStatistics getInstance() {
        if (instance == null) {
            instance = new DataStatistics();
        }
        return instance;
    }

    private static final String NETWORK_NONE = "none";

    /**
     * Page names in this block are plain strings, meant to be passed to startPage and stopPage,
     * which forward them unchanged to the proxy.
     */
    public static final String BUS_DETAIL_FRAGMENT_PAGE = "BusDetailPage";
    public static final String COMMON_ADDRESS_FRAGMENT_PAGE = "FavoritePage";
    public static final String AR_FRAGMENT_PAGE = "ARPage";
    public static final String AR_GROUNP_FRAGMENT_PAGE = "ARGroupPage";
    public static final String AR_EDIT_GROUNP_FRAGMENT_PAGE = "AREditPage";
    public static final String PEDOMETER_MAIN_PAGE = "PedometerMainPage";
    public static final String NAVI_CUSTOM_ACTIVITY_PAGE = "NaviPage";
    public static final String NAVI_SEARCH_FRAGMENT_PAGE = "NaviSearchPage";
    public static final String OFFLINE_MAP_FRAGMENT_PAGE = "OfflineMapPage";
    public static final String PERSONAL_CENTER_FRAGMENT_PAGE = "PerCenterPage";
    public static final String PICTURE_VIEW_FRAGMENT_PAGE = "PictureViewPage";
    public static final String POI_DETAIL_FRAGMENT_PAGE = "PoiDetailPage";
    public static final String ROUTE_MAIN_FRAGMENT_PAGE = "RouteMainPage";
    public static final String SETTING_FRAGMENT_PAGE = "SettingPage";
    public static final String SWITCH_CITY_FRAGMENT_PAGE = "SwitchCityPage";
    public static final String SUBWAY_WEB_FRAGMENT_PAGE = "SubwayWebPage";
    public static final String WEB_VIEW_FRAGMENT_PAGE = "WebViewPage";
    public static final String AROUND_SEARCH_FRAGMENT_PAGE = "AroundSearchPage";
    public static final String KEYWORD_SEARCH_FRAGMENT_PAGE = "KeywordSearchPage";
    public static final String SEARCH_RESULT_LIST_FRAGMENT_PAGE = "SearchResultListPage";
    public static final String SUBWAY_CITY_LIST_FRAGMENT_PAGE = "SubwayListPage";
    public static final String ALL_BUS_LINE_FRAGMENT_PAGE = "AllBusLinePage";

    /**
     * The constants from here down are parameter keys and values placed into the maps that the
     * reporting methods build, for example CONTENT_NAME as a key and CUR_FORM as the key used by
     * the zoom events.
     */
    public static final String AROUND_AREA_HOT = "热门搜索";
    public static final String AROUND_AREA_BANNER = "Banner";
    public static final String CONTENT_INDEX = "contentIndex";
    public static final String AREA_TYPE = "areaType";
    public static final String AREA_NAME = "areaName";
    public static final String CONTENT_NAME = "contentName";
    public static final String ALL_TYPE_MAIN_CATE = "mainCategoryName";
    public static final String ALL_TYPE_SUB_CATE = "subCategoryName";
    public static final String CUR_FORM = "currentForm";
    public static final String CUR_FORM_MAP = "地图首页";
    public static final String CUR_FORM_ROUTE = "路线规划地图页";
    public static final String CUR_FORM_NAVI = "导航页面";
    public static final String CUR_FORM_PER_CENTER = "个人中心";
    public static final String MAPVIEW_LOC_MODE_FOLLOW = "mapview_loc_mode_follow";
    public static final String MAPVIEW_LOC_MODE_ROTATE = "mapview_loc_mode_rotate";
    public static final String MAPVIEW_CLICK_KEYWORD_SEARCH = "mapview_click_keyword_search";
    public static final String MAPVIEW_CLICK_VOICE_SERACH = "mapview_click_voice_search";
    public static final String ENTER_MAP_LAUNCHER = "enter_map_launcher";
    public static final String ENTER_MAP_NOTIFICATION = "enter_map_notification";
    public static final String ENTER_MAP_OTHER = "enter_map_other";
    public static final String GROUPON_ID = "grouponid";
    public static final String SHOP_ID = "shopid";
    public static final String HOTEL_ID = "hotelid";
    public static final String NAVI_CAMERA_INFO= "navi_camera_info";
    public static final String NAVI_TRAFFIC_INFO = "navi_traffic_info";
    /**
     * Used by routeWayPointSearch as the map key for the waypoint count, instead of the default
     * "number" key used by the two-argument execMobEventNumbers.
     */
    public static final String WAYPOINT_COUNT_NAME = "pathway_count";

    public static final String NAVI_AUTO_DAY_NIGHT = "navi_auto_day_night";
    public static final String NAVI_DAY_MODE = "navi_day_mode";
    public static final String NAVI_NIGHT_MODE = "navi_night_mode";
    public static final String COMMON_ADDRESS_ROUTE_CHECK_MORE = "route_check_more";
    public static final String COMMON_ADDRESS_NAVI_CHECK_MORE = "navi_check_more";
    public static final String COMMON_ADDRESS_SHORTCUT_FAVORITE = "com_add_shortcut_favorite";
    public static final String COMMON_ADDRESS_SHORTCUT_ROUTE = "com_add_shortcut_route";
    public static final String COMMON_ADDRESS_SHORTCUT_NAVI = "com_add_shortcut_navi";

    /**
     * Private so the only way to get an instance is getInstance.
     */
    private DataStatistics() {

    }

    /**
     * Both fields stay null until init succeeds, and isInitSuccessful needs both to be non-null.
     */
    private Context mContext;
    /**
     * Every event and page call reaches the analytics backend only through this proxy. While it is
     * null, those calls only log or do nothing.
     */
    private UsageStatsProxy mProxy;

    /**
     * A null context is logged and ignored rather than stored, so a context set earlier is kept.
     */
    public void setContext(Context context) {
        if (context == null) {
            Logger.log(TAG, "DataStatistics init ... context null ");
            return ;
        }
        this.mContext = context;

    }

    /**
     * Depends on setContext having stored a non-null context first. Each call asks the proxy class
     * for an online instance again and replaces mProxy with the result.
     */
    public void initProxy() {
        if (mContext == null) {
            Logger.log(TAG, "DataStatistics init ... context null ");
            return ;
        }
        mProxy = UsageStatsProxy.getOnlineInstance(mContext, false);
    }

    /**
     * The order matters: initProxy reads mContext, so the context has to be stored before the
     * proxy is requested. With a null context, both steps log and return, and the fields stay as
     * they were.
     */
    public void init(Context context) {
        setContext(context);
        initProxy();
    }

    /**
     * Each constant carries the exact event name string sent to the proxy. Reports send
     * getEventName, not the enum constant's name, so renaming a constant changes nothing on the
     * wire, but editing its string changes the reported event. For example,
     * MAPVIEW_POI_DETAIL_CLICK goes out as "mapview_poi_deatil_click" and ZOOM_IN_CLICK as
     * "zoom_in_click_page".
     */
    public enum StatEvent {
        ENTER_MAP("enter_map"),
        GLOBAL_ENTER_PERSONAL_CENTER("global_enter_personal_center"),

        MAPVIEW_SEARCH_CLICK("mapview_search_click"),
        MAPVIEW_AROUND_CLICK("mapview_around_click"),
        MAPVIEW_ROUTE_CLICK("mapview_route_click"),
        MAPVIEW_NAVI_CLICK("mapview_navi_click"),
        MAPVIEW_LOC_MODE("mapview_loc_mode"),
        MAPVIEW_OPEN_REAL_TRAFFIC("mapview_open_real_traffic"),
        MAPVIEW_COMPASS_CLICK("mapview_compass_click"),
        MAPVIEW_POI_DETAIL_CLICK("mapview_poi_deatil_click"),
        MAPVIEW_POI_CLICK("mapview_poi_click"),
        MAPVIEW_ICON_CLICK("mapview_icon_click"),
        ZOOM_IN_CLICK("zoom_in_click_page"),
        ZOOM_OUT_CLICK("zoom_out_click_page"),

        MAPVIEW_DETAIL_ROUTE_CLICK("mapview_detail_route_click"),
        MAPVIEW_DETAIL_DAIL_CLICK("mapview_detail_dail_click"),
        MAPVIEW_DETAIL_BUS_CLICK("mapview_detail_bus_click"),
        MAPVIEW_DETAIL_SHARE_CLICK("mapview_detail_share_click"),
        MAPVIEW_DETAIL_FAVORITE_CLICK("mapview_detail_favorite_click"),
        MAPVIEW_DETAIL_GROUPON_CLICK("mapview_detail_Groupon_click"),
        MAPVIEW_DETAIL_BOOK_CLICK("mapview_detail_book_click"),



        KEYWORD_SEARCH_HISTORY_CLICK("keyword_search_history_click"),
        KEYWORD_SEARCH_CLEAR_HISTORY_CLICK("keyword_search_clear_history_click"),
        KEYWORD_SEARCH_TIPS_CLICK("keyword_search_tips_click"),
        KEYWORD_SEARCH_SELECT_MAP_POINT("keyword_search_select_map_point"),
        KEYWORD_SEARCH_FAVORITE_CLICK("keyword_search_favorite_click"),
        KEYWORD_SEARCH_HOTWORD_CLICK("keyword_search_hotwords_click"),
        KEYWORD_SEARCH_KEYWORDS("keyword_search_keywords_click"),

        AROUND_SEARCH_AREA_CLICK("around_search_area_click"),
        AROUND_SEARCH_TYPE_CLICK("around_search_type_click"),
        AROUND_SEARCH_TEXTVIEW_CLICK("around_search_textview_click"),
        AROUND_SEARCH_DISTANCE_CLICK("around_search_distance_click"),
        AROUND_SEARCH_CATEGORY_FILTER_CLICK("around_search_category_filter_click"),
        ALL_TYPE_CLICK("allCategoryForm_category_click"),

        ROUTE_SELECT_MODE("route_select_mode"),
        ROUTE_HISTORY_CLICK("route_history_click"),
        ROUTE_ADDRESS_CLICK("route_address_click"),
        ROUTE_DELETE_ALL_HISTORY("route_delete_all_history"),
        ROUTE_START_END_EXCHANGE("route_start_end_exchange"),
        ROUTE_DRIVE_STARATEGY_CHANGE("route_drive_strategy_change"),
        ROUTE_DRIVE_CHECK_DETAIL("route_drive_check_detail"),
        ROUTE_WALK_CHECK_DETAIL("route_walk_check_detail"),
        ROUTE_BUS_CHECK_DETAIL("route_bus_check_detail"),
        ROUTE_BUS_DETAIL_CHECK_ROUTE("route_bus_detail_check_route"),
        ROUTE_CLICK_AR_NAVI("route_click_ar_navi"),
        ROUTE_WAYPOINT_ADD("route_add_pathway"),
        ROUTE_WAYPOINT_DEL("route_delete_pathway"),
        ROUTE_WAYPOINT_COUNT("route_pathway_number"),

        NAVI_DESTINATION("navi_destination"),
        NAVI_SELECT_STRATEGY("navi_select_strategy"),
        NAVI_DAY_NIGHT_MODE("navi_day_night_mode"),
        NAVI_INFO_PREFER("navi_info_perfer"),
        NAVI_HUD_CLICK("navi_hud_click"),

        PERSONAL_SETTING_CLICK("personal_setting_click"),
        PERSONAL_SUBWAY_CLICK("personal_subway_click"),
        PERSONAL_AR_CLICK("personal_ar_click"),
        PERSONAL_COMMON_ADDRESS_CLICK("personal_common_address_click"),
        PERSONAL_DOWNLOAD_PACKAGE_CLICK("personal_download_package_click"),
        PERSONAL_CHANGE_CITY_CLICK("personal_change_city_click"),
        PERSONAL_BUS_TIME_CLICK("personal_bustime_click"),
        PERSONAL_DIDI_CLICK("personal_didi_click"),

        COMMON_ADDRESS_ADJUST("common_address_adjust"),
        COMMON_ADDRESS_ADD("common_address_add"),
        COMMON_ADDRESS_UPLOAD_SUM("common_address_upload_sum"),
        COMMON_ADDRESS_DELETE("common_address_delete"),
        COMMON_ADDRESS_RENAME("common_address_rename"),
        COMMON_ADDRESS_CHECK_MORE("common_address_check_more"),
        COMMON_ADDRESS_ADD_HOME_SHORTCUT("com_add_add_home_shortcut"),
        COMMON_ADDRESS_ADD_COMPANY_SHORTCUT("com_add_add_comp_shortcut"),
        
        // AR
        AR_SEARCH_CLICK("ar_search_click"),
        AR_GROUP_TYPE_STATUS("ar_group_type_status"),
        AR_DESTINATION_PIC_CLICK("ar_destination_pic_click"),
        AR_POI_DETAIL_CLICK("ar_poi_detail_click"),

        SETTINGS_UPDATE_CLICK("settings_update_click"),

        LINK_DIAL_PHONE("link_dial_phone"),
        LINK_CLICK_ADDRESS("link_click_address"),
        THIRD_CALL_MAP("third_call_map"),
        PEDOMETER_ADD_SHORTCUT("pedometer_add_shortcut"),
        PEDOMETER_REMOVE_SHORTCUT("pedometer_remove_shortcut");

        /**
         * Set once by the constructor and returned by getEventName.
         */
        private String eventName;
        private double numericValue = -1;
        private StatEvent(String event) {
            eventName = event;
        }

        public String getEventName() {
            return eventName;
        }

        public double getNumericValue() {
            return numericValue;
        }
    }

    /**
     * Marks the proxy as allowed to upload, after the same lazy init retry as the event helpers.
     * With no context ever supplied, the flag is never set.
     */
    public void setAccessUpload() {
        if (!isInitSuccessful()) { init(mContext);}
        if (mProxy != null) {
            mProxy.setUploaded(true);
        }
    }

    /*------------------------ common interface ---------------------------*/
    public void startPage(String startPage) {
        // Retrying init here with the stored context means a proxy that failed to build earlier
        // can still be created later. This only helps once some earlier call has supplied a
        // non-null context.
        if (!isInitSuccessful()) {
            init(mContext);
        }
        // Guards against a failed init. Without it, a page start before init would throw instead
        // of being dropped.
        if (mProxy != null) {
            Logger.log(TAG, "startPage : " + startPage);
            mProxy.onPageStart(startPage);
        }
    }

    /**
     * Mirror of startPage that forwards onPageStop. Passing the same name string that was given to
     * startPage keeps the start and stop records for a page under one name.
     */
    public void stopPage(String pageName) {
        if (!isInitSuccessful()) {
            init(mContext);
        }
        if (mProxy != null) {
            Logger.log(TAG, "stopPage : " + pageName);
            mProxy.onPageStop(pageName);
        }
    }

    /**
     * True only when both the context and the proxy are set. Every reporting path checks this
     * before deciding whether to call init again.
     */
    public boolean isInitSuccessful() {
        return mContext != null && mProxy != null;
    }

    /*-------------------------------- mapview ---------------------------------*/
    /* 进入地图*/
    public void enterMap(String enterMap) {
        // Sent as {"type": enterMap} under the "enter_map" event.
        execMobEventType(StatEvent.ENTER_MAP, enterMap);
    }


    //-- 用户点击搜索按钮次数
    public void mapViewSearchClick(String type) {
        execMobEventType(StatEvent.MAPVIEW_SEARCH_CLICK, type);
    }

    //-- 周边 (搜索周边+历史)按钮点击次数
    public void mapViewAroundClick() {
        // Parameterless clicks like this go through execMobEvent, which sends the event with an
        // empty map.
        execMobEvent(StatEvent.MAPVIEW_AROUND_CLICK);
    }

    //-- 线路规划 按钮点击次数
    public void mapViewRouteClick() {
        execMobEvent(StatEvent.MAPVIEW_ROUTE_CLICK);
    }

    //-- 开始导航 按钮点击次数
    public void mapViewNaviClick() {
        execMobEvent(StatEvent.MAPVIEW_NAVI_CLICK);
    }

    //-- 进入私人信息次数
    public void mapViewEnterPersonalCenter() {
        execMobEvent(StatEvent.GLOBAL_ENTER_PERSONAL_CENTER);
    }

    //-- 默认 跟随模式 选择为 跟随模式次数、选择为旋转模式次数
    public void mapViewChangeMode(String mode) {
        // The chosen mode goes out as the value of the "type" key. For example,
        // mapViewChangeMode("follow") sends {"type": "follow"} under "mapview_loc_mode".
        execMobEventType(StatEvent.MAPVIEW_LOC_MODE, mode);
    }

    //-- 开启实时路况按钮点击次数
    public void mapViewOpenRealTraffic() {
        execMobEvent(StatEvent.MAPVIEW_OPEN_REAL_TRAFFIC);
    }

    //-- 罗盘点击次数
    public void mapViewCompassClick() {
        execMobEvent(StatEvent.MAPVIEW_COMPASS_CLICK);
    }

    //-- POI详情点击次数
    public void mapViewPoiDetailClick() {
        execMobEvent(StatEvent.MAPVIEW_POI_DETAIL_CLICK);
    }

    public void mapViewPoiClick() {
        execMobEvent(StatEvent.MAPVIEW_POI_CLICK);
    }

    // -- 地图图标点击次数
    public void mapViewIconClick() {
        execMobEvent(StatEvent.MAPVIEW_ICON_CLICK);
    }

    public void zoomInClick(String pageName) {
        // pageName is sent as the value of the CUR_FORM key "currentForm". For example,
        // zoomInClick("x") sends {"currentForm": "x"} under "zoom_in_click_page".
        execMobEventPair(StatEvent.ZOOM_IN_CLICK, CUR_FORM, pageName);
    }

    public void zoomOutClick(String pageName) {
        execMobEventPair(StatEvent.ZOOM_OUT_CLICK, CUR_FORM, pageName);
    }

    /*------------------------------ Detail ---------------------------------*/
    public void mapViewDeatilRouteClick() {
        execMobEvent(StatEvent.MAPVIEW_DETAIL_ROUTE_CLICK);
    }

    public void mapViewDetailDailClick() {
        execMobEvent(StatEvent.MAPVIEW_DETAIL_DAIL_CLICK);
    }

    public void mapViewDetailBusClick() {
        execMobEvent(StatEvent.MAPVIEW_DETAIL_BUS_CLICK);
    }

    public void mapViewDetailShareClick() {
        execMobEvent(StatEvent.MAPVIEW_DETAIL_SHARE_CLICK);
    }

    public void mapViewDetailFavoriteClick() {
        execMobEvent(StatEvent.MAPVIEW_DETAIL_FAVORITE_CLICK);
    }

    /**
     * Builds two parallel lists whose positions line up: key i in s1 is paired with value i in s2.
     * Here shopid goes under "shopid" and grouponid under "grouponid", so the two add calls in
     * each list must stay in the same order.
     */
    public void mapViewDetailGrouponClick(String shopid, String grouponid) {
        List<String> s1 = new ArrayList<String>();
        s1.add(DataStatistics.SHOP_ID);
        s1.add(DataStatistics.GROUPON_ID);
        List<String> s2 = new ArrayList<String>();
        s2.add(shopid);
        s2.add(grouponid);
        execMobEventList(StatEvent.MAPVIEW_DETAIL_GROUPON_CLICK, s1, s2);
    }

    public void mapViewDetailBookClick(String hotelid) {
        // Sends a single {"hotelid": hotelid} pair under "mapview_detail_book_click".
        execMobEventPair(StatEvent.MAPVIEW_DETAIL_BOOK_CLICK, HOTEL_ID, hotelid);
    }

    /*------------------------------ Search ---------------------------------*/
    // -- 历史地址点击次数
    public void keywordSearchHistoryClick() {
        execMobEvent(StatEvent.KEYWORD_SEARCH_HISTORY_CLICK);
    }

    // -- 清空搜索历史点击次数
    public void keywordSearchClearHistoryClick() {
        execMobEvent(StatEvent.KEYWORD_SEARCH_CLEAR_HISTORY_CLICK);
    }

    // -- 搜索提示词点击次数
    public void keywordSearchTipsClick() {
        execMobEvent(StatEvent.KEYWORD_SEARCH_TIPS_CLICK);
    }

    // --从地图上选择点（点击按钮进入后）
    public void keywordSearchSelectMapPoint() {
        execMobEvent(StatEvent.KEYWORD_SEARCH_SELECT_MAP_POINT);
    }

    // -- 常用地址点击次数
    public void keywordFavoriteClick() {
        execMobEvent(StatEvent.KEYWORD_SEARCH_FAVORITE_CLICK);
    }

    /**
     * The int index is turned into a string before it goes into the map. For example,
     * keywordHotwordClick(3, "x") sends {"contentIndex": "3", "contentName": "x"}.
     */
    public void keywordHotwordClick(int index, String name) {
        List<String> s1 = new ArrayList<String>();
        s1.add(DataStatistics.CONTENT_INDEX);
        s1.add(DataStatistics.CONTENT_NAME);
        List<String> s2 = new ArrayList<String>();
        s2.add(String.valueOf(index));
        s2.add(name);
        execMobEventList(StatEvent.KEYWORD_SEARCH_HOTWORD_CLICK, s1, s2);
    }

    public void keywordSearchKeywords(String keywords) {
        // The typed keywords go in under the shared CONTENT_NAME key "contentName".
        execMobEventPair(StatEvent.KEYWORD_SEARCH_KEYWORDS, DataStatistics.CONTENT_NAME, keywords);
    }

    /*------------------------------- around  --------------------------*/
    //-- 热门搜索及输入栏下面区域点击
    public void aroundSearchAreaClick(int areaType, String areaName, int contentIndex, String contentName) {
        // Four parallel keys and values are built, with both ints turned into strings. For
        // example, (1, "a", 2, "b") sends {"areaType": "1", "areaName": "a", "contentIndex": "2",
        // "contentName": "b"}.
        List<String> s1 = new ArrayList<String>();
        s1.add(DataStatistics.AREA_TYPE);
        s1.add(DataStatistics.AREA_NAME);
        s1.add(DataStatistics.CONTENT_INDEX);
        s1.add(DataStatistics.CONTENT_NAME);
        List<String> s2 = new ArrayList<String>();
        s2.add(String.valueOf(areaType));
        s2.add(areaName);
        s2.add(String.valueOf(contentIndex));
        s2.add(contentName);
        execMobEventList(StatEvent.AROUND_SEARCH_AREA_CLICK, s1, s2);

    }

    //-- 热门搜索的分类点击
    public void allTypeClick(String mainCategory, String subCategory) {
        // Sends the main and sub category names under "mainCategoryName" and "subCategoryName" for
        // the "allCategoryForm_category_click" event.
        List<String> s1 = new ArrayList<String>();
        s1.add(DataStatistics.ALL_TYPE_MAIN_CATE);
        s1.add(DataStatistics.ALL_TYPE_SUB_CATE);
        List<String> s2 = new ArrayList<String>();
        s2.add(mainCategory);
        s2.add(subCategory);
        execMobEventList(StatEvent.ALL_TYPE_CLICK, s1, s2);
    }

    //-- 分类搜索点击次数
    public void aroundSearchTypeClick(String typ) {
        execMobEventType(StatEvent.AROUND_SEARCH_TYPE_CLICK, typ);
    }

    //-- 输入搜索次数
    public void aroundSearchTextViewClick() {
        execMobEvent(StatEvent.AROUND_SEARCH_TEXTVIEW_CLICK);
    }

    //-- 筛选范围：全国 、 距离最近、 地铁附件
    public void aroundSearchDistanceClick(String distance) {
        execMobEventType(StatEvent.AROUND_SEARCH_DISTANCE_CLICK, distance);
    }

    //-- 展开选择点击次数
    public void aroundSearchCatetoryFilterClick() {
        execMobEvent(StatEvent.AROUND_SEARCH_CATEGORY_FILTER_CLICK);
    }

    /*-------------------------- route ------------------------*/
    //-- switch 驾车、公交、步行的点击次数
    public void routeSelectMode(String mode) {
        execMobEventType(StatEvent.ROUTE_SELECT_MODE , mode);
    }

    //历史规划、常用规划按钮点击次数总计
    public void routeHistoryClick() {
        execMobEvent(StatEvent.ROUTE_HISTORY_CLICK);
    }

    //历史规划（选择路线）、常用规划的点击次数。注意区分选择历史路线还是常用路线
    public void routeAddressClick(String type) {
        execMobEventType(StatEvent.ROUTE_ADDRESS_CLICK, type);
    }

    //删除历史记录总计
    public void routeDeleteAllHistoryClick() {
        execMobEvent(StatEvent.ROUTE_DELETE_ALL_HISTORY);
    }

    //添加途径点
    public void routeWayPointAddClick() {
        execMobEvent(StatEvent.ROUTE_WAYPOINT_ADD);
    }

    //删除途径点
    public void routeWayPointDelClick() {
        execMobEvent(StatEvent.ROUTE_WAYPOINT_DEL);
    }

    //途径点数目
    public void routeWayPointSearch(int num) {
        // Uses the three-argument execMobEventNumbers so the count is stored under
        // "pathway_count". For example, num 2 sends {"pathway_count": "2"} under
        // "route_pathway_number".
        execMobEventNumbers(StatEvent.ROUTE_WAYPOINT_COUNT, num, DataStatistics.WAYPOINT_COUNT_NAME);
    }

    //起终点交换
    public void routeStartEndExchangeClick() {
        execMobEvent(StatEvent.ROUTE_START_END_EXCHANGE);
    }

    //驾车模式下，策略切换次数（区分同时规则）
    public void routeChangeDriveStrategy(String strategy) {
        execMobEventType(StatEvent.ROUTE_DRIVE_STARATEGY_CHANGE, strategy);
    }

    //驾车模式下，点击查看详情按钮
    public void routeCheckDriveDetail() {
        execMobEvent(StatEvent.ROUTE_DRIVE_CHECK_DETAIL);
    }

    //步行模式下，点击查看详情按钮
    public void routeCheckWalkDetail() {
        execMobEvent(StatEvent.ROUTE_WALK_CHECK_DETAIL);
    }

    //公交模式下，点击查看详情按钮
    public void routeCheckBusDetail() {
        execMobEvent(StatEvent.ROUTE_BUS_CHECK_DETAIL);
    }

    //公交详情页， 查看路段的点击次数
    public void routeBusDetailCheckRoute() {
        execMobEvent(StatEvent.ROUTE_BUS_DETAIL_CHECK_ROUTE);
    }

    //点击AR实景按钮
    public void routeClickArNavi() {
        execMobEvent(StatEvent.ROUTE_CLICK_AR_NAVI);
    }

    /*---------------------------------------- navi ------------------------------------*/
    //选择的终点
    public void naviDestination(String destination) {
        // The destination string goes in under the "destination" key through
        // execMobEventDestination.
        execMobEventDestination(StatEvent.NAVI_DESTINATION, destination);
    }

    //选择的策略
    public void naviSelectStrategy(String strategy) {
        execMobEventType(StatEvent.NAVI_SELECT_STRATEGY, strategy);
    }

    //日夜间导航模式
    public void naviSelectDayNightMode(String mode) {
        execMobEventType(StatEvent.NAVI_DAY_NIGHT_MODE, mode);
    }

    //信息偏好,trafficPreference实时路况,cameraPreference电子眼
    public void naviSelectInfoPrefer(boolean trafficPreference, boolean cameraPreference) {
        // Both flags are sent as the strings "true" or "false". For example, (true, false) sends
        // {"trafficPrefer": "true", "cameraPrefer": "false"}.
        execMobEventInfoPrefer(StatEvent.NAVI_INFO_PREFER, trafficPreference, cameraPreference);
    }

    //hud
    public void naviHudClick() {
        execMobEvent(StatEvent.NAVI_HUD_CLICK);
    }

    /*------------------------------ personal center ---------------------------------*/
    //-- 设置 点击次数
    public void personalSettingClick() {
        execMobEvent(StatEvent.PERSONAL_SETTING_CLICK);
    }

    //-- 地铁 点击次数
    public void personalSubwayClick() {
        execMobEvent(StatEvent.PERSONAL_SUBWAY_CLICK);
    }

    //-- AR 点击次数
    public void personalARClick() {
        execMobEvent(StatEvent.PERSONAL_AR_CLICK);
    }

    //-- 常用地址 点击次数
    public void personalCommonAddressClick() {
        execMobEvent(StatEvent.PERSONAL_COMMON_ADDRESS_CLICK);
    }

    //-- 离线包下载 点击次数
    public void personalDownloadPackageClick() {
        execMobEvent(StatEvent.PERSONAL_DOWNLOAD_PACKAGE_CLICK);
    }

    //-- 切换城市 点击次数
    public void personalChangeCityClick() {
        execMobEvent(StatEvent.PERSONAL_CHANGE_CITY_CLICK);
    }

    //-- bustime 点击次数
    public void personalBusTimeClick() {
        execMobEvent(StatEvent.PERSONAL_BUS_TIME_CLICK);
    }

    public void personalDiDiClick(String destination) {
        // The destination is stored under the generic "contentName" key, not the "destination" key
        // used by naviDestination.
        execMobEventPair(StatEvent.PERSONAL_DIDI_CLICK, CONTENT_NAME, destination);
    }

    /*---------------- common address --------------------*/
    //调整常用地址. addressType 调整地址的类型【公司/家庭/其他】
    public void commonAddressAdjust(String addressType) {
        execMobEventType(StatEvent.COMMON_ADDRESS_ADJUST, addressType);
    }

    //添加常用地址
    public void commonAddressAdd() {
        execMobEvent(StatEvent.COMMON_ADDRESS_ADD);
    }

    //上传常用地址次数
    public void commonAddressUploadSum(int num) {
        // Goes through the two-argument execMobEventNumbers, so the count is stored under the
        // fixed key "number". For example, num 5 sends {"number": "5"}.
        execMobEventNumbers(StatEvent.COMMON_ADDRESS_UPLOAD_SUM,num);
    }

    //删除常用地址
    public void commonAddressDelete() {
        execMobEvent(StatEvent.COMMON_ADDRESS_DELETE);

    }

    //重命名常用地址
    public void commonAddressRename() {
        execMobEvent(StatEvent.COMMON_ADDRESS_RENAME);
    }

    //查看更多(route/navi)
    public void commonAddressCheckmore(String typ) {
        execMobEventType(StatEvent.COMMON_ADDRESS_CHECK_MORE, typ);
    }

    //添加桌面快捷入口（设置为家）
    public void commonAddressAddHomeShortcut(String pageName) {
        execMobEventType(StatEvent.COMMON_ADDRESS_ADD_HOME_SHORTCUT,pageName);
    }

    //添加桌面快捷入口（设置公司）
    public void commonAddressAddCompanyShortcut(String pageName) {
        execMobEventType(StatEvent.COMMON_ADDRESS_ADD_COMPANY_SHORTCUT, pageName);
    }

    /*-------------------------   pedometer   -------------------*/
    //计步器添加快捷键
    public void pedoAddShortcut() {
        execMobEvent(StatEvent.PEDOMETER_ADD_SHORTCUT);
    }
    //计步器移除快捷键
    public void pedoRemoveShortcut() {
        execMobEvent(StatEvent.PEDOMETER_REMOVE_SHORTCUT);
    }

    /*-------------------------   AR   ------------------------*/
    //AR POISearch     点击搜索次数
    public void arSearchClick() {
        execMobEvent(StatEvent.AR_SEARCH_CLICK);
    }

    //AR 统计使用“找附近”，“拍照找场所”，以及“设置终点”的次数
    public void arGroupStatus(HashMap hm) {
        // Sends a map built by the caller instead of one built here. The keys and values that go
        // out are exactly what the caller put in hm.
        StatEvent statEvent = StatEvent.AR_GROUP_TYPE_STATUS;
        // Uses the same lazy init retry as the exec helpers, so with no stored context the event
        // is dropped.
        if (!isInitSuccessful()) { init(mContext); }
        if (mProxy != null) {
            String eventName = statEvent.getEventName();
            double val = statEvent.getNumericValue();
            if (val != -1.0) {
                int numericValue = (int) statEvent.getNumericValue();
            }
            // hm must not be null: its toString runs before the send, so a null map throws here
            // instead of being dropped.
            Logger.log(TAG, hm.toString());
            // hm is handed to the proxy as the same object the caller passed in, not a new map.
            mProxy.onEvent(eventName, null, hm);
        }
    }

    //AR 查看目的地图片的点击次数
    public void arDestinationPicClick() {
        execMobEvent(StatEvent.AR_DESTINATION_PIC_CLICK);
    }

    //AR POI详情页点击次数
    public void arPoiDetailClick() {
        execMobEvent(StatEvent.AR_POI_DETAIL_CLICK);
    }
    /*-------------------------- settings ------------------------*/
    //点击checkUpdate的次数
    public void settingsUpdateClick() {
        execMobEvent(StatEvent.SETTINGS_UPDATE_CLICK);
    }

    /*---------------------  other app call       -----------------*/
    //第三方调取地图
    public void thirdCallMap(String argument1, String argument2) {
        // argument1 is sent under the "app" key and argument2 under "args", in that order.
        execMobEventThirdCall(StatEvent.THIRD_CALL_MAP, argument1, argument2);
    }
    //电子地图点击启动电话
    public void linkDialPhone(String tel) {
        // The phone number goes out under the generic "contentName" key.
        execMobEventPair(StatEvent.LINK_DIAL_PHONE, CONTENT_NAME, tel);
    }
    //电子地图点击地址
    public void linkClickAddress(String address) {
        // The address also uses "contentName", so the two link events are told apart only by their
        // event names.
        execMobEventPair(StatEvent.LINK_CLICK_ADDRESS, CONTENT_NAME, address);
    }
    /*-----------------------private interface---------------*/
    private void execMobEvent(StatEvent statEvent) {
        // Shared first step of every helper below: retry init with whatever context was stored
        // earlier, then send only if a proxy exists.
        if (!isInitSuccessful()) { init(mContext); }
        if (mProxy != null) {
            // The empty map is still passed, so the event is recorded with no parameters. The log
            // line therefore shows the event name followed by an empty map.
            HashMap map = new HashMap();
            Logger.log(TAG, statEvent.getEventName() + ":" + map.toString());
            mProxy.onEvent(statEvent.getEventName(), null, map);
        }
    }

    /*--------------------------work interface------------------*/
    /**
     * {key: position, value: String}
     *
     * */
    public void execMobEventPosition(StatEvent statEvent, int position) {
        // The int is turned into a string under the fixed "position" key. For example, position 4
        // sends {"position": "4"}. Unlike the type variant, this helper writes no log line.
        if (!isInitSuccessful()) { init(mContext); }
        if (mProxy != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("position", String.valueOf(position));
            mProxy.onEvent(statEvent.getEventName(), null, map);
        }
    }

    /**
     * {key: String, value: String}
     *
     * */
    public void execMobEventPair(StatEvent statEvent, String key, String value) {
        // Builds a one-entry map from the caller's key and value. Several reporting methods rely
        // on this to reuse keys like "contentName" and "currentForm".
        if (!isInitSuccessful()) { init(mContext); }
        if (mProxy != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(key, value);
            mProxy.onEvent(statEvent.getEventName(), null, map);
        }
    }

    /**
     * {key: List<String>, value: List<String>}
     *
     * */
    public void execMobEventList(StatEvent statEvent, List<String> s1, List<String> s2) {
        // s1 holds the keys and s2 the values, paired by index. s2 needs at least as many entries
        // as s1, or s2.get throws IndexOutOfBoundsException, and any extra entries in s2 are
        // ignored.
        if (!isInitSuccessful()) { init(mContext); }
        if (mProxy != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            // Looping over s1's size means the keys decide how many pairs are sent. If a key
            // repeats, the later value replaces the earlier one in the HashMap.
            for(int i = 0; i < s1.size(); i++) {
                map.put(s1.get(i), s2.get(i));
            }
            mProxy.onEvent(statEvent.getEventName(), null, map);
        }
    }

    /**
     * {key: content, value: String}
     *
     * */
    public void execMobEventContent(StatEvent statEvent, String content) {
        // The value is wrapped under the fixed "content" key. No log line is written for this
        // event.
        if (!isInitSuccessful()) { init(mContext); }
        if (mProxy != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("content", content);
            mProxy.onEvent(statEvent.getEventName(), null, map);
        }
    }

    /**
     * {key: type, value: String}
     *
     * */
    public void execMobEventType(StatEvent statEvent, String type) {
        // Shared by most single-string reports. The value always goes under "type", and the event
        // name plus the map is logged before sending.
        if (!isInitSuccessful()) { init(mContext); }
        if (mProxy != null) {
            HashMap map = new HashMap();
            map.put("type", type);
            Logger.log(TAG, statEvent.getEventName() + ":" + map.toString());
            mProxy.onEvent(statEvent.getEventName(), null, map);
        }
    }

    /**
     * {key: num, value: String}
     *
     * */
    public void execMobEventCount(StatEvent statEvent, String count) {
        // Takes the count as a string as given and stores it under "num", which differs from the
        // "number" key used by execMobEventNumbers.
        if (!isInitSuccessful()) { init(mContext); }
        if (mProxy != null) {
            HashMap map = new HashMap();
            map.put("num", count);
            Logger.log(TAG, statEvent.getEventName() + ":" + map.toString());
            mProxy.onEvent(statEvent.getEventName(), null, map);
        }
    }

    /**
     *
     *  {key: destination, value: String}
     *
     * */
    public void execMobEventDestination(StatEvent statEvent, String destination) {
        // Used by naviDestination. The value goes under "destination", and the call is logged
        // before sending.
        if (!isInitSuccessful()) { init(mContext); }
        if (mProxy != null) {
            HashMap map = new HashMap();
            map.put("destination", destination);
            Logger.log(TAG, statEvent.getEventName() + ":" + map.toString());
            mProxy.onEvent(statEvent.getEventName(), null, map);
        }
    }

    /**
     * {key: trafficPrefer, value: boolean}, key: cameraPrefer, value: boolean}
     *
     * */
    public void execMobEventInfoPrefer(StatEvent statEvent, boolean trafficPreference, boolean cameraPreference) {
        // Each boolean is turned into its string form before it is stored. The two keys are fixed,
        // so callers cannot rename them.
        if (!isInitSuccessful()) { init(mContext); }
        if (mProxy != null) {
            HashMap map = new HashMap();
            map.put("trafficPrefer", String.valueOf(trafficPreference));
            map.put("cameraPrefer", String.valueOf(cameraPreference));
            Logger.log(TAG, statEvent.getEventName() + ":" + map.toString());
            mProxy.onEvent(statEvent.getEventName(), null, map);
        }
    }

    /**
     * {key: number, value: String}
     *
     * */
    public void execMobEventNumbers(StatEvent statEvent, int number) {
        // Stores the int as a string under "number". For example, 0 sends {"number": "0"}.
        // Negative values pass through unchanged, and nothing is logged.
        if (!isInitSuccessful()) { init(mContext); }
        if (mProxy != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("number", String.valueOf(number));
            mProxy.onEvent(statEvent.getEventName(), null, map);
        }
    }

    /**
     * {key: String, value: String}
     *
     * */
    public void execMobEventNumbers(StatEvent statEvent, int number, String key) {
        // Same as the two-argument version, but the caller picks the key. This overload also logs
        // the map before sending.
        if (!isInitSuccessful()) { init(mContext); }
        if (mProxy != null) {
            HashMap map = new HashMap();
            map.put(key, String.valueOf(number));
            Logger.log(TAG, statEvent.getEventName() + ":" + map.toString());
            mProxy.onEvent(statEvent.getEventName(), null, map);
        }
    }

    /**
     * {key: amount, value: String}
     *
     * */
    public void execMobEventAmount(StatEvent statEvent, float amount) {
        // The float is turned into a string with String.valueOf. For example, 2.5f becomes "2.5"
        // and 3f becomes "3.0", stored under "amount".
        if (!isInitSuccessful()) { init(mContext); }
        if (mProxy != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("amount", String.valueOf(amount));
            mProxy.onEvent(statEvent.getEventName(), null, map);
        }
    }

    /**
     * {key: app, value: string}, {key: args, vlaue: String}
     *
     * */
    public void execMobEventThirdCall(StatEvent statEvent, String app, String args) {
        // Both strings go in as given, and both are logged together with the event name before
        // sending.
        if (!isInitSuccessful()) { init(mContext); }
        if (mProxy != null) {
            HashMap map = new HashMap();
            map.put("app", app);
            map.put("args", args);
            Logger.log(TAG, statEvent.getEventName() + ":" + map.toString());
            mProxy.onEvent(statEvent.getEventName(), null, map);
        }
    }
}
