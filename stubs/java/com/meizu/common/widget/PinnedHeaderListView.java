// Stand-in for the vendor common library's pinned-header list: an ExpandableListView whose adapter,
// when it implements b_2, supplies the header of the group at the top, which is drawn pinned over the
// list and pushed up by the next header's row.
package com.meizu.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class PinnedHeaderListView extends ExpandableListView {

    /**
     * Adapter side: a = the header view for a group; a(list) = told when set on a list; the number
     * of headers is e_(), or d_() under its other name (-1 when neither is given: the group count).
     */
    public interface b_2 {
        View a(int groupPosition, View convertView, ViewGroup parent);

        void a(PinnedHeaderListView listView);

        default int d_() {
            return -1;
        }

        default int e_() {
            return d_();
        }
    }

    private b_2 headerAdapter;
    private View header;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        header = null;
        headerAdapter = adapter instanceof b_2 ? (b_2) adapter : null;
        if (headerAdapter != null) {
            headerAdapter.a(this);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerAdapter == null || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        long packed = getExpandableListPosition(first);
        if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL) {
            return;
        }
        int group = getPackedPositionGroup(packed);
        header = headerAdapter.a(group, header, this);
        if (header == null) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, width, header.getMeasuredHeight());
        int top = 0;
        int headers = headerAdapter.e_();
        if (headers < 0) {
            headers = getExpandableListAdapter().getGroupCount();
        }
        if (group + 1 < headers) {
            int next = getFlatListPosition(getPackedPositionForGroup(group + 1)) - first;
            if (next >= 0 && next < getChildCount()) {
                int nextTop = getChildAt(next).getTop();
                if (nextTop < header.getMeasuredHeight()) {
                    top = nextTop - header.getMeasuredHeight();
                }
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), top);
        header.draw(canvas);
        canvas.restore();
    }
}
