/*
 * A LinearLayout that hides the soft keyboard whenever a touch passes through it, then lets normal
 * touch dispatch continue.
 */
package com.meizu.net.map.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.meizu.net.map.utils.MapUtils;

public class HideInputmethodLayout extends LinearLayout {

	public HideInputmethodLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public HideInputmethodLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HideInputmethodLayout(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Runs for every intercepted event; the context must be an Activity or this cast throws.
		MapUtils.hideKeyboard((Activity)getContext());
		return super.onInterceptTouchEvent(ev);
	}

}
