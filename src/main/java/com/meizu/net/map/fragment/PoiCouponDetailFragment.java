/*
 * Shows a detail page for a point of interest together with its group-buy deals. setInitialArgs
 * reads a PoiItem and an O2O info object from the arguments. createContentView then inflates the
 * layout, bindViews gathers the header widgets into HeaderViews, and setupContent fills them in.
 * setupContent also builds the PoiDetailPresenter, which supplies the route, nearby, navigation
 * and dial click listeners and handles favorite and share. Finally it fetches the shop over the
 * network and lists its deals through CouponAdapter. The presenter reports back through the
 * BusLineView methods (progress, toasts, favorite state). setupContent dereferences both poiItem
 * and poiInfo, so both arguments must be present before the view is created.
 */
package com.meizu.net.map.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.core.PoiItem;
import com.meizu.common.widget.LabelTextView;
import com.meizu.net.map.R;
import com.meizu.net.map.data.bean.MeizuBeanEnum;
import com.meizu.net.map.data.bean.PoiBean;
import com.meizu.net.map.data.bean.ShopBean;
import com.meizu.net.map.data.network.NetworkManager;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.DialogUtils;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.view.city.BusLineView;
import com.meizu.net.map.view.city.PoiDetailPresenter;
import com.meizu.net.map.view.city.PoiDetailView;
import com.meizu.net.pedometerprovider.util.PedometerLauncher;
import com.meizu.net.routelibrary.route.RouteBaseAdapter;

import flyme.support.v7.app.ActionBar;

import java.util.ArrayList;
import java.util.List;

import photodraweeview.OnViewTapListener;
import photodraweeview.PhotoDraweeView;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PoiCouponDetailFragment extends BaseMapFragment implements BusLineView {
    private static final String TAG = PoiCouponDetailFragment.class.getSimpleName();
    private final int viewMode = 0;
    private PoiItem poiItem;
    private PoiBean.PoiO2OInfo poiInfo;
    private HeaderViews headerViews;
    /**
     * Built in setupContent and null until then. That is why the menu, stop and destroy callbacks
     * check it before use.
     */
    private PoiDetailView presenter;

    /**
     * Set in onCreateOptionsMenu. setFavoriteState ignores updates until the menu exists.
     */
    private MenuItem favoriteItem;

    /**
     * Stores the bundle directly. poiItem and poiInfo are read from it only in setInitialArgs.
     */
    public static BaseMapFragment newInstance(Bundle args) {
        PoiCouponDetailFragment frag = new PoiCouponDetailFragment();
        frag.args = args;
        return frag;
    }

    @Override
    public void setInitialArgs(Bundle args) {
        super.setInitialArgs(args);
        if(args != null){
            // A null bundle leaves both poiItem and poiInfo null.
            poiItem = (PoiItem) args.getParcelable("detail_poi_show");
            poiInfo = (PoiBean.PoiO2OInfo)args.getSerializable("detail_poi_o2o_info");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_poi_coupon_detail, null);
        bindViews(contentView, savedInstanceState);
        return contentView;
    }

    /**
     * Every header widget has to be looked up before setupContent runs at the end of this method,
     * because it uses them immediately.
     */
    private void bindViews(View root, Bundle savedInstanceState) {
        headerViews = new HeaderViews();
        headerViews.icon = (PhotoDraweeView) root.findViewById(R.id.poi_detail_header_icon);
        headerViews.name = (TextView) root.findViewById(R.id.tv_poi_name);
        headerViews.ratingBar = (RatingBar)root.findViewById(R.id.tv_poi_coupon_score);
        headerViews.address = (TextView)root.findViewById(R.id.tv_poi_address);
        headerViews.distance = (TextView)root.findViewById(R.id.tv_poi_distance);
        headerViews.routeAction = (TextView) root.findViewById(R.id.poi_detail_header_action_route);
        headerViews.phoneAction = (TextView) root.findViewById(R.id.poi_detail_header_action_phone);
        headerViews.navAction = (TextView) root.findViewById(R.id.poi_detail_header_action_nav);
        headerViews.nearbyAction = (TextView) root.findViewById(R.id.poi_detail_header_action_nearby);
        headerViews.busList = (ListView)root.findViewById(R.id.lv_poi_bus);
        headerViews.averageText = (TextView)root.findViewById(R.id.tv_poi_coupon_average) ;
        headerViews.scoreText = (TextView)root.findViewById(R.id.tv_poi_coupon_score_text) ;
        headerViews.labelText = (LabelTextView) root.findViewById(R.id.poi_detail_header_2_labletext);

        headerViews.busTitle = (TextView)root.findViewById(R.id.poi_item_title);
        // The bus-line heading is reused as the coupon section title. The shop request callbacks
        // hide it again when no data arrives.
        headerViews.busTitle.setText(R.string.coupon_tag);

        setupContent();
    }

    private void setupContent() {
        //可能展示标签
        updateLabelVisibility();

        // A non-empty shop phone string, after MapUtils.replaceSlash, overwrites the PoiItem's
        // phone. This happens before the presenter is created, so the presenter receives the
        // updated PoiItem.
        if(poiInfo != null && poiInfo.getShopInfo() != null
                && !TextUtils.isEmpty(poiInfo.getShopInfo().getTelephoneStr())) {
            String tel = MapUtils.replaceSlash(poiInfo.getShopInfo().getTelephoneStr());
            poiItem.setTel(tel);
        }

        // Created before any click listener is attached, because the listeners set below and in
        // setupActionBarPhone come from it.
        presenter = new PoiDetailPresenter(this, poiItem, this);

        headerViews.routeAction.setVisibility(View.VISIBLE);
        headerViews.phoneAction.setVisibility(View.VISIBLE);

        // The header photo is loaded only when the URL is non-empty. Tapping it opens the picture
        // viewer at position 0 with the shop's image list, and does nothing without shop info.
        if(!TextUtils.isEmpty(poiInfo.getPhotoUrl())) {
            headerViews.icon.setImageURI(Uri.parse(poiInfo.getPhotoUrl()));

            headerViews.icon.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    if (poiInfo.getShopInfo() == null) {
                        return;
                    }
                    Bundle args = new Bundle();
                    args.putInt("ar_poi_item_position", 0);
                    args.putStringArrayList("ar_poi_item_photos",
                            (ArrayList<String>) poiInfo.getShopInfo().getImageUrls());
                    getNavigator().openPage("picture_view_frag", true, args);
                }
            });
        }
        headerViews.name.setText(poiItem.getTitle());
        headerViews.address.setText(MapUtils.buildPoiAddress(getHostActivity(), poiItem));
        headerViews.distance.setText(MapUtils.formatMeters(poiItem.getDistance()));
        // Route, nearby and navigation come straight from the presenter. The phone action gets its
        // listener only in setupActionBarPhone, and only when a number exists.
        headerViews.routeAction.setOnClickListener(presenter.getRouteClickListener());
        headerViews.nearbyAction.setOnClickListener(presenter.getNearbyClickListener());
        headerViews.navAction.setOnClickListener(presenter.getNavigateClickListener());

        //评论星级等显示
        updateScoreViews();

        //是否需要展示电话
        setupActionBarPhone(poiInfo.getShopInfo());

        //coupon类型
        showProgress(ResourceUtils.getString2(R.string.map_loading));
        // The loading prompt shown just before this call is hidden on every callback path. Only a
        // successful response with a non-null value shows the title and the deal list. Any other
        // outcome hides the title and never makes the list visible.
        NetworkManager.getInstance().getShop(poiInfo.getShopId(), new Callback<ShopBean>() {
            @Override
            public void onResponse(Call<ShopBean> call,
                                   Response<ShopBean> response) {
                hideProgress();
                if(response != null && response.isSuccessful()) {
                    ShopBean body = response.body();
                    if(body != null && body.getValue()!= null) {
                        headerViews.busTitle.setVisibility(View.VISIBLE);
                        // One adapter row per GrouponVo in the shop value.
                        CouponAdapter adapter = new CouponAdapter(
                                getHostActivity(), body.getValue().getGrouponVos());
                        headerViews.busList.setAdapter(adapter);
                        headerViews.busList.setVisibility(View.VISIBLE);
                    } else {
                        Logger.error(TAG, "getShopInfo() faiure ");
                        headerViews.busTitle.setVisibility(View.GONE);//没数据不显示
                    }
                } else {
                    Logger.error(TAG, "getShopInfo() faiure ");
                    headerViews.busTitle.setVisibility(View.GONE);//没数据不显示
                }
            }

            @Override
            public void onFailure(Call<ShopBean> call, Throwable t) {
                Logger.error(TAG, "getShopInfo() faiure ");
                hideProgress();
                headerViews.busTitle.setVisibility(View.GONE);//没数据不显示
            }
        });
    }

    /**
     * The label shows only when MapUtils.isGroupbuy accepts poiInfo, and is hidden in every other
     * case.
     */
    private void updateLabelVisibility() {
        if (MapUtils.isGroupbuy(poiInfo)) {//团
            headerViews.labelText.setVisibility(View.VISIBLE);
        } else {//未达到条件
            headerViews.labelText.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing without shop info. Style NONE_COMMENT hides both score views, RATING shows the
     * star bar and NUMBER shows the rating as text. Any other style leaves their visibility
     * unchanged.
     */
    private void updateScoreViews() {
        if (poiInfo.getShopInfo() != null) {
            switch (poiInfo.getPoiViewStyle()) {
                case MeizuBeanEnum.PoiViewStyle.NONE_COMMENT:
                    headerViews.scoreText.setVisibility(View.GONE);
                    headerViews.ratingBar.setVisibility(View.GONE);
                    break;
                case MeizuBeanEnum.PoiViewStyle.RATING:
                    headerViews.scoreText.setVisibility(View.GONE);
                    headerViews.ratingBar.setVisibility(View.VISIBLE);
                    // The star bar receives the shop's average rating only in RATING style. NUMBER
                    // style formats the same value into text instead.
                    headerViews.ratingBar.setRating(poiInfo.getShopInfo().getAvgRating());
                    break;
                case MeizuBeanEnum.PoiViewStyle.NUMBER: {
                    headerViews.scoreText.setVisibility(View.VISIBLE);
                    headerViews.ratingBar.setVisibility(View.GONE);
                    headerViews.scoreText.setText(ResourceUtils.getFormattedString(R.string.o2o_score_number,
                            poiInfo.getShopInfo().getAvgRating()));
                }
                break;
            }

            // The dynamic content line is independent of the score style. It is shown whenever the
            // text is non-empty.
            if (TextUtils.isEmpty(poiInfo.getShopInfo().getDynamicContent())) {
                headerViews.averageText.setVisibility(View.GONE);
            } else {
                headerViews.averageText.setVisibility(View.VISIBLE);
                headerViews.averageText.setText(poiInfo.getShopInfo().getDynamicContent());
            }
        }
    }

    /**
     * The phone action is enabled only if the shop's phone string is non-empty and splitting it on
     * ";" leaves at least one part. For example, "a;b" gives 2 parts and enables it, while ";"
     * gives an empty array and leaves it greyed out. The only caller passes poiInfo.getShopInfo(),
     * so the string split below belongs to the same shop object checked here.
     */
    private void setupActionBarPhone(PoiBean.ShopInfo shopInfo) {
        //是否需要展示电话
        if(shopInfo == null || TextUtils.isEmpty(shopInfo.getTelephoneStr())) {
            //灰色
            headerViews.phoneAction.setEnabled(false);
            headerViews.phoneAction.setTextColor(ResourceUtils.getColor2(R.color.black_color_alpha_30));
            headerViews.phoneAction.setCompoundDrawablesWithIntrinsicBounds(null,
                    ResourceUtils.getDrawable2(R.drawable.phone_dark), null, null);
        } else {
            String[] phone = poiInfo.getShopInfo().getTelephoneStr().split(";");
            if(phone == null || phone.length <= 0) {
                //灰色
                headerViews.phoneAction.setEnabled(false);
                headerViews.phoneAction.setTextColor(ResourceUtils.getColor2(R.color.black_color_alpha_30));
                headerViews.phoneAction.setCompoundDrawablesWithIntrinsicBounds(null,
                        ResourceUtils.getDrawable2(R.drawable.phone_dark), null, null);
            } else {
                headerViews.phoneAction.setEnabled(true);
                headerViews.phoneAction.setTextColor(ResourceUtils.getColor2(R.color.mz_list_text_color));
                headerViews.phoneAction.setCompoundDrawablesWithIntrinsicBounds(null,
                        ResourceUtils.getDrawable2(R.drawable.phone_light), null, null);
                // The dial listener is attached only in this enabled branch. A disabled phone
                // action never gets one.
                headerViews.phoneAction.setOnClickListener(presenter.getDialClickListener());
            }
        }
    }

    @Override
    public void notifyDataChanged() {
    }

    @Override
    public void showProgress(String prompt) {
        showLoading(prompt, null);
    }

    @Override
    public void hideProgress() {
        hideLoading();
    }

    @Override
    public int getHeaderCount() {
        return -1;
    }

    @Override
    public void showBusLines(List<BusLineItem> list) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_poi_detail, menu);
        // The favorite toggle is assumed to be the menu's first item. Its icon reflects the
        // presenter's state only if the presenter already exists.
        favoriteItem = menu.getItem(0);
        if (presenter != null) {
            if (presenter.isFavorite()) {
                favoriteItem.setIcon(R.drawable.ic_star_btn_selected);
            } else {
                favoriteItem.setIcon(R.drawable.ic_star_nm);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.add_common_address) {
            // The icon does not change here. The star is updated only through setFavoriteState.
            presenter.toggleFavorite();
        } else if (id == R.id.share_poi) {
            presenter.share();
        }
        // Every selection, handled or not, is also passed to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setFavoriteState(boolean isFavorited) {
        if (favoriteItem != null) {
            if (isFavorited) {
                favoriteItem.setIcon(R.drawable.ic_star_btn_selected);
            } else {
                favoriteItem.setIcon(R.drawable.ic_star_nm);
            }
        }
    }

    @Override
    public void showToast(int resId) {
        DialogUtils.showMessageDialog(getHostActivity(), resId);
    }

    @Override
    protected String getPageName() {
        return "PoiDetailPage";
    }

    @Override
    protected void setupActionBar(ActionBar ab) {
        // Without this call onCreateOptionsMenu is never invoked, and favoriteItem stays null.
        setHasOptionsMenu(true);
        configureActionBar(true, ResourceUtils.getString2(R.string.poi_detail_title));
        registry.setFinishCallback(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(presenter != null) {
            // The presenter is detached on destroy and paused on stop. Each call is guarded in
            // case the content view was never created.
            presenter.onDetach();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(presenter != null) {
            presenter.onPause();
        }
    }

    /**
     * Holds the header widgets. It is filled once in bindViews and then read by setupContent and
     * its helpers.
     */
    private class HeaderViews {
        PhotoDraweeView icon;
        TextView name;
        RatingBar ratingBar;
        TextView address;
        TextView distance;
        TextView nearbyAction;
        TextView routeAction;
        TextView phoneAction;
        TextView navAction;
        TextView averageText;
        TextView scoreText;

        TextView busTitle;
        ListView busList;

        LabelTextView labelText;
    }

    /**
     * Builds one deal row per GrouponVo. Rows are recycled through a holder stored in the view's
     * tag.
     */
    private class CouponAdapter extends RouteBaseAdapter<ShopBean.GrouponVo> {
        protected CouponAdapter(Context context, List<ShopBean.GrouponVo> items) {
            super(context, items);
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            CouponViewHolder viewHolder;
            // A new row inflates the layout and caches its widgets in the tag. A recycled row
            // reuses that cached holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_poi_coupon_item, null);
                viewHolder = new CouponViewHolder();
                viewHolder.icon = (PhotoDraweeView) convertView.findViewById(R.id.poi_coupon_item_icon);
                viewHolder.name = (TextView) convertView.findViewById(R.id.poi_coupon_item_name);
                viewHolder.couponPrice = (TextView)convertView.findViewById(R.id.poi_coupon_item_coupon_price);
                viewHolder.originalPrice = (TextView)convertView.findViewById(R.id.poi_coupon_item_original_price);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CouponViewHolder) convertView.getTag();
            }

            final ShopBean.GrouponVo groupon = (ShopBean.GrouponVo) getItem(position);
            viewHolder.icon.setImageURI(Uri.parse(groupon.getPhotoUrl()));
            viewHolder.name.setText(groupon.getTitle());
            SpannableString price = new SpannableString(
                    ResourceUtils.getFormattedString(R.string.o2o_coupon_cur_price, groupon.getCurrentPrice()));
            // Enlarges the first currentPrice.length() characters of the formatted string to 20
            // dip. For a price of "39", that is the range [0, 2).
            price.setSpan(new AbsoluteSizeSpan(20, true), 0, groupon.getCurrentPrice().length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.couponPrice.setText(price);
            viewHolder.originalPrice.getPaint().setColor(ResourceUtils.getColor2(R.color.coupon_text_sencondary_color));
            // setFlags replaces all existing paint flags, leaving only strike-through and
            // anti-aliasing on the original price.
            viewHolder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG );
            viewHolder.originalPrice.setText(ResourceUtils.getFormattedString(R.string.o2o_coupon_cur_price,
                    groupon.getOrigPrice()));

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the deal's jump URL. The click statistic is recorded only when both
                    // the shop info and the deal id are present.
                    PedometerLauncher.launch(getHostActivity(), null,
                            groupon.getJumpUrl());

                    //数据统计
                    if(poiInfo.getShopInfo() != null && groupon.getGrouponId() != null) {
                        DataStatistics.getInstance().mapViewDetailGrouponClick(
                                String.valueOf(poiInfo.getShopInfo().getShopId()), groupon.getGrouponId());
                    }
                }
            });

            return convertView;
        }

        private class CouponViewHolder {
            PhotoDraweeView icon;
            TextView name;
            TextView couponPrice;
            TextView originalPrice;
        }
    }
}
