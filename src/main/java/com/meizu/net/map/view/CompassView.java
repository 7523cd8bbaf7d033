/*
 * Draws a round compass dial onto a caller's Canvas. The dial has a filled face, an outer ring,
 * two inner rings, a fixed 60-degree sector, a white center dot and one dot per visible marker.
 * Sizes and colors are read once in the constructor. The caller sets the center with setCenterX
 * and setCenterY before calling draw, which reuses a single Paint and RectF on every call. Marker
 * positions come from each marker's camera vector, scaled so maxDistance reaches the ring's inner
 * edge, and the marker layer is rotated against the heading angle.
 */
package com.meizu.net.map.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.meizu.net.map.R;
import com.meizu.net.map.marker.MapMarker;

import java.util.concurrent.CopyOnWriteArrayList;

public class CompassView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcBounds = new RectF();

	/**
	 * Used as the dial's diameter: draw halves it to get the radius it actually draws with.
	 */
	private float radius;
	private float centerX;
	private float centerY;
	// 指南针表盘圆形描边宽度
	private float lineStrokeWidth;
	// 标注点半径
	private float pointRadius;
	// 圆心半径
	private float centerPointRadius;
	// 同心描边圆线宽度
	private float circleInnerStrokeWidth;
	// 当前地点标注点内侧半径
	private float activeMarkerInnerRadius;
	// 当前地点标注点外侧描边宽度
	private float activeMarkerOuterStrokeWidth;
	
	
	private int lineStrokeColor;
	private int arcAngleColor;
	private int bgFillColor;
	private int innerCircleColor;
	private int activeMarkerInnerColor;
	private int activeMarkerOuterColor;

	/**
	 * getDimensionPixelOffset truncates each dimension to whole pixels.
	 */
	public CompassView(Context context) {
		final Resources res = context.getResources();
		radius = res.getDimensionPixelOffset(R.dimen.ar_compass_radius);
		lineStrokeWidth = res.getDimensionPixelOffset(R.dimen.ar_compass_line_stroke_width);
		pointRadius = res.getDimensionPixelOffset(R.dimen.ar_compass_point_radius);
		centerPointRadius = res.getDimensionPixelOffset(R.dimen.ar_compass_center_point_radius);
		circleInnerStrokeWidth = res.getDimensionPixelOffset(R.dimen.ar_compass_circle_inner_stroke_width);
		activeMarkerInnerRadius = res.getDimensionPixelOffset(R.dimen.ar_compass_active_marker_inner_radius);
		activeMarkerOuterStrokeWidth = res.getDimensionPixelOffset(R.dimen.ar_compass_active_marker_outer_stroke_width);
		
		lineStrokeColor = res.getColor(R.color.ar_compass_line_stroke_color);
		arcAngleColor = res.getColor(R.color.ar_arc_angle_color);
		bgFillColor = res.getColor(R.color.ar_compass_bg_fill_color);
		innerCircleColor = res.getColor(R.color.ar_compass_inner_circle_color);;
		activeMarkerInnerColor = res.getColor(R.color.ar_compass_active_marker_inner);
		activeMarkerOuterColor = res.getColor(R.color.ar_compass_active_marker_outer);
	}

	public float getRadius() {
		return radius;
	}

	public void setCenterX(float centerX) {
		this.centerX = centerX;
	}
	
	public void setCenterY(float centerY) {
		this.centerY = centerY;
	}

	// maxDistance Marker寻址半径
	public void draw(Canvas canvas, CopyOnWriteArrayList<MapMarker> drawables, float maxDistance, float angle) {
		// A NaN heading skips the whole frame, so nothing at all is drawn, not even the dial.
		if (Float.isNaN(angle)) {
			return;
		}
		final float r = radius / 2.0f;
		final float left = centerX - r;
		final float top = centerY - r;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(bgFillColor);
		canvas.drawCircle(centerX, centerY, r, paint);
		// 画指南针
		paint.setStrokeWidth(lineStrokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(lineStrokeColor);
		canvas.drawCircle(centerX, centerY, r, paint);
		// 画同心圆
		paint.setStrokeWidth(circleInnerStrokeWidth);
		paint.setColor(innerCircleColor);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(centerX, centerY, r / 3.0f, paint);
		// radius / 3 equals 2r / 3, so the two rings split the dial into thirds; with radius 300,
		// r is 150 and the rings sit at 50 and 100.
		canvas.drawCircle(centerX, centerY, radius / 3.0f, paint);

		// 绘制指南针扇形
		paint.setStrokeWidth(2.0f);
		arcBounds.set(left, top, left + 2 * r, top + 2 * r);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(arcAngleColor);
		// Canvas angles run clockwise from three o'clock, so 240 to 300 degrees is centered
		// straight up; it is drawn before the rotation, so it stays fixed as the heading changes.
		canvas.drawArc(arcBounds, 240.0f, 60.0f, true, paint);

		Log.i(CompassView.class.getSimpleName(), "draw maxDistance=" + maxDistance + ", rotate=" + angle);
		// 画当前位置圆心标注点
		paint.setStrokeWidth(0.0f);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(centerX, centerY, centerPointRadius, paint);

		// Distance units per pixel: with maxDistance 500, r 150 and stroke 10, scale is about
		// 3.57, so a marker 500 away lands 140 px from the center, inside the outer ring.
		float scale = maxDistance/(r-lineStrokeWidth);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		canvas.save();
		canvas.translate(centerX, centerY);
		canvas.rotate(-angle);
		// After rotating about the center, the origin moves to the dial's top-left, which is why
		// every marker position below adds r back.
		canvas.translate(-r, -r);
		boolean hasActiveMarker = false;
		float activeMarkerX = 0.0f;
		float activeMarkerY = 0.0f;
		// 遍历并绘制可见marker标注点
		for (MapMarker surface : drawables) {
			if (surface.isVisible()) {
				float x = surface.getCameraVector().x / scale;
				// The camera vector's z component serves as the on-screen vertical axis, mapping
				// the ground plane onto the dial.
				float y = surface.getCameraVector().z / scale;
				// A pressed marker is held back and drawn after the loop, so it sits on top of the
				// other dots; if several are pressed, only the last one is kept.
				if (!surface.isPressed()) {
					paint.setColor(Color.WHITE);
					canvas.drawCircle(x + r, y + r, pointRadius, paint);
				} else {
					hasActiveMarker = true;
					activeMarkerX = x + r;
					activeMarkerY = y + r;
				}
			}
		}
		if (hasActiveMarker) {
			// 内圆
			paint.setStrokeWidth(0.0f);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(activeMarkerInnerColor);
			canvas.drawCircle(activeMarkerX, activeMarkerY, activeMarkerInnerRadius, paint);
			// 描边圆
			paint.setStrokeWidth(activeMarkerOuterStrokeWidth);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(activeMarkerOuterColor);
			canvas.drawCircle(activeMarkerX, activeMarkerY, activeMarkerInnerRadius, paint);
		}
		// Undoes both translations and the rotation, so later drawing on this canvas is not
		// affected.
		canvas.restore();
	}
}
