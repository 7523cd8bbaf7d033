/*
 * Adapts a list of items of type T to an Android list view, treating a null list as empty and
 * handing view building to subclasses through getItemView. updateItems swaps the whole list and
 * tells attached views to refresh.
 */
package com.meizu.net.routelibrary.route;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 基本ListAdapter
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items;
    public LayoutInflater inflater;

    protected BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions and a null list give null instead of throwing.
        return (items == null || position < 0 || position >= getCount()) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override public View getView(int position, View view, ViewGroup parent) {
        return getItemView(position, view, parent);
    }

    /**
     * 更新数据列表
     */
    public void updateItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 获取单个Item的view
     */
    protected abstract View getItemView(int position, View view, ViewGroup parent);

}
