/*
 * Asks the user for a camera permission before opening ARActivity. launchPermissionCheck decides
 * whether to start this activity, and onCreate shows a dialog that cannot be cancelled. A positive
 * answer marks the session as granted, saves it if the tip box is checked, opens ARActivity with
 * the launching intent's extras and data, and finishes without animation.
 */
package com.meizu.net.map;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.meizu.common.a.b_2;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.ResourceUtils;

import java.lang.reflect.Method;

public class PermissionActivity extends Activity {

	/**
	 * Static, so a grant lasts until the process ends; a negative answer resets it.
	 */
	private static boolean sessionPermissionGranted;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		showPermissionDialog();
	}

	public static boolean launchPermissionCheck(Activity activity)
	{
		if (MapUtils.isInternationalProduct() || isShopDemoBuild() || sessionPermissionGranted) {
			return false;
		}

		final SharedPreferences sp = activity.getSharedPreferences("com.meizu.net.map.map_preferences_permissions", Context.MODE_PRIVATE);
		boolean allowed = sp.getBoolean("permission_allowed", false);
		if (!allowed) {
			Intent intent = new Intent();
			intent.setClass(activity, PermissionActivity.class);
			// Extras and data are carried over so that ARActivity later receives the original
			// request.
			intent.putExtras(activity.getIntent());
			intent.setData(activity.getIntent().getData());
			activity.startActivity(intent);
			return true;
		}

		return false;
	}

	private static boolean isShopDemoBuild() {
		// Reads BuildExt.isShopDemoVersion by reflection; any failure, such as the class being
		// absent, is logged and gives false.
		boolean result = false;
		try {
			Class<?> buildExtClass = Class.forName("android.os.BuildExt");
			if(buildExtClass != null) {
				Method m = buildExtClass.getDeclaredMethod("isShopDemoVersion");
				Object obj = m.invoke(buildExtClass);
				result = (Boolean) obj;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	private void showPermissionDialog() {
		b_2 dialog = new b_2(this);
		dialog.a(ResourceUtils.getString2(R.string.permission_camera));
		dialog.setCancelable(false);
		dialog.a(new b_2.a_2() {
			@Override
			public void a(DialogInterface dialogInterface, boolean isTipChecked, boolean isPositive) {
				dialogInterface.dismiss();
				if (isPositive) {
					sessionPermissionGranted = true;
					// The grant is stored only when the tip box is checked; otherwise it lasts for
					// the session.
					if (isTipChecked) {
						savePermissionGranted();
					}
					openArActivity();
					finishWithoutAnimation();
				} else {
					sessionPermissionGranted = false;
					PermissionActivity.this.finishWithoutAnimation();
				}
			}
		});
		dialog.create().show();
	}

	private void savePermissionGranted() {
		final SharedPreferences sp = getSharedPreferences("com.meizu.net.map.map_preferences_permissions", Context.MODE_PRIVATE);
		sp.edit().putBoolean("permission_allowed", true).apply();
	}

	public static boolean isPermissionGranted(Context context) {
		// Unlike launchPermissionCheck, it also returns true on supported devices and ignores demo
		// builds.
		if (MapUtils.isInternationalProduct() || MapUtils.isSupportedDevice() || sessionPermissionGranted) {
			return true;
		}

		final SharedPreferences sp = context.getSharedPreferences("com.meizu.net.map.map_preferences_permissions", Context.MODE_PRIVATE);
		return sp.getBoolean("permission_allowed", false);
	}

	private void openArActivity() {
		Intent intent = new Intent();
		intent.setClass(this, ARActivity.class);
		intent.putExtras(getIntent());
		intent.setData(getIntent().getData());
		startActivity(intent);
	}

	private void finishWithoutAnimation() {
		overridePendingTransition(0, 0);
		finish();
	}
}
