/*
 * Caches the activity's action bar on setActivity: the support bar for an AppCompatActivity, else
 * the framework bar, so only one of those fields is set, plus the window's content view.
 * super.setActivity must run first because the lookups read this.activity.
 */
package com.meizu.hybrid.handler;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class ActionBarHandler extends JsBridgeHandler {
    private ActionBar supportActionBar;
    private android.app.ActionBar actionBar;
    private View contentView;

    @Override
    public void setActivity(Activity activity) {
        super.setActivity(activity);
        if (this.activity instanceof AppCompatActivity) {
            supportActionBar = ((AppCompatActivity) this.activity).getSupportActionBar();
        } else {
            actionBar = this.activity.getActionBar();
        }
        View decorView = this.activity.getWindow().getDecorView();
        if (decorView != null) {
            contentView = decorView.findViewById(android.R.id.content);
        }
    }
}
