package com.meizu.net.map.marker;

import android.graphics.Canvas;
import android.location.Location;

import com.meizu.net.map.common.ARVector;
import com.meizu.net.map.utils.ARProjection;

/**
 * An AR marker as the AR view draws it: the place it stands for (getMarkers), its offset from
 * the camera, its box on screen and its pressed state. Markers sort by distance.
 */
public interface MapMarker extends Comparable {

    ARMarkers getMarkers();

    /**
     * Recomputes the distance and camera offset from the device location.
     */
    void updateLocation(Location location);

    void draw(Canvas canvas, ARProjection arProjection);

    boolean hitTest(float x, float y);

    void setPressed(boolean pressed);

    boolean isPressed();

    boolean isVisible();

    /**
     * Distance in metres from the device.
     */
    float getDistance();

    float getHeightMeters();

    /**
     * Offset of the place from the camera in metres (x east, z south).
     */
    ARVector getCameraVector();

    float getScreenWidth();

    float getScreenHeight();

    /**
     * Vertical screen position of the marker's centre; setY moves it, e.g. to keep markers from
     * overlapping.
     */
    float getY();

    void setY(float y);

    void setFarPlane(float farPlane);

    float getFarPlane();
}
