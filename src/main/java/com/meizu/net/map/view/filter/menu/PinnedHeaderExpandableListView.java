/*
 * An ExpandableListView that draws a header view over its top edge for the group of the first
 * visible row, supplied and refreshed through HeaderAdapter. It registers itself as its own scroll
 * listener and forwards events to any listener a caller sets, so onScroll can lay the header out
 * again on each scroll. onMeasure sizes the header and layoutHeader places it at the top, at zero
 * size while hidden. dispatchDraw paints it over the rows. dispatchTouchEvent keeps touches inside
 * the header from the rows and toggles that group on release.
 */
package com.meizu.net.map.view.filter.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /* 点击组头时是否展开或收起该组 */
    protected boolean autoCollapse = true;

    /**
     * getHeaderView is called once when the adapter is set; updateHeader is called with the first
     * visible group each time the header is laid out.
     */
    public interface HeaderAdapter {
        View getHeaderView();

        void updateHeader(View headerView, int groupPosition);
    }

    private HeaderAdapter headerListener;

    /**
     * The caller's listener; the view itself is always the one registered with the superclass.
     */
    private OnScrollListener userScrollListener;

    // header相关
    private View headerView;

    private int headerWidth;

    private int headerHeight;

    private boolean headerShown;

    /**
     * Set by a press inside the header, so a release toggles a group only when the press also
     * started there.
     */
    private boolean touchDownOnHeader = false;

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setFadingEdgeLength(0);
        setOnScrollListener(this);
    }

    /**
     * Storing this as the forwarding target would make onScroll call itself without end, so
     * passing this clears forwarding instead. Either way the view registers itself with the
     * superclass.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        if (this != listener) {
            userScrollListener = listener;
        } else {
            userScrollListener = null;
        }

        super.setOnScrollListener(this);
    }

    /**
     * Passing null removes the header and zeroes its size. Otherwise the header is fetched and
     * filled for the current group, and requestLayout lets onMeasure size it.
     */
    public void setOnHeaderUpdateListener(HeaderAdapter listener) {
        this.headerListener = listener;
        if (listener == null) {
            headerView = null;
            headerHeight = 0;
            headerWidth = 0;
            return;
        }

        headerView = listener.getHeaderView();
        int groupPosition = getFirstVisibleGroup();
        listener.updateHeader(headerView, groupPosition);
        requestLayout();
        postInvalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        int firstVisiblePosition = getFirstVisiblePosition();

        View firstVisibleItemView = getChildAt(0);
        // An empty list has no child, and its top is treated as 0.
        int top = firstVisibleItemView == null ? 0 : firstVisibleItemView.getTop();

        // 不是在第一个位置或已经滚出当前视图
        headerShown = firstVisiblePosition != 0 || top <= 0;

        // An empty adapter leaves the header as last laid out.
        if (totalItemCount > 0) {
            layoutHeader();
        }

        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // Without this measurement headerWidth and headerHeight stay 0 and the header lays out
            // with no size.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerView != null) {
            // Drawn after the rows so the header covers them.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean touchInHeader = false;
        final int touchY = (int) ev.getY();

        if (headerView != null && touchY >= headerView.getTop()
                && touchY <= headerView.getBottom()) {
            touchInHeader = true;
        }

        boolean result = true;
        // Touches inside the header never reach super, so the rows under it do not receive them;
        // true is returned to keep receiving the gesture.
        if (touchInHeader) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownOnHeader = true;

            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                if (autoCollapse && touchDownOnHeader) {

                    int group = getFirstVisibleGroup();
                    // Group 0 is never toggled or scrolled to; for other groups the toggle runs
                    // only on a real group index.
                    if (group != 0) {
                        if (group != -1) {
                            if (isGroupExpanded(group)) {
                                collapseGroup(group);
                            } else {
                                expandGroup(group);
                            }
                        }
                        // Converts the group's packed position to a flat list position so its row
                        // scrolls to the top.
                        setSelection(getFlatListPosition(getPackedPositionForGroup(group)));
                    }
                }
                touchDownOnHeader = false;
            }
        } else {
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }

    /**
     * Lays the header out at the top-left with its measured size while shown, or at zero size to
     * hide it, then asks the adapter to refill it for the current group.
     */
    protected void layoutHeader() {
        if (headerView == null) {
            return;
        }

        int group = getFirstVisibleGroup();
        getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition() + 1));

        headerView.layout(0, 0, headerShown ? headerWidth : 0, headerShown ? headerHeight : 0);

        if (headerListener != null) {
            headerListener.updateHeader(headerView, group);
        }
    }

    /**
     * Maps the first visible flat position to a packed position and takes its group, which is -1
     * when that row is a list header or footer.
     */
    private int getFirstVisibleGroup() {
        return getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
    }
}
