// Stand-in for the vendor common library's drawable helper.
package com.meizu.common.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class DrawableUtils {

    /**
     * A mutated copy of the drawable drawn at the given opacity (0..1 of its own), tinted with the
     * colour when the colour is not 0. Null stays null.
     */
    public static Drawable adjustDrawable(Drawable drawable, float alpha, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable d = drawable.getConstantState() != null
                ? drawable.getConstantState().newDrawable().mutate() : drawable.mutate();
        d.setAlpha(Math.max(0, Math.min(255, Math.round(255 * alpha))));
        if (color != 0) {
            d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        return d;
    }
}
