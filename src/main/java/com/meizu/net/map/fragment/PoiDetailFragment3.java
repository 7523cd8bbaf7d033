/*
 * Shows a detail page for a place that has shop info. It reads the POI and its O2O info from the
 * saved state or the page arguments, fills the header views (photo, name, address, distance,
 * score, price text and call button) and builds a presenter. That presenter supplies the route,
 * call, favorite, share and photo-dialog actions. After the header is filled, it requests the shop
 * by id from the network; on success, a nested adapter lists the shop's groupon items, and each
 * row opens its jump URL and records a click statistic. The loading indicator is shown before the
 * request and hidden in both network callbacks, and the stop and destroy lifecycle calls are
 * forwarded to the presenter.
 */
package com.meizu.net.map.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.R;
import com.meizu.net.map.data.bean.MeizuBeanEnum;
import com.meizu.net.map.data.bean.PoiBean;
import com.meizu.net.map.data.bean.ShopBean;
import com.meizu.net.map.data.network.NetworkManager;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.LogUtils;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.utils.ToastUtils;
import com.meizu.net.map.view.ListDialog;
import com.meizu.net.map.view.city.PoiDetailPresenter;
import com.meizu.net.map.view.city.PoiDetailPresenterImpl;
import com.meizu.net.map.view.city.PoiDetailView;
import com.meizu.net.pedometerprovider.util.IconJumpUtils;
import com.meizu.net.routelibrary.route.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

import photodraweeview.PhotoDraweeView;

/**
 * Passes itself to PoiDetailPresenterImpl as the PoiDetailView, so presenter callbacks such as
 * setFavoriteIcon, showPhotoDialog and showToast land in the methods below.
 */
public class PoiDetailFragment3 extends BaseFragment implements PoiDetailView {

    /**
     * Start position handed to the picture page, so the photo viewer always opens at the first
     * image.
     */
    private final int initialIndex = 0;

    /**
     * Created in loadShopInfo while the view is built, so it is still null before then;
     * onCreateOptionsMenu, onStop and onDestroy check for that.
     */
    private PoiDetailPresenter poiController;
    /**
     * Set only in onCreateOptionsMenu; until then setFavoriteIcon does nothing.
     */
    private MenuItem favoriteItem;
    private PoiItem poiItem;
    private static final String TAG = PoiDetailFragment3.class.getSimpleName();
    private PoiBean.PoiO2OInfo o2oInfo;
    private PoiDetailViews views;

    public PoiDetailFragment3() {
    }

    /**
     * The bundle is kept in args and only read later, in initData.
     */
    public static BaseFragment newInstance(Bundle bundle) {
        PoiDetailFragment3 fragment = new PoiDetailFragment3();
        fragment.args = bundle;
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Reads the POI and O2O info from the saved state on re-creation, else from the page
        // arguments, because loadShopInfo reads both while the view is built.
        Bundle state = savedInstanceState != null ? savedInstanceState : args;
        // Only the keys "detail_poi_show" and "detail_poi_o2o_info" are read; other entries in the
        // bundle are ignored.
        if (state != null) {
            poiItem = state.getParcelable("detail_poi_show");
            o2oInfo = (PoiBean.PoiO2OInfo) state.getSerializable("detail_poi_o2o_info");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poi_coupon_detail, null);
        initViews(view, savedInstanceState);
        return view;
    }

    private void initViews(View view, Bundle savedInstanceState) {
        views = new PoiDetailViews();
        views.icon = (PhotoDraweeView) view.findViewById(R.id.poi_detail_header_icon);
        views.nameText = (TextView) view.findViewById(R.id.tv_poi_name);
        views.ratingBar = (RatingBar) view.findViewById(R.id.tv_poi_coupon_score);
        views.addressText = (TextView) view.findViewById(R.id.tv_poi_address);
        views.distanceText = (TextView) view.findViewById(R.id.tv_poi_distance);
        views.routeLayout = view.findViewById(R.id.rl_route_layout);
        views.callLayout = view.findViewById(R.id.rl_call_layout);
        views.busList = (ListView) view.findViewById(R.id.lv_poi_bus);
        views.dividerLine = view.findViewById(R.id.poi_horizontal_line);
        views.phoneIcon = (ImageView) view.findViewById(R.id.iv_poi_phone);
        views.callText = (TextView) view.findViewById(R.id.tv_poi_call);
        views.averagePriceText = (TextView) view.findViewById(R.id.tv_poi_coupon_average);
        views.scoreText = (TextView) view.findViewById(R.id.tv_poi_coupon_score_text);
        // Header row for the list, titled with the coupon tag string.
        View itemTitle = getLayoutInflater(savedInstanceState).inflate(R.layout.header_poi_bus_list, null);
        ((TextView) itemTitle.findViewById(R.id.poi_item_title)).setText(ResourceUtils.getString2(R.string.coupon_tag));
        // Adds the header only when the list has none, so the title appears at most once above the
        // rows.
        if (views.busList.getHeaderViewsCount() <= 0) {
            views.busList.addHeaderView(itemTitle);
        }
        // Runs last because it writes into the view references gathered above.
        loadShopInfo();
    }

    private void loadShopInfo() {
        // A shop telephone replaces the POI's own number before the presenter is built, so the
        // presenter's call action sees the shop number after replaceSlash has processed it.
        if (o2oInfo != null && o2oInfo.getShopInfo() != null &&!TextUtils.isEmpty(o2oInfo.getShopInfo().getTelephoneStr())) {
            String tel = MapUtils.replaceSlash(o2oInfo.getShopInfo().getTelephoneStr());
            poiItem.setTel(tel);
        }
        poiController = new PoiDetailPresenterImpl(this, poiItem, this);
        views.routeLayout.setVisibility(View.VISIBLE);
        views.callLayout.setVisibility(View.VISIBLE);
        views.dividerLine.setVisibility(View.VISIBLE);
        // The header photo and its tap action are set only when a photo URL exists.
        if (!TextUtils.isEmpty(o2oInfo.getPhotoUrl())) {
            views.icon.setImageURI(Uri.parse((o2oInfo.getPhotoUrl())));
            views.icon.setOnViewTapListener(new photodraweeview.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // A tap does nothing without shop info, since the picture page needs the
                    // shop's image list.
                    if (o2oInfo.getShopInfo() == null) {
                        return;
                    }
                    Bundle args = new Bundle();
                    args.putInt("ar_poi_item_position", initialIndex);
                    args.putStringArrayList("ar_poi_item_photos", (ArrayList<String>)o2oInfo.getShopInfo().getImageUrls());
                    // Opens the picture page with the shop's image URLs, starting at initialIndex.
                    getMapActivity().openPage("picture_view_frag", true, args);
                }
            });
        }

        views.nameText.setText(poiItem.getTitle());
        views.addressText.setText(MapUtils.buildPoiAddress(getHostActivity(), poiItem));
        views.distanceText.setText(MapUtils.formatMeters(poiItem.getDistance()));
        // Route clicks are handled entirely by the presenter's listener.
        views.routeLayout.setOnClickListener(poiController.getRouteClickListener());
        // Score and price views are styled before the call button, and neither step changes
        // anything when shop info is missing.
        updatePoiStyle();
        updatePhoneState(o2oInfo.getShopInfo());

        // The loading indicator shown here is hidden by onLoadEnd in both onResponse and
        // onFailure, so every outcome of the request clears it.
        showMessage(ResourceUtils.getString2(R.string.map_loading));
        NetworkManager.getInstance().getShop(o2oInfo.getShopId(), new retrofit2.Callback<ShopBean>() {
            @Override
            public void onResponse(retrofit2.Call<ShopBean> call, retrofit2.Response<ShopBean> response) {
                onLoadEnd();        //停止加载动画
                // isSuccessful is true only for 2xx codes; any other code, or a null body or
                // value, just logs an error and leaves the list in its layout state.
                if (response != null && response.isSuccessful()) {
                    ShopBean shopInfo =response.body();
                    if (shopInfo != null && shopInfo.getValue() != null) {
                        // The adapter gets the shop's groupon list from the response, not the O2O
                        // info passed in.
                        GrouponAdapter mAdapter = new GrouponAdapter(getHostActivity(), shopInfo.getValue().getGrouponVos());
                        views.busList.setAdapter(mAdapter);
                        // The list is made visible only after a usable response.
                        views.busList.setVisibility(View.VISIBLE);
                    } else {
                        LogUtils.error(TAG, "getShopInfo() faiure ");
                    }
                } else {
                    LogUtils.error(TAG, "getShopInfo() faiure ");
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ShopBean> call, Throwable exception) {
                LogUtils.error(TAG, "getShopInfo() faiure ");
                onLoadEnd();
            }
        });
    }

    /**
     * Only styles NONE_COMMENT, RATING and NUMBER change the score views. Any other value leaves
     * both views at their layout visibility, and nothing here runs without shop info.
     */
    private void updatePoiStyle() {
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
                    // The average rating is formatted into the o2o_score_number string instead of
                    // being drawn as stars.
                    views.scoreText.setText(ResourceUtils.getFormattedString(R.string.o2o_score_number, o2oInfo.getShopInfo().getAvgRating()));
                    break;
            }
            // The price line shows the shop's dynamic content text and is hidden when that text is
            // empty.
            if (TextUtils.isEmpty(o2oInfo.getShopInfo().getDynamicContent())) {
                views.averagePriceText.setVisibility(View.GONE);
            } else {
                views.averagePriceText.setVisibility(View.VISIBLE);
                views.averagePriceText.setText(o2oInfo.getShopInfo().getDynamicContent());
            }
        }
    }

    /**
     * The split reads o2oInfo's shop, which is the same object loadShopInfo passes in as shop.
     */
    private void updatePhoneState(PoiBean.ShopInfo shop) {
        if (shop != null && !TextUtils.isEmpty(shop.getTelephoneStr())) {
            String[] phoneNum = o2oInfo.getShopInfo().getTelephoneStr().split(";");
            // split drops trailing empty strings, so "123;456" gives two numbers and enables
            // calling, while ";;" gives a zero-length array and greys the button out.
            if (phoneNum == null || phoneNum.length <= 0) {
                views.callLayout.setEnabled(false);
                views.callText.setTextColor(ResourceUtils.getColor2(R.color.black_color_alpha_30));
                views.phoneIcon.setBackground(ResourceUtils.getDrawable2(R.drawable.phone_drak));
            } else {
                views.callLayout.setEnabled(true);
                views.callText.setTextColor(ResourceUtils.getColor2(R.color.mz_list_text_color));
                views.phoneIcon.setBackground(ResourceUtils.getDrawable2(R.drawable.phone_light));
                // The call listener is attached only in this enabled branch; a disabled layout
                // never gets one.
                views.callLayout.setOnClickListener(poiController.getCallClickListener());
            }
        } else {
            views.callLayout.setEnabled(false);
            views.callText.setTextColor(ResourceUtils.getColor2(R.color.black_color_alpha_30));
            views.phoneIcon.setBackground(ResourceUtils.getDrawable2(R.drawable.phone_drak));
        }
    }

    /**
     * Left empty because loading is started through showMessage instead.
     */
    @Override
    public void onLoadStart() {

    }

    @Override
    public void showMessage(String message) {
        // Messages appear as the loading indicator's text rather than as a toast.
        showLoading(message, null);
    }

    @Override
    public void onLoadEnd() {
        hideLoading();
    }

    @Override
    public int getDisplayMode() {
        return -1;
    }

    /**
     * Bus lines are ignored here; the list on this page holds groupon items instead.
     */
    @Override
    public void onBusLinesLoaded(List<BusLineItem> itemList) {

    }

    @Override
    public void showPhotoDialog(List<String> photoUrls) {
        // Each photo URL becomes a dialog entry, and the presenter's listener handles picks.
        new ListDialog(getHostActivity(), photoUrls, poiController.createItemClickListener(photoUrls)).show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_poi_detail, menu);
        // The menu's first item is taken as the favorite action, and its icon starts from the
        // presenter's stored state.
        favoriteItem = menu.getItem(0);
        if (poiController != null) {
            if (poiController.isFavorite()) {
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
            poiController.addCommonAddress();
        } else if (id == R.id.share_poi) {
            poiController.sharePoi();
        }
        // The superclass result is returned whichever item was picked.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setFavoriteIcon(boolean favorite) {
        if (favoriteItem != null) {
            if (favorite) {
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
        return "PoiDetailPage";
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        // Without this call the fragment receives no onCreateOptionsMenu or onOptionsItemSelected
        // callbacks.
        setHasOptionsMenu(true);
        setActionBarTitle(true, ResourceUtils.getString2(R.string.poi_detail_title));
        ActionBarHelper.attach(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the presenter release what it holds once the page is gone.
        if (poiController != null) {
            poiController.onDestroy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (poiController != null) {
            poiController.onStop();
        }
    }

    /**
     * Holds the view references looked up once in initViews, so later updates skip findViewById.
     */
    private class PoiDetailViews {
        PhotoDraweeView icon;

        TextView nameText;
        RatingBar ratingBar;
        TextView addressText;
        TextView distanceText;
        View routeLayout;
        View callLayout;
        ListView busList;
        View dividerLine;
        ImageView phoneIcon;
        TextView callText;
        TextView averagePriceText;
        TextView scoreText;
    }


    /**
     * Binds each groupon item to a row with photo, title, current price and struck-through
     * original price.
     */
    private class GrouponAdapter extends BaseListAdapter<ShopBean.GrouponVo> {

        protected GrouponAdapter(Context context, List<ShopBean.GrouponVo> dataList) {
            super(context, dataList);
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            CouponViewHolder viewHolder;
            // Reuses recycled rows through a tag holder, so views are inflated and looked up only
            // for new rows.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_poi_coupon_item, null);
                viewHolder = new CouponViewHolder();
                viewHolder.icon = (PhotoDraweeView) convertView.findViewById(R.id.poi_coupon_item_icon);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.poi_coupon_item_name);
                viewHolder.couponPriceText = (TextView) convertView.findViewById(R.id.poi_coupon_item_coupon_price);
                viewHolder.originalPriceText = (TextView) convertView.findViewById(R.id.poi_coupon_item_original_price);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CouponViewHolder) convertView.getTag();
            }
            final ShopBean.GrouponVo groupon = (ShopBean.GrouponVo) getItem(position);
            viewHolder.icon.setImageURI(Uri.parse(groupon.getPhotoUrl()));
            viewHolder.nameText.setText(groupon.getTitle());

            // The span enlarges the first currentPrice.length() characters to 20dip; for a price
            // of "58" the first two characters grow, which assumes the formatted string starts
            // with the price.
            SpannableString text = new SpannableString(ResourceUtils.getFormattedString(R.string.o2o_coupon_cur_price, groupon.getCurrentPrice()));
            text.setSpan(new AbsoluteSizeSpan(20, true), 0, groupon.getCurrentPrice().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.couponPriceText.setText(text);
            // Reset on every bind; setFlags replaces all paint flags with strike-through and
            // anti-alias.
            viewHolder.originalPriceText.getPaint().setColor(ResourceUtils.getColor2(R.color.coupon_text_sencondary_color));
            viewHolder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            viewHolder.originalPriceText.setText(groupon.getOrigPrice());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the groupon's jump URL, passing null as the second argument.
                    IconJumpUtils.jump(getHostActivity(), null, groupon.getJumpUrl());
                    // The click statistic is recorded only when both the shop info and the groupon
                    // id are present, with the shop id sent as a string.
                    if (o2oInfo.getShopInfo() != null && groupon.getGrouponId() != null) {
                        DataStatistics.getInstance().mapViewDetailGrouponClick(String.valueOf(o2oInfo.getShopInfo().getShopId()), groupon.getGrouponId());
                    }
                }
            });

            return convertView;
        }

        private class CouponViewHolder {
            PhotoDraweeView icon;
            TextView nameText;
            TextView couponPriceText;
            TextView originalPriceText;
        }
    }

}
