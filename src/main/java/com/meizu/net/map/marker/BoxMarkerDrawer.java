/*
 * Draws a marker as a nine-patch box with the marker title above its formatted distance, using a
 * pressed background and distance colour while pressed. The constructor loads backgrounds,
 * colours, paddings and text bands from resources. updateLocation refreshes the distance text
 * through updateText, which re-runs measure so width and height follow the new text. drawAt lays
 * out both lines inside the measured box, centred on the projected point, and renders the
 * background into an offscreen bitmap only when bScaled is set.
 */
package com.meizu.net.map.marker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.location.Location;

import com.meizu.net.map.MapApplication;
import com.meizu.net.map.R;
import com.meizu.net.map.utils.ARProjection;
import com.meizu.net.map.utils.GeoMath;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.ResourceUtils;

import java.io.File;

public class BoxMarkerDrawer extends MarkerDrawerBase {
  /**
   * The constructor replaces each default from here to distanceBounds, except distanceText, which
   * keeps its placeholder until the first updateText call.
   */
  protected float nameTextSize = 40;
  protected int nameColor = Color.RED;
  protected String distanceText = "?m";
  protected float distanceTextSize = 20;
  protected int highlightColor = Color.RED;
  protected int selectedColor = Color.RED;
  protected NinePatchDrawable normalBackground;
  protected NinePatchDrawable pressedBackground;
  protected int paddingLeft = 0,paddingRight = 0,paddingTop = 10,paddingBottom = 10;
  protected int gapBetween = 10;
  /**
   * These are fixed vertical bands for the title and distance lines, so the box height does not
   * depend on the glyphs actually measured.
   */
  protected int nameBounds = 0;
  protected int distanceBounds = 0;
  private Typeface typeface;
  private Rect nameTextRect = new Rect();
  private Rect distanceTextRect = new Rect();

  public BoxMarkerDrawer(Context context, ARMarkers arMarker) {
    super(context, arMarker);

    Resources res = MapApplication.getAppContext().getResources();

    normalBackground = (NinePatchDrawable) ResourceUtils.getDrawable2(R.drawable.ar_box_bg);
    pressedBackground = (NinePatchDrawable) ResourceUtils.getDrawable2(R.drawable.ar_box_bg_pressed);

    nameColor = Color.WHITE;
    highlightColor = ResourceUtils.getColor2(R.color.text_color_ar_highlight);
    selectedColor = ResourceUtils.getColor2(R.color.text_color_ar_selected);

    nameTextSize = res.getDimensionPixelOffset(R.dimen.ar_box_name_text_size);
    distanceTextSize = res.getDimensionPixelOffset(R.dimen.ar_box_distance_text_size);
    gapBetween = res.getDimensionPixelOffset(R.dimen.ar_box_gas_betw);

    paddingBottom = res.getDimensionPixelOffset(R.dimen.ar_box_padding_bottom);
    paddingLeft = res.getDimensionPixelOffset(R.dimen.ar_box_padding_left);
    paddingTop = res.getDimensionPixelOffset(R.dimen.ar_box_padding_top);
    paddingRight = res.getDimensionPixelOffset(R.dimen.ar_box_padding_right);
    nameBounds = res.getDimensionPixelOffset(R.dimen.ar_box_name_text_bounds);
    distanceBounds = res.getDimensionPixelOffset(R.dimen.ar_box_distance_text_bounds);

    //pre load custom font
    File df = new File("/system/fonts/DINPro-Medium.otf");
    // The font is loaded only if the file exists; otherwise typeface stays null, and
    // setTypeface(null) in drawAt clears any typeface on the paint.
    if(df.exists())
      typeface = Typeface.createFromFile("/system/fonts/DINPro-Medium.otf");
  }

  @Override
  public void measure() {
    super.measure();

    // A new Paint is used so measuring does not change the size or style of the shared projection
    // paint.
    Paint pnt = new Paint();

    pnt.setStrokeWidth(1);
    pnt.setTextSize(nameTextSize);
    // The marker title must be non-null here, since its length is read directly.
    pnt.getTextBounds(markers.getTitle(), 0, markers.getTitle().length(), nameTextRect);

    pnt.setTextSize(distanceTextSize);
    pnt.getTextBounds(distanceText, 0, distanceText.length(), distanceTextRect);

    // Width fits the wider text line plus side padding, so a 120 px title with 12 px on each side
    // gives 144 px. Height sums the two bands, vertical padding and two gaps: 40 + 24 + (10 + 10)
    // + 2·8 = 100.
    width = Math.max(nameTextRect.width(), distanceTextRect.width() ) + paddingLeft + paddingRight;
    height = nameBounds + distanceBounds + (paddingTop + paddingBottom) + gapBetween * 2;

    Logger.logTagged("ARDrawerBox111","u.hegiht="+nameTextRect.height()+",v.getHeight="+distanceTextRect.height()+"mHegiht="+height+",mWidth="+width+"boxTop="+paddingTop+",boxBotttom="+paddingBottom+",boxMarginTop="+gapBetween);

  }

  @Override
  public void drawAt(float cxf, float cyf, Canvas canvas, ARProjection arProjection) {
    float cx = cxf, cy = cyf;
    float drawMWidth = width;
    float drawMHeight=height;
    Logger.log("ARDrawerBox draw param1="+cx+",param2="+cy+",mWidth = "+width+",mHeight="+height);
    super.drawAt(cx, cy, canvas, arProjection);

    // In the scaled branch the centre shifts by the stored offsets, and the draw size becomes the
    // measured size times getAspect2.
    if (bScaled) {
      cx -= mOffsetX;
      cy -= mOffsetY;
      drawMWidth = getAspect2() * width;
      drawMHeight = getAspect2() * height;


    }
      Logger.log("ARDrawerBox draw translate and scale,param1="+cx+",param2="+cy+",width = "+drawMWidth+",height="+drawMHeight);

    Paint paint = arProjection.getPaint();
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(1);
    NinePatchDrawable drawable = normalBackground;
    if(pressed) drawable = pressedBackground;
    // The bounds use the unscaled size around the centre, which may have shifted. The unscaled
    // path draws with these bounds; in the scaled path renderDrawable resets them to the bitmap
    // size.
    drawable.setBounds((int) (cx - width / 2), (int) (cy - height / 2), (int) (cx + width / 2), (int) (cy + height / 2));
    if (!bScaled) {
      drawable.draw(canvas);
    } else {
      Bitmap bitmap = renderDrawable(drawable, getAspect2());
      canvas.drawBitmap(bitmap, cx - drawMWidth / 2, cy - drawMHeight / 2, paint);
      if (bitmap.isRecycled())
        bitmap.recycle();
    }


    // The title uses nameColor whether or not the box is pressed.
    if (pressed)
      paint.setColor(nameColor);
    else
      paint.setColor(nameColor);
    paint.setStyle(Paint.Style.FILL);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTypeface(typeface);
    paint.setTextSize(nameTextSize * getAspect2());
    // The title baseline is the box top plus top padding plus the title band. With centre 500,
    // height 100, padding 10, band 40 and aspect 1, that gives 500 − 50 + 10 + 40 = 500.
    float f1 = (cy - drawMHeight / 2 + paddingTop + nameBounds* getAspect2()  );
    float f2 = (cx - width / 2* getAspect2()+ paddingLeft*getAspect2());
    canvas.drawText(markers.getTitle(), cx , f1, paint);


    // The distance line uses highlightColor while pressed and selectedColor otherwise.
    if (pressed)
      paint.setColor(highlightColor);
    else
      paint.setColor(selectedColor);
    paint.setStyle(Paint.Style.FILL);
    paint.setTypeface(typeface);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTextSize(distanceTextSize * getAspect2());
    // The distance baseline sits the distance band plus two unscaled gaps below the title
    // baseline. Continuing the example with band 24 and gap 8 gives 500 + 24 + 16 = 540, which
    // leaves the 10 px bottom padding above the box bottom at 550.
    float f3 = f1 + (distanceBounds) * getAspect2()+gapBetween*2;

    canvas.drawText(distanceText, cx , f3, paint);

    Logger.log("ARDrawerBox draw f1="+f1+",f2="+f2+",f3 = "+f3+"- height / 2.0F + mBoxTop * getAspect() + mBoxNameBoundsSize / 2 * getAspect()==="+(-drawMHeight / 2.0f + paddingTop * getAspect2() + nameBounds / 2 * getAspect2()) +
        "mBoxNameBoundsSize / 2 * getAspect() + mBoxBottom + mBoxDistanceBoundsSize / 2 * getAspect() + mBoxGasBetw * getAspect()==="+(nameBounds / 2 * getAspect2() + paddingBottom + distanceBounds / 2 * getAspect2() + gapBetween * getAspect2()));
  }

  /**
   * Allocates a new bitmap on each call, sized width·scale by height·scale, so measure must
   * already have given a non-zero size. It uses ARGB_8888 when the drawable is not opaque, to keep
   * transparency, and RGB_565 otherwise.
   */
  private Bitmap renderDrawable(NinePatchDrawable drawable, float scale) {
    int w = (int) (this.width * scale);
    int h = (int) (this.height * scale);
    Bitmap bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
    Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, w, h);
    drawable.draw(canvas);
    return bitmap;
  }

  @Override
  public void updateLocation(Location location) {
    if (location != null) {
      super.updateLocation(location);
      updateText();
    }
  }

  /**
   * Reformats the distance and re-measures, so the box widens or narrows with the new text before
   * the next draw.
   */
  public void updateText() {
    distanceText = GeoMath.formatDistance(markers.getDistance() );
    measure();
  }

  /**
   * This is the scaling state read by drawAt; with aspect at 1.0, getAspect2 leaves text sizes and
   * spacing unchanged.
   */
  private boolean bScaled = false;
  private float mOffsetX = 0;
  private float mOffsetY = 0;

  private float aspect = 1.0f;

  /**
   * This factor scales text sizes, the text bands and the scaled draw size in drawAt.
   */
  public float getAspect2()
  {
    return aspect;
  }
}
