/*
 * Wraps the android.hardware.Camera API so that every use of the camera field runs as a task
 * posted to one HandlerThread, in the order posted. startPreview opens the camera if needed, sets
 * portrait orientation, binds the surface, picks a preview size that matches the screen's aspect
 * ratio, then starts preview and one autofocus pass. As a PreviewCallback, onPreviewFrame turns an
 * NV21 frame into a Bitmap through a JPEG and gives it to the listener, after queueing a stop of
 * the preview. quitThread ends the thread with quitSafely, which still runs tasks already queued,
 * such as releaseCamera.
 */
package com.meizu.net.map.common;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.meizu.net.map.utils.DisplayUtils;
import com.meizu.net.map.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class CameraPreview implements Camera.PreviewCallback {

    /**
     * Only read and written inside the runnables posted to handler.
     */
    private Camera camera;
    private HandlerThread cameraThread = new HandlerThread("ARCamera");
    private Handler handler;
    private PreviewFrameListener listener;

    public interface PreviewFrameListener {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * The thread is started before getLooper is called, so the Handler gets a live looper. Each
     * instance owns one thread.
     */
    public CameraPreview() {
        cameraThread.start();
        handler = new Handler(cameraThread.getLooper());
    }

    public void setPreviewFrameListener(PreviewFrameListener listener) {
        this.listener = listener;
    }

    /**
     * A safe way to get an instance of the Camera object.
     */
    private static Camera openCamera() {
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * If openCamera returned null, the next camera call throws and the catch below only prints it,
     * so preview does not start.
     */
    public void startPreview(final SurfaceHolder holder) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (camera == null) {
                        camera = openCamera();
                    }
                    // 竖屏显示，旋转90度
                    camera.setDisplayOrientation(90);

                    // 使用supportedPreviewSizes中支持的最佳分辨率
                    camera.setPreviewDisplay(holder);

                    Camera.Parameters params = camera.getParameters();

                    DisplayMetrics displayMetrics = DisplayUtils.getMetrics();
                    double width = displayMetrics.widthPixels;
                    double height = displayMetrics.heightPixels;
                    // Long side over short side, e.g. 1920 / 1080 = 1.778, matching camera sizes,
                    // which are given as width over height.
                    double ratio = Math.max(width, height) / Math.min(width, height);
                    Camera.Size size = selectPreviewSize(params.getSupportedPreviewSizes(), ratio);
                    if (size != null) {
                        params.setPreviewSize(size.width, size.height);
                        Logger.d("ARCamera", "width=" + size.width + ", height=" + size.height);
                    }
                    // Applied even when no size was chosen, which keeps the camera's current
                    // preview size.
                    camera.setParameters(params);
                    camera.startPreview();

                    // A single focus pass with no completion callback.
                    camera.autoFocus(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void stopPreview() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (camera != null) {
                        camera.stopPreview();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void releaseCamera() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (camera != null) {
                        camera.stopPreview();
                        camera.release(); // release the camera for other applications
                        camera = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * quitSafely needs API 18. Tasks already queued still run, and anything posted after the quit
     * is dropped.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void quitThread() {
        if (cameraThread != null) {
            cameraThread.quitSafely();
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        // Empty frames are ignored before any work is queued.
        if (data == null || data.length == 0 || camera == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // stopPreview only queues another task on the same thread, so the preview stops
                // after this conversion finishes.
                stopPreview();

                // data是预览帧的byte字节，flag=NV21，因此format=ImageFormat.NV21
                Camera.Size size = camera.getParameters().getPreviewSize();
                Bitmap bmp = null;
                try {
                    // 构造YuvImage，用于转Bitmap
                    YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
                    if (image != null) {
                        // 创建ByteArrayOutputStream用于接收压缩后的图像
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // 压缩YuvImage用于转Bitmap
                        image.compressToJpeg(new Rect(0, 0, size.width, size.height), 80, baos);

                        // The JPEG bytes are decoded straight back into a Bitmap; decoding gives
                        // null if they cannot be read.
                        bmp = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
                        baos.close();
                    }
                } catch (Exception e) {
                    Logger.i("ARCamera", "Error:" + e.getMessage());
                }
                // If the conversion failed, bmp is still null and the listener receives null.
                if (listener != null) {
                    listener.onBitmapReady(bmp);
                }
            }
        });
    }

    /**
     * Copies the sizes into Points in list order, so the chosen index maps back to the same
     * Camera.Size. An empty list gives -1, and so null.
     */
    public static Camera.Size selectPreviewSize(List<Camera.Size> cameraSizeList, double rate) {
        Point[] pictureSizes = new Point[cameraSizeList.size()];
        int i = 0;
        for (Camera.Size s : cameraSizeList) {
            pictureSizes[i] = new Point(s.width, s.height);
            i++;
        }
        int index = findBestSizeIndex(pictureSizes, rate);
        if (index == -1) {
            return null;
        }
        return cameraSizeList.get(index);
    }

    /**
     * The first pass keeps sizes whose width over height is within 0.03 of rate and picks the
     * height nearest the screen's short side. With rate 1.778 and a short side of 1080, 1920x1080
     * (gap 0) beats 1280x720 (gap 360), and 1440x1080 is skipped for its ratio. If nothing passes,
     * the second pass ignores the ratio. Ties keep the earlier index because of the strict
     * comparison.
     */
    public static int findBestSizeIndex(Point[] sizes, double rate) {
        if (sizes == null) {
            return -1;
        }

        double tmpMin = Double.MAX_VALUE;
        int index = -1;

        Point screenSize = getScreenSize(new Point());
        // 屏幕短边
        int screenShort = Math.min(screenSize.x, screenSize.y);

        for (int i = 0; i < sizes.length; i++) {
            double size = (double) sizes[i].x / sizes[i].y;

            if (Math.abs(size - rate) > 0.03d) {
                continue;
            }
            // 找出高度最接近屏幕短边的分辨率
            if (Math.abs(sizes[i].y - screenShort) < tmpMin) {
                tmpMin = Math.abs(sizes[i].y - screenShort);
                index = i;
            }
        }
        // 没有找到合适的，就找最接近的
        if (index == -1) {
            tmpMin = Double.MAX_VALUE;
            for (int i = 0; i < sizes.length; i++) {
                // 找出最接近的分辨率
                if (Math.abs(sizes[i].y - screenShort) < tmpMin) {
                    tmpMin = Math.abs(sizes[i].y - screenShort);
                    index = i;
                }
            }
        }
        return index;
    }

    /**
     * Fills the given Point in place and returns it.
     */
    private static Point getScreenSize(Point screenSize) {
        DisplayUtils.getDisplay().getSize(screenSize);
        return screenSize;
    }
}
