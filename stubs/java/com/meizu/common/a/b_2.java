// Stand-in for the vendor common library's permission dialog builder (short name a.b_2): a platform
// AlertDialog with the permission text, a "don't ask again" check box and allow/deny buttons. Either
// button tells the listener a_2 the check box state and whether the user allowed.
package com.meizu.common.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class b_2 {

    /** Told of the user's choice: the check box state and true for allow, false for deny. */
    public interface a_2 {
        void a(DialogInterface dialog, boolean isTipChecked, boolean isPositive);
    }

    private final Activity activity;
    private String message;
    private boolean cancelable = true;
    private a_2 listener;

    public b_2(Activity activity) {
        this.activity = activity;
    }

    /** The permission text. */
    public b_2 a(String message) {
        this.message = message;
        return this;
    }

    public b_2 a(a_2 listener) {
        this.listener = listener;
        return this;
    }

    public b_2 setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public AlertDialog create() {
        int padding = Math.round(24 * activity.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, 0);
        TextView text = new TextView(activity);
        text.setText(message);
        content.addView(text);
        final CheckBox tip = new CheckBox(activity);
        tip.setText("Don't ask again");
        content.addView(tip);
        return new AlertDialog.Builder(activity)
                .setView(content)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.a(dialog, tip.isChecked(), true);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.a(dialog, tip.isChecked(), false);
                        }
                    }
                })
                .create();
    }
}
