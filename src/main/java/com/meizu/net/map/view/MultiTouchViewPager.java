/*
 * Lets a child of the pager take multi-finger gestures. dispatchTouchEvent sets a flag when a
 * second pointer goes down, and onInterceptTouchEvent declines to intercept while it is set. An
 * IllegalArgumentException thrown by the pager's own touch handling is caught and reported as not
 * handled.
 */
package com.meizu.net.map.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable pictures: while more than one finger is down the pager does not take the
 * gesture, so the picture can be pinched.
 */
public class MultiTouchViewPager extends ViewPager {
    private boolean multiTouch;

    public MultiTouchViewPager(Context context) {
        super(context);
    }

    public MultiTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            multiTouch = true;
        } else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            // ACTION_POINTER_UP does not clear the flag, so lifting one of two fingers keeps the
            // pager out until the whole gesture ends.
            multiTouch = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The flag is updated in dispatchTouchEvent before super runs, so it is already current
        // when interception is asked.
        if (multiTouch) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
