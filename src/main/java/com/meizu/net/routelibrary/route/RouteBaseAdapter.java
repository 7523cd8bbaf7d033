package com.meizu.net.routelibrary.route;

import android.content.Context;

import java.util.List;

/**
 * Base of the list adapters of the route and search pages: the item list, the context and an
 * inflater, with one view per item from getItemView.
 */
public abstract class RouteBaseAdapter<T> extends BaseListAdapter<T> {

    public RouteBaseAdapter(Context context, List<T> items) {
        super(context, items);
    }
}
