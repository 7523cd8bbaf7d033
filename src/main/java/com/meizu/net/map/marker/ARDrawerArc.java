/*
 * Draws a navigation marker as a filled circle with its formatted distance centred inside, or as a
 * small dot when compact is set. The base class refreshes the distance on each location update,
 * and this class turns it into the label text that the next draw uses.
 */
package com.meizu.net.map.marker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.location.Location;

import com.meizu.net.map.MapApplication;
import com.meizu.net.map.R;
import com.meizu.net.map.utils.GeoMath;
import com.meizu.net.map.utils.RenderParams;

public class ARDrawerArc extends ARDrawerBase {
    private final RectF rect = new RectF();
    private String labelText = "";
    private int baselineColor;

    private float textSize;
    private float radius;
    private float textMarginTop;
    /**
     * When true, drawContent paints only a fixed 10-pixel dot and skips the label.
     */
    public boolean compact;

    public ARDrawerArc(Context context, ARNavigationMarker arObject) {
        super(context, arObject);

        Resources res = MapApplication.getAppContext().getResources();
        textSize = res.getDimensionPixelOffset(R.dimen.ar_arc_distance_text_size);
        radius = res.getDimensionPixelOffset(R.dimen.ar_arc_radius);
        textMarginTop = res.getDimensionPixelOffset(R.dimen.ar_arc_distance_margin_top);

        baselineColor = res.getColor(R.color.ar_nav_baseline_color);
    }

    @Override
    public void drawContent(float x, float y, Canvas canvas, RenderParams renderParams) {
        // The paint is shared through RenderParams, so style, colour, alignment and size are all
        // set here before use. The radius and text size are drawn at half their resource values.
        Paint paint = renderParams.getPaint();
        paint.setStyle(Style.FILL);
        paint.setColor(baselineColor);
        if (compact) {
            canvas.drawCircle(x, y, 10f, paint);
        } else {
            canvas.drawCircle(x, y, radius * 0.5f, paint);
            paint.setStyle(Style.FILL);
            paint.setTextAlign(Align.CENTER);
            paint.setTextSize(textSize * 0.5f);
            paint.setColor(Color.WHITE);
            canvas.drawText(labelText, x, y + textMarginTop * 0.5f, paint);
        }
    }

    @Override
    public void updateLocation(Location location) {
        if (location != null) {
            super.updateLocation(location);
            float d = marker.getDistance();
            // Negative stored distances are clamped to zero. The base class stores the measured
            // distance minus 20, so a user 15 m away yields -5 and the label shows zero.
            labelText = GeoMath
                    .formatDistance(d < 0 ? 0 : d);
        }
    }

    public boolean isNearby() {
        // Uses the stored distance, which is already reduced by 20, so a measured 24 m gives 4 and
        // counts as nearby.
        return marker.getDistance() <= 5;
    }

    public float getScreenX() {
        return screenPosition.x;
    }

    public float getScreenY() {
        return screenPosition.y;
    }

    public float getScreenZ() {
        return screenPosition.z;
    }
}
