/*
 * Draws a marker as a circle in the baseline colour, with its formatted distance in white below
 * the centre, or as a small dot when compact is set. Sizes come from dimension resources read once
 * in the constructor. updateLocation refreshes the distance label from the marker's stored
 * distance, and drawAt paints that label.
 */
package com.meizu.net.map.marker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.Location;

import com.meizu.net.map.MapApplication;
import com.meizu.net.map.R;
import com.meizu.net.map.utils.ARProjection;
import com.meizu.net.map.utils.GeoMath;
import com.meizu.net.map.utils.ResourceUtils;

public class ArcDistanceDrawer extends MarkerDrawerBase {

  /**
   * When true, drawAt paints only a dot of radius 10 px and skips the circle and its label.
   */
  public boolean compact;
  private final RectF textBounds = new RectF();
  private float textSize;
  private float radius;
  private float marginTop;
  private String distanceText = "";
  private int baselineColor;

  public ArcDistanceDrawer(Context context, ARNavigationMarker arMarker) {
    super(context, arMarker);

    Resources res = MapApplication.getAppContext().getResources();

    textSize = res.getDimensionPixelOffset(R.dimen.ar_arc_distance_text_size);
    radius = res.getDimensionPixelOffset(R.dimen.ar_arc_radius);
    marginTop = res.getDimensionPixelOffset(R.dimen.ar_arc_distance_margin_top);
    baselineColor = ResourceUtils.getColor2(R.color.ar_nav_baseline_color);
  }




  @Override
  public void drawAt(float cxf, float cyf, Canvas canvas, ARProjection arProjection) {

    float cx = cxf, cy = cyf;
    Paint paint = arProjection.getPaint();

    paint.setStyle(Paint.Style.FILL);
    paint.setColor(baselineColor);
    if(compact)
    {
      canvas.drawCircle(cx, cy, 10, paint);
      return;
    }

    // The full form uses half of each resource value: a 60 px radius dimension gives a 30 px
    // circle, and text size and top margin are halved the same way.
    float ix1 = radius * 0.5f;

    canvas.drawCircle(cx, cy, ix1, paint);

    paint.setStyle(Paint.Style.FILL);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTextSize(textSize * 0.5f);
    paint.setColor(Color.WHITE);
    // The baseline sits half the top margin below the centre, and CENTER alignment centres the
    // label horizontally on cx.
    float textx = cx, texty = marginTop * 0.5f + cy;
    canvas.drawText(distanceText, textx, texty, paint);

  }

  @Override
  public void updateLocation(Location location) {
    if (location != null) {
      super.updateLocation(location);

      float d = markers.getDistance();
      // Negative values are clamped to 0 before formatting, because the base class stores the
      // measured distance minus 20 m and close targets would otherwise show below zero.
      if (d < 0.0f) d = 0.0f;

      distanceText = GeoMath.formatDistance(d);
    }
  }

  public boolean isNear()
  {
    // If the distance was last set by the base updateLocation, which subtracts 20 m, this
    // threshold of 5 matches a measured distance of at most 25 m.
    return markers.getDistance() <= 5;
  }

  public float getScreenX() {
    return screenVector.x;
  }

  public float getScreenY() {
    return screenVector.y;
  }
  public float getScreenZ() {
    return screenVector.z;
  }
}
