/*
 * Draws a round radar-style compass onto a supplied Canvas, with the map markers placed around its
 * centre by distance and bearing. The constructor reads every size and colour from resources once.
 * The caller then sets the centre with setCenterX and setCenterY before calling draw each frame.
 * draw reuses one Paint and one RectF, so each section resets stroke width, style and colour
 * before drawing. Marker positions come from each marker's camera vector, scaled so that
 * maxDistance reaches the inner edge of the outer ring.
 */
package com.meizu.net.map.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.Log;

import com.meizu.net.map.R;
import com.meizu.net.map.marker.MapMarker;
import com.meizu.net.map.utils.ResourceUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class CompassRenderer {
    private float radius;
    private float centerX, centerY;
    private float lineStrokeWidth;
    private float markerRadius;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    private float centerPointRadius;

    private float innerStrokeWidth;

    private float activeMarkerRadius;
    private float activeMarkerStrokeWidth;

    private int lineColor;
    private int arcColor;
    private int bgColor;
    private int innerCircleColor;
    private int activeMarkerColor;
    private int activeMarkerOuterColor;

    /**
     * radius holds the full dimension value, but draw uses half of it as the compass radius, so
     * this dimension acts as the compass diameter.
     */
    public CompassRenderer(Context context) {
        Resources res = context.getResources();
        radius = res.getDimensionPixelOffset(R.dimen.ar_compass_radius);
        lineStrokeWidth = res.getDimensionPixelOffset(R.dimen.ar_compass_line_stroke_width);
        markerRadius = res.getDimensionPixelOffset(R.dimen.ar_compass_point_radius);
        centerPointRadius = res.getDimensionPixelOffset(R.dimen.ar_compass_center_point_radius);
        innerStrokeWidth = res.getDimensionPixelOffset(R.dimen.ar_compass_circle_inner_stroke_width);
        activeMarkerRadius = res.getDimensionPixelOffset(R.dimen.ar_compass_active_marker_inner_radius);
        activeMarkerStrokeWidth = res.getDimensionPixelOffset(R.dimen.ar_compass_active_marker_outer_stroke_width);
        lineColor = ResourceUtils.getColor2(R.color.ar_compass_line_stroke_color);
        arcColor = ResourceUtils.getColor2(R.color.ar_arc_angle_color);
        bgColor = ResourceUtils.getColor2(R.color.ar_compass_bg_fill_color);
        innerCircleColor = ResourceUtils.getColor2(R.color.ar_compass_inner_circle_color);
        activeMarkerColor = ResourceUtils.getColor2(R.color.ar_compass_active_marker_inner);
        activeMarkerOuterColor = ResourceUtils.getColor2(R.color.ar_compass_active_marker_outer);
    }

    public float getRadius() {
        return radius;
    }

    public void setCenterX(float x) {
        centerX = x;
    }

    public void setCenterY(float y) {
        centerY = y;
    }

    /**
     * Fixed parts (background, outline, guide rings, forward wedge, centre dot) are drawn before
     * the canvas is rotated. Only the markers turn with rotate, so the wedge always points up
     * while the markers swing around it.
     */
    public void draw(Canvas canvas, CopyOnWriteArrayList<MapMarker> items, float maxDistance, float rotate) {
        // A NaN heading skips the whole frame, so nothing at all is drawn, not even the
        // background.
        if (Float.isNaN(rotate)) return;
        float compassRadius = radius / 2;

        paint.setStyle(Style.FILL);
        paint.setColor(bgColor);
        canvas.drawCircle(centerX, centerY, compassRadius, paint);
        
        paint.setStrokeWidth(lineStrokeWidth);
        paint.setStyle(Style.STROKE);
        paint.setColor(lineColor);
        canvas.drawCircle(centerX, centerY, compassRadius, paint);
        
        paint.setStrokeWidth(innerStrokeWidth);
        paint.setColor(innerCircleColor);
        paint.setStyle(Style.STROKE);
        canvas.drawCircle(centerX, centerY, compassRadius / 3, paint);
        // Because compassRadius is radius / 2, radius / 3 equals two thirds of compassRadius. The
        // two guide rings therefore sit at one third and two thirds of the compass radius.
        canvas.drawCircle(centerX, centerY, radius / 3, paint);
        
        paint.setStrokeWidth(2);
        rect.set(centerX - compassRadius, centerY - compassRadius, centerX
                + compassRadius, centerY + compassRadius);
        paint.setStyle(Style.FILL);
        paint.setColor(arcColor);
        // Android measures arc angles clockwise from the 3 o'clock direction, so 240 to 300
        // degrees is a 60-degree filled wedge centred on straight up.
        canvas.drawArc(rect, 240, 60, true, paint);
        
        Log.i(CompassRenderer.class.getSimpleName(), "draw maxDistance=" + maxDistance + ", rotate=" + rotate);
        paint.setStrokeWidth(0);
        paint.setStyle(Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(centerX, centerY, centerPointRadius, paint);
        // distance units per pixel inside the compass ring
        float ratio = maxDistance / (compassRadius - lineStrokeWidth);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        
        // The save here is paired with the restore at the end, so the translate and rotate calls
        // below affect only the markers.
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate(-rotate);
        // After these steps the local origin sits at the top-left corner of the compass square,
        // rotated by -rotate about the centre. Marker offsets are therefore added to
        // compassRadius.
        canvas.translate(-compassRadius, -compassRadius);
        boolean hasActiveItem = false;
        float activeItemX = 0, activeItemY = 0;
        // Iterating a CopyOnWriteArrayList walks a snapshot, so another thread can change the
        // marker list during drawing without breaking the loop.
        for (MapMarker item : items) {
            if (!item.isVisible())
                continue;
            // Only the x and z components are used, which gives a top-down view. Example:
            // maxDistance 1000, compassRadius 100 and lineStrokeWidth 4 give a ratio of about
            // 10.42, so x = 500 maps to about 48 px from the centre. Markers beyond maxDistance
            // are not clamped.
            float x = item.getCameraVector().x / ratio;
            float y = item.getCameraVector().z / ratio;
            if (item.isPressed() == false) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(compassRadius + x, compassRadius + y, markerRadius, paint);
            } else {
                // If several markers are pressed, the last one in list order wins, and it is drawn
                // in the highlight style instead of as a white dot.
                hasActiveItem = true;
                activeItemX = x + compassRadius;
                activeItemY = y + compassRadius;
            }
        }
        // The active marker is drawn after the loop so it appears on top of the other dots. It is
        // filled first, then outlined at the same radius.
        if (hasActiveItem) {
            paint.setStrokeWidth(0);
            paint.setStyle(Style.FILL);
            paint.setColor(activeMarkerColor);
            canvas.drawCircle(activeItemX, activeItemY, activeMarkerRadius, paint);
            
            paint.setStrokeWidth(activeMarkerStrokeWidth);
            paint.setStyle(Style.STROKE);
            paint.setColor(activeMarkerOuterColor);
            canvas.drawCircle(activeItemX, activeItemY, activeMarkerRadius, paint);
        }
        canvas.restore();
    }
}
