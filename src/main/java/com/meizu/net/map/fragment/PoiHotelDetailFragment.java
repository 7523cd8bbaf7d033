/*
 * Shows the detail page for a hotel. It combines a PoiItem with a PoiO2OInfo record that adds a
 * photo, a rating, a booking link and a shop phone. setInitialArgs reads both objects from the
 * arguments. createContentView then inflates the layout, bindViews collects the views into a
 * HotelViews holder, and bindData fills them. bindData also builds the PoiDetailPresenter, which
 * supplies the route, nearby, navigation and dial listeners plus the favourite and share actions.
 * The bus line callbacks of BusLineView do nothing here. onStop and onDestroy forward to the
 * presenter's onPause and onDetach.
 */
package com.meizu.net.map.fragment;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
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
import com.meizu.common.widget.LabelTextView;
import com.meizu.net.map.R;
import com.meizu.net.map.data.bean.MeizuBeanEnum;
import com.meizu.net.map.data.bean.PoiBean;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.DialogUtils;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.view.city.BusLineView;
import com.meizu.net.pedometerprovider.util.PedometerLauncher;

import flyme.support.v7.app.ActionBar;

import java.util.ArrayList;
import java.util.List;

import photodraweeview.OnViewTapListener;
import photodraweeview.PhotoDraweeView;

public class PoiHotelDetailFragment extends BaseMapFragment implements BusLineView {
    /**
     * Holder filled once by bindViews; every later method reaches the views through it.
     */
    private HotelViews views;
    private com.meizu.net.map.view.city.PoiDetailView presenter;
    private MenuItem starMenuItem;
    private final int initialValue = 0;

    /**
     * Both fields come from setInitialArgs and must be non-null before createContentView runs,
     * since bindData reads them directly.
     */
    private PoiItem poiItem;
    private PoiBean.PoiO2OInfo o2oInfo;

    public static BaseMapFragment newInstance(Bundle args) {
        PoiHotelDetailFragment fragment = new PoiHotelDetailFragment();
        fragment.args = args;
        return fragment;
    }

    /**
     * The casts expect a PoiItem and a PoiO2OInfo under these keys. A missing key leaves the field
     * null.
     */
    @Override
    public void setInitialArgs(Bundle args) {
        super.setInitialArgs(args);
        if (args != null) {
            poiItem = (PoiItem) args.getParcelable("detail_poi_show");
            o2oInfo = (PoiBean.PoiO2OInfo) args.getSerializable("detail_poi_o2o_info");
        }
    }

    @Override
    public void setupActionBar(ActionBar actionBar) {
        setHasOptionsMenu(true);
        configureActionBar(true, ResourceUtils.getString2(R.string.poi_detail_title));
        registry.setFinishCallback(this);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_poi_hotel_detail, null);
        // Views are bound and filled in one pass, so the presenter exists as soon as the view
        // does.
        bindViews(root, savedInstanceState);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Looks up every view into a fresh HotelViews holder before calling bindData, which uses all
     * of them.
     */
    private void bindViews(View view, Bundle savedInstanceState) {
        views = new HotelViews();
        views.photoView = (PhotoDraweeView) view.findViewById(R.id.poi_detail_header_icon);
        views.nameText = (TextView) view.findViewById(R.id.tv_poi_name);
        views.ratingBar = (RatingBar) view.findViewById(R.id.tv_poi_coupon_score);
        views.addressText = (TextView) view.findViewById(R.id.tv_poi_address);
        views.distanceText = (TextView) view.findViewById(R.id.tv_poi_distance);
        views.routeAction = (TextView) view.findViewById(R.id.poi_detail_header_action_route);
        views.phoneAction = (TextView) view.findViewById(R.id.poi_detail_header_action_phone);
        views.navAction = (TextView) view.findViewById(R.id.poi_detail_header_action_nav);
        views.nearbyAction = (TextView) view.findViewById(R.id.poi_detail_header_action_nearby);
        views.budgetLayout = view.findViewById(R.id.poi_hotel_detail_budget_layout);
        views.scoreText = (TextView) view.findViewById(R.id.tv_poi_coupon_score_text);
        views.averageText = (TextView) view.findViewById(R.id.tv_poi_coupon_average);
        views.labelView = (LabelTextView) view.findViewById(R.id.poi_detail_header_2_labletext);
        bindData(view, savedInstanceState);
    }

    private void bindData(View view, Bundle savedInstanceState) {
        showHotelLabel();
        // A shop phone from the O2O record replaces the PoiItem's number after replaceSlash, and
        // it is written before the presenter is built from poiItem. Without shop info, or with an
        // empty phone, the PoiItem keeps its own number.
        if (o2oInfo != null && o2oInfo.getShopInfo() != null
                && !TextUtils.isEmpty(o2oInfo.getShopInfo().getTelephoneStr())) {
            String phone = MapUtils
                    .replaceSlash(o2oInfo.getShopInfo().getTelephoneStr());
            poiItem.setTel(phone);
        }

        presenter = new com.meizu.net.map.view.city.PoiDetailPresenter(this, poiItem, this);

        // Route and phone actions are made visible whatever the layout declares; setupPhoneButton
        // may still disable the phone action.
        views.routeAction.setVisibility(View.VISIBLE);
        views.phoneAction.setVisibility(View.VISIBLE);

        // Only with a photo URL does tapping the photo open the picture page at index 0; a tap
        // without shop info does nothing. getImageUrls() must really be an ArrayList, or the cast
        // throws.
        if (!TextUtils.isEmpty(o2oInfo.getPhotoUrl())) {
            views.photoView.setImageURI(Uri.parse(o2oInfo.getPhotoUrl()));
            views.photoView.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    if (o2oInfo.getShopInfo() == null) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("ar_poi_item_position", 0);
                    bundle.putStringArrayList("ar_poi_item_photos",
                            (ArrayList<String>) o2oInfo.getShopInfo().getImageUrls());
                    getNavigator().openPage("picture_view_frag", true, bundle);
                }
            });
        }

        views.nameText.setText(poiItem.getTitle());
        // The address is built from the whole PoiItem by MapUtils.buildPoiAddress, and the
        // distance text comes from the PoiItem's stored distance.
        views.addressText.setText(MapUtils.buildPoiAddress(getHostActivity(), poiItem));
        views.distanceText.setText(MapUtils.formatMeters(poiItem.getDistance()));

        views.routeAction.setOnClickListener(presenter.getRouteClickListener());
        views.nearbyAction.setOnClickListener(presenter.getNearbyClickListener());
        views.navAction.setOnClickListener(presenter.getNavigateClickListener());

        // These calls must come after the presenter is created, because setupPhoneButton attaches
        // the presenter's dial listener.
        setupBookButton(o2oInfo);
        setupPhoneButton(o2oInfo.getShopInfo());
        updateScoreDisplay();
    }

    private void showHotelLabel() {
        views.labelView.setBackgroundColor(
                ResourceUtils.getColor2(R.color.poi_hotel_detail_budget_color));
        views.labelView.setText(ResourceUtils.getString2(R.string.hotel_lable));
        views.labelView.setTextColor(ResourceUtils.getColor2(R.color.white));
        views.labelView.setVisibility(View.VISIBLE);
    }

    /**
     * View style codes: NONE_COMMENT hides both score views, RATING shows the rating bar, and
     * NUMBER shows the score as text. Any other value leaves both as the layout set them. Nothing
     * is touched when shopInfo is null.
     */
    private void updateScoreDisplay() {
        if (o2oInfo.getShopInfo() != null) {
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
                    views.scoreText.setText(ResourceUtils
                            .getFormattedString(R.string.o2o_score_number, o2oInfo.getShopInfo()
                                    .getAvgRating()));
                    break;
            }

            // The line beside the score shows the shop's dynamic content. TextUtils.isEmpty treats
            // null and "" alike, so either one hides it.
            if (TextUtils.isEmpty(o2oInfo.getShopInfo().getDynamicContent())) {
                views.averageText.setVisibility(View.GONE);
            } else {
                views.averageText.setVisibility(View.VISIBLE);
                views.averageText.setText(o2oInfo.getShopInfo().getDynamicContent());
            }
        }
    }

    /**
     * The booking row is hidden when there is no O2O record or its ordering flag is 0; any other
     * value shows it enabled. A click opens the record's jump URL through PedometerLauncher and
     * reports the shop id to DataStatistics.
     */
    private void setupBookButton(final PoiBean.PoiO2OInfo info) {
        if (info == null) {
            views.budgetLayout.setVisibility(View.GONE);
        } else if (info.getGrogshopOrdering() == 0) {
            views.budgetLayout.setVisibility(View.GONE);
        } else {
            views.budgetLayout.setVisibility(View.VISIBLE);
            views.budgetLayout.setEnabled(true);
            views.budgetLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PedometerLauncher.launch(getHostActivity(), null, info
                            .getJumpUrl());
                    if (info != null) {
                        DataStatistics.getInstance().mapViewDetailBookClick(info.getShopId());
                    }
                }
            });
        }
    }

    private void setupPhoneButton(PoiBean.ShopInfo shopInfo) {
        // With no shop or no number, the phone action is disabled and shown in the faded color
        // with the dark icon.
        if (shopInfo == null || TextUtils.isEmpty(shopInfo.getTelephoneStr())) {
            views.phoneAction.setEnabled(false);
            views.phoneAction.setTextColor(
                    ResourceUtils.getColor2(R.color.black_color_alpha_30));
            Drawable phones = ResourceUtils.getDrawable2(R.drawable.phone_dark);
            views.phoneAction.setCompoundDrawablesWithIntrinsicBounds(
                    null, phones, null, null);
        } else {
            // Reads the number from o2oInfo again rather than from the parameter, which is the
            // same object when called from bindData. String.split drops trailing empty strings, so
            // a value made only of separators, such as ";;", gives an empty array and the button
            // stays disabled. A value like "123;456" gives two entries and enables the button with
            // the light icon and the presenter's dial listener.
            String[] phones = o2oInfo.getShopInfo().getTelephoneStr().split(";");
            if (phones != null && phones.length > 0) {
                views.phoneAction.setEnabled(true);
                views.phoneAction.setTextColor(
                        ResourceUtils.getColor2(R.color.mz_list_text_color));
                Drawable drawable = ResourceUtils.getDrawable2(R.drawable.phone_light);
                views.phoneAction.setCompoundDrawablesWithIntrinsicBounds(
                        null, drawable, null, null);
                views.phoneAction.setOnClickListener(presenter.getDialClickListener());
            } else {
                views.phoneAction.setEnabled(false);
                views.phoneAction.setTextColor(
                        ResourceUtils.getColor2(R.color.black_color_alpha_30));
                Drawable drawable = ResourceUtils.getDrawable2(R.drawable.phone_dark);
                views.phoneAction.setCompoundDrawablesWithIntrinsicBounds(
                        null, drawable, null, null);
            }
        }
    }

    /**
     * This page has no bus line list, so data changes and bus line results are ignored.
     */
    @Override
    public void notifyDataChanged() {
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
        // Returns -1 because this page has no list with header views.
        return -1;
    }

    @Override
    public void showBusLines(List<BusLineItem> data) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //noinspection RestrictedApi
        inflater.inflate(R.menu.menu_poi_detail, menu);
        // The first menu item is treated as the star; its icon reflects the presenter's favourite
        // state when the menu is created, and setFavoriteState changes it later.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.add_common_address) {
            // The presenter toggles the favourite and shares the place; every item still reaches
            // super so the base class handles unmatched ones.
            presenter.toggleFavorite();
        } else if (id == R.id.share_poi) {
            presenter.share();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setFavoriteState(boolean onResult) {
        // starMenuItem stays null until the menu is created, so a result that arrives earlier
        // changes nothing.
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
        // The null check covers a fragment destroyed before bindData built the presenter.
        if (presenter != null) {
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

    /**
     * Plain holder for the views looked up once in bindViews; its fields have default access, so
     * the outer class sets and reads them directly.
     */
    private class HotelViews {
        PhotoDraweeView photoView;
        TextView nameText;
        RatingBar ratingBar;
        TextView scoreText;
        TextView averageText;
        TextView addressText;
        TextView distanceText;
        LabelTextView labelView;
        View budgetLayout;
        TextView routeAction;
        TextView phoneAction;
        TextView navAction;
        TextView nearbyAction;
    }
}
