// Stand-in for the vendor appcompat fork's multi-choice action mode bar: a row with a close button,
// a title and a select-all button (a TwoStateTextView). a(0, listener) sets the close button's
// listener and a(1, listener) the select-all button's.
package flyme.support.v7.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MultiChoiceView extends LinearLayout {

    private final TextView closeView;
    private final TextView titleView;
    private final TwoStateTextView selectAllView;

    public MultiChoiceView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);

        closeView = new TextView(context);
        closeView.setText(android.R.string.cancel);
        closeView.setPadding(padding, 0, padding, 0);
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        closeView.setGravity(Gravity.CENTER);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        selectAllView = new TwoStateTextView(context);
        selectAllView.setText(android.R.string.selectAll);
        selectAllView.setPadding(padding, 0, padding, 0);
        selectAllView.setGravity(Gravity.CENTER);
        addView(selectAllView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Sets the listener of button 0 (close) or 1 (select all). */
    public void a(int button, View.OnClickListener listener) {
        if (button == 0) {
            closeView.setOnClickListener(listener);
        } else if (button == 1) {
            selectAllView.setOnClickListener(listener);
        }
    }

    public View getSelectAllView() {
        return selectAllView;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
