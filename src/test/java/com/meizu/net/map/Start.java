package com.meizu.net.map;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: boots the app as Android does (the manifest's Application, then the launcher activity or
 * the intent given as system properties "action", "data" and "extras" = "k=v,k2=v2"), with the stand-in
 * servers of stubs/ running and the code's settings pointed at them. Prints what the screen shows and
 * writes target/screen.png. Run: mvn -q test -Dtest=Start [-Daction=... -Ddata=... -Dextras=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    /** Starts the stand-in servers and points the code's settings at them and at a stand-in location. */
    @BeforeClass
    public static void servers() throws Exception {
        System.setProperty("map.server", stubserver.MapBackend.start());
        if (System.getProperty("stub.location") == null) {
            System.setProperty("stub.location", "39.9087,116.3975");
        }
    }

    /** The points service of the device (a stand-in of stubs/), bound by the app's ScoreServiceHelper. */
    public static com.meizu.score.client.ScoreServiceStub points;
    private static android.app.Application deviceApp;

    /**
     * Gives the device what the app asks Android for beside itself: the system account app's
     * authenticator type (sign-in through the account stand-in) and the points service bound for
     * "sdk.meizu.score.SCORE_MANAGER". Robolectric makes a new application per test, so this runs
     * with each launch.
     */
    public static void device() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        if (deviceApp == app) {
            return;
        }
        deviceApp = app;
        shadowOf(android.accounts.AccountManager.get(app)).addAuthenticator("com.meizu.account");
        points = new com.meizu.score.client.ScoreServiceStub();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("sdk.meizu.score.SCORE_MANAGER").setPackage("com.meizu.account"),
                new ComponentName("com.meizu.account", "ScoreService"), points);
    }

    /** Builds the intent of the start: the given one, or the launcher's. */
    public static Intent startIntent() {
        String action = System.getProperty("action");
        String data = System.getProperty("data");
        Intent intent = new Intent(action == null ? Intent.ACTION_MAIN : action);
        if (data != null && !data.isEmpty()) {
            intent.setData(Uri.parse(data));
        }
        String extras = System.getProperty("extras");
        if (extras != null && !extras.isEmpty()) {
            for (String kv : extras.split(",")) {
                int eq = kv.indexOf('=');
                int slash = kv.indexOf('/');
                if (slash > 0 && slash < eq) {
                    // "b/k=v": k goes into the Bundle extra b.
                    Bundle bundle = intent.getBundleExtra(kv.substring(0, slash));
                    bundle = bundle == null ? new Bundle() : bundle;
                    bundle.putString(kv.substring(slash + 1, eq), kv.substring(eq + 1));
                    intent.putExtra(kv.substring(0, slash), bundle);
                } else {
                    intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
                }
            }
        }
        if (action == null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return intent;
    }

    /** Launches the activity that the manifest gives for the intent, as Android would, and lets its work finish. */
    public static Activity launch(Intent intent) throws Exception {
        device();
        // A device always has a native library dir (Fresco's loader reads it); Robolectric's package has none.
        android.content.pm.ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        if (info.nativeLibraryDir == null) {
            info.nativeLibraryDir = RuntimeEnvironment.getApplication().getDir("lib", 0).getPath();
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                throw new IllegalArgumentException("no activity of the manifest takes " + intent);
            }
            component = new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
            intent.setComponent(component);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        Activity activity = controller.get();
        // An activity that hands the intent on to another (and may finish) is followed, as Android would.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null && !next.getComponent().getClassName().equals(cls.getName())) {
            return launch(next);
        }
        return activity;
    }

    /** Runs the main looper until the app's own work (posted and background) has finished. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the screen shows: activity, the fragments on top, the visible texts. */
    public static String describe(Activity activity) {
        StringBuilder sb = new StringBuilder("activity: ").append(activity.getClass().getName()).append('\n');
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f != null && f.isVisible()) {
                    sb.append("fragment: ").append(f.getClass().getName()).append(f.getTag() == null ? "" : " [" + f.getTag() + "]").append('\n');
                }
            }
        }
        texts(activity.getWindow().getDecorView(), sb);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append("dialog on top:\n");
            texts(dialog.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                sb.append("text: ").append(t).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), sb);
            }
        }
    }

    /** Writes a PNG of the activity's window. */
    public static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch(startIntent());
        System.out.println(describe(activity));
        System.out.println("screen: " + screenshot(activity, new File("target/screen.png")));
    }
}
