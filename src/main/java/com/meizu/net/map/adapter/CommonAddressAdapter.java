/*
 * Backs a RecyclerView of common addresses: row 0 is home, row 1 is company, and each later row is
 * a saved address read from savedAddresses at position minus 2. setFixedAddresses supplies all
 * three sources and refreshes the whole list; until it is called only the two fixed rows exist.
 * Each bind chooses the row content, the one- or two-line layout through bindAddressText, the edit
 * controls, and the separator or divider. Edit mode changes only how the fixed rows look, and taps
 * on the edit area report the bound position to the listener.
 */
package com.meizu.net.map.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.data.bean.CommonAddressDatabaseBean;
import com.meizu.net.map.utils.ResourceUtils;

import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public class CommonAddressAdapter extends RecyclerView.Adapter {

    /**
     * When true, fixed rows hide their edit controls and show the not-set text instead of the
     * set-home or set-company prompt.
     */
    private boolean editMode = false;

    private Context context;

    private List<CommonAddressDatabaseBean> addresses;
    private CommonAddressDatabaseBean homeAddress, companyAddress;
    private List<CommonAddressDatabaseBean> savedAddresses;

    /**
     * Label for addresses picked on the map. It is the fallback title of unnamed saved rows, and
     * bindAddressText treats a name equal to it as no name.
     */
    private String pointOnMapText = "";

    private OnAddressClickListener listener;

    public CommonAddressAdapter(List<CommonAddressDatabaseBean> addresses, Context context, OnAddressClickListener listener) {
        this.addresses = addresses;
        this.context = context;
        this.listener = listener;
        pointOnMapText = ResourceUtils.getString2(R.string.common_address_point_on_map);
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (null == savedAddresses) {
            size = 0;
        } else {
            size = savedAddresses.size();
        }
        // Always two more than the saved count, so with null or empty saved addresses the list
        // still shows home and company.
        return size += 2;
    }

    /**
     * The number of saved addresses, without the two fixed rows.
     */
    public int getAddressCount() {
        return savedAddresses == null ? 0 : savedAddresses.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AddressViewHolder) holder, position);
    }

    /**
     * The second argument is the view type and is not used; every row uses the same layout.
     */
    public AddressViewHolder buildViewHolder(ViewGroup parent, int pos) {
        View rootView = View.inflate(context, R.layout.item_common_address_frag, null);
        AddressViewHolder holder = new AddressViewHolder(rootView);
        holder.iconView = (ImageView) rootView.findViewById(R.id.titlePic);
        holder.titleView = (TextView) rootView.findViewById(R.id.title);
        holder.addressView = (TextView) rootView.findViewById(R.id.addressName);
        holder.singleTitleView = (TextView) rootView.findViewById(R.id.tv_single_title);
        holder.editIconView = (ImageView) rootView.findViewById(R.id.edit_pic);
        holder.editArea = rootView.findViewById(R.id.edit_click_area);
        holder.separatorView = rootView.findViewById(R.id.separator);
        holder.dividerView = rootView.findViewById(R.id.divider);
        return holder;
    }

    public void bindItem(AddressViewHolder holder, final int position) {
        if (position == 0) {
            bindFixedItem(holder, R.drawable.home, R.string.common_address_home, homeAddress, true);
        } else if (position == 1) {
            bindFixedItem(holder, R.drawable.company, R.string.common_address_company, companyAddress, false);
        } else if (savedAddresses != null) {
            // Saved rows start at adapter position 2, so position 2 reads index 0.
            CommonAddressDatabaseBean address = savedAddresses.get(position - 2);
            if (address != null) {
                String title = address.getName();
                String poi_type = address.getPoi_type();
                String district = address.getDistrict();
                String addressText = address.getAddress();
                holder.iconView.setImageResource(R.drawable.ic_star_btn_selected);
                // The district is prepended when the entry is not a bus station, the district is
                // non-empty, and the address lacks it. District X with address Y Road becomes XY
                // Road, while XY Road stays unchanged.
                if (poi_type != null && !poi_type.contains(ResourceUtils.getString2(R.string.poi_detail_bus_station_type)) && !TextUtils.isEmpty(district) && addressText != null && !addressText.contains(district)) {
                    addressText = district + addressText;
                }
                if (title == null || title.length() == 0) {
                    title = pointOnMapText;
                }
                // Passing null as the name makes the address the second line. An empty address
                // gives the single-line layout with only the title.
                bindAddressText(holder, title, null, addressText);
                holder.editIconView.setVisibility(View.GONE);
                holder.editArea.setVisibility(View.GONE);
            }
        }

        // Set on every row with the position captured at bind time, though only a fixed row with
        // an address can make the edit area visible.
        holder.editArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditClick(position);
                }
            }
        });

        // 给每个 item 设置分割线
        if (position == 0) {
            holder.separatorView.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.GONE);
        } else if (position == 1) {
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.separatorView.setVisibility(View.GONE);
        } else {
            // Saved rows show a separator below them, except the last, which shows neither
            // separator nor divider.
            if (savedAddresses != null && savedAddresses.size() > 0) {
                if (position - 2 == savedAddresses.size() - 1) {
                    holder.separatorView.setVisibility(View.GONE);
                    holder.dividerView.setVisibility(View.GONE);
                } else {
                    holder.separatorView.setVisibility(View.VISIBLE);
                    holder.dividerView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Binds the home or company row. isHome only picks which set prompt to show when the address
     * is missing.
     */
    private void bindFixedItem(AddressViewHolder holder, int iconRes, int titleTextRes, CommonAddressDatabaseBean item, boolean isHome) {

        holder.iconView.setImageResource(iconRes);
        String titleText = ResourceUtils.getString2(titleTextRes);
        // With an address, the second line is its name, or its address when the name is empty or
        // equals the map-point label.
        if (item != null) {
            bindAddressText(holder, titleText, item.getName(), item.getAddress());
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.addressView.setVisibility(View.VISIBLE);
            holder.titleView.setText(titleText);

            if (editMode) {
                holder.addressView.setText(ResourceUtils.getString2(R.string.common_address_not_set));
            } else {
                String addressText = isHome ? ResourceUtils.getString2(R.string.common_address_set_home) : ResourceUtils.getString2(R.string.common_address_set_company);
                holder.addressView.setText(addressText);
            }

            holder.singleTitleView.setVisibility(View.GONE);
        }

        // The edit icon and its click area appear only outside edit mode and only when the address
        // is set.
        if (editMode) {
            holder.editIconView.setVisibility(View.GONE);
            holder.editArea.setVisibility(View.GONE);
        } else if ((item != null)) {
            holder.editIconView.setVisibility(View.VISIBLE);
            holder.editArea.setVisibility(View.VISIBLE);
        } else {
            holder.editIconView.setVisibility(View.GONE);
            holder.editArea.setVisibility(View.GONE);
        }
    }

    /**
     * @param titleText item 的标题，没有第二行时单行显示
     * @param title     item 的第二行文本，为空或等于 pointOnMapText 时改用 address
     * @param address   title 不可用时的第二行文本
     */
    private void bindAddressText(AddressViewHolder holder, String titleText, String title, String address) {
        // Example: an empty title and a set address give a two-line row with the address. If both
        // are empty, only the single title view is shown.
        String addr = "";
        if (!TextUtils.isEmpty(title) && !title.equals(pointOnMapText)) {
            addr = title;
        } else if (!TextUtils.isEmpty(address)) {
            addr = address;
        }

        // Exactly one layout is left visible, so a recycled holder switches cleanly between one
        // and two lines.
        if (TextUtils.isEmpty(addr)) {
            holder.singleTitleView.setText(titleText);
            holder.singleTitleView.setVisibility(View.VISIBLE);
            holder.titleView.setVisibility(View.GONE);
            holder.addressView.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.addressView.setVisibility(View.VISIBLE);
            holder.titleView.setText(titleText);
            holder.addressView.setText(addr);
            holder.singleTitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Rows 0 and 1 clear the matching fixed address before notifying the change. Rows 2 and above
     * are notified as removed and leave savedAddresses unchanged here. Any position below 2 other than 0
     * takes the company branch.
     */
    public void resetAddress(int position) {
        if (position >= 2) {
            notifyItemRemoved(position);
        } else {
            if (position == 0) {
                homeAddress = null;
                notifyItemChanged(position);
            } else {
                companyAddress = null;
                notifyItemChanged(position);
            }
        }
    }

    /**
     * The history list is stored as given, not copied, and a full refresh rebinds every row.
     */
    public void setFixedAddresses(CommonAddressDatabaseBean home, CommonAddressDatabaseBean company, List<CommonAddressDatabaseBean> history) {
        this.homeAddress = home;
        this.companyAddress = company;
        this.savedAddresses = history;
        notifyDataSetChanged();
    }

    /**
     * Only the two fixed rows are notified as changed. Saved rows always hide their edit controls,
     * regardless of mode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyItemChanged(0);
        notifyItemChanged(1);
    }

    public interface OnAddressClickListener {
        void onEditClick(int index);
    }

    /**
     * View holder whose fields are filled in buildViewHolder; bindItem toggles their visibility
     * per row.
     */
    public static class AddressViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView addressView;
        public TextView singleTitleView; // 当只有单行文字时，显示这个，其他隐藏
        public ImageView editIconView;
        public View editArea;
        public View separatorView;
        public View dividerView;

        public AddressViewHolder(View itemView) {
            super(itemView);
        }
    }
}
