/*
 * Shows the saved common addresses in a CommonAddressListView and passes its three callbacks on to
 * the listener. The list is built in createContentView, filled in onViewCreated and released in
 * onDestroy. The listener field is read each time a callback fires, so a tap made while it is null
 * is dropped.
 */
package com.meizu.net.map.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.net.map.R;
import com.meizu.net.map.data.bean.CommonAddressDatabaseBean;
import com.meizu.net.map.view.BaseCommonAddressView;
import com.meizu.net.map.view.CommonAddressListView;

/**
 * The favourites tab of the search page: the saved common addresses, whose taps go to the
 * listener as home, office or other address clicks. setListener must be called before the view
 * is built.
 */
public class FavoriteAddressFragment extends BackPressFragment {
    private CommonAddressListView addressList;
    private BaseCommonAddressView.OnCommonAddressClickListener listener;

    public void setListener(BaseCommonAddressView.OnCommonAddressClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.search_common_address_fragment, container, false);
        addressList = (CommonAddressListView) rootView.findViewById(R.id.list_common_address);
        // The callbacks are mapped one to one: selected goes to onHomeClick, edited to
        // onOfficeClick and added to onAddressClick. Each forwards the bean unchanged.
        addressList.setCommonAddressClickListener(new BaseCommonAddressView.CommonAddressCallback() {
            @Override
            public void onCommonAddressSelected(CommonAddressDatabaseBean bean) {
                if (listener != null) {
                    listener.onHomeClick(bean);
                }
            }

            @Override
            public void onCommonAddressEdited(CommonAddressDatabaseBean bean) {
                if (listener != null) {
                    listener.onOfficeClick(bean);
                }
            }

            @Override
            public void onCommonAddressAdded(CommonAddressDatabaseBean bean) {
                if (listener != null) {
                    listener.onAddressClick(bean);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // addressList is only set by createContentView. The null check covers a view that was
        // built some other way.
        if (addressList != null) {
            addressList.refreshAddresses();
        }
        // The list is refreshed before the superclass handles the created view.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is released only after the superclass has finished its own teardown.
        if (addressList != null) {
            addressList.release();
        }
    }
}
