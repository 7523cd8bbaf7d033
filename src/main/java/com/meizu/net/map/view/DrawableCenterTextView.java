/*
 * Draws a left compound drawable and the text centred together as one block by shifting the canvas
 * before the normal TextView drawing; right, top and bottom drawables are not measured.
 */
package com.meizu.net.map.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = this.getCompoundDrawables();
        //仅处理左侧图片：将图片和文字整体居中
        if(drawables != null) {
            Drawable drawable = drawables[0];
            if(drawable != null) {
                float textWidth = this.getPaint().measureText(getText().toString());
                int drawablePadding = this.getCompoundDrawablePadding();
                int drawableWidth = drawable.getIntrinsicWidth();
                float bodyWidth = textWidth+drawableWidth+drawablePadding;
                // Shifts by half the free width, e.g. a 200 px view with 80 px of text, a 24 px
                // drawable and 8 px padding gives a 112 px block and a 44 px shift.
                canvas.translate((this.getWidth() - bodyWidth)/2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
