// Stand-in for the dynamic-grid library's grid view: a GridView with an edit mode in which a cell
// can be picked up and dragged over the others; passing over another cell moves the dragged item
// there in its BaseDynamicGridAdapter (reorderItems) and tells the drag listener. The picked-up
// cell is drawn as a floating image under the finger while its place stays empty.
// Members as the callers name them: field a = in edit mode, a(int) = start edit mode (and pick up
// that cell), a() = stop edit mode, d() = a cell is being dragged; d_2 = drag listener,
// f_2 = edit-mode listener, g_2 = listener around the creation of the floating image.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

public class DynamicGridView extends GridView {

    /** Drag listener: a(position) a cell was picked up; a(from, to) it moved from one place to another. */
    public interface d_2 {
        void a(int originalPosition);

        void a(int originalPosition, int newPosition);
    }

    /** Edit-mode listener: a(true) when edit mode starts, a(false) when it stops. */
    public interface f_2 {
        void a(boolean editMode);
    }

    /** Told before (a) and after (b) the floating image of a picked-up cell is made. */
    public interface g_2 {
        void a(View selectedView, int position, long id);

        void b(View selectedView, int position, long id);
    }

    /** Whether the grid is in edit mode. */
    public boolean a;

    private boolean wobbleInEditMode = true;
    private boolean canImmediateDrag = true;
    private d_2 dragListener;
    private f_2 editModeListener;
    private g_2 bitmapListener;

    private int mobilePosition = INVALID_POSITION;
    private Bitmap hover;
    private float hoverLeft;
    private float hoverTop;
    private float lastX;
    private float lastY;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setWobbleInEditMode(boolean wobble) {
        this.wobbleInEditMode = wobble;
    }

    /** Whether, in edit mode, touching a cell picks it up at once (otherwise a long press is needed). */
    public void setCanImmediateDragInEditMode(boolean immediate) {
        this.canImmediateDrag = immediate;
    }

    public void setOnDragListener(d_2 listener) {
        this.dragListener = listener;
    }

    public void setOnEditModeChangeListener(f_2 listener) {
        this.editModeListener = listener;
    }

    public void setOnSelectedItemBitmapCreationListener(g_2 listener) {
        this.bitmapListener = listener;
    }

    /** Starts edit mode and picks up the cell at position (none for INVALID_POSITION). */
    public void a(int position) {
        if (!isEnabled()) {
            return;
        }
        requestDisallowInterceptTouchEvent(true);
        if (!a) {
            a = true;
            if (editModeListener != null) {
                editModeListener.a(true);
            }
        }
        if (position != INVALID_POSITION) {
            pickUp(position);
        }
    }

    /** Stops edit mode, dropping a cell still being dragged where it is. */
    public void a() {
        drop();
        a = false;
        requestDisallowInterceptTouchEvent(false);
        if (editModeListener != null) {
            editModeListener.a(false);
        }
    }

    /** Whether a cell is being dragged. */
    public boolean d() {
        return mobilePosition != INVALID_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                if (a && canImmediateDrag && !d()) {
                    int position = pointToPosition((int) lastX, (int) lastY);
                    if (position != INVALID_POSITION) {
                        pickUp(position);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (d()) {
                    hoverLeft += event.getX() - lastX;
                    hoverTop += event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                    moveTo(pointToPosition((int) lastX, (int) lastY));
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (d()) {
                    drop();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (d()) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                boolean mobile = getFirstVisiblePosition() + i == mobilePosition;
                if (mobile) {
                    child.setVisibility(INVISIBLE);
                } else if (child.getVisibility() == INVISIBLE) {
                    child.setVisibility(VISIBLE);
                }
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hover != null) {
            canvas.drawBitmap(hover, hoverLeft, hoverTop, null);
        }
    }

    private void pickUp(int position) {
        View cell = getChildAt(position - getFirstVisiblePosition());
        ListAdapter adapter = getAdapter();
        if (cell == null || adapter == null) {
            return;
        }
        long id = adapter.getItemId(position);
        if (bitmapListener != null) {
            bitmapListener.a(cell, position, id);
        }
        if (cell.getWidth() > 0 && cell.getHeight() > 0) {
            hover = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
            cell.draw(new Canvas(hover));
        }
        hoverLeft = cell.getLeft();
        hoverTop = cell.getTop();
        if (bitmapListener != null) {
            bitmapListener.b(cell, position, id);
        }
        cell.setVisibility(INVISIBLE);
        mobilePosition = position;
        if (dragListener != null) {
            dragListener.a(position);
        }
        invalidate();
    }

    private void moveTo(int target) {
        if (target == INVALID_POSITION || target == mobilePosition || !(getAdapter() instanceof BaseDynamicGridAdapter)) {
            return;
        }
        BaseDynamicGridAdapter adapter = (BaseDynamicGridAdapter) getAdapter();
        if (target >= adapter.getCount() || !adapter.canReorder(mobilePosition) || !adapter.canReorder(target)) {
            return;
        }
        int from = mobilePosition;
        mobilePosition = target;
        adapter.reorderItems(from, target);
        if (dragListener != null) {
            dragListener.a(from, target);
        }
    }

    private void drop() {
        if (!d()) {
            return;
        }
        View cell = getChildAt(mobilePosition - getFirstVisiblePosition());
        if (cell != null) {
            cell.setVisibility(VISIBLE);
        }
        mobilePosition = INVALID_POSITION;
        hover = null;
        invalidate();
    }
}
