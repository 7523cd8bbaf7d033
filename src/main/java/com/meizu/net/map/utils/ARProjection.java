package com.meizu.net.map.utils;

import com.meizu.net.map.common.ARMatrix;

/**
 * Render parameters of the AR view: a camera for a surface of the given size, and a matrix that
 * turns the offset vectors of the markers (x east, y up, -z north) into the view of a camera
 * facing the compass heading.
 */
public class ARProjection extends RenderParams {
    private final ARMatrix rotation = new ARMatrix();

    public ARProjection(ScreenSize size) {
        super(new ScreenProjector(size.getWidth(), size.getHeight()));
    }

    /**
     * Points the camera at the heading, in degrees clockwise from north, by rotating the world
     * about the vertical axis.
     */
    public void updateCamera(float heading) {
        double rad = Math.toRadians(heading);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        rotation.set(cos, 0, sin,
                0, 1, 0,
                -sin, 0, cos);
        setMatrix(rotation);
    }
}
