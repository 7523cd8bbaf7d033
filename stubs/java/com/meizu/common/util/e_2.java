// Stand-in for the vendor common library's drawable helper under its short name util.e_2: a() is
// DrawableUtils.adjustDrawable.
package com.meizu.common.util;

import android.graphics.drawable.Drawable;

public class e_2 {

    public static Drawable a(Drawable drawable, float alpha, int color) {
        return DrawableUtils.adjustDrawable(drawable, alpha, color);
    }
}
