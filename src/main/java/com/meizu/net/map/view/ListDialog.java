/*
 * Shows a list of strings in a titleless dialog whose window is full width, transparent and
 * anchored to the bottom of the screen. A row tap dismisses the dialog, then passes the same tap
 * to the caller's listener if one was given.
 */
package com.meizu.net.map.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog listing text choices (phone numbers, addresses). A tap passes the row to the
 * listener and closes the dialog.
 */
public class ListDialog extends Dialog {

    public ListDialog(Activity activity, List<String> items, final AdapterView.OnItemClickListener listener) {
        super(activity);
        // Has to come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(0xFFFFFFFF);
        // A null items list gives an empty list instead of failing in the adapter.
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                items == null ? new ArrayList<String>() : items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing first means the dialog closes even if the listener throws.
                dismiss();
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
        setContentView(listView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The transparent background removes the default dialog frame, so only the white list
            // shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
