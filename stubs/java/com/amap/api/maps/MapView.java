// Stand-in for the map SDK's map view, without a renderer: a plain container view (the app looks
// at its children) that owns one AMap, keeps the camera across saved state, reports the map as
// loaded once it is attached, and turns touches into the map's gestures: drag pans the camera, a
// tap clicks a marker / place label / the map, a long press long-clicks the map.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {
    private static final String STATE_KEY = "stub.mapview.camera";

    private AMap map;
    private GestureDetector gestures;
    private boolean dragging;
    private boolean resumed;

    public MapView(Context context) {
        super(context);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        map = new AMap(this);
        // The layer container the SDK's view holds as its first child: surface, location layer,
        // info-window layer and logo (the app hides the fourth). Nothing is drawn in them.
        FrameLayout layers = new FrameLayout(context);
        for (int i = 0; i < 4; i++) {
            layers.addView(new android.view.View(context));
        }
        addView(layers, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        final float slop = ViewConfiguration.get(context).getScaledTouchSlop() * 2f;
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.tapAt(e.getX(), e.getY(), slop);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.longPressAt(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!map.getUiSettings().isAllGesturesEnabled()) {
                    return false;
                }
                dragging = true;
                map.dragBy(distanceX, distanceY);
                return true;
            }
        });
        setClickable(true);
    }

    public AMap getMap() {
        return map;
    }

    /** Restores the camera kept by onSaveInstanceState. */
    public void onCreate(Bundle savedInstanceState) {
        Bundle state = savedInstanceState == null ? null : savedInstanceState.getBundle(STATE_KEY);
        if (state != null) {
            CameraPosition c = new CameraPosition(new LatLng(state.getDouble("lat"), state.getDouble("lng")),
                    state.getFloat("zoom"), state.getFloat("tilt"), state.getFloat("bearing"));
            map.moveCamera(CameraUpdateFactory.newCameraPosition(c));
        }
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public boolean isResumed() {
        return resumed;
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition c = map.getCameraPosition();
        Bundle state = new Bundle();
        state.putDouble("lat", c.target.latitude);
        state.putDouble("lng", c.target.longitude);
        state.putFloat("zoom", c.zoom);
        state.putFloat("tilt", c.tilt);
        state.putFloat("bearing", c.bearing);
        outState.putBundle(STATE_KEY, state);
    }

    public void onDestroy() {
        resumed = false;
        map.destroy();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!map.isMapLoaded()) {
            post(map::performMapLoaded);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.performMapTouch(event);
        boolean handled = gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
            dragging = false;
            map.finishDrag();
        }
        return handled || super.onTouchEvent(event);
    }
}
