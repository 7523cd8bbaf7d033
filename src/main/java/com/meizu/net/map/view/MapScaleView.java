/*
 * Draws a map scale as a small distance label stacked above a plain bar. Callers set the label
 * with setText and the bar width in pixels with setScaleDrawableWidth. The width lives only in the
 * bar's LayoutParams, where getScaleDrawableWidth reads it back; it is 0 until the first call.
 */
package com.meizu.net.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Map scale bar: the distance label above a bar whose width in pixels stands for that distance.
 */
public class MapScaleView extends LinearLayout {
    private TextView labelView;
    private View barView;

    public MapScaleView(Context context) {
        this(context, null);
    }

    public MapScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.LEFT | Gravity.BOTTOM);
        float density = getResources().getDisplayMetrics().density;
        labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        labelView.setTextColor(0xFF333333);
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        barView = new View(context);
        barView.setBackgroundColor(0xFF333333);
        // The bar is 2dp thick, rounded to pixels, and never under 1px. Example: density 1.5 gives
        // 3px; density 0.2 rounds to 0 and is raised to 1.
        addView(barView, new LayoutParams(0, Math.max(1, Math.round(2 * density))));
    }

    public void setText(String text) {
        labelView.setText(text);
    }

    public CharSequence getText() {
        return labelView.getText();
    }

    /**
     * Width of the bar in pixels.
     */
    public void setScaleDrawableWidth(int width) {
        // The cast holds because the bar was added with LinearLayout.LayoutParams in the
        // constructor.
        LayoutParams lp = (LayoutParams) barView.getLayoutParams();
        // Skips the relayout when the width is unchanged.
        if (lp.width != width) {
            // Clamping stops a negative input from being read as MATCH_PARENT (-1) or WRAP_CONTENT
            // (-2).
            lp.width = Math.max(0, width);
            barView.setLayoutParams(lp);
        }
    }

    public int getScaleDrawableWidth() {
        return ((LayoutParams) barView.getLayoutParams()).width;
    }
}
