/*
 * Shows the route entry panel. It holds start, end and waypoint fields in a LocationSelectLayout,
 * a metro entry shown only in bus mode, a common-address block and a list of saved route history.
 * Arguments from newInstance are read when the content view is built. Selections and conflicts go
 * to the parent fragment, cast to NaviCallback in onAttach, as numeric codes through onError or
 * onResult. History is read from MapDataStore by loader 17 through HistoryLoaderCallbacks, and its
 * result is drawn by showHistory. Clearing or deleting an entry restarts that loader. Rows with
 * waypoints are visible only in car mode.
 */
package com.meizu.net.routelibrary.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.PathInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.R;
import com.meizu.net.map.data.bean.CommonAddressDatabaseBean;
import com.meizu.net.map.database.MapDataStore;
import com.meizu.net.map.fragment.BackPressFragment;
import com.meizu.net.map.models.RouteResult;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.DialogUtils;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.utils.TaskRunner;
import com.meizu.net.map.view.BaseCommonAddressView;
import com.meizu.net.map.view.CommonAddressBlockView;
import com.meizu.net.routelibrary.callback.NaviCallback;
import com.meizu.net.routelibrary.callback.RouteContract;
import com.meizu.net.routelibrary.model.Place;
import com.meizu.net.routelibrary.route.model.RouteSelectionState;
import com.meizu.net.routelibrary.util.BaseLoader;
import com.meizu.net.routelibrary.widget.LocationSelectLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RouteFragment extends BackPressFragment {
    public static final String TAG = RouteFragment.class.getSimpleName();

    /* 模式(驾车和公交) */
    RouteContract.RouteMode routeMode;

    /**
     * This is the list last drawn by showHistory. The integer tags on history rows and on delete
     * icons index into it.
     */
    List<RouteResult> historyList;
    /**
     * Holds the history entries that have no waypoint. A non-empty list keeps the clear-history
     * row visible in every mode.
     */
    List<RouteResult> pendingItems;
    boolean carMode;

    /**
     * This is the parent fragment, or null before onAttach and after onDetach. Most uses check it
     * for null before calling.
     */
    private NaviCallback clickAction;
    private LocationSelectLayout locationLayout;
    private LinearLayout metroLayout;
    private LinearLayout historyLayout;
    private View clearHistoryView;
    private CommonAddressBlockView commonAddressBlock;
    private HistoryLoaderCallbacks loaderCallbacks;
    private MapDataStore historyManager;
    private boolean showMetro;
    /**
     * Holds the history rows whose entry has at least one waypoint. setWaysVisible shows or hides
     * these rows together.
     */
    private List<View> historyViews;

    public void collapseLocation() {
        if (locationLayout != null) {
            locationLayout.resetLocation();
        }
    }

    public void expandLocation() {
        if(locationLayout != null) {
            locationLayout.hideWayPoints();
        }
    }

    /**
     * Only car mode sets type_car and only bus mode sets show_metro, so any other mode sets
     * neither. The four keys are read back in createView.
     */
    public static RouteFragment newInstance(RouteContract.RouteMode mode, String start, String end) {
        boolean carMode = (mode == RouteContract.RouteMode.car);
        boolean showMetro = (mode == RouteContract.RouteMode.bus);
        RouteFragment fragment = new RouteFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_metro", showMetro);
        bundle.putBoolean("type_car", carMode);
        bundle.putString("start", start);
        bundle.putString("end", end);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The current-location flag is set only when the text equals the localized current_location
     * string, so null or "" clears it. applyStart and applyEnd override this flag afterwards with
     * Place.isCurrent().
     */
    private void setEndText(String endText) {
        if (endText != null && endText.equals(ResourceUtils.getString2(R.string.current_location))) {
            locationLayout.setEndCurrent(true);
        } else {
            locationLayout.setEndCurrent(false);
        }
        locationLayout.setEndName(endText);
    }

    private void setStartText(String startText) {
        if (startText != null && startText.equals(ResourceUtils.getString2(R.string.current_location))) {
            locationLayout.setStartCurrent(true);
        } else {
            locationLayout.setStartCurrent(false);
        }
        locationLayout.setStartName(startText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // historyManager must exist before the loader starts, because loadHistory reads it from
        // this fragment.
        historyManager = new MapDataStore();
        loaderCallbacks = new HistoryLoaderCallbacks(getActivity(), this);
        // Id 17 is the only id HistoryLoaderCallbacks builds a loader for. The same id is
        // destroyed, re-created and restarted elsewhere in this class.
        getLoaderManager().initLoader(17, null, loaderCallbacks);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing historyManager makes a pending loadHistory return null and turns clearHistory
        // into a no-op.
        this.historyManager = null;
        this.loaderCallbacks = null;
        getLoaderManager().destroyLoader(17);
        if (commonAddressBlock != null) {
            commonAddressBlock.release();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data or extras, for example from a cancelled pick, leaves both fields
        // unchanged.
        if (data == null) {
            return;
        }

        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }

        PoiItem item = null;
        item = (PoiItem) bundle.getParcelable("back_activity_a_address");
        Place place;
        // A picked item titled "my_location" becomes a current-location place with the localized
        // name. Any other item is built with a localized fallback name.
        if (TextUtils.equals(item.getTitle(), "my_location")) {
            place = Place.fromPoiCurrent(item);
            place.name = ResourceUtils.getString2(R.string.map_my_position);
        } else {
            place = Place.fromPoi(item, ResourceUtils.getString2(R.string.map_view_select_position));
        }

        // Request code 32 fills the start and 48 fills the end, both with autoRoute on.
        // isFromInput is false, so no end animation plays.
        switch (requestCode) {
            case 32:
                applyStart(place, true);
                break;

            case 48:
                applyEnd(place, true, false);
                break;

            default:
                break;
        }
    }

    public void addCommonAddress(PoiItem poiItem) {
        commonAddressBlock.saveCommonAddress(poiItem);
    }
    /**
     * If the start becomes the current location while the end already is, the end is emptied and
     * code 16 is reported, so both fields never hold the current location at once. A null place
     * just empties the start text.
     */
    public void applyStart(Place place, boolean autoRoute) {
        if (place != null) {
            setStartText(place.name);
            if(locationLayout!=null) {
                locationLayout.setStartCurrent(place.isCurrent());
            }
            if (place.isCurrent() && autoRoute) {
                if(locationLayout != null && locationLayout.getEndCurrent()) {
                    setEndText("");
                    if (clickAction != null) {
                        clickAction.onError(16);
                    }
                }
            }
        } else {
            setStartText("");
        }
    }

    /**
     * This mirrors applyStart. It clears the start and reports code 9 when both sides would be the
     * current location. When isFromInput is true, the end animation plays even for a null place.
     */
    public void applyEnd(Place place, boolean autoRoute, boolean isFromInput) {
        if (place != null) {
            setEndText(place.name);
            if(locationLayout!=null) {
                locationLayout.setEndCurrent(place.isCurrent());
            }
            if (isFromInput) {
                playEndAnimation();
            }
            if (place.isCurrent() && autoRoute) {
                if(locationLayout != null && locationLayout.getStartCurrent()) {
                    setStartText("");
                    if (clickAction != null) {
                        clickAction.onError(9);
                    }
                }
            }
        } else {
            setEndText("");
            if (isFromInput) {
                playEndAnimation();
            }
        }
    }

    /**
     * Pops the end field: it scales from 0.6 to 1.15 over 150 ms, then back to 1.0 over 200 ms.
     * The second stage starts from the first stage's end callback, and code 57 is reported only
     * after it finishes. Below API 21, where PathInterpolator is missing, code 57 is reported at
     * once with no animation.
     */
    private void playEndAnimation() {
        final View endText = locationLayout.findViewById(R.id.end_txt);
        AnimationSet animationSet = new AnimationSet(false);
        if(Build.VERSION.SDK_INT >= 21) {
            ScaleAnimation animationStart = new ScaleAnimation(0.6f, 1.15f, 0.6f, 1.15f);
            animationStart.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.7f, 1.0f));
            animationStart.setDuration(150);
            animationStart.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ScaleAnimation animationEnd = new ScaleAnimation(1.15f, 1.0f, 1.15f, 1.0f);
                    animationEnd.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.7f, 1.0f));
                    animationEnd.setDuration(200);
                    animationEnd.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (clickAction != null) {
                                clickAction.onError(57);                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    endText.startAnimation(animationEnd);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            endText.startAnimation(animationStart);
        } else  {
            if (clickAction != null)
                clickAction.onError(57);
        }

    }

    /**
     * The place must not be null, and the view must already be created, because locationLayout is
     * dereferenced directly. The same holds for the other two waypoint setters.
     */
    public void setWayOne(Place place) {
        locationLayout.setWayOne(place.name);
    }

    public void setWaySecond(Place place) {
        locationLayout.setWaySecond(place.name);
    }

    public void setWayThird(Place place) {
        locationLayout.setWayThird(place.name);
    }

    /**
     * locationLayout and metroLayout are looked up before the text and metro setters run, because
     * those setters dereference both fields. setUIClick receives clickAction as it is at this
     * moment. In the fragment lifecycle that is after onAttach has set it.
     */
    private View createView(LayoutInflater inflater, ViewGroup container) {

        View v = inflater.inflate(R.layout.fragment_route_main_view_new, container, false);
        locationLayout = (LocationSelectLayout) v.findViewById(R.id.location_layout);
        locationLayout.setParent(v);

        metroLayout = (LinearLayout) v.findViewById(R.id.metro_layout);

        Bundle bundle = getArguments();
        showMetro = bundle.getBoolean("show_metro", false);
        carMode = bundle.getBoolean("type_car", false);
        locationLayout.setEditableRoute(carMode, null);
        setShowMetro(showMetro);
        String start = bundle.getString("start");
        String end = bundle.getString("end");
        setStartText(start);
        setEndText(end);

        historyLayout = (LinearLayout) v.findViewById(R.id.path_history_layout);

        //公共地址
        commonAddressBlock = ((CommonAddressBlockView) v.findViewById(R.id.common_address));
        commonAddressBlock.setCommonAddressClickListener(new CommonAddressClickListener());
        commonAddressBlock.setmTagType(CommonAddressBlockView.TagType.ROUTE);
        commonAddressBlock.setActivity(getActivity());

        RouteClickListener mClickListener = new RouteClickListener();
        locationLayout.setUIClick(clickAction);
        metroLayout.setOnClickListener(mClickListener);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The common addresses are loaded only after the view exists. They are loaded again each
        // time the fragment is shown.
        commonAddressBlock.refreshAddresses();
    }

    /**
     * This may only be called after createView, because setMetroVisible touches metroLayout
     * without a null check.
     */
    public void setShowMetro(boolean showMetro) {
        this.showMetro = showMetro;
        setMetroVisible(showMetro);
    }

    public void setMetroVisible(boolean showMetro) {
        if (showMetro) {
            metroLayout.setVisibility(View.VISIBLE);
        } else {
            metroLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Waypoint rows become visible only for car mode. The metro entry is not changed here.
     */
    public void switchMode(RouteContract.RouteMode mode, RouteSelectionState state) {
        this.routeMode = mode;
        if (mode == RouteContract.RouteMode.car) {
            carMode = true;
        } else {
            carMode = false;
        }
        locationLayout.setEditableRoute(mode == RouteContract.RouteMode.car, state);
        setWaysVisible(mode == RouteContract.RouteMode.car);
    }

    /**
     * The metro entry is shown only for bus mode. A start or end whose point is null, or whose
     * name is empty, keeps its current text.
     */
    public void applyRouteResult(RouteContract.RouteMode mode, RouteSelectionState state) {
        this.routeMode = mode;
        this.showMetro = (mode == RouteContract.RouteMode.bus);
        setShowMetro(showMetro);

        if (commonAddressBlock != null) {
            commonAddressBlock.refreshAddresses();
        }

        if(state.getStartPoint()!=null&&!TextUtils.isEmpty(state.getStartPoint().name)){
            setStartText(state.getStartPoint().name);
        }
        if(state.getEndPoint()!=null&&!TextUtils.isEmpty(state.getEndPoint().name)){
            setEndText(state.getEndPoint().name);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The parent fragment must implement NaviCallback. A null parent casts without error and
        // simply leaves clickAction null.
        try {
            clickAction = (NaviCallback) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ClickAction");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        clickAction = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The history loader exists only while the fragment is visible. Showing the fragment
        // re-creates the loader, which reads the list from the store again.
        if (hidden) {
            getLoaderManager().destroyLoader(17);
        } else {
            commonAddressBlock.refreshAddresses();
            getLoaderManager().initLoader(17, null, loaderCallbacks);
        }
    }

    /**
     * Hides the view's background drawable without removing it from the view.
     */
    private void hideBackground(View v) {
        if (v != null) {
            Drawable drawable = v.getBackground();
            if (drawable != null) {
                drawable.setVisible(false, false);
            }
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container);
    }

    /**
     * History is cleared only on confirm. Cancel does nothing.
     */
    private void confirmClearHistory() {
        DialogUtils.showClearHistoryDialog(getContext(), new DialogUtils.DialogCallback() {
            @Override
            public void onConfirm() {
                clearHistory();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void clearHistory() {
        // The store is copied into a local so the task still has it if onDestroy clears the field
        // meanwhile. Car mode, by either flag, deletes all entries. Other modes delete only the
        // entries without waypoints.
        final MapDataStore store = historyManager;
        if (store == null) {
            return;
        }
        TaskRunner.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if(routeMode == RouteContract.RouteMode.car || carMode) {
                    store.clearPathResults();
                } else {
                    store.deletePathResultsWithoutWaypoints();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // The list is read again once the delete has run.
                if (isAdded()) {
                    getLoaderManager().restartLoader(17, null, loaderCallbacks);
                }
            }
        });

        // The statistic is logged right after the task is submitted, not after the delete
        // finishes.
        DataStatistics.getInstance().routeDeleteAllHistoryClick();
    }

    private void showHistory(Object data) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // The old rows are removed first. A null or empty result therefore leaves the panel empty,
        // with no clear-history row.
        historyLayout.removeAllViews();

        if (data == null || (data != null && ((List) data).size() == 0)) {
            return;
        }

        historyList = (List<RouteResult>) data;

        if (pendingItems == null) {
            pendingItems = new ArrayList<>();
        } else {
            pendingItems.clear();
        }

        RouteClickListener mClickListener = new RouteClickListener();
        if (historyViews == null) {
            historyViews = new ArrayList<>();
        } else {
            historyViews.clear();
        }

        String currentLocation = ResourceUtils.getString2(R.string.current_location);
        // The clear-history row is inflated again on every call and is always the first child of
        // the layout.
        clearHistoryView = inflater.inflate(R.layout.history_clear_history_item, null);
        clearHistoryView.findViewById(R.id.clear_history_group).setOnClickListener(mClickListener);
        historyLayout.addView(clearHistoryView);
        for (int i = 0; i < historyList.size(); i++) {
            RouteResult entity = historyList.get(i);
            View view = inflater.inflate(R.layout.route_history_item, null);
            // Only the last row hides its divider.
            if (i == historyList.size() - 1) {
                view.findViewById(R.id.divide_line).setVisibility(View.GONE);
            }
            TextView title = (TextView) view.findViewById(R.id.path_item_title);

            // Titles may have been saved in simplified Chinese, English or traditional Chinese, so
            // each form of "current location" is replaced with the localized string. Spaced dashes
            // become spaced arrows, and any other "-" becomes a bare arrow.
            String route = entity.getTitle();
            route = route.replace("当前位置", currentLocation);
            route = route.replace("Current location", currentLocation);
            route = route.replace("當前位置", currentLocation);
            route = route.replaceAll(" - ", " → ");
            route = route.replaceAll("-", "→");
            // Only the last occurrence of the current location is greyed, together with its
            // 3-character arrow. For example, "Current location → Home" greys indices 0 to 19. In
            // "Home → Current location", the span starts 3 characters before the name.
            if (route.contains(currentLocation)) {
                SpannableStringBuilder builder = new SpannableStringBuilder(route);
                int index = route.lastIndexOf(currentLocation);
                if (index == 0) {
                    builder.setSpan(new ForegroundColorSpan(0x4C000000), index, index + currentLocation.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    builder.setSpan(new ForegroundColorSpan(0x4C000000), index - 3, index + currentLocation.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                title.setText(builder);
            } else {
                title.setText(route);
            }
            // The row and its delete icon both carry the entry's index into historyList.
            view.setTag(i);
            view.setOnClickListener(mClickListener);

            // Entries without any waypoint are always visible. Entries with a waypoint are kept in
            // historyViews and hidden unless carMode is set.
            if (TextUtils.isEmpty(entity.getWaypoint03()) && TextUtils.isEmpty(entity.getWaypoint01()) && TextUtils.isEmpty(entity.getWaypoint02())) {
                pendingItems.add(entity);
            } else {
                historyViews.add(view);
                if (!carMode)
                    view.setVisibility(View.GONE);
            }
            historyLayout.addView(view);
            view.findViewById(R.id.path_del_img).setTag(i);
            view.findViewById(R.id.path_del_img).setOnClickListener(mClickListener);
        }

        // The clear row stays hidden only when every entry has a waypoint and the mode is not car.
        // In bus mode with only waypoint entries, the whole list then appears empty.
        if (pendingItems.size() != 0 || carMode) {
            clearHistoryView.setVisibility(View.VISIBLE);
        } else {
            clearHistoryView.setVisibility(View.GONE);
        }
    }

    /**
     * The clear row changes here only when every entry has a waypoint. Otherwise the
     * always-visible entries keep it shown. With no waypoint rows the method returns before
     * touching anything.
     */
    private void setWaysVisible(boolean isVisible) {
        if (historyViews == null || historyViews.size() == 0)
            return;
        for (View view : historyViews) {
            if (isVisible)
                view.setVisibility(View.VISIBLE);
            else
                view.setVisibility(View.GONE);
        }
        if (historyViews.size() == historyList.size()) {
            if (isVisible)
                clearHistoryView.setVisibility(View.VISIBLE);
            else
                clearHistoryView.setVisibility(View.GONE);
        }


    }

    public void setRouteResult(RouteSelectionState state) {
        locationLayout.fillWayPoints(state);
    }

    /**
     * Holds the context and the fragment only weakly, so the loader keeps neither alive. The raw
     * Object result is a List of RouteResult, or null.
     */
    static class HistoryLoaderCallbacks implements LoaderManager.LoaderCallbacks {
        private WeakReference<Context> contextRef;
        private WeakReference<RouteFragment> fragmentRef;

        public HistoryLoaderCallbacks(Context context, RouteFragment fragment) {
            this.contextRef = new WeakReference<Context>(context);
            this.fragmentRef = new WeakReference<RouteFragment>(fragment);
        }

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            Loader loader = null;
            // Once the activity or fragment has been collected, no loader is created.
            if (contextRef.get() == null || fragmentRef.get() == null) {
                return null;
            }

            Context context = contextRef.get();
            switch (id) {
                case 17: {
                    // The anonymous loader calls loadHistory on this callbacks object. The
                    // fragment is reached only through fragmentRef.
                    loader = new BaseLoader<Object>(context) {
                        @Override
                        public Object loadInBackground() {
                            return loadHistory();
                        }
                    };
                }
                break;

                default:
                    break;
            }

            return loader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            // A null result is ignored, so the rows drawn before stay on screen.
            if (contextRef.get() == null || fragmentRef.get() == null) {
                return;
            }

            RouteFragment fragment = fragmentRef.get();
            switch (loader.getId()) {
                case 17: {
                    if (data != null && fragment != null) {
                        fragment.showHistory(data);
                    }
                }
                break;

                default:
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        /**
         * Returns null when the fragment is gone or onDestroy has already cleared historyManager.
         */
        private List<RouteResult> loadHistory() {
            RouteFragment fragment = fragmentRef.get();
            MapDataStore store = fragment == null ? null : fragment.historyManager;
            return store == null ? null : store.getPathResults();
        }
    }

    /**
     * Turns common-address events into parent callbacks. A chosen address is sent as a Place with
     * code 33. A missing or removed address sends code 41. Each selection path also logs a fixed
     * statistic label first.
     */
    class CommonAddressClickListener implements BaseCommonAddressView.CommonAddressCallback {

        @Override
        public void onCommonAddressSelected(CommonAddressDatabaseBean address) {
            DataStatistics.getInstance().routeAddressClick("家");
            if (address == null) {
                clearAddress();
            } else {
                useAddress(address);
            }
        }

        @Override
        public void onCommonAddressEdited(CommonAddressDatabaseBean address) {
            DataStatistics.getInstance().routeAddressClick("公司");
            if (address == null) {
                clearAddress();
            } else {
                useAddress(address);
            }
        }

        @Override
        public void onCommonAddressAdded(CommonAddressDatabaseBean address) {
            DataStatistics.getInstance().routeAddressClick("用户自定义");
            useAddress(address);
        }

        @Override
        public void onCommonAddressRemoved(CommonAddressDatabaseBean address) {
            clearAddress();
        }

        /**
         * The name falls back to the address when it is empty. For example, an entry with no name
         * and the address "X" gives a place named "X".
         */
        private void useAddress(CommonAddressDatabaseBean address) {
            Place tmpPlace = new Place();
            String name = TextUtils.isEmpty(address.getName()) ? address.getAddress() : address.getName();
            tmpPlace.address = address.getAddress();
            tmpPlace.name = name;
            tmpPlace.latitude = address.getLatitude();
            tmpPlace.longitude = address.getLongitude();
            if (clickAction != null) {
                clickAction.onResult(33, tmpPlace);
            }
        }

        private void clearAddress() {
            if (clickAction != null) {
                clickAction.onError(41);
            }
        }
    }

    /**
     * Dispatches clicks by view id. The metro entry reports code 34, and the clear row asks for
     * confirmation. A history row reports code 25 with its entry, and a delete icon removes its
     * entry and restarts the loader.
     */
    class RouteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.metro_layout: {
                    if (metroLayout != null) {
                        View container = metroLayout.findViewById(R.id.metro_container);
                        hideBackground(container);
                    }
                    if (clickAction != null)
                        clickAction.onError(34);
                }
                break;

                case R.id.clear_history_group:
                    confirmClearHistory();
                    break;

                case R.id.path_item: {
                    if (v != null) {
                        hideBackground(v);
                    }
                    // When the index is outside historyList, the row click falls back to clearing
                    // history instead of reporting an entry.
                    int index = (int) v.getTag();
                    if (index < historyList.size()) {
                        RouteResult entity = historyList.get(index);
                        DataStatistics.getInstance().routeHistoryClick();
                        if (clickAction != null)
                            clickAction.onResult(25, entity);
                    } else {
                        clearHistory();
                    }
                }
                break;

                case R.id.path_del_img: {
                    int pos = (int) v.getTag();
                    RouteResult entity = historyList.get(pos);
                    // The entry is removed on the calling thread before the loader restarts. The
                    // reloaded list therefore no longer holds it.
                    historyManager.removePathResult(entity);
                    getLoaderManager().restartLoader(17, null, loaderCallbacks);
                }
                break;

                default:
                    break;
            }
        }
    }
}
