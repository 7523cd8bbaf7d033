package com.meizu.net.routelibrary.ui;

import android.app.Activity;

import com.meizu.net.routelibrary.route.model.ViewState;

/**
 * The page hosting route planning as RouteHandler sees it: messages, the loading indicator and
 * the result of the network check made before a page is shown.
 */
public interface RouteArgs {
    Activity getActivity();

    void showMessage(String message);

    void hideLoading();

    /**
     * The network was checked before showing the page in state; networkOk tells the outcome.
     */
    void onNetworkChecked(ViewState state, boolean networkOk);
}
