/*
 * Supplies the pages of a ViewPager that shows one card per search-result POI at the bottom of the
 * map. setPoiData copies the POIs and O2O entries into the adapter's own lists and forces every
 * page to be rebuilt, since getItemPosition always answers POSITION_NONE. With more than one POI
 * the page count is doubled and positions wrap, so swiping can pass the last POI and start again.
 * Each page is inflated fresh in instantiateItem, binds title, address, bus info, coupon tag and
 * distance, then wires its buttons to the MapFragment's POI manager. The collect-mode,
 * authenticated and location flags are read only while pages are built, so changes to them show
 * after the next notifyDataSetChanged.
 */
package com.meizu.net.map.adapter;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.PoiItem;
import com.meizu.common.widget.LabelTextView;
import com.meizu.net.map.R;
import com.meizu.net.map.data.bean.PoiBean;
import com.meizu.net.map.fragment.MapFragment;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.view.MapBottomBusLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 底部Poi信息适配器
 */

public class PoiPagerAdapter extends PagerAdapter {

    private static final String TAG = PoiPagerAdapter.class.getSimpleName();

    /**
     * Supplies the activity used for inflating and for distance lookups, and the POI manager that
     * every page button calls.
     */
    private MapFragment mapFragment;

    /**
     * POI数据
     */
    private List<PoiItem> poiItems;

    /**
     * O2O数据
     */
    private List<PoiBean.PoiO2OInfo> o2oInfos;

    /**
     * 收藏模式
     */
    private boolean collectMode;
    /**
     * When set, pages hide the detail arrow, give the detail area no click handler, and the coupon
     * tag shows the authentication image.
     */
    private boolean authenticated;
    /**
     * Centre for distances when set: a missing distance is then measured in a straight line from
     * here instead of from the device position.
     */
    private LatLng currentLocation;

    public PoiPagerAdapter(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
        poiItems = new ArrayList<PoiItem>();
        o2oInfos = new ArrayList<PoiBean.PoiO2OInfo>();
    }

    /**
     * 收藏模式
     */
    public void setCollectMode(boolean b) {
        this.collectMode = b;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public void setUserLocation(LatLng location) {
        currentLocation = location;
    }


    /**
     * Clears and refills the lists created in the constructor, so the caller's lists are not kept;
     * a null argument makes addAll throw.
     */
    public void setPoiData(List<PoiItem> poiItems, List<PoiBean.PoiO2OInfo> o2oInfos) {
        if (this.poiItems != null) {
            this.poiItems.clear();
        }
        this.poiItems.addAll(poiItems);

        if (this.o2oInfos != null) {
            this.o2oInfos.clear();
        }
        this.o2oInfos.addAll(o2oInfos);
        notifyDataSetChanged();
    }

    /**
     * POSITION_NONE tells the ViewPager that no existing page survives, so each
     * notifyDataSetChanged destroys and re-instantiates every page.
     */
    @Override
    public int getItemPosition(Object object) {
        // 必须刷新界面
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        int count = poiItems.size();
        // Three POIs give six pages, positions 0 to 5 showing POIs 0, 1, 2, 0, 1, 2; one POI gives
        // one page, and none gives zero.
        return count > 1 ? count * 2 : count;
    }

    /**
     * 获取纯Poi信息条目数
     */
    public int getPoiCount() {
        // The real POI count, unlike getCount, which doubles it for the looping pager.
        return poiItems.size();
    }

    /**
     * 刷新距离: after a new location fix each POI's distance is measured again from the current
     * position and the pages are rebuilt. With a centre set (around search) distances are
     * measured from that centre, which does not move, so they are kept.
     */
    public void updateDistances() {
        // The cast drops the fraction before the distance is stored on each item.
        if (currentLocation == null) {
            for (PoiItem item : poiItems) {
                item.setDistance((int) MapUtils.distanceToCurrent(mapFragment.getHostActivity(),
                        MapUtils.toLatLng(item.getLatLonPoint())));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are the inflated views themselves, which matches the identity test in
        // isViewFromObject.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (poiItems.size() > 1) {
            // 获取多个数据时 - 无限大的滑动动画处理
            position = position % poiItems.size();
        }
        // Each page is inflated new with no parent and attached to the container at the end of
        // this method.
        View view = LayoutInflater.from(mapFragment.getActivity()).inflate(R.layout.map_bottom_actionview, null);

        View separatorLine = view.findViewById(R.id.map_bottom_separator_line);
        View detailLayout = view.findViewById(R.id.map_bottom_detail_layout);
        detailLayout.setVisibility(View.VISIBLE);
        separatorLine.setVisibility(View.VISIBLE);

        final PoiItem data = poiItems.get(position);

        // 名称
        TextView name = (TextView) view.findViewById(R.id.map_bottom_name);
        // Numbering uses the folded position, so both copies of a POI carry the same number; a
        // single POI gets no number.
        String nameStr = poiItems.size() > 1 ? (position + 1) + ". " : "";
        nameStr += data.getTitle();
        name.setText(nameStr);
        // 地址
        TextView address = (TextView) view.findViewById(R.id.map_bottom_address);
        View busLayout = view.findViewById(R.id.map_bottom_actionview_bottombus_layout);
        MapBottomBusLayout mapBottomBusLayout = (MapBottomBusLayout) view.findViewById(R.id.map_btm_bus_layout);
        // Fills the bus views from the POI's type description and snippet, and returns the line
        // name that the navigate button later hands to startNavi.
        final String busLineName = MapUtils.updateBusViewAndName(data.getTypeDes(), data.getSnippet(), busLayout, mapBottomBusLayout);
        address.setText(MapUtils.buildPoiAddress(mapFragment.getHostActivity(), data));
        // 详情
        ImageView detail = (ImageView) view.findViewById(R.id.map_bottom_detail);
        if (authenticated) {
            detail.setVisibility(View.GONE);
        } else {
            detail.setVisibility(View.VISIBLE);
            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data instanceof PoiItem && mapFragment.hasNavigator()) {
                        // The cast relies on o2oInfos still being the ArrayList made in the
                        // constructor, which setPoiData keeps by refilling it.
                        mapFragment.clearPoiManager().showPoiDetail(data, (ArrayList<PoiBean.PoiO2OInfo>) o2oInfos, null);
                    }
                }
            });
        }

        // 优惠券
        LabelTextView couponTact = (LabelTextView) view.findViewById(R.id.map_bottom_coupon_tag);
        // The tag is bound from the adapter-wide O2O list, not from this page's POI.
        bindCouponTag(couponTact);

        // 距离
        TextView distance = (TextView) view.findViewById(R.id.map_bottom_distance);
        float distanceF = data.getDistance();
        // A stored distance of zero or less is treated as unknown; for example, 0 with a centre
        // set becomes the straight-line meters from that centre.
        if (distanceF <= 0) {
            if (currentLocation != null) {
                distanceF = AMapUtils.calculateLineDistance(currentLocation, MapUtils.toLatLng(data.getLatLonPoint()));
            } else {
                distanceF = MapUtils.distanceToCurrent(mapFragment.getHostActivity(), MapUtils.toLatLng(data.getLatLonPoint()));
            }
        }
        // Writing the value back stores it on the PoiItem, so the second copy of the page and
        // later rebuilds skip the calculation.
        data.setDistance((int) distanceF);
        distance.setText(MapUtils.formatMeters((int) distanceF));
        // 操作按钮
        View actLayout = view.findViewById(R.id.map_bottom_act_layout);
        View collectLayout = view.findViewById(R.id.map_bottom_collect_layout);
        // Collect mode swaps the nearby, route and navigate row for a single collect action that
        // calls navigateToPoi.
        if (collectMode) {
            actLayout.setVisibility(View.GONE);
            collectLayout.setVisibility(View.VISIBLE);
            TextView collect = (TextView) view.findViewById(R.id.map_bottom_collection);
            collect.setOnTouchListener(highlightTouchListener);
            collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data != null) {
                        mapFragment.clearPoiManager().navigateToPoi(data);
                    }
                }
            });
        } else {
            collectLayout.setVisibility(View.GONE);
            actLayout.setVisibility(View.VISIBLE);
            TextView poi_around = (TextView) view.findViewById(R.id.map_bottom_nearby);
            poi_around.setOnTouchListener(highlightTouchListener);
            poi_around.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data != null && mapFragment.hasNavigator()) {
                        // Exceptions from the POI manager are caught and printed, so they do not
                        // propagate out of the click handler.
                        try {
                            mapFragment.clearPoiManager().openNearby(data.getLatLonPoint(), data.getTitle());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            TextView poi_detail = (TextView) view.findViewById(R.id.map_bottom_route);
            poi_detail.setOnTouchListener(highlightTouchListener);
            poi_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.log(TAG, "poiItem=" + data);
                    if (data != null && mapFragment.hasNavigator()) {
                        try {
                            // Starts route planning to this POI with its coordinates, title,
                            // snippet, city and id.
                            mapFragment.clearPoiManager().startRoute(
                                    data.getLatLonPoint().getLatitude(),
                                    data.getLatLonPoint().getLongitude(),
                                    data.getTitle(),
                                    data.getSnippet(),
                                    data.getCityName(),
                                    data.getPoiId()
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            TextView route = (TextView) view.findViewById(R.id.map_bottom_nav);
            route.setOnTouchListener(highlightTouchListener);
            route.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data != null && mapFragment.hasNavigator()) {
                        try {
                            mapFragment.clearPoiManager().startNavi(
                                    new NaviLatLng(
                                            data.getLatLonPoint().getLatitude(),
                                            data.getLatLonPoint().getLongitude()
                                    ),
                                    data.getTitle(),
                                    busLineName
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        // The page is added to the container before it is returned, because the pager expects
        // instantiateItem to attach it.
        container.addView(view);
        return view;
    }

    private void bindCouponTag(LabelTextView tagView) {
        // Authenticated pages get only the authentication image; the tag's visibility stays as
        // inflated.
        if (authenticated) {
            tagView.setImage(ResourceUtils.getDrawable2(R.drawable.ic_map_authentication));
        } else {
            if (null != o2oInfos && o2oInfos.size() > 0) {
                // Only the first O2O entry decides the tag, matched on its upper-cased type, so
                // every page gets the same tag.
                switch (o2oInfos.get(0).getType().toUpperCase()) {
                    case "GROUP":
                        if (MapUtils.isGroupbuy(o2oInfos.get(0))) {
                            tagView.setVisibility(View.VISIBLE);
                            tagView.setText(ResourceUtils.getString2(R.string.coupon_lable));
                        } else {
                            tagView.setVisibility(View.GONE);
                        }
                        break;
                    // Hotel entries get a coloured background, white text and the hotel label.
                    case "GROGSHOP":
                        tagView.setBackgroundColor(ResourceUtils.getColor2(R.color.poi_hotel_detail_budget_color));
                        tagView.setTextColor(ResourceUtils.getColor2(R.color.white));
                        tagView.setVisibility(View.VISIBLE);
                        tagView.setText(ResourceUtils.getString2(R.string.hotel_lable));
                        break;
                    // "OHTER" falls through to default, hiding the tag like any unlisted type.
                    case "OHTER":

                    default:
                        tagView.setVisibility(View.GONE);
                        break;
                }
            } else {
                tagView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set when the adapter is constructed, so it exists before any page is built; one instance is
     * shared by every action TextView on every page.
     */
    private View.OnTouchListener highlightTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Index 0 of getCompoundDrawables is the left drawable, so only an icon drawn left of
            // the text is tinted; the cast requires the listener to sit on a TextView.
            Drawable icon = ((TextView) v).getCompoundDrawables()[0];
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (icon != null) {
                        // A press applies a multiply colour filter to the icon; release or cancel
                        // removes it.
                        icon.setColorFilter(0xFFCCCCCC, PorterDuff.Mode.MULTIPLY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (icon != null) {
                        icon.clearColorFilter();
                    }
                    break;
                default:
                    break;
            }
            // Returning false leaves the touch unconsumed, so the view still runs its click
            // listener.
            return false;
        }
    };
}
