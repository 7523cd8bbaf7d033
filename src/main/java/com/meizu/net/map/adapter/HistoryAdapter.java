/*
 * Shows search or navigation history in a RecyclerView, with a clear-history row at position 0
 * followed by one row per RoutePoint in list order. getItemViewType picks the clear row, a
 * two-line row when both title and subtitle are present, or otherwise a single-line row, and
 * onCreateViewHolder inflates the matching layout. Binding maps adapter position p to list index p
 * - 1. Delete and clear actions go to the listener.
 */
package com.meizu.net.map.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.models.RoutePoint;

import flyme.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * List Adapter of 搜索历史/导航记录
 *
 */
public class HistoryAdapter extends BaseListAdapter<RoutePoint> {
    private OnHistoryActionListener listener;

    public HistoryAdapter(Context context, List<RoutePoint> list, OnHistoryActionListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HistoryViewHolder holder;
        // Type 0 is the clear-history row. Its click handler is set here once because
        // onBindViewHolder skips position 0.
        if (viewType == 0) {
            View rootView = inflater.inflate(R.layout.history_clear_history_item, parent, false);
            holder = new HistoryViewHolder(rootView);
            holder.clearHistoryGroup = (ViewGroup) rootView.findViewById(R.id.clear_history_group);
            holder.clearHistoryGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClearHistory();
                    }
                }
            });

            // This row has no entry views. They stay null and are never touched, since binding
            // returns early for position 0.
            holder.typeIcon = null;
            holder.deleteView = null;
            holder.keywordView = null;

        } else if (viewType == 1) {
            View rootView = inflater.inflate(R.layout.navi_destination_history_list_two_line_item, parent, false);
            holder = new HistoryViewHolder(rootView);
            holder.typeIcon = (ImageView) rootView.findViewById(R.id.type);
            holder.keywordView = (TextView) rootView.findViewById(R.id.keyword);
            holder.addressView = (TextView) rootView.findViewById(R.id.address);
            holder.deleteView = (ViewGroup) rootView.findViewById(R.id.delete);
        } else {
            // The single-line layout has no address view, so addressView stays null for type 2.
            View rootView = inflater.inflate(R.layout.navi_destination_history_list_single_line_item, parent, false);
            holder = new HistoryViewHolder(rootView);
            holder.typeIcon = (ImageView) rootView.findViewById(R.id.type);
            holder.keywordView = (TextView) rootView.findViewById(R.id.keyword);
            holder.deleteView = (ViewGroup) rootView.findViewById(R.id.delete);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
        if (pos == 0) {
            return;
        }

        // Example: with three points the count is 4, and position 2 binds list index 1.
        final int index = pos - 1;
        HistoryViewHolder _holder = (HistoryViewHolder) holder;
        RoutePoint point = list.get(index);
        // Only the two-line layout has addressView, so this first branch must match view type 1.
        // If title and subtitle are both empty, the keyword text is cleared.
        if (!TextUtils.isEmpty(point.title) && !TextUtils.isEmpty(point.subtitle)) {
            _holder.keywordView.setText(point.title);
            _holder.addressView.setText(point.subtitle);
        } else if (!TextUtils.isEmpty(point.title)) {
            _holder.keywordView.setText(point.title);
        } else if (!TextUtils.isEmpty(point.subtitle)) {
            _holder.keywordView.setText(point.subtitle);
        } else {
            _holder.keywordView.setText("");
        }
        // The delete callback gets the list index captured at bind time, not the adapter position.
        _holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteItem(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows nothing at all, not even the clear-history row.
        if (list == null || list.size() == 0) {
            return 0;
        } else {
            return (list.size() + 1); // 1 为 “清除搜索历史” Item
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0; // “清除搜索历史”Item
        } else {
            // The type uses the same title-and-subtitle test as the bind, so a two-line holder
            // always gets an item with both texts.
            RoutePoint routePoint = list.get(position - 1);
            if (!TextUtils.isEmpty(routePoint.subtitle) && !TextUtils.isEmpty(routePoint.title)) {
                return 1; // 两行
            } else {
                return 2; //  一行
            }
        }
    }

    private class HistoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView typeIcon;
        public TextView keywordView;
        public TextView addressView;
        public ViewGroup deleteView;
        public ViewGroup clearHistoryGroup;

        public HistoryViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnHistoryActionListener {
        void onDeleteItem(int index);

        void onClearHistory();
    }

}
