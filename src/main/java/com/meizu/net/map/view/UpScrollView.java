/*
 * A LinearLayout whose touch handling gives the same results as LinearLayout's own, since every
 * event is passed to the superclass.
 */
package com.meizu.net.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class UpScrollView extends LinearLayout {
  public UpScrollView(Context context) {
    super(context);
  }

  public UpScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public UpScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // Masking drops the pointer index bits, so ACTION_DOWN here matches only the first finger
    // touching down.
    switch (ev.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        float x = this.getX();
        float y = this.getY();
        break;
    }
    // The result always comes from LinearLayout, so events are consumed exactly as the base layout
    // would consume them.
    return super.onTouchEvent(ev);
  }
}
