/*
 * Defines a screen element that draws one marker. Location updates set the marker's offset from
 * the user, draw projects and paints it, hitTest checks touches, and drawers sort by distance.
 */
package com.meizu.net.map.marker;

import android.graphics.Canvas;
import android.location.Location;

import com.meizu.net.map.common.ARVector;
import com.meizu.net.map.utils.RenderParams;

public interface ARDrawer extends Comparable<ARDrawer>{

    void draw(Canvas canvas, RenderParams params);

    void updateLocation(Location location);

    void setHighlighted(boolean highlighted);

    boolean hitTest(float x, float y);

    ARMarkers getMarker();

    boolean isVisible();

    float getDistanceToUser();

    float getWidth();

    float getHeight();

    float getDistance();

    ARVector getCameraVector();

    float getHeading();

    void setHeading(float heading);

    boolean isHighlighted();
}
