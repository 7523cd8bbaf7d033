/*
 * Runs the camera-overlay screen where the user picks a nearby place, sees its details and photos,
 * and then walks to it with step-by-step guidance drawn over the live view. Selecting a marker
 * fills the info panel and asks PoiSearcher for details; the photos come back through onPhotos and
 * feed the inner PhotoPagerAdapter. Tapping navigate, the arrow or an entry in the marker list
 * starts a walking route search. onWalkRouteSearched turns the route's steps into
 * ArcDistanceDrawer radar markers and switches the view to NAV mode, after which sensor and
 * location callbacks redraw the arrow and onNavViewsReady fills the bar's instruction texts.
 * NavBarController is moved between NORMAL, MARCHING and END, and the pageStatsActive flag keeps
 * the page-statistics start and stop calls paired across resume, pause and hide.
 */
package com.meizu.net.map.fragment;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEvent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.Photo;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.meizu.net.map.MapApplication;
import com.meizu.net.map.R;
import com.meizu.net.map.adapter.ArResultAdapter;
import com.meizu.net.map.callback.HighlightTask;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.marker.ARMarkers;
import com.meizu.net.map.marker.ARNavigationMarker;
import com.meizu.net.map.marker.ArcDistanceDrawer;
import com.meizu.net.map.marker.BoxMarkerDrawer;
import com.meizu.net.map.marker.MapMarker;
import com.meizu.net.map.models.LocalMarker;
import com.meizu.net.map.search.PoiSearcher;
import com.meizu.net.map.search.RouteSearcher;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.DialogUtils;
import com.meizu.net.map.utils.GeoMath;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.NetworkMonitor;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.utils.ToastUtils;
import com.meizu.net.map.view.ARView;
import com.meizu.net.map.view.HackyViewPager;
import com.meizu.net.map.view.NavBarController;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import photodraweeview.OnViewTapListener;
import photodraweeview.PhotoDraweeView;

/**
 * Augmented Reality view.
 */
public class ARFragment extends ARViewFragment implements View.OnClickListener, RouteSearch.OnRouteSearchListener, PoiSearcher.PoiPhotoCallback, NavBarController.NavActionListener {
    /**
     * Log tag used for this fragment's debug and info lines.
     */
    private final String tag = ARFragment.class.getSimpleName();
    private TextView exitText;
    private TextView titleText;
    private TextView addressText;
    private TextView distanceText;
    private TextView walkTimeText;
    private View markerDetailLayout;
    private View markerInfoLayout;
    private ImageView photoView;
    private View navigationButton;
    private HackyViewPager photoPager;
    private View pagerContainer;
    private PhotoPagerAdapter photoAdapter;
    /**
     * Data of the last non-null marker passed to selectMarker; clicking the info panel opens the
     * detail page for it, and a null selection leaves it unchanged.
     */
    private ARMarkers currentMarker;
    private View navBar;
    /**
     * Created lazily by getProgressDialog, so it stays null until a progress message is first
     * shown; dismissProgress passes the field as it is, null included.
     */
    protected com.meizu.common.a.a_2 progressDialog = null;
    /**
     * Built on the first onPoiClicked from getVisibleMarkers() and reused by every later list
     * dialog.
     */
    private ArResultAdapter markerListAdapter;
    /**
     * actionDialog holds the marker-list dialog and alertDialog the too-near tip; both are hidden
     * on pause and dismissed on destroy.
     */
    private AlertDialog actionDialog;
    private AlertDialog alertDialog;

    /**
     * True while the "ARPage" statistics page is open; onHiddenChanged flips it so each startPage
     * gets exactly one stopPage, and onResume/onPause report only while it is true.
     */
    private boolean pageStatsActive = true;

    /**
     * Controls the custom action bar used during navigation; this fragment is both its owner and
     * its NavActionListener, receiving onNavViewsReady, onPoiClicked and onFinish2.
     */
    private NavBarController stateManager = new NavBarController(this, this);

    /**
     * Stores the bundle in the inherited args field instead of calling setArguments.
     */
    public static ARFragment newInstance(Bundle args) {
        ARFragment fragment = new ARFragment();
        fragment.args = args;
        return fragment;
    }

    @Override
    public void setupActionBar(ActionBar actionBar) {
        actionBar.i(false);
        stateManager.setTitle(selectedItemTitle);
        // Uses the navBar view looked up in createContentView, so the content view has to exist
        // before the action bar is set up.
        setCustomActionBarView(stateManager.createBarView(actionBar, navBar));
        configureActionBar(false, false, true, false, true, "");
        registry.setFinishCallback(this);
    }

    /**
     * Builds the dialog on first use and makes it cancelable, so the user can back out while a
     * reroute is loading.
     */
    private com.meizu.common.a.a_2 getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new com.meizu.common.a.a_2(getHostActivity());
            progressDialog.setCancelable(true);
        }
        return progressDialog;
    }

    private void showProgress(String title, String message) {
        DialogUtils.showDialogMessage(getProgressDialog(), title, message);
    }

    /**
     * Reads the field directly, so calling this before any progress was shown creates no dialog.
     */
    private void dismissProgress() {
        DialogUtils.dismissDialogIfShowing(progressDialog);
    }

    /**
     * Consumes the back press when isArViewReady returns true; otherwise the base class decides.
     */
    @Override
    public boolean onBackPressed2() {
        if (isArViewReady()) {
            return true;
        }
        return super.onBackPressed2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ar, null);
        initViews(root);

        markerInfoLayout = root.findViewById(R.id.marker_info_Layout);
        exitText = (TextView) root.findViewById(R.id.ar_nav_exit);
        exitText.setOnClickListener(this);

        titleText = (TextView) root.findViewById(R.id.local_marker_title_text);
        addressText = (TextView) root.findViewById(R.id.local_marker_address_text);
        distanceText = (TextView) root.findViewById(R.id.local_marker_distance_text);
        walkTimeText = (TextView) root.findViewById(R.id.local_marker_walktime_text);
        markerDetailLayout = root.findViewById(R.id.local_marker_detail_layout);

        ARView arView = (ARView) root.findViewById(R.id.arview);
        arView.setParamter(this);
        markerInfoLayout.setOnClickListener(this);
        // The arrow and the navigation button share one click branch in onClick, and both start a
        // walking route.
        arrowView.setOnClickListener(this);

        photoView = (ImageView) root.findViewById(R.id.photoShow);
        photoView.setOnClickListener(this);
        photoView.setVisibility(View.GONE);

        navigationButton = root.findViewById(R.id.local_marker_navigation);
        navigationButton.setOnClickListener(this);

        photoPager = (HackyViewPager) root.findViewById(R.id.ar_viewPager);
        pagerContainer = root.findViewById(R.id.ar_pager_container);
        // Touches anywhere in the wider container are forwarded to the pager, so swipes outside
        // the pager's own bounds still page through the photos.
        pagerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return photoPager.dispatchTouchEvent(event);
            }
        });
        // Keeps up to six pages on each side laid out, because the negative margin below makes
        // several neighbours visible at once.
        photoPager.setOffscreenPageLimit(6);
        // A negative margin of 217 dp pulls neighbouring pages under the current one, so they
        // overlap and peek in at the sides.
        photoPager.setPageMargin(-com.meizu.net.map.utils.DisplayUtils.dpToPx(217.0F));

        navBar = root.findViewById(R.id.ar_nav_bar);
        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the AR menu; item selection is passed straight to the base class.
        inflater.inflate(R.menu.menu_ar, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The compass is registered on every resume but unregistered only in onDestroy, not in
        // onPause.
        compassHelper.register();

        if (pageStatsActive) {
            Logger.info(tag, " onResume() startPage : ");
            DataStatistics.getInstance().startPage("ARPage");
        }

        // The "enter_ar" event is tracked on every resume, whatever the value of pageStatsActive.
        com.meizu.net.pedometerprovider.util.EventTracker.track("enter_ar");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dialogs are hidden rather than dismissed, so the same instances can be shown again after
        // resume; onDestroy dismisses them for good.
        if (actionDialog != null) {
            actionDialog.hide();
        }
        if (alertDialog != null) {
            alertDialog.hide();
        }
        dismissProgress();
        if (pageStatsActive) {
            Logger.info(tag, " onPause() stopPage : ");
            DataStatistics.getInstance().stopPage("ARPage");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While hidden, progress is dropped, the arrow overlay is hidden and no back-press target
        // is attached; when shown again, the active navigation drawer, if any, is reselected so
        // the panel and the photo request are refreshed.
        if (hidden) {
            dismissProgress();
            arrowView.setVisibility(View.INVISIBLE);
            attachTarget((BackPressFragment) null, 0);
        } else {
            Drawable background = markerDetailLayout.getBackground();
            if (background != null) {
                background.setVisible(false, false);
            }
            arrowView.setVisibility(View.VISIBLE);
            if (getArView().getARNavDrawer() != null) {
                selectMarker(getArView().getARNavDrawer());
            }
        }
        // Hiding stops the statistics page and showing restarts it; the flag stops repeats, so
        // hide followed by hide sends only one stopPage.
        if (hidden) {
            if (pageStatsActive) {
                Logger.info(tag, " onHiddenChanged() :   stopPage : ");
                DataStatistics.getInstance().stopPage("ARPage");
                pageStatsActive = false;
            }
        } else {
            if (!pageStatsActive) {
                Logger.info(tag, " onHiddenChanged() :   startPage : ");
                DataStatistics.getInstance().startPage("ARPage");
                pageStatsActive = true;
            }
        }
    }

    @TargetApi(18)
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (actionDialog != null) {
            actionDialog.dismiss();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // Releases the compass and stops the render threads of both the AR view and the arrow
        // view.
        getCompass().unregister();
        getArView().stopRenderThread();

        arrowView.stopRenderThread();
    }

    @Override
    protected void onMarkersReady() {
        // Only in NAV mode: recomputes the route to the selected marker with immediate=true, which
        // skips the too-near check.
        if (getArMode() == ARView.ARMode.NAV) {
            runAsync(getSelectedMarker(), true);
        }
    }

    @Override
    protected void selectMarker(MapMarker marker) {
        super.selectMarker(marker);
        // A null marker clears the photo UI and returns the bar to NORMAL.
        if (marker == null) {
            photoView.setVisibility(View.GONE);
            pagerContainer.setVisibility(View.GONE);
            stateManager.setMode(NavBarController.NavMode.NORMAL);
        } else {
            currentMarker = marker.getMarkers();

            // Photos loaded for a different place are hidden until onPhotos delivers the new ones;
            // the cast assumes every selectable marker carries LocalMarker data.
            if (photoAdapter != null && !((LocalMarker) marker.getMarkers()).getPoiId().equals(photoAdapter.getPoiId())) {
                photoView.setVisibility(View.GONE);
                pagerContainer.setVisibility(View.GONE);
            }

            titleText.setText(marker.getMarkers().getTitle());
            // The title is written as the address first, so markers whose data is not a
            // LocalMarker still show text in that field.
            addressText.setText(marker.getMarkers().getTitle());
            ARMarkers markerData = marker.getMarkers();
            if (markerData instanceof LocalMarker) {
                String address = ((LocalMarker) markerData).getAddress();
                addressText.setText(address);
            }
            distanceText.setText(GeoMath.formatDistance(marker.getDistance()));


            // The detail lookup runs only with network and a valid location fix; its photos return
            // through onPhotos, which ignores them if the selection has changed in the meantime.
            if (getSelectedMarker() != null && NetworkMonitor.isNetworkAvailable(getActivity()) && GlobalLocation.isLocationValid(getActivity())) {
                PoiSearcher poiSearcher = new PoiSearcher();
                LocalMarker arMarker = (LocalMarker) getSelectedMarker().getMarkers();
                poiSearcher.searchPoiDetail(getActivity(), GlobalLocation.lastLocation, "", "", arMarker.getPoiId(), this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.marker_info_Layout) { // click to detail poi info
            Logger.debug("OnClick marker_info_Layout");
            if (currentMarker != null) {
                Bundle args = new Bundle();
                args.putParcelable("detail_poi_show", currentMarker);
                getNavigator().openPage("poi_detail_frag", true, args);
                // Counts the detail click only when a marker was actually opened.
                DataStatistics.getInstance().arPoiDetailClick();
            }
        } else if (v.getId() == R.id.arrowView || v.getId() == R.id.local_marker_navigation) { // click to navigation
            Logger.debug("OnClick arrowView");

            // Ignored while already navigating; a new route starts only from another mode.
            if (getArMode() != ARView.ARMode.NAV) {
                if (!NetworkMonitor.isNetworkAvailable(getActivity()) || !GlobalLocation.isLocationValid(getActivity())) {
                    return;
                }

                // The straight-line metres between the last fix and the selected marker decide the
                // outcome: 25 m shows the too-near alert, 12000 m shows the driving suggestion,
                // and 800 m starts a walking route search.
                float distance = AMapUtils.calculateLineDistance(new LatLng(GlobalLocation.lastLocation.getLatitude(), GlobalLocation.lastLocation.getLongitude()), new LatLng(getSelectedMarker().getMarkers().getLatitude2(), getSelectedMarker().getMarkers().getLongitude2()));

                if (distance <= 30) {
                    showAlertDialog(ResourceUtils.getString2(R.string.ar_too_near_tip));
                } else if (distance > 10000) {
                    ToastUtils.show(getHostActivity(), R.string.suggest_driver);
                } else {
                    // Unlike runAsync, no progress dialog is shown here, although
                    // onWalkRouteSearched still dismisses any that is showing.
                    RouteSearcher searcher = new RouteSearcher(getActivity(), this);
                    searcher.setRouteType(3);
                    searcher.searchRoute(getActivity(), new LatLonPoint(GlobalLocation.lastLocation.getLatitude(), GlobalLocation.lastLocation.getLongitude()), new LatLonPoint(getSelectedMarker().getMarkers().getLatitude2(), getSelectedMarker().getMarkers().getLongitude2()), GlobalLocation.lastLocation.getCityCode(), 1);
                }
            }
        } else if (v.getId() == R.id.photoShow) {
            // Toggles the photo strip: it is shown with an enter animation, or the exit animation
            // plays and sets it GONE when finished.
            if (pagerContainer.getVisibility() != View.VISIBLE) {
                pagerContainer.setVisibility(View.VISIBLE);
                showPhotoAnimation();
                DataStatistics.getInstance().arDestinationPicClick();
            } else {
                hidePhotoAnimation();
            }
        } else if (v.getId() == R.id.ar_nav_exit) {
            isArViewReady();
        }
    }

    private void showPhotoAnimation() {
        Animation element = AnimationUtils.loadAnimation(MapApplication.getAppContext(), R.anim.ar_pic_show_anim);
        pagerContainer.startAnimation(element);
    }

    private void hidePhotoAnimation() {
        Animation element = AnimationUtils.loadAnimation(MapApplication.getAppContext(), R.anim.ar_pic_hide_anim);
        element.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The strip is kept VISIBLE while the animation runs and set GONE only at its end,
                // so it stays drawn while it slides out.
                pagerContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pagerContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        pagerContainer.startAnimation(element);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
        // Only status 1000 is processed and any other status is ignored; the bus result is only
        // logged and never changes the AR view.
        if (i == 1000) {
            // Exceptions raised while reading the result are caught and printed, so a malformed
            // result cannot end the callback abruptly.
            try {
                Logger.debug("ARActivity onBusRouteSearched path size=" + busRouteResult.getPaths().size() + ",getStartPos" + busRouteResult.getStartPos() + ",getTargetPos=" + busRouteResult.getTargetPos() + ",getTaxiCost=" + busRouteResult.getTaxiCost());
                if (busRouteResult != null && busRouteResult.getPaths() != null) {
                    if (busRouteResult.getPaths().size() > 0) {
                        BusPath item = busRouteResult.getPaths().get(0);
                        Logger.debug("ARActivity onBusRouteSearched path size=" + busRouteResult.getPaths().size() + ",path0 distance=" + item.getDistance() + ",duration=" + item.getDuration() + ",steps=" + item.getSteps() + ",getBusDistance=" + item.getBusDistance() + ",getCost=" + item.getCost() + ",getWalkDistance=" + item.getWalkDistance() + ",getStartPos" + busRouteResult.getStartPos() + ",getTargetPos=" + busRouteResult.getTargetPos() + ",getTaxiCost=" + busRouteResult.getTaxiCost());
                        for (int j = 0; j < item.getSteps().size(); j++) {
                            BusStep step = item.getSteps().get(j);
                            Logger.debug("onBusRouteSearched steps, getBusLine=" + step.getBusLine() + ", getEntrance=" + step.getEntrance() + ",getExit=" + step.getExit() + ",getWalk=" + step.getWalk());
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Driving results are not used by this screen.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult drivePathResult, int i) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
        // Results that arrive while hidden are dropped; onHiddenChanged already dismissed the
        // progress dialog when the fragment was hidden.
        if(isHidden()) {
            Logger.debug(tag, "onWalkRouteSearched abandoned because fragment is hidden");
            return;
        }

        dismissProgress();
        if (i == 1000) {
            if (walkRouteResult != null && walkRouteResult.getPaths() != null) {
                try {
                    if (walkRouteResult.getPaths().size() > 0) {
                        WalkPath item = walkRouteResult.getPaths().get(0);
                        Logger.debug("ARActivity onWalkRouteSearched path size=" + walkRouteResult.getPaths().size() + ",path0 distance=" + item.getDistance() + ",duration=" + item.getDuration() + ",steps=" + item.getSteps());

                        // The previous route's step markers are cleared, so the radar markers
                        // always reflect the first path of the latest result.
                        getRadarMarkers().clear();

                        for (int j = 0; j < item.getSteps().size(); j++) {
                            WalkStep step = item.getSteps().get(j);

                            Logger.debug(tag, "onWalkRouteSearched steps, duration=" + step.getDuration() + ", action=" + step.getAction() + ",assistant actio=" + step.getAssistantAction() + ",getDistance=" + step.getDistance() + ",poly=" + step.getPolyline() + ",road=" + step.getRoad() + ",instruction=" + step.getInstruction() + ",oretation=" + step.getOrientation());
                            for (int k = 0; k < step.getPolyline().size(); k++) {
                                Logger.debug(tag, "onWalkRouteSearched steps deee" + step.getPolyline().get(k));
                            }

                            // Each walk step becomes one ARNavigationMarker wrapped in an
                            // ArcDistanceDrawer placed relative to the current location; list
                            // order matches step order, which onNavViewsReady relies on to find
                            // the next road.
                            ARNavigationMarker marker = new ARNavigationMarker();
                            marker.updateFromStep(step);
                            Logger.debug(tag, marker.toString());

                            ArcDistanceDrawer vd = new ArcDistanceDrawer(getActivity(), marker);
                            vd.updateLocation(getLocation());
                            getRadarMarkers().add(vd);
                        }


                        // NAV mode must be set before setMarkerListener, because setMarkerListener only
                        // updates the nav bar mode while in NAV mode. The first step becomes the
                        // active marker.
                        setArMode(ARView.ARMode.NAV);

                        if (getRadarMarkers() != null && getRadarMarkers().size() > 0) {
                            setMarkerListener((ArcDistanceDrawer) getRadarMarkers().get(0));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        // The work is deferred through postTask as one HighlightTask, so the base sensor handling
        // runs first and the arrow is redrawn right after it.
        postTask(new HighlightTask() {
            @Override
            public void execute() {
                ARFragment.super.onSensorChanged(event);
                if (getArMode() == ARView.ARMode.NAV && getRadarMarkers().size() > 0) {
                    MapMarker first = (MapMarker) getRadarMarkers().get(0);
                    // yaw is 80 minus the absolute azimuth, so an azimuth of -30 gives 50; the
                    // bearing offset is the roll minus the normalised bearing of the first radar
                    // marker's camera vector.
                    float yaw = 80 - Math.abs(compassHelper.getAzimuth());
                    float bearingOffset = compassHelper.getRoll() - GeoMath.normalizeAngle(GeoMath.getBearing(first.getCameraVector()));
                    arrowView.drawNavigation(yaw, 0, bearingOffset);
                }
            }
        });
    }

    @Override
    public void setInitialArgs(Bundle args) {
        super.setInitialArgs(args);
    }

    @Override
    public void onLocated(final AMapLocation location) {
        // Deferred through postTask like sensor events, so the base location handling runs in the
        // same queue.
        postTask(new HighlightTask() {
            @Override
            public void execute() {
                ARFragment.super.onLocated(location);
            }
        });
    }

    @Override
    protected void updateLocation(Location location) {

        // When isApproachingMarker is true, the base location update is skipped and onMarkersReady
        // runs instead, which in NAV mode requests a fresh route from the current fix.
        if (isApproachingMarker()) {
            onMarkersReady();
        } else {
            super.updateLocation(location);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onPhotos(String poiId, List<Photo> photoList) {
        Logger.debug("onPoiDetailSearchFinish poiId=" + poiId + ", photoList=" + photoList);
        // Photos are applied only when they belong to the still-selected place and the list is
        // non-empty; otherwise any old photos are cleared and the icon is hidden.
        LocalMarker markerData = (LocalMarker) getSelectedMarker().getMarkers();
        if (markerData != null && markerData.getPoiId().equals(poiId) && photoList != null && photoList.size() > 0) {
            photoAdapter = new PhotoPagerAdapter(photoList, poiId);
            photoPager.setAdapter(photoAdapter);
            // With two or more photos the pager opens on the second one, so the first peeks in
            // from the left.
            if (photoAdapter.getCount() >= 2) {
                photoPager.setCurrentItem(1);
            }
            // The photo icon appears only while navigating; in other modes, onArModeChanged shows
            // it later once NAV begins and the place still matches.
            if (getArMode() == ARView.ARMode.NAV) {
                photoView.setVisibility(View.VISIBLE);
            }
        } else {
            if (photoAdapter != null) {
                photoAdapter.clearPhotos();
            }
            photoView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when the action exactly equals one of the four diagonal wordings (left or
     * right, front or behind); onNavViewsReady shows these without the forward prefix.
     */
    private boolean isLeftAction(String action) {
        String left_front = ResourceUtils.getString2(R.string.ar_action_left_front);
        String left_behind = ResourceUtils.getString2(R.string.ar_action_left_behind);
        String right_behind = ResourceUtils.getString2(R.string.ar_action_right_behind);
        String right_front = ResourceUtils.getString2(R.string.ar_action_right_front);

        return action.equals(left_front) || action.equals(left_behind) || action.equals(right_behind) || action.equals(right_front);
    }

    /**
     * Tests the action in a fixed order: exact matches for end, left and right, substring matches
     * for the rest, and a default icon when nothing matches. An action containing several keywords
     * gets the icon of the first one tested.
     */
    private void setTurnIcon(ImageView turnIcon, String action) {

        if (action.equals(ResourceUtils.getString2(R.string.ar_action_end))) {
            turnIcon.setBackgroundResource(R.drawable.sou15);
        } else if (action.equals(ResourceUtils.getString2(R.string.ar_action_left))) {
            turnIcon.setBackgroundResource(R.drawable.sou2);
        } else if (action.contains(ResourceUtils.getString2(R.string.ar_action_left_front)) || action.contains(ResourceUtils.getString2(R.string.ar_action_keep_left))) {
            turnIcon.setBackgroundResource(R.drawable.sou4);
        } else if (action.contains(ResourceUtils.getString2(R.string.ar_action_left_behind))) {
            turnIcon.setBackgroundResource(R.drawable.sou6);
        } else if (action.contains(ResourceUtils.getString2(R.string.ar_action_left_turn_round))) {
            turnIcon.setBackgroundResource(R.drawable.sou6);
        } else if (action.equals(ResourceUtils.getString2(R.string.ar_action_right))) {
            turnIcon.setBackgroundResource(R.drawable.sou3);
        } else if (action.contains(ResourceUtils.getString2(R.string.ar_action_right_front)) || action.contains(ResourceUtils.getString2(R.string.ar_action_keep_right))) {
            turnIcon.setBackgroundResource(R.drawable.sou5);
        } else if (action.contains(ResourceUtils.getString2(R.string.ar_action_right_behind))) {
            turnIcon.setBackgroundResource(R.drawable.sou7);
        } else if (action.contains(ResourceUtils.getString2(R.string.ar_action_right_turn_round))) {
            turnIcon.setBackgroundResource(R.drawable.sou7);
        } else if (action.contains(ResourceUtils.getString2(R.string.ar_action_roundabout))) {
            turnIcon.setBackgroundResource(R.drawable.sou10);
        } else {
            turnIcon.setBackgroundResource(R.drawable.sou9);
        }
    }

    @Override
    public void prepareWorker(Bundle params) {
        super.prepareWorker(params);
    }

    @Override
    protected void runAsync(final MapMarker marker, final boolean immediate) {
        // Posted to the root view so it runs on the UI thread after the current message; nothing
        // happens when the root view is null.
        if (rootView != null) {
            rootView.post(new Runnable() {

                @Override
                public void run() {

                    // Only BoxMarkerDrawer markers can be routed to, and only with network and a
                    // valid location fix.
                    if (marker != null && marker instanceof BoxMarkerDrawer) {
                        if (NetworkMonitor.isNetworkAvailable(getActivity()) && GlobalLocation.isLocationValid(getActivity())) {
                            // immediate=true, the reroute path from onMarkersReady, skips the 30 m
                            // check; picks from the list pass false and get the too-near alert
                            // instead.
                            if (!immediate) {
                                float distance = AMapUtils.calculateLineDistance(new LatLng(GlobalLocation.lastLocation.getLatitude(), GlobalLocation.lastLocation.getLongitude()), new LatLng(marker.getMarkers().getLatitude2(), marker.getMarkers().getLongitude2()));

                                if (distance <= 30) {
                                    showAlertDialog(ResourceUtils.getString2(R.string.ar_too_near_tip));
                                    return;
                                }
                            }

                            RouteSearcher searcher = new RouteSearcher(getActivity(), ARFragment.this);
                            searcher.setRouteType(3);
                            searcher.searchRoute(getActivity(), new LatLonPoint(GlobalLocation.lastLocation.getLatitude(), GlobalLocation.lastLocation.getLongitude()), new LatLonPoint(marker.getMarkers().getLatitude2(), marker.getMarkers().getLongitude2()), GlobalLocation.lastLocation.getCityCode(), 1);
                            // The progress dialog stays up until onWalkRouteSearched dismisses it,
                            // or until the fragment is paused or hidden.
                            showProgress(ResourceUtils.getString2(R.string.ar_reroute_loading), null);
                        }
                    }
                }
            });
        }

    }

    private void showAlertDialog(String msg) {
        // The dialog is built once, so its message is the one passed on the first call; every
        // caller here passes the same too-near tip.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(getHostActivity(), R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert)
                    .c(android.R.attr.alertDialogIcon)
                    .a(msg)
                    .a(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .a();
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        alertDialog.show();
    }

    @Override
    public void onNavViewsReady(ImageView navigationView, TextView navigationTips, TextView nextPlaceTitle,
                                TextView nextPlacetips, TextView nextRemainDistance, TextView destinationTime) {
        // Fills the navigation bar from the current step marker; nothing is updated when no marker
        // listener is set.
        if (markerListener != null) {
            ARNavigationMarker data = (ARNavigationMarker) ((ARNavigationMarker) markerListener.getMarkers());
            // A step without a title falls back to the end-of-route title.
            if (TextUtils.isEmpty(data.getTitle())) {
                data.setTitle(ResourceUtils.getString2(R.string.ar_title_end));
            }
            final StringBuilder stringBuilder;
            if (getRadarMarkers().contains(markerListener)) {
                int currentIndex = getRadarMarkers().indexOf(markerListener);
                // For any step but the last, the text is the action (with the forward wording in
                // front unless it is diagonal), then the wording for entering the next road, a
                // line break and that road's name.
                if (currentIndex >= 0 && currentIndex < getRadarMarkers().size() - 1) {

                    if (!isLeftAction(data.getAction())) {
                        stringBuilder = new StringBuilder(ResourceUtils.getString2(R.string.ar_nav_forward) + data.getAction());
                    } else {
                        stringBuilder = new StringBuilder(data.getAction());
                    }

                    boolean isNextRoadhava = false;
                    int nextRoadStart = -1;
                    // Index currentIndex+1 exists because currentIndex is below size-1.
                    String nextRoad = ((ARNavigationMarker) ((MapMarker) getRadarMarkers().get(currentIndex + 1)).getMarkers()).getRoad();
                    if (!TextUtils.isEmpty(nextRoad)) {
                        isNextRoadhava = true;
                        stringBuilder.append(ResourceUtils.getString2(R.string.ar_nav_enter_next_road));
                        // 换行
                        stringBuilder.append("\n");
                        nextRoadStart = stringBuilder.length();
                        stringBuilder.append(nextRoad);
                    }
                    // The lead-in [0, nextRoadStart) is drawn at 16 dip in the half-tone colour
                    // and the road name from nextRoadStart to the end at 24 dip; a 10-character
                    // lead-in plus the line break gives nextRoadStart 11.
                    if (isNextRoadhava) { // 有下一条路
                        SpannableString spannable = new SpannableString(stringBuilder);
                        spannable.setSpan(new AbsoluteSizeSpan(16, true), 0, nextRoadStart, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new ForegroundColorSpan(ResourceUtils.getColor2(R.color.ar_instruction_color_half)), 0, nextRoadStart, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new AbsoluteSizeSpan(24, true), nextRoadStart, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        nextPlaceTitle.setText(spannable);
                    } else {// 没有下一条路
                        nextPlaceTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize2(R.dimen.navi_info_head_next_road_font));
                        nextPlaceTitle.setText(stringBuilder);
                    }
                } else if (currentIndex == getRadarMarkers().size() - 1) {
                    // 最后一个节点
                    nextPlaceTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize2(R.dimen.navi_info_head_next_road_font));

                    if (!TextUtils.isEmpty(data.getAction())) {
                        nextPlaceTitle.setText(data.getAction());
                    } else {

                        stringBuilder = new StringBuilder();
                        String road = data.getRoad();
                        if (!TextUtils.isEmpty(road)) {
                            stringBuilder.append(ResourceUtils.getString2(R.string.ar_nav_follow)).append(road);
                        }

                        String oriention = data.getOrientation();

                        if (!TextUtils.isEmpty(oriention)) {
                            stringBuilder.append(ResourceUtils.getString2(R.string.ar_nav_oreriatation)).append(oriention).append(ResourceUtils.getString2(R.string.ar_nav_walk));
                        }

                        if (TextUtils.isEmpty(stringBuilder)) {
                            nextPlaceTitle.setText(ResourceUtils.getString2(R.string.ar_title_end));

                        } else {
                            nextPlaceTitle.setText(stringBuilder);
                        }
                    }
                } else {
                    nextPlaceTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize2(R.dimen.navi_info_head_next_road_font));
                    nextPlaceTitle.setText(data.getTitle());
                }
            } else {
                // When the listener is not one of the radar markers, only the step title is shown.
                nextPlaceTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize2(R.dimen.navi_info_head_next_road_font));
                nextPlaceTitle.setText(data.getTitle());
            }

            //根据当前地点距离下一地点的距离
            nextPlacetips.setText(ResourceUtils.getString2(R.string.ar_tip_distance_next_road) + GeoMath.formatDistance(getSelectedMarker().getDistance()));
            //计算预计到达时间
            int minuteLeft = (int) (getSelectedMarker().getDistance() / 5000 * 60);
            if (minuteLeft < 1) {
                nextRemainDistance.setText(R.string.ar_nav_less_than_one_minute);
            } else {
                nextRemainDistance.setText(ResourceUtils.getString2(R.string.ar_nav_about) + minuteLeft + ResourceUtils.getString2(R.string.ar_nav_minute));
            }

            try {
                // Adds distance × 720 ms, the same pace as the minute estimate, so 10000 adds
                // 7,200,000 ms (two hours); the cast applies to the distance before multiplying.
                long currentMills = System.currentTimeMillis() + (long) getSelectedMarker().getDistance() * 12 * 60;

                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(currentMills);
                int hour = instance.get(Calendar.HOUR_OF_DAY);
                int minute = instance.get(Calendar.MINUTE);

                // Minutes below 10 are zero-padded, for example 9:05; hours are not padded.
                if (minute < 10) {
                    destinationTime.setText(hour + ":0" + minute + ResourceUtils.getString2(R.string.ar_nav_arrive));
                } else {
                    destinationTime.setText(hour + ":" + minute + ResourceUtils.getString2(R.string.ar_nav_arrive));
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // The tips field shows the current step's own distance, while nextPlacetips above uses
            // the selected marker's distance.
            navigationTips.setText(GeoMath.formatDistance(data.getDistance()));
            setTurnIcon(navigationView, data.getAction());
        }
    }

    @Override
    public void onPoiClicked() {
        // The list dialog and its adapter are created on the first call and reused by every later
        // call.
        if (actionDialog == null) {
            if (markerListAdapter == null) {
                markerListAdapter = new ArResultAdapter(getHostActivity(), getVisibleMarkers());
            }
            actionDialog = new AlertDialog.Builder(getHostActivity(), R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert_ShowAtBottom)
                    .c(android.R.attr.alertDialogIcon)
                    .a(markerListAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choosing an entry selects that marker in the AR view and requests a
                            // route, applying the 30 m check.
                            BoxMarkerDrawer markerData = (BoxMarkerDrawer) markerListAdapter.getItem(which);
                            if (markerData != null) {
                                getArView().selectMarker(markerData);
                                runAsync(markerData, false);
                            }
                        }
                    })
                    .a(selectedItemTitle == null ? ResourceUtils.getString2(R.string.ar_title_default) : selectedItemTitle)
                    .a();
            actionDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        actionDialog.show();
    }

    @Override
    public void onFinish2() {
        // Finishing hands off to the activity's back handling.
        getActivity().onBackPressed();
    }

    @Override
    public void setMarkerListener(ArcDistanceDrawer task) {
        super.setMarkerListener(task);
        // In NAV mode the bar shows END when only one step remains and it is near, and MARCHING
        // otherwise; outside NAV the bar mode is left unchanged.
        if (getArMode() == ARView.ARMode.NAV && getRadarMarkers() != null && getRadarMarkers().size() > 0) {
            if (getRadarMarkers().size() == 1 && task.isNear()) {
                stateManager.setMode(NavBarController.NavMode.END);
            } else {
                stateManager.setMode(NavBarController.NavMode.MARCHING);
            }

        }
    }

    @Override
    public void onArModeChanged(ARView.ARMode arMode) {
        super.onArModeChanged(arMode);
        if (arMode == ARView.ARMode.NAV) {
            // Entering NAV shows the photo icon only if photos already loaded belong to the
            // selected place; the check is wrapped so a missing id cannot abort the mode switch.
            LocalMarker arMarker = (LocalMarker) getSelectedMarker().getMarkers();
            try {
                if (photoAdapter != null && photoAdapter.getCount() > 0 &&
                        arMarker != null && arMarker.getPoiId().equals(photoAdapter.getPoiId())) {
                    photoView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            exitText.setVisibility(View.VISIBLE);
            markerInfoLayout.setVisibility(View.GONE);
        } else if (arMode == ARView.ARMode.SELECTED) {
            photoView.setVisibility(View.GONE);
            pagerContainer.setVisibility(View.GONE);
            exitText.setVisibility(View.GONE);
            markerInfoLayout.setVisibility(View.VISIBLE);
            stateManager.setMode(NavBarController.NavMode.NORMAL);
        } else {
            photoView.setVisibility(View.GONE);
            pagerContainer.setVisibility(View.GONE);
            exitText.setVisibility(View.GONE);
            markerInfoLayout.setVisibility(View.GONE);
            stateManager.setMode(NavBarController.NavMode.NORMAL);
        }

        // The visibility listener is told to show this fragment only when it is not hidden.
        if(isHidden()) {
            Logger.debug(tag, "onARModeChanged abandoned because fragment is hidden");
        } else {
            visibilityListener.showFragment(this);
        }
    }

    /**
     * Pager adapter over one place's photos; it keeps the place id so callers can tell whether its
     * photos still match the current selection.
     */
    class PhotoPagerAdapter extends PagerAdapter {
        private List<Photo> photos;
        private String poiId;
        private int itemWidth = 0;
        private int itemHeight = 0;

        public PhotoPagerAdapter(List<Photo> photos, String poiId) {
            this.photos = photos;
            this.poiId = poiId;
            // Width and height caps for each photo view, read from dimension resources.
            itemWidth = ARFragment.this.getHostActivity().getResources().getDimensionPixelOffset(R.dimen.ar_pic_view_pager_item_width);
            itemHeight = ARFragment.this.getHostActivity().getResources().getDimensionPixelOffset(R.dimen.ar_pic_view_pager_item_height);
        }

        public String getPoiId() {
            return poiId;
        }

        @Override
        public int getCount() {
            return photos == null ? 0 : photos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPhotoView(container, position);
        }

        /**
         * Clears the list in place (the same list handed over by onPhotos) and notifies the pager
         * so its pages are removed.
         */
        public void clearPhotos() {
            if (photos != null) {
                photos.clear();
                this.notifyDataSetChanged();
            }
        }

        /**
         * Creates a zoomable photo view for one position, adds it to the container and returns the
         * view itself as the page key, which isViewFromObject compares by identity.
         */
        public View createPhotoView(ViewGroup container, final int position) {
            final String url = photos.get(position).getUrl();
            PhotoDraweeView photoDraweeView = new PhotoDraweeView(container.getContext());
            Fresco.newDraweeControllerBuilder();
            if (!TextUtils.isEmpty(url)) {
                photoDraweeView.setImageURI(Uri.parse(url));
            }
            photoDraweeView.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // Tapping a photo opens the picture viewer with every photo URL and the tapped
                    // index, with the viewer's action bar hidden.
                    ArrayList<String> photoUrls = new ArrayList<>();
                    for (int i = 0; i < photos.size(); i++) {
                        photoUrls.add(photos.get(i).getUrl());
                    }
                    Bundle args = new Bundle();
                    args.putInt("ar_poi_item_position", position);
                    args.putStringArrayList("ar_poi_item_photos", photoUrls);
                    args.putBoolean("picture_view_hide_actionbar", true);
                    getNavigator().openPage("picture_view_frag", true, args);
                }
            });
            photoDraweeView.setNeedDrag(false);
            // With adjusted bounds, the max size caps and CENTER_INSIDE, each photo is scaled down
            // to fit itemWidth × itemHeight without cropping.
            photoDraweeView.setAdjustViewBounds(true);
            photoDraweeView.setMaxWidth(itemWidth);
            photoDraweeView.setMaxHeight(itemHeight);
            photoDraweeView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            try {
                // The add is guarded so that a failure is only printed and the view is still
                // returned to the pager.
                container.addView(photoDraweeView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return photoDraweeView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // Removes exactly the view that instantiateItem returned for this position.
            container.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
