/*
 * Draws one stop of a bus line: a small circle at the top centre with optional text, then
 * optionally a vertical line down to the bottom edge and a person icon halfway along it. Sizes
 * come from styled attributes with density-scaled defaults. The setters only change fields, which
 * onDraw reads the next time the view is drawn.
 */
package com.meizu.net.map.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.meizu.net.map.R;
import com.meizu.net.map.utils.DisplayUtils;

public class BusStationView extends View {
    private Paint paint = new Paint();
    private float lineHeight = 60;
    private float circleRadius = 20;
    private float strokeWidth = 3;
    private String wordInCircle = "";
    private float wordSize = 8;
    private Bitmap icon;
    private boolean showLine = true;
    private int personSize = 10;
    private boolean showPerson = false;

    public BusStationView(Context context) {
        super(context);
    }

    public BusStationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public BusStationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    /**
     * Each default is multiplied by display density and used only when neither the attribute nor
     * the BusStation default style provides a value. The one-argument constructor skips this
     * method, leaving the paint unconfigured and icon null, so no person icon is drawn.
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] {R.attr.lineHeight,
                    R.attr.circleRadius, R.attr.strokeSize, R.attr.wordSize},
                    0, R.style.BusStation);

            float density = DisplayUtils.getMetrics().density;
            lineHeight = a.getDimension(0, lineHeight * density);
            circleRadius = a.getDimension(1, circleRadius * density);
            strokeWidth = a.getDimension(2, strokeWidth * density);
            wordSize = a.getDimension(3, wordSize * density);

            a.recycle();
        }

        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(0xff00ff00);

        icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centerX = getWidth() / 2;
        // circleRadius works as the diameter: the circle is drawn with half of it as radius, and
        // its centre sits that far down. With circleRadius 20, the circle spans y 0 to 20 and the
        // line starts at y 20.
        int centerCircleY = (int) circleRadius / 2;

        paint.setColor(0xffff0000);

        // 画圆
        float lineStartX = centerX;
        float lineStartY = centerCircleY;
        canvas.drawCircle(lineStartX, lineStartY, circleRadius / 2, paint);
        // 画文字
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(wordSize);
        paint.setColor(0xffffff00);
        paint.setTextAlign(Paint.Align.CENTER);
        if (!TextUtils.isEmpty(wordInCircle)) {
            // The text is centred horizontally with its baseline on the circle's centre, so the
            // text sits in the upper half of the circle.
            canvas.drawText(wordInCircle, lineStartX, lineStartY, paint);
        }

        // 画直线
        if (showLine) {
            lineStartX = getWidth() / 2;
            lineStartY = (int) ((int)lineStartY + circleRadius / 2);
            paint.setColor(0xffff0000);
            paint.setStrokeWidth(strokeWidth);
            // The line always runs to the view's bottom edge, so its length follows the measured
            // height.
            canvas.drawLine(lineStartX, lineStartY, lineStartX, getHeight(), paint);

            if (showPerson && icon != null) {
                Rect src = null;
                // The icon is a square personSize wide, centred at (height + lineStartY) / 2. With
                // height 100 and the line starting at y 20, it runs from y 55 to 65. A null src draws the whole
                // bitmap scaled into this square.
                Rect dst = new Rect(centerX - personSize / 2, (getHeight() + (int) lineStartY) / 2 - personSize / 2,
                        centerX + personSize / 2, (getHeight() + (int) lineStartY) / 2 + personSize / 2);
                canvas.drawBitmap(icon, src, dst, null);
            }
        }

    }

    public String getWordInCircle() {
        return wordInCircle;
    }

    public void setWordInCircle(String wordInCircle) {
        this.wordInCircle = wordInCircle;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    public void setShowPerson(boolean showPerson) {
        this.showPerson = showPerson;
    }

    public int getPersonSize() {
        return personSize;
    }

    public void setPersonSize(int personSize) {
        this.personSize = personSize;
    }
}
