package com.meizu.net.map.view.city;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.View;

import com.meizu.net.map.adapter.CommonAddressAdapter;
import com.meizu.net.map.data.commonaddress.CommonAddressLoader;
import com.meizu.net.map.service.account.FlymeAccountManager;

import flyme.support.v7.widget.MzRecyclerView;

/**
 * View side of the common address screen. Through the two extended listeners it also receives
 * address-change and login-state events.
 */
public interface CommonAddressView extends CommonAddressLoader.CommonAddressChangedListener,
        FlymeAccountManager.LoginStateListener {


    /**
     * Starts loading the addresses; the results arrive through
     * AddressActionCallback.onAddressesChanged.
     */
    void reloadAddresses();

    /**
     * Listener for the edit button on the home and company rows; it opens the edit menu for that
     * row.
     */
    CommonAddressAdapter.OnAddressClickListener getAddressClickListener();

    /**
     * Click listener that opens the rename dialog for the first checked user-defined address.
     * @param vSelectedAddrs
     */
    View.OnClickListener createRenameClickListener(SparseBooleanArray vSelectedAddrs);

    /**
     * 删除地址按钮的点击事件
     * @param vDownList
     * @param actionMode
     */
    View.OnClickListener createDeleteClickListener(SparseBooleanArray vDownList, ActionMode actionMode);

    /**
     * Click listener for the add button: opens the location search for a new user-defined address.
     */
    View.OnClickListener getAddClickListener();

    /**
     * Click listener for the login button in the not-logged-in header.
     */
    View.OnClickListener getLoginClickListener();

    /**
     * Click listener for list rows: shows the row's address on the map, or opens the location
     * search for an empty home or company row.
     */
    MzRecyclerView.i_2 getItemClickListener();

    /**
     * Takes the saved state bundle, which may be null on a first start.
     */
    void restoreState(Bundle savedInstanceState);



    /**
     * Whether a Flyme account is logged in.
     */
    boolean isLoggedIn();

    /**
     * Unregisters from the address loader and the account manager.
     */
    void release();
}
