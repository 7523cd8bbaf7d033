/*
 * Generic base that gives subclasses a context, the item list and an inflater built from that
 * context. The count override returns the list size, or 0 while the list is null. The overrides
 * that take a parent or a holder return null or do nothing.
 */
package com.meizu.net.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<T>  extends RecyclerView.a_2{
    protected Context context;
    protected List<T> items;
    protected LayoutInflater inflater;


    protected BaseRecyclerAdapter(Context context ,List<T> items) {
        this.context = context;
        // The list reference is kept as passed, so later changes to that list show up in the
        // count.
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.t a(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void a(RecyclerView.t holder, int position) {

    }

    @Override
    public int a() {
        return items == null ? 0 : items.size();
    }

}
