/*
 * Shows one tab menu at a time inside a full-screen popup whose translucent black frame covers
 * everything below the anchor. show records the tab index and replaces the frame's single child,
 * and the window's own dismiss callback hands that recorded index to the listener. Taps on the
 * frame close the popup, while the menu view consumes its own taps. Each call to show or dismiss
 * first sets the animation style, so every opening, swap and close can choose whether to animate.
 */
package com.meizu.net.map.view.filter.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * Drop-down below a FilterView that shows the open tab's menu over a dimmed background. Tapping
 * the dimmed part or outside closes it; the dismiss listener gets the tab index.
 */
public class FilterPopup {
    private final PopupWindow window;
    private final FrameLayout container;
    private int index = -1;
    private OnDismissListener dismissListener;

    public FilterPopup(Context context) {
        container = new FrameLayout(context);
        // Alpha 0x66 over black gives the dimmed look behind the menu.
        container.setBackgroundColor(0x66000000);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only taps that land on the frame outside the menu get here, because the menu is
                // made clickable in show.
                dismiss(true);
            }
        });
        window = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Setting a background drawable (here fully transparent) lets the window handle touches
        // outside it and the back key, so those close it too.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Fires for every way the window closes (frame tap, outside touch, back key or
                // dismiss), always with the index from the last show.
                if (dismissListener != null) {
                    dismissListener.onDismiss(index);
                }
            }
        });
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Shows content (the menu of tab index) below anchor, or swaps it in when already showing.
     */
    public void show(FilterView anchor, int index, View content, boolean animated) {
        this.index = index;
        // The frame holds only the current menu, so the previous tab's menu is removed before the
        // new one goes in.
        container.removeAllViews();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Without this, taps inside the menu would fall through to the frame's click listener and
        // close the popup.
        content.setClickable(true);
        container.addView(content, lp);
        // Style 0 means no window animation.
        window.setAnimationStyle(animated ? android.R.style.Animation_Dialog : 0);
        if (!window.isShowing()) {
            window.showAsDropDown(anchor);
        } else {
            // While already showing, the window stays where it was placed and only picks up the
            // new animation style; the anchor passed in is not used again.
            window.update();
        }
    }

    public void dismiss(boolean animated) {
        window.setAnimationStyle(animated ? android.R.style.Animation_Dialog : 0);
        if (window.isShowing()) {
            // The update comes first so that the animation style just set is the one used for this
            // close.
            window.update();
            window.dismiss();
        }
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public interface OnDismissListener {
        void onDismiss(int index);
    }
}
