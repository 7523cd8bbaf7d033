package com.meizu.net.map.view.city;

import android.view.ActionMode;

import com.meizu.net.map.data.bean.CommonAddressDatabaseBean;

import java.util.List;

/**
 * Host callbacks for the common address list: refresh state, action mode, counts and loaded
 * addresses.
 */
public interface AddressActionCallback {

    void onSelectAllChanged(boolean isRefresh);

    void onActionModeStarted(ActionMode actionMode);

    void onSelectionCountChanged(int count);

    void onItemChecked(int count);

    void onAddressesChanged(CommonAddressDatabaseBean home, CommonAddressDatabaseBean company,
            List<CommonAddressDatabaseBean> address);


}
