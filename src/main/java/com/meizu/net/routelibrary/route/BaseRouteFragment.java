/*
 * Base for route fragments that inflates the layout named by getLayoutId, then calls initViews,
 * and keeps the parent fragment as the NaviCallback that receives clicks.
 */
package com.meizu.net.routelibrary.route;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.net.routelibrary.callback.NaviCallback;

public abstract class BaseRouteFragment extends Fragment {

    public View rootView;
    public NaviCallback clickAction;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The parent fragment, not the activity, must implement NaviCallback; with no parent
            // the cast of null succeeds and clickAction stays null.
            clickAction = (NaviCallback) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ClickAction");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();

        return rootView;
    }

    // 返回布局资源id
    protected abstract int getLayoutId();

    // 初始化各控件事件
    protected abstract void initViews();

}
