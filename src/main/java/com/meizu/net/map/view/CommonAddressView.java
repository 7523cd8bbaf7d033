/*
 * Shows two fixed common-address rows and routes taps on them. initViews inflates both rows once
 * and fills the parallel lists addresses and titleViews, so index 0 or 1 names the same row in
 * each. Each tappable child carries its row index as its tag, and onClick reads that tag to pick
 * the row's AddressItem. A tap either goes to the registered listener or opens the map picker
 * through the hosting context. getAddressData looks up stored addresses by the same row titles.
 */
package com.meizu.net.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.database.MapDataStore;
import com.meizu.net.map.data.bean.CommonAddressDatabaseBean;
import com.meizu.net.map.navigation.MapNavigator;
import com.meizu.net.map.host.MapHost;
import com.meizu.net.map.models.AddressItem;

import java.util.ArrayList;
import java.util.List;

public class CommonAddressView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = CommonAddressView.class.getSimpleName();
    /**
     * Holds exactly two items after construction, one per row, in row order.
     */
    protected List<AddressItem> addresses = new ArrayList<AddressItem>(2);
    protected int selectedIndex;
    List<TextView> titleViews = new ArrayList<TextView>(2);
    /**
     * Must hold at least two entries, or the loop in initViews indexes past its end.
     */
    private String[] addressTitles;
    protected OnAddressClickListener listener = null;
    private MapDataStore repository = new MapDataStore();

    public CommonAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    private void initViews(Context context) {
        addressTitles = context.getResources().getStringArray(R.array.common_address);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Row index i becomes the view tag read back in onClick. So the loop bound, the list sizes
        // and the titles array must stay in step.
        for (int i = 0; i < 2; i++) {
            // Divider between the two address rows
            if ((i & 1) == 1) {
                View lineView = inflater.inflate(R.layout.common_address_item, null);
                addView(lineView);
            }
            View view = inflater.inflate(R.layout.clear_history_item, null);
            addView(view);
            TextView cityNameView = (TextView) view.findViewById(R.id.title);
            cityNameView.setText(addressTitles[i]);
            if (i == 1) {
                ImageView iv = (ImageView) view.findViewById(R.id.clearhistory);
                iv.setImageResource(R.drawable.coupon_list_item_bg_selector_normal);
            }

            TextView titleView = (TextView) view.findViewById(R.id.group);
            titleView.setText(R.string.common_address_adjust);
            // Each row starts with an AddressItem built from its title alone, with the flag false
            // and the remaining fields null or zero.
            AddressItem item = new AddressItem(addressTitles[i], false, null, null, 0, 0);
            ViewGroup titlePic = (ViewGroup) view.findViewById(R.id.titlePic);
            // Both the row container and its separator share tag i, so either one resolves to the
            // same row.
            titlePic.setTag(i);
            titlePic.setOnClickListener(this);
            TextView separator = (TextView) view.findViewById(R.id.separator);
            separator.setTag(i);
            separator.setOnClickListener(this);
            titleViews.add(titleView);
            addresses.add(item);
        }
    }


    protected void openMapPicker() {
        // Does nothing when the view is not hosted by a MapHost context.
        if (getContext() instanceof MapHost) {
            MapNavigator.openMapPicker((MapHost) getContext());
        }
    }

    public List<CommonAddressDatabaseBean> getAddressData() {
        List<CommonAddressDatabaseBean> beanList = new ArrayList<CommonAddressDatabaseBean>(2);
        for (int i = 0; i < 2; i++) {
            // Rows are matched to stored records by their display title, so the lookup depends on
            // the same string array as the rows.
            String tag = addressTitles[i];
            //操作数据库
            CommonAddressDatabaseBean bean = repository.queryByName(tag);
            // Missing records are skipped. The result can hold 0, 1 or 2 beans, and its index need
            // not equal the row index.
            if (bean != null) {
                beanList.add(bean);
            }

        }
        return beanList;
    }


    @Override
    public void onClick(View v) {
        selectedIndex = (int) v.getTag();

        AddressItem item = addresses.get(selectedIndex);

        // Only the row container (a ViewGroup) can reach the listener, and only once its item has
        // an address set. The separator TextView, an unset item, or a missing listener all fall
        // through to the map picker.
        if (v instanceof ViewGroup && item.isAddressSet() && listener != null) {
            listener.onAddressClick(item);
        } else {
            openMapPicker();
        }
    }

    public void setCommonAddressOnClickListener(OnAddressClickListener listener) {
        this.listener = listener;
    }

    public interface OnAddressClickListener {
        void onAddressClick(AddressItem item);
    }
}
