/*
 * Shows the detail page for one place, built from the "detail_poi_show" argument: a PoiItem gives
 * the full page and an ARMarkers marker gives a reduced one. A PoiDetailPresenter created in
 * createContentView supplies the title, address, phone, distance and favourite state. It also owns
 * the click listeners for the call, route, navigation and nearby actions. Through the BusLineView
 * methods the presenter calls back to show loading, fill the bus line list, update the star icon
 * and show messages. onViewCreated starts the bus line load, onStop forwards to onPause and
 * onDestroy forwards to onDetach.
 */
package com.meizu.net.map.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.R;
import com.meizu.net.map.adapter.BusLineListAdapter;
import com.meizu.net.map.marker.ARMarkers;
import com.meizu.net.map.utils.DialogUtils;
import com.meizu.net.map.utils.GeoMath;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.view.city.BusLineView;

import flyme.support.v7.app.ActionBar;

import java.util.List;

/**
 * Implements BusLineView so the presenter can drive the progress indicator, the bus line list, the
 * favourite icon and message dialogs through the overrides below.
 */
public class PoiDetailFragment extends BaseMapFragment implements
        BusLineView {
    private LinearLayout shareContainer;
    private TextView titleText;
    private TextView addressText;
    private TextView distanceText;
    private TextView nearbyAction;
    private TextView routeAction;
    private TextView navAction;

    /**
     * Set only in createContentView, and only when the argument is a PoiItem or an ARMarkers; for
     * any other value it stays null.
     */
    private com.meizu.net.map.view.city.PoiDetailView presenter;
    private ListView busLineList;
    private View titleLayout;
    private MenuItem starMenuItem;
    private final int initialValue = 0;

    private View callLayout;
    private View navLayout;
    private View routeLayout;
    private View nearLayout;

    /**
     * Stores the bundle on the inherited args field rather than calling setArguments;
     * createContentView reads the detail object from it.
     */
    public static BaseMapFragment newInstance(Bundle args) {
        PoiDetailFragment fragment = new PoiDetailFragment();
        fragment.args = args;
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_poi_detail, null);

        shareContainer = (LinearLayout) root.findViewById(R.id.lv_share_container);

        titleText = (TextView) root.findViewById(R.id.tv_poi_name);
        addressText = (TextView) root.findViewById(R.id.tv_poi_address);
        distanceText = (TextView) root.findViewById(R.id.tv_poi_distance);
        titleLayout = root.findViewById(R.id.poi_item_title);
        busLineList = (ListView) root.findViewById(R.id.lv_poi_bus);

        if (args != null) {
            // A PoiItem gets the full layout with its action row, and an ARMarkers marker gets the
            // reduced layout. Any other value, or a missing key, builds no presenter and leaves
            // the views unfilled.
            Parcelable obj = args.getParcelable("detail_poi_show");
            if (obj instanceof PoiItem) {
                presenter = new com.meizu.net.map.view.city.PoiDetailPresenter(this,
                        (PoiItem) obj, this);
                // full display poi detail
                bindFullLayout(root);
            } else if (obj instanceof ARMarkers) {
                presenter = new com.meizu.net.map.view.city.PoiDetailPresenter(this,
                        (ARMarkers) obj, this);
                // part display poi detail
                bindSimpleLayout(root);
            }
        }

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the bus line load only once the view exists, because the results go into
        // busLineList. This relies on createContentView having built a presenter.
        presenter.loadBusLines();
    }

    private void bindFullLayout(View root) {
        // 显示Action bar
        root.findViewById(R.id.action_layout).setVisibility(View.VISIBLE);

        nearbyAction = (TextView) root.findViewById(R.id.poi_detail_header_action_nearby);

        routeAction = (TextView) root.findViewById(R.id.poi_detail_header_action_route);

        navAction = (TextView) root.findViewById(R.id.poi_detail_header_action_nav);

        callLayout = root.findViewById(R.id.call_layout);
        navLayout = root.findViewById(R.id.navi_layout);
        routeLayout = root.findViewById(R.id.route_layout);
        nearLayout = root.findViewById(R.id.near_layout);

        String title = presenter.getTitle();
        String address = presenter.getAddress();

        // With a number, the presenter's dial listener goes on the whole call row. Without one,
        // the row and its text are made unclickable and greyed, with the dark phone icon.
        if (!TextUtils.isEmpty(presenter.getTel())) {
            callLayout.setOnClickListener(presenter.getDialClickListener());
        } else {
            TextView phone = (TextView) root.findViewById(R.id.poi_detail_header_action_phone);
            phone.setClickable(false);
            root.findViewById(R.id.call_layout).setClickable(false);
            phone.setTextColor(ResourceUtils.getColor2(R.color.gray));
            phone.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null, ResourceUtils.getDrawable2(R.drawable.phone_dark), null, null);
        }

        titleText.setText(title);
        addressText.setText(address);

        // Plain text is set first. For places other than the current location that have a known
        // distance, the styled text below replaces it. The cast truncates toward zero, so 152.8
        // becomes 152.
        distanceText.setText(MapUtils.formatMeters((int) presenter.getDistance()));

        nearLayout.setEnabled(true);
        nearLayout.setOnClickListener(presenter.getNearbyClickListener());

        if (title != null && title.equals(ResourceUtils.getString2(R.string.poi_detail_here))) {
            //说明是当前位置，不能点路线和导航
            routeLayout.setEnabled(false);
            routeAction.setTextColor(ResourceUtils.getColor2(R.color.black_color_alpha_30));
            navLayout.setEnabled(false);
            navAction.setTextColor(ResourceUtils.getColor2(R.color.black_color_alpha_30));
        } else {
            routeLayout.setEnabled(true);
            routeLayout.setOnClickListener(presenter.getRouteClickListener());
            routeAction.setTextColor(ResourceUtils.getColor2(R.color.mz_list_text_color));
            navLayout.setEnabled(true);
            navLayout.setOnClickListener(presenter.getNavigateClickListener());

            // A distance of -1 means none is known: the styled text is skipped, and distanceText
            // keeps the plain text and the visibility the layout gave it.
            float f = presenter.getDistance();
            SpannableString sp = null;
            if (f != -1) {
                String distance = GeoMath.formatDistance(f);

                // For the kilometer unit, the last two characters get the small style and the rest
                // the big one; for any other unit only the last character is small. For example, a
                // six-character kilometer string gets characters 0 to 4 big and 4 to 6 small.
                if (distance.contains(ResourceUtils.getString2(R.string.kilometer))) {
                    sp = new SpannableString(distance);
                    sp.setSpan(new TextAppearanceSpan(
                            getHostActivity(),
                            R.style.poi_distance_textsize_big), 0,
                            distance.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new TextAppearanceSpan(
                            getHostActivity(),
                            R.style.poi_distance_textsize_small),
                            distance.length() - 2, distance.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    sp = new SpannableString(distance);
                    sp.setSpan(new TextAppearanceSpan(
                            getHostActivity(),
                            R.style.poi_distance_textsize_big), 0,
                            distance.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new TextAppearanceSpan(
                            getHostActivity(),
                            R.style.poi_distance_textsize_small),
                            distance.length() - 1, distance.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (sp != null) {
                    distanceText.setText(sp, TextView.BufferType.SPANNABLE);
                }

                distanceText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills the reduced layout used for AR markers. The action row is hidden, so the route,
     * navigation and nearby views are never looked up here.
     */
    private void bindSimpleLayout(View root) {
        // 不显示Action bar
        root.findViewById(R.id.action_layout).setVisibility(View.GONE);
        root.findViewById(R.id.calllayout).setVisibility(View.VISIBLE);
        // call_layout receives the dial listener whether or not a number exists. The separate
        // calllayout row gets the listener only when there is a number; otherwise it is made
        // unclickable and greyed.
        root.findViewById(R.id.call_layout).setOnClickListener(presenter.getDialClickListener());

        String title = presenter.getTitle();
        String address = presenter.getAddress();

        if (!TextUtils.isEmpty(presenter.getTel())) {
            root.findViewById(R.id.calllayout).setOnClickListener(presenter.getDialClickListener());
        } else {
            root.findViewById(R.id.calllayout).setClickable(false);
            TextView calltxt = (TextView) root.findViewById(R.id.phone_txt);
            calltxt.setTextColor(ResourceUtils.getColor2(R.color.gray));
            calltxt.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null, ResourceUtils.getDrawable2(R.drawable.phone_dark), null, null);
        }

        titleText.setText(title);
        addressText.setText(address);

        // Uses the same styling as the full layout: -1 skips it, a kilometer unit puts its last
        // two characters in the small style, and any other unit only its last character.
        float f = presenter.getDistance();
        SpannableString sp = null;
        if (f != -1) {
            String distance = GeoMath.formatDistance(f);

            if (distance.contains(ResourceUtils.getString2(R.string.kilometer))) {
                sp = new SpannableString(distance);
                sp.setSpan(new TextAppearanceSpan(getHostActivity(),
                        R.style.poi_distance_textsize_big), 0,
                        distance.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new TextAppearanceSpan(getHostActivity(),
                        R.style.poi_distance_textsize_small),
                        distance.length() - 2, distance.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                sp = new SpannableString(distance);
                sp.setSpan(new TextAppearanceSpan(getHostActivity(),
                        R.style.poi_distance_textsize_big), 0,
                        distance.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new TextAppearanceSpan(getHostActivity(),
                        R.style.poi_distance_textsize_small),
                        distance.length() - 1, distance.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (sp != null) {
                distanceText.setText(sp, TextView.BufferType.SPANNABLE);
            }

            distanceText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void notifyDataChanged() {
        // When bus lines arrive, the list is shown and both the call row and the divider line are
        // hidden. rootView is inherited from BaseMapFragment.
        busLineList.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.call_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.poi_detail_line_2).setVisibility(View.GONE);
    }

    @Override
    public void showProgress(String progress) {
        showLoading(progress, null);
    }

    @Override
    public void hideProgress() {
        hideLoading();
    }

    @Override
    public int getHeaderCount() {
        // ListView counts header views in the positions it passes to item click listeners, so a
        // position minus this count indexes the adapter data.
        return busLineList.getHeaderViewsCount();
    }

    @Override
    public void showBusLines(List<BusLineItem> data) {
        // The presenter is the item click listener, so taps on a bus line go back to it. The title
        // row above the list appears only once lines are shown.
        busLineList.setAdapter(new BusLineListAdapter(getHostActivity(), data));
        busLineList.setOnItemClickListener(presenter);
        titleLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        //noinspection RestrictedApi
        inflater.inflate(R.menu.menu_poi_detail, menu);
        // The first item of menu_poi_detail is treated as the star. Its icon starts from the
        // presenter's favourite state, and setFavoriteState updates it afterwards.
        starMenuItem = menu.getItem(0);
        if (presenter != null) {
            if (presenter.isFavorite()) {
                starMenuItem.setIcon(R.drawable.ic_star_btn_selected);
            } else {
                starMenuItem.setIcon(R.drawable.ic_star_nm);
            }
        }
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        // Without setHasOptionsMenu(true) the framework never calls onCreateOptionsMenu, so the
        // star and share items would not appear.
        setHasOptionsMenu(true);
        configureActionBar(true, true, R.string.poi_detail_title);
        registry.setFinishCallback(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.add_common_address) {
            // The presenter does the toggling and sharing itself; the star changes only when it
            // calls setFavoriteState. Every item still reaches super, so items not matched here
            // keep the base handling.
            presenter.toggleFavorite();
        } else if (id == R.id.share_poi) {
            presenter.share();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setFavoriteState(boolean onResult) {
        // starMenuItem is null until the menu exists, so a result that arrives earlier is dropped;
        // onCreateOptionsMenu reads the state again when the menu is built.
        if (starMenuItem != null) {
            if (onResult) {
                starMenuItem.setIcon(R.drawable.ic_star_btn_selected);
            } else {
                starMenuItem.setIcon(R.drawable.ic_star_nm);
            }
        }
    }

    @Override
    public void showToast(int messageId) {
        DialogUtils.showMessageDialog(getHostActivity(), messageId);
    }

    @Override
    protected String getPageName() {
        return "PoiDetailPage";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The null check covers pages built without a presenter.
            presenter.onDetach();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onPause();
        }
    }
}
