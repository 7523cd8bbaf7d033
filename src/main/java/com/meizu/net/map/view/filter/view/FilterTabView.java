/*
 * Shows a single-line, end-ellipsized label next to an arrow whose direction follows the expanded
 * flag. A click flips the flag first and then reports the tab index with the new state. Calling
 * setTabExpandImg directly changes the flag and arrow without calling the listener, so callers can
 * bring the arrow back in line with the menu without a feedback loop.
 */
package com.meizu.net.map.view.filter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.net.map.R;

/**
 * One tab of a FilterView: the chosen entry's text and an arrow that shows whether the tab's menu
 * is open. A tap flips the state and reports it with the tab index.
 */
public class FilterTabView extends LinearLayout {
    private final int tabIndex;
    private final TextView textView;
    private final ImageView arrowView;
    private boolean expanded;
    private OnTabClickListener tabClickListener;

    public FilterTabView(Context context, int tabIndex) {
        super(context);
        this.tabIndex = tabIndex;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 10 dp in pixels: at density 3 that is 30 px of padding on each side and a 15 px gap
        // before the arrow.
        int pad = Math.round(10 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xFF333333);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        arrowView = new ImageView(context);
        LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.leftMargin = pad / 2;
        addView(arrowView, arrowParams);
        // Tabs start collapsed with the down arrow.
        setTabExpandImg(false);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the listener runs, so a tap on a collapsed tab 2
                // reports onTabClick(2, true).
                setTabExpandImg(!expanded);
                if (tabClickListener != null) {
                    tabClickListener.onTabClick(FilterTabView.this.tabIndex, expanded);
                }
            }
        });
    }

    public void setTabText(String text) {
        textView.setText(text);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setTabExpandImg(boolean expanded) {
        // The only place the flag changes, so the arrow always matches isExpanded().
        this.expanded = expanded;
        arrowView.setImageResource(expanded ? R.drawable.map_arrow_up : R.drawable.map_arrow_down);
    }

    public void setTabOnClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    public interface OnTabClickListener {
        void onTabClick(int tabIndex, boolean isExpand);
    }
}
