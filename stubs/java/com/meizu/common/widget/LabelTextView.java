// Stand-in for the vendor common library's label text view: a TextView on a rounded rectangle in its
// background colour, optionally with an image before the text.
package com.meizu.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class LabelTextView extends TextView {

    private GradientDrawable label;

    public LabelTextView(Context context) {
        super(context);
    }

    public LabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private GradientDrawable label() {
        if (label == null) {
            label = new GradientDrawable();
            label.setColor(0);
        }
        return label;
    }

    /** The label's fill colour. */
    @Override
    public void setBackgroundColor(int color) {
        label().setColor(color);
        setBackground(label);
    }

    /** The corner radius of the label in dp. */
    public void setCornorRadius(int radiusDp) {
        label().setCornerRadius(radiusDp * getResources().getDisplayMetrics().density);
        setBackground(label);
    }

    /** The image shown before the text; null removes it. */
    public void setImage(Drawable image) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(image, null, null, null);
    }
}
