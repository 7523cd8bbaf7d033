/*
 * Builds the rows of a POI search result list, one per PoiItem, optionally enriched by O2O info
 * found at the same index. getItemView reuses a recycled row or inflates a new one, chosen by
 * layoutType and extraVisible in inflateLayout, and caches its views in a ViewHolder via
 * bindHolder. bindItem then fills the row. Views the chosen layout lacks stay null in the holder
 * and are skipped. The O2O list and the extra-buttons flag are plain fields set through setters,
 * and each new bind reads them. Rows can open the route page through a PageNavigator context,
 * start navigation, or dial the POI's phone number.
 */
package com.meizu.net.map.adapter;

import activity.NaviCustomActivity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.PoiItem;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.common.widget.LabelTextView;
import com.meizu.net.map.R;
import com.meizu.net.map.data.bean.PoiBean.PoiO2OInfo;
import com.meizu.net.map.data.bean.PoiBean.ShopInfo;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.routelibrary.callback.RouteMainFragment;
import com.meizu.net.routelibrary.route.RouteBaseAdapter;
import com.meizu.net.map.callback.UiCallbacks;

import java.util.List;

public class PoiResultAdapter extends RouteBaseAdapter<PoiItem> {
    // 11 selects the O2O item layout
    private int layoutType;
    /**
     * Matched to the result rows by position; when it is null or shorter than the data, rows past
     * its end get no O2O info.
     */
    private List<PoiO2OInfo> o2oInfoList;
    /**
     * Read both when a row is inflated, to pick the layout, and on every bind, to show or hide the
     * extra buttons and separator.
     */
    private boolean extraVisible = false;

    /**
     * Without an explicit type the adapter uses 11, the O2O item layout.
     */
    public PoiResultAdapter(Context context, List<PoiItem> data) {
        super(context, data);
        layoutType = 11;
    }

    public PoiResultAdapter(Context context, List<PoiItem> data,
            int type) {
        super(context,data);
        layoutType = type;
    }

    @Override
    protected View getItemView(int i, View convertView, ViewGroup viewGroup) {
        final PoiItem poiItem = (PoiItem)getItem(i);
        // For example, with three O2O entries, rows 0 to 2 get their entry and row 5 gets null.
        final PoiO2OInfo o2OInfo = o2oInfoList != null && i < o2oInfoList.size() ? o2oInfoList.get(i) : null;
        ViewHolder holder;
        // A new row is inflated and its views looked up once; a recycled row reuses the holder
        // stored in its tag, so it keeps the layout it was inflated with.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflateLayout();
            bindHolder(convertView, holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        bindItem(holder, i, poiItem, o2OInfo);
        return convertView;
    }

    protected View inflateLayout() {
        if (layoutType == 11) {
            return inflater.inflate(R.layout.search_result_list_o2o_item, null);
        } else {
            // Outside the O2O type, the full item layout is used only when extra buttons are
            // visible; otherwise the address-only layout is used.
            return extraVisible ? inflater.inflate(R.layout.search_result_list_item, null)
                    : inflater.inflate(R.layout.search_result_list_item_address, null);
        }
    }

    /**
     * findViewById gives null for ids absent from the inflated layout, which is why bindItem
     * checks the optional views before use.
     */
    protected void bindHolder(View convertView, ViewHolder holder) {
        holder.titleView = (TextView) convertView.findViewById(R.id.title);
        holder.photoView = (SimpleDraweeView)convertView.findViewById(R.id.poi_img);
        holder.distanceView = (TextView)convertView.findViewById(R.id.distance);
        holder.addressView = (TextView)convertView.findViewById(R.id.address);
        holder.ratingGroup = (ViewGroup)convertView.findViewById(R.id.rating_group);
        holder.ratingBar = (RatingBar)convertView.findViewById(R.id.ratingBar);
        holder.commentView = (TextView)convertView.findViewById(R.id.comment);
        holder.couponView = (LabelTextView)convertView.findViewById(R.id.coupon);
        holder.bookView = (LabelTextView)convertView.findViewById(R.id.book);
        holder.naviView = (ImageView)convertView.findViewById(R.id.navi);
        holder.extraButtonGroup = (ViewGroup)convertView.findViewById(R.id.extraButton);
        holder.routeView = (TextView)convertView.findViewById(R.id.route);
        holder.phoneView = (TextView)convertView.findViewById(R.id.phone);
        holder.unitView = (TextView)convertView.findViewById(R.id.unit);
        holder.separatorLine = convertView.findViewById(R.id.separator_line);
        convertView.setTag(holder);
    }

    protected void bindItem(ViewHolder holder, int i, final PoiItem poiItem, PoiO2OInfo o2oInfo) {
        // Rows are numbered from 1, so position 0 with title "Cafe" shows "1. Cafe".
        String title = getCount() > 0 ? (i + 1) + ". " + poiItem.getTitle() : poiItem.getTitle();
        holder.titleView.setText(title);
        // With null O2O info none of the views in this block are updated, so a recycled row keeps
        // the values its previous item set there.
        if (o2oInfo != null) {
            String poiType = o2oInfo.getType();
            if (holder.photoView != null) {
                if (!TextUtils.isEmpty(o2oInfo.getPhotoUrl())) {
                    holder.photoView.setImageURI(o2oInfo.getPhotoUrl());
                } else {
                    // An empty URI is set so a recycled row does not keep the previous item's
                    // photo.
                    holder.photoView.setImageURI("");
                }
            }
            if (holder.ratingBar != null) {
                ShopInfo shopInfo = o2oInfo.getShopInfo();
                if (shopInfo != null) {
                    float rating = shopInfo.getAvgRating();
                    // A negative average rating is treated as missing, and the bar is hidden.
                    if (rating < 0) {
                        holder.ratingBar.setVisibility(View.GONE);
                    } else {
                        holder.ratingBar.setVisibility(View.VISIBLE);
                        holder.ratingBar.setRating(rating);
                    }
                } else {
                    holder.ratingBar.setVisibility(View.GONE);
                }
            }
            if (holder.couponView != null) {
                // Without group-buy offers the coupon label is hidden and the title gets the wider
                // limit; otherwise it gets the narrower limit to leave room for the label.
                if (o2oInfo.getGroupbuyNum() == 0) {
                    holder.couponView.setVisibility(View.GONE);
                    holder.titleView.setMaxWidth(ResourceUtils.getDimensionPixelSize2(getTitleMaxWidth()));
                } else {
                    holder.couponView.setVisibility(View.VISIBLE);
                    holder.titleView.setMaxWidth(ResourceUtils.getDimensionPixelSize2(getCouponTitleMaxWidth()));
                }
            }
            if (holder.bookView != null) {
                // A booking label also narrows the title. When there is no booking, the width
                // chosen in the coupon step is kept.
                if (o2oInfo.getGrogshopOrdering() == 0) {
                    holder.bookView.setVisibility(View.GONE);
                } else {
                    holder.bookView.setVisibility(View.VISIBLE);
                    holder.titleView.setMaxWidth(ResourceUtils.getDimensionPixelSize2(getCouponTitleMaxWidth()));
                }
            }
            if (holder.commentView != null) {
                ShopInfo shopInfo = o2oInfo.getShopInfo();
                if (shopInfo != null) {
                    String comment = shopInfo.getDynamicContent();
                    if (TextUtils.isEmpty(comment)) {
                        holder.commentView.setVisibility(View.GONE);
                    } else {
                        holder.commentView.setVisibility(View.VISIBLE);
                        holder.commentView.setText(comment);
                    }
                } else {
                    holder.commentView.setVisibility(View.GONE);
                }
            }
            // POIs of type "OTHER" show no rating
            if (TextUtils.equals(poiType, "OTHER")) {
                if (holder.ratingGroup != null) {
                    holder.ratingGroup.setVisibility(View.GONE);
                }
            } else {
                if (holder.ratingGroup != null) {
                    holder.ratingGroup.setVisibility(View.VISIBLE);
                }
            }
        }
        // A negative distance means none was supplied. It is computed as a straight line from the
        // last known location and truncated to int, so 1234.7 m becomes 1234; without a valid
        // location it falls back to 0.
        int distance = poiItem.getDistance();
        if (distance < 0) {
            if (GlobalLocation.isLocationValid(context)) {
                LatLng myLocation = new LatLng(GlobalLocation.lastLocation.getLatitude(), GlobalLocation.lastLocation.getLongitude());
                LatLng poiLocation = MapUtils.toLatLng(poiItem.getLatLonPoint());
                distance = (int) AMapUtils.calculateLineDistance(myLocation, poiLocation);
            } else {
                distance = 0;
            }
        }
        MapUtils.formatDistance(context, distance, 1, 0, 0,
                holder.distanceView, holder.unitView);
        holder.addressView.setText(MapUtils.buildPoiAddress(context, poiItem));
        // The separator line is shown and hidden together with the extra button group, so the
        // row's layout must hold both.
        if (holder.extraButtonGroup != null) {
            if (extraVisible) {
                holder.extraButtonGroup.setVisibility(View.VISIBLE);
                holder.separatorLine.setVisibility(View.VISIBLE);
            } else {
                holder.extraButtonGroup.setVisibility(View.GONE);
                holder.separatorLine.setVisibility(View.GONE);
            }
        }
        // The phone view is enabled and dials only when the POI has a number. Otherwise its
        // listener is cleared, so a recycled row cannot dial the previous item's number.
        if (holder.phoneView != null){
            if(!TextUtils.isEmpty(poiItem.getTel())){
                holder.phoneView.setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtils.getDrawable2(R.drawable.phone_light), null, null, null);
                holder.phoneView.setTextColor(ResourceUtils.getColor2(R.color.black));
                holder.phoneView.setEnabled(true);
                holder.phoneView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        String phone = poiItem.getTel();
                        MapUtils.dialPhoneNumbers(context, phone);
                    }
                });
            }
            else{
                holder.phoneView.setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtils.getDrawable2(R.drawable.phone_dark), null, null, null);
                holder.phoneView.setTextColor(ResourceUtils.getColor2(R.color.search_result_address_unable_text_color));
                holder.phoneView.setOnClickListener(null);
                holder.phoneView.setEnabled(false);
            }
        }
        if (holder.routeView != null) {
            // The click opens the map page in route mode only when the adapter's context
            // implements PageNavigator. Otherwise it does nothing.
            holder.routeView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    if (context instanceof UiCallbacks.PageNavigator) {
                        Logger.log("result jump to route");
                        Bundle bundle = RouteMainFragment.buildPoiDetailArgs(context, poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude(),
                                poiItem.getTitle(), poiItem.getSnippet(), poiItem.getCityName(), poiItem.getPoiId(), false);
                        bundle.putString("result_map_show_type", "result_type_route");
                        ((UiCallbacks.PageNavigator) context).openPage("map_view_frag", true, bundle);
                    }
                }
            });
        }
        if (holder.naviView != null) {
            holder.naviView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    {
                        // Navigation starts only when the POI yields a coordinate; a null result
                        // leaves the click without effect.
                        NaviLatLng naviLatLng = MapUtils.toNaviLatLng(poiItem);
                        if (naviLatLng != null) {
                            NaviCustomActivity.startNavi(context, naviLatLng, null, poiItem.getTitle(), poiItem.getSnippet());
                        }
                    }
                }
            });
        }
    }

    /**
     * These return dimension resource ids, not pixels. bindItem converts them, and they are
     * protected so that subclasses can supply other widths.
     */
    protected int getTitleMaxWidth() {
        return R.dimen.o2o_list_title_max_width;
    }

    protected int getCouponTitleMaxWidth() {
        return R.dimen.o2o_list_title_max_width_coupon;
    }

    /**
     * The list is stored as given, and rows use it the next time they are bound.
     */
    public void setO2oInfoList(List<PoiO2OInfo> infoList) {
        o2oInfoList = infoList;
    }

    public void setExtraVisible(boolean visible) {
        extraVisible = visible;
    }

    /**
     * Holds one row's views, looked up once in bindHolder. Fields whose id is absent from the
     * inflated layout remain null.
     */
    public final class ViewHolder {
        public TextView titleView;
        public TextView distanceView;
        public TextView addressView;

        public SimpleDraweeView photoView;
        public ViewGroup ratingGroup;
        public RatingBar ratingBar;
        public TextView commentView;
        public LabelTextView couponView;
        public LabelTextView bookView;

        public ImageView naviView;

        public ViewGroup extraButtonGroup;
        public TextView routeView;
        public TextView phoneView;
        public TextView unitView;
        public View separatorLine;
    }
}
