package com.meizu.net.map.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.ARActivity;
import com.meizu.net.map.Start;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.fragment.ARFragment;
import com.meizu.net.map.marker.MapMarker;
import com.meizu.net.map.search.PoiSearcher;
import com.meizu.net.map.utils.GeoMath;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ARViewTest {

    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    /** Sends accelerometer and magnetometer readings of a phone held upright, its camera facing heading degrees. */
    static void face(float heading) {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        double h = Math.toRadians(heading);
        for (int i = 0; i < 60; i++) {
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {0, 9.81f, 0}).build());
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH)
                    .setValues(new float[] {(float) (-20 * Math.sin(h)), -40f, (float) (-20 * Math.cos(h))}).build());
        }
    }

    @Test
    public void explore() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        final ArrayList<PoiItem>[] found = new ArrayList[1];
        AMapLocation here = new AMapLocation("");
        here.setLatitude(39.9087); here.setLongitude(116.3975); here.setCity("云京市");
        new PoiSearcher().searchPoiAround(app, here, "酒店", null, r -> found[0] = new ArrayList<>(r));
        Start.idle();
        Intent intent = new Intent("com.meizu.map.arnavi");
        intent.setClass(app, ARActivity.class);
        intent.putParcelableArrayListExtra("ar_poi_items", found[0]);
        intent.putExtra("ar_selected_item_title", "酒店");
        Activity a = Start.launch(intent);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Start.idle();
        Activity ar = Start.launch(shadowOf(a).getNextStartedActivity());
        ARFragment f = (ARFragment) ((FragmentActivity) ar).getSupportFragmentManager().findFragmentByTag("ar_frag");
        float decl = new android.hardware.GeomagneticField(39.9087f, 116.3975f, 0, System.currentTimeMillis()).getDeclination();
        face(13.1f - decl);
        Start.idle();
        System.out.println("azimuth " + f.getCompass().getAzimuth() + " pitch " + f.getCompass().getPitch() + " roll " + f.getCompass().getRoll());
        ARView view = f.getArView();
        Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.drawFrame(new Canvas(bm));
        for (MapMarker m : f.getVisibleMarkers()) System.out.println("marker " + m.getMarkers().getTitle() + " y=" + m.getY() + " w=" + m.getScreenWidth() + " hit=" + m.hitTest(view.getWidth() / 2f, m.getY()) + " view " + view.getWidth() + "x" + view.getHeight());
        bm.compress(Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream("/tmp/jar-frame.png"));
    }
}
