/*
 * Shows a live camera preview by tying a CameraPreview to this surface's lifecycle: the preview
 * starts when the surface is created and stops when it is destroyed. The same CameraPreview is
 * reused across surface recreations until destroyCamera releases the camera, calls quitThread and
 * drops it.
 */
package com.meizu.net.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.meizu.net.map.common.CameraPreview;

/**
 * Camera preview behind the AR page. The camera opens when the surface appears and stops with it;
 * destroyCamera releases it for good.
 */
public class ARCameraView extends SurfaceView implements SurfaceHolder.Callback {
    private CameraPreview preview;

    public ARCameraView(Context context) {
        this(context, null);
    }

    public ARCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ARCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without this registration none of the callbacks below fire, so the preview would never
        // start.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (preview == null) {
            preview = new CameraPreview();
        }
        preview.startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (preview != null) {
            preview.stopPreview();
        }
    }

    public void destroyCamera() {
        if (preview != null) {
            preview.releaseCamera();
            preview.quitThread();
            // Nulling it makes the next surfaceCreated build a new CameraPreview instead of
            // reusing the released one.
            preview = null;
        }
    }
}
