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
     * Starts loading the addresses; the results arrive through the change listener.
     */
    void exitEditMode();

    /**
     * 普通地址列表中点击item事件
     */
    CommonAddressAdapter.OnAddressClickListener getAdapter();

    /**
     * 显示操作栏中的取消按钮的点击事件
     * @param vSelectedAddrs
     */
    View.OnClickListener createCheckClickListener(SparseBooleanArray vSelectedAddrs);

    /**
     * 删除地址按钮的点击事件
     * @param vDownList
     * @param actionMode
     */
    View.OnClickListener createActionClickListener(SparseBooleanArray vDownList, ActionMode actionMode);

    /**
     * 全选按钮的点击事件
     */
    View.OnClickListener getEditClickListener();

    /**
     * 隐藏操作栏中的取消按钮的点击事件
     */
    View.OnClickListener getDeleteClickListener();

    /**
     * 获取刷新控件的监听
     */
    MzRecyclerView.i_2 getItemTouchCallback();

    /**
     * Takes the saved state bundle, which may be null on a first start.
     */
    void restoreState(Bundle savedInstanceState);



    /**
     * 判断当前是否是编辑状态
     */
    boolean isEditMode();

    /**
     * 显示更多其它地址
     */
    void reset();
}
