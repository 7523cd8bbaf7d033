package com.meizu.net.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Map control button image: dimmed while pressed or disabled (for example zoom at its limit).
 */
public class MapImageView extends ImageView {

    public MapImageView(Context context) {
        super(context);
    }

    public MapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setImageAlpha(!isEnabled() ? 77 : (isPressed() ? 153 : 255));
    }
}
