/*
 * Contract for an overlay drawn on a canvas that takes a marker listener, removes AR views and
 * their listeners, and can be refreshed.
 */
package com.meizu.net.map.view;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.meizu.net.map.marker.MapMarker;
import com.meizu.net.map.marker.ARDrawerArc;

public interface OverlayLayer {
  void draw(Canvas canvas, Paint paint);

  void attachMarkerListener(ARDrawerArc listener);

  void removeARView(MapMarker ar);

  void removeARViewListener(ARView.ARViewListener listener);

  void refresh();
}
