/*
 * Shows the user's saved common addresses in a CommonAddressListView and handles its two kinds of
 * taps. Row taps go to the AbstractSearchFragment set through setClickListener. The navigation
 * button builds POI detail arguments from the tapped bean and asks the host activity to open the
 * map view page in route mode. The list is refreshed once the view exists and released when the
 * fragment is destroyed.
 */
package com.meizu.net.map.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.net.map.R;
import com.meizu.net.map.data.bean.CommonAddressDatabaseBean;
import com.meizu.net.map.callback.UiCallbacks.PageNavigator;
import com.meizu.net.map.view.CommonAddressListView;

public class CommonAddressFragment extends BackPressFragment {
    private CommonAddressListView addressList;
    private AbstractSearchFragment clickListener;

    /**
     * Call this before the view is created: createContentView passes the current value to the list
     * once, so a later call never reaches the list.
     */
    public void setClickListener(AbstractSearchFragment clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.search_common_address_fragment,
                container, false);
        addressList = (CommonAddressListView) rootView.findViewById(R.id.list_common_address);
        addressList.setCommonAddressClickListener(clickListener);
        addressList.setOnItemBtnClickListener(new CommonAddressListView.OnNaviClickListener() {
            @Override
            public void onNaviClick(CommonAddressDatabaseBean addressBean) {
                // A null bean does nothing. Otherwise the host activity must implement
                // PageNavigator, or the cast below throws ClassCastException.
                if (addressBean != null) {
                    Bundle bundle = com.meizu.net.routelibrary.callback.RouteMainFragment.buildPoiDetailArgs(
                            getActivity(),
                            addressBean.getLatitude(),
                            addressBean.getLongitude(),
                            addressBean.getName(),
                            addressBean.getAddress(),
                            addressBean.getCity(),
                            addressBean.getPoi_id(),
                            false);
                    bundle.putString("result_map_show_type", "result_type_route");
                    ((PageNavigator) getActivity())
                            .openPage("map_view_frag", true, bundle);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (addressList != null) {
            addressList.refreshAddresses();
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (addressList != null) {
            // The null check covers a fragment that is destroyed before its view was ever built.
            addressList.release();
        }
    }
}
