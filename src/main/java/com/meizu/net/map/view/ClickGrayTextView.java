/*
 * Gives a TextView press feedback by fading the whole view to half opacity while it is pressed.
 */
package com.meizu.net.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that turns grey (half transparent) while pressed.
 */
public class ClickGrayTextView extends TextView {

    public ClickGrayTextView(Context context) {
        super(context);
    }

    public ClickGrayTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickGrayTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs on every drawable state change, so alpha returns to 1 as soon as the press ends or
        // is cancelled.
        setAlpha(isPressed() ? 0.5f : 1f);
    }
}
