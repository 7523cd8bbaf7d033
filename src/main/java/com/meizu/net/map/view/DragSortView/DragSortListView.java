package com.meizu.net.map.view.DragSortView;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * List whose rows can be dragged to a new place. While a row is dragged, a floating copy of it
 * made by a FloatViewProvider follows the finger.
 */
public class DragSortListView extends ListView {
    private FloatViewProvider floatViewProvider;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFloatViewProvider(FloatViewProvider provider) {
        this.floatViewProvider = provider;
    }

    public FloatViewProvider getFloatViewProvider() {
        return floatViewProvider;
    }

    /**
     * Makes, moves and disposes of the floating copy of a dragged row.
     */
    public interface FloatViewProvider {
        /**
         * The floating view for the row at position, or null when none can be made.
         */
        View createFloatView(int position);

        /**
         * Called as the floating view moves; floatPoint is its top-left, touchPoint the finger.
         */
        void onDragFloatView(View floatView, Point floatPoint, Point touchPoint);

        void onDestroyFloatView(View floatView);
    }
}
