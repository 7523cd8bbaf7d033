/*
 * Robolectric tests for the pedometer install controller and the support check in
 * `DeviceFeatureUtils`. Each test adds a step-counter sensor and puts the pedometer package on the
 * shadow package manager. `listening` counts the receivers for that package's install broadcast,
 * so comparing counts before and after `startInstall` shows the controller adding one receiver
 * while the install is pending and removing it when the broadcast arrives. The second test also
 * adds a launcher activity, so the menu action can start the app.
 */
package com.meizu.net.map.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;

import com.meizu.net.map.MainMapActivity;
import com.meizu.net.map.Start;
import com.meizu.net.map.receiver.MapPackageInstalledReceiver;
import com.meizu.net.map.utils.SettingsManager;
import com.meizu.net.pedometerprovider.util.DeviceFeatureUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;

/** On a step-counting device the pedometer companion is updated from the bundled APK and opened from the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PedometerInstallControllerTest {
    private static final String PEDOMETER = DeviceFeatureUtils.PEDOMETER_PACKAGE;

    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    /** Receivers of the pedometer's install broadcast (the manifest's one included). */
    private static int listening(Application app) {
        // The data `package:<name>` matches what `ACTION_PACKAGE_ADDED` carries for that package.
        return shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PEDOMETER))).size();
    }

    /** Puts the enabled pedometer package on the device, as the installer leaves it. */
    private static void installPedometer(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = PEDOMETER;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PEDOMETER;
        // The package is installed as enabled.
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void anInstallEndedByItsBroadcastMakesTheNewlyInstalledAppUsable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        // Support is re-evaluated here. With the sensor present but no package installed, the
        // check is still false.
        DeviceFeatureUtils.notifyPackageChanged(app, null);
        assertFalse(DeviceFeatureUtils.isSupported(app));

        // `new Handler()` binds to the test thread's looper, which `Start.idle` runs.
        PedometerInstallController controller = new PedometerInstallController(app, null, new Handler());
        controller.startInstall();
        // The package appears only after the install has started. The broadcast that follows is
        // what brings the support check to true.
        installPedometer(app);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PEDOMETER)));
        Start.idle();
        assertTrue(DeviceFeatureUtils.isSupported(app));
    }

    @Test
    public void installEndsOnTheInstallBroadcastOrWithoutAnApkAndTheMenuOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        installPedometer(app);
        // A MAIN/LAUNCHER filter on this component lets a launch intent for the package resolve to
        // it.
        ComponentName main = new ComponentName(PEDOMETER, PEDOMETER + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        DeviceFeatureUtils.notifyPackageChanged(app, null);
        assertTrue(DeviceFeatureUtils.isSupported(app));

        // The installer waits for the package broadcast, which ends the install.
        int declared = listening(app);
        PedometerInstallController controller = new PedometerInstallController(app, null, new Handler());
        controller.startInstall();
        // One more receiver than the manifest's: the controller's own receiver, added by
        // `startInstall`.
        assertEquals(declared + 1, listening(app));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PEDOMETER)));
        Start.idle();
        // Back to the manifest's count once the broadcast has ended the install.
        assertEquals(declared, listening(app));

        // At start there is no bundled APK here: the install ends at once.
        SettingsManager.getInstance().getEditor().putBoolean("guide_modify_for_pedo_2", true).commit();
        MainMapActivity map = (MainMapActivity) Start.launch(Start.startIntent());
        assertEquals(declared, listening(app));
        // The test expects menu action 5 to start the pedometer's launcher component.
        map.handleMenuAction(5);
        assertEquals(main, shadowOf(map).getNextStartedActivity().getComponent());
    }
}
