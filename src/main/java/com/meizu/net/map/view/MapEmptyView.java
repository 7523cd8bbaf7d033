/*
 * Builds in code a vertical LinearLayout that centres one grey 16sp label. setTitle and getTitle
 * read and write that label.
 */
package com.meizu.net.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Centred empty-state text shown in place of a list or page with no content.
 */
public class MapEmptyView extends LinearLayout {
    private TextView titleView;

    public MapEmptyView(Context context) {
        this(context, null);
    }

    public MapEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Black with alpha 0x66 draws as grey at 40% opacity.
        titleView.setTextColor(0x66000000);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * resId must be a string resource ID; TextView.setText(int) looks it up and throws when no
     * such string exists.
     */
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }
}
