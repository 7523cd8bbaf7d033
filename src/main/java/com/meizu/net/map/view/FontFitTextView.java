/*
 * Keeps single-line text within the view's width by shrinking the font. maxTextSize holds the size
 * set by the style or setTextSize. When the text or width changes, refitText steps down from it
 * one pixel at a time until the text fits the padded width or about half the maximum is reached.
 */
package com.meizu.net.map.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Single-line TextView that shrinks its text size until the text fits the width (down to half of
 * the size it was given).
 */
public class FontFitTextView extends TextView {
    private float maxTextSize;
    private final Paint testPaint = new Paint();

    public FontFitTextView(Context context) {
        this(context, null);
    }

    public FontFitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FontFitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = getTextSize();
        setSingleLine(true);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Only sizes set by callers reach here; refitText uses super.setTextSize, so a fitted size
        // never replaces the maximum.
        maxTextSize = getTextSize();
    }

    private void refitText(String text, int width) {
        // Before the first layout getWidth() is 0, so text set early is fitted later by
        // onSizeChanged.
        if (width <= 0 || text == null) {
            return;
        }
        int available = width - getPaddingLeft() - getPaddingRight();
        float min = maxTextSize / 2;
        float size = maxTextSize;
        testPaint.set(getPaint());
        testPaint.setTextSize(size);
        // Example: maxTextSize 40px, text measuring 300px, 250px available: size goes 40, 39, 38
        // and so on until it fits or reaches 20.
        while (size > min && testPaint.measureText(text) > available) {
            size -= 1;
            testPaint.setTextSize(size);
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        refitText(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Height-only changes leave the fitted size alone.
        if (w != oldw) {
            refitText(getText().toString(), w);
        }
    }
}
