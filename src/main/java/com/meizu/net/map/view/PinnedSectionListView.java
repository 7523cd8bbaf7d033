package com.meizu.net.map.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView that keeps the title of the section at the top of the list pinned above the rows. The
 * adapter names the section of a row through PinnedSectionListAdapter or PinnedSectionCallback;
 * the pinned view is inflated from the layout given to setPinnedSectionView, and its first
 * TextView shows the title. When the next section header reaches the pinned view, the pinned view
 * is pushed up (if setIsPinedSectionViewMove(true)).
 */
public class PinnedSectionListView extends ListView {
    private int pinnedLayoutId;
    private View pinnedView;
    private TextView pinnedTitle;
    private boolean pinnedViewMove = true;
    private boolean shadowVisible = true;
    private final Paint shadowPaint = new Paint();
    private int shadowHeight;

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shadowHeight = Math.round(4 * getResources().getDisplayMetrics().density);
    }

    /**
     * Whether the pinned title is pushed up by the next section header.
     */
    public void setIsPinedSectionViewMove(boolean move) {
        this.pinnedViewMove = move;
        invalidate();
    }

    /**
     * Layout of the pinned title; its first TextView gets the section title.
     */
    public void setPinnedSectionView(int layoutId) {
        this.pinnedLayoutId = layoutId;
        this.pinnedView = null;
        this.pinnedTitle = null;
        invalidate();
    }

    public void setShadowVisible(boolean visible) {
        this.shadowVisible = visible;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter == null || first < 0 || first >= adapter.getCount() || getChildCount() == 0) {
            return;
        }
        String title = sectionTitle(adapter, first);
        if (TextUtils.isEmpty(title) || !ensurePinnedView()) {
            return;
        }
        if (pinnedTitle != null) {
            pinnedTitle.setText(title);
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = pinnedView.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        int pinnedHeight = pinnedView.getMeasuredHeight();
        pinnedView.layout(0, 0, width, pinnedHeight);

        int offset = 0;
        if (pinnedViewMove && first + 1 < adapter.getCount() && isPinned(adapter, first + 1)
                && getChildCount() > 1) {
            View next = getChildAt(1);
            if (next.getTop() < pinnedHeight) {
                offset = next.getTop() - pinnedHeight;
            }
        }

        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        canvas.clipRect(0, 0, width, pinnedHeight + (shadowVisible ? shadowHeight : 0));
        pinnedView.draw(canvas);
        if (shadowVisible) {
            shadowPaint.setShader(new LinearGradient(0, pinnedHeight, 0, pinnedHeight + shadowHeight,
                    0x33000000, 0x00000000, Shader.TileMode.CLAMP));
            canvas.drawRect(0, pinnedHeight, width, pinnedHeight + shadowHeight, shadowPaint);
        }
        canvas.restore();
    }

    private boolean ensurePinnedView() {
        if (pinnedView == null && pinnedLayoutId != 0) {
            pinnedView = LayoutInflater.from(getContext()).inflate(pinnedLayoutId, this, false);
            pinnedTitle = findFirstTextView(pinnedView);
        }
        return pinnedView != null;
    }

    private static TextView findFirstTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findFirstTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String sectionTitle(ListAdapter adapter, int position) {
        if (adapter instanceof PinnedSectionListAdapter) {
            return ((PinnedSectionListAdapter) adapter).getSectionTitle(position);
        }
        if (adapter instanceof PinnedSectionCallback) {
            return ((PinnedSectionCallback) adapter).getSectionTitle(position);
        }
        return null;
    }

    private static boolean isPinned(ListAdapter adapter, int position) {
        if (adapter instanceof PinnedSectionListAdapter) {
            return ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
        }
        if (adapter instanceof PinnedSectionCallback) {
            return ((PinnedSectionCallback) adapter).isItemPinned(position);
        }
        return false;
    }

    /**
     * Adapter whose rows of some view types are section headers.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);

        String getSectionTitle(int position);
    }

    /**
     * Adapter that tells by position whether a row is a section header.
     */
    public interface PinnedSectionCallback {
        boolean isItemPinned(int position);

        String getSectionTitle(int position);
    }

    /**
     * A row of a sectioned list: type 1 is a section header, 0 an entry. listPosition is the row
     * index, sectionPosition the index of its section.
     */
    public static class PinnedSectionItem {
        public final int type;
        public final String text;
        public int sectionPosition;
        public int listPosition;

        public PinnedSectionItem(int type, String text) {
            this.type = type;
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * A row of a sectioned list: type 1 is a section header, 0 an entry. position is the row
     * index, sectionIndex the index of its section.
     */
    public static class PinnedItem {
        public final int type;
        public final String text;
        public int sectionIndex;
        public int position;

        public PinnedItem(int type, String text) {
            this.type = type;
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
