// Stand-in for the vendor appcompat fork's divider decoration (short name n): draws a divider below
// every item but the last, by default the theme's list divider.
package flyme.support.v7.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

public class n extends android.support.v7.widget.RecyclerView.ItemDecoration {

    private final Drawable themeDivider;
    private Drawable divider;

    public n(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.listDivider});
        themeDivider = a.getDrawable(0);
        a.recycle();
        divider = themeDivider;
    }

    /** Sets the divider drawable; null goes back to the theme's list divider. */
    public void a(Drawable divider) {
        this.divider = divider != null ? divider : themeDivider;
    }

    private int dividerHeight() {
        if (divider == null) {
            return 0;
        }
        int h = divider.getIntrinsicHeight();
        return h > 0 ? h : 1;
    }

    private boolean isLast(View view, android.support.v7.widget.RecyclerView parent) {
        android.support.v7.widget.RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        return adapter == null || position == android.support.v7.widget.RecyclerView.NO_POSITION
                || position >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, android.support.v7.widget.RecyclerView parent,
            android.support.v7.widget.RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : dividerHeight());
    }

    @Override
    public void onDraw(Canvas c, android.support.v7.widget.RecyclerView parent,
            android.support.v7.widget.RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int height = dividerHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            int top = child.getBottom() + Math.round(child.getTranslationY());
            divider.setBounds(left, top, right, top + height);
            divider.draw(c);
        }
    }
}
