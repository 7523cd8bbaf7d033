/*
 * Draws an augmented-reality overlay on a transparent SurfaceView from a dedicated render thread.
 * surfaceCreated starts a loop on that thread that clears the canvas each pass. The loop projects
 * markers with ARProjection using the compass azimuth from the ARFragment, then draws them, a
 * compass radar and, in navigation mode, a road and turn line; surfaceDestroyed stops it. Touches
 * and selectMarker pick a marker and switch between the three modes, reporting each switch and
 * selection to the ARViewListener, which also draws on every frame. setParamter and
 * setARViewListener must be called before the surface appears, because each frame reads both.
 */
package com.meizu.net.map.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Shader.TileMode;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.meizu.net.map.R;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.fragment.ARFragment;
import com.meizu.net.map.marker.ARNavigationMarker;
import com.meizu.net.map.marker.ArcDistanceDrawer;
import com.meizu.net.map.marker.MapMarker;
import com.meizu.net.map.utils.ARProjection;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.utils.ScreenSize;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * 为增强现实视图
 */
public class ARView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * NORMAL and SELECTED both draw every visible marker in drawFrame; only NAV takes the
     * navigation path.
     */
    public enum ARMode {
        NORMAL, //正常   显示所有Marker
        NAV,    //导航   
        SELECTED;   //选中   显示选中的Marker
    }

    /**
     * Starts as null, which drawFrame treats like NORMAL. radarVisible stays false until setARMode
     * is first called.
     */
    private ARMode mode;
    /**
     * 雷达绘图器
     */
    private CompassRenderer radarDrawer;
    //是否显示雷达标志
    private boolean radarVisible = false;
    //AR投影器
    private ARProjection projection;

    /**
     * Read on the render thread in drawFrame, and on the UI thread by touch handling and posted
     * callbacks.
     */
    public ARViewListener listener;

    private ARFragment mapModel;
    //选择的Marker对象
    private MapMarker selectedMarker;
    //标题栏高度
    private float titleHeight;
    //使用SurfaceView进行绘图
    private SurfaceHolder surfaceHolder;

    /**
     * One looper thread runs the render loop, and surfaceDestroyed relies on it handling posted
     * tasks one at a time.
     */
    private HandlerThread renderThread;
    private Handler renderHandler;

    //SurfaceView是否就绪
    private volatile boolean surfaceReady;

    //指南针距离上方的距离
    private int compassMarginTop;
    //指南针距离右侧的距离
    private int compassMarginRight;
    //导航线渐变宽度
    private int navLineGradientWidth;
    //无渐变颜色
    private int noGradientColor;
    //渐变颜色
    private int gradientColor;

    /**
     * Starts as a vertical gradient spanning 800 pixels. drawNavigation replaces it with a
     * horizontal one each time it draws a turn line.
     */
    private LinearGradient gradientShader;
    /**
     * Built in initView, so it posts to the looper of the thread that constructs the view;
     * drawNavigation uses it to reach that thread from the render thread.
     */
    private Handler uiHandler;

    /**
     * Reused across navigation frames and reset before each road triangle is built.
     */
    private Path navPath = new Path();

    public ARView(Context context) {
        super(context);
        initView(context);
    }

    public ARView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ARView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 设置ARView的工作模式
     *
     * @param mode
     */
    public void setARMode(ARMode mode) {
        // NAV hides the radar and every other mode shows it. The listener is told even when the
        // new mode equals the old one.
        this.mode = mode;
        if (mode == ARMode.NAV) {
            //如果是导航模式，隐藏雷达
            setRadarVisable(false);
        } else {
            setRadarVisable(true);
        }
        //把模式切换事件通知给事件监听者
        if (listener != null) {
            listener.onArModeChanged(mode);
        }
    }

    public ARMode getARMode() {
        return this.mode;
    }

    /**
     * Supplies the markers, compass and radius that are read on every frame and every press.
     */
    public void setParamter(ARFragment model) {
        this.mapModel = model;
    }

    private void initView(Context context) {
        radarDrawer = new CompassRenderer(context);

        Resources res = context.getResources();
        // The title height pushes the radar below the title bar in drawFrame.
        titleHeight = (float) res.getDimensionPixelOffset(R.dimen.application_title_height);

        compassMarginTop = res.getDimensionPixelOffset(R.dimen.ar_compass_marginTop);
        compassMarginRight = res.getDimensionPixelOffset(R.dimen.ar_compass_marginRight);
        navLineGradientWidth = res.getDimensionPixelOffset(R.dimen.ar_nav_line_gradient_width);
        noGradientColor = ResourceUtils.getColor2(R.color.ar_nav_line_no_gradient);
        gradientColor = ResourceUtils.getColor2(R.color.ar_nav_line_gradient);
        gradientShader = new LinearGradient(0, 0, 0, 800, gradientColor, noGradientColor, TileMode.CLAMP);

        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
        // A transparent format plus media-overlay Z order places this surface above other media
        // surfaces while letting what lies beneath show through wherever a frame is cleared.
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        setZOrderMediaOverlay(true);

        // The render thread starts with the view, not with the surface, so it already exists when
        // surfaceCreated posts the loop to it.
        renderThread = new HandlerThread("ARView");
        renderThread.start();
        renderHandler = new Handler(renderThread.getLooper());

        uiHandler = new Handler();
    }

    /**
     * 绘制AR视图
     *
     * @param canvas
     */
    protected void drawFrame(Canvas canvas) {

        // Runs on the render thread once per loop pass, on a canvas that RenderLoop has already
        // cleared.
        float width = canvas.getWidth();
        float height = canvas.getHeight();

        //初始化时
        if (projection == null) {
            // Built lazily on the first frame with that canvas size; surfaceChanged does nothing,
            // so later size changes keep the first projection.
            projection = new ARProjection(new ScreenSize((int) width, (int) height));

            // The radar centre sits compassMarginTop plus half its radius below the title bar, and
            // compassMarginRight plus half its radius in from the right edge; for example, width
            // 1080, margin 30 and radius 200 give centerX 1080 - (30 + 100) = 950.
            radarDrawer.setCenterY(compassMarginTop + radarDrawer.getRadius() / 2.0f + titleHeight);
            radarDrawer.setCenterX(width - (compassMarginRight + radarDrawer.getRadius() / 2.0f));

        }
        //计算摄像机坐标
        projection.updateCamera(mapModel.getCompass().getAzimuth());

        //需要显示可见的Marker
        CopyOnWriteArrayList<MapMarker> visibleMarkers;

        // Outside NAV every visible marker draws itself. NAV needs selectedMarker set beforehand,
        // by a press or selectMarker, because it is drawn directly; a one-item list holding it is
        // then handed to the radar, so the radar shows only that marker.
        if (mode != ARMode.NAV) {
            //非导航模式下
            visibleMarkers = mapModel.getVisibleMarkers();
            for (MapMarker drawer : visibleMarkers) {
                drawer.draw(canvas, projection);
            }
        } else {
            //导航模式渲染
            selectedMarker.draw(canvas, projection);
            visibleMarkers = new CopyOnWriteArrayList<MapMarker>();
            visibleMarkers.add(selectedMarker);
            drawNavigation(width, height, canvas);
        }

        if (radarVisible) {
            //绘制指南针
            radarDrawer.draw(canvas, visibleMarkers, mapModel.getBestRadius(), mapModel.getCompass().getAzimuth());
        }

        // The listener draws last, over everything else, with the projection's shared paint.
        listener.drawFps(canvas, projection.getPaint());

    }

    /**
     * 渲染导航地图界面
     *
     * @param width  视图的宽度
     * @param height 视图的高度
     * @param canvas 画布实例
     */
    private void drawNavigation(final float width, float height, Canvas canvas) {

        if (mode == ARMode.NAV) {
            //如果是导航模式
            final CopyOnWriteArrayList<MapMarker> markers = mapModel.getRadarMarkers();
            // Every radar marker here is cast to ArcDistanceDrawer, so the list must hold only
            // that type. Nothing is drawn for a null or empty list.
            if (markers != null && markers.size() > 0) {
                Paint paint = projection.getPaint();
                paint.setColor(noGradientColor);
                ArcDistanceDrawer m0 = (ArcDistanceDrawer) markers.get(0);
                // A marker reported near is removed from the returned list, and the next one
                // becomes the head and is refreshed with the last known location; for example, [A,
                // B, C] with A near becomes [B, C], and B is drawn as first.
                if (m0.isNear()) {//如果距离接近现在定位位置
                    //移除0
                    markers.remove(0);
                    if (markers.isEmpty()) {
                        // If the removed marker was the only one, the frame draws no navigation
                        // and posts no listener call.
                        return;
                    }
                    m0 = (ArcDistanceDrawer) markers.get(0);
                    m0.updateLocation(GlobalLocation.lastLocation);
                }
                final ArcDistanceDrawer first = m0;
                // At most two markers are used: index 0 gives the road triangle and the label, and
                // index 1 brings in the turn line.
                int len = Math.min(2, markers.size());
                for (int i = 0; i < len; i++) {
                    if (i == 0) {

                        first.compact = false;
                        float minus = first.getHeightMeters();
                        double plugin = 1;
                        // plugin stays 1 unless the height in meters plus 20 is below 100, that is
                        // under 80 m, in which case the height itself is used.
                        if (minus + 20 < 100) {
                            plugin = minus;
                        }
                        first.setFarPlane((float) ((1 - plugin * plugin) * (0 * height)));
                        first.updateProjection(projection);
                        Logger.debug("ARView", "ARView m=0, centerZ" + first.getScreenZ() + "centerX=" + first.getScreenX() + ",centerY=" + first.getScreenY());
                        if (first.getScreenZ() < -1.0f) {
                            //只画近处的数据
                            //补画箭头面前的路面
                            navPath.reset();
                            // The road triangle spans 40% to 60% of the width along the bottom
                            // edge and meets at the marker's screen point; for example, width 1000
                            // and height 1800 give base corners (400, 1800) and (600, 1800).
                            navPath.moveTo(width * 0.4f, height);
                            navPath.lineTo(width * 0.6f, height);
                            navPath.lineTo(first.getScreenX(), first.getScreenY());
                            navPath.close();
                            paint.setColor(noGradientColor);
                            canvas.drawPath(navPath, paint);
                        }
                    } else {
                        ArcDistanceDrawer last = (ArcDistanceDrawer) markers.get(i);
                        Logger.debug("ARView", "ARView m=" + i + ", centerZ"
                                + last.getScreenZ() + "centerX=" + last.getScreenX() + ",centerY=" + last.getScreenY());
                        // The second marker is projected in compact form, but the line below is
                        // anchored at the first marker's screen point and drawn only when the
                        // first marker passes the screen Z test.
                        last.compact = true;
                        last.updateProjection(projection);
                        if (first.getScreenZ() < -1.0f) {
                            //只画近处的数据
                            Logger.debug("ARView", "ARView m=inner" + first.getScreenZ() + "centerX=" + first.getScreenX() + ",centerY=" + first.getScreenY());

                            paint.setStrokeWidth(navLineGradientWidth);

                            // A 300 px horizontal line runs left or right from the first marker,
                            // shaded from gradientColor at its far end to noGradientColor at the
                            // marker; for example, a first marker at (500, 900) turning right
                            // gives a line to (800, 900).
                            if (isLeftTurn((ARNavigationMarker) first.getMarkers())) {
                                gradientShader = new LinearGradient(first.getScreenX() - 300, first.getScreenY(), first.getScreenX(), first.getScreenY(), gradientColor, noGradientColor, TileMode.CLAMP);
                            } else {
                                gradientShader = new LinearGradient(first.getScreenX() + 300, first.getScreenY(), first.getScreenX(), first.getScreenY(), gradientColor, noGradientColor, TileMode.CLAMP);
                            }
                            paint.setShader(gradientShader);
                            if (isLeftTurn((ARNavigationMarker) first.getMarkers())) {
                                canvas.drawLine(first.getScreenX(), first.getScreenY(), first.getScreenX() - 300, first.getScreenY(), paint);
                            } else {
                                canvas.drawLine(first.getScreenX(), first.getScreenY(), first.getScreenX() + 300, first.getScreenY(), paint);
                            }
                            // The paint belongs to the projection and is used by later drawing in
                            // this frame, so the shader is cleared before anything else uses it.
                            paint.setShader(null);

                        }
                    }
                }
                // Only index 0 draws, so the first marker's label appears once per frame, after
                // the road and line, which puts it on top.
                for (int i = 0; i < len; i++) {
                    if (first.getScreenZ() < -1.0f) {
                        //绘制标签文字
                        if (i == 0) {
                            first.drawMarker(canvas, projection);
                        }
                    }
                }
                // The arc marker is handed to the listener on the UI thread, with one post per
                // navigation frame.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.setMarkerListener(first);
                    }
                });

            }
        }
    }

    /**
     * Classifies a navigation action by comparing it with localized string resources. A match is
     * an exact match of the plain left or right string, or containment of the front, keep, behind
     * or turn-round variants. Left is tested first, so text holding both a left and a right phrase
     * counts as left, and empty or unmatched actions count as left too.
     */
    private boolean isLeftTurn(ARNavigationMarker markerData) {
        boolean isLeft = true;
        String action = markerData.getAction();
        if (TextUtils.isEmpty(action)) {
            //默认向左
            return true;
        }
        if (action.equals(ResourceUtils.getString2(R.string.ar_action_left))
                || action.contains(ResourceUtils.getString2(R.string.ar_action_left_front))
                || action.contains(ResourceUtils.getString2(R.string.ar_action_keep_left))
                || action.contains(ResourceUtils.getString2(R.string.ar_action_left_behind))
                || action.contains(ResourceUtils.getString2(R.string.ar_action_left_turn_round))
                ) {
            isLeft = true;
        } else if (action.equals(ResourceUtils.getString2(R.string.ar_action_right))
                || action.contains(ResourceUtils.getString2(R.string.ar_action_right_front))
                || action.contains(ResourceUtils.getString2(R.string.ar_action_keep_right))
                || action.contains(ResourceUtils.getString2(R.string.ar_action_right_behind))
                || action.contains(ResourceUtils.getString2(R.string.ar_action_right_turn_round))
                ) {
            isLeft = false;
        } else {
            isLeft = true;
        }
        return isLeft;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        //只接收按下事件
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // In NAV a press skips hit testing, so the selection cannot change while navigating.
            if (mode == ARMode.NAV) {
                //如果是导航模式，将触摸穿通
                return super.onTouchEvent(event);
            }
            //向下穿通，判断是否穿通到其中一个Marker
            //依次判定各个Marker是否被点击
            CopyOnWriteArrayList<MapMarker> markers = mapModel.getVisibleMarkers();
            boolean markerHited = false;
            // The first marker hit wins: once markerHited is set, every later marker, even one
            // under the touch, is unpressed, so at most one stays pressed.
            for (MapMarker marker : markers) {
                if (!markerHited && marker.hitTest(event.getX(), event.getY())) {
                    //当前Marker是否点中
                    Logger.debug("touch region,x=" + event.getX() + ", y=" + event.getY() + ", markerName=" + marker.getMarkers().getTitle());
                    selectedMarker = marker;

                    //向事件监听者发送事件通知，其中包括当前选择的Marker
                    listener.onMarkerChanged(marker);
                    selectedMarker.setPressed(true);
                    //设置标志位
                    markerHited = true;
                } else {
                    //当前Marker取消选择
                    marker.setPressed(false);
                }
            }

            // A hit switches to SELECTED and consumes the press, even when the view was already in
            // SELECTED with another marker.
            if (markerHited) {//如果有一个Marker被点击
                //设置ARView的工作模式
                setARMode(ARMode.SELECTED);
                //消费该事件
                result = true;
            } else {
                // A miss in SELECTED returns to NORMAL and unpresses the old selection.
                // selectedMarker still keeps its reference.
                if (mode == ARMode.SELECTED) {//在没有任何Marker被点击时
                    //从Select模式转换到Normal模式
                    setARMode(ARMode.NORMAL);
                    selectedMarker.setPressed(false);
                    //将事件向上层传递
                    listener.clearSelectedMarker();
                }
                //调用父类的触摸事件
                result = super.onTouchEvent(event);
            }
        } else {
            result = super.onTouchEvent(event);
        }
        return result;
    }

    /**
     * Selects a marker without a touch. Visible markers whose title and both coordinates equal
     * those of marker (coordinates compared with ==) are pressed, all others are unpressed, and
     * entries without data are skipped. More than one match leaves each of them pressed. The
     * listener hears the change before the mode switches to SELECTED.
     */
    public void selectMarker(MapMarker marker) {
        //选择的Marker
        this.selectedMarker = marker;
        for (MapMarker m1 : mapModel.getVisibleMarkers()
                ) {
            if (null == m1 || m1.getMarkers() == null)
                continue;
            if (m1.getMarkers().getTitle().equals(marker.getMarkers().getTitle()) && m1.getMarkers().getLatitude2() == marker.getMarkers().getLatitude2() && m1.getMarkers().getLongitude2() == marker.getMarkers().getLongitude2()) {
                m1.setPressed(true);
            } else {
                m1.setPressed(false);
            }
        }
        //向事件监听者发送事件通知，其中包括当前选择的Marker
        listener.onMarkerChanged(marker);
        setARMode(ARMode.SELECTED);
    }

    /**
     * 退出当前模式
     */
    public boolean exitSelection() {
        // Steps back one mode: NAV goes to SELECTED, and SELECTED goes to NORMAL and unpresses the
        // selection. NORMAL or an unset mode returns false and changes nothing.
        boolean result = false;
        //当前是导航模式
        if (getARMode() == ARMode.NAV) {
            //退出到选择模式
            result = true;
            setARMode(ARMode.SELECTED);
        } else if (getARMode() == ARMode.SELECTED) {
            //退出到正常模式
            result = true;
            setARMode(ARMode.NORMAL);
            //当前Marker去除按下状态
            selectedMarker.setPressed(false);
        }
        return result;
    }

    /**
     * 设置AR视图事件监听者
     *
     * @param listener A视图事件监听者
     */
    public void setARViewListener(ARViewListener listener) {
        this.listener = listener;
    }

    /**
     * Told about the view's events: each frame's overlay drawing, the arc marker in navigation,
     * marker selection and its clearing, and mode changes.
     */
    public interface ARViewListener {
        /**
         * Called on the render thread at the end of every frame with the projection's paint.
         */
        void drawFps(Canvas canvas, Paint paint);

        /**
         * Called on the UI thread through a post from each navigation frame.
         */
        void setMarkerListener(ArcDistanceDrawer marker);

        /**
         * Called from touch handling and from selectMarker with the newly chosen marker.
         */
        void onMarkerChanged(MapMarker marker);

        /**
         * Called only when a press misses every marker while in SELECTED.
         */
        void clearSelectedMarker();

        /**
         * Called from setARMode on every mode change, including a repeat of the current mode.
         */
        void onArModeChanged(ARMode mode);
    }

    /**
     * 设置雷达可见性
     *
     * @param visable 是否可见
     */
    public void setRadarVisable(boolean visable) {
        this.radarVisible = visable;
    }

    /**
     * Surface created
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag is set before posting so the loop's first check passes; the loop then runs on
        // the render thread until the flag is cleared.
        surfaceReady = true;
        renderHandler.post(new RenderLoop(holder));
    }

    /**
     * Surface changed
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Surface destroyed
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag ends the loop after its current pass. The latch task posted next can
        // run only once the loop has returned, because the render looper handles one message at a
        // time, so this UI-thread call blocks until drawing has stopped.
        surfaceReady = false;
        final CountDownLatch loopDone = new CountDownLatch(1);
        // post returns false once the render looper is quitting, and the method then returns
        // without waiting.
        if (renderHandler.post(new Runnable() {
            @Override
            public void run() {
                loopDone.countDown();
            }
        })) {
            try {
                loopDone.await();
            } catch (InterruptedException e) {
                // The interrupt flag is restored so callers further up still see it.
                Thread.currentThread().interrupt();
            }
        }
    }

    private class RenderLoop implements Runnable {

        SurfaceHolder holder;

        RenderLoop(SurfaceHolder holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            Canvas canvas = null;
            // surfaceReady is volatile, so the clear made by surfaceDestroyed on the UI thread is
            // seen here at the next check.
            while (surfaceReady) {
                try {
                    // lockCanvas can return null, for example before the surface exists; that pass
                    // then draws nothing but still sleeps.
                    canvas = holder.lockCanvas();
                    if (canvas != null) {
                        // CLEAR mode wipes the previous frame to full transparency, so nothing
                        // from it remains on the transparent surface.
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        drawFrame(canvas);
                    }
                } catch (IllegalStateException ise) {
                    ise.printStackTrace();
                } catch (Exception e) {
                    // Any exception from a frame, such as one from a missing mapModel or listener,
                    // is printed and the loop keeps running.
                    e.printStackTrace();
                } finally {
                    try {
                        if (canvas != null) {
                            // A locked canvas is posted even when drawFrame threw, so it is
                            // unlocked before the next lockCanvas.
                            surfaceHolder.unlockCanvasAndPost(canvas);
                        }

                        // draw window at most 60fps
                        Thread.sleep(16);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void stopRenderThread() {
        if (renderThread != null) {
            // quitSafely lets already queued messages finish before the looper stops. It needs API
            // 18, which matches the TargetApi annotation.
            renderThread.quitSafely();
        }
    }

    /**
     * Returns the marker NAV mode draws. It still points to the previous selection after returning
     * to NORMAL, because exits do not clear the field.
     */
    public MapMarker getARNavDrawer() {
        return selectedMarker;
    }
}
