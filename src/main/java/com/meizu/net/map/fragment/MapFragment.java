/*
 * Runs the main map screen: it hosts the AMap view and its overlay controls (compass, traffic, map
 * type, route, locate, zoom, scale) and moves between MapMode states that decide which controls,
 * markers and bottom-panel content appear. Bundles built by the static launch helpers below, or
 * sent back by other pages, are parsed by handleMapShowType into a mode plus its data. setMode
 * with collection pushes a MapViewPage onto PageController, so back presses and unhiding can
 * rebuild an earlier mode with its results and selected POI. Map callbacks feed the bottom panel
 * (markerController), the toolbar (searchTitle) and the home icons (modeController). A selected
 * POI and staged search results wait in fields until the next pushing setMode copies them into the
 * new page and clears them.
 */
package com.meizu.net.map.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.meizu.common.a.c_2;
import com.meizu.common.widget.ContentToastLayout;
import com.meizu.net.map.MapApplication;
import com.meizu.net.map.R;
import com.meizu.net.map.bottom.FragmentState;
import com.meizu.net.map.bottom.HomeIconController;
import com.meizu.net.map.bottom.MapBottomPanel;
import com.meizu.net.map.bottom.MapViewPage;
import com.meizu.net.map.bottom.PageController;
import com.meizu.net.map.bottom.ToolbarController;
import com.meizu.net.map.callback.HighlightTask;
import com.meizu.net.map.callback.UiCallbacks;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.common.MapSettings;
import com.meizu.net.map.common.MapSettings.TrafficListener;
import com.meizu.net.map.common.MapSettings.ZoomButtonListener;
import com.meizu.net.map.data.bean.PoiBean.PoiO2OInfo;
import com.meizu.net.map.data.bean.SearchBean;
import com.meizu.net.map.data.bean.SearchBean.BusLine;
import com.meizu.net.map.data.bean.SearchBean.BusStop;
import com.meizu.net.map.data.network.NetworkManager;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.LocationPrefs;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapConstants.MapMode;
import com.meizu.net.map.utils.MapTypePopup;
import com.meizu.net.map.utils.MapTypePopup.OnMapTypeSelectedListener;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.MapUtils.ScaleInfo;
import com.meizu.net.map.utils.NetworkMonitor;
import com.meizu.net.map.utils.NetworkMonitor.NetworkChangeListener;
import com.meizu.net.map.utils.NetworkMonitor.NetworkType;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.utils.SettingsManager;
import com.meizu.net.map.utils.ToastUtils;
import com.meizu.net.map.view.GuidePopupWindow;
import com.meizu.net.map.view.MapImageView;
import com.meizu.net.map.view.MapScaleView;

import flyme.support.v7.app.ActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the map's marker, click, POI, touch and long-click listener in initViews,
 * and as MapSettings' zoom-button and traffic listener only from onResume until onPause.
 */
public class MapFragment extends MapSearchFragment implements AMap.OnMapClickListener,
                                                   AMap.OnMapLongClickListener,
                                                   AMap.OnMapTouchListener,
                                                   AMap.OnMarkerClickListener,
                                                   AMap.OnPOIClickListener,
                                                   TrafficListener,
                                                   ZoomButtonListener, UiCallbacks.ToolbarProvider,
                                                   NetworkChangeListener {
    /**
     * Log tag, also joined with PageController.TAG for page-stack messages in onHiddenChanged and
     * onBackPressed2.
     */
    public static final String TAG7 = MapFragment.class.getSimpleName();

    private ViewGroup compassGroup;

    // 未联网提示框
    c_2 networkTipDialog;

    /**
     * Tracks whether the "RouteMainPage" statistics page is running; onHiddenChanged flips it
     * because hiding does not go through onPause, and it also gates the no-network tip in onResume
     * and onNetworkChanged.
     */
    protected boolean pageVisible = true;

    private ImageView compassView;

    /**
     * Result list shown in the bottom panel; applySearchResults caps it at ten entries, and
     * setPoiResults creates it lazily and then refills the same instance.
     */
    private List<PoiItem> poiItems;

    /**
     * Companion list to poiItems, filled by setPoiResults and left empty when no o2o data is
     * supplied.
     */
    private List<PoiO2OInfo> o2oInfos;

    /**
     * Fade-out animator for the compass; its listener shows compassGroup when the fade starts and
     * hides it when it ends, and onCameraChange cancels it whenever the bearing is non-zero.
     */
    private Animator compassAnimator;

    /**
     * Threshold in MotionEvent pixel units: a move that stays within 15 on both axes of the down
     * point is not treated as a drag in onTouch.
     */
    private float touchSlop = 15;

    /**
     * Recorded on ACTION_DOWN and compared against each ACTION_MOVE.
     */
    private float touchDownX, touchDownY;

    /**
     * Bottom panel that receives almost every map event (locations, marker and POI taps, search
     * and geocode results, mode changes).
     */
    private MapBottomPanel markerController;

    private ToolbarController searchTitle;
    private HomeIconController modeController;
    private RelativeLayout topToolsLayout;

    private RelativeLayout mapViewContainer;
    private ImageView locateButton;

    private View zoomLayout;
    private MapImageView zoomInView, zoomOutView;
    private TextView trafficButton;

    private ImageView satelliteButton;
    private MapScaleView scaleView;
    private TextView routeButton;

    /**
     * Set by onPOIClick; the next onMapClick consumes it, clears it and returns, so a POI tap does
     * not also count as a blank-map tap.
     */
    private boolean ignoreMapClick;
    /**
     * Global-layout listener kept here so it can remove itself once the "show_sidebar_tips"
     * preference reads false.
     */
    private ViewTreeObserver.OnGlobalLayoutListener sidebarTipListener;
    private PopupWindow popupWindow;
    private GuidePopupWindow tipPopup;
    private MapTypePopup satellitePopup;

    /**
     * Copy of the arguments of the last parsed search bundle, made in parseSearchResult and
     * exposed through getSearchBundle.
     */
    private Bundle searchBundle;

    /**
     * The pending* fields together with centerPoint through pendingFlag are staged by
     * applySearchResults and wait until a pushing setMode writes them into the new MapViewPage and
     * resets them.
     */
    private List<PoiItem> pendingPoiItems;
    private List<PoiO2OInfo> pendingO2oInfos;
    private LatLonPoint centerPoint;
    private boolean aroundFlag;
    private String keyword;
    private String deepTypeName;
    private boolean isAuthentication;
    private boolean pendingFlag;
    /**
     * Selected list index saved into the page when it is pushed (setMode) or when the fragment is
     * hidden.
     */
    private int highlightIndex;

    /**
     * Selected POI and its index waiting to be stored in a page: setSelectedPoi stores them at
     * once when resultState exists, otherwise setMode stores them in the next page it pushes.
     */
    private PoiItem commonAddressPoi;
    private int commonAddressIndex;
    /**
     * MapViewPage that belongs to the current mode; assigned when setMode pushes a page or when
     * onHiddenChanged adopts PageController's last map page.
     */
    private MapViewPage resultState;

    /**
     * Starts at -1 so that the first camera finish at bearing 0 still counts as a change to 0 and
     * fades the compass out.
     */
    private float lastBearing = -1;

	/**
	 * Set when search results or a geo address arrive before the map has loaded; the next
	 * onLocated that does not take its first branch refreshes distances once and clears it.
	 */
	private boolean pendingLocate;

    /**
     * The three controllers are built here because createContentView (through initViews) and the
     * later callbacks all call into them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        markerController = new MapBottomPanel(this);
        searchTitle = new ToolbarController(this);
        modeController = new HomeIconController(getHostActivity(), getNavigator(), this);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.map_3d_main, null);
        initView(rootView);
        initViews(rootView);
        // Registered here and removed in onDestroy, so network changes reach the fragment for as
        // long as its view may exist.
        NetworkMonitor.getInstance().addListener(this);
        return rootView;
    }

    /**
     * Re-registers the MapSettings listeners dropped in onPause and syncs the traffic button and
     * map with the stored traffic setting.
     */
    @Override
    public void onResume() {
        super.onResume();

        MapSettings mapSettings = MapSettings.getInstance();
        mapSettings.setZoomButtonListener(this);
        mapSettings.setTrafficListener(this);
        updateTrafficButton(mapSettings.isTrafficEnabled());

        // Starts the statistics page under the same condition onPause uses to stop it, so the two
        // calls pair up.
        if (pageVisible && mapMode != MapMode.ROUTE) {
            DataStatistics.getInstance().startPage("RouteMainPage");
        }
        if (NetworkMonitor.getInstance().getCurrentNetworkType() == NetworkType.NETWORK_TYPE_NONE) {
            if (pageVisible
                    && (mapMode == MapMode.NORMAL || mapMode == MapMode.SHOW_ADDRESS)) {
                // The no-network tip is posted after 500 ms rather than shown at once;
                // setNoNetworkTipVisible itself returns without showing anything while routeButton
                // has no window token.
                getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setNoNetworkTipVisible(true);
                    }
                }, 500);

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        MapSettings mapSettings = MapSettings.getInstance();
        // Clearing both listeners stops MapSettings from calling into a paused fragment.
        mapSettings.setZoomButtonListener(null);
        mapSettings.setTrafficListener(null);

        if (pageVisible) {
            Logger.debug(TAG7, " onPause() stopPage : ");
            if (mapMode != MapMode.ROUTE) {
                DataStatistics.getInstance().stopPage("RouteMainPage");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in createContentView before the controllers are released
        // and the superclass tears down.
        NetworkMonitor.getInstance().removeListener(this);
        markerController.onHidden();
        searchTitle.refresh();
        modeController.release();
        super.onDestroy();
    }

    /**
     * Binds every overlay control and wires its click handling; the controllers receive the
     * inflated views first, and the map listeners are attached at the end only if a map exists.
     */
    private void initViews(View parent) {
        // 导航按钮
        mapViewContainer = (RelativeLayout) parent.findViewById(R.id.mapview_container);
        modeController.loadHomeIcons(mapViewContainer);
        searchTitle.init(parent);
        markerController.bindViews(parent);
        topToolsLayout = (RelativeLayout) parent.findViewById(R.id.map_top_tools_layout);
        // 指南针
        compassAnimator = AnimatorInflater.loadAnimator(getHostActivity(),
                R.animator.compass_alpha_disappear);
        // compassGroup is assigned a few lines below; this listener dereferences it only when the
        // animation runs, which happens after initViews has returned.
        compassAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                compassGroup.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                compassGroup.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
		
		compassGroup = (ViewGroup) parent.findViewById(R.id.compass_group);
        compassView = (ImageView) parent.findViewById(R.id.map_compass);
		
		compassGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the compass reapplies the camera for the current locationType through
                // the superclass's animateCameraByType.
                animateCameraByType(locationType);
                // 指南针点击打点统计
                DataStatistics.getInstance().mapViewCompassClick();
            }
        });
		
        // 实景雷达
        trafficButton = (TextView) parent.findViewById(R.id.map_traffic_radar);
        trafficButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAMap() != null) {
                    // The new state is the inverse of what the map reports now;
                    // updateTrafficButton applies it to map and button, and MapSettings stores it
                    // so onResume can restore it.
                    boolean enabled = !getAMap().isTrafficEnabled();
                    updateTrafficButton(enabled);
                    MapSettings.getInstance().setTrafficEnabled(enabled);
                    if (getAMap().isTrafficEnabled()) {
                        DataStatistics.getInstance().mapViewOpenRealTraffic();
                    }
                }
            }
        });

        // 卫星图转换
        satelliteButton = (ImageView) parent.findViewById(R.id.map_sattlite_transform);
        satelliteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button acts as a toggle: a showing popup is dismissed, otherwise a fresh
                // popup is created on every open.
                if (satellitePopup != null && satellitePopup.isShowing()) {
                    satellitePopup.dismiss();
                } else {
                    satellitePopup = new MapTypePopup(getHostActivity());
                    satellitePopup.setListener(new OnMapTypeSelectedListener() {
                        @Override
                        public void onTypeSelected(int mapType) {
                            // Only a type different from the current one is applied, and saveLoc
                            // true stores it in GlobalLocation.cityLevel, which onStateChanged
                            // reapplies when leaving route mode.
                            if (getAMap() != null
                                    && getAMap().getMapType() != mapType) {
                                setMapType2(mapType, true);
                            }
                        }
                    });
                    satellitePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            satelliteButton.setBackgroundResource(R.drawable.icon_map_satellite);
                        }
                    });
                    satellitePopup.show(satelliteButton);
                }
            }
        });

        // 行程规划
        routeButton = (TextView) parent.findViewById(R.id.map_route);
        routeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts route planning with zero and null arguments, leaving the panel to choose
                // start and end.
                markerController.startRoute(0, 0, null, null, null, null);
            }
        });
        // 定位按钮
        locateButton = (ImageView) parent.findViewById(R.id.mylocation);
        locateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLocateClick(v);
            }
        });
        // Stays disabled until initMyLocation (with the map loaded) or the first onLocated enables
        // it.
        locateButton.setEnabled(false);

        zoomInView = (MapImageView) parent.findViewById(R.id.map_zoom_in);
        zoomInView.setForeground(ResourceUtils.getDrawable2(R.drawable.map_zoom_up));
        zoomOutView = (MapImageView) parent.findViewById(R.id.map_zoom_out);
        zoomOutView.setForeground(ResourceUtils.getDrawable2(R.drawable.map_zoom_down));
        zoomInView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAMap() != null) {
                    getAMap().animateCamera(CameraUpdateFactory.zoomIn());
                    // Set after a zoom so the superclass knows the camera move came from these
                    // buttons.
                    cameraHandled = true;

                    // 统计放大键点击
                    if (mapMode == MapMode.ROUTE) {
                        DataStatistics.getInstance().zoomInClick("路线规划地图页");
                    } else {
                        DataStatistics.getInstance().zoomInClick("地图首页");
                    }
                }
            }
        });
        zoomOutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAMap() != null) {
                    getAMap().animateCamera(CameraUpdateFactory.zoomOut());
                    cameraHandled = true;

                    if (mapMode == MapMode.ROUTE) {
                        DataStatistics.getInstance().zoomOutClick("路线规划地图页");
                    } else {
                        DataStatistics.getInstance().zoomOutClick("地图首页");
                    }
                }
            }
        });

        zoomLayout = parent.findViewById(R.id.map_zoom_layout);
        // Initial visibility comes from the stored setting; later changes arrive through
        // onShowZoomButtonChanged while resumed.
        setZoomLayoutVisible(MapSettings.getInstance().isShowZoomButton());

        scaleView = (MapScaleView) parent.findViewById(R.id.map_scale_view);

        setupSidebarTips(parent);

        // 设置地图监听
        if (getAMap() != null) {
            // All five map listeners point at this fragment, and the overrides below implement
            // each of them.
            getAMap().setOnMarkerClickListener(this);
            getAMap().setOnMapClickListener(this);
            getAMap().setOnPOIClickListener(this);
            getAMap().setOnMapTouchListener(this);
            getAMap().setOnMapLongClickListener(this);
        }
    }

    /**
     * Adds a layout listener only while "show_sidebar_tips" is true (default true when unset), so
     * nothing is registered once the tip has been turned off.
     */
    private void setupSidebarTips(final View parent) {
        SharedPreferences pref = SettingsManager.getInstance().getPreferences();
        boolean showTips = pref.getBoolean("show_sidebar_tips", true);
        if (showTips) {
            sidebarTipListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The preference is read again on every layout pass, so the listener removes
                    // itself and nulls the field on the first pass after it turns false.
                    SharedPreferences pref = SettingsManager.getInstance().getPreferences();
                    boolean showTips = pref.getBoolean("show_sidebar_tips", true);
                    if (!showTips) {
                        parent.getViewTreeObserver().removeOnGlobalLayoutListener(
                                sidebarTipListener);
                        sidebarTipListener = null;
                    } else if (!isHidden() && !pageHost.isGuideOrUpdateShown() && pageHost.isWindowFocused()) {
                    }
                }
            };

            parent.getViewTreeObserver().addOnGlobalLayoutListener(sidebarTipListener);
        }
    }

    /**
     * Shows the list tip at most once: it returns early when "show_map_list_tips" is false and
     * sets it false right after showing.
     */
    @SuppressLint("NewApi")
	private void showMapListTips() {
        SettingsManager sp = SettingsManager.getInstance();
        boolean show = sp.getPreferences().getBoolean("show_map_list_tips", true);
        if (!show) {
            return;
        }
        tipPopup = new GuidePopupWindow(getHostActivity());
        tipPopup.setMessage(ResourceUtils.getString2(R.string.map_popup_tips_list_text));
        tipPopup.setOutsideTouchable(false);
        tipPopup.setArrowPosition(5);
        tipPopup.setArrowShift(150);
        // Anchored to the toolbar with offsets taken from dimension resources, arrow position 5
        // and arrow shift 150.
        tipPopup.showAt(searchTitle.getToolbar(), ResourceUtils
                .getDimensionPixelSize2(R.dimen.map_list_popup_tips_off_x), ResourceUtils
                .getDimensionPixelSize2(R.dimen.map_list_popup_tips_off_y));

        sp.getEditor().putBoolean("show_map_list_tips", false).apply();

        // Auto-dismisses after 3000 ms; if onHiddenChanged has already dismissed and nulled
        // tipPopup, the null check turns this runnable into a no-op.
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tipPopup != null) {
                    tipPopup.dismiss();
                    tipPopup = null;
                }
            }
        }, 3000);
    }

    /**
     * Applies the traffic layer to the map and swaps the button background to match; onResume and
     * the traffic button both rely on it.
     */
    private void updateTrafficButton(boolean enabled) {
        getAMap().setTrafficEnabled(enabled);
        if (enabled) {
            trafficButton.setBackgroundResource(R.drawable.map_traffic_radar_enabled);
        } else {
            trafficButton.setBackgroundResource(R.drawable.map_traffic_radar_disabled);
        }
    }

	/**
	 * Three cases: no fix yet recenters through resetMapCenter; location type 1 (set by a drag in
	 * onTouch) switches to type 2 and brings the camera to the last fix; any other type is handed
	 * to animateCameraByType(-1).
	 */
	private void onLocateClick(View v) {
        Logger.debug(TAG7, "onLocateBtnClick mScreenCenter = " + GlobalLocation.latLng);
        // 定位未成功
        if (GlobalLocation.latLng == null || GlobalLocation.lastLocation == null) {
            // Covers both a missing screen centre and a missing last location, since either leaves
            // nothing to center on.
            resetMapCenter();
        } else {
            if (locationType != 1) {
                // 地图正在定位, 已经开启跟随模式
                if (mapMode == MapMode.NORMAL || mapMode == MapMode.SHOW_ADDRESS) {
                    // In the plain map modes the panel shows the current location again and any
                    // POI marker is removed before the camera changes.
                    markerController.onLocation(GlobalLocation.lastLocation);
                    clearPoiMarker();
                }

                // Type 3 is logged as the follow mode change and every other type as the rotate
                // change.
                if (locationType == 3) {
                    DataStatistics.getInstance().mapViewChangeMode("mapview_loc_mode_follow");
                } else {
                    DataStatistics.getInstance().mapViewChangeMode("mapview_loc_mode_rotate");
                }
                animateCameraByType(-1);
            } else {
                // Marks the camera as moved by this button before switching to location type 2,
                // which onLocationTypeChanged draws with the follow icon.
                cameraMoved = true;
                setLocationType(2);

                // In result, select, specified-address and route modes the camera only pans to the
                // fix, keeping the current mode and its markers.
                if (mapMode == MapMode.SEARCH_RESULT //主页搜索
                        || mapMode == MapMode.SEARCH_RESULT_FOR_FAVORITE//我的-收藏
                        || mapMode == MapMode.SEARCH_RESULT_FOR_NEARBY //主页--附近
                        || mapMode == MapMode.SEARCH_RESULT_FOR_LIST_ITEM //附近列表--点击子项
                        || mapMode == MapMode.SELECT_ADDRESS
                        || mapMode == MapMode.SHOW_SPECIFIED_ADDRESS
                		|| mapMode == MapMode.ROUTE) {
                    // Pans to the last fix over 300 ms without changing the zoom.
                    getAMap().animateCamera(CameraUpdateFactory.changeLatLng(
							new LatLng(GlobalLocation.lastLocation.getLatitude(),
									GlobalLocation.lastLocation.getLongitude())), 300, null);
                } else { //主页空白区域
                    // From the plain home map the view is fully recentered, a NORMAL page is
                    // pushed and the POI marker is removed.
                    resetMapCenter();
                    switchMode(MapMode.NORMAL);
                    clearPoiMarker();
                }
            }
        }
    }

    /**
     * Clearing locating and cameraReady before calling onLocated makes its !cameraReady branch
     * apply (outside ROUTE, SHOW_SPECIFIED_ADDRESS and SEARCH_RESULT), so the panel shows the
     * user's location again.
     */
    private void resetMapCenter() {
        locating = false;
        cameraReady = false;
        onLocated(GlobalLocation.lastLocation);
    }

    /**
     * Null-guarded because it can be called before createContentView has bound topToolsLayout.
     */
    public void setTopToolsTranslationY(float value) {
        if (topToolsLayout != null) {
            topToolsLayout.setTranslationY(value);
        }
    }

    /**
     * The toolbar argument is ignored; the current mode is simply reapplied to every controller.
     */
    @Override
    public void setupActionBar(ActionBar toolbar) {
        onStateChanged(mapMode);
    }

    /**
     * Updates scale and zoom buttons immediately and the compass on the main handler; a null
     * position is ignored entirely.
     */
    @Override
    public void onCameraChange(final CameraPosition cameraPosition) {
        if (cameraPosition == null) {
            return;
        }
        super.onCameraChange(cameraPosition);
        // The scale needs a target; zoom buttons update regardless.
        if (cameraPosition.target != null) {
            updateScaleView(cameraPosition.zoom, getAMap().getScalePerPixel());
        }
        updateZoomButtons(cameraPosition.zoom);

        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
            	Logger.debug(TAG7, "onCameraChange bearing="+cameraPosition.bearing
            			+",target= "+cameraPosition.target+", center-="+GlobalLocation.latLng);

                float bearing = cameraPosition.bearing;
                // A non-zero bearing cancels any running fade and shows the compass fully opaque;
                // a bearing of exactly 0 is left to onCameraChangeFinish.
                if (bearing != 0.0f) {
                    compassAnimator.cancel();
                    // The compass turns opposite to the map: bearing 90 gives rotation (360 - 90)
                    // % 360 = 270, and bearing 0 gives 0.
                    compassView.setRotation((360f - bearing) % 360f);
                    compassGroup.setAlpha(1.0f);
                    compassGroup.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Final camera state: zoom buttons, scale and compass rotation are updated, and the compass
     * fades only when the bearing has just returned to 0.
     */
    @Override
    public void onCameraChangeFinish(final CameraPosition cameraPosition) {
        super.onCameraChangeFinish(cameraPosition);
        updateZoomButtons(cameraPosition.zoom);
        updateScaleView(cameraPosition.zoom, getAMap().getScalePerPixel());
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                compassView.setRotation((360f - cameraPosition.bearing) % 360f);
                // Example: lastBearing 45 and bearing 0 starts the fade; lastBearing 0 and bearing
                // 0 does nothing, so the fade is not restarted on every idle move.
                if (cameraPosition.bearing == 0.0f && lastBearing != 0.0f) {
                	Logger.debug(TAG7, "onCameraChangeFinish bearing="+cameraPosition.bearing);
                    compassAnimator.setTarget(compassGroup);
                    compassAnimator.start();
                }
                // Saved after the check so the next finish compares against this one.
                lastBearing = cameraPosition.bearing;
            }
        });
    }

    /**
     * Runs after the superclass sets up the location layer: enables the locate button if the map
     * is loaded, otherwise fills the scale from the current camera, then replays any stored args
     * through handleBundle.
     */
    @Override
    protected void initMyLocation() {
        super.initMyLocation();

        if (mapLoaded) {
            locateButton.setEnabled(true);
            onLocationTypeChanged(locationType);
        } else {
            // just set a nice value
            updateScaleView(getAMap().getCameraPosition().zoom, getAMap().getScalePerPixel());
        }

        // handleBundle parses with refresh true, so the replayed arguments push a page for their
        // mode.
        if (args != null) {
            // restart the map to reshow param
            handleBundle(args);
        }
    }

    /**
     * Decides whether a new fix should update the bottom panel, then enables the locate button on
     * the first fix and lets the superclass handle the camera.
     */
    @Override
	public void onLocated(AMapLocation location) {
		// Route mode never touches the panel here.
		if (mapMode != MapMode.ROUTE) {
			// The panel shows the fix when the camera is not ready yet (outside specified-address
			// and search-result modes), or when location type is not 1 in SHOW_ADDRESS with the
			// my-location bubble showing; the selected POI is then cleared.
			if ((!cameraReady && mapMode != MapMode.SHOW_SPECIFIED_ADDRESS && mapMode != MapMode.SEARCH_RESULT)
					|| (locationType != 1 && mapMode == MapMode.SHOW_ADDRESS && markerController.isMyLocationShowing())) {
				markerController.onLocation(location);
				setSelectedPoi((PoiItem)null, 0);
			} else if (pendingLocate) {
				markerController.refreshDistance();
				pendingLocate = false;
			}
		}
		// Covers the case where the fix arrives before initMyLocation has enabled the button.
		if (!locateButton.isEnabled()) {
			locateButton.setEnabled(true);
			onLocationTypeChanged(locationType);
		}
		super.onLocated(location);
	}

    /**
     * A POI tap is ignored in specified-address and favorite modes; in SELECT_ADDRESS it only
     * moves the marker, otherwise it starts a network POI search, switches modes, records the
     * tapped POI and moves to it.
     */
    @Override
    public void onPOIClick(Poi poi) {
    	Logger.debug(TAG7, "onPOIClick()  poi = " + poi.getName() + ", "
                + poi.getCoordinate().toString());
        if ( mapMode == MapMode.SHOW_SPECIFIED_ADDRESS
                || mapMode == MapMode.SEARCH_RESULT_FOR_FAVORITE) {
            // 不能点击标注搜索
            return;
        }

        // 点击poi图标,打一个点,会触发onMapClick()
        DataStatistics.getInstance().mapViewPoiClick();
        // The same tap also fires onMapClick, which would otherwise push a NORMAL page.
        ignoreMapClick = true;

        // 先显示PoiMarker
        markerController.onMarkerClick(poi);
        // Address selection only needs the point, so no network search is made.
        if (mapMode == MapMode.SELECT_ADDRESS) {
            moveToPoint(MapUtils.toLatLonPoint(poi.getCoordinate()), true);
        } else {
            // The search runs asynchronously; the lines after this call execute before any
            // response arrives.
            NetworkManager.getInstance().searchPoi(poi.getPoiId(), MapUtils.formatLngLat(
                    poi.getCoordinate().latitude, poi.getCoordinate().longitude), poi.getName(),
                    new retrofit2.Callback<SearchBean>() {
                        @Override
                        public void onFailure(retrofit2.Call<SearchBean> call, Throwable t) {
                            Logger.info(TAG7,
                                    "get Pois failure =" + t.getMessage());
                        }

                        @Override
                        public void onResponse(retrofit2.Call<SearchBean> call, retrofit2.Response<SearchBean> response) {
                            // A failed or empty response is only logged; the marker placed by
                            // onMarkerClick stays on the map.
                            if (response == null || !response.isSuccessful()) {
                                Logger.debug(TAG7, "onPOIClick() faiure ");
                            } else {
                                SearchBean searchBean = response.body();
                                if (searchBean != null && searchBean.getValue() != null) {
                                    // The casts require the bean's getters to return ArrayList
                                    // instances, or a ClassCastException is thrown here.
                                    showSearchResults(true,
                                            (ArrayList<PoiO2OInfo>)searchBean.getValue().getO2OInfoList(),
                                            (ArrayList<PoiItem>)searchBean.getValue().getPoiItemList(),
                                            searchBean.getValue().getBuslines(),
                                            searchBean.getValue().getBusstops());
                                } else {
                                    Logger.debug(TAG7, "onPOIClick() faiure ");
                                }
                            }
                        }
                    });

            // switchMode pushes a SHOW_ADDRESS page, which resultState then refers to.
            if(mapMode == MapMode.NORMAL){
                switchMode(MapMode.SHOW_ADDRESS);
            }
            // 点击的Poi不属于搜索结果列表项,设置选中子项为-1,取消列表项选中状态
            if (mapMode == MapMode.SEARCH_RESULT || mapMode == MapMode.SEARCH_RESULT_FOR_NEARBY
                    || mapMode == MapMode.SEARCH_RESULT_FOR_LIST_ITEM) {
                if (getSelectedIndex() != -1) {
                    selectPoi(getSelectedIndex());
                    setSelectedIndex(-1);
                }
            }

            // Runs after switchMode so the POI is stored into the page just pushed rather than
            // into the previous one.
            setSelectedPoi(new PoiItem(null, MapUtils.toLatLonPoint(poi.getCoordinate()),
                    poi.getName(), null), 0);

            moveToPoint(MapUtils.toLatLonPoint(poi.getCoordinate()));
        }
    }

    /**
     * The return value from the panel tells AMap whether the marker click was consumed.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
    	Logger.debug(TAG7, "onMarkerClick");
        return markerController.onMarkerClick(marker);
    }

    /**
     * A blank-map tap in NORMAL or SHOW_ADDRESS pushes a NORMAL page; in other modes it only sets
     * drawDottedLine.
     */
    @Override
    public void onMapClick(LatLng point) {
        // Consumes the flag set by onPOIClick so only that one click is skipped.
        if (ignoreMapClick) {
            ignoreMapClick = false;
            return;
        }
        Logger.debug(TAG7, " onMapClick() point = " + point);

        drawDottedLine = true;
        if ((mapMode == MapMode.NORMAL || mapMode == MapMode.SHOW_ADDRESS)) {
            switchMode(MapMode.NORMAL);
        }
    }

    /**
     * Zoom buttons are compared against the map's zoom limits by exact float equality, and the
     * update is posted to the main handler.
     */
    protected void updateZoomButtons(final float zoom) {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // At the maximum only zoom-in is disabled, at the minimum only zoom-out; any zoom
                // in between enables both.
                if (zoom == getAMap().getMaxZoomLevel()) {
                    zoomInView.setEnabled(false);
                } else if (zoom == getAMap().getMinZoomLevel()) {
                    zoomOutView.setEnabled(false);
                } else {
                    zoomInView.setEnabled(true);
                    zoomOutView.setEnabled(true);
                }
            }
        });
    }

    /**
     * MapUtils.getScaleInfo turns zoom and metres-per-pixel into a label and a bar length, which
     * are applied on the main handler.
     */
    protected void updateScaleView(final float zoom, final float scalePerPixel) {
        Logger.debug(TAG7, "onScaleLeverChanged " + zoom + ", " + scalePerPixel);
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ScaleInfo scaleInfo = MapUtils.getScaleInfo(MapApplication.getAppContext(), zoom,
                        scalePerPixel);
                scaleView.setText(scaleInfo.label);
                scaleView.setScaleDrawableWidth(scaleInfo.length);
            }
        });
    }

    /**
     * The panel receives all result kinds, and its resulting current POI is recorded as the
     * selected one for the page.
     */
    public void showSearchResults(boolean needZoom, ArrayList<PoiO2OInfo> o2oInfoList, ArrayList<PoiItem> areaPoiItems, List<BusLine> areaLineItems, List<BusStop> areaStopItems) {
        markerController.onSearchResult(needZoom, o2oInfoList, areaPoiItems, areaLineItems, areaStopItems);
        setSelectedPoi(markerController.getCurrentPoi(), 0);
    }

    /**
     * Forwards the specified-address geocode result to the panel after the superclass has handled
     * it.
     */
    @Override
    protected void onGeoLocationResult(RegeocodeResult result, int rCode) {
        super.onGeoLocationResult(result, rCode);
        markerController.onSpecifiedAddressResult(result, rCode);
    }

    /**
     * Forwards reverse-geocode results to the panel for address selection after the superclass has
     * handled them.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        super.onRegeocodeSearched(result, rCode);
        this.markerController.onSelectAddressResult(result, rCode);
    }

    /**
     * Uses the same condition as the first branch of onLocated, but with
     * GlobalLocation.lastLocation instead of a new fix.
     */
    @Override
    protected void recenterToLocation() {
        super.recenterToLocation();

        // 定位时进行处理
        if (mapMode != MapMode.ROUTE
                && ((!cameraReady && mapMode != MapMode.SHOW_SPECIFIED_ADDRESS && mapMode != MapMode.SEARCH_RESULT)
                    || (locationType != 1 && mapMode == MapMode.SHOW_ADDRESS && markerController
                            .isMyLocationShowing()))) {
            markerController.onLocation(GlobalLocation.lastLocation);
        }
    }

    /**
     * The boolean passed to showPointMarker is false and showMarker decides whether a marker is
     * drawn.
     */
    public void moveToPoint(LatLonPoint latlng, boolean showMarker) {
        showPointMarker(latlng, false, showMarker);
    }

    /**
     * Before the root view exists the bundle is not parsed here and the mode is set to NORMAL;
     * once it exists the mode becomes NORMAL only when handleBundle returns false (null bundle or
     * empty result type).
     */
    @Override
    public void setInitialArgs(Bundle initState) {
        super.setInitialArgs(initState);
        if (rootView != null ? !handleBundle(initState) : true) {
            mapMode = MapMode.NORMAL;
        }
    }

    /**
     * Bundles that return from a child page are restored through restoreState; others are parsed
     * with refresh false, so setMode does not push a page.
     */
    @Override
    public void prepareWorker(Bundle args) {
        super.prepareWorker(args);

        if (args == null) {
            return;
        }
        // Fills the target fragment from the page stack if it is missing, for example after
        // onHiddenChanged cleared it.
        if (getTargetFragment() == null) {
            restoreTargetFragment();
        }
        // Either a one-level back or a single chosen result means restoring the earlier state
        // instead of parsing a new show type.
        if (args.getString("back_last_level") != null) {// 退一级返回
            restoreState(args);
        } else if (((PoiItem) args.getParcelable("select_one_result")) != null) { //选一个地址返回
            restoreState(args);
        } else {
            handleMapShowType(args, false);
        }
    }

    /**
     * The previous page state's tag is used to find the fragment to return results to. If either
     * is missing, or that fragment's chain of targets leads back to this page, nothing is set.
     */
    private void restoreTargetFragment() {
        FragmentState state = PageController.getInstance().peekPrevious();
        if (state != null) {
            String targetTag = state.getName();
            FragmentManager fm = getFragmentManager();
            Fragment targetFragment = fm.findFragmentByTag(targetTag);
            // The support library refuses a target whose targets lead back to this page (a cycle).
            Fragment check = targetFragment;
            // Example: if the found fragment targets X and X targets this page, the walk stops at
            // this page and no target is set; a chain that ends in null lets the target be set.
            while (check != null && check != this) {
                check = check.getTargetFragment();
            }
            if (targetFragment != null && check == null) {
                setTargetFragment(targetFragment, 0);
            }
        }
    }

    /**
     * Releases or restores the target fragment first, then on hide saves the selection and
     * dismisses popups, and on show syncs with PageController's last map page; statistics and the
     * no-network tip follow in both cases.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // 隐藏时释放目标Fragment引用
        if (hidden) {
            setTargetFragment(null, 0);
        } else if (getTargetFragment() == null) {
            restoreTargetFragment();
        }

        super.onHiddenChanged(hidden);

        if (hidden) {
            if ((mapMode == MapMode.SEARCH_RESULT
                    || mapMode == MapMode.SEARCH_RESULT_FOR_NEARBY
                    || mapMode == MapMode.SEARCH_RESULT_FOR_FAVORITE
                    || mapMode == MapMode.SEARCH_RESULT_FOR_LIST_ITEM)) {
                // The selected list index is stored in the page's radius slot; restoreModeState
                // later passes getRadius() to selectPoi to bring the same item back.
                if (resultState != null && resultState instanceof MapViewPage) {
                    highlightIndex = getSelectedIndex();
                    ((MapViewPage) resultState).setRadius(highlightIndex);
                }
            }
            if (tipPopup != null) {
                tipPopup.dismiss();
                tipPopup = null;
            }
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
            // The map-type popup is dismissed only if it is still showing, and the reference is
            // dropped so the next tap creates a new one.
            if (satellitePopup != null && satellitePopup.isShowing()) {
                satellitePopup.dismiss();
                satellitePopup = null;
            }
        } else {
            MapViewPage mapViewPage = PageController.getInstance().getLastMapViewPage();
            MapMode currentState = mapViewPage.getMode();
            // Re-applied only when the mode or the page object differs, using setMode without
            // collection so no duplicate page is pushed.
            if (mapMode != currentState || resultState != mapViewPage) {
                resultState = mapViewPage;
                Logger.info(TAG7 + PageController.TAG,
                        "MapView onHiddenChanged state=" + mapMode
                                + ", currentState=" + currentState);
                setMode(currentState, false);
                restoreModeState(currentState);
            }
            if ((mapMode == MapMode.SEARCH_RESULT
                    || mapMode == MapMode.SEARCH_RESULT_FOR_NEARBY
                    || mapMode == MapMode.SEARCH_RESULT_FOR_FAVORITE
                    || mapMode == MapMode.SEARCH_RESULT_FOR_LIST_ITEM)) {
                // 首次进入显示点击列表的提示
                showMapListTips();
            }
        }
        if (hidden) {
            if (pageVisible) {//统计：onHiddenChanged中不会调用onPause
            	Logger.debug(TAG7, " onHiddenChanged() :   stopPage : ");
                if (mapMode != MapMode.ROUTE) {
                    DataStatistics.getInstance().stopPage("RouteMainPage");
                }
                pageVisible = false;
            }
        } else {
            if (!pageVisible){
            	Logger.debug(TAG7, " onHiddenChanged() :   startPage : ");
                if (mapMode != MapMode.ROUTE) {
                    DataStatistics.getInstance().startPage("RouteMainPage");
                }
                pageVisible = true;
            }
        }
        // Hidden pages never show the tip; a shown page shows it only when offline in NORMAL or
        // SHOW_ADDRESS.
        if (hidden) {
            setNoNetworkTipVisible(false);
        } else {
            if (NetworkMonitor.getInstance().getCurrentNetworkType() == NetworkType.NETWORK_TYPE_NONE) {
                if (mapMode == MapMode.NORMAL || mapMode == MapMode.SHOW_ADDRESS) {
                    setNoNetworkTipVisible(true);
                }
            }
        }
    }

    /**
     * Pops the current page; popping a NORMAL map page finishes the activity, a MapViewPage left
     * on top is rebuilt without pushing, and any other top page falls back to the superclass.
     */
    @Override
    public boolean onBackPressed2() {

        MapMode oldState = MapMode.NORMAL;
        FragmentState state = PageController.getInstance().pop();
        // Only a popped MapViewPage updates mapMode and oldState; for other page types oldState
        // stays NORMAL and mapMode is unchanged.
        if (state instanceof MapViewPage) {
            mapMode = ((MapViewPage) state).getMode();
            oldState = PageController.getInstance().getLastMapMode();
        }
        if (mapMode == MapMode.NORMAL) {
            getActivity().finish();
        } else if (PageController.getInstance().peek() instanceof MapViewPage) {
            Logger.info(TAG7 + PageController.TAG,
                    "MapView handleBack current state="
                            + mapMode + ", oldState=" + oldState);
            // setMode with false switches back without pushing, since the page is already on the
            // stack.
            setMode(oldState, false);
            restoreModeState(oldState);
        } else {
            return super.onBackPressed2();
        }
        return true;
    }

    /**
     * Rebuilds the content of a mode from PageController's last map page: results and selected POI
     * for result modes, the selected POI or a recenter for address modes, and nothing for other
     * modes.
     */
    private void restoreModeState(MapMode mode) {
        if (mode == MapMode.SEARCH_RESULT
                || mode == MapMode.SEARCH_RESULT_FOR_FAVORITE
                || mode == MapMode.SEARCH_RESULT_FOR_NEARBY
                || mode == MapMode.SEARCH_RESULT_FOR_LIST_ITEM) {
            MapViewPage mapViewPage = PageController.getInstance().getLastMapViewPage();
            if (mapViewPage != null) {
                // Favorite and plain keyword-search results are shown expanded; nearby and
                // list-item results are not.
                boolean isExpanded = mode == MapMode.SEARCH_RESULT_FOR_FAVORITE || mode == MapMode.SEARCH_RESULT;
                applySearchResults(mapViewPage.getPois(),
                		mapViewPage.getO2oInfos(),
                        mapViewPage.getLocation(), mapViewPage.isKeywordSearch(),
                        mapViewPage.getKeyword(),
                        mapViewPage.getCity(),
                        mode == MapMode.SEARCH_RESULT_FOR_FAVORITE, isExpanded,
                        mapViewPage.isNearby(), mapViewPage.getRadius(),
                        mapViewPage.hasMore());
                
                //标注当前坐标
                PoiItem selected = mapViewPage.getSelectedPoi();
                // The page keeps the selected POI with its index and the list selection in its
                // radius slot, so both are restored.
                if (selected != null) {
                    focusPoi(selected, mapViewPage.getSelectedPoiIndex());
                    selectPoi(mapViewPage.getRadius());
                }
            }
        } else if (mode == MapMode.SHOW_ADDRESS || mode == MapMode.SHOW_SPECIFIED_ADDRESS) {
            MapViewPage mapViewPage = PageController.getInstance().getLastMapViewPage();
            if (mapViewPage != null) {
                PoiItem selected = mapViewPage.getSelectedPoi();
                if (selected != null) {
                    focusPoi(selected, mapViewPage.getSelectedPoiIndex());
                } else {
                    // With no stored POI the address mode falls back to the user's location and
                    // removes the marker.
                    resetMapCenter();
                    clearPoiMarker();
                }
            }
        }
    }

    public void applyBundle(Bundle bundle) {
        applyBundle(bundle, true);
    }

    public void applyBundle(Bundle bundle, boolean restart) {
    }

    protected boolean handleBundle(Bundle bundle) {
        return handleMapShowType(bundle, true);
    }

    /**
     * Maps a bundle's "result_map_show_type" to a mode and its data; refresh is passed to setMode
     * as canCollect, so true pushes a page and false does not.
     */
    protected boolean handleMapShowType(Bundle bundle, boolean refresh) {
        if (bundle == null) {
            return false;
        }

        String resultType = bundle.getString("result_map_show_type");
        // Returns false only for a null bundle or an empty type; any other type, including an
        // unknown one (which becomes NORMAL), returns true.
        if (TextUtils.isEmpty(resultType)) {
            return false;
        }

        if (resultType.equals("result_type_common_address")) {//常用地址
            handleCommonAddress(bundle, refresh);
        } else if (resultType.equals("result_type_search")
                || resultType.equals("result_type_click_list_item")) {//搜索列表  附近--更多
            // A search bundle without POIs falls back to NORMAL.
            if (!parseSearchResult(bundle, refresh)) {
                setMode(MapMode.NORMAL, refresh);
            }
        } else if (resultType.equals("result_type_settings")) {//设置页面
            LatLonPoint center = bundle
                    .getParcelable("result_settings_change_latlng");
            String cityName = bundle.getString("result_settings_city_name");
            // The city toast, street update and move happen only when a centre point is given; the
            // mode becomes NORMAL either way.
            if (center != null) {
                ToastUtils.show(getActivity(), ResourceUtils
                        .getString2(R.string.map_city_change_tip)
                        + cityName);
                GlobalLocation.setStreet(cityName);
                moveToPoint(center, true);
            }
            setMode(MapMode.NORMAL, refresh);
        } else if (resultType.equals("result_type_select")) {//选择地址
            // The point type is stored and passed to the panel before switching, so the select
            // view starts in the right style; the default is 0.
            poiType = bundle.getInt("map_select_point_type", 0);
            markerController.setDisplayStyle(poiType);
            setMode(MapMode.SELECT_ADDRESS, refresh);
        } else if (resultType.equals("result_type_geo_address")) {//指定地址
            // The geo result is handled before the mode switch, so the POI it stores is collected
            // into the pushed page.
            handleGeoResult(bundle);
            setMode(MapMode.SHOW_SPECIFIED_ADDRESS, refresh);
        } else if (resultType.equals("result_type_route")) {//路线
            applyBundle(bundle, refresh);
        } else {
            setMode(MapMode.NORMAL, refresh);
        }
        return true;
    }

    /**
     * commonAddressPoi is set before setMode so a pushing setMode moves it into the new page;
     * focusPoi then draws the marker and sets the title. A missing bundle or POI gives NORMAL.
     */
    private void handleCommonAddress(Bundle args, boolean refresh) {
        if (args != null) {
            PoiItem poiItem = args.getParcelable("result_common_address_poi");
            if (poiItem != null) {
                commonAddressPoi = poiItem;
                commonAddressIndex = 0;
                setMode(MapMode.SHOW_SPECIFIED_ADDRESS, refresh);
                focusPoi(poiItem, 0);
                return;
            }
        }
        setMode(MapMode.NORMAL, refresh);
    }

    /**
     * Centers on a POI sent by another page: reverse-geocodes it, then shows it with a 1000 ms
     * delay and no info window; the zoom defaults to 17 when the bundle has none.
     */
    private void handleGeoResult(Bundle result) {
        if (result != null) {
            PoiItem poi = result.getParcelable("result_geo_poi");
            int level = result.getInt("result_geo_zoom", 17);
            if (poi != null) {
            	// The panel's distances cannot be computed until the map has loaded, so onLocated
            	// does it later.
            	if(!mapLoaded) {
            		pendingLocate = true;
            	}
        		this.suppressMove = true;
                searchGeoLocation(poi.getLatLonPoint());
                showPoi(poi, level, true, false, 1000);
            }
        }
    }

    /**
     * Shows the POI zoomed with its info window and no delay.
     */
    private void focusPoi(PoiItem poi, int index) {
        showPoi(poi, index, true, true, 0);
    }

    /**
     * Records the POI as the selected one, draws its marker, makes it the panel's current POI and
     * sets the toolbar title.
     */
    private void showPoi(PoiItem poi, int index, boolean zoom, boolean showInfoWindow, long delay) {
        commonAddressPoi = poi;
        commonAddressIndex = index;
        showPointMarker(poi.getLatLonPoint(), zoom, showInfoWindow, index, delay);

        this.markerController.setCurrentPoi(poi, (String) null, (String) null);

        // An untitled POI gets a title built from its address by MapUtils.
        String title = poi.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = MapUtils.buildPoiAddress(getHostActivity(), poi);
        }
        searchTitle.setTitle(title);
    }

    /**
     * Reads the search bundle written by buildSearchBundle, stages the results and picks the mode;
     * returns false when there are no POIs, which handleMapShowType turns into NORMAL.
     */
    private boolean parseSearchResult(Bundle args, boolean refresh) {
    	Logger.debug(TAG7, "parseSearchPoiResult");

        // Copies the arguments so later changes to the caller's bundle do not affect
        // getSearchBundle.
        searchBundle = new Bundle(args);
        ArrayList<PoiO2OInfo> o2oInfos = (ArrayList<PoiO2OInfo>) args
                .getSerializable("frag_search_result_poi_o2o_items");
        List<PoiItem> poiItems = args.getParcelableArrayList("frag_search_result_poi_items");

        boolean hasCity = args.getBoolean("frag_search_result_has_city");
        String keyword = args.getString("frag_search_result_keyword");
        String deepTypeName = args
                .getString("frag_search_result_deeptype_name");
        boolean isFromFavorite = args.getBoolean("frag_search_result_favorite");
        boolean isKeywordSearch = args.getBoolean("frag_search_result_is_keyword_search");
        LatLonPoint centerPoint = args.getParcelable("frag_search_result_center_point");
        boolean isMyLocation = args.getBoolean("frag_search_result_is_my_location");
        boolean mapListSwitch = args.getBoolean("result_type_map_list_switch", false);
        boolean isAuthentication = args.getBoolean("frag_search_result_is_authentication", false);
        
        // buildSearchBundle omits an empty POI list, so an empty search reaches this point as
        // null.
        if (poiItems == null || poiItems.size() <= 0) {
            return false;
        } else {
            Logger.debug(TAG7, "parseSearchPoiResult areaPoiItems size = " + poiItems.size());
            if(!mapLoaded) {
                pendingLocate = true;
            }
            // aroundFlag is true only when the search was neither a keyword search nor around my
            // location, so only those results keep a centre point; radius starts at 0.
            applySearchResults(poiItems, o2oInfos, centerPoint, !(isKeywordSearch || isMyLocation),
                    keyword, deepTypeName, isFromFavorite, isKeywordSearch, mapListSwitch,
                    0, isAuthentication);
        }

        // Checked in order: a list-item click wins over favorite, favorite over keyword, and
        // anything else is a nearby search.
        if (args.getString("result_map_show_type")
                .equals("result_type_click_list_item")) {
            setMode(MapMode.SEARCH_RESULT_FOR_LIST_ITEM, refresh);
        } else if (isFromFavorite) {
            setMode(MapMode.SEARCH_RESULT_FOR_FAVORITE, refresh);
        } else if (isKeywordSearch) {
            setMode(MapMode.SEARCH_RESULT, refresh);
        } else {
            setMode(MapMode.SEARCH_RESULT_FOR_NEARBY, refresh);
        }
        return true;
    }

    /**
     * Stages the results for the next pushing setMode, draws every result on the map, fills the
     * panel with at most ten and updates the toolbar title, tips and search point.
     */
    private void applySearchResults(List<PoiItem> poiItems, List<PoiO2OInfo> o2oInfos, LatLonPoint centerPoint,
            boolean aroundFlag, String keyword, String deepTypeName, boolean isFromFavorite,
            boolean isKeywordSearch, boolean mapListSwitch, int radius, boolean isAuthentication) {
        setPendingPois(poiItems, o2oInfos);
        this.aroundFlag = aroundFlag;
        this.centerPoint = centerPoint;
        this.keyword = keyword;
        this.deepTypeName = deepTypeName;
        this.isAuthentication = isAuthentication;
        
        // Selection is reset to the first item, which setMode later saves as highlightIndex.
        setSelectedIndex(0);
        
        // The superclass draws every result; only the list below is capped.
        showSearchResults(poiItems, centerPoint, aroundFlag);  // 在地图中绘制搜索结果
        //只回显前十条
        if(poiItems.size()>10){
        	// Example: 25 results put 25 markers on the map but only items 0 to 9 in the list;
        	// setPoiResults copies the subList view into its own list.
        	setPoiResults(poiItems.subList(0,10), o2oInfos);
        }else {
        	setPoiResults(poiItems, o2oInfos);
        }
       
        markerController.setAdapterExpanded(isFromFavorite);
        markerController.setAdapterEnabled(isAuthentication);
        // The panel receives the centre point only for around searches, otherwise null.
        markerController.showSearchResults(
                this.poiItems, 
                this.o2oInfos, 
                (this.aroundFlag ? this.centerPoint : null),
                radius);
        // With no keyword the deep type name is the title; with a keyword it becomes the tips and
        // the title is cleared.
        if (TextUtils.isEmpty(keyword)) {
            searchTitle.setTitle(deepTypeName);
            searchTitle.setTips(null);
        } else {
            searchTitle.setTips(keyword);
            searchTitle.setTitle((String) null);
        }
        if (isKeywordSearch) {
            searchTitle.showSearchPoint("keywords", null);
        } else {
            searchTitle.showSearchPoint("around", centerPoint);
        }
        // Tells the toolbar whether the map was opened by switching from the list.
        searchTitle.setFromTargetFragment(mapListSwitch);
    }

    /**
     * Runs as a posted task; an index that is already selected does nothing, otherwise the old
     * marker is cleared and deselected and the new one is focused and recorded.
     */
    public void highlightMarker(final int index) {
        postTask(new HighlightTask() {
            @Override
            public void execute() {
                if (getSelectedIndex() != index) {
                    clearPoiMarker();
                    Logger.debug(TAG7,
                            "updateHotSpot mHighLightMarkerIndex = " + getSelectedIndex()
                                    + ", index = " + index);
                    selectPoi(getSelectedIndex());
                    focusPoi(index);
                    setSelectedIndex(index);
                }
            }
        });
    }

    /**
     * Returns the shared bottom panel instance.
     */
    public MapBottomPanel clearPoiManager() {
        return this.markerController;
    }

    public ToolbarController getSearchTitle() {
        return searchTitle;
    }

    public List<PoiItem> getPoiItems() {
        return poiItems;
    }

    /**
     * Keeps the same list instances and replaces their contents; a null or empty o2o list leaves
     * o2oInfos empty, and a null poiItems list makes addAll throw.
     */
    public void setPoiResults(List<PoiItem> poiItems, List<PoiO2OInfo> o2oinfos) {
        if (this.poiItems == null) {
            this.poiItems = new ArrayList<PoiItem>();
        }
        this.poiItems.clear();
        this.poiItems.addAll(poiItems);
        if (this.o2oInfos == null) {
            this.o2oInfos = new ArrayList<PoiO2OInfo>();
        }
        this.o2oInfos.clear();
        if (o2oinfos != null && o2oinfos.size() > 0) {
            this.o2oInfos.addAll(o2oinfos);
        }
    }
    
    /**
     * Same refill rule as setPoiResults; setMode nulls both lists after collecting them, and this
     * method recreates them, so the two are always non-null together.
     */
    public void setPendingPois(List<PoiItem> poiItems, List<PoiO2OInfo> o2oinfos) {
        if (this.pendingPoiItems == null) {
            this.pendingPoiItems = new ArrayList<PoiItem>();
        }
        this.pendingPoiItems.clear();
        this.pendingPoiItems.addAll(poiItems);
        if (this.pendingO2oInfos == null) {
            this.pendingO2oInfos = new ArrayList<PoiO2OInfo>();
        }
        this.pendingO2oInfos.clear();
        if (o2oinfos != null && o2oinfos.size() > 0) {
            this.pendingO2oInfos.addAll(o2oinfos);
        }
    }

    /**
     * Only down and move are handled; a move counts as a drag once it leaves the touchSlop box on
     * either axis.
     */
    @Override
    public void onTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags before the map has loaded are ignored.
                if (!mapLoaded) {
                    return;
                }
                // Example: down at (100, 100) and move to (110, 120): dx is 10 but dy is 20, which
                // exceeds 15, so this counts as a drag.
                if (Math.abs(touchDownX - event.getX()) <= touchSlop
                        && Math.abs(touchDownY - event.getY()) <= touchSlop) {
                    return;
                }
                // A drag leaves location type 1, which the locate button later uses to recenter.
                needRecenter = true;
                setLocationType(1);

                // 我的位置气泡可见, 移动地图, 改变状态
                if (mapMode == MapMode.NORMAL || mapMode == MapMode.SHOW_ADDRESS) {
                    // With the my-location bubble showing, dragging returns to a NORMAL page.
                    if (markerController.isMyLocationShowing()) {
                        switchMode(MapMode.NORMAL);
                    }
                }
                break;
        }
    }

    /**
     * Same blocked modes as onPOIClick; elsewhere except address selection it reverse-geocodes the
     * pressed point and records it as an untitled POI until onScreenCenterResult replaces it.
     */
    @Override
    public void onMapLongClick(LatLng center) {
    	Logger.debug(TAG7, "onMapLongClick " + center);
    	if ( mapMode == MapMode.SHOW_SPECIFIED_ADDRESS
				|| mapMode == MapMode.SEARCH_RESULT_FOR_FAVORITE) {
			// 不能点击标注搜索
			return;
		}

		DataStatistics.getInstance().mapViewPoiClick();

        // In SELECT_ADDRESS a long press only records the statistic.
        if (mapMode != MapMode.SELECT_ADDRESS) {
        	
        	if(mapMode == MapMode.NORMAL){
                switchMode(MapMode.SHOW_ADDRESS);
            }
            // 长按位置不属于搜索结果列表项,设置选中子项为-1,取消列表项选中状态
            if (mapMode == MapMode.SEARCH_RESULT || mapMode == MapMode.SEARCH_RESULT_FOR_NEARBY
                    || mapMode == MapMode.SEARCH_RESULT_FOR_LIST_ITEM) {
                // Unlike onPOIClick, the previous list marker is reset through the POI manager's
                // resetIcon.
                if (getSelectedIndex() != -1) {
                    getPoiManager().resetIcon(getSelectedIndex());
                    setSelectedIndex(-1);
                }
            }

            // The screen centre becomes the pressed point before its address is looked up.
            setScreenCenter(center);
            LatLonPoint location = MapUtils.toLatLonPoint(center);
            searchScreenCenter(location);

            // Separate PoiItem instances go to the page and to the panel, both with only the
            // location set.
            setSelectedPoi(new PoiItem(null, location, null, null), 0);
            markerController.setCurrentPoi(new PoiItem(null, location, null, null),
                    (String) null,
                    (String) null);
        }
    }

    /**
     * The panel updates from the geocode result first, so its current POI already carries the
     * address when it is recorded as selected.
     */
    @Override
    protected void onScreenCenterResult(RegeocodeResult result, int rCode) {
        super.onScreenCenterResult(result, rCode);
        markerController.onRegeocodeResult(result, rCode);
        setSelectedPoi(markerController.getCurrentPoi(), 0);
    }

    /**
     * Applies the map type if the map exists; saveLoc true stores it in GlobalLocation.cityLevel
     * and persists it through LocationPrefs.
     */
    private void setMapType2(int type, boolean saveLoc) {
        if (getAMap() != null) {
            getAMap().setMapType(type);
            if (saveLoc) {
                GlobalLocation.cityLevel = type;
                LocationPrefs.saveLocation();
            }
        }
    }

    /**
     * Pushes the new mode to the panel, toolbar and home icons, then sets control visibility, map
     * type, map margins and the no-network tip for it.
     */
    @Override
    public void onStateChanged(MapMode state) {
        super.onStateChanged(state);

        markerController.onStateChanged(state);
        searchTitle.setMode(state);
        modeController.updateIconsForMode(state);
        updateToolbarMargins(state);

        // Traffic is hidden only while selecting an address.
        if (state == MapMode.SELECT_ADDRESS) {
            trafficButton.setVisibility(View.GONE);
        } else {
            trafficButton.setVisibility(View.VISIBLE);
        }

        // Outside route mode the saved type is restored; route mode forces type 1 without saving,
        // so leaving the route restores the user's choice.
        if (state != MapMode.ROUTE) {
            satelliteButton.setVisibility(View.VISIBLE);
            setMapType2(GlobalLocation.cityLevel, true);
        } else {
            satelliteButton.setVisibility(View.GONE);
            setMapType2(1, false);
        }
        // Entering NORMAL drops any held selected POI, and the route button is visible only in
        // NORMAL.
        if (state == MapMode.NORMAL) {
            commonAddressPoi = null;
            routeButton.setVisibility(View.VISIBLE);
        } else {
            routeButton.setVisibility(View.INVISIBLE);
        }

        // The tip tracks connectivity in NORMAL and SHOW_ADDRESS; in other modes it is hidden when
        // offline and left as it is when online.
        if (state == MapMode.NORMAL || state == MapMode.SHOW_ADDRESS) {

            if (NetworkMonitor.getInstance().getCurrentNetworkType() == NetworkType.NETWORK_TYPE_NONE) {
                setNoNetworkTipVisible(true);
            } else {
                setNoNetworkTipVisible(false);
            }
        } else {
            if (NetworkMonitor.getInstance().getCurrentNetworkType() == NetworkType.NETWORK_TYPE_NONE) {
                setNoNetworkTipVisible(false);
            }
        }
    }

    /**
     * In SELECT_ADDRESS the map view is inset by the toolbar height and the bottom select view
     * height; every other mode uses zero margins.
     */
    private void updateToolbarMargins(MapMode state) {
        if (state == MapMode.SELECT_ADDRESS) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getMapView().getLayoutParams();
            lp.topMargin = ResourceUtils.getDimensionPixelSize2(R.dimen.mapview_toolbar_hight);
            lp.bottomMargin = ResourceUtils
                    .getDimensionPixelSize2(R.dimen.map_bottom_select_view_height);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getMapView().getLayoutParams();
            lp.topMargin = 0;
            lp.bottomMargin = 0;
        }
    }

    /**
     * Called by MapSettings while resumed, when the zoom-button setting changes.
     */
    @Override
    public void onShowZoomButtonChanged(boolean showZoomButton) {
        setZoomLayoutVisible(showZoomButton);
    }

    /**
     * INVISIBLE rather than GONE keeps the layout space of the zoom controls.
     */
    private void setZoomLayoutVisible(boolean visible) {
        if (visible) {
            zoomLayout.setVisibility(View.VISIBLE);
        } else {
            zoomLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The second parameter is an index despite its name; with a current page the POI is stored
     * there at once and the held fields are cleared, otherwise they wait for the next pushing
     * setMode.
     */
    public void setSelectedPoi(PoiItem selected, int radius) {
        commonAddressPoi = selected;
        commonAddressIndex = radius;
        if (resultState != null && resultState instanceof MapViewPage) {
            ((MapViewPage) resultState).setSelectedPoi(commonAddressPoi, commonAddressIndex);
            commonAddressPoi = null;
            commonAddressIndex = 0;
        }
    }

    /**
     * Sets mapMode before onStateChanged so the listeners see the new mode; with canCollect it
     * also pushes a page tagged "<fragment tag>_<MODE>" and moves any held POI and staged results
     * into it.
     */
    public void setMode(MapMode mode, boolean canCollect) {
        this.mapMode = mode;
        onStateChanged(mode);
        if (canCollect) {
            resultState = (MapViewPage) PageController.getInstance().push(getTag() + "_" + mode.toString());
            // 自动收集选中marker点
            if (commonAddressPoi != null) {
                resultState.setSelectedPoi(commonAddressPoi, commonAddressIndex);
                commonAddressPoi = null;
                commonAddressIndex = 0;
            }

            if (pendingPoiItems != null && pendingPoiItems.size() > 0) {
                // The saved index is the selection at push time, usually 0 as set by
                // applySearchResults.
                highlightIndex = getSelectedIndex();
                resultState.setSearchResult(pendingPoiItems, pendingO2oInfos, centerPoint, aroundFlag,
                        keyword,
                        deepTypeName,
                        pendingFlag,
                        highlightIndex, isAuthentication);

                // reset params
                pendingPoiItems.clear();
                // Nulling after clear makes the size check above fail until applySearchResults
                // stages new results.
                pendingPoiItems = null;
                pendingO2oInfos.clear();
                pendingO2oInfos = null;
                centerPoint = null;
                aroundFlag = false;
                keyword = null;
                deepTypeName = null;
                pendingFlag = false;
            }
        }
    }

    /**
     * Always pushes a page for the new mode.
     */
    public void switchMode(MapMode mode) {
        setMode(mode, true);
    }

    /**
     * Types 1, 2 and 3 select the locate, follow and rotate button images; type 3 also switches
     * the location marker, and other values leave both icons unchanged.
     */
    @Override
    protected void onLocationTypeChanged(int locationType) {
        super.onLocationTypeChanged(locationType);
        switch (locationType) {
            case 1:
                locateButton.setImageResource(R.drawable.map_location_locate);
                setLocationIcon(R.drawable.map_location_marker);
                break;
            case 2:
                locateButton.setImageResource(R.drawable.map_location_follow);
                setLocationIcon(R.drawable.map_location_marker);
                break;
            case 3:
                locateButton.setImageResource(R.drawable.map_location_rotate);
                setLocationIcon(R.drawable.map_location_marker_rotate);
                break;
        }
    }

    /**
     * Hides the home icons when offline; when online it reapplies the UI settings and reloads
     * them, then updates the no-network tip.
     */
    @Override
    public void onNetworkChanged(NetworkType newType, NetworkType oldType) {

        if (newType == NetworkType.NETWORK_TYPE_NONE) {
            // 无网络时
            modeController.setIconsVisible(false);
        } else {
            setupUiSettings();
            // 有网络时
            modeController.loadHomeIcons(mapViewContainer);
        }

        // The tip shows only when offline, the page is visible and the mode is NORMAL or
        // SHOW_ADDRESS; every other case hides it.
        if (newType == NetworkType.NETWORK_TYPE_NONE && pageVisible) {
            if (mapMode == MapMode.NORMAL || mapMode == MapMode.SHOW_ADDRESS) {
                setNoNetworkTipVisible(true);
            } else {
                setNoNetworkTipVisible(false);
            }
        } else {
            setNoNetworkTipVisible(false);
        }
    }

    /**
     * Builds a settings bundle that the settings branch of handleMapShowType turns into a toast, a
     * move to the point and NORMAL mode.
     */
    public static void showCityOnMap(UiCallbacks.PageNavigator navigator, LatLonPoint point, String name) {
        Bundle args = new Bundle();
        args.putString("result_map_show_type", "result_type_settings");
        args.putParcelable("result_settings_change_latlng", point);
        args.putString("result_settings_city_name", name);
        navigator.openPage("map_view_frag", true, true, false, args);
    }

    /**
     * Same as launchSearchResultWithAuth with isAuthentication false.
     */
    public static void launchSearchResult(UiCallbacks.PageNavigator navigator, ArrayList<PoiItem> poiItems,
            ArrayList<PoiO2OInfo> o2oInfos, ArrayList<BusLineItem> busLineItems, ArrayList<BusStationItem> busStationItems,
            boolean mapListSwitch,
            String keyword, String deepType, String deepTypeName, String city,
            int pageIndex,
            LatLonPoint centerPoint, boolean isFromFavorite, boolean isKeywordSearch,
            boolean isMyLocation, boolean isClickListItem) {
        //poiItems may be empty list
        launchSearchResultWithAuth(navigator, poiItems,
        		o2oInfos, busLineItems, busStationItems, mapListSwitch,
                keyword, deepType, deepTypeName, city,
                pageIndex,
                centerPoint, isFromFavorite, isKeywordSearch,
                isMyLocation, isClickListItem, false);
    }
    
    /**
     * Packs the results with buildSearchBundle and opens the map page, where parseSearchResult
     * reads them back.
     */
    public static void launchSearchResultWithAuth(UiCallbacks.PageNavigator navigator, ArrayList<PoiItem> poiItems,
            ArrayList<PoiO2OInfo> o2oInfos, ArrayList<BusLineItem> busLineItems, ArrayList<BusStationItem> busStationItems,
            boolean mapListSwitch,
            String keyword, String deepType, String deepTypeName, String city,
            int pageIndex,
            LatLonPoint centerPoint, boolean isFromFavorite, boolean isKeywordSearch,
            boolean isMyLocation, boolean isClickListItem,  boolean isAuthentication) {
        Bundle args = buildSearchBundle(poiItems,
        		o2oInfos, busStationItems, busLineItems,
        		mapListSwitch,
                keyword, deepType, deepTypeName, city,
                pageIndex,
                centerPoint, isFromFavorite, isKeywordSearch,
                isMyLocation, isClickListItem, isAuthentication);
        navigator.openPage("map_view_frag", true, true, args);
    }

    /**
     * Opens the map for a list search with no o2o or bus lists, isMyLocation true and
     * isClickListItem false; poiItems must not be null, since buildSearchBundle calls size() on
     * it.
     */
    public static void launchSearchList(UiCallbacks.PageNavigator navigator, List<PoiItem> poiItems,
            boolean mapListSwitch, String keyword, String deepType, String deepTypeName,
            String city,
            int pageIndex, LatLonPoint centerPoint, boolean isFromFavorite,
            boolean isKeywordSearch) {
        //poiItems may be empty list
        Bundle args = buildSearchBundle(poiItems, mapListSwitch,
                keyword, deepType, deepTypeName, city, pageIndex,
                centerPoint, isFromFavorite, isKeywordSearch, true, false);
        navigator.openPage("map_view_frag", true, true, args);
    }

    /**
     * Opens the map in address-selection mode with the given point type, read back by
     * handleMapShowType.
     */
    public static void launchSelect(UiCallbacks.PageNavigator navigator, int type) {
        Bundle args = new Bundle();
        args.putString("result_map_show_type", "result_type_select");
        args.putInt("map_select_point_type", type);
        navigator.openPage("map_view_frag", true, false, true, args);
    }

    /**
     * Writes the keys that parseSearchResult reads; the list entries are added only when
     * non-empty, so readers get null for an empty list.
     */
    private static Bundle buildSearchBundle(
    		List<PoiItem> poiItems, ArrayList<PoiO2OInfo> o2oInfos, ArrayList<BusStationItem> busStationItems,
            ArrayList<BusLineItem> busLineItems,
    		boolean mapListSwitch, String keyword, String deepType,
            String deepTypeName, String city, int pageIndex, LatLonPoint centerPoint,
            boolean isFromFavorite, boolean isKeywordSearch, boolean isMyLocation,
            boolean isClickListItem,  boolean isAuthentication) {
        Bundle args = new Bundle();

        // A click on a list item maps to SEARCH_RESULT_FOR_LIST_ITEM in parseSearchResult;
        // anything else is an ordinary search.
        if (isClickListItem) {
            args.putString("result_map_show_type", "result_type_click_list_item");
        } else {
            args.putString("result_map_show_type", "result_type_search");
        }

        args.putString("frag_search_result_keyword", keyword);
        args.putString("frag_search_result_deeptype", deepType);
        args.putString("frag_search_result_deeptype_name", deepTypeName);
        args.putString("frag_search_result_city", city);
        args.putParcelable("frag_search_result_center_point", centerPoint);
        args.putInt("frag_search_result_page_count", pageIndex);
        args.putBoolean("result_type_map_list_switch", mapListSwitch);
        args.putBoolean("frag_search_result_favorite", isFromFavorite);
        args.putBoolean("frag_search_result_is_keyword_search", isKeywordSearch);
        args.putBoolean("frag_search_result_is_my_location", isMyLocation);
        args.putBoolean("frag_search_result_is_authentication", isAuthentication);

        // The cast requires poiItems to be an ArrayList, or a ClassCastException is thrown.
        if (poiItems.size() != 0) {
            args.putParcelableArrayList("frag_search_result_poi_items",
                    (ArrayList<PoiItem>) poiItems);
        }
        
        if (o2oInfos != null && o2oInfos.size() != 0) {
            args.putSerializable("frag_search_result_poi_o2o_items",
                    (ArrayList<PoiO2OInfo>) o2oInfos);
        }
        if (busStationItems != null && busStationItems.size() != 0) {
            args.putParcelableArrayList("frag_search_result_bus_station_items",
                    busStationItems);
        }
        if (busLineItems != null && busLineItems.size() != 0) {
            args.putParcelableArrayList("frag_search_result_bus_items", busLineItems);
        }
        // has_city is true for any non-empty city name.
        args.putBoolean("frag_search_result_has_city", !TextUtils.isEmpty(city));
        return args;
    }

    private static Bundle buildSearchBundle(List<PoiItem> poiItems,
    		ArrayList<PoiO2OInfo> o2oInfos, ArrayList<BusStationItem> busStationItems, ArrayList<BusLineItem> busLineItems,
            boolean mapListSwitch, String keyword, String deepType,
            String deepTypeName,
            String city, int pageIndex, LatLonPoint centerPoint, boolean isFromFavorite,
            boolean isKeywordSearch, boolean isMyLocation, boolean isClickListItem) {
        // Delegates with isAuthentication false.
        return buildSearchBundle(poiItems,  o2oInfos, 
        		busStationItems, busLineItems,
        		mapListSwitch, keyword, deepType,
                deepTypeName, city, pageIndex, centerPoint, isFromFavorite, isKeywordSearch,
                isMyLocation, isClickListItem, false);
    }
    
    private static Bundle buildSearchBundle(List<PoiItem> poiItems,
            boolean mapListSwitch, String keyword, String deepType, String deepTypeName,
            String city, int pageIndex, LatLonPoint centerPoint, boolean isFromFavorite,
            boolean isKeywordSearch, boolean isMyLocation, boolean isClickListItem) {
        // Passes null for the o2o, bus station and bus line lists, so none of them is written to
        // the bundle.
        return buildSearchBundle(poiItems, null, null, null,
                mapListSwitch, keyword, deepType, deepTypeName, city, pageIndex, centerPoint,
                isFromFavorite, isKeywordSearch, isMyLocation, isClickListItem);
    }
    
    /**
     * Null until parseSearchResult has handled a search bundle.
     */
    public Bundle getSearchBundle() {
        return this.searchBundle;
    }

    @Override
    public MapMode getMapMode() {
        return mapMode;
    }


    /**
     * 未联网的提示显示与隐藏
     */
    private void setNoNetworkTipVisible(boolean isShow) {
        // Shows or hides the tip; the object is created on the first show and reused after that.
        if (isShow) {
            // Returns without showing while routeButton is not attached to a window.
            if (mapViewContainer != null && routeButton.getWindowToken() == null) {
                return;
            }
            // Built once with a content layout holding the no-network text, plus a callback that
            // opens the system Wi-Fi settings screen.
            if (networkTipDialog == null) {
                networkTipDialog = new c_2(getActivity());
                ContentToastLayout contentTipLayout = new ContentToastLayout(getActivity());
                contentTipLayout.setToastType(0);
                contentTipLayout.setText(ResourceUtils.getString2(R.string.no_network_snack));
                networkTipDialog.a(contentTipLayout);
                networkTipDialog.a(new c_2.b_2() {
                    @Override
                    public void a(c_2 notice) {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    }
                });
            }
            if (!networkTipDialog.a()) {
                networkTipDialog.a(true);
            }

        } else {

            // Hiding before the first show does nothing, because the object does not exist yet.
            if (networkTipDialog != null) {
                networkTipDialog.c();
            }
        }
    }
}
