/*
 * Runs the turn-by-turn driving screen on top of an AMap navigation view, with portrait and
 * landscape layouts, a heads-up display mode and a trip summary shown on arrival. Static launchers
 * fill in a missing start point from the last known location and start the activity with the route
 * in intent extras. Navigation callbacks then drive the UI: route plans and info updates refresh
 * the remaining distance and time, cross and lane callbacks swap views, and location updates
 * collect speed figures. Shared flags such as mapLocked, fullViewActive, crossShowing, arrived and
 * orientation decide which views each layout step shows. The lifecycle methods hand the trip to a
 * background service and an ongoing notification while the screen is paused.
 */
package activity;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.navi.AMapHudView;
import com.amap.api.navi.AMapHudViewListener;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.DriveWayView;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.meizu.net.map.MapApplication;
import com.meizu.net.map.R;
import com.meizu.net.map.callback.GpsPermissionListener;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.common.MapSettings;
import com.meizu.net.map.common.SensorLocator;
import com.meizu.net.map.data.network.ScoreManager;
import com.meizu.net.map.database.MapDataStore;
import com.meizu.net.map.models.RawRoutePoint;
import com.meizu.net.map.service.geo.LocateManager;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.DialogUtils;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.NetworkMonitor;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.utils.ScoreStore;
import com.meizu.net.map.utils.StatusBarHelper;
import com.meizu.net.map.view.MapImageView;
import com.meizu.net.map.view.MapScaleView;

import com.meizu.net.pedometerprovider.util.EventTracker;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.app.c_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import navigation.NaviFacade;
import service.UndeadService;

import view.MyTrafficBar;

public class NaviCustomActivity extends NaviCoreActivity implements SensorEventListener, AMap.OnMapLoadedListener, AMapHudViewListener, AMapNaviListener, AMapNaviViewListener {

    public static final String TAG = NaviCustomActivity.class.getSimpleName();

    /**
     * Turn-icon drawables keyed by resource name; misses are cached as null too, so a name with no
     * matching resource is looked up only once.
     */
    private final HashMap<String, Drawable> drawableCache = new HashMap<>();
    protected AMapNaviView naviView;
    private boolean zoomMenuEnabled = true;

    /**
     * Remaining route distance in metres from the most recent updateRouteInfo call; also used to
     * work out how far the driver has come along the current path.
     */
    private int lastPathDistance = 0;
    /**
     * Distance covered on paths that were later replaced by a new route plan; added to
     * curPathDistance to give the trip total on arrival.
     */
    private int passedDistance = 0;
    /**
     * Full length of the path planned most recently.
     */
    private int curPathDistance = 0;
    /**
     * Wall-clock time of the first planned route; -1 until onRoutePlanned first runs.
     */
    private long startTime = -1;
    /**
     * True while the route overview is displayed; decides whether savedTilt must be restored when
     * lock mode returns.
     */
    boolean fullViewActive = false;

    private NaviOptionsDialog naviOptionsDialog = null;
    private View actionBarMargin;
    private ViewGroup bottomGroup;
    private ViewGroup titleGroup;
    private ViewGroup titleContainer;
    private ViewGroup titleLandGroup;
    private ViewGroup naviViewGroup;
    private TextView distanceText;
    private TextView distanceUnitText;
    private TextView leftHourText;
    private TextView hourUnitText;
    private TextView leftMinuteText;
    private TextView recoverNaviText;
    private TextView distanceLandText;
    private TextView distanceUnitLandText;
    private TextView leftHourLandText;

    private TextView nextStepDistanceCrossText;
    private TextView nextStepDistanceCrossLandText;
    private ImageView nextDirectionCrossImage;
    private ImageView nextDirectionCrossLandImage;
    private TextView nextRoadCrossText;
    private DriveWayView driveWayCrossView;
    /**
     * Whichever lane view, default or cross, showLaneInfo makes visible; the two swap functions
     * move this between driveWayView and driveWayCrossView.
     */
    private DriveWayView activeDriveWayView;
    private ImageView nextDirectionLandImage;
    private TextView nextStepDistanceLandText;
    private TextView currentRoadLandText;
    private TextView nextRoadLandText;
    private TextView nextRoadCrossLandText;
    private ViewGroup leftLayout;
    private ViewGroup naviCrossTitle;
    private ImageView enlargedCrossImage;
    private ViewGroup naviCrossLandGroup;
    private ImageView enlargedCrossLandImage;
    private ViewGroup naviEndGroup;
    private ListView naviEndList;
    /**
     * Holds the GPS prompt built in onResume, so a second prompt is not stacked on one already
     * showing.
     */
    private c_2 exitDialog;
    private TextView exitButton;
    private TextView hourUnitLandText;
    private TextView leftMinuteLandText;
    private TextView recoverNaviLandText;
    private ViewGroup totalInfoGroup;
    private ViewGroup totalInfoLandGroup;
    private ViewGroup mapArea;
    private TextView trafficButton;
    private ImageView fullPathButton;
    private ViewGroup cameraGroup;
    private ImageView cameraPic;
    private TextView cameraText;
    private DriveWayView driveWayView;
    private MapScaleView scaleView;
    private ViewGroup compassGroup;
    private ImageView compassImage;
    private View zoomMenuLayout;
    private MapImageView zoomInButton;
    private MapImageView zoomOutButton;
    private ViewGroup bottomLandGroup;
    private TextView menuLandText;
    private TextView exitLandText;
    private ImageView nextDirectionImage;
    private TextView nextStepDistanceText;
    private TextView currentRoadText;
    private TextView nextRoadText;
    private TextView menuButton;
    private View bottomRightSep;
    /**
     * Mirrors the navigation view's lock state from onLockMap; the enlarged cross image is shown
     * only while it is true.
     */
    private boolean mapLocked = true;

    private AMap map;

    private AMapHudView hudView;

    private Intent serviceIntent;

    private SensorLocator naviController;
    /**
     * Camera tilt captured on entering the overview, put back as the lock tilt when the overview
     * ends.
     */
    private float savedTilt;
    /**
     * Pending 9-second reset out of the overview; null when no reset is scheduled, which
     * restartOverviewReset checks.
     */
    private Timer overviewTimer;
    private TimerTask overviewTask;

    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Set only when the user confirms the exit dialog, so the following onPause skips the
     * background notification.
     */
    private boolean exitConfirmed = false;

    /**
     * Ensures onResume centres the camera on the start point just once, at the first resume.
     */
    boolean cameraPending = true;
    private boolean destroyed = false;
    /**
     * True between showCross and hideCross; orientation changes use it to keep the cross title and
     * the lane view placement in step.
     */
    private boolean crossShowing = false;
    /**
     * Set on arrival so a later switch to portrait keeps the navigation title hidden behind the
     * summary.
     */
    private boolean arrived = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views must exist before initServices runs, since it can apply the landscape layout,
        // which changes view visibility.
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarMode(this, false);
        initView(savedInstanceState);
        initServices();
        ScoreManager.getInstance().showScore(this, ScoreStore.CODE_1008);
    }


    /**
     * Starts from the last known location and records the destination in recent places.
     */
    public static void startNavi(Context context, NaviLatLng endPos, String startName, String endName, String address) {
        startNaviRouteWithFlag(context, null, endPos, startName, endName, address, null, 0, 0, true);
    }

    public static void startNaviWithFlag(Context context, NaviLatLng endPos, String startName, String endName, String address, boolean updateCat) {
        startNaviRouteWithFlag(context, null, endPos, startName, endName, address, null, 0, 0, updateCat);
    }

    public static void startNaviRoute(Context context, NaviLatLng startPos, NaviLatLng endPos, String startName, String endName, String address, ArrayList<NaviLatLng> list, int method, int strategy) {
        startNaviRouteWithFlag(context, startPos, endPos, startName, endName, address, list, method, strategy, true);
    }

    /**
     * A null start falls back to the last known location; when that location is not valid the call
     * only logs and returns, so no screen opens.
     */
    public static void startNaviRouteWithFlag(Context context, NaviLatLng startPos, NaviLatLng endPos, String startName, String endName, String address, ArrayList<NaviLatLng> list, int method, int strategy, boolean flag) {

        if (startPos == null) {
            if (!GlobalLocation.isLocationValid(context)) {
                Logger.log(TAG, " no startPoint ");
                return;
            } else {
                startPos = new NaviLatLng(GlobalLocation.lastLocation.getLatitude(), GlobalLocation.lastLocation.getLongitude());
            }
        }

        launchNavi(context, startPos, endPos, startName, endName, address, list, method, strategy, flag);
    }

    private static void launchNavi(Context context, NaviLatLng startPos, NaviLatLng endPos, String startName, String endName, String address, ArrayList<NaviLatLng> list, int method, int strategy, boolean flag) {

        // Without a network the Wi-Fi settings dialog is shown instead and nothing else happens; a
        // null start or end only logs.
        if (!NetworkMonitor.isNetworkAvailable(context)) {
            DialogUtils.showWifiSettingDialog(context);
        } else if (startPos == null || endPos == null) {
            Logger.log("(startPoint == null) || (endNavi == null)");
        } else {
            // When flag is set the destination is stored as a recent location on a background
            // task, with the current time, so the database write stays off the caller's thread.
            if (flag) {
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] params) {
                        (new MapDataStore()).addRecentLocation(new RawRoutePoint(endName, address, endPos.getLatitude(), endPos.getLongitude(), System.currentTimeMillis()));

                        return null;
                    }
                }.execute();
            }
            Logger.log(TAG, "  start  startNavi : startPoint = " + startPos + " endPoint = " + endPos + " naviStrategy = " + strategy);

            // Method and strategy go in through a Bundle while the positions, names and waypoint
            // list are separate extras; the address is used only for the recent-location record
            // and is not passed to the activity.
            Bundle bundle = new Bundle();
            bundle.putInt("navi_method", method);
            bundle.putInt("navi_strategy", strategy);

            Intent intent = new Intent(context, NaviCustomActivity.class);
            intent.putExtra("navi_start_pos", startPos);
            intent.putExtra("navi_end_pos", endPos);
            intent.putExtra("navi_start_name", startName);
            intent.putExtra("navi_end_name", endName);
            intent.putParcelableArrayListExtra("navi_mid_posints", list);
            intent.putExtras(bundle);

            context.startActivity(intent);

            Logger.log(TAG, "  end  startNavi : " + startPos + endPos + endName + address + method + strategy + flag);
        }
    }

    /**
     * Creates the intent for the background keep-alive service that onPause starts and onResume
     * and onDestroy stop.
     */
    private void initServices() {
        serviceIntent = new Intent(this, UndeadService.class);

        orientation = getResources().getConfiguration().orientation;
        // An activity created already in landscape gets the landscape layout here, because
        // onConfigurationChanged only covers later rotations.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout();
        }

        naviController = new SensorLocator(MapApplication.getAppContext());
        naviController.start(2, this);

        // Read again here after initView, so the zoom buttons follow the current setting.
        zoomMenuEnabled = MapSettings.getInstance().isShowZoomButton();
    }


    private void hideZoomMenu() {
        zoomMenuLayout.setVisibility(View.GONE);
    }

    private void showZoomMenu() {
        // The buttons appear only if the zoom-button setting allows them; hiding is unconditional.
        if (zoomMenuEnabled) {
            zoomMenuLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSettingsChanged() {
        // After a settings change the view options and tilt are reapplied; when the map is
        // unlocked a synthetic tap is sent to the map view as well.
        setNaviViewOptions(false);
        applyTilt();
        if (!mapLocked) {
            simulateMapTap();
        }
    }

    protected void initView(Bundle savedInstanceState) {
        Logger.log(TAG, "  start  initView : ");

        // The layout is set after this call; every findViewById below depends on setContentView
        // having run first.
        w().e();
        setContentView(R.layout.activity_navicustom);

        actionBarMargin = findViewById(R.id.actionbar_margin);

        naviViewGroup = (ViewGroup) findViewById(R.id.navi_view);
        mapArea = (ViewGroup) findViewById(R.id.map_area);
        naviView = (AMapNaviView) findViewById(R.id.customnavimap);
        // The map view and HUD view must receive onCreate with the saved state before they are
        // used, as the map SDK requires for its views.
        naviView.onCreate(savedInstanceState);
        naviView.setAMapNaviViewListener(this);

        hudView = (AMapHudView) findViewById(R.id.hudview);
        hudView.setHudViewListener(this);
        hudView.onCreate(savedInstanceState);

        nextDirectionImage = (ImageView) findViewById(R.id.next_direction);
        nextDirectionCrossImage = (ImageView) findViewById(R.id.next_direction_cross);
        nextDirectionCrossLandImage = (ImageView) findViewById(R.id.next_direction_cross_land);
        nextStepDistanceText = (TextView) findViewById(R.id.next_step_distance);
        nextStepDistanceCrossText = (TextView) findViewById(R.id.next_step_distance_cross);
        nextStepDistanceCrossLandText = (TextView) findViewById(R.id.next_step_distance_cross_land);
        currentRoadText = (TextView) findViewById(R.id.current_road);
        nextRoadText = (TextView) findViewById(R.id.next_road);
        nextRoadCrossText = (TextView) findViewById(R.id.next_road_cross);

        exitButton = (TextView) findViewById(R.id.navi_exit);
        menuButton = (TextView) findViewById(R.id.navi_menu);
        bottomRightSep = findViewById(R.id.bottom_right_sep);
        trafficButton = (TextView) findViewById(R.id.traffic);
        fullPathButton = (ImageView) findViewById(R.id.full_path);

        cameraGroup = (ViewGroup) findViewById(R.id.camera);
        cameraPic = (ImageView) findViewById(R.id.camera_pic);
        cameraText = (TextView) findViewById(R.id.camera_text);
        driveWayView = (DriveWayView) findViewById(R.id.driveWayView);
        // The default lane view is active until a cross image swaps in the cross lane view.
        activeDriveWayView = driveWayView;
        scaleView = (MapScaleView) findViewById(R.id.map_scale_view);
        compassGroup = (ViewGroup) findViewById(R.id.compass_group);
        compassImage = (ImageView) findViewById(R.id.map_compass);
        zoomMenuLayout = findViewById(R.id.zoom_menu_layout);
        zoomInButton = (MapImageView) findViewById(R.id.map_zoom_in);
        zoomInButton.setForeground(ResourceUtils.getDrawable2(R.drawable.map_zoom_up));
        zoomOutButton = (MapImageView) findViewById(R.id.map_zoom_out);
        zoomOutButton.setForeground(ResourceUtils.getDrawable2(R.drawable.map_zoom_down));
        bottomLandGroup = (ViewGroup) findViewById(R.id.bottom_land);
        menuLandText = (TextView) findViewById(R.id.menu_land);
        exitLandText = (TextView) findViewById(R.id.navi_exit_land);
        bottomGroup = (ViewGroup) findViewById(R.id.bottom);
        titleGroup = (ViewGroup) findViewById(R.id.title);
        titleContainer = (ViewGroup) findViewById(R.id.title_container);
        titleLandGroup = (ViewGroup) findViewById(R.id.title_land);
        distanceText = (TextView) findViewById(R.id.distance);
        distanceUnitText = (TextView) findViewById(R.id.distance_unit);
        leftHourText = (TextView) findViewById(R.id.left_hour);
        hourUnitText = (TextView) findViewById(R.id.hour_unit);
        leftMinuteText = (TextView) findViewById(R.id.left_minute);
        recoverNaviText = (TextView) findViewById(R.id.recover_navi);
        distanceLandText = (TextView) findViewById(R.id.distance_land);
        distanceUnitLandText = (TextView) findViewById(R.id.distance_unit_land);
        leftHourLandText = (TextView) findViewById(R.id.left_hour_land);
        hourUnitLandText = (TextView) findViewById(R.id.hour_unit_land);
        leftMinuteLandText = (TextView) findViewById(R.id.left_minute_land);
        recoverNaviLandText = (TextView) findViewById(R.id.recover_navi_land);
        nextDirectionLandImage = (ImageView) findViewById(R.id.next_direction_land);
        nextStepDistanceLandText = (TextView) findViewById(R.id.next_step_distance_land);
        currentRoadLandText = (TextView) findViewById(R.id.current_road_land);
        nextRoadLandText = (TextView) findViewById(R.id.next_road_land);
        nextRoadCrossLandText = (TextView) findViewById(R.id.next_road_cross_land);
        totalInfoGroup = (ViewGroup) findViewById(R.id.total_info);
        totalInfoLandGroup = (ViewGroup) findViewById(R.id.total_info_land);
        leftLayout = (ViewGroup) findViewById(R.id.left_layout);
        naviCrossTitle = (ViewGroup) findViewById(R.id.navi_cross_title);
        enlargedCrossImage = (ImageView) findViewById(R.id.enlarged_cross);
        driveWayCrossView = (DriveWayView) findViewById(R.id.driveWayView_cross);
        naviCrossLandGroup = (ViewGroup) findViewById(R.id.navi_cross_land);
        enlargedCrossLandImage = (ImageView) findViewById(R.id.enlarged_cross_land);

        trafficBar = (MyTrafficBar) findViewById(R.id.myTrafficBar);

        // Method 1 has no options menu, so the menu button and its separator are hidden.
        if (naviMethod == 1) {
            menuButton.setVisibility(View.GONE);
            bottomRightSep.setVisibility(View.GONE);
        }

        // The map must be assigned before setNaviViewOptions, which reads map.isTrafficEnabled().
        map = naviView.getMap();
        setNaviViewOptions(false);

        bindListeners();

        zoomMenuEnabled = MapSettings.getInstance().isShowZoomButton();

        Logger.log(TAG, "  end  initView : ");

    }

    private void bindListeners() {
        // Routes navigation callbacks from the shared navigation facade into this activity's
        // listener methods.
        NaviFacade.getInstance(this).setNaviListener(this);

        map.setOnMapLoadedListener(this);
        map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(final CameraPosition cameraPosition) {
                // Camera callbacks may not arrive on the UI thread, so view updates are posted
                // with runOnUiThread; updateScale posts on its own.
                if (cameraPosition != null) {
                    updateScale(cameraPosition);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // While the camera moves, the compass and zoom buttons are refreshed
                            // only when the bearing is non-zero; the finish callback below
                            // refreshes them always.
                            if (cameraPosition != null && cameraPosition.bearing != 0.0f) {
                                // The compass turns opposite to the map bearing: a bearing of 90
                                // gives a rotation of (360 - 90) % 360 = 270.
                                compassImage.setRotation((360.0f - cameraPosition.bearing) % 360.0f);

                                onZoomChanged(cameraPosition.zoom);
                            }
                        }
                    });

                }

            }

            @Override
            public void onCameraChangeFinish(final CameraPosition cameraPosition) {
                if (cameraPosition != null) {

                    Logger.log(" zoom = " + cameraPosition.zoom);
                    updateScale(cameraPosition);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cameraPosition != null) {
                                compassImage.setRotation((360.0f - cameraPosition.bearing) % 360.0f);

                                onZoomChanged(cameraPosition.zoom);

                                float tilt = cameraPosition.tilt;
                                // Storing the tilt the camera settled on as the lock tilt lets
                                // lock mode keep the user's last tilt.
                                naviView.setLockTilt((int) tilt);
                            }
                        }
                    });
                }
            }
        });

        compassGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetBearing();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

        exitLandText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In landscape the menu and exit entries send a synthetic map tap before opening
                // their dialogs.
                simulateMapTap();
                showExitDialog();
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsDialog();
            }
        });

        menuLandText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simulateMapTap();
                showOptionsDialog();
            }
        });

        trafficButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTraffic();
            }
        });

        fullPathButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleOverview();
            }
        });

        recoverNaviText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both recover buttons restore the tilt saved by the overview only if the overview
                // was active, then return to lock mode.
                if (fullViewActive) {
                    naviView.setLockTilt((int) savedTilt);
                }
                recoverLockMode();
                fullViewActive = false;
            }
        });

        recoverNaviLandText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullViewActive) {
                    naviView.setLockTilt((int) savedTilt);
                }
                recoverLockMode();
                fullViewActive = false;
            }
        });

        zoomInButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (map != null) {
                    // A synthetic tap is sent before zooming, the same as for the other landscape
                    // and compass controls.
                    simulateMapTap();

                    map.animateCamera(CameraUpdateFactory.zoomIn());

                    DataStatistics.getInstance().zoomInClick("导航页面");
                }
            }
        });

        zoomOutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (map != null) {
                    simulateMapTap();

                    map.animateCamera(CameraUpdateFactory.zoomOut());

                    DataStatistics.getInstance().zoomOutClick("导航页面");
                }
            }
        });

        titleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title area or the landscape side panel asks the facade to read out
                // the current guidance.
                NaviFacade.getInstance(NaviCustomActivity.this).readNaviInfo();
            }
        });

        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NaviFacade.getInstance(NaviCustomActivity.this).readNaviInfo();

            }
        });
    }

    /**
     * Puts the camera back to north-up; the compass click calls this.
     */
    private void resetBearing() {
        simulateMapTap();
        map.moveCamera(CameraUpdateFactory.changeBearing(0));
    }

    private void applyTilt() {
        float tilt = 0;
        // 3D mode uses a fixed 45-degree tilt and 2D uses 0; the value goes both to the lock tilt
        // and to the camera, so lock mode does not undo it.
        if (threeDEnabled) {
            tilt = 45;
        }

        CameraUpdate cameraUpdate = CameraUpdateFactory.changeTilt(tilt);
        if (cameraUpdate != null) {
            naviView.setLockTilt((int) tilt);
            map.moveCamera(cameraUpdate);
        }
    }

    /**
     * Flips the map traffic layer from its current state, then keeps the route line colouring, the
     * button image and the stored setting in step with it.
     */
    private void toggleTraffic() {

        boolean isTrafficEnabled = true;
        if (!map.isTrafficEnabled()) {
            isTrafficEnabled = true;
        } else {
            isTrafficEnabled = false;
        }

        map.setTrafficEnabled(isTrafficEnabled);
        setTrafficLine(isTrafficEnabled);

        if (isTrafficEnabled) {
            trafficButton.setBackgroundResource(R.drawable.map_traffic_radar_enabled);
        } else {
            trafficButton.setBackgroundResource(R.drawable.map_traffic_radar_disabled);
        }

        MapSettings.getInstance().setTrafficEnabled(isTrafficEnabled);
    }

    /**
     * The route colouring is a navigation view option, so the options are read, changed and
     * written back.
     */
    private void setTrafficLine(boolean enabled) {
        // 显示路况
        AMapNaviViewOptions options = naviView.getViewOptions();
        options.setTrafficLine(enabled);
        naviView.setViewOptions(options);
    }

    /**
     * The full-route button toggles the overview; on entering, the current tilt is saved and a
     * timer is set to return to lock mode after 9 seconds.
     */
    private void toggleOverview() {
        if (fullViewActive) {
            //已经在全览模式中
            naviView.setLockTilt((int) savedTilt);
            recoverLockMode();
            fullViewActive = false;
        } else {
            if (naviView != null) {
                CameraPosition position = naviView.getMap().getCameraPosition();
                if (position != null) {
                    savedTilt = position.tilt;
                }
            }

            naviView.displayOverview();
            fullPathButton.setImageResource(R.drawable.button_fullview_active);
            fullViewActive = true;

            scheduleOverviewReset();
        }
    }

    /**
     * After 9000 ms the task restores savedTilt and lock mode; TimerTask runs on a timer thread,
     * so the view work is posted to the UI thread.
     */
    private void scheduleOverviewReset(){
        overviewTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        naviView.setLockTilt((int) savedTilt);
                        recoverLockMode();
                    }
                });
            }
        };

        overviewTimer = new Timer();
        overviewTimer.schedule(overviewTask, 9 * 1000);
    }

    /**
     * Cancelling the Timer also discards its pending task; the nulled fields mark that no reset is
     * pending.
     */
    private void cancelOverviewReset(){
        if (overviewTimer != null) {
            overviewTimer.cancel();
            overviewTimer = null;
            overviewTask = null;
        }
    }

    /**
     * Pushes the pending 9-second reset back to a full 9 seconds, but only if a reset is already
     * scheduled.
     */
    private void restartOverviewReset() {
        Logger.log("");
        if (overviewTimer != null) {
            Logger.log("");

            cancelOverviewReset();
            scheduleOverviewReset();
        }
    }

    @Override
    public void onNaviMapMode(int mode) {
        // Map mode 1 reports user interaction during the overview here, and each such report
        // restarts the countdown.
        if (mode == 1) {
            restartOverviewReset();
        }
    }

    /**
     * Returns the navigation view to following the car and sets the full-route button back to its
     * normal image.
     */
    private void recoverLockMode() {
        if (naviView != null) {
            naviView.recoverLockMode();
        }

        fullPathButton.setImageResource(R.drawable.button_fullview_normal);
    }

    /**
     * 设置导航界面参数
     *
     * @param checkChanges 是否检查参数改变再进行设置
     */
    public void setNaviViewOptions(boolean checkChanges) {
        Logger.log(TAG, "  start  setAmapNaviViewOptions : ");
        if (naviView != null) {
            AMapNaviViewOptions options = naviView.getViewOptions();
            if (options == null) {
                options = new AMapNaviViewOptions();
            }

            // Only method 0 enables the navigation view's own settings menu.
            if (naviMethod == 0) {
                options.setSettingMenuEnabled(true);
            }

            // With automatic day/night, a call with checkChanges true stops here when the mode did
            // not change, which keeps onHourChanged from rebuilding options every hour; the minute
            // receiver is kept registered only while automatic mode is on.
            if (autoDayNight) {
                boolean dayNightChanged = updateDayNightMode();
                if (checkChanges && !dayNightChanged) {
                    return;
                }
                registerMinuteReceiver();
            } else {
                unregisterMinuteReceiver();
            }
            options.setNaviNight(isDayMode);

            // Rerouting on leaving the route and on traffic jams is always on; traffic and camera
            // updates follow the user's settings.
            options.setReCalculateRouteForYaw(true);
            options.setReCalculateRouteForTrafficJam(true);

            options.setTrafficInfoUpdateEnabled(trafficEnabled);
            options.setScreenAlwaysBright(true);
            options.setNaviViewTopic(1);

            options.setCameraInfoUpdateEnabled(cameraEnabled);
            options.setMonitorCameraEnabled(cameraEnabled);

            options.setCompassEnabled(true);
            // The SDK's own traffic bar and layout are turned off, since this screen draws its own
            // traffic bar and guidance panels.
            options.setTrafficBarEnabled(false);
            options.setTrafficLine(map.isTrafficEnabled());
            options.setLeaderLineEnabled(getResources().getColor(R.color.red));
            options.setLayoutVisible(false);

            options.setStartPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.route_poi_origin));
            options.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.route_poi_terminal));
            options.setWayPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.waypoint));
            options.setCarBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.navi_car));

            // Five route-line bitmaps, one per traffic level from unknown to very jammed, replace
            // the default route colouring.
            RouteOverlayOptions routeOverlayOptions = new RouteOverlayOptions();
            routeOverlayOptions.setUnknownTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.road_line_bg_0));
            routeOverlayOptions.setSmoothTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.road_line_bg_1));
            routeOverlayOptions.setSlowTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.road_line_bg_2));
            routeOverlayOptions.setJamTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.road_line_bg_3));
            routeOverlayOptions.setVeryJamTraffic(BitmapFactory.decodeResource(getResources(), R.drawable.road_line_bg_4));

            options.setRouteOverlayOptions(routeOverlayOptions);

            // Every option set above takes effect only when the object is written back here.
            naviView.setViewOptions(options);
            Logger.log(TAG, "  end  setAmapNaviViewOptions : ");
        }
    }

    /**
     * 提供实时的导航信息
     *
     * @param naviInfo
     */
    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        Logger.log(" naviInfo : " + "cur load：" + naviInfo.getCurrentRoadName() + " next load：" + naviInfo.getNextRoadName() + " next direction：" + naviInfo.m_Icon + " cur road retain distance：" + naviInfo.getCurStepRetainDistance() + " limit speed：" + naviInfo.getLimitSpeed() + " cur road retain distance：" + naviInfo.getPathRetainDistance() + " cur road retain time：" + naviInfo.getPathRetainTime() + " camera distance：" + naviInfo.getCameraDistance());

        // The road line is built as a prefix string, the current road name, then one of two
        // endings chosen by comparing the next road name, ignoring case, with a fixed literal.
        String currentRoadName = ResourceUtils.getString2(R.string.navi_from);
        String currentRoadName2 = naviInfo.getCurrentRoadName();
        String nextRoadName = naviInfo.getNextRoadName();
        CharSequence endStr = currentRoadName + currentRoadName2;
        if (!nextRoadName.equalsIgnoreCase("目的地")) {
            endStr += ResourceUtils.getString2(R.string.navi_enter);
        } else {
            endStr += ResourceUtils.getString2(R.string.navi_next_arrive);
        }

        currentRoadText.setText(endStr);
        nextRoadText.setText(nextRoadName);
        nextRoadCrossText.setText(nextRoadName);
        currentRoadLandText.setText(endStr);
        nextRoadLandText.setText(nextRoadName);
        nextRoadCrossLandText.setText(nextRoadName);

        // Turn icons come from the cache by icon number; a null result leaves the old icon in
        // place on all four image views.
        Drawable drawable = loadIconDrawable(naviInfo.m_Icon);
        if (drawable != null) {
            nextDirectionImage.setImageDrawable(drawable);
            nextDirectionCrossImage.setImageDrawable(drawable);
            nextDirectionLandImage.setImageDrawable(drawable);
            nextDirectionCrossLandImage.setImageDrawable(drawable);
        }

        // Speed-camera info is handled only for method 0; a camera distance of -1 means no camera
        // is ahead, and the group is also hidden when cameras are turned off in settings.
        if (naviMethod == 0) {
            if (naviInfo.getCameraDistance() != -1) {
                if (cameraEnabled) {
                    cameraGroup.setVisibility(View.VISIBLE);
                    // Camera type 1 always shows the picture; other types show the speed limit as
                    // a number when it is above zero and fall back to the picture otherwise.
                    if (naviInfo.getCameraType() == 1) {
                        cameraPic.setVisibility(View.VISIBLE);
                        cameraText.setVisibility(View.INVISIBLE);
                    } else {
                        int limitSpeed = naviInfo.getLimitSpeed();
                        if (limitSpeed > 0) {
                            cameraPic.setVisibility(View.INVISIBLE);
                            cameraText.setVisibility(View.VISIBLE);
                            cameraText.setText(String.valueOf(limitSpeed));
                        } else {
                            cameraPic.setVisibility(View.VISIBLE);
                            cameraText.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    cameraGroup.setVisibility(View.INVISIBLE);
                }
            } else {
                cameraGroup.setVisibility(View.INVISIBLE);
            }
        }

        // The same distance to the next turn is written to the portrait, cross, landscape and
        // landscape-cross text views, so whichever one is visible is current.
        MapUtils.formatDistance(this, naviInfo.getCurStepRetainDistance(), 2, 1, 0, nextStepDistanceText, null);
        MapUtils.formatDistance(this, naviInfo.getCurStepRetainDistance(), 2, 1, 0, nextStepDistanceCrossText, null);
        MapUtils.formatDistance(this, naviInfo.getCurStepRetainDistance(), 2, 1, 0, nextStepDistanceLandText, null);
        MapUtils.formatDistance(this, naviInfo.getCurStepRetainDistance(), 2, 1, 0, nextStepDistanceCrossLandText, null);

        updateRouteInfo(naviInfo.getPathRetainDistance(), naviInfo.getPathRetainTime());

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    protected void onRoutePlanned(AMapNaviPath path) {
        if (path != null) {
            int length = path.getAllLength();
            int pathDistanceDelta = curPathDistance - lastPathDistance;

            passedDistance += pathDistanceDelta;
            curPathDistance = length;

            Logger.log(" mPassDistance === " + passedDistance + "   mCurNaviPathDistance = " + curPathDistance);

            // The first plan starts the trip clock; reroutes leave it as it is.
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
                Logger.log(" start time = " + startTime);
            }

            updateRouteInfo(length, path.getAllTime());
        }

    }

    /**
     * Shows the remaining distance and time, rounding seconds up to whole minutes: 61 s gives 2
     * min and 3725 s gives 63 min, shown as 1 h 3 min. It also updates lastPathDistance, which the
     * reroute and traffic-bar sums depend on.
     */
    private void updateRouteInfo(int leftDistance, int leftTime) {
        int minutes = (leftTime + 59) / 60;
        Logger.log(new StringBuffer().append(" total 路线总时间：").append(minutes + "分钟").append("  路线总距离：").append(leftDistance + "米").toString());

        lastPathDistance = leftDistance;
        MapUtils.formatDistance(this, leftDistance, 2, 1, 0, distanceText, distanceUnitText);
        MapUtils.formatDistance(this, leftDistance, 2, 1, 0, distanceLandText, distanceUnitLandText);

        int hour = minutes / 60;
        int minute = minutes % 60;

        String hourText = String.valueOf(hour);
        String minuteText = String.valueOf(minute);

        leftHourText.setText(hourText);
        leftMinuteText.setText(minuteText);
        leftHourLandText.setText(hourText);
        leftMinuteLandText.setText(minuteText);

        // Under one hour the hour number and its unit are hidden in both layouts, so only minutes
        // show.
        if (hour == 0) {
            leftHourText.setVisibility(View.GONE);
            hourUnitText.setVisibility(View.GONE);
            leftHourLandText.setVisibility(View.GONE);
            hourUnitLandText.setVisibility(View.GONE);
        } else {
            leftHourText.setVisibility(View.VISIBLE);
            hourUnitText.setVisibility(View.VISIBLE);
            leftHourLandText.setVisibility(View.VISIBLE);
            hourUnitLandText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sends a down and up event to the navigation view at the point half its width and height from
     * its left and top edges, so the map view handles it as a user touch.
     */
    private void simulateMapTap() {
        int w = naviView.getWidth() / 2;
        int h = naviView.getHeight() / 2;
        int x = naviView.getLeft() + w;
        int y = naviView.getTop() + h;

        naviView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
        naviView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back leaves the HUD if it is visible; otherwise it opens the exit dialog. Either way
            // the key is consumed, so Back never finishes the activity directly.
            if (hudView.getVisibility() == View.VISIBLE) {
                backToNaviView();
                return true;
            } else {
                Logger.log(TAG, "  start  new AlertDialog.Builder : ");

                // Otherwise the exit dialog is shown, and the key is consumed.
                showExitDialog();

                Logger.log(TAG, "  end  new AlertDialog.Builder : ");
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.log(TAG, "  start  onSaveInstanceState ");

        super.onSaveInstanceState(outState);
        // The map and HUD views must save their own state alongside the activity's.
        naviView.onSaveInstanceState(outState);
        hudView.onSaveInstanceState(outState);

        Logger.log(TAG, "  end  onSaveInstanceState ");
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume with a known start point centres the camera there at zoom 18;
        // cameraPending stops this from happening again.
        if (cameraPending && startPos != null) {
            cameraPending = false;

            CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(MapUtils.toAMapLatLng(startPos), 18);
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
        Logger.log(TAG, "  start  onResume ");

        // With GPS off, a prompt offers to open location settings; it is skipped while a previous
        // prompt is still showing.
        if (!LocateManager.isGpsEnabled()) {
            if (exitDialog == null || !exitDialog.isShowing()) {
                exitDialog = DialogUtils.showGpsPermissionDialog(this, false, new GpsPermissionListener() {
                    @Override
                    public void onPermissionResult(boolean granted, boolean openByUser) {
                        if (openByUser) {
                            MapUtils.openLocationSettings(NaviCustomActivity.this);
                        }
                    }
                });
            }
        }

        if (autoDayNight) {
            registerMinuteReceiver();
        }

        naviView.onResume();
        setScreenAlwaysBright(true);

        hudView.onResume();
        // The background service runs only while this screen is paused; returning to the
        // foreground stops it and removes the background notification.
        stopService(serviceIntent);

        updateTrafficState();

        // Tilt and scale are reapplied on every resume so the camera matches the current 3D
        // setting.
        applyTilt();
        updateScale(map.getCameraPosition());

        cancelNotification();

        DataStatistics.getInstance().startPage("NaviPage");

        Logger.log(TAG, "  end  onResume ");

        MapUtils.initMap(naviView.getMap());

        EventTracker.track("enter_navi");
    }

    @Override
    public void onPause() {
        Logger.log(TAG, "  start  onPause ");

        // Pausing undoes what onResume set up: the minute receiver, the view lifecycles, screen-on
        // and lock mode. It then starts the background service.
        unregisterMinuteReceiver();

        naviView.onPause();
        hudView.onPause();

        startService(serviceIntent);

        setScreenAlwaysBright(false);

        recoverLockMode();

        super.onPause();

        DataStatistics.getInstance().stopPage("NaviPage");

        Logger.log(TAG, "  end  onPause ");

        // Leaving without a confirmed exit announces background navigation and posts the ongoing
        // notification.
        if (!exitConfirmed) {
            showNotificationIfNeeded();
        }

    }

    @Override
    public void onDestroy() {
        destroyed = true;
        Logger.log(TAG, "  start  onDestroy ");

        cancelOverviewReset();

        // Navigation is stopped and the facade destroyed only when the base activity flags the
        // session as valid.
        if (valid) {
            NaviFacade.getInstance(this).stopNavi();
            NaviFacade.getInstance(this).destroy();
        }

        AMap map = naviView.getMap();
        if (map != null) {
            map.clear();
        }

        naviView.onDestroy();
        hudView.onDestroy();

        // The view references are cleared after their onDestroy calls, so later code must not use
        // them.
        naviView = null;
        hudView = null;
        handler = null;

        // Stops the background service and removes the notification, since both outlive a plain
        // pause.
        stopService(serviceIntent);
        cancelNotification();

        super.onDestroy();

        Logger.log(TAG, "  end  onDestroy ");
    }


    /**
     * Zoom values are compared exactly with the map's limits: reaching the maximum disables
     * zoom-in and reaching the minimum disables zoom-out, and any other level enables both.
     */
    protected void onZoomChanged(float zoom) {
        if (zoom == map.getMaxZoomLevel()) {
            zoomInButton.setEnabled(false);
        } else if (zoom == map.getMinZoomLevel()) {
            zoomOutButton.setEnabled(false);
        } else {
            zoomInButton.setEnabled(true);
            zoomOutButton.setEnabled(true);
        }
    }

    @Override
    public void onHudViewCancel() {
        Logger.log(TAG, "  start  onHudViewCancel ");

        backToNaviView();

        Logger.log(TAG, "  end  onHudViewCancel ");
    }

    /**
     * Shows the HUD in place of the navigation view group; Back and the HUD's cancel callback both
     * reverse this through backToNaviView.
     */
    public void changeToHud() {
        Logger.log(TAG, "  start  changeToHud ");

        naviViewGroup.setVisibility(View.INVISIBLE);
        hudView.setVisibility(View.VISIBLE);

        DataStatistics.getInstance().naviHudClick();

        Logger.log(TAG, "  end  changeToHud ");
    }

    private void backToNaviView() {
        Logger.log(TAG, "  start  backToNaviView ");

        hudView.setVisibility(View.INVISIBLE);
        naviViewGroup.setVisibility(View.VISIBLE);

        Logger.log(TAG, "  end  backToNaviView ");
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
        // The enlarged cross image appears only while the map is locked; when unlocked the
        // callback is ignored. applyUnlockedLayout also hides a cross that is already showing.
        if (mapLocked) {
            // 大图
            Bitmap bitmap = aMapNaviCross.getBitmap();

            enlargedCrossImage.setBackground(new BitmapDrawable(getResources(), bitmap));
            enlargedCrossLandImage.setBackground(new BitmapDrawable(getResources(), bitmap));

            // In portrait the cross title replaces the normal title and the lane display moves to
            // the cross lane view; the landscape cross group and the hidden buttons are updated in
            // either orientation.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                titleGroup.setVisibility(View.INVISIBLE);
                naviCrossTitle.setVisibility(View.VISIBLE);
                showCrossDriveWay();
            }
            naviCrossLandGroup.setVisibility(View.VISIBLE);
            trafficButton.setVisibility(View.INVISIBLE);
            fullPathButton.setVisibility(View.INVISIBLE);

            crossShowing = true;
        }
    }

    @Override
    public void hideCross() {
        // Reverses showCross, and always returns the lane display to the default lane view.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            naviCrossTitle.setVisibility(View.GONE);
            titleGroup.setVisibility(View.VISIBLE);
        }
        naviCrossLandGroup.setVisibility(View.INVISIBLE);
        trafficButton.setVisibility(View.VISIBLE);
        fullPathButton.setVisibility(View.VISIBLE);
        showDefaultDriveWay();
        crossShowing = false;
    }

    /**
     * Moves the lane display to the cross view while keeping whatever visibility the default view
     * had, so hidden lanes stay hidden.
     */
    private void showCrossDriveWay() {
        int visibility = driveWayView.getVisibility();

        driveWayView.setVisibility(View.INVISIBLE);
        activeDriveWayView = driveWayCrossView;
        activeDriveWayView.setVisibility(visibility);
    }


    private void showDefaultDriveWay() {
        int visibility = driveWayCrossView.getVisibility();

        driveWayCrossView.setVisibility(View.INVISIBLE);
        activeDriveWayView = driveWayView;
        activeDriveWayView.setVisibility(visibility);
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
        // Both lane views load the same bitmaps, so either can be shown after a layout switch
        // without reloading.
        driveWayView.loadDriveWayBitmap(laneBackgroundInfo, laneRecommendedInfo);
        driveWayCrossView.loadDriveWayBitmap(laneBackgroundInfo, laneRecommendedInfo);

        // Lane views are centred horizontally assuming 80 px per lane: four lanes on a 1080 px map
        // area give a width of 320 and a left margin of (1080 - 320) / 2 = 380.
        int width = laneInfos.length * 80;

        Logger.log(" width =" + width);

        int x = (mapArea.getWidth() - width) / 2;
        Logger.log(" x =" + x);

        RelativeLayout.LayoutParams portraitParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        portraitParams.setMargins(x, 50, 0, 0);

        driveWayView.setLayoutParams(portraitParams);
        driveWayView.invalidate();

        RelativeLayout.LayoutParams landParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The cross lane view uses the same left margin but is placed lower, below the enlarged
        // cross image.
        landParams.setMargins(x, 555, 0, 36);
        driveWayCrossView.setLayoutParams(landParams);

        // Only the lane view chosen by the last swap is made visible.
        activeDriveWayView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLaneInfo() {
        driveWayView.setVisibility(View.INVISIBLE);
        driveWayCrossView.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onCalculateMultipleRoutesSuccess(int[] ints) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    /**
     * The scale bar is recomputed from the camera target and zoom on the UI thread; a null camera
     * leaves it unchanged.
     */
    protected void updateScale(final CameraPosition nowCamera) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (nowCamera != null) {
                    MapUtils.ScaleInfo scaleInfo = MapUtils.computeScale(nowCamera.target, nowCamera.zoom);
                    scaleView.setText(scaleInfo.label);
                    scaleView.setScaleDrawableWidth(scaleInfo.length);
                }
            }
        });
    }


    /**
     * Screen-on is a navigation view option, so it is turned on in onResume and off in onPause
     * through a read-modify-write of the options.
     */
    private void setScreenAlwaysBright(boolean enabled) {
        AMapNaviViewOptions options = naviView.getViewOptions();
        options.setScreenAlwaysBright(enabled);
        naviView.setViewOptions(options);
    }

    /**
     * The spoken background notice needs a valid navigation session; the notification is posted in
     * any case.
     */
    private void showNotificationIfNeeded() {

        if (valid) {
            NaviFacade.getInstance(this).speakStringId(R.string.bg_navi);
        }

        showNotification();
    }

    /**
     * Posts an ongoing notification with id 1 whose tap reopens this activity class;
     * cancelNotification removes it through the same id.
     */
    private void showNotification() {
        Logger.log("showNotification");

        NotificationManager notificationManager = (NotificationManager) MapApplication.getAppContext().getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder localBuilder = new Notification.Builder(MapApplication.getAppContext());

        BitmapDrawable mzIconLarge = (BitmapDrawable) ResourceUtils.getDrawable2(R.drawable.icon_map);

        localBuilder.setContentText(ResourceUtils.getString2(R.string.navi_notification_content));
        // The activity class is used as the target, and FLAG_UPDATE_CURRENT replaces extras on an
        // existing PendingIntent with request code 0.
        Intent intent = new Intent(this, getClass());

        localBuilder.setPriority(0).setShowWhen(false).setContentTitle(ResourceUtils.getString2(R.string.navi_notification_title)).setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setLargeIcon(mzIconLarge.getBitmap()).setSmallIcon(R.drawable.mz_stat_sys_map);
        localBuilder.setOngoing(true);
        notificationManager.notify(1, localBuilder.build());
    }

    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) MapApplication.getAppContext().getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Stores the new intent so later getIntent calls return it rather than the one that first
     * started the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {
        // The traffic bar needs the distance already driven on the current route, which is its
        // total length minus the remaining distance: 12000 m total with 5000 m left gives 7000 m.
        if (trafficBar != null) {
            int length = route.getAllLength();
            int passDistance = length - lastPathDistance;

            List<AMapTrafficStatus> statuses = NaviFacade.getInstance(this).getTrafficStatuses(passDistance, length);
            trafficBar.updateTraffic(statuses, length);
        }
    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    /**
     * The end of simulated navigation is handled the same as a real arrival.
     */
    @Override
    public void onEndEmulatorNavi() {
        Logger.log("onEndEmulatorNavi total = " + (curPathDistance + passedDistance));

        onArriveDestination();
    }

    /**
     * On arrival the screen locks to portrait, leaves the HUD, and works out the trip totals:
     * distance is the current path plus passedDistance, and time is the elapsed milliseconds since
     * the first route plan.
     */
    @Override
    public void onArriveDestination() {
        arrived = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        backToNaviView();
        int distance = curPathDistance + passedDistance;
        long endTime = System.currentTimeMillis();
        int time = (int) (endTime - startTime);

        Logger.log(" total distance === " + distance);
        Logger.log(" total time === " + time);

        applyArrivedLayout();

        showEndList(distance, time);
    }


    /**
     * Switches to the summary look: status bar mode, action bar with the end title, all guidance
     * titles hidden and the traffic bar hidden.
     */
    private void applyArrivedLayout() {
        StatusBarHelper.setStatusBarMode(this, true);
        ActionBar actionBar = w();
        actionBar.b(true);
        actionBar.a(true);
        actionBar.a(ResourceUtils.getString2(R.string.navi_end_actionbar));
        actionBar.d();

        titleGroup.setVisibility(View.GONE);
        titleLandGroup.setVisibility(View.GONE);
        naviCrossTitle.setVisibility(View.GONE);
        actionBarMargin.setVisibility(View.VISIBLE);

        trafficBar.setVisibility(View.INVISIBLE);
    }

    /**
     * The summary views are looked up only at arrival; address names are tidied before the rows
     * are built.
     */
    private void showEndList(int distance, int time) {
        naviEndGroup = (ViewGroup) findViewById(R.id.navi_end);
        naviEndList = (ListView) findViewById(R.id.navi_end_list);

        naviEndGroup.setVisibility(View.VISIBLE);
        fillAddressNames();
        ArrayList<HashMap<String, Object>> items = buildEndItems(distance, time);

        SimpleAdapter adapter = new NaviEndAdapter(this, items, R.layout.navi_end_list_item, new String[]{"end_image", "end_title", "end_value"}, new int[]{R.id.end_img, R.id.end_title, R.id.end_value});

        naviEndList.setAdapter(adapter);
    }

    private void fillAddressNames() {
        trimAddressPrefix();

        Logger.log(" startName = " + startName + "  endName = " + endName);
    }


    /**
     * Missing names are taken from the geocoded addresses. If the start name contains the
     * province, the province and then the city are each removed from both names with replaceFirst,
     * which treats them as regular expressions; "P C Road" becomes " Road" style text without the
     * shared prefix.
     */
    private void trimAddressPrefix() {
        if (startName == null && startAddress != null) {
            startName = startAddress.getFormatAddress();
        }
        if (endName == null && endAddress != null) {
            endName = endAddress.getFormatAddress();
        }

        RegeocodeAddress address = startAddress != null ? startAddress : endAddress;
        if (address != null) {
            String province = address.getProvince();
            // Both names are trimmed only if the start name contains the province, so a trip
            // within one region shows shorter names while other trips keep full names.
            if (startName != null && endName != null && startName.contains(province)) {
                startName = startName.replaceFirst(province, "");
                endName = endName.replaceFirst(province, "");

                String city = address.getCity();

                if (startName.contains(city)) {
                    startName = startName.replaceFirst(city, "");
                    endName = endName.replaceFirst(city, "");
                }
            }

        }

    }

    /**
     * Builds the four summary rows, average speed, total distance, total time and top speed; their
     * keys match the from array given to the adapter in showEndList.
     */
    private ArrayList<HashMap<String, Object>> buildEndItems(int distance, int time) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        int avarageSpeed;

        HashMap<String, Object> speedItem = new HashMap<String, Object>();
        speedItem.put("end_image", R.drawable.average_speed);
        // Float division: with no positive speed samples both fields are still 0, 0f / 0 is NaN,
        // and the int cast turns it into 0.
        avarageSpeed = (int) (speedSum / speedSamples);
        speedItem.put("end_title", ResourceUtils.getString2(R.string.average_speed));
        speedItem.put("end_value", String.valueOf(avarageSpeed) + ResourceUtils.getString2(R.string.kilometer_hour));
        list.add(speedItem);

        HashMap<String, Object> distanceItem = new HashMap<String, Object>();
        distanceItem.put("end_image", R.drawable.total_distance);
        distanceItem.put("end_title", ResourceUtils.getString2(R.string.total_distance));
        distanceItem.put("end_value", MapUtils.formatDistance(this, distance, 2, 1, 0, null, null));
        list.add(distanceItem);

        String totalTimeStr = MapUtils.formatDuration(time);
        Logger.log(" total time string === " + totalTimeStr);
        HashMap<String, Object> timeItem = new HashMap<String, Object>();
        timeItem.put("end_image", R.drawable.total_time);
        timeItem.put("end_title", ResourceUtils.getString2(R.string.total_time));
        timeItem.put("end_value", totalTimeStr);
        list.add(timeItem);

        HashMap<String, Object> speedHighItem = new HashMap<String, Object>();
        speedHighItem.put("end_image", R.drawable.max_speed);
        speedHighItem.put("end_title", ResourceUtils.getString2(R.string.max_speed));
        speedHighItem.put("end_value", String.valueOf((int) maxSpeed) + ResourceUtils.getString2(R.string.kilometer_hour));
        list.add(speedHighItem);
        return list;
    }

    /**
     * The highest speed seen so far, counting every location update.
     */
    private float maxSpeed = 0;

    /**
     * Count and sum of positive speed readings only, so stops do not pull the average down.
     */
    private int speedSamples = 0;
    private float speedSum = 0;

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        float speed = aMapNaviLocation.getSpeed();

        Logger.log(" speed == " + speed);
        if (speed > maxSpeed) {
            maxSpeed = speed;
        }
        if (speed > 0) {
            speedSamples++;

            speedSum += speed;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // The action-bar home button, shown on the summary screen, opens the exit dialog instead
        // of navigating up.
        if (item.getItemId() == android.R.id.home) {
            showExitDialog();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onCalculateRouteSuccess() {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    /**
     * Summary rows report themselves as disabled, so the list shows them without letting them be
     * selected or clicked.
     */
    private class NaviEndAdapter extends SimpleAdapter {
        public NaviEndAdapter(Context context, List<? extends Map<String, ?>> data, int resId, String[] from, int[] to) {
            super(context, data, resId, from, to);
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }
    }

    /**
     * The navigation view's own back control goes through the same exit confirmation and reports
     * the click as handled.
     */
    @Override
    public boolean onNaviBackClick() {
        showExitDialog();

        return true;
    }

    @Override
    public void onNaviCancel() {

    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onNaviSetting() {
        Logger.log(TAG, "  start  onNaviSetting : ");

        showOptionsDialog();

        Logger.log(TAG, "  end  onNaviSetting : ");
    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onNaviViewLoaded() {

    }

    /**
     * Confirming sets exitConfirmed before finish(), so the onPause that follows posts no
     * notification; cancelling just closes the dialog.
     */
    protected void showExitDialog() {
        new c_2.a_2(this).a(R.string.exit_navi)
                .c(android.R.attr.alertDialogIcon)
                .a(R.string.exit, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitConfirmed = true;
                        finish();
                    }
                })
                .b(R.string.map_dialog_cancel, null)
                .a()
                .show();
    }

    @Override
    public void onLockMap(boolean isLock) {
        Logger.log("map lock = " + isLock);

        // The layout is applied before mapLocked is updated, so the layout methods see the
        // previous lock state.
        if (isLock) {
            applyMapLockedLayout();
        } else {
            applyUnlockedLayout();
        }
        this.mapLocked = isLock;
    }

    /**
     * Locking cancels any pending overview reset, restores the saved tilt if the overview was
     * active, and shows the totals and traffic bar while hiding the map controls.
     */
    private void applyMapLockedLayout() {
        cancelOverviewReset();

        if (fullViewActive) {
            naviView.setLockTilt((int) savedTilt);
        }
        totalInfoGroup.setVisibility(View.VISIBLE);
        recoverNaviText.setVisibility(View.INVISIBLE);
        hideZoomMenu();
        bottomLandGroup.setVisibility(View.GONE);
        compassGroup.setVisibility(View.GONE);
        fullViewActive = false;
        fullPathButton.setImageResource(R.drawable.button_fullview_normal);

        if (trafficBar != null) {
            trafficBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlocking shows the recover button, zoom buttons and compass; the landscape bottom bar
     * appears only in landscape and not for method 1; any enlarged cross is hidden.
     */
    private void applyUnlockedLayout() {
        recoverNaviText.setVisibility(View.VISIBLE);
        showZoomMenu();
        compassGroup.setVisibility(View.VISIBLE);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (naviMethod != 1) {
                bottomLandGroup.setVisibility(View.VISIBLE);
            }
        } else {
            bottomLandGroup.setVisibility(View.GONE);
        }
        totalInfoGroup.setVisibility(View.INVISIBLE);
        if (trafficBar != null) {
            trafficBar.setVisibility(View.INVISIBLE);
        }

        if (crossShowing) {
            hideCross();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.log(TAG, "  start  onConfigurationChanged ");
        super.onConfigurationChanged(newConfig);

        // Only landscape and portrait change the layout; other orientation values just update the
        // stored field.
        orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyPortraitLayout();
        }

        // An open options dialog is dismissed and rebuilt with the current settings, so it shows
        // under the new configuration.
        if (naviOptionsDialog != null) {
            if (naviOptionsDialog.isShowing()) {
                naviOptionsDialog.dismiss();
                naviOptionsDialog = new NaviOptionsDialog(this, naviStrategy, autoDayNight, isDayMode, trafficEnabled, cameraEnabled, threeDEnabled);
                naviOptionsDialog.show();
            }
        }

        Logger.log(TAG, "  end  onConfigurationChanged ");
    }

    /**
     * Landscape swaps the portrait title and bottom bar for the side panel and landscape title;
     * the bottom bar appears only when unlocked and not for method 1. Any cross state moves the
     * lanes back to the default view.
     */
    private void applyLandscapeLayout() {
        bottomGroup.setVisibility(View.GONE);
        titleGroup.setVisibility(View.GONE);
        naviCrossTitle.setVisibility(View.GONE);
        leftLayout.setVisibility(View.VISIBLE);
        titleLandGroup.setVisibility(View.VISIBLE);
        if (!mapLocked && naviMethod != 1) {
            bottomLandGroup.setVisibility(View.VISIBLE);
        }

        if (crossShowing) {
            showDefaultDriveWay();
        }
    }

    /**
     * Portrait shows the cross title during a cross, keeps the title hidden after arrival, and
     * otherwise shows the normal title; a cross also moves the lanes to the cross lane view.
     */
    private void applyPortraitLayout() {
        if (crossShowing) {
            naviCrossTitle.setVisibility(View.VISIBLE);
        } else if (arrived) {
            titleGroup.setVisibility(View.GONE);
        } else {
            titleGroup.setVisibility(View.VISIBLE);
        }
        titleLandGroup.setVisibility(View.GONE);
        leftLayout.setVisibility(View.GONE);
        bottomGroup.setVisibility(View.VISIBLE);
        bottomLandGroup.setVisibility(View.GONE);

        if (crossShowing) {
            showCrossDriveWay();
        }
    }

    /**
     * The dialog's 3D option is taken from the live camera tilt, where any tilt above zero counts
     * as 3D, so it matches what is on screen rather than the stored flag.
     */
    protected void showOptionsDialog() {
        CameraPosition cameraPosition = naviView.getMap().getCameraPosition();
        if (cameraPosition != null) {
            if (cameraPosition.tilt > 0) {
                threeDEnabled = true;
            } else {
                threeDEnabled = false;
            }
        }

        naviOptionsDialog = new NaviOptionsDialog(this, naviStrategy, autoDayNight, isDayMode, trafficEnabled, cameraEnabled, threeDEnabled);
        naviOptionsDialog.show();
    }

    /**
     * The hourly tick passes checkChanges true, so the options are rebuilt only when the day/night
     * mode actually changes.
     */
    @Override
    protected void onHourChanged() {
        setNaviViewOptions(true);
    }

    /**
     * Traffic and tilt are applied again once the map has loaded, since settings applied before
     * loading may not show.
     */
    @Override
    public void onMapLoaded() {
        updateTrafficState();
        applyTilt();
    }

    /**
     * The map traffic layer follows the stored setting; only the enabled case changes the button
     * image.
     */
    private void updateTrafficState() {
        if (MapSettings.getInstance().isTrafficEnabled()) {
            trafficButton.setBackgroundResource(R.drawable.map_traffic_radar_enabled);
            map.setTrafficEnabled(true);
        } else {
            map.setTrafficEnabled(false);
        }
    }

    /**
     * Builds the resource name from the icon number, for example icon 2 gives "sou2"; an id of 0
     * or below yields null, and that null is cached as well.
     */
    private Drawable loadIconDrawable(int icon) {
        String paramString = "sou" + String.valueOf(icon);
        Logger.log("paramString =" + paramString);

        Drawable drawable = drawableCache.get(paramString);
        if (drawable == null) {
            int resourceId = MapUtils.getDrawableResId(this, paramString);
            if (resourceId > 0) {
                drawable = ResourceUtils.getDrawable2(resourceId);
            }
            drawableCache.put(paramString, drawable);
        }

        return drawable;
    }
}
