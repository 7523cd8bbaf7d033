// Stand-in for the vendor common library's slide-down notice (short name a.c_2): shows its custom
// view (a ContentToastLayout) at the top of the activity's content, sliding in when asked; a tap on
// it tells the b_2 listener.
package com.meizu.common.a;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meizu.common.widget.ContentToastLayout;

public class c_2 {

    /** Told when the notice is tapped. */
    public interface b_2 {
        void a(c_2 notice);
    }

    private final Activity activity;
    private View customView;
    private b_2 listener;
    private boolean showing;

    public c_2(Activity activity) {
        this.activity = activity;
    }

    /** setCustomView */
    public void a(ContentToastLayout view) {
        customView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.a(c_2.this);
                }
            }
        });
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    /** isShowing */
    public boolean a() {
        return showing;
    }

    /** Shows the notice, sliding it down from the top when animated. */
    public void a(boolean animate) {
        if (showing || customView == null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(customView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        showing = true;
        if (animate) {
            customView.measure(View.MeasureSpec.makeMeasureSpec(content.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            customView.setTranslationY(-customView.getMeasuredHeight());
            customView.animate().translationY(0f).start();
        }
    }

    /** Hides the notice. */
    public void c() {
        if (!showing) {
            return;
        }
        customView.animate().cancel();
        customView.setTranslationY(0f);
        ((ViewGroup) customView.getParent()).removeView(customView);
        showing = false;
    }
}
