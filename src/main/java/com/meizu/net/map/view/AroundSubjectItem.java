/*
 * Builds a horizontally centred LinearLayout that inflates the around_subject_item layout into
 * itself and keeps its subject text view. Every constructor funnels into init, so each way of
 * creating the view gets the same children.
 */
package com.meizu.net.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.net.map.R;

public class AroundSubjectItem extends LinearLayout {

    private Context context;

    private TextView subjectText;


    public AroundSubjectItem(Context context) {
        super(context);
        init(context);
    }


    public AroundSubjectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public AroundSubjectItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        // Inflating with this as the parent attaches the layout's views directly, so the
        // findViewById call below can find subject_text.
        LayoutInflater.from(context).inflate(R.layout.around_subject_item, this);
        subjectText = (TextView) findViewById(R.id.subject_text);

    }
}
