/*
 * Builds the settings screen and keeps its switches in step with the stored MapSettings values.
 * Row taps and switch toggles both write straight to the MapSettings singleton, while onResume
 * reads the stored values back into the switches and resets the hidden tap counter. Tapping the
 * version row starts an update check, and its listener schedules text on the main handler. The
 * label shows a progress message, then a result for about one second, then the current version
 * again. The checkingUpdate flag is set before a check and cleared in the listener, so taps made
 * during a check start no second one.
 */
package com.meizu.net.map.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.meizu.common.widget.Switch;
import com.meizu.net.map.MapApplication;
import com.meizu.net.map.R;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.common.MapSettings;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.update.UpdateInfo;
import com.meizu.update.check.CheckListener;
import com.meizu.update.check.UpdateChecker;

import flyme.support.v7.app.ActionBar;

public class SettingsFragment extends BaseMapFragment {

	private static final String TAG = SettingsFragment.class.getSimpleName();

	public static BaseMapFragment newInstance(Bundle args) {
		BaseMapFragment f = new SettingsFragment();
		f.args = args;
		return f;
	}

	/**
	 * Main-thread handler taken in createContentView; while it is still null,
	 * showVersionTextDelayed drops its text.
	 */
	private Handler handler;
	private TextView cityChangeSummary;
	private View cityChangeLayout, keepScreenOnLayout, zoomButtonLayout;
	private Switch keepScreenOnSwitch;
	private Switch zoomButtonSwitch;
	private Switch logSwitch;
	private View logBottomLine, emptyPlace, logLayout, versionLayout;
	private TextView updateVersionText;

	/**
	 * Number of taps on the empty area needed to reveal the log row; clickCount counts them and
	 * onResume sets it back to 0, so all 30 must fall within one visit to the page.
	 */
	private final int clickThreshold = 30;
	private int clickCount = 0;

	@Override
	protected void setupActionBar(ActionBar actionBar) {
		configureActionBar(true, false, ResourceUtils.getString2(R.string.setting));
		registry.setFinishCallback(this);
	}

	@Override
	protected String getPageName() {
		return "SettingPage";
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_settings, null);
		handler = getMainHandler();
		cityChangeLayout = contentView.findViewById(R.id.settings_city_change_layout);
		cityChangeSummary = (TextView) contentView
				.findViewById(R.id.settings_city_change_summary);
		keepScreenOnSwitch = (Switch) contentView.findViewById(R.id.settings_keep_screen_on_switch);
		keepScreenOnLayout = contentView.findViewById(R.id.settings_keep_screen_on_layout);
		zoomButtonSwitch = (Switch) contentView.findViewById(R.id.settings_show_zoom_button_switch);
		zoomButtonLayout = contentView.findViewById(R.id.settings_show_zoom_button_layout);
		logSwitch = (Switch) contentView.findViewById(R.id.settings_log_switch);
		logLayout = contentView.findViewById(R.id.settings_log_layout);
		logBottomLine = contentView.findViewById(R.id.settings_log_bottom_line);
		emptyPlace = contentView.findViewById(R.id.settings_empty_place);
		
		versionLayout = contentView.findViewById(R.id.settings_version_layout);
		updateVersionText = (TextView) contentView.findViewById(R.id.settings_update_version);
		// The version row first shows the installed version name; checkUpdate returns the label to
		// this same text 2000 ms after each result.
		updateVersionText.setText(ResourceUtils.getFormattedString(R.string.category_current_version, MapUtils.getVersionName(MapApplication.getAppContext())));
		cityChangeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DataStatistics.getInstance().personalChangeCityClick();

				getNavigator().openPage("switch_city_frag",
						true, false);

			}
		});

		keepScreenOnLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A row tap stores the inverted state first, then flips the switch; when the
				// switch reports the change, its own listener writes the same value again, so the
				// stored setting matches either way.
				setKeepScreenOn(!keepScreenOnSwitch.isChecked());

				keepScreenOnSwitch.setChecked(!keepScreenOnSwitch.isChecked());
			}
		});
		zoomButtonLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				setZoomButtonVisible(!zoomButtonSwitch.isChecked());

				zoomButtonSwitch.setChecked(!zoomButtonSwitch.isChecked());
			}
		});

		keepScreenOnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				setKeepScreenOn(isChecked);
			}
		});
		zoomButtonSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				setZoomButtonVisible(isChecked);
			}
		});
		versionLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				checkForUpdate();
			}
		});
		// Tapping the empty area enough times reveals the hidden log switch
		emptyPlace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Every tap counts, including those after the threshold; each tap from the 30th on
				// registers the log listeners again and re-shows the row, which changes nothing
				// further.
				++clickCount;

				if (clickCount >= clickThreshold) {

					// Until this point the log row and switch have no listeners, so the log
					// setting cannot be changed before the row is revealed.
					logLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							logSwitch.performClick();

						}
					});

					logSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							setLogEnabled(isChecked);

						}
					});

					logLayout.setVisibility(View.VISIBLE);
					logBottomLine.setVisibility(View.VISIBLE);

				}

			}
		});
		return contentView;
	}

	private void setKeepScreenOn(boolean keepScreenOn) {
		MapSettings.getInstance().setKeepScreenOn(keepScreenOn);
	}

	private void setZoomButtonVisible(boolean show) {
		MapSettings.getInstance().setShowZoomButton(show);
	}

	private void setLogEnabled(boolean logEnabled) {

		MapSettings.getInstance().setLogOn(logEnabled);
	}

	@Override
	public void onResume() {
		super.onResume();
		// An empty street leaves the summary text as it was, which on first show is the layout's
		// default.
		if (!TextUtils.isEmpty(GlobalLocation.street)) {
			cityChangeSummary.setText(GlobalLocation.street);
		}

		zoomButtonSwitch.setChecked(MapSettings.getInstance().isShowZoomButton());
		keepScreenOnSwitch.setChecked(MapSettings.getInstance().isKeepScreenOn());
		logSwitch.setChecked(MapSettings.getInstance().isLogOn());

		clickCount = 0;
	}

	private boolean checkingUpdate = false;
	
	/**
	 * Each tap is recorded in the statistics, even when a check is already running and no new one
	 * starts.
	 */
	private void checkForUpdate() {

		if (!checkingUpdate) {
			checkingUpdate = true;
			checkUpdate(true);
		}

		DataStatistics.getInstance().settingsUpdateClick();

	}

	/**
	 * The text is posted rather than set directly, so the change runs on the main thread. Delays
	 * count from the moment of posting, so two calls made together at 1000 and 2000 ms leave the
	 * first text visible for about one second.
	 */
	private void showVersionTextDelayed(final String text, int delayMillis) {
		if (handler != null) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					updateVersionText.setText(text);
				}
			}, delayMillis);
		}
	}

	private void checkUpdate(final boolean showStatus) {

		if (showStatus) {
			// A delay of 0 still posts, so the progress message appears once the current
			// main-thread work has ended.
			showVersionTextDelayed(ResourceUtils.getString2(R.string.category_get_latest_version), 0);
		}

		UpdateChecker.checkUpdate(getActivity(),
				new CheckListener() {
					@Override
					public void onCheckFinished(int code, final UpdateInfo info) {

						// Cleared for every result code, unknown ones included, so the next tap
						// can start a new check.
						checkingUpdate = false;

						switch (code) {
						// Code 0 is logged as success; the update dialog opens only when info
						// reports an existing update.
						case 0:
							Logger.debug(TAG,
									"CheckListener.CODE_SUCCESS");

							if (!info.mExistsUpdate) {
								if (showStatus) {
									showVersionTextDelayed(
											ResourceUtils.getString2(R.string.category_current_version_latest),
											1000);
									showVersionTextDelayed(ResourceUtils.getFormattedString(R.string.category_current_version,
											MapUtils.getVersionName(MapApplication.getAppContext())), 2000);
								}
							} else {
								Logger.debug( TAG,
										"CheckListener.CODE_SUCCESS mExistsUpdate");
								
								if (showStatus) {
									
									getMainHandler().post(new Runnable() {
										
										@Override
										public void run() {

											UpdateChecker.showUpdateInfo(getActivity(), info);
										}
									});
									
									showVersionTextDelayed(ResourceUtils.getString2(R.string.category_has_new_version),
											1000);
									showVersionTextDelayed(ResourceUtils.getFormattedString(R.string.category_current_version,
											MapUtils.getVersionName(MapApplication.getAppContext())),
											2000);
								}
							}

							break;
						// Code 2 is logged as failure and code 1 as cancel; a cancel shows the
						// same "latest version" message as a successful check that finds no
						// update.
						case 2:
							Logger.debug(TAG, "CheckListener.CODE_FAIL");
							if (showStatus) {
								showVersionTextDelayed(ResourceUtils.getString2(R.string.category_current_version_fail),
										1000);
								showVersionTextDelayed(ResourceUtils.getFormattedString(R.string.category_current_version,
										MapUtils.getVersionName(MapApplication.getAppContext())),
										2000);
							}
							break;
						case 1:
							Logger.debug(TAG, "CheckListener.CODE_CANCEL");
							if (showStatus) {
								showVersionTextDelayed(
										ResourceUtils.getString2(R.string.category_current_version_latest),
										1000);
								showVersionTextDelayed(ResourceUtils.getFormattedString(R.string.category_current_version,
										MapUtils.getVersionName(MapApplication.getAppContext())),
										2000);
							}
							break;

						// Any other code changes no text, so the progress message set at the start
						// stays on the label.
						default:
							break;
						}
					}
				});
	}

}
