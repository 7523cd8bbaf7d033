package com.meizu.net.map.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Search input whose suggestion list can be told not to filter for one text that the code sets
 * itself (a keyword put back into the box), so setting it does not pop up suggestions.
 */
public class NoInputSelectedAutoCompleteTextView extends AutoCompleteTextView {
    private String filterDisabledText;

    public NoInputSelectedAutoCompleteTextView(Context context) {
        super(context);
    }

    public NoInputSelectedAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoInputSelectedAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The next filtering request for exactly this text is skipped.
     */
    public void setFilterDisabled(String text) {
        filterDisabledText = text;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (filterDisabledText != null && TextUtils.equals(filterDisabledText, text)) {
            filterDisabledText = null;
            return;
        }
        filterDisabledText = null;
        super.performFiltering(text, keyCode);
    }
}
