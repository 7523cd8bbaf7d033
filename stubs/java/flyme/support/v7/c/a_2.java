// Stand-in for the vendor appcompat fork's list divider padding helper (short name c.a_2): for a
// ListView, a() replaces the divider with one that draws the list's own divider inset per item by
// the pair {start, end} that a(position) gives for the item above it.
package flyme.support.v7.c;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public abstract class a_2 {

    private final AbsListView listView;

    public a_2(AbsListView listView) {
        this.listView = listView;
    }

    /** The divider insets {start, end} in pixels below the item at the position. */
    public abstract int[] a(int position);

    /** Applies the per-item insets to the list's divider (lists other than ListView have none). */
    public void a() {
        if (!(listView instanceof ListView)) {
            return;
        }
        ListView list = (ListView) listView;
        Drawable divider = list.getDivider();
        if (divider == null) {
            return;
        }
        int height = list.getDividerHeight();
        list.setDivider(new InsetDivider(list, divider));
        list.setDividerHeight(height);
    }

    private final class InsetDivider extends Drawable {
        private final ListView list;
        private final Drawable divider;

        InsetDivider(ListView list, Drawable divider) {
            this.list = list;
            this.divider = divider;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            int[] insets = null;
            // The divider is drawn just below the child whose bottom is its top.
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                if (child.getBottom() == bounds.top) {
                    insets = a(list.getFirstVisiblePosition() + i);
                    break;
                }
            }
            int start = insets != null && insets.length > 0 ? insets[0] : 0;
            int end = insets != null && insets.length > 1 ? insets[1] : 0;
            if (list.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                divider.setBounds(bounds.left + end, bounds.top, bounds.right - start, bounds.bottom);
            } else {
                divider.setBounds(bounds.left + start, bounds.top, bounds.right - end, bounds.bottom);
            }
            divider.draw(canvas);
        }

        @Override
        public int getIntrinsicHeight() {
            return divider.getIntrinsicHeight();
        }

        @Override
        public void setAlpha(int alpha) {
            divider.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            divider.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
