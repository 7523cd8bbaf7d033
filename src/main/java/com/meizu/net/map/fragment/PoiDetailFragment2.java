/*
 * Shows a place's details from a PoiItem plus optional O2O shop info, both read from saved state
 * or arguments. createContentView inflates the layout, bindViews caches its widgets in a
 * PoiDetailViews holder, and fillViews fills them in. fillViews also builds the presenter, which
 * supplies the route, call and choice listeners, the favorite state and sharing. This fragment
 * implements PoiDetailView, so the presenter calls it back for dialogs, toasts and the favorite
 * icon. fillViews dereferences poiItem, so initData must have set it before the content view is
 * created.
 */
package com.meizu.net.map.fragment;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.R;
import com.meizu.net.map.data.bean.MeizuBeanEnum;
import com.meizu.net.map.data.bean.PoiBean;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.utils.ToastUtils;
import com.meizu.net.map.view.ListDialog;
import com.meizu.net.map.view.city.PoiDetailPresenter;
import com.meizu.net.map.view.city.PoiDetailPresenterImpl;
import com.meizu.net.map.view.city.PoiDetailView;
import com.meizu.net.pedometerprovider.util.IconJumpUtils;

import java.util.ArrayList;
import java.util.List;

import photodraweeview.OnViewTapListener;
import photodraweeview.PhotoDraweeView;

public class PoiDetailFragment2 extends BaseFragment implements PoiDetailView {
    private final int mode = 0;

    /**
     * First item of the inflated options menu; null until onCreateOptionsMenu runs, which is why
     * setFavorited checks it.
     */
    private MenuItem favoriteItem;

    /**
     * The place being shown; fillViews may overwrite its telephone with the shop's telephone
     * before handing it to the presenter.
     */
    private PoiItem poiItem;
    /**
     * Optional shop data. When it is null there is no header photo, the rating styling is skipped,
     * and the book and call buttons are disabled.
     */
    private PoiBean.PoiO2OInfo o2oInfo;

    /**
     * Created in fillViews, so it is null until the content view exists; the menu and lifecycle
     * methods check for that.
     */
    private PoiDetailPresenter presenter;

    private PoiDetailViews views;

    /**
     * The bundle becomes args, which initData reads under the same keys used for saved state.
     */
    public static BaseFragment newInstance(Bundle bundle) {
        PoiDetailFragment2 fragment = new PoiDetailFragment2();
        fragment.args = bundle;
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // On recreation poiItem and o2oInfo are read back from the saved state under these keys.
        // Otherwise they are read from args under the same keys.
        if (savedInstanceState != null) {
            poiItem = (PoiItem) savedInstanceState.getParcelable("detail_poi_show");
            o2oInfo = (PoiBean.PoiO2OInfo) savedInstanceState.getSerializable("detail_poi_o2o_info");
        } else if (args != null) {
            poiItem = (PoiItem) args.getParcelable("detail_poi_show");
            o2oInfo = (PoiBean.PoiO2OInfo) args.getSerializable("detail_poi_o2o_info");
        }
    }

    @Override
    public void setupActionBar(ActionBar actionBar) {
        // Without this, onCreateOptionsMenu is never called and the favorite and share items never
        // appear.
        setHasOptionsMenu(true);
        setActionBarTitle(true, ResourceUtils.getString2(R.string.poi_detail_title));
        actionBarHelper.attach(this);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root is null, so the layout is inflated without attaching it to the container and
        // without applying the container's layout params.
        View view = inflater.inflate(R.layout.fragment_poi_hotel_detail, null);
        bindViews(view, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void bindViews(View view, Bundle savedInstanceState) {
        // Every widget is looked up once into the holder, and fillViews runs only after all fields
        // are set because it writes into them directly.
        views = new PoiDetailViews();
        views.headerIcon = (PhotoDraweeView) view.findViewById(R.id.poi_detail_header_icon);
        views.nameView = (TextView) view.findViewById(R.id.tv_poi_name);
        views.ratingBar = (RatingBar) view.findViewById(R.id.tv_poi_coupon_score);
        views.addressView = (TextView) view.findViewById(R.id.tv_poi_address);
        views.distanceView = (TextView) view.findViewById(R.id.tv_poi_distance);
        views.routeLayout = view.findViewById(R.id.rl_route_layout);
        views.callLayout = view.findViewById(R.id.rl_call_layout);
        views.budgeLayout = view.findViewById(R.id.rl_budge_layout);
        views.routeText = (TextView) view.findViewById(R.id.rl_route_textview);
        views.budgeText = (TextView) view.findViewById(R.id.rl_budge_textview);
        views.callText = (TextView) view.findViewById(R.id.rl_call_textview);
        views.scoreText = (TextView) view.findViewById(R.id.tv_poi_coupon_score_text);
        views.averageText = (TextView) view.findViewById(R.id.tv_poi_coupon_average);
        fillViews(view, savedInstanceState);
    }

    private void fillViews(View view, final Bundle savedInstanceState){
        // A non-empty shop telephone replaces the item's own, after MapUtils.replaceSlash. This
        // happens before the presenter is created from poiItem, and poiItem must be non-null here.
        if (o2oInfo != null && o2oInfo.getShopInfo() != null && !TextUtils.isEmpty(o2oInfo.getShopInfo().getTelephoneStr())) {
            String tel = MapUtils.replaceSlash(o2oInfo.getShopInfo().getTelephoneStr());
            poiItem.setTel(tel);
        }
        presenter = new PoiDetailPresenterImpl(this, poiItem, this);
        // All three action rows are always shown; updateBookButton and updatePhoneButton decide
        // afterwards whether each is enabled.
        views.routeLayout.setVisibility(View.VISIBLE);
        views.callLayout.setVisibility(View.VISIBLE);
        views.budgeLayout.setVisibility(View.VISIBLE);

        if (o2oInfo != null && !TextUtils.isEmpty(o2oInfo.getPhotoUrl())) {
            views.headerIcon.setImageURI(Uri.parse(o2oInfo.getPhotoUrl()));
            // A tap opens the picture page at position 0 with the shop's image URLs; taps are
            // ignored while shop info is missing.
            views.headerIcon.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    if (o2oInfo.getShopInfo() == null) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("ar_poi_item_position", 0);
                    bundle.putStringArrayList("ar_poi_item_photos", (ArrayList<String>) o2oInfo.getShopInfo().getImageUrls());
                    getMapActivity().openPage("picture_view_frag", true, bundle);
                }
            });
        }
        views.nameView.setText(poiItem.getTitle());
        views.addressView.setText(MapUtils.buildPoiAddress(getHostActivity(), poiItem));
        views.distanceView.setText(MapUtils.formatMeters(poiItem.getDistance()));
        // Route handling is delegated entirely to the presenter's listener.
        views.routeLayout.setOnClickListener(presenter.getRouteClickListener());

        // The book button depends on the whole O2O info, the phone button only on its shop info,
        // and the rating styling runs last.
        updateBookButton(o2oInfo);
        updatePhoneButton(o2oInfo != null ? o2oInfo.getShopInfo() : null);
        applyViewStyle();
    }

    /**
     * Does nothing without shop info, so the rating, score and average views stay as inflated. An
     * unlisted style also leaves rating and score untouched. Styles RATING and NUMBER both show
     * getAvgRating, as stars or as formatted text.
     */
    private void applyViewStyle() {
        if (o2oInfo != null && o2oInfo.getShopInfo() != null) {
            // NONE_COMMENT: no rating, RATING: star rating, NUMBER: numeric score
            switch (o2oInfo.getPoiViewStyle()) {
                case MeizuBeanEnum.PoiViewStyle.NONE_COMMENT:
                    views.scoreText.setVisibility(View.GONE);
                    views.ratingBar.setVisibility(View.GONE);
                    break;
                case MeizuBeanEnum.PoiViewStyle.RATING:
                    views.scoreText.setVisibility(View.GONE);
                    views.ratingBar.setVisibility(View.VISIBLE);
                    views.ratingBar.setRating(o2oInfo.getShopInfo().getAvgRating());
                    break;
                case MeizuBeanEnum.PoiViewStyle.NUMBER:
                    views.scoreText.setVisibility(View.VISIBLE);
                    views.ratingBar.setVisibility(View.GONE);
                    views.scoreText.setText(ResourceUtils.getFormattedString(R.string.o2o_score_number, o2oInfo.getShopInfo().getAvgRating()));
                    break;
                default:
                    break;
            }
            if (TextUtils.isEmpty(o2oInfo.getShopInfo().getDynamicContent())) {
                views.averageText.setVisibility(View.GONE);
            } else {
                views.averageText.setVisibility(View.VISIBLE);
                views.averageText.setText(o2oInfo.getShopInfo().getDynamicContent());
            }
        }
    }

    /**
     * The button is enabled only when info is non-null and getGrogshopOrdering is nonzero. For
     * example, an ordering value of 0 gives the disabled look: black text at alpha 30 and the
     * disabled budget icon.
     */
    private void updateBookButton(final PoiBean.PoiO2OInfo info) {
        if (info == null) {
            views.budgeLayout.setEnabled(false);
            views.budgeText.setTextColor(ResourceUtils.getColor2(R.color.black_color_alpha_30));
            views.budgeText.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable2(R.drawable.icon_hotel_budget_disable), null, null, null);
        } else {
            if (info.getGrogshopOrdering() != 0) {
                views.budgeLayout.setEnabled(true);
                views.budgeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The jump URL is opened first, then the click is recorded with the shop
                        // id.
                        IconJumpUtils.jump(getHostActivity(), null, info.getJumpUrl());
                        if (info != null) {
                            DataStatistics.getInstance().mapViewDetailBookClick(info.getShopId());
                        }
                    }
                });
                views.budgeText.setTextColor(ResourceUtils.getColor2(R.color.mz_list_text_color));
                views.budgeText.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable2(R.drawable.icon_hotel_budget), null, null, null);
            } else {
                views.budgeLayout.setEnabled(false);
                views.budgeText.setTextColor(ResourceUtils.getColor2(R.color.black_color_alpha_30));
                views.budgeText.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable2(R.drawable.icon_hotel_budget_disable), null, null, null);
            }
        }
    }

    /**
     * The caller passes o2oInfo's shop info, so info and o2oInfo.getShopInfo() are the same object
     * here.
     */
    private void updatePhoneButton(PoiBean.ShopInfo info) {
        if (info != null && !TextUtils.isEmpty(info.getTelephoneStr())) {
            // Numbers are separated by ';', so "123;456" yields two entries. A string of only
            // separators such as ";;" yields an empty array and takes the disabled branch.
            String[] phones = o2oInfo.getShopInfo().getTelephoneStr().split(";");
            if (phones != null && phones.length > 0) {
                views.callLayout.setEnabled(true);
                views.callText.setTextColor(ResourceUtils.getColor2(R.color.mz_list_text_color));
                Drawable callDrawable = ResourceUtils.getDrawable2(R.drawable.phone_light);
                views.callText.setCompoundDrawablesWithIntrinsicBounds(callDrawable, null, null, null);
                // Enabled rows get the normal text color, the light phone icon and the presenter's
                // call listener; disabled rows keep no listener.
                views.callLayout.setOnClickListener(presenter.getCallClickListener());
            } else {
                views.callLayout.setEnabled(false);
                views.callText.setTextColor(ResourceUtils.getColor2(R.color.black_color_alpha_30));
                Drawable callDrawable = ResourceUtils.getDrawable2(R.drawable.phone_drak);
                views.callText.setCompoundDrawablesWithIntrinsicBounds(callDrawable, null, null, null);
            }
        } else {
            views.callLayout.setEnabled(false);
            views.callText.setTextColor(ResourceUtils.getColor2(R.color.black_color_alpha_30));
            Drawable callDrawable = ResourceUtils.getDrawable2(R.drawable.phone_drak);
            views.callText.setCompoundDrawablesWithIntrinsicBounds(callDrawable, null, null, null);
        }
    }

    @Override
    public void onNoData() {

    }

    @Override
    public void showMessage(String msg) {
        // Passes null as the second argument of the base class notice.
        showNotice(msg, null);
    }

    @Override
    public void onRetry() {
        // A retry closes this page instead of reloading it.
        finishPage();
    }

    @Override
    public int getSelectedIndex() {
        // Always -1, since this page has no selection list.
        return -1;
    }

    @Override
    public void onBusLinesLoaded(List<BusLineItem> lines) {
    }

    @Override
    public void showChoices(List<String> items) {
        // The presenter's listener is built for the same list, so a chosen index refers to an
        // entry of items.
        final ListDialog dialog = new ListDialog(getHostActivity(), items, presenter.getChoiceClickListener(items));
        dialog.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_poi_detail, menu);
        // Assumes the favorite action is the first item in menu_poi_detail. The icon is set only
        // once a presenter exists; otherwise the menu's own icon stays.
        favoriteItem = menu.getItem(0);
        if (null != presenter) {
            boolean isFavorited = presenter.isFavorited();
            if (isFavorited) {
                favoriteItem.setIcon(R.drawable.ic_star_btn_selected);
            } else {
                favoriteItem.setIcon(R.drawable.ic_star_nm);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both actions call the presenter, and super is still called whatever the item is.
        if (id == R.id.add_common_address) {
            presenter.toggleFavorite();
        } else if (id == R.id.share_poi) {
            presenter.share();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setFavorited(boolean isFavorited) {
        // Calls that arrive before the menu exists change nothing; onCreateOptionsMenu asks the
        // presenter for the current state instead.
        if (null != favoriteItem) {
            if (isFavorited) {
                favoriteItem.setIcon(R.drawable.ic_star_btn_selected);
            } else {
                favoriteItem.setIcon(R.drawable.ic_star_nm);
            }
        }
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.show(getHostActivity(), resId);
    }

    @Override
    protected String getPageName() {
        // Fixed page name returned to the base fragment.
        return "PoiDetailPage";
    }

    @Override
    public void onDestroy() {
        // The base class is torn down first, then the presenter is released if it was ever
        // created.
        super.onDestroy();
        if (null != presenter) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onStop() {
        // Stop is forwarded to the presenter in the same order as destroy: base class first.
        super.onStop();
        if (null != presenter) {
            presenter.onStop();
        }
    }

    /**
     * Plain holder for the widgets found by bindViews; every field is assigned there before any is
     * read.
     */
    private class PoiDetailViews {
        PhotoDraweeView headerIcon;
        TextView nameView;
        RatingBar ratingBar;
        TextView addressView;
        TextView distanceView;

        View routeLayout;
        View budgeLayout;
        View callLayout;

        TextView routeText;
        TextView budgeText;
        TextView callText;
        TextView scoreText;
        TextView averageText;
    }
}
