/*
 * Pinhole projection onto a view of fixed size: setFov turns the field of view into the viewport
 * distance that projectToScreen scales by.
 */
package com.meizu.net.map.utils;

import com.meizu.net.map.common.ARVector;

public class ScreenProjector {

    public final static float FOV = (float) Math.toRadians(60d);

    private float viewWidth;
    private float viewHeight;
    private float viewPortDistance;

    public ScreenProjector(float width, float height) {
        viewPortDistance = viewWidth = viewHeight = 0;
        viewWidth = width;
        viewHeight = height;
        // setFov reads viewWidth, so it must run after viewWidth is set. Example: a 1080-wide view
        // at 60 degrees gives 540 / tan 30 ≈ 935.3.
        setFov(FOV);
    }

    public float getWidth() {
        return viewWidth;
    }

    public void setFov(float fov) {
        viewPortDistance = viewWidth / 2 / (float) Math.tan(fov / 2);
        LogUtils.log("CameraToScreen", "ViewPortToScreen="+viewPortDistance+",width="+viewWidth+",Height="+viewHeight);
    }

    public void projectToScreen(final ARVector from, ARVector to, float offsetX, float offsetY) {
        to.x = viewPortDistance * from.x / Math.abs(from.z);
        to.y = viewPortDistance * from.y / Math.abs(from.z);
        to.z = from.z;
        to.x = to.x + offsetX + viewWidth / 2;
        // y is subtracted because screen y grows downward. The horizon sits at height / 1.4
        // (1371.4 on a 1920 view) rather than at mid-height.
        to.y = (offsetY) - to.y + (viewHeight / 1.4f);
    }

    public float getHeight() {
        return viewHeight;
    }
}
