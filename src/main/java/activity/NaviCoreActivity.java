/*
 * Base screen for turn-by-turn navigation with the AMap SDK. onCreate reads the start, end and via
 * points from the launching intent and the display flags from saved preferences, records the
 * current audio mode, and asks NaviFacade to plan a route. A loading dialog appears only if
 * planning takes longer than half a second. The result comes back through onRouteReady or
 * onRouteFailed; both dismiss the dialog, and onRouteReady starts guidance, fills the traffic bar
 * and calls the empty hooks onRoutePlanned and onSettingsChanged that subclasses override.
 * applySettings changes flags and strategy at runtime, a minute-tick receiver drives
 * onHourChanged, and onDestroy restores the saved audio mode.
 */
package activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.meizu.common.dialog.LoadingDialog;
import com.meizu.net.map.R;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.SettingsManager;
import com.meizu.net.map.utils.DialogUtils;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.pedometerprovider.listener.MinuteChangeListener;
import com.meizu.net.pedometerprovider.util.MinuteChangeReceiver;

import flyme.support.v7.app.AppCompatActivity;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import navigation.NaviFacade;
import navigation.NaviManager;
import view.MyTrafficBar;

/**
 * <pre>
 *     desc   : 导航相关的核心界面
 * </pre>
 */
public class NaviCoreActivity extends AppCompatActivity
		implements GeocodeSearch.OnGeocodeSearchListener,
		MinuteChangeListener, NaviManager.RouteCallback {

	/**
	 * Display flags. readIntent overwrites these defaults from SharedPreferences, and
	 * applySettings writes them back under the same keys.
	 */
	protected boolean isDayMode = true;
	protected boolean autoDayNight = true;
	protected boolean trafficEnabled = true;
	protected boolean cameraEnabled = true;
	protected boolean threeDEnabled = true;


	/**
	 * Route endpoints taken from the intent; if either is missing, valid is cleared and no route
	 * is requested.
	 */
	protected NaviLatLng startPos;
	protected NaviLatLng endPos;

	protected String startName;
	protected RegeocodeAddress startAddress;
	protected String endName;
	protected RegeocodeAddress endAddress;
	/**
	 * onRegeocodeSearched compares results with this by equals to tell the start lookup apart; any
	 * result whose query does not match is stored as the end address.
	 */
	private RegeocodeQuery startQuery;

	protected List<NaviLatLng> midPositions;

	/**
	 * Non-null exactly while registered, so repeated register or unregister calls neither register
	 * twice nor unregister an absent receiver.
	 */
	protected MinuteChangeReceiver minuteChangeReceiver = null;

	/**
	 * Mode read in onCreate and set back in onDestroy.
	 */
	private int previousAudioMode;

	/**
	 * Route method handed to NaviFacade; a strategy change in applySettings triggers a replan only
	 * when this is 0.
	 */
	protected int naviMethod = 0;
	protected int naviStrategy = AMapNavi.DrivingDefault;
	/**
	 * Cleared by readIntent when the intent, its extras or either endpoint is missing; it gates
	 * route calculation and recalculation and is set again by onRouteReady.
	 */
	protected boolean valid = true;

	private LoadingDialog loadingDialog;

	/**
	 * Lets the delayed timer task see whether hideLoading ran before it fired, so a fast result
	 * never shows the dialog.
	 */
	private boolean loadingShown = false;

	protected Handler handler;

	/**
	 * Path from the most recent onRouteReady.
	 */
	protected AMapNaviPath route;

	/**
	 * Timer and task behind showLoadingDelayed; hideLoading cancels the timer.
	 */
	private Timer rerouteTimer;

	private TimerTask reroutePromptTask;

	protected MyTrafficBar trafficBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before startRouteCalculation, which depends on valid, the endpoints, naviMethod
		// and naviStrategy that readIntent fills.
		readIntent();

		saveAudioMode();

		// Created on the main thread; onMinuteChanged posts hour callbacks through it.
		handler = new Handler();

		// The dialog must exist before startRouteCalculation schedules the delayed show that uses
		// it.
		loadingDialog = new LoadingDialog(this);

		startRouteCalculation();
	}

	/**
	 * Writes preferences and calls onSettingsChanged only when at least one display flag differs;
	 * a strategy change alone skips both but replans when naviMethod is 0. For example, flipping
	 * only trafficEnabled from true to false writes all five keys once and does not replan. The
	 * traffic and camera preference is reported to statistics on every call, changed or not.
	 */
	public void applySettings(int naviStrategy, boolean autoDayNight, boolean isDayMode,
							  boolean trafficEnabled, boolean cameraEnabled, boolean threeDEnabled) {
		Logger.debug("  start  newSettings ");
		// 更新导航配置
		boolean settingsChanged = false;
		// Day/night counts as one setting: a change in either the auto flag or the fixed mode
		// saves both.
		if (autoDayNight != this.autoDayNight || isDayMode != this.isDayMode) {
			this.autoDayNight = autoDayNight;
			this.isDayMode = isDayMode;
			settingsChanged = true;
			if (this.autoDayNight) {
				DataStatistics.getInstance().naviSelectDayNightMode("navi_auto_day_night");
			} else if (this.isDayMode) {
				DataStatistics.getInstance().naviSelectDayNightMode("navi_night_mode");
			} else {
				DataStatistics.getInstance().naviSelectDayNightMode("navi_day_mode");
			}
		}
		if (trafficEnabled != this.trafficEnabled) {
			this.trafficEnabled = trafficEnabled;
			settingsChanged = true;
		}
		if (cameraEnabled != this.cameraEnabled) {
			this.cameraEnabled = cameraEnabled;
			settingsChanged = true;
		}
		if (threeDEnabled != this.threeDEnabled) {
			this.threeDEnabled = threeDEnabled;
			settingsChanged = true;
		}
		if (settingsChanged) {
			Logger.debug("  start  SharedPreferences.Editor editor = SharedPrefer.getInstance().open().edit(); ");
			onSettingsChanged();
			// All five flags are written together, not only the changed ones; apply() saves in the
			// background.
			SharedPreferences.Editor editor =  SettingsManager.getInstance().open().edit();
			editor.putBoolean("navi_is_day_mode", this.isDayMode);
			editor.putBoolean("navi_auto_day_night", this.autoDayNight);
			editor.putBoolean("navi_traffic_flag", this.trafficEnabled);
			editor.putBoolean("navi_camera_flag", this.cameraEnabled);
			editor.putBoolean("is_three_d_flag", this.threeDEnabled);
			editor.apply();
			Logger.debug("  end  SharedPreferences.Editor editor = SharedPrefer.getInstance().open().edit(); ");
		}
		if (naviStrategy != this.naviStrategy) {
			this.naviStrategy = naviStrategy;
			// For any other naviMethod the new strategy is only stored and reported, and the
			// current route stays.
			if (naviMethod == 0) {
				Logger.debug(" reCalculateRoute : reCalculateRoute = " + this.naviStrategy);
				recalculateRoute();
			}
			DataStatistics.getInstance().naviSelectStrategy(String.valueOf(this.naviStrategy));
		}
		DataStatistics.getInstance().naviSelectInfoPrefer(this.trafficEnabled, this.cameraEnabled);
		Logger.debug("  end  newSettings ");
	}

	/**
	 * When the intent or its extras are missing, every field keeps its default and the screen is
	 * marked invalid, so no route is planned.
	 */
	protected void readIntent() {
		if (getIntent() == null) {
			valid = false;
			return;
		}

		Bundle b = getIntent().getExtras();
		if (b == null) {
			valid = false;
			return;
		}
		// Method and strategy fall back to the current field values when the extras lack them.
		naviMethod = b.getInt("navi_method", naviMethod);
		naviStrategy = b.getInt("navi_strategy", naviStrategy);
		// Display flags come from saved preferences rather than the intent, and each defaults to
		// true.
		SharedPreferences mSharedPreferences = SettingsManager.getInstance().open().getPreferences();
		isDayMode = mSharedPreferences.getBoolean("navi_is_day_mode", true);
		autoDayNight = mSharedPreferences.getBoolean("navi_auto_day_night", true);
		cameraEnabled = mSharedPreferences.getBoolean("navi_camera_flag", true);
		trafficEnabled = mSharedPreferences.getBoolean("navi_traffic_flag", true);
		threeDEnabled = mSharedPreferences.getBoolean("is_three_d_flag", true);

		startPos = getIntent().getParcelableExtra("navi_start_pos");
		endPos = getIntent().getParcelableExtra("navi_end_pos");
		startName = getIntent().getStringExtra("navi_start_name");
		endName = getIntent().getStringExtra("navi_end_name");
		// Via points may be null; they are passed unchanged to the route calculation.
		midPositions = getIntent().getParcelableArrayListExtra("navi_mid_posints");
		if (startPos == null || endPos == null) {
			valid = false;
		}
	}

	/**
	 * Derives the mode from the local hour: hours 6 through 18 select one value and the rest the
	 * other. Example: at 07:30 the hour is 7, so isDayMode becomes false. Returns true only when
	 * that value differs from the stored field, after storing it.
	 */
	protected boolean updateDayNightMode() {
		Logger.debug("  start  updateDayNightMode : ");
		boolean isDayMode;
		// 更新白天夜间模式
		Time time = new Time();
		time.setToNow();
		int hour = time.hour;
		if (hour >= 6 && hour < 19) {
			isDayMode = false;
		} else {
			isDayMode = true;
		}
		Logger.debug("  end  updateDayNightMode ");
		if (isDayMode != this.isDayMode) {
			this.isDayMode = isDayMode;
			return true;
		}
		return false;
	}

	/**
	 * Called on each minute tick. Only at minute 0 does it post onHourChanged to the handler,
	 * giving subclasses one callback per hour; with a null handler the event is dropped.
	 */
	@Override
	public void onMinuteChanged() {
		Calendar calendar = Calendar.getInstance();
		int minute = calendar.get(Calendar.MINUTE);
		if (minute == 0) {
			// 处理整点
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						onHourChanged();
					}
				});
			}
		}
	}

	/**
	 * ACTION_TIME_TICK is broadcast once a minute and is delivered only to receivers registered at
	 * runtime, so it is registered here and must be paired with unregisterMinuteReceiver.
	 */
	protected void registerMinuteReceiver() {
		if (minuteChangeReceiver == null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_TIME_TICK);
			minuteChangeReceiver = new MinuteChangeReceiver(this);
			registerReceiver(minuteChangeReceiver, intentFilter);
		}
	}

	protected void unregisterMinuteReceiver() {
		if (minuteChangeReceiver != null) {
			unregisterReceiver(minuteChangeReceiver);
			minuteChangeReceiver = null;
		}
	}

	protected void startRouteCalculation() {
		if (valid) {
			NaviFacade.getInstance(NaviCoreActivity.this).calculateRoute(naviMethod, naviStrategy, 0,
					startPos, endPos, midPositions, this);


			// Results come back asynchronously through onRouteReady or onRouteFailed, and both
			// call hideLoading.
			showLoadingDelayed();
		}
	}

	protected void recalculateRoute() {
		if(valid)
		NaviFacade.getInstance(this).reCalculateRoute(naviStrategy);
	}

	@Override
	protected void onDestroy() {
		restoreAudioMode();
		super.onDestroy();
	}

	/**
	 * Marks the screen valid, starts guidance and hides loading before the subclass hooks run. The
	 * traffic bar gets statuses over the whole path, from 0 to getAllLength. route is assigned
	 * last, so hooks called here still see the previous route.
	 */
	@Override
	public void onRouteReady(AMapNaviPath path) {
		valid = true;
		NaviFacade.getInstance(this).startNavi();

		hideLoading();
		onRoutePlanned(path);

		onSettingsChanged();

		if (trafficBar != null && path != null) {
			int length = path.getAllLength();
			List<AMapTrafficStatus> trafficStatuses = NaviFacade.getInstance(this).getTrafficStatuses(0, length);
			trafficBar.updateTraffic(trafficStatuses, length);
		}
		route = path;
	}

	/**
	 * Dismisses loading and shows a failure message; valid and route keep their values and
	 * errorCode is not inspected.
	 */
	@Override
	public void onRouteFailed(int errorCode) {
		// 规划路线失败
		hideLoading();
		// 显示失败提示
		DialogUtils.showMessageDialog(NaviCoreActivity.this, R.string.navi_route_calculate_fail);
	}
	/**
	 * Empty hook, run after a route arrives and the loading dialog is gone.
	 */
	protected void onRoutePlanned(AMapNaviPath path) {
	}

	/**
	 * Empty hook, run on the main thread at each whole hour while the minute receiver is
	 * registered.
	 */
	protected void onHourChanged() {
	}

	protected void saveAudioMode() {
		AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
		previousAudioMode = audioManager.getMode();
	}

	protected void restoreAudioMode() {
		AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
		audioManager.setMode(previousAudioMode);
	}

	/**
	 * Schedules the dialog 500 ms ahead on a new Timer thread. The task switches to the UI thread
	 * and checks loadingShown again, so a hideLoading that runs in between keeps the dialog
	 * hidden.
	 */
	public void showLoadingDelayed() {
		loadingShown = true;
		reroutePromptTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (loadingShown) {
							DialogUtils.showDialogMessage(loadingDialog, ResourceUtils.getString2(R.string.ar_reroute_loading), null);
						}
					}
				});
			}
		};

		rerouteTimer = new Timer();
		rerouteTimer.schedule(reroutePromptTask, 500);
	}

	/**
	 * Clearing loadingShown first covers the case where the timer task has already queued its UI
	 * runnable; cancel() alone would not stop that runnable.
	 */
	public void hideLoading() {
		loadingShown = false;
		if (rerouteTimer != null) {
			rerouteTimer.cancel();
		}
		DialogUtils.dismissDialogIfShowing(loadingDialog);
	}

	/**
	 * Empty hook for subclasses to reapply display flags; called from applySettings and after each
	 * new route.
	 */
	protected void onSettingsChanged() {
	}

    /**
     * Accepts only result code 1000 with a non-null formatted address and ignores anything else
     * silently. A result matching startQuery fills startAddress; every other accepted result fills
     * endAddress.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        if (rCode == 1000 && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
            if (regeocodeResult.getRegeocodeQuery().equals(startQuery)) {
                startAddress = regeocodeResult.getRegeocodeAddress();
                Logger.debug("startAddress = " + startAddress.getFormatAddress()
						+ "  building = " + startAddress.getBuilding());
            } else {
                endAddress = regeocodeResult.getRegeocodeAddress();
				Logger.debug("endAddress = " + endAddress.getFormatAddress()
						+ "  building = " + endAddress.getBuilding());
            }

        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }

}
