package com.meizu.net.map.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.List;

/**
 * RecyclerView adapter over a list of items: keeps the context, an inflater for it and the list,
 * which subclasses bind. Rows are enabled unless a subclass says otherwise.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> list;

    public BaseListAdapter(Context context, List<T> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * Whether the row at position reacts to taps.
     */
    public boolean isEnabled(int position) {
        return true;
    }
}
