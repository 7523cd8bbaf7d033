/*
 * An empty-state view styled for a missing network. After EmptyView builds its content, initViews
 * caps the panel width, finds the image, title and summary children by id, gives the title and
 * summary the same text color, and pushes the title down with a top margin. It also holds an
 * integer status, starting at 0, that callers can set and read; nothing in this class acts on it.
 */
package com.meizu.net.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.common.widget.EmptyView;
import com.meizu.net.map.R;

public class NoNetEmptyView extends EmptyView {

    private ImageView iconView;
    private TextView titleView;
    private TextView summaryView;
    private int status = 0;

    public NoNetEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public NoNetEmptyView(Context context) {
        this(context, null);
    }

    public NoNetEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Relies on the superclass constructor having already created children with these ids, because
     * the lookups run right after super.
     */
    private void initViews() {
        setContentPanelMaxWidth(getResources().getDimensionPixelSize(R.dimen.empty_content_panel_max_width));
        iconView = (ImageView) findViewById(R.id.empty_image);
        titleView = (TextView) findViewById(R.id.empty_title);
        summaryView = (TextView) findViewById(R.id.empty_summary);

        setTitleColor(getResources().getColor(R.color.mz_text_view_color_black_alpha_40));
        summaryView.setTextColor(getResources().getColor(R.color.mz_text_view_color_black_alpha_40));

        // Fresh layout params replace any the title had, keeping only a wrap-content size and the
        // top margin.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.around_search_no_net_title_margin_top), 0, 0);
        titleView.setLayoutParams(lp);
    }


    /**
     * Each title helper reapplies the same color resource used in initViews before setting the
     * text.
     */
    private void setTitleText(CharSequence text) {
        applyTitle(getResources().getColor(R.color.mz_text_view_color_black_alpha_40), text);
    }

    private void setTitleText(int textId) {
        applyTitle(getResources().getColor(R.color.mz_text_view_color_black_alpha_40), getResources().getString(textId));
    }

    private void applyTitle(int color, CharSequence text) {
        setTitleColor(color);
        setTitle(text);
    }

    private void setContentText(int resId) {
        setContentText(getResources().getString(resId));
    }

    private void setContentText(CharSequence text) {
        setSummary(text);
    }

    /**
     * Synchronized, so a status written on one thread is seen by reads on another.
     */
    public synchronized void setStatus(int status) {
        this.status = status;
    }

    public synchronized int getStatus() {
        return this.status;
    }
}
