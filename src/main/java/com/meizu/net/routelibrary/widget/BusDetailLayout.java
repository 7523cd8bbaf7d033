/*
 * An empty LinearLayout subclass: every constructor forwards to applyAttributes, which does
 * nothing, and onDraw only calls the parent.
 */
package com.meizu.net.routelibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BusDetailLayout extends LinearLayout {

  private float alpha = 0;

  public BusDetailLayout(Context context) {
    super(context);
    applyAttributes(null, 0);
  }

  public BusDetailLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyAttributes(attrs, 0);
  }

  public BusDetailLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    applyAttributes(attrs, defStyle);
  }

  /**
   * Called by each constructor, with null attrs and a defStyle of 0 when the view is built in
   * code.
   */
  private void applyAttributes(AttributeSet attrs, int defStyle) {
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

}
