/*
 * Holds one renderer's anti-aliased Paint, its ScreenProjector and a transform matrix. setMatrix
 * loads the argument into the instance's own matrix through set, so getMatrix always returns the
 * same object.
 */
package com.meizu.net.map.utils;

import android.graphics.Paint;

import com.meizu.net.map.common.ARMatrix;

public class RenderParams {
    private Paint paint;
    private ScreenProjector camera;
    private ARMatrix matrix = new ARMatrix();

    public RenderParams(ScreenProjector screenProjector) {
        camera = screenProjector;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public Paint getPaint() {
        return paint;
    }

    public void setMatrix(ARMatrix matrix) {
        this.matrix.set(matrix);
    }

    public ScreenProjector getCamera() {
        return camera;
    }

    public ARMatrix getMatrix() {
        return matrix;
    }
}
