/*
 * Draws a marker as a nine-patch box holding its title above its formatted distance, switching to
 * a pressed background and distance colour when highlighted. Sizes, colours and padding come from
 * resources in the constructor. Each location update rewrites the distance text and recomputes
 * width and height from the measured text; the base class then uses that size for off-screen
 * checks and hit tests. A scaling path renders the background into a bitmap at the scale factor
 * and shifts the drawing centre.
 */
package com.meizu.net.map.marker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.location.Location;

import com.meizu.net.map.MapApplication;
import com.meizu.net.map.R;
import com.meizu.net.map.utils.GeoMath;
import com.meizu.net.map.utils.LogUtils;
import com.meizu.net.map.utils.RenderParams;

import java.io.File;

public class ARDrawerBox extends ARDrawerBase {
    protected float nameTextSize = 40f;
    protected int nameColor = Color.RED;
    /**
     * Placeholder shown until the first location update replaces it.
     */
    protected String distanceText = "?m";
    protected float distanceTextSize = 20f;
    protected int distanceColor = Color.RED;
    protected int selectedColor = Color.RED;

    protected int paddingLeft = 0;
    protected int paddingRight = 0;
    protected int paddingTop = 10;
    protected int paddingBottom = 10;
    protected int marginTop = 10;
    /**
     * Fixed vertical space reserved for each text line, taken from resources instead of the
     * measured glyph heights.
     */
    protected int nameTextBounds = 0;
    protected int distanceTextBounds = 0;

    protected NinePatchDrawable background;
    protected NinePatchDrawable pressedBackground;

    private Rect nameBounds = new Rect();
    private Rect distanceBounds = new Rect();

    /**
     * Read only when scaled is set: the offsets shift the drawing centre and scale multiplies the
     * box and text sizes.
     */
    private float offsetX = 0f;
    private float offsetY = 0f;
    private float scale = 1f;
    private boolean scaled = false;

    private Typeface typeface;

    public ARDrawerBox(Context context,
                    ARMarkers arObject) {
        super(context, arObject);
        Resources res = MapApplication.getAppContext().getResources();
        background = (NinePatchDrawable) res .getDrawable(R.drawable.ar_box_bg);
        pressedBackground = (NinePatchDrawable) res .getDrawable(R.drawable.ar_box_bg_pressed);
        nameColor = Color.WHITE;
        distanceColor = res.getColor(R.color.text_color_ar_highlight);
        selectedColor = res.getColor(R.color.text_color_ar_selected);
        nameTextSize = res.getDimensionPixelOffset(R.dimen.ar_box_name_text_size);
        distanceTextSize = res.getDimensionPixelOffset(R.dimen.ar_box_distance_text_size);

        marginTop = res.getDimensionPixelOffset(R.dimen.ar_box_margin_top);
        paddingBottom = res.getDimensionPixelOffset(R.dimen.ar_box_padding_bottom);

        paddingLeft = res.getDimensionPixelOffset(R.dimen.ar_box_padding_left);
        paddingTop = res.getDimensionPixelOffset(R.dimen.ar_box_padding_top);
        paddingRight = res.getDimensionPixelOffset(R.dimen.ar_box_padding_right);

        nameTextBounds = res.getDimensionPixelOffset(R.dimen.ar_box_name_text_bounds);
        distanceTextBounds = res.getDimensionPixelOffset(R.dimen.ar_box_distance_text_bounds);

        // Loads the typeface from a system font file when that file exists. Otherwise typeface
        // stays null, and setTypeface falls back to the default typeface.
        File file = new File("/system/fonts/DINPro-Medium.otf");
        if (file.exists()) {
            typeface = Typeface.createFromFile("/system/fonts/DINPro-Medium.otf");

        }
    }

    @Override
    public void updateSize() {
        super.updateSize();
        // Measures with a fresh paint so the state of the shared render paint is left untouched.
        Paint paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setTextSize(nameTextSize);
        paint.getTextBounds(marker.getTitle(), 0, marker.getTitle().length(), nameBounds);
        paint.setTextSize(distanceTextSize);
        paint.getTextBounds(distanceText, 0, distanceText.length(), distanceBounds);
        // Width fits the wider of the two text lines plus the side padding: a 120 px title and 60
        // px distance with 10 px on each side give 140.
        width = Math.max(nameBounds.width(), distanceBounds.width()) + paddingLeft + paddingRight;
        // Height ignores the measured text. It adds the reserved line heights, the top and bottom
        // padding, and the top margin twice: 30+20+8+8+2×10 = 86.
        height = nameTextBounds + distanceTextBounds + paddingTop + paddingBottom + marginTop * 2;
        LogUtils.log("ARDrawerBox111","u.hegiht="+nameBounds.height()+",v.getHeight="+distanceBounds.height()+"mHegiht="+height +",mWidth="+width+
        "boxTop="+paddingTop+",boxBotttom="+paddingBottom+",boxMarginTop="+marginTop);
    }

    private Bitmap renderScaled(NinePatchDrawable drawable, float scale) {
        int sw = (int)(width * scale);
        int sh = (int)(height * scale);

        final Bitmap b;
        // A fully opaque background needs no alpha channel, so it uses the 16-bit RGB_565 format;
        // any other background uses ARGB_8888.
        if (drawable.getOpacity() != PixelFormat.OPAQUE) {
            b = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
        } else {
            b = Bitmap.createBitmap(sw, sh, Bitmap.Config.RGB_565);
        }

        Canvas cv = new Canvas(b);
        drawable.setBounds(0, 0, sw, sh);
        drawable.draw(cv);

        return b;
    }

    public void drawContent(float x, float y, Canvas canvas, RenderParams renderParams) {
        LogUtils.log("ARDrawerBox draw param1="+x+",param2="+y+",mWidth = "+width+",mHeight="+height);
        super.drawContent(x, y, canvas, renderParams);

        // Local copies, so scaling affects only this draw and not the fields the base class uses
        // for clipping and hit tests.
        float width = this.width;
        float height = this.height;
        if (scaled) {
            x -= offsetX;
            y -= offsetY;
            width *= getScale();
            height *= getScale();
        }
        LogUtils.log("ARDrawerBox draw translate and scale,param1="+x+",param2="+y+",width = "+width+",height="+height);
        Paint paint = renderParams.getPaint();
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(1);
        NinePatchDrawable drawable = background;
        if (highlighted) {
            drawable = pressedBackground;
        }

        // Bounds use the unscaled size centred on x,y. In the scaled path, renderScaled sets the
        // drawable's bounds again.
        drawable.setBounds((int) (x - this.width / 2f), (int) (y - this.height / 2f),
                (int) (this.width / 2f + x), (int) (this.height / 2f + y));

        if (!scaled) {
            drawable.draw(canvas);
        } else {
            Bitmap b = renderScaled(drawable, getScale());
            // The bitmap is placed by its top-left corner, hence the half-size offsets.
            canvas.drawBitmap(b, x - width / 2f, y - height / 2f, paint);
            if (b.isRecycled()) {
                b.recycle();
            }
        }

        if (highlighted) {
            paint.setColor(nameColor);
        } else {
            paint.setColor(nameColor);
        }

        paint.setStyle(Style.FILL);
        paint.setTextAlign(Align.CENTER);
        paint.setTypeface(typeface);
        paint.setTextSize(nameTextSize * getScale());
        // The title baseline sits 4 px (scaled) plus the reserved title height below the box top.
        // With y 500, height 86, reserved height 30 and scale 1, it is 500-43+4+30 = 491.
        float f1 = y - height / 2f+ 4 * getScale()+ nameTextBounds * getScale();
        float f2 = x - this.width / 2f * getScale() + paddingLeft * getScale();
        canvas.drawText(marker.getTitle(), x, f1, paint);

        if (highlighted) {
            paint.setColor(selectedColor);
        } else {
            paint.setColor(distanceColor);
        }
        paint.setStyle(Style.FILL);
        paint.setTypeface(typeface);
        paint.setTextAlign(Align.CENTER);
        paint.setTextSize(distanceTextSize * getScale());
        // The distance baseline follows the title by the unscaled bottom padding, the reserved
        // distance height and 5 px: 491+8+20+5 = 524.
        float f3 = f1+paddingBottom+distanceTextBounds * getScale()+5 * getScale();
        canvas.drawText(distanceText, x, f3, paint);
        LogUtils.log("ARDrawerBox draw f1="+f1+",f2="+f2+",f3 = "+f3+"- height / 2.0F + mBoxNameTop * getAspect() + mBoxNameBoundsSize / 2 * getAspect()==="
        +(-height / 2.0F + paddingTop * getScale() + nameTextBounds / 2 * getScale())+
        "mBoxNameBoundsSize / 2 * getAspect() + mBoxNameBottom + mBoxDistanceBoundsSize / 2 * getAspect() + mBoxDisMarginTop * getAspect()==="
        +(nameTextBounds / 2 * getScale() + paddingBottom + distanceTextBounds / 2 * getScale() + marginTop * getScale()));
    }

    @Override
    public void updateLocation(Location location) {
        if (location != null) {
            super.updateLocation(location);
            updateDistanceText();
        }
    }

    public void updateDistanceText() {
        // Runs on every location update, so the text and box size follow the latest distance. The
        // value shown is the stored one, 20 m below the measured distance.
        distanceText = GeoMath.formatDistance(marker.getDistance());
        updateSize();
    }

    public float getScale() {
        return scale;
    }
}
