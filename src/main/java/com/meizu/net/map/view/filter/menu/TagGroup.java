/*
 * Lays out filter options as tag views that wrap into rows, like text flowing in a paragraph.
 * setTags copies the options and refresh rebuilds one TextView per option, in list order, so child
 * index i always shows option i. A tag is highlighted when its option is selected or it is the
 * last tapped tag; tapping moves that highlight, reports the tag's text and leaves the options'
 * flags unchanged. onMeasure and onLayout use the same wrapping rule, so rows are laid out exactly
 * as they were measured.
 */
package com.meizu.net.map.view.filter.menu;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.net.map.view.filter.bean.FilterBaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows filter options as tags that flow into rows. A tag of a selected option is highlighted; a
 * tapped tag is highlighted at once (until clearSelection) and reported by its text.
 */
public class TagGroup extends ViewGroup {
    private static final int COLOR_NORMAL = 0xFF333333;
    private static final int COLOR_SELECTED = 0xFF198DED;

    /**
     * Holds the options; child views are rebuilt from it by refresh and matched back to it by
     * index in isSelected.
     */
    private final List<FilterBaseBean> tags = new ArrayList<>();
    private OnTagClickListener tagClickListener;
    /**
     * The last tapped tag, or null; it is highlighted whether or not its option is selected.
     */
    private TextView pressedTag;
    private final int spacing;
    private final int padH;
    private final int padV;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are given in dp and rounded to pixels; at density 2 this gives spacing 16, padH 24
        // and padV 12.
        spacing = Math.round(8 * density);
        padH = Math.round(12 * density);
        padV = Math.round(6 * density);
    }

    public void setTags(List<FilterBaseBean> beans) {
        tags.clear();
        if (beans != null) {
            tags.addAll(beans);
        }
        refresh();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    /**
     * Rebuilds the tags from the options' current text and selected flags.
     */
    public void refresh() {
        removeAllViews();
        // The old views were just removed, so the reference is dropped rather than left pointing
        // at a detached view.
        pressedTag = null;
        for (FilterBaseBean bean : tags) {
            final TextView tag = new TextView(getContext());
            tag.setText(bean.getText());
            tag.setGravity(Gravity.CENTER);
            tag.setSingleLine(true);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tag.setPadding(padH, padV, padH, padV);
            applyState(tag, bean.selected);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pressedTag != null && pressedTag != tag) {
                        // The previously tapped tag falls back to its option's own state, so a
                        // selected option keeps its highlight.
                        applyState(pressedTag, isSelected(pressedTag));
                    }
                    pressedTag = tag;
                    applyState(tag, true);
                    if (tagClickListener != null) {
                        // The listener gets the text, not the option object or position.
                        tagClickListener.onTagClick(tag.getText().toString());
                    }
                }
            });
            addView(tag);
        }
    }

    /**
     * Removes the highlight of a tapped tag; selected options stay highlighted.
     */
    public void clearSelection() {
        if (pressedTag != null) {
            applyState(pressedTag, isSelected(pressedTag));
            pressedTag = null;
        }
    }

    private boolean isSelected(TextView tag) {
        // Relies on refresh adding exactly one child per option in order; a view no longer a child
        // gives -1 and counts as unselected.
        int i = indexOfChild(tag);
        return i >= 0 && i < tags.size() && tags.get(i).selected;
    }

    private void applyState(TextView tag, boolean highlighted) {
        int color = highlighted ? COLOR_SELECTED : COLOR_NORMAL;
        tag.setTextColor(color);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(padV);
        // Corner radius is padV and the border is padV/4 but at least 1 px; padV 6 gives 1, padV
        // 12 gives 3.
        bg.setStroke(Math.max(1, padV / 4), highlighted ? COLOR_SELECTED : 0xFFDDDDDD);
        tag.setBackground(bg);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit every tag stays on one row; otherwise tags are measured AT_MOST the
        // inner width.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth == Integer.MAX_VALUE ? 0 : maxWidth,
                    maxWidth == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            // A tag wraps only when it is not first in its row, so a tag wider than the row still
            // gets a row of its own. With maxWidth 300, spacing 8 and widths 120, 120, 100: x
            // becomes 128 then 256, and 256 + 100 > 300 starts a new row.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += w + spacing;
            // Trailing spacing is not counted, so the widest row above measures 248.
            usedWidth = Math.max(usedWidth, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Same rule as onMeasure, shifted by the left padding: a tag wraps when it is not first in
        // the row and would pass the right padding edge.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    public interface OnTagClickListener {
        void onTagClick(String text);
    }
}
