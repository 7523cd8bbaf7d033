/*
 * Draws a ring in two layers: a faint dashed track around the whole circle, and a white dashed arc
 * whose length follows value / max, capped at one full turn. setValue clamps the value, tells the
 * listener at once and then asks for a redraw. setMax asks for a redraw only when it accepts the
 * new maximum.
 */
package com.meizu.net.pedometerprovider.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dashed ring whose highlighted part shows value / max (for example steps of the day against
 * the target). Value changes are reported to the OnProgressValueListener.
 */
public class DashedCircularProgress extends View {
    /** Page this ring belongs to, set by its owner. */
    public int pageId;

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float max = 100;
    private float value;
    private OnProgressValueListener valueListener;

    public DashedCircularProgress(Context context) {
        this(context, null);
    }

    public DashedCircularProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashedCircularProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stroke and dash sizes are in dp, scaled by density; at density 2 the stroke is 16px with
        // 4px dashes and 8px gaps. Both paints share one dash effect, so the track's and the arc's
        // dashes line up.
        float density = getResources().getDisplayMetrics().density;
        float stroke = 8 * density;
        DashPathEffect dash = new DashPathEffect(new float[]{2 * density, 4 * density}, 0);
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(stroke);
        backPaint.setColor(0x33FFFFFF);
        backPaint.setPathEffect(dash);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setPathEffect(dash);
    }

    public void setOnValueChangeListener(OnProgressValueListener listener) {
        this.valueListener = listener;
    }

    /** A maximum of 0 or less is ignored. */
    public void setMax(int max) {
        // Keeping max positive means value / max in onDraw never divides by zero.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public float getMax() {
        return max;
    }

    public void setValue(float value) {
        // Negatives become 0, and the listener gets that clamped value. Values above max are kept
        // and reported; only the drawing caps them.
        this.value = Math.max(0, value);
        if (valueListener != null) {
            valueListener.onValueChanged(this.value);
        }
        invalidate();
    }

    public float getValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc sits in the largest centred square, inset by half the stroke so the stroke stays
        // inside the view. With a 200x100 view and a 16px stroke: size 100, inset 8, bounds
        // 58..142 by 8..92.
        float inset = backPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        bounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawArc(bounds, 0, 360, false, backPaint);
        // With value 50 and max 200 the sweep is 90 degrees; with value 300 it is capped at 360.
        // Starting at -90 puts the arc's start at the top, and it runs clockwise.
        float sweep = 360f * Math.min(1f, value / max);
        canvas.drawArc(bounds, -90, sweep, false, progressPaint);
    }
}
