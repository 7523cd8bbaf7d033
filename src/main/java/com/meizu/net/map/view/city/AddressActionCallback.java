package com.meizu.net.map.view.city;

import android.view.ActionMode;

import com.meizu.net.map.data.bean.CommonAddressDatabaseBean;

import java.util.List;

/**
 * Host callbacks for the common address list: login header, action mode, messages, removed rows
 * and loaded addresses.
 */
public interface AddressActionCallback {

    void setLoginHeaderVisible(boolean visible);

    void finishActionMode(ActionMode actionMode);

    void showMessage(int resId);

    void onAddressRemoved(int position);

    void onAddressesChanged(CommonAddressDatabaseBean home, CommonAddressDatabaseBean company,
            List<CommonAddressDatabaseBean> address);


}
