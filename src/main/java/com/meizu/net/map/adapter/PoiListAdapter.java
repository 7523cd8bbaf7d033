/*
 * Binds search-result points of interest to list rows. Each row gets a numbered title, a distance
 * and an address. When extra O2O details for the same position were given through setInfos, the
 * row also shows a photo, a rating, a coupon marker and the latest comment. The inflated layout
 * depends on layoutType and showExtraButton, and because some layouts lack some views, every
 * optional holder field is null-checked. A row's phone button dials the point or offers a choice
 * among its numbers, and its route button opens the route page through the host's page navigator.
 */
package com.meizu.net.map.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.net.map.R;
import com.meizu.net.map.common.AppConstants;
import com.meizu.net.map.data.bean.PoiBean;
import com.meizu.net.map.callback.UiCallbacks;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.LogUtils;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.view.ListDialog;
import com.meizu.net.routelibrary.route.BaseListAdapter;
import com.meizu.net.routelibrary.callback.RouteMainFragment;

import java.util.Arrays;
import java.util.List;

public class PoiListAdapter extends BaseListAdapter<PoiItem> {

    /**
     * Matched to the item list by position. It may be shorter or null, and rows without a matching
     * entry fall back to the plain binding.
     */
    private List<PoiBean.PoiO2OInfo> infos;

    /**
     * Read when a new row is inflated and on every bind; rows already inflated keep the layout
     * they were created with.
     */
    private boolean showExtraButton = false;
    // 11 selects the O2O item layout
    private int layoutType;

    public PoiListAdapter(Context context, List<PoiItem> list) {
        super(context, list);
    }

    public PoiListAdapter(Context context, List<PoiItem> list, int layoutType) {
        super(context, list);
        this.layoutType = layoutType;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        PoiViewHolder holder;
        final PoiItem poiItem = (PoiItem)getItem(position);
        PoiBean.PoiO2OInfo poiInfo;
        // With 10 items and 4 infos, positions 0 to 3 get their info and positions 4 to 9 bind
        // with poiInfo null.
        if (infos != null && position < infos.size()) {
            poiInfo = infos.get(position);
        } else {
            poiInfo = null;
        }
        if (convertView == null) {
            holder = new PoiViewHolder();

            // The layout is chosen at this moment, and holder fields for views missing from it
            // stay null.
            convertView = inflateItemLayout();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.photo = (SimpleDraweeView)convertView.findViewById(R.id.poi_img);
            holder.distance = (TextView)convertView.findViewById(R.id.distance);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.ratingGroup = (ViewGroup)convertView.findViewById(R.id.rating_group);
            holder.ratingBar = (RatingBar)convertView.findViewById(R.id.ratingBar);
            holder.comment = (TextView)convertView.findViewById(R.id.comment);
            holder.coupon = (ImageView)convertView.findViewById(R.id.coupon);
            holder.extraButtonGroup = (ViewGroup)convertView.findViewById(R.id.extraButton);
            holder.route = (TextView)convertView.findViewById(R.id.route);
            holder.phone = (TextView)convertView.findViewById(R.id.phone);
            holder.unit = (TextView)convertView.findViewById(R.id.unit);
            holder.separator = convertView.findViewById(R.id.separator_line);
            convertView.setTag(holder);
        } else {
            holder = (PoiViewHolder)convertView.getTag();
        }
        // The prefix is one-based, so the item at position 2 reads "3. " plus its title. The count
        // check drops the prefix only when the adapter reports no items.
        String numberText = (getCount() > 0 ? (position + 1) + ". " : "");
        String titleText = numberText+poiItem.getTitle();
        holder.title.setText(titleText);
        if (poiInfo != null) {
            String tag = poiInfo.getType();
            if(holder.photo != null) {
                if(!TextUtils.isEmpty(poiInfo.getPhotoUrl())) {
                    holder.photo.setImageURI(poiInfo.getPhotoUrl());
                }else{
                    // An empty URI clears any photo left over from a recycled row.
                    holder.photo.setImageURI("");
                }
            }
            if (holder.ratingBar != null) {
                PoiBean.ShopInfo info = poiInfo.getShopInfo();
                if (info != null) {
                    float avgRating = info.getAvgRating();
                    // A negative average marks a missing rating and hides the bar; 0 and above are
                    // shown.
                    if (avgRating < 0) {
                        holder.ratingBar.setVisibility(View.GONE);
                    } else {
                        holder.ratingBar.setVisibility(View.VISIBLE);
                        holder.ratingBar.setRating(avgRating);
                    }
                } else {
                    holder.ratingBar.setVisibility(View.GONE);
                }
            }
            if (holder.coupon != null) {
                // With no group-buy offers the coupon icon is hidden and the title may use the
                // wider limit. Otherwise the narrower coupon limit leaves room for the icon.
                // Subclasses can change both widths by overriding the two getters.
                if (poiInfo.getGroupbuyNum() == 0) {
                    holder.coupon.setVisibility(View.GONE);
                    holder.title.setMaxWidth(ResourceUtils.getDimensionPixelSize2(getTitleMaxWidth()));
                } else {
                    holder.coupon.setVisibility(View.VISIBLE);
                    holder.title.setMaxWidth(ResourceUtils.getDimensionPixelSize2(getCouponTitleMaxWidth()));
                }
            }
            if (holder.comment != null) {
                PoiBean.ShopInfo info = poiInfo.getShopInfo();
                if (info != null) {
                    String comment = info.getDynamicContent();
                    if (TextUtils.isEmpty(comment)) {
                        holder.comment.setVisibility(View.GONE);
                    } else {
                        holder.comment.setVisibility(View.VISIBLE);
                        holder.comment.setText(comment);
                    }
                } else {
                    holder.comment.setVisibility(View.GONE);
                }
            }
            // Only the type "OTHER" hides the rating group; any other type, null included, shows
            // it.
            if(TextUtils.equals(tag,"OTHER")){
                if(holder.ratingGroup != null) {
                    holder.ratingGroup.setVisibility(View.GONE);
                }
            }else{
                if(holder.ratingGroup != null) {
                    holder.ratingGroup.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Without O2O info every optional view is reset, so a recycled row keeps nothing from
            // the point it showed before.
            if (holder.photo != null) {
                holder.photo.setImageURI("");
            }
            if (holder.ratingBar != null) {
                holder.ratingBar.setVisibility(View.GONE);
            }
            if (holder.coupon != null) {
                holder.coupon.setVisibility(View.GONE);
                holder.title.setMaxWidth(ResourceUtils.getDimensionPixelSize2(getTitleMaxWidth()));
            }
            if (holder.comment != null) {
                holder.comment.setVisibility(View.GONE);
            }
        }
        int distance = poiItem.getDistance();
        // A negative distance from the result is replaced by the straight-line distance from the
        // current location, truncated to an int, or by 0 when no location is known.
        if (distance < 0) {
            if (AppConstants.hasLocation(context)) {
                distance = (int) AMapUtils.calculateLineDistance(new LatLng(AppConstants.currentLocation.getLatitude(), AppConstants.currentLocation.getLongitude()), MapUtils.toLatLng(poiItem.getLatLonPoint()));
            } else {
                distance = 0;
            }
        }
        MapUtils.formatDistance(context, distance, 1, 0, 0, holder.distance, holder.unit);
        holder.address.setText(MapUtils.buildPoiAddress(context,poiItem));
        // The separator is toggled together with the button group and has no null check of its
        // own, so any layout with the button group must also have the separator line.
        if (holder.extraButtonGroup != null) {
            if (showExtraButton) {
                holder.extraButtonGroup.setVisibility(View.VISIBLE);
                holder.separator.setVisibility(View.VISIBLE);
            } else {
                holder.extraButtonGroup.setVisibility(View.GONE);
                holder.separator.setVisibility(View.GONE);
            }
        }
        if (holder.phone != null) {
            String mobiles = poiItem.getTel();
            // A recycled row may still carry an old click listener, so the disabled branch clears
            // it as well as greying out the button.
            if(!TextUtils.isEmpty(mobiles)) {
                Drawable drawable =context.getResources().getDrawable(R.drawable.phone);
                holder.phone.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                holder.phone.setTextColor(context.getResources().getColor(R.color.black));
                holder.phone.setEnabled(true);
                holder.phone.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The number is read again at click time. Numbers separated by semicolons,
                        // such as "123;456", open a chooser with two entries, while a single
                        // number is dialed directly.
                        String mobile = poiItem.getTel();
                        if (mobile != null && mobile.length() > 0) {
                            String[] tels = mobile.split(";");
                            if (tels.length > 1) {
                                showPhoneDialog(view, Arrays.asList(tels));
                            } else {
                                MapUtils.dialPhone(PoiListAdapter.this.context, mobile);
                            }
                        }
                    }
                });
            }else{
                Drawable drawable =context.getResources().getDrawable(R.drawable.phone_disable);
                holder.phone.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                holder.phone.setTextColor(context.getResources().getColor(R.color.search_result_address_unable_text_color));
                holder.phone.setOnClickListener(null);
                holder.phone.setEnabled(false);
            }

        }

        if (holder.route != null) {
            holder.route.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The tap does nothing unless the context is a page navigator. The bundle
                    // carries the point's coordinates, title, snippet, city and id, plus a result
                    // type that marks it as a route request.
                    if (context instanceof UiCallbacks.PageNavigator) {
                        LogUtils.log("result jump to route");
                        Bundle routeBundle = RouteMainFragment.buildPoiDetailArgs(context, poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude(), poiItem.getTitle(), poiItem.getSnippet(), poiItem.getCityName(), poiItem.getPoiId(), false);
                        routeBundle.putString("result_map_show_type", "result_type_route");
                        ((UiCallbacks.PageNavigator) context).openPage("map_view_frag", true, routeBundle);
                    }

                }
            });
        }
        return convertView;
    }

    protected View inflateItemLayout() {
        // layoutType 11 always gets the O2O row. Otherwise showExtraButton picks either the layout
        // with extra buttons or the address-only one.
        return layoutType == 11 ? inflater.inflate(R.layout.search_result_list_o2o_item, null) : showExtraButton ? inflater.inflate(R.layout.search_result_list_item, null) :  inflater.inflate(R.layout.search_result_list_item_address,null);
    }

    /**
     * Returns a dimension resource id, not pixels; the bind converts it with ResourceUtils.
     */
    protected int getTitleMaxWidth() {
        return R.dimen.o2o_list_title_max_width;
    }

    protected int getCouponTitleMaxWidth() {
        return R.dimen.o2o_list_title_max_width_coupon;
    }
    public void setInfos(List<PoiBean.PoiO2OInfo> infos) {
        this.infos = infos;
    }

    /**
     * The chooser is built with the context cast to Activity, so that context must be an Activity
     * whenever a point lists several numbers. The tapped entry is dialed.
     */
    private void showPhoneDialog(View v, final List<String> phones) {
        ListDialog addressSelector = new ListDialog((Activity)context, phones, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String phone =  phones.get(position);
                MapUtils.dialPhone(PoiListAdapter.this.context, phone);
            }
        });
        addressSelector.show();
    }

    public void setShowExtraButton(boolean showExtraButton) {
        this.showExtraButton = showExtraButton;
    }

    /**
     * Fields stay null when the inflated layout lacks the matching view, which is why the bind
     * checks each optional one.
     */
    public final class PoiViewHolder {
        public TextView title;
        public TextView distance;
        public TextView address;
        public SimpleDraweeView photo;
        public ViewGroup ratingGroup;
        public RatingBar ratingBar;
        public TextView comment;
        public ImageView coupon;
        public ViewGroup extraButtonGroup;
        public TextView route;
        public TextView phone;
        public TextView unit;
        public View separator;
    }
}
