/*
 * Runs the map app's main screen. In onCreate, and only when the inherited registered flag is set,
 * it builds the layout and action bar, then routes the launch intent by scheme or action to a
 * handler for geo URIs, 3D-touch shortcuts, in-app links, launcher shortcuts or score commands;
 * most handlers end in openPage with a fragment tag and a Bundle. A plain launch instead runs
 * first-run work in order: an offline-map engine update, then the guide pager, then a one-time
 * offline update dialog, each step gated by a SharedPreferences flag. onNewIntent feeds each new
 * intent through the four scheme handlers. Fragments made by the parent get this activity wired in
 * as host and navigator, and showFragment fits the action bar and margins to the page shown.
 */
package com.meizu.net.map;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.callback.MapPageCallback;
import com.meizu.net.map.callback.UiCallbacks;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.data.bean.CommonAddressDatabaseBean;
import com.meizu.net.map.data.network.NetworkManager;
import com.meizu.net.map.data.network.ScoreManager;
import com.meizu.net.map.database.MapDataStore;
import com.meizu.net.map.fragment.BackPressFragment;
import com.meizu.net.map.fragment.BaseMapFragment;
import com.meizu.net.map.fragment.KeywordSearchFragment;
import com.meizu.net.map.fragment.MapFragment;
import com.meizu.net.map.fragment.PerCenterFragment;
import com.meizu.net.map.installer.PedometerInstallController;
import com.meizu.net.map.utils.ActionBarUtils;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.ForceTouchShortcuts;
import com.meizu.net.map.utils.LinkConstants;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapDataUtils;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.OfflineMapTask;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.utils.SettingsManager;
import com.meizu.net.map.utils.ScoreStore;
import com.meizu.net.map.utils.ShortcutIntents;
import com.meizu.net.map.utils.TaskRunner;
import com.meizu.net.map.view.GuideView;
import com.meizu.net.pedometerprovider.util.DeviceFeatureUtils;
import com.meizu.net.pedometerprovider.util.EventTracker;
import com.meizu.net.pedometerprovider.util.PedometerLauncher;
import com.meizu.net.routelibrary.callback.RouteMainFragment;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.widget.Toolbar;

import java.io.InputStream;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import photodraweeview.CircleIndicator;
import subway.SubwayRouter;

public class MainMapActivity extends MapCoreActivity implements BackPressFragment.BackPressFragmentListener, UiCallbacks.FragmentCallback, UiCallbacks.MapViewCallbacks, UiCallbacks.FinishCallbackSetter {

    /**
     * Holds the last value passed to onWindowFocusChanged, so isWindowFocused can answer without
     * querying the window.
     */
    private boolean windowFocused;
	/**
	 * The fragment container, looked up in onCreate before setupActionBar runs because
	 * setupActionBar sets its layout params. Its top margin switches between 0 and the title
	 * height as pages change.
	 */
	private View fragmentContainer;
	/**
	 * Set by a page through setFinishCallback. When set, the home/up item calls its onFinish2
	 * instead of the default handling.
	 */
	private UiCallbacks.FinishCallback navigationListener;
	/**
	 * Non-null only while the inflated guide overlay is attached. isGuideOrUpdateShown and
	 * onBackPressed read it, and the guide's finish listener clears it.
	 */
	private View guideView;
	/**
	 * Non-null only while the offline-map update overlay is attached. The update task's onFinished
	 * clears it.
	 */
	private View updateView;
    private Toolbar toolbar;

    //假如通过geo进来的则true
    public static boolean geoIntentHandled = false;

	/**
	 * Created lazily by getLoadingDialog and shared with the pedometer installer. onResume
	 * dismisses it if it is still showing.
	 */
	protected com.meizu.common.a.a_2 progressDialog = null;
    /**
     * Created only in initFresco when the device has a step sensor and the pedometer is enabled,
     * so onDestroy checks it for null before unregistering.
     */
    private PedometerInstallController pedometerHelper;

    /**
     * Acts only on devices that report the force-touch hardware feature. It first tries to sync
     * the existing shortcuts and registers them afresh only when syncing returns false.
     */
    private void initMapContext(Context context) {
        if (getApplicationContext().getPackageManager().hasSystemFeature("android.hardware.touchscreen.forcetouch")) {
            ForceTouchShortcuts shortcuts = new ForceTouchShortcuts(this);
            boolean hasSynchronized = shortcuts.syncShortcuts();
            if (!hasSynchronized) {
                shortcuts.registerShortcuts();
            }
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All setup below depends on this inherited flag; when it is false, onCreate does nothing
		// beyond the super call.
		if (registered) {
            initMapContext(this);
            ScoreManager.getInstance().showScore(this, ScoreStore.CODE_1010);

			// ARGB 0x00000000 is fully transparent, so the window background shows no colour
			// behind the content.
			getWindow().getDecorView().setBackgroundColor(0x00000000);

			setContentView(R.layout.activity_main_new);

			w().a(getResources().getDrawable(R.drawable.mz_titlebar_background_bottom_divide_white));
			// Must run before setupActionBar, which dereferences this field.
			fragmentContainer = findViewById(R.id.fragment_container);
			setupActionBar();
			initDecorToolbar();
			initComponents(savedInstanceState);

			if (getIntent() != null) {
				Logger.log("scheme == " + getIntent().getScheme());
			}

			// The branches are tested in order and the first match wins. Only the geo branch sets
			// the static geoIntentHandled flag.
			if (getIntent() != null && TextUtils.equals(getIntent().getScheme(), "geo")) {
				handleGeoIntent(getIntent());
                geoIntentHandled = true;
			} else if (getIntent() != null && TextUtils.equals(getIntent().getScheme(), "flyme_3dtouch")) {
				handle3dTouchIntent(getIntent());
			} else if (getIntent() != null && TextUtils.equals(getIntent().getScheme(), LinkConstants.SCHEME)) {
				handleThirdPartyCall(getIntent());
			} else if (getIntent() != null && TextUtils.equals(getIntent().getScheme(), ShortcutIntents.SCHEME)) {
				handleShortcutIntent(getIntent());
            } else if (getIntent() != null && TextUtils.equals(getIntent().getAction(), "sdk.meizu.score.EXECUTOR")
                    && TextUtils.equals(getIntent().getScheme(), "earn")) {
                handleCustomIntent(getIntent());
			} else {
                //这里是不带任何参数或者data的进来的情况
                if (!geoIntentHandled) {
                    // geoIntentHandled is static, so once a geo intent has been handled in this
                    // process, later plain launches skip the engine and guide checks until the
                    // process restarts.
                    Logger.log("updateEngine");
                    checkUpdateEngine();
                }
            }

			// Entry recording and reporting run for every intent kind, including plain launches.
			recordEnterMap(getIntent());
			reportMapEntry();

            checkVersionUpgrade();

            // h5 复制文件到sdcard
            copyH5DataToSdcard(this);
            NetworkManager.getInstance().fetchResourceUrls();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent() calls see the new one.
		// reportMapEntry and the show_web branch of handleThirdPartyCall both read getIntent(),
		// which is why this must come before them.
		setIntent(intent);

		// Each handler returns without acting unless the intent's scheme is its own. Score
		// commands and the first-run checks are not handled on this path, and geoIntentHandled is
		// left unchanged.
		handleGeoIntent(intent);

		handle3dTouchIntent(intent);

		handleThirdPartyCall(intent);

		handleShortcutIntent(intent);

		reportMapEntry();

		recordEnterMap(intent);

	}

	@Override
	public boolean isGuideOrUpdateShown() {
		// True while either the guide or the offline-update overlay is attached, because both
		// fields are nulled when their overlay is removed.
		return guideView != null || updateView != null;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		windowFocused = hasFocus;
	}

	@Override
	public boolean isWindowFocused() {
        return windowFocused;
	}

	/**
	 * 检查是否更新离线地图
	 */
	private void checkUpdateEngine() {
		// "update_engine_2" stays false until an offline-map update task has finished. With the
		// flag false and an offline map directory present, the update overlay runs and its
		// onFinished continues to showGuideOrDialog. With no directory, the flag is never set, so
		// this check repeats on each plain launch.
		boolean isUpdate = SettingsManager.getInstance().getPreferences().getBoolean("update_engine_2", false);
		Logger.log("isUpdate == " + isUpdate);
		if (!isUpdate) {
			OfflineMapTask task = new OfflineMapTask();
			if (task.hasOfflineMapDir()) {
				// 在线更新到新的离线地图
				showOfflineMapUpdate(task);
			} else {
				//显示新手引导或者更新离线地图对话框
				showGuideOrDialog();
			}
		} else {
			showGuideOrDialog();
		}
	}

	/**
	 * 显示新手引导或者离线更新dialog
	 */
	private void showGuideOrDialog() {
		// 显示新手引导
		SettingsManager manager = SettingsManager.getInstance();
		// The guide flag is written right after the guide is inflated, not when the guide
		// finishes, so quitting midway still counts as shown. On later launches the dialog branch
		// runs instead.
		boolean need = manager.getPreferences().getBoolean("guide_modify_for_pedo_2", false);
		if (!need) {
			showGuide();
			manager.getEditor().putBoolean("guide_modify_for_pedo_2", true).apply();
		} else {
			// Defaults to true, so the dialog appears only after some code has stored false. For
			// example, a failed update task stores !isFailed = false; the next call then shows the
			// dialog once and flips the flag back to true.
			boolean isOfflineUpdate = manager.getPreferences().getBoolean("update_dialog_had_show", true);
			if (!isOfflineUpdate) {
				manager.getEditor().putBoolean("update_dialog_had_show", true).apply();
				showOfflineUpdateDialog();
			}
		}

	}

	private void showGuide() {
		setBusy(true);
		// A ViewStub can be inflated only once. The preference flag in showGuideOrDialog keeps
		// this to a single call per screen.
		ViewStub guideStub = (ViewStub) findViewById(R.id.guide_stub);
		guideView = guideStub.inflate();
		GuideView guideViewPager = (GuideView) guideView.findViewById(R.id.guide_viewpager);
		CircleIndicator indicator = (CircleIndicator) guideView.findViewById(R.id.indicator);
		guideViewPager.setListener(new GuideView.OnGuideFinishListener() {

			@Override
			public void onFinish() {
				// Detaches the overlay and nulls the field, so back handling and
				// isGuideOrUpdateShown return to normal before the optional update dialog.
				if (guideView != null) {
					guideView.setVisibility(View.GONE);
					ViewGroup parent = (ViewGroup) guideView.getParent();
					if (parent != null) {
						parent.removeView(guideView);
					}
					guideView = null;
				}

				setBusy(false);

				showUpdateDialogOnce();

			}
		});
		indicator.setViewPager(guideViewPager);
	}

	private void showOfflineUpdateDialog() {

		// The confirm button opens the offline map page and records a statistics click; the cancel
		// button's listener does nothing, so the dialog just closes.
		flyme.support.v7.app.c_2.a_2 builder = new flyme.support.v7.app.c_2.a_2(this, R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert);
		builder.c(android.R.attr.alertDialogIcon);
		builder.b(R.string.offline_map_updateing_dialog_title);
		builder.a(R.string.offline_map_updateing_dialog_confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				openPage("offline_map_frag", true, true, false, null);
				DataStatistics.getInstance().personalDownloadPackageClick();
			}
		});
		builder.b(R.string.offline_map_updateing_dialog_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});
		builder.a().show();
	}

	private void showUpdateDialogOnce() {
		SettingsManager manager = SettingsManager.getInstance();
		// Same one-shot check as the dialog branch of showGuideOrDialog, run once the guide
		// finishes: the dialog shows only when the flag was stored as false, and the flag is set
		// to true first.
		boolean isOfflineUpdate = manager.getPreferences().getBoolean("update_dialog_had_show", true);
		if (!isOfflineUpdate) {
			manager.getEditor().putBoolean("update_dialog_had_show", true).apply();
			showOfflineUpdateDialog();
		}
	}

	private void showOfflineMapUpdate(OfflineMapTask task) {
		setBusy(true);
		ViewStub updateOfflineMapStub = (ViewStub) findViewById(R.id.guide_update_offlinemap_stub);
		// Inflates the progress overlay, whose presence makes isGuideOrUpdateShown true until
		// onFinished removes it.
		updateView = updateOfflineMapStub.inflate();
		final ProgressBar progressBar = (ProgressBar) updateView.findViewById(R.id.pb_offlinemap_update);
		task.startTask(new OfflineMapTask.TaskListener() {

			@Override
			public void onProgress(long current, long sum) {
				// Progress callbacks that arrive while the activity is finishing are dropped, so a
				// closing screen is left alone.
				if(!isFinishing()){
					if (progressBar != null) {
						// Multiplies before dividing in long arithmetic to get a whole percent.
						// Example: current 30, sum 120 gives 3000 / 120 = 25.
						long progress = 100 * current / sum;
						Logger.log("current = " + current + " sum = " + sum + "  progress = " + progress);
						progressBar.setProgress((int) progress);
					}
				}
			}

			@Override
			public void onFinished(boolean isFailed) {
				SettingsManager manager = SettingsManager.getInstance();
				// Both flags are written before the isFinishing check, so they persist even if the
				// screen closed mid-update. The engine flag is set even on failure, so the update
				// is never retried. A failure stores false for the dialog flag, which makes
				// showGuideOrDialog offer the offline update dialog.
				manager.getEditor().putBoolean("update_engine_2", true).apply();
				manager.getEditor().putBoolean("update_dialog_had_show", !isFailed).apply();
				if(!isFinishing()){
					if (updateView != null) {
						updateView.setVisibility(View.GONE);
						ViewGroup parent = (ViewGroup) updateView.getParent();
						if (parent != null) {
							parent.removeView(updateView);
						}
						updateView = null;
					}
					// Continues the first-run sequence that checkUpdateEngine diverted into the
					// update overlay.
					showGuideOrDialog();
				}
			}

		});

	}

	/**
	 * 转换坐标
	 */
	private LatLonPoint toLatLonPoint(String x, String y) {

		// Counts the digits after the dot in each string. Example: "39.90872345" has length 11 and
		// the dot at index 2, giving 8 decimals. Without a dot, indexOf is -1 and every character
		// counts, so "116" counts as 3.
		LatLonPoint point = null;
		if (x != null && y != null) {

			int xDecimal = x.length() - x.indexOf(".") - 1;
			int yDecimal = y.length() - y.indexOf(".") - 1;

			// 两个都超过6位小数时进行坐标转换
			boolean need = (xDecimal > 6 && yDecimal > 6);
			// Only when both values have more than 6 decimals are they treated as GPS coordinates
			// and converted; otherwise they are parsed as is. A non-numeric string in the
			// parse-as-is branch throws NumberFormatException to the caller.
			if (need) {
				try {
					// 转换坐标
					CoordinateConverter converter = new CoordinateConverter(this);
					converter.from(CoordinateConverter.CoordType.GPS);
					converter.coord(new DPoint(Double.valueOf(x), Double.valueOf(y)));
					DPoint desPt = converter.convert();
					if (desPt != null) {
						point = new LatLonPoint(desPt.getLatitude(), desPt.getLongitude());
					} else {
						// A null result or any converter exception yields (0,0), the same value
						// used for null input. Callers such as handleGeoIntent treat (0,0) as "no
						// coordinate".
						point = new LatLonPoint(0, 0);
					}
				} catch (Exception e) {
					point = new LatLonPoint(0, 0);
				}
			} else {
				//不需要转换
				point = new LatLonPoint(Double.valueOf(x), Double.valueOf(y));
			}

		} else {
			point = new LatLonPoint(0, 0);
		}

		return point;
	}

	/**
	 * 第三方调用地图
	 */
	private void handleThirdPartyCall(Intent intent) {

		// The URI host picks the action, and the URI fragment carries the caller name passed to
		// statistics. The call-map host opens the map page with a null POI and no zoom.
		if (intent != null && TextUtils.equals(intent.getScheme(), LinkConstants.SCHEME)) {
			Uri uri = intent.getData();
			String host = uri.getHost();
			String app = uri.getFragment();
			if (TextUtils.equals(host, LinkConstants.HOST_CALL_MAP)) {
				DataStatistics.getInstance().thirdCallMap(app, host);
				showPoiResult(null, 0);
			} else if (TextUtils.equals(host, "show_web")) {
				// Reads extras from getIntent(); in onNewIntent this is the new intent only
				// because setIntent ran first.
				openPage("web_view_frag", false, getIntent().getExtras());
			} else if (TextUtils.equals(host, LinkConstants.HOST_POI)) {
				DataStatistics.getInstance().thirdCallMap(app, host);
				handlePoiUri(uri);
			} else if (TextUtils.equals(host, LinkConstants.HOST_ROUTE)) {
				DataStatistics.getInstance().thirdCallMap(app, host);
				handleRouteUri(uri);
			} else if (TextUtils.equals(host, ResourceUtils.getString2(R.string.map_host))) {
				String path = uri.getPath();
				Logger.log("path = " + path);
				if (TextUtils.equals(path, ResourceUtils.getString2(R.string.path_link))) {
					String jumpType = uri.getQueryParameter(LinkConstants.KEY_JUMP_TYPE);
					String jumpContent = uri.getQueryParameter(LinkConstants.KEY_JUMP_CONTENT);
					String title = uri.getQueryParameter(LinkConstants.KEY_TITLE);
					String topStatus = uri.getQueryParameter(LinkConstants.KEY_TOP_STATUS);
					Logger.log("jumpType = " + jumpType + " jumpContent = " + jumpContent + " title = " + title + " topStatus = " + topStatus);
					// Both values must parse as integers. Integer.valueOf throws on null or
					// non-numeric input, and the catch then abandons the link without opening
					// anything.
					int type = 0;
					int status = 0;
					try {
						type = Integer.valueOf(jumpType);
						status = Integer.valueOf(topStatus);
					} catch (Exception e) {
						return;
					}

					MapUtils.openPoiByType(this, this, type, jumpContent, title, status, null);
				}
			}

		}
	}

	private void handlePoiUri(Uri uri) {
		// Splits the path on "/" and parses each non-empty segment as a JSON object, so
		// "/{...}/{...}" acts on both objects in turn. A segment that fails to parse, or lacks a
		// key read with a get method, throws JSONException and is skipped.
		String propertyJson = uri.getPath();
		String split[] = propertyJson.split("/");
		if (split != null) {
			for (int i = 0; i < split.length; i++) {
				String item = split[i];
				if (!TextUtils.isEmpty(item)) {
					JSONObject object;
					try {
						object = new JSONObject(item);
						// Latitude and longitude together show a marked point, with an optional
						// name. Without them, a keyword search runs, and it needs the name,
						// address, flag and code keys all present.
						if (object.has(LinkConstants.KEY_LAT) && object.has(LinkConstants.KEY_LNG)) {
							double lat = object.getDouble(LinkConstants.KEY_LAT);
							double lng = object.getDouble(LinkConstants.KEY_LNG);
							String name = null;
							if (object.has(LinkConstants.KEY_NAME)) {
								name = object.getString(LinkConstants.KEY_NAME);
							}
							showPoi(lat, lng, name);
						} else {
							String keyWord = object.getString(LinkConstants.KEY_NAME);
							String type = object.getString(LinkConstants.KEY_ADDRESS);
							boolean nearBySearch = object.getBoolean(LinkConstants.KEY_FLAG);
							int jumpWay = object.getInt(LinkConstants.KEY_CODE);
							openServiceByType(keyWord, type, jumpWay, nearBySearch);
						}

					} catch (JSONException e) {
					}
				}
			}
		}
	}

	/**
	 * 显示poi结果
	 */
	private void showPoi(double lat, double lng, String name) {
		// String.valueOf(double) rarely has more than 6 decimals, so most points pass through
		// unconverted. For example, 39.9087 has 4 decimals and is used as is.
		LatLonPoint center = toLatLonPoint(String.valueOf(lat), String.valueOf(lng));
		PoiItem poi = new PoiItem(null, center, name, null);
		showPoiResult(poi, 0);
	}

	/**
	 * 显示搜索结果
	 */
	private void showPoiResult(PoiItem poi, int zoom) {
		// Zoom 0 means "unspecified" and is left out of the bundle. Values 1–2 are raised to 3,
		// values above 19 are capped at 19, and negative values are also left out because of the
		// zoom > 0 check. Example: 25 becomes 19, 2 becomes 3.
		if (zoom > 0 && zoom < 3) {
			zoom = 3;
		} else if (zoom > 19) {
			zoom = 19;
		}
		Bundle bundle = new Bundle();
        bundle.putString("result_map_show_type", "result_type_geo_address");
        bundle.putParcelable("result_geo_poi", poi);
		if (zoom > 0) {
			bundle.putInt("result_geo_zoom", zoom);
		}
		// Opens the map page in geo-address mode. A null POI, as passed by the call-map host,
		// still opens the page.
		openPage("map_view_frag", true, true, false, bundle);
	}

	/**
	 * 根据类型来打开某个服务
	 */
	private void openServiceByType(String keyWord, String type, int jumpWay, boolean nearbySearch) {
		// Jump ways 1 and 2 map to search types 1 and 2; every other value, including the 0 that
		// geo queries pass, maps to 0.
		int searchType = 0;
		switch (jumpWay) {
			case 1:
				searchType = 1;
				break;
			case 2:
				searchType = 2;
				break;
			default:
				break;
		}

		KeywordSearchFragment.launchWithKeyword(this, keyWord, type, searchType);
	}

	/**
	 * 处理uri路线
	 */
	private void handleRouteUri(Uri uri) {
		// Same segment-per-JSON scheme as handlePoiUri. The start coordinates are optional: a
		// missing one is left at 0 and raises hasNullPoint. End latitude, end longitude and type
		// are required, and a missing one skips the segment via JSONException.
		String propertyJson = uri.getPath();
		String split[] = propertyJson.split("/");
		if (split != null) {
			for (int i = 0; i < split.length; i++) {
				String item = split[i];
				if (!TextUtils.isEmpty(item)) {
					JSONObject object;
					try {
						object = new JSONObject(item);
						boolean hasNullPoint = false;
						double startLat = 0;
						double startLng = 0;
						if (object.has(LinkConstants.KEY_LAT)) {
							startLat = object.getDouble(LinkConstants.KEY_LAT);
						} else {
							hasNullPoint = true;
						}
						if (object.has(LinkConstants.KEY_LNG)) {
							startLng = object.getDouble(LinkConstants.KEY_LNG);
						} else {
							hasNullPoint = true;
						}
						String startName = null;
						if (object.has(LinkConstants.KEY_ADDRESS)) {
							startName = object.getString(LinkConstants.KEY_ADDRESS);
						}

						double endLat = object.getDouble(LinkConstants.KEY_END_LAT);
						double endLng = object.getDouble(LinkConstants.KEY_END_LNG);
						String endName = null;
						if (object.has(LinkConstants.KEY_END_NAME)) {
							endName = object.getString(LinkConstants.KEY_END_NAME);
						}

						int type = object.getInt(LinkConstants.KEY_TYPE);
						String extra1 = null;
						String extra2 = null;
						String extra3 = null;
						String extra4 = null;
						if (object.has(LinkConstants.KEY_EXTRA1)) {
							extra1 = object.getString(LinkConstants.KEY_EXTRA1);
						}
						if (object.has(LinkConstants.KEY_EXTRA2)) {
							extra2 = object.getString(LinkConstants.KEY_EXTRA2);
						}
						if (object.has(LinkConstants.KEY_EXTRA3)) {
							extra3 = object.getString(LinkConstants.KEY_EXTRA3);
						}
						if (object.has(LinkConstants.KEY_EXTRA4)) {
							extra4 = object.getString(LinkConstants.KEY_EXTRA4);
						}
						startRouteGuidance(startLat, startLng, startName, endLat, endLng, endName, type, extra1, extra2, extra3, extra4, hasNullPoint);

					} catch (JSONException e) {
					}
				}
			}
		}

	}

	/**
	 * 把路线参数交给当前路线页面，或者打开地图页显示路线
	 */
	private void startRouteGuidance(double startLat, double startLng, final String startName, double endLat, double endLng, String endName, final int type, String extra1, String extra2, String extra3, final String extra4, boolean hasNullPoint){

		// Handler() binds to this thread's looper, so the posted work runs after the caller
		// returns. The route-page check happens now, and the cast happens when the runnable runs.
		Handler handler = new Handler();
		final Bundle args = RouteMainFragment.buildRouteArgs(MainMapActivity.this, startLat, startLng, startName, endLat, endLng, endName, type, extra1,
                extra2, extra3, extra4, hasNullPoint);
		// An open route page takes the new arguments in place; otherwise the map page opens in
		// route mode with the same arguments.
		if(currentFragment instanceof RouteMainFragment){
			handler.post(new Runnable() {
				@Override
				public void run() {
					((RouteMainFragment)currentFragment).applyBundle(args);
				}
			});
		}else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					args.putString("result_map_show_type", "result_type_route");
					openPage("map_view_frag", true, args);
				}
			});
		}

	}

	/**
	 * 处理快捷方式
	 */
	private void handleShortcutIntent(Intent intent) {
		// Dispatches on the URI host to the home or company route. Any other host is ignored.
		if (intent != null && TextUtils.equals(intent.getScheme(), ShortcutIntents.SCHEME)) {
			Uri uri = intent.getData();
			String host = uri.getHost();
			if (TextUtils.equals(host, ShortcutIntents.HOST_HOME)) {
				navigateToHome();
			} else if (TextUtils.equals(host, ShortcutIntents.HOST_COMPANY)) {
				navigateToCompany();
			}
		}
	}

	private void recordEnterMap(Intent intent) {
		if(intent == null) {
			DataStatistics.getInstance().enterMap("enter_map_launcher");
		} else {
			// A null intent, an intent with no categories, or one with the LAUNCHER category
			// counts as a launcher entry. Any other category set, such as BROWSABLE alone on a
			// link, counts as "other".
			Set<String> categories = intent.getCategories();
			if (categories == null || categories.size() == 0) {
				DataStatistics.getInstance().enterMap("enter_map_launcher");
			} else {
				if (intent.getCategories().contains(Intent.CATEGORY_LAUNCHER)) {
					DataStatistics.getInstance().enterMap("enter_map_launcher");
				} else {
					DataStatistics.getInstance().enterMap("enter_map_other");
				}
			}
		}
	}

	/**
	 * 导航去公司
	 */
	private void navigateToCompany() {

		// The database lookup runs inside the posted runnable on this thread's looper. The first
		// stored COMPANY address is used; with none stored, the address editor opens with type
		// 201.
		Handler handler = new Handler();
		if(currentFragment instanceof RouteMainFragment){
			handler.post(new Runnable() {
				@Override
				public void run() {
					List<CommonAddressDatabaseBean> addresses = new MapDataStore().getCommonAddressesByType("COMPANY");
					boolean hasCommon = addresses != null && addresses.size() != 0;
					if (hasCommon) {
						CommonAddressDatabaseBean address = addresses.get(0);
						final Bundle bundle = RouteMainFragment.buildPoiArgs(MainMapActivity.this, address.getLatitude(), address.getLongitude(), address.getName(), address.getPoi_id());
						((RouteMainFragment) currentFragment).applyBundle(bundle);
					} else {
						openCompanyAddressEdit();
					}
				}
			});
		}else{
			handler.post(new Runnable() {
				@Override
				public void run() {
					List<CommonAddressDatabaseBean> addresses = new MapDataStore().getCommonAddressesByType("COMPANY");
					boolean hasCommon = addresses != null && addresses.size() != 0;
					if (hasCommon) {
						CommonAddressDatabaseBean address = addresses.get(0);
						final Bundle bundle = RouteMainFragment.buildPoiArgs(MainMapActivity.this, address.getLatitude(), address.getLongitude(), address.getName(), address.getPoi_id());
						bundle.putString("result_map_show_type", "result_type_route");
						openPage("map_view_frag", true, true, false, bundle);
					} else {
						openCompanyAddressEdit();
					}
				}
			});
		}
	}

	/**
	 * Type 201 here and 200 in openHomeAddressEdit are the values the address page receives for
	 * company and home.
	 */
	private void openCompanyAddressEdit() {
		Bundle bundle = new Bundle();
		bundle.putInt("common_address_type", 201);
		openPage("common_address_frag", true, true, false, bundle);
	}

	/**
	 * 处理3D touch点击
	 */
	private void handle3dTouchIntent(Intent intent) {
		// The host must equal the package name, and the path selects one of four shortcuts. Any
		// other path is ignored.
		if (intent != null && TextUtils.equals(intent.getScheme(), "flyme_3dtouch")) {
			Uri data = intent.getData();
			String scheme = data.getHost();
			if (TextUtils.equals(scheme, "com.meizu.net.map")) {
				String path = data.getPath();
				if (TextUtils.equals(path, "/go_home")) {
					navigateToHome();
				} else if (TextUtils.equals(path, "/search_nearby")) {
					openAroundSearch();
				} else if (TextUtils.equals(path, "/ar_navigation")) {
					openArGroup();
				} else if (TextUtils.equals(path, "/common_addr")) {
					openCommonAddress();
				}
			}
		}
	}

	/**
	 * Same flow as navigateToCompany, but with the HOME address type and editor type 200.
	 */
	private void navigateToHome() {
		Handler handler = new Handler();
		if(currentFragment instanceof RouteMainFragment){
			handler.post(new Runnable() {
				@Override
				public void run() {
					List<CommonAddressDatabaseBean> addresses = new MapDataStore().getCommonAddressesByType("HOME");
					boolean hasCommon = addresses != null && addresses.size() != 0;
					if (hasCommon) {
						CommonAddressDatabaseBean address = addresses.get(0);
						 final Bundle bundle = RouteMainFragment.buildPoiArgs(MainMapActivity.this, address.getLatitude(), address.getLongitude(), address.getName(), address.getPoi_id());
						 ((RouteMainFragment) currentFragment).applyBundle(bundle);
					} else {
						openHomeAddressEdit();
					}
				}
			});
		}else{
			handler.post(new Runnable() {
				@Override
				public void run() {
					List<CommonAddressDatabaseBean> addresses = new MapDataStore().getCommonAddressesByType("HOME");
					boolean hasCommon = addresses != null && addresses.size() != 0;
					if (hasCommon) {
						CommonAddressDatabaseBean address = addresses.get(0);
						final Bundle bundle = RouteMainFragment.buildPoiArgs(MainMapActivity.this, address.getLatitude(), address.getLongitude(), address.getName(), address.getPoi_id());
						bundle .putString("result_map_show_type", "result_type_route");
						openPage("map_view_frag", true, true, false, bundle);
					} else {
						openHomeAddressEdit();
					}
				}
			});
		}
	}

	private void openHomeAddressEdit() {
		Bundle bundle = new Bundle();
		bundle.putInt("common_address_type", 200);
		openPage("common_address_frag", true, true, false, bundle);
	}

	private void openArGroup() {
		Handler handler = new Handler();
		// Unlike openAroundSearch and openCommonAddress, opening this page is deferred to the
		// looper.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Bundle bundle = new Bundle();
				openPage("ar_group_frag", true, true, false, bundle);
			}
		});
	}

	private void openAroundSearch() {
		openPage("around_search_frag", true, true, false, new Bundle());
	}

	private void openCommonAddress() {
		openPage("common_address_frag", true, true, false, null);
	}

	/**
	 * 处理geo intent
	 */
	private void handleGeoIntent(Intent intent) {
		// Parses geo URIs such as "geo:39.9,116.4?z=15". The part before '?' is split on commas
		// into a point, and the query may add a label q and a zoom z. Any exception is caught and
		// printed, leaving the current page as it was.
		boolean geSchemeIntent = false;
		if (intent != null) {
			geSchemeIntent = TextUtils.equals(intent.getScheme(), "geo");
			try {
				if (geSchemeIntent) {

					Uri data = intent.getData();
					Logger.log(TAG2, "GeoIntent " + data);
					String schemeSpecificPart = data.getSchemeSpecificPart();

					if (TextUtils.isEmpty(schemeSpecificPart)) {
						return;
					}
					String latlng = null;
					String q = null;
					// Without a '?', the whole scheme-specific part is taken as the coordinate
					// pair.
					int idx = schemeSpecificPart.indexOf('?');
					if (idx == -1) {
						idx = schemeSpecificPart.length();
					}
					latlng = schemeSpecificPart.substring(0, idx);

					String[] split = latlng.split(",");
					// Fewer than two comma-separated values gives no usable point, so the URI is
					// ignored.
					if (split.length < 2) {
						return;
					}
					LatLonPoint point = toLatLonPoint(split[0], split[1]);
					int zoom = 0;
					String query = data.getQuery();
					if (!TextUtils.isEmpty(query)) {
						// Slices by the "q=" and "z=" offsets. Example: "q=cafe&z=12" gives q
						// "cafe" and zoom 12; "z=12&q=cafe" gives the same result through the else
						// branch.
						int pos = query.indexOf("q=");
						int zpos = query.indexOf("z=");
						if (pos > -1) {
							if (zpos > -1) {
								if (pos < zpos) {
									q = query.substring(2, zpos - 1);
									zoom = Integer.valueOf(query.substring(zpos + 2));
								} else {
									zoom = Integer.valueOf(query.substring(2, pos - 1));
									q = query.substring(pos + 2);
								}
							} else {
								q = query.substring(pos + 2);
							}

							// With a (0,0) path point, the coordinates are taken from q. Example:
							// "geo:0,0?q=39.9,116.4(Office)" gives the point from "39.9" and
							// "116.4" and the label "Office", from between '(' and the last ')'.
							if (point.getLatitude() == 0 && point.getLongitude() == 0) {
								int commaIdx = q.indexOf(',');
								int parenthIdx = q.indexOf('(');
								if (commaIdx > -1 && parenthIdx > -1 && commaIdx < parenthIdx) {
									String slat = q.substring(0, commaIdx);
									String slng = q.substring(commaIdx + 1, parenthIdx);
									point = toLatLonPoint(slat, slng);
									commaIdx = q.lastIndexOf(')');
									q = q.substring(parenthIdx + 1, commaIdx);
								}
							} else {
								//处理下是否有坐标没
								if (q.startsWith(latlng)) {
									int start = q.indexOf('(') + 1;
									int end = q.lastIndexOf(')');
									q = q.substring(start, end);
								}
							}
						} else {
							if (zpos > -1) {
								zoom = Integer.valueOf(query.substring(zpos + 2));
							}
						}
					}

					// A (0,0) point with text, such as "geo:0,0?q=coffee", becomes a keyword
					// search. Anything else, including (0,0) with no text, opens the POI result
					// with the parsed zoom.
					if (point.getLatitude() == 0 && point.getLongitude() == 0 && !TextUtils.isEmpty(q)) {
						openServiceByType(q, null, 0, true);
					} else {
						PoiItem poi = new PoiItem(null, point, q, null);
						showPoiResult(poi, zoom);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * The body is empty and super is not called, so no state from this screen is written to
	 * outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Looks up the action bar toolbar in the window decor.
	 */
	private View initDecorToolbar() {
		// Locates the decor toolbar and stores it in the toolbar field. Both branches return null.
		View rootView = getWindow().getDecorView();
		final ViewGroup capturedParent = (ViewGroup) rootView.findViewById(R.id.decor_content_parent);
		ViewGroup actionBarView = (ViewGroup) capturedParent.getParent();
		if (actionBarView == null) {
			return null;
		} else {
			toolbar = (Toolbar) rootView.findViewById(R.id.action_bar);
			return null;
		}
	}

	@Override
	protected void initComponents(Bundle savedInstanceState) {
		super.initComponents(savedInstanceState);
	}

	private void setupActionBar() {
		// Starts with the container at full size and a top margin of 0. setCurrentFragment later
		// changes the margin for pages that need room below the title.
		final ActionBar bar = w();
		bar.b(true);
		final FrameLayout.LayoutParams contentLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		contentLp.topMargin = 0;
		fragmentContainer.setLayoutParams(contentLp);
		ActionBarUtils.apply(bar);
	}

	@Override
	public void openPersonalCenter() {
		openPage("per_center_frag", true, true, false, null);
	}

	@Override
	public MapPageCallback getCurrentPage() {
		return super.getCurrentMapPage();
	}

	@Override
	public void setBusy(boolean busy) {
	}

	@Override
	public void setFinishCallback(UiCallbacks.FinishCallback callback) {
		navigationListener = callback;
	}

	@Override
	public void onBackPressed() {
        if(guideView != null) {
            //不让back键传递下去
            super.superBackPressed();
        } else {
            super.onBackPressed();
        }
	}

	@Override
	protected void initFresco() {
		super.initFresco();
		// The pedometer installer runs only when a step sensor exists and the pedometer is
		// enabled. It shares the lazily created loading dialog.
		if (DeviceFeatureUtils.hasStepSensor(this)) {
			if (DeviceFeatureUtils.isPedometerEnabled(this)) {
				pedometerHelper = new PedometerInstallController(this, getLoadingDialog(), new Handler());
				pedometerHelper.startInstall();
			}
		}
	}

	@Override
	protected void onResume() {
        // Dismisses a loading dialog still showing from before the pause, ahead of the parent's
        // resume work.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Push registration is checked on every pause, but only when the registered flag is set.
		if(registered){
			com.meizu.net.map.push.PushHelper.ensureRegistered(this);
		}
	}

    @Override
    protected BackPressFragment createFragment(String fragmentId, Bundle args) {
        // Every fragment receives its creation arguments. A BaseMapFragment also gets this
        // activity as page host, navigator, registry and visibility listener.
        BackPressFragment fragment = super.createFragment(fragmentId, args);
        fragment.setInitialArgs(args);
        if(fragment != null && fragment instanceof BaseMapFragment) {
            ((BaseMapFragment) fragment).setPageHost(this);
            ((BaseMapFragment) fragment).setNavigator(this);
            ((BaseMapFragment) fragment).setRegistry(this);
            ((BaseMapFragment) fragment).setVisibilityListener(this);
        }
        return fragment;

    }

    @Override
    public com.meizu.common.a.a_2 getLoadingDialog() {
        // Created on first use and reused afterwards, so every caller shares the same dialog
        // instance.
        if(progressDialog == null) {
            progressDialog = new com.meizu.common.a.a_2(this);
        }
        return progressDialog;
    }

    /**
     * Each page case first compares the current fragment's tag, so a page already in front is not
     * opened again. These cases require a non-null currentFragment. Case 1 is skipped when either
     * subway page is showing. IDs outside 1–8 do nothing.
     */
    public void handleMenuAction(int actionID) {
        switch (actionID) {
            case 1:
                if(!(!TextUtils.isEmpty(currentFragment.getTag()) && currentFragment.getTag().equals("subway_city_list_frag"))
                        && !(!TextUtils.isEmpty(currentFragment.getTag()) && currentFragment.getTag().equals("subway_web_frag"))) {
                    SubwayRouter.route(this, this, GlobalLocation.cityCode, GlobalLocation.getLatLngString());
                    DataStatistics.getInstance().personalSubwayClick();
                }
                break;
            case 2:
                if(!(!TextUtils.isEmpty(currentFragment.getTag()) && currentFragment.getTag().equals("ar_group_frag"))){
                    openPage("ar_group_frag", true, true, false, null);
                    DataStatistics.getInstance().personalARClick();
                }

                break;
            case 3:
                if(!(!TextUtils.isEmpty(currentFragment.getTag()) && currentFragment.getTag().equals("common_address_frag"))) {
                    openPage("common_address_frag", true, true, true, null);
                    DataStatistics.getInstance().personalCommonAddressClick();
                }
                break;
            case 4:
                if (!(!TextUtils.isEmpty(currentFragment.getTag()) && currentFragment.getTag().equals("offline_map_frag"))) {
                    openPage("offline_map_frag", true, true, false, null);
                    DataStatistics.getInstance().personalDownloadPackageClick();
                }
                break;
            case 5:
                // Opens the pedometer only when it is installed; otherwise this action does
                // nothing.
                if(DeviceFeatureUtils.isPedometerInstalled(this)){
                    DeviceFeatureUtils.openPedometer(this, null);
                }
                break;
            case 6:
                PedometerLauncher.launch(this,"https://web.chelaile.net.cn/wwd/index?src=webapp_meizu_map", null, 1);
                DataStatistics.getInstance().personalBusTimeClick();
                break;
            case 7:
                // Passes the last known location when it is valid, otherwise null.
                if (GlobalLocation.isLocationValid(this)) {
                    MapUtils.openDidiTaxi(this, new LatLng(GlobalLocation.lastLocation.getLatitude(),GlobalLocation.lastLocation.getLongitude()), null);
                } else {
                    MapUtils.openDidiTaxi(this, null, null);
                }
                DataStatistics.getInstance().personalDiDiClick("个人中心");
                break;
            case 8:
                if(!(!TextUtils.isEmpty(currentFragment.getTag()) && currentFragment.getTag().equals("nav_search_frag"))){
                    openPage("nav_search_frag", true, true, true, null);
                }
                break;
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        // The home item is always consumed here, whether or not a page has registered a finish
        // callback.
        if (item.getItemId() == android.R.id.home) {
            if (navigationListener != null) {
                navigationListener.onFinish2();
            }
            consumed = true;
        }else{
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    @Override
    public void showFragment(Fragment fragment) {
        // Only BackPressFragment pages can be shown; any other fragment throws ClassCastException.
        if (!(fragment instanceof BackPressFragment)) {
            throw new ClassCastException(fragment.toString() + " must implement BaseFragment");
        }
        setCurrentFragment((BackPressFragment) fragment);
    }

    private void setCurrentFragment(BackPressFragment baseFragment) {
        final ActionBar bar = w();
        bar.i(false);
        // Map pages and back-enabled pages reset the bar and put the container at top margin 0.
        // Other pages need a title-height gap at the top.
        if (!(baseFragment instanceof MapFragment)) {

            if (baseFragment.isBackEnabled()) {
                resetActionBar(bar);
            } else {

                bar.d();

                // If the page's view is not created yet, the gap goes on the container. Once the
                // view exists with margin params, the gap moves onto the view and the container
                // margin returns to 0. Other layout params leave both unchanged.
                if(baseFragment.getView() == null) {
                    final FrameLayout.LayoutParams contentLp = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    contentLp.topMargin = ResourceUtils.getDimensionPixelOffset2(R.dimen.application_title_height);
                    fragmentContainer.setLayoutParams(contentLp);
                } else {
                    ViewGroup.LayoutParams layoutParams = baseFragment.getView().getLayoutParams();
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = ResourceUtils.getDimensionPixelOffset2(R.dimen.application_title_height);
                        baseFragment.getView().setLayoutParams(layoutParams);

                        final FrameLayout.LayoutParams contentLp = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        contentLp.topMargin = 0;
                        fragmentContainer.setLayoutParams(contentLp);
                    }
                }
            }

        } else {
            resetActionBar(bar);

        }
    }

    public void resetActionBar(ActionBar bar) {

        bar.e();

        bar.a((View) null);

        final FrameLayout.LayoutParams contentLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentLp.topMargin = 0;
        // Returns the container to top margin 0, the same layout setupActionBar applies.
        fragmentContainer.setLayoutParams(contentLp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(pedometerHelper != null) {
            pedometerHelper.unregisterInstallReceiver();
        }
    }

    private void openSettings(){
        // Opens settings and records the click only when the settings page is not already current.
        if (TextUtils.isEmpty(currentFragment.getTag()) || !currentFragment.getTag().equals("settings_frag")) {
            openPage("settings_frag", true, true, false, null);
            DataStatistics.getInstance().personalSettingClick();
        }
    }

    private void reportMapEntry() {
        // Reads getIntent(), so in onNewIntent it must run after setIntent.
        EventTracker.trackIntent(getApplicationContext(), getIntent());
        EventTracker.trackEvent("enter_map");
    }

    private void handleCustomIntent(Intent intent) {
        // The command is the last "/"-separated piece of the data URI. Example: data ending in
        // "/update_app" opens settings. Both download commands open the offline map page unless it
        // is already current. Other commands are ignored.
        String[] split = intent.getData().toString().split("/");
        String command = split[split.length - 1];
        if ("update_app".equals(command)) {
            openSettings();
        } else if ("download_current_city".equals(command) || "download_globle".equals(command)) {
            if (TextUtils.isEmpty(currentFragment.getTag()) || !currentFragment.getTag().equals("offline_map_frag")) {
                openPage("offline_map_frag", true, true, false, null);
            }
        }
    }

    private void checkVersionUpgrade() {
        try {
            // The current version code is saved before the comparison. The upgrade prompt shows
            // only when a positive stored code is lower. Example: stored 5, current 6 shows it;
            // stored 0 does not. Every exception is swallowed.
            int lastVersionCode = ScoreStore.getVersionCode();
            PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            if (packageInfo != null) {
                int currentVersionCode = packageInfo.versionCode;
                ScoreStore.saveVersionCode(currentVersionCode);
                if (lastVersionCode > 0 && currentVersionCode > lastVersionCode) {
                    ScoreManager.getInstance().showScore(this, ScoreStore.CODE_1011);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onReady() {

        // Refreshes user info only while the personal center page is current.
        if(currentFragment != null && currentFragment instanceof PerCenterFragment) {
            ((PerCenterFragment) currentFragment).updateUserInfo();
        }
    }

    private void copyH5DataToSdcard(final Context context) {
        final SettingsManager manager = SettingsManager.getInstance();
        // Copies the bundled zip on the TaskRunner. Icon downloads are disabled for the duration
        // of the copy. The done flag is written only on success, so a missing asset or a failed
        // save retries on the next launch. The target name is the hash code of the H5 resource
        // directory string.
        boolean hasCopy = manager.getPreferences().getBoolean("is_h5_copy2_sdcard", false);
        if (!hasCopy) {
            TaskRunner.getInstance().execute(new Runnable(){
                @Override
                public void run() {
                    InputStream is = MapDataUtils.openAsset(context, "data/map.zip");
                    if(is != null) {
                        NetworkManager.iconDownloadDisabled = true;
                        boolean success = MapDataUtils.saveStreamToFile(is, NetworkManager.cacheImgDir, String.valueOf(NetworkManager.h5ResDir.hashCode()), true);
                        NetworkManager.iconDownloadDisabled = false;
                        if (success) {
                            manager.getEditor().putBoolean("is_h5_copy2_sdcard", true).apply();
                        }
                    }
                }
            });
        }
    }

}
