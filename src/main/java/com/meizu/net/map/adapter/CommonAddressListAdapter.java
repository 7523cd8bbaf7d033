/*
 * Shows saved common addresses in a ListView. Each row has a name and address, or a single line,
 * plus a navigation area that hands the row's address to a listener. Rows are recycled through a
 * holder kept in the view tag, and setAddresses swaps the list and refreshes it.
 */
package com.meizu.net.map.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.data.bean.CommonAddressDatabaseBean;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.view.CommonAddressListView;

import java.util.List;

public class CommonAddressListAdapter extends BaseAdapter {

    private Context context;

    private List<CommonAddressDatabaseBean> addresses;
    private CommonAddressListView.OnNaviClickListener listener;

    public CommonAddressListAdapter(Context context, List<CommonAddressDatabaseBean> addresses, CommonAddressListView.OnNaviClickListener listener) {
        this.addresses = addresses;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return (addresses == null) ? 0 : addresses.size();
    }

    @Override
    public Object getItem(int i) {
        // Always returns null, so row data is not reachable through getItem.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // With a null or empty list no row is built and null is returned.
        if (addresses != null && addresses.size() > 0) {
            CommonAddressViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new CommonAddressViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_common_address_view, null);
                viewHolder.nameView = (TextView) view.findViewById(R.id.title);
                viewHolder.addressView = (TextView) view.findViewById(R.id.addressName);
                viewHolder.naviLayout = (LinearLayout) view.findViewById(R.id.ll_navi);
                viewHolder.singleTitleView = (TextView) view.findViewById(R.id.tv_single_title);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (CommonAddressViewHolder) view.getTag();
            }

            if (addresses != null) {
                String title = addresses.get(position).getName();
                String district = addresses.get(position).getDistrict();
                String addressText = addresses.get(position).getAddress();
                String poiType = addresses.get(position).getPoi_type();
                // Non-bus-station entries get a missing district prepended to the address. For
                // example, district X with address Y Road becomes XY Road.
                if (poiType != null && !poiType.contains(ResourceUtils.getString2(R.string.poi_detail_bus_station_type)) && !TextUtils.isEmpty(district) && addressText != null && !addressText.contains(district)) {
                    addressText = district + addressText;
                }

                // Entries without a name fall back to the map-point label, so title is never null
                // below.
                if (title == null || title.length() == 0) {
                    title = ResourceUtils.getString2(R.string.common_address_point_on_map);
                }
                // An empty address shows only the title in the single-line view. Otherwise the
                // address and name fill the two-line layout, and every view's visibility is reset
                // for recycled rows.
                if (addressText == null || addressText.length() == 0) {
                    viewHolder.singleTitleView.setText(title);
                    viewHolder.singleTitleView.setVisibility(View.VISIBLE);
                    viewHolder.nameView.setVisibility(View.GONE);
                    viewHolder.addressView.setVisibility(View.GONE);
                } else {
                    viewHolder.addressView.setText(addressText);
                    viewHolder.addressView.setVisibility(View.VISIBLE);
                    viewHolder.singleTitleView.setVisibility(View.GONE);
                    if (title != null) {
                        viewHolder.nameView.setText(title);
                        viewHolder.nameView.setVisibility(View.VISIBLE);
                    }
                }

                // Both the list and the listener field are read when the row is tapped. After
                // setAddresses or setListener, a tap uses the current list entry at that position
                // and the current listener.
                if (listener != null) {
                    viewHolder.naviLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onNaviClick(addresses.get(position));
                        }
                    });
                }
            }
        } else {
            view = null;
        }
        return view;
    }

    /**
     * A null list is ignored, and the current list is kept.
     */
    public void setAddresses(List<CommonAddressDatabaseBean> addresses) {
        if (addresses != null) {
            this.addresses = addresses;
            notifyDataSetChanged();
        }
    }

    /**
     * Rows bound while the listener was null get a click handler only on their next getView.
     */
    public void setListener(CommonAddressListView.OnNaviClickListener listener) {
        this.listener = listener;
    }

    private class CommonAddressViewHolder {
        public TextView nameView;
        public TextView addressView;
        public LinearLayout naviLayout;
        public TextView singleTitleView;
    }
}
