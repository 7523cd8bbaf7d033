/*
 * On attach, stores the host's action bar, the support one for an AppCompatActivity and the
 * framework one otherwise, plus the window's android.R.id.content view.
 */
package com.meizu.hybrid.actionbar;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class ActionBarFragment extends BridgePlugin {
    private View contentView;
    private ActionBar actionBar;

    private android.app.ActionBar frameworkActionBar;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Each attach fills only one of the two action bar fields; the other keeps whatever it
        // held before.
        if (hostActivity instanceof AppCompatActivity) {
            actionBar = ((AppCompatActivity) hostActivity).getSupportActionBar();
        } else {
            frameworkActionBar = hostActivity.getActionBar();
        }

        View decorView = hostActivity.getWindow().getDecorView();
        if (decorView != null) {
            contentView = decorView.findViewById(android.R.id.content);
        }
    }
}
