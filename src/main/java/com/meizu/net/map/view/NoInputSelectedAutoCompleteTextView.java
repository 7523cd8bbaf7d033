package com.meizu.net.map.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Search input whose suggestion list can be told not to filter for one text that the code sets
 * itself (a keyword put back into the box), so setting it does not pop up suggestions. Text set
 * with setText(text, false) refreshes neither the list nor the text watchers that fetch it.
 */
public class NoInputSelectedAutoCompleteTextView extends AutoCompleteTextView {
    private String filterDisabledText;
    // Also filled while the superclass constructs, so it has no initializer.
    private List<TextWatcher> watchers;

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

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        if (watchers == null) {
            watchers = new ArrayList<TextWatcher>();
        }
        watchers.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (watchers != null) {
            watchers.remove(watcher);
        }
        super.removeTextChangedListener(watcher);
    }

    @Override
    public void setText(CharSequence text, boolean filter) {
        if (filter || watchers == null) {
            super.setText(text, filter);
            return;
        }
        List<TextWatcher> attached = new ArrayList<TextWatcher>(watchers);
        for (TextWatcher watcher : attached) {
            removeTextChangedListener(watcher);
        }
        super.setText(text, false);
        for (TextWatcher watcher : attached) {
            addTextChangedListener(watcher);
        }
    }
}
