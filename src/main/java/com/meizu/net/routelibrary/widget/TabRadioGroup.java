/*
 * A RadioGroup that paints a TabIndicator after its children, with each constructor binding the
 * indicator to this group.
 */
package com.meizu.net.routelibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class TabRadioGroup extends RadioGroup {
    private TabIndicator indicator;

    public TabRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicator = new TabIndicator(context, this);
    }

    public TabRadioGroup(Context context) {
        super(context);
        indicator = new TabIndicator(context, this);;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawing after super puts the bar on top of the child buttons.
        indicator.drawIndicator(canvas);
    }
}
