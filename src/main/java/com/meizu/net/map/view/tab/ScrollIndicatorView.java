/*
 * Lays out tab views in a row and draws the selection bar after the children, so the bar sits on
 * top of them. setCurrentItem snaps the selection, while onPageScrolled keeps the page on the left
 * and the fraction moved toward the next page. Tab colours and the bar position are both worked
 * out from that pair. Tab colours are left alone until a TransitionStyleBuilder is set, and the
 * bar is not drawn until a ScrollBarStyle is set.
 */
package com.meizu.net.map.view.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of tabs with a bar under the selected one. TabController fills it from its adapter and
 * moves the bar as the pager scrolls; a tapped tab is reported to TabController.
 */
public class ScrollIndicatorView extends LinearLayout {
    // Qualified: View declares a nested ScrollBarStyle annotation that would shadow this class.
    private com.meizu.net.map.view.tab.ScrollBarStyle scrollBar;
    private TransitionStyleBuilder transition;
    /**
     * The settled selection; scrollPosition and scrollOffset describe the swipe in progress and
     * equal (currentItem, 0) whenever the pager is at rest.
     */
    private int currentItem;
    private int scrollPosition;
    private float scrollOffset;
    private OnTabSelectedListener tabSelectedListener;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setWillNotDraw(false);
    }

    public void setScrollBar(com.meizu.net.map.view.tab.ScrollBarStyle scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    public void setOnTransitionListener(TransitionStyleBuilder transition) {
        this.transition = transition;
        // Colours the tabs that are already present straight away rather than waiting for the next
        // scroll.
        updateTabColors();
    }

    /**
     * Adds a tab whose width is tabWidth pixels (0 or less: shares the row equally).
     */
    void addTab(View tab, float tabWidth) {
        // The index is fixed when the tab is added, so it stays correct only while tabs are
        // appended or all cleared together, as TabController does.
        final int index = getChildCount();
        LayoutParams lp = tabWidth > 0
                ? new LayoutParams(Math.round(tabWidth), LayoutParams.MATCH_PARENT)
                : new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabSelectedListener != null) {
                    tabSelectedListener.onTabSelected(index);
                }
            }
        });
        addView(tab, lp);
        // Gives the new tab its colour at once, selected or not.
        updateTabColors();
    }

    void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    void setCurrentItem(int item) {
        currentItem = item;
        scrollPosition = item;
        // A jump leaves no partial scroll, so the bar sits fully under the chosen tab.
        scrollOffset = 0;
        updateTabColors();
        invalidate();
    }

    int getCurrentItem() {
        return currentItem;
    }

    /**
     * position is the page on the left of the swipe and offset runs from 0 up to just under 1
     * toward the next page.
     */
    void onPageScrolled(int position, float offset) {
        scrollPosition = position;
        scrollOffset = offset;
        updateTabColors();
        invalidate();
    }

    private void updateTabColors() {
        if (transition == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            float selected = 0f;
            // At position 1, offset 0.25, tab 1 gets degree 0.75, tab 2 gets 0.25 and every other
            // tab gets 0.
            if (i == scrollPosition) {
                selected = 1f - scrollOffset;
            } else if (i == scrollPosition + 1) {
                selected = scrollOffset;
            }
            transition.apply(getChildAt(i), selected);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Nothing is drawn without a bar style or when the position has no tab, for example before
        // any tabs are added.
        if (scrollBar == null || scrollPosition < 0 || scrollPosition >= getChildCount()) {
            return;
        }
        View tab = getChildAt(scrollPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // The bar slides from one tab's edges to the next: with tab 0..100, next 100..250 and
        // offset 0.5, the bar spans 50..175.
        if (scrollOffset > 0 && scrollPosition + 1 < getChildCount()) {
            View next = getChildAt(scrollPosition + 1);
            left += (next.getLeft() - left) * scrollOffset;
            right += (next.getRight() - right) * scrollOffset;
        }
        // Passes the view height so the bar sits at the bottom edge.
        scrollBar.draw(canvas, left, right, getHeight());
    }

    interface OnTabSelectedListener {
        void onTabSelected(int index);
    }
}
