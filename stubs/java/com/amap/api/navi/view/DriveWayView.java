// Stand-in for the navigation SDK's lane view: a plain ImageView that keeps the lane data it is
// given (one byte per lane: the lane's arrows and the recommended arrows, 0xFF for none) and draws
// one box per lane, filled for the lanes to take. It is as wide as its lanes.
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DriveWayView extends ImageView {

    private static final int LANE_WIDTH = 80;
    private static final int LANE_HEIGHT = 80;

    private byte[] laneBackground = new byte[0];
    private byte[] laneRecommended = new byte[0];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DriveWayView(Context context) {
        super(context);
    }

    public DriveWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DriveWayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Takes the lanes to show: each lane's arrows and the arrows recommended on it. */
    public void loadDriveWayBitmap(byte[] background, byte[] recommended) {
        laneBackground = background == null ? new byte[0] : background.clone();
        laneRecommended = recommended == null ? new byte[0] : recommended.clone();
        requestLayout();
        invalidate();
    }

    public int getLaneCount() {
        int n = 0;
        while (n < laneBackground.length && laneBackground[n] != (byte) 0xFF) {
            n++;
        }
        return n;
    }

    public boolean isRecommended(int lane) {
        return lane < laneRecommended.length && laneRecommended[lane] != (byte) 0xFF;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int lanes = getLaneCount();
        setMeasuredDimension(resolveSize(lanes * LANE_WIDTH, widthMeasureSpec),
                resolveSize(lanes > 0 ? LANE_HEIGHT : 0, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int lanes = getLaneCount();
        for (int i = 0; i < lanes; i++) {
            float left = i * LANE_WIDTH + 4;
            float right = (i + 1) * LANE_WIDTH - 4;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(isRecommended(i) ? Color.rgb(0x2e, 0x7d, 0xf6) : Color.rgb(0x55, 0x55, 0x55));
            canvas.drawRect(left, 4, right, getHeight() - 4, paint);
        }
    }
}
