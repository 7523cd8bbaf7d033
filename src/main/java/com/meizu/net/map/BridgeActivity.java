/*
 * Trampoline activity that shows a plain background and, 230 ms after creation or after each new
 * intent, starts MainMapActivity. The started intent carries the received intent's extras, data
 * and action, with CLEAR_TOP set and no transition. The activity then finishes itself, either on
 * the first resume after a pause or 1000 ms after a pause if no resume comes. A back press sets
 * exitRequested, so a forward that is still queued does not start the map.
 */
package com.meizu.net.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.StatusBarHelper;

import flyme.support.v7.app.AppCompatActivity;

public class BridgeActivity extends AppCompatActivity {
    private Handler mainHandler;
    private Handler handlerForDelayedExit;
    private boolean exitRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundResource(R.color.normal_bg_color);
        setContentView(R.layout.activity_base_no_wave);

        StatusBarHelper.setStatusBarMode(this,true);
        mainHandler = new Handler(getMainLooper());

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                forwardToMainMap(getIntent());
            }
        }, 230);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses the new intent directly; setIntent is never called, so the debug log in
                // forwardToMainMap still prints the first intent's scheme.
                forwardToMainMap(intent);
            }
        }, 230);
    }

    private void forwardToMainMap(Intent receivedIntent) {
        if (getIntent() != null) {
            Logger.debug("scheme == " + getIntent().getScheme());
        }
        if (isActivityGone(BridgeActivity.this)) {
            return;
        }

        Intent intent;
        if (receivedIntent == null) {
            intent = new Intent();
        } else {
            // Only extras, data and action are copied into a fresh intent; the received intent's
            // flags, type and categories are not carried over.
            intent = new Intent();
            intent.putExtras(receivedIntent);
            intent.setData(receivedIntent.getData());
            intent.setAction(receivedIntent.getAction());
        }
        intent.setClass(this, MainMapActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (!exitRequested) {
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isActivityGone(BridgeActivity.this)) {
                finish();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();

        // Finish shortly after being paused unless the activity is resumed in the meantime.
        if (handlerForDelayedExit == null) {
            handlerForDelayedExit = new Handler();
            handlerForDelayedExit.postDelayed(exitRunnable, 1000);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A resume that follows a pause cancels the pending exit and finishes at once, so the
        // activity does not stay resumed after being paused.
        if (handlerForDelayedExit != null) {
            handlerForDelayedExit.removeCallbacks(exitRunnable);
            handlerForDelayedExit = null;

            if (!isActivityGone(BridgeActivity.this)) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!isActivityGone(BridgeActivity.this)) {
            exitRequested = true;
        }
        super.onBackPressed();
    }

    private static boolean isActivityGone(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return true;
        } else {
            return false;
        }
    }
}
