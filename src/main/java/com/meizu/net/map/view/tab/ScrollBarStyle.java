package com.meizu.net.map.view.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The bar drawn under the selected tab of a ScrollIndicatorView: its colour, height and width (0:
 * the tab's width), in pixels.
 */
public class ScrollBarStyle {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float height;
    private float width;

    public ScrollBarStyle(Context context, int color, float height) {
        paint.setColor(color);
        this.height = height;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Draws the bar centred under a tab spanning left..right, at the bottom of a view of the given
     * height.
     */
    void draw(Canvas canvas, float left, float right, int viewHeight) {
        float barWidth = width > 0 ? width : right - left;
        float centre = (left + right) / 2;
        canvas.drawRect(centre - barWidth / 2, viewHeight - height, centre + barWidth / 2, viewHeight, paint);
    }
}
