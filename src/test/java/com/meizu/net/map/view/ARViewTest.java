package com.meizu.net.map.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.ARActivity;
import com.meizu.net.map.R;
import com.meizu.net.map.Start;
import com.meizu.net.map.fragment.ARFragment;
import com.meizu.net.map.marker.MapMarker;
import com.meizu.net.map.search.PoiSearcher;
import com.meizu.net.map.utils.GeoMath;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.ArrayList;

/**
 * The AR camera view of ARActivity, after the camera consent. A consent given lasts for the process
 * (a static of PermissionActivity), so the refusal runs first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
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

    /** Starts the AR activity with the hotels around the stand-in location, as the category grid does. */
    private static Activity startAr(boolean allow) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final ArrayList<PoiItem> found = new ArrayList<>();
        AMapLocation here = new AMapLocation("");
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        here.setCity("云京市");
        new PoiSearcher().searchPoiAround(app, here, "酒店", null, found::addAll);
        Start.idle();
        Intent intent = new Intent("com.meizu.map.arnavi").setClass(app, ARActivity.class);
        intent.putParcelableArrayListExtra("ar_poi_items", found);
        intent.putExtra("ar_selected_item_title", "酒店");
        Activity consent = Start.launch(intent);
        assertEquals("com.meizu.net.map.PermissionActivity", consent.getClass().getName());
        ShadowAlertDialog.getLatestAlertDialog().getButton(allow ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        Start.idle();
        assertTrue(consent.isFinishing());
        Intent next = shadowOf(consent).getNextStartedActivity();
        return next == null ? null : Start.launch(next);
    }

    /** Turns the phone to the place (true bearing = magnetic heading + declination) and draws a frame. */
    private static ARView lookAt(ARFragment page, MapMarker place) throws Exception {
        float bearing = GeoMath.getBearing(place.getCameraVector());
        float declination = new GeomagneticField(39.9087f, 116.3975f, 0, System.currentTimeMillis()).getDeclination();
        face(bearing - declination);
        Start.idle();
        assertEquals(0, GeoMath.angleDiff(page.getCompass().getAzimuth(), bearing), 0.5);
        ARView view = page.getArView();
        view.drawFrame(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        return view;
    }

    private static void tap(ARView view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void cameraRefusedEndsTheArPage() throws Exception {
        assertNull(startAr(false));
    }

    @Test
    public void placesStandAtTheirBearingAndATapLeadsThereOnFoot() throws Exception {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        // The AR page is the first screen of its process: no image pipeline set up (or shut down with the map).
        com.facebook.drawee.backends.pipeline.Fresco.shutDown();
        Activity ar = startAr(true);
        ARFragment page = (ARFragment) ((FragmentActivity) ar).getSupportFragmentManager().findFragmentByTag("ar_frag");
        assertEquals(3, page.getVisibleMarkers().size());
        MapMarker nearest = page.getVisibleMarkers().get(0);

        // the phone turns to the nearest place: only its box stands in the middle of the view
        ARView view = lookAt(page, nearest);
        float cx = view.getWidth() / 2f;
        for (MapMarker m : page.getVisibleMarkers()) {
            assertEquals(m.getMarkers().getTitle(), m == nearest, m.hitTest(cx, m.getY()));
        }

        // tapping a box selects its place; tapping beside it lets go; then the nearest place is chosen
        MapMarker other = page.getVisibleMarkers().get(1);
        lookAt(page, other);
        tap(view, cx, other.getY());
        assertEquals(ARView.ARMode.SELECTED, view.getARMode());
        tap(view, 1, 1);
        assertEquals(ARView.ARMode.NORMAL, view.getARMode());
        lookAt(page, nearest);
        tap(view, cx, nearest.getY());
        assertEquals(ARView.ARMode.SELECTED, view.getARMode());
        TextView title = (TextView) page.getView().findViewById(R.id.local_marker_title_text);
        assertEquals(nearest.getMarkers().getTitle(), title.getText().toString());
        assertTrue(title.isShown());

        // "go" plans the walk to the chosen place; its steps become the AR waypoints of the navigation mode
        page.getView().findViewById(R.id.local_marker_navigation).performClick();
        Start.idle();
        assertEquals(ARView.ARMode.NAV, view.getARMode());
        assertTrue(page.getRadarMarkers().size() > 0);
        MapMarker last = page.getRadarMarkers().get(page.getRadarMarkers().size() - 1);
        assertTrue(GeoMath.distanceBetween(last.getMarkers().getLatitude2(), last.getMarkers().getLongitude2(),
                nearest.getMarkers().getLatitude2(), nearest.getMarkers().getLongitude2()) < 50);
        // the place's photos (锦华酒店 has two) open from the photo button
        page.getView().findViewById(R.id.photoShow).performClick();
        Start.idle();
        assertTrue(page.getView().findViewById(R.id.ar_viewPager).isShown());
    }
}
