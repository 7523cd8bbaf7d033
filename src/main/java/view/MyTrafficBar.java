package view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.amap.api.navi.model.AMapTrafficStatus;
import com.meizu.net.map.R;
import com.meizu.net.map.utils.ResourceUtils;

import java.util.List;

/**
 * Image view that paints a vertical traffic bar: each route segment becomes a coloured rectangle,
 * stacked from the bottom in list order, with the background bitmap drawn over them.
 */
public class MyTrafficBar extends ImageView {
    Paint paint;
    private Bitmap originalBitmap;
    Bitmap portraitBitmap;
    Bitmap landscapeBitmap;
    Bitmap displayingBitmap;
    private int tmcBarBgWidth;
    private int tmcBarBgHeight;
    private int tmcBarBgPosX;
    private int tmcBarBgPosY;
    /**
     * Vertical pixel offset added to every rectangle; init and setProgressBarSize both finish by
     * setting it to barTop.
     */
    private int barOffsetY = 30;


    private int barLeft = 30;
    private int barTop = 33;
    private int barWidth = 30;
    private int barHeight = 561;
    int drawLeft;
    int drawRight;
    int drawHeight;
    private int heavyJamColor;
    private int jamColor;
    private int ambleColor;
    private int clearColor;
    private int unknownColor;


    /**
     * Segments in route order; null means no bitmap is built.
     */
    private List<AMapTrafficStatus> trafficStatuses;

    /**
     * Sum of segment lengths; every rectangle edge is a fraction of this value times drawHeight.
     */
    private int totalLength = 0;


    /**
     * Reused for every segment to avoid allocating during drawing.
     */
    private RectF rect;

    public MyTrafficBar(Context context) {
        super(context);
        init();
    }

    public MyTrafficBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyTrafficBar(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public Bitmap getDisplayingBitmap() {
        return displayingBitmap;
    }

    /**
     * Each constructor ends here, so the resource-read bar geometry and colours replace the field
     * defaults before any drawing.
     */
    private void init() {
        originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.trafficbarbg);
        portraitBitmap = originalBitmap;

        barLeft = ResourceUtils.getDimensionPixelSize2(R.dimen.tra_bar_left);
        barTop = ResourceUtils.getDimensionPixelSize2(R.dimen.tra_bar_top);
        barWidth = ResourceUtils.getDimensionPixelSize2(R.dimen.tra_bar_width);
        barHeight = ResourceUtils.getDimensionPixelSize2(R.dimen.tra_bar_height);

        heavyJamColor = ResourceUtils.getColor2(R.color.heavy_jam_color);
        jamColor = ResourceUtils.getColor2(R.color.jam_color);
        ambleColor = ResourceUtils.getColor2(R.color.amble_color);
        clearColor = ResourceUtils.getColor2(R.color.clear_color);
        unknownColor = ResourceUtils.getColor2(R.color.unknown_color);


        drawLeft = barLeft;
        drawRight = drawLeft + barWidth;
        drawHeight = barHeight;
        tmcBarBgWidth = portraitBitmap.getWidth();
        tmcBarBgHeight = portraitBitmap.getHeight();

        paint = new Paint();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            barOffsetY = Math.abs(drawHeight - portraitBitmap.getHeight()) / 4 - (int) (drawHeight * 0.017);
        } else {
            barOffsetY = Math.abs(drawHeight - portraitBitmap.getHeight()) / 4 - 3;
        }
        barOffsetY=barTop;

        double scale = 2.0 / 3;

        // Prepares a landscape copy at two thirds of the original height, for example 600 px
        // becomes 400 px; portrait stays full size.
        setTmcBarHeightWhenLandscape(scale);
        displayingBitmap = portraitBitmap;


        rect = new RectF();
    }

    /**
     * Refreshes the cached background size from displayingBitmap so the getters match a rescaled
     * image.
     */
    private void setProgressBarSize(boolean landscape) {
        drawHeight = barHeight;
        tmcBarBgWidth = displayingBitmap.getWidth();
        tmcBarBgHeight = displayingBitmap.getHeight();

        if (!landscape) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                barOffsetY = Math.abs(drawHeight - displayingBitmap.getHeight()) / 4 - (int) (drawHeight * 0.017);
            } else {
                barOffsetY = Math.abs(drawHeight - displayingBitmap.getHeight()) / 4 - 4;
            }
        } else {
            barOffsetY = Math.abs(drawHeight - displayingBitmap.getHeight()) / 4 - (int) (drawHeight * 0.017);
        }
        barOffsetY=barTop;
    }

    /**
     * If trafficStatuses is null the view keeps its previous image, though the new list and length
     * are still stored.
     */
    public void updateTraffic(List<AMapTrafficStatus> trafficStatuses, int totalLength) {

        this.trafficStatuses = trafficStatuses;
        this.totalLength = totalLength;
        Bitmap bl = createTrafficBitmap();
        if (bl != null) {
            this.setImageBitmap(bl);
        }

    }

    /**
     * Returns a new bitmap the size of displayingBitmap each call; the view's existing image is
     * not reused.
     */
    Bitmap createTrafficBitmap() {
        if (trafficStatuses == null) {
            return null;
        }
        Bitmap bl = Bitmap.createBitmap(this.displayingBitmap.getWidth(),
                this.displayingBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bl);

        paint.setStyle(Paint.Style.FILL);
        // Walks from the bottom of the bar (current equals totalLength) upward, subtracting each
        // segment length after drawing it.
        float current = totalLength;
        for (int i = 0; i < trafficStatuses.size(); i++) {
            AMapTrafficStatus ts = trafficStatuses.get(i);
            // Status 1 to 4 select clear, amble, jam and heavy jam colours; any other value uses
            // unknownColor.
            switch (ts.getStatus()) {
                case 1:
                    paint.setColor(clearColor);
                    break;
                case 2:
                    paint.setColor(ambleColor);
                    break;
                case 3:
                    paint.setColor(jamColor);
                    break;
                case 4:
                    paint.setColor(heavyJamColor);
                    break;
                default:
                    paint.setColor(unknownColor);
                    break;
            }

            // Example with drawHeight 561, barOffsetY 33, totalLength 1000 and a first segment of
            // 200: top is 561*800/1000+33 = 481.8 and bottom is 561+33 = 594.
            if (current - ts.getLength() > 0) {
                rect.set(drawLeft, drawHeight * (current - ts.getLength())
                        / totalLength + barOffsetY, drawRight, drawHeight * (current)
                        / totalLength + barOffsetY);
            } else {
                // When the remaining length is used up or overshot, the rectangle is clamped to
                // start at the top offset instead of going above it.
                rect.set(drawLeft, barOffsetY, drawRight, drawHeight
                        * (current) / totalLength + barOffsetY);
            }
            // the last segment always reaches the top of the bar
            if (i == trafficStatuses.size() - 1) {
                rect.set(drawLeft, barOffsetY, drawRight, drawHeight
                        * (current) / totalLength + barOffsetY);
            }


            canvas.drawRect(rect, paint);

            current -= ts.getLength();

        }
        paint.setColor(65536);
        // The background is drawn after the segments, so it lies on top of them.
        canvas.drawBitmap(this.displayingBitmap, 0, 0, null);
        return bl;
    }

    /**
     * Scale is clamped to 0.1 to 1 and only the height changes; this does not switch
     * displayingBitmap to the landscape copy.
     */
    public void setTmcBarHeightWhenLandscape(double scale) {
        if (scale > 1) scale = 1;
        else if (scale < 0.1) scale = 0.1;

        landscapeBitmap = Bitmap.createScaledBitmap(originalBitmap, originalBitmap.getWidth(),
                (int) (originalBitmap.getHeight() * scale), true);
    }

    /**
     * Same clamping as the landscape variant, but the result becomes the displayed image and the
     * cached sizes are refreshed; the view is repainted only on the next updateTraffic call.
     */
    public void setTmcBarHeightWhenPortrait(double scale) {
        if (scale > 1) scale = 1;
        else if (scale < 0.1) scale = 0.1;

        portraitBitmap = Bitmap.createScaledBitmap(originalBitmap, originalBitmap.getWidth(),
                (int) (originalBitmap.getHeight() * scale), true);
        displayingBitmap = portraitBitmap;
        setProgressBarSize(false);
    }

    public int getTmcBarBgPosX() {
        return tmcBarBgPosX;
    }

    public int getTmcBarBgPosY() {
        return tmcBarBgPosY;
    }

    /**
     * Width of displayingBitmap as of the last init or portrait rescale.
     */
    public int getTmcBarBgWidth() {
        return tmcBarBgWidth;
    }

    public int getTmcBarBgHeight() {
        return tmcBarBgHeight;
    }
}
