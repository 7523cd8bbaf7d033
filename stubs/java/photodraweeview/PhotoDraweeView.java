// Stand-in for the photo-view library's zoomable image view: a Fresco SimpleDraweeView that draws
// its image at a zoom factor (1 to MAX_SCALE, about the view's centre), lets a zoomed image be
// dragged when dragging is allowed, and reports single taps to its OnViewTapListener.
package photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoDraweeView extends SimpleDraweeView {
    public static final float MAX_SCALE = 3.0f;

    private float scale = 1.0f;
    private float translateX;
    private float translateY;
    private boolean needDrag = true;
    private OnViewTapListener tapListener;
    private final GestureDetector gestures;

    public PhotoDraweeView(Context context) {
        this(context, null);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onViewTap(PhotoDraweeView.this, e.getX(), e.getY());
                    return true;
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!needDrag || scale <= 1.0f) {
                    return false;
                }
                translateX -= dx;
                translateY -= dy;
                clampTranslation();
                invalidate();
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.tapListener = listener;
    }

    /** Whether a zoomed image may be dragged. */
    public void setNeedDrag(boolean needDrag) {
        this.needDrag = needDrag;
    }

    /** Sets the zoom factor (kept within 1 to MAX_SCALE); the image is re-centred. */
    public void setScale(float scale, boolean animate) {
        this.scale = Math.max(1.0f, Math.min(MAX_SCALE, scale));
        translateX = 0;
        translateY = 0;
        invalidate();
    }

    /** A new image of this size is shown: zoom and position start afresh. */
    public void update(int imageInfoWidth, int imageInfoHeight) {
        setScale(1.0f, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = isEnabled() && gestures.onTouchEvent(event);
        return super.onTouchEvent(event) || handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.translate(translateX, translateY);
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }

    private void clampTranslation() {
        float maxX = (scale - 1) * getWidth() / 2f;
        float maxY = (scale - 1) * getHeight() / 2f;
        translateX = Math.max(-maxX, Math.min(maxX, translateX));
        translateY = Math.max(-maxY, Math.min(maxY, translateY));
    }
}
