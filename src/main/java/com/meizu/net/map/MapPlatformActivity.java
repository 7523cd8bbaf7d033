/*
 * Base activity that ties account login, a connectivity receiver, token requests, session tracking
 * and app update checks to the activity lifecycle. onCreate calls the onPlatformCreate hook for
 * subclasses, then starts the session tracker. The first instance created in the process also
 * shows the GPS dialog and checks for updates. requestToken gives each TokenFetcher its own
 * request code, and onActivityResult routes results back to it by that code. Teardown in onDestroy
 * runs only when registered is true.
 */
package com.meizu.net.map;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.SpeechUtility;
import com.meizu.net.map.callback.GpsPermissionListener;
import com.meizu.net.map.common.MapSettings;
import com.meizu.net.map.init.MapInitializer;
import com.meizu.net.map.receiver.NetworkReceiver;
import com.meizu.net.map.service.client.account.AccountCallback;
import com.meizu.net.map.service.account.LoginHelper;
import com.meizu.net.map.service.account.TokenFetcher;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.DialogUtils;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.utils.SessionTracker;
import com.meizu.update.UpdateInfo;

import flyme.support.v7.app.AppCompatActivity;

import java.util.HashMap;

public class MapPlatformActivity extends AppCompatActivity
		implements LoginHelper.ReadyCallback, AccountCallback {
	private static final String TAG = MapPlatformActivity.class.getSimpleName();
	/**
	 * Process-wide flag, so the GPS dialog and the update check run once per process rather than
	 * per activity.
	 */
	private static boolean initialized;
	/**
	 * Guards teardown in onDestroy here and setup in the subclass's onPlatformCreate.
	 */
	protected boolean registered = true;
	private LoginHelper serviceConnector;

	private NetworkReceiver networkReceiver;
	/**
	 * Fetchers keyed by request code; each stays until onDestroy releases it.
	 */
	HashMap<Integer, TokenFetcher> requestCallbacks = new HashMap<Integer, TokenFetcher>(5);
	/**
	 * Request codes start at 100 and go up by one, so the first request uses 100 and the second
	 * 101.
	 */
	private int nextRequestCode = 100;
	private SessionTracker sessionTracker;

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results whose code has no fetcher are ignored here but still passed to super.
		TokenFetcher fetcher = requestCallbacks.get(requestCode);
		if (fetcher != null)
			fetcher.onActivityResult(resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override public void requestToken(TokenFetcher.TokenCallback callback, boolean clearCache)
	{
		int requestCode = nextRequestCode++;
		TokenFetcher fetcher = new TokenFetcher(this, requestCode, clearCache);
		requestCallbacks.put(requestCode, fetcher);
		fetcher.requestToken(true, callback);
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The subclass hook runs right after super.onCreate and before the session tracker exists.
		onPlatformCreate();

		sessionTracker = new SessionTracker();
		sessionTracker.start("NaviApp", 10);

		if(!initialized) {
			if(!MapSettings.getInstance().isNeverShowGpsDialog()) {
				DialogUtils.showGpsPermissionDialog(this, true, new GpsPermissionListener() {
					@Override
					public void onPermissionResult(boolean isNeverShow, boolean openGps) {
						MapSettings.getInstance().setNeverShowGpsDialog(isNeverShow);
						if(openGps)
							MapUtils.openLocationSettings(MapPlatformActivity.this);
					}
				});
			}

			checkForUpdate();
			initialized = true;
		}
	}

	protected void onPlatformCreate() {}

	/***
	 *Method description:init service connector, network receiver and speech utility
	 *
	 * @param savedInstanceState instance state
	 */
	protected void initComponents(Bundle savedInstanceState) {
		serviceConnector = new LoginHelper(this, this);
		serviceConnector.attach(this);

		networkReceiver = new NetworkReceiver();
		IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(networkReceiver, filter);

		DataStatistics.getInstance().setAccessUpload();

		initMapContext(getApplicationContext());

		// The speech utility is set up with an app id read from a string resource.
		SpeechUtility.createUtility(getApplicationContext(), "appid=" + ResourceUtils.getString2(R.string.app_id));
	}

	private static void initMapContext(Context context) {
		MapInitializer.init(MapApplication.getAppContext());
	}

	@Override protected void onStart()
	{
		super.onStart();
		com.meizu.update.c.b_2.a(this);
	}

	@Override protected void onStop()
	{
		super.onStop();
		com.meizu.update.c.b_2.b(this);
	}

	@Override protected void onResume()
	{
		super.onResume();
		// The keep-screen-on setting is read on every resume, so a changed setting applies on
		// return.
		sessionTracker.setKeepScreenOn(MapSettings.getInstance().isKeepScreenOn());
	}

	@Override protected void onPause()
	{
		super.onPause();
		sessionTracker.stop();
	}

	public void startTasks() {
		// Uses the connector created in initComponents.
		serviceConnector.startLogin();
	}

	@Override
	protected void onDestroy() {
		if(registered) {
			unregisterReceiver(networkReceiver);
			networkReceiver = null;
			serviceConnector.detach();
			serviceConnector = null;

			// Each outstanding fetcher is released before the map is cleared.
			for (TokenFetcher fetcher : requestCallbacks.values()) {
				fetcher.release();
			}

			requestCallbacks.clear();
			requestCallbacks = null;
			sessionTracker = null;
		}
		super.onDestroy();
	}

	@Override public void onReady()
	{
	}

  private void checkForUpdate() {
    // Asks the update checker for new versions. Only code 0 with an update present acts, and it
    // posts the dialog through a main-looper handler, so it works even if the listener runs on
    // another thread.
    Logger.debug("checkUpdateState().............");

    final Handler handler = new Handler(Looper.getMainLooper());
    com.meizu.update.check.UpdateChecker.checkUpdate(this, new com.meizu.update.check.CheckListener() {
      @Override
      public void onCheckFinished(int code, UpdateInfo info) {
        switch (code) {
          case 0:
            Logger.debug("CODE_SUCCESS.............");
            if (info.mExistsUpdate) {
              Logger.debug("mExistsUpdate.............");
              handler.post(new Runnable() {
                @Override
                public void run() {
                  com.meizu.update.check.UpdateChecker.showUpdateInfo(MapPlatformActivity.this, info);
                }
              });
            }
            break;
          default:
            break;
        }
      }
    });
  }
}
