/*
 * Holds a selected and a normal colour and recolours a tab's text by a selection degree. Degree 0
 * gives the normal colour and 1 the selected one, with values between mixed channel by channel.
 * ScrollIndicatorView calls apply for each tab whenever the selection or scroll changes. The
 * setters return the builder so calls can be chained.
 */
package com.meizu.net.map.view.tab;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Tab text colours of a ScrollIndicatorView: the selected colour, the others' colour, and the
 * blend between them while the pager scrolls.
 */
public class TransitionStyleBuilder {
    /**
     * Both colours start as opaque black, so tabs stay black until one of the setters is called.
     */
    private int selectedColor = 0xFF000000;
    private int normalColor = 0xFF000000;

    public TransitionStyleBuilder setColorId(Context context, int selectedColorId, int normalColorId) {
        // Takes colour resource ids and looks up the actual colours at this point; setColor takes
        // colour values directly.
        selectedColor = context.getResources().getColor(selectedColorId);
        normalColor = context.getResources().getColor(normalColorId);
        return this;
    }

    public TransitionStyleBuilder setColor(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        return this;
    }

    /**
     * Colours a tab view (a TextView or one holding a TextView first) for selection degree 0..1.
     */
    void apply(View tab, float selected) {
        // Only the tab itself or its first child is checked for a TextView; any other layout keeps
        // its colour.
        TextView text = tab instanceof TextView ? (TextView) tab : null;
        if (text == null && tab instanceof android.view.ViewGroup && ((android.view.ViewGroup) tab).getChildCount() > 0
                && ((android.view.ViewGroup) tab).getChildAt(0) instanceof TextView) {
            text = (TextView) ((android.view.ViewGroup) tab).getChildAt(0);
        }
        if (text != null) {
            text.setTextColor(blend(normalColor, selectedColor, selected));
        }
    }

    private static int blend(int from, int to, float f) {
        // Degrees outside 0..1 are held at the nearer end colour.
        f = Math.max(0f, Math.min(1f, f));
        // The alpha channel uses an unsigned shift so the sign bit does not carry into it. From
        // 0xFF000000 to 0xFFFFFFFF at 0.5, each of red, green and blue becomes 127 (127.5 cut
        // down), giving 0xFF7F7F7F.
        int a = (int) (((from >>> 24) & 0xFF) + (((to >>> 24) & 0xFF) - ((from >>> 24) & 0xFF)) * f);
        int r = (int) (((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * f);
        int g = (int) (((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * f);
        int b = (int) ((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * f);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
