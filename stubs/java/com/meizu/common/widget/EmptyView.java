// Stand-in for the vendor common library's empty-state view: a centred panel with an image, a title
// and a summary, each hidden until set. The panel's views carry the ids empty_image, empty_title and
// empty_summary of the app's resources (looked up by name), as the library's merged resources would.
package com.meizu.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EmptyView extends FrameLayout {

    private final ImageView imageView;
    private final TextView titleView;
    private final TextView summaryView;
    private int contentPanelMaxWidth;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout panel = new LinearLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                if (contentPanelMaxWidth > 0 && MeasureSpec.getSize(widthMeasureSpec) > contentPanelMaxWidth) {
                    int mode = MeasureSpec.getMode(widthMeasureSpec);
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(contentPanelMaxWidth,
                            mode == MeasureSpec.UNSPECIFIED ? MeasureSpec.AT_MOST : mode);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(panel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        imageView = new ImageView(context);
        imageView.setId(appId("empty_image"));
        imageView.setVisibility(GONE);
        panel.addView(imageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setId(appId("empty_title"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(GONE);
        panel.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        summaryView = new TextView(context);
        summaryView.setId(appId("empty_summary"));
        summaryView.setGravity(Gravity.CENTER);
        summaryView.setVisibility(GONE);
        panel.addView(summaryView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private int appId(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id != 0 ? id : View.NO_ID;
    }

    /** The widest the content panel may be, in pixels (0 for no limit). */
    public void setContentPanelMaxWidth(int maxWidth) {
        contentPanelMaxWidth = maxWidth;
        requestLayout();
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
        imageView.setVisibility(resId != 0 ? VISIBLE : GONE);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(title != null && title.length() > 0 ? VISIBLE : GONE);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setSummary(CharSequence summary) {
        summaryView.setText(summary);
        summaryView.setVisibility(summary != null && summary.length() > 0 ? VISIBLE : GONE);
    }
}
