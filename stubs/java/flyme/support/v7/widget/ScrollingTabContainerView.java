// Stand-in for the vendor appcompat fork's scrolling tab strip: a horizontal scroll view holding one
// text view per ActionBar.f_2 tab (a tap selects the tab through the tab's own g()), the selected
// tab marked selected, and an indicator line under it that follows a pager's scroll position.
package flyme.support.v7.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import flyme.support.v7.app.ActionBar;

public class ScrollingTabContainerView extends HorizontalScrollView {

    private final TabStrip strip;
    private int indicatorPosition;
    private float indicatorOffset;

    public ScrollingTabContainerView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new TabStrip(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Adds a view for the tab at the end; with setSelected it becomes the selected one. */
    public void a(ActionBar.f_2 tab, boolean setSelected) {
        TabView view = new TabView(getContext(), tab);
        strip.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        if (setSelected) {
            setTabSelected(strip.getChildCount() - 1);
        }
    }

    /** Scrolls so that the tab at the position is centred. */
    public void a(int position) {
        View child = strip.getChildAt(position);
        if (child != null) {
            smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
        }
    }

    /** Puts the indicator at the position plus the offset (0..1 towards the next tab). */
    public void a(int position, float positionOffset, boolean updateIndicator) {
        indicatorPosition = position;
        indicatorOffset = positionOffset;
        if (updateIndicator) {
            strip.invalidate();
        }
    }

    /** Shows the current text and icon of the tab at the position. */
    public void b(int position) {
        View child = strip.getChildAt(position);
        if (child instanceof TabView) {
            ((TabView) child).update();
        }
    }

    /** Marks the tab at the position selected (-1 for none) and brings it into view. */
    public void setTabSelected(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setSelected(i == position);
        }
        if (position >= 0) {
            indicatorPosition = position;
            indicatorOffset = 0f;
            a(position);
        }
        strip.invalidate();
    }

    private static final class TabView extends TextView {
        private final ActionBar.f_2 tab;

        TabView(Context context, ActionBar.f_2 tab) {
            super(context);
            this.tab = tab;
            setGravity(Gravity.CENTER);
            setSingleLine(true);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TabView.this.tab.g();
                }
            });
            update();
        }

        void update() {
            setText(tab.e());
            setCompoundDrawablesWithIntrinsicBounds(tab.c(), null, null, null);
            setContentDescription(tab.h());
            if (tab.f() != null) {
                setTextColor(tab.f());
            }
            setEnabled(tab.j());
        }
    }

    private final class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        private final int indicatorHeight;

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
            TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
            paint.setColor(a.getColor(0, 0xFF000000));
            a.recycle();
            indicatorHeight = Math.round(2 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View current = getChildAt(indicatorPosition);
            if (current == null) {
                return;
            }
            float left = current.getLeft();
            float right = current.getRight();
            View next = getChildAt(indicatorPosition + 1);
            if (next != null && indicatorOffset > 0f) {
                left += (next.getLeft() - left) * indicatorOffset;
                right += (next.getRight() - right) * indicatorOffset;
            }
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
        }
    }
}
