// Stand-in for the vendor common library's round button background (short name util.b_2): an oval
// in the given colour, a little darker while pressed.
package com.meizu.common.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class b_2 {

    public static Drawable a(Context context, int color) {
        StateListDrawable states = new StateListDrawable();
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.85f;
        states.addState(new int[] {android.R.attr.state_pressed},
                oval(Color.HSVToColor(Color.alpha(color), hsv)));
        states.addState(new int[0], oval(color));
        return states;
    }

    private static GradientDrawable oval(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        return d;
    }
}
