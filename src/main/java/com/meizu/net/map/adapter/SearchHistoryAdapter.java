/*
 * Shows search history in a RecyclerView, with a clear-history row at position 0 followed by one
 * row per history item. getItemViewType picks type 0 for that first row, 1 for address entries
 * using a two-line layout, and 2 for the rest. onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills it from the list shifted by one. Clicks on the clear row go to the
 * listener's onReset, and clicks on a row's delete button go to onPageSelected with the entry's
 * list index.
 */
package com.meizu.net.map.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.callback.ViewEventListener;
import com.meizu.net.map.models.SearchHistoryItem;

import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public class SearchHistoryAdapter extends BaseListAdapter<SearchHistoryItem> {
    private ViewEventListener listener;

    public SearchHistoryAdapter(Context context, List<SearchHistoryItem> list, ViewEventListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SearchHistoryViewHolder holder = null;
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.history_clear_history_item, parent, false);
            holder = new SearchHistoryViewHolder(view);
            holder.clearHistoryGroup = (ViewGroup) view.findViewById(R.id.clear_history_group);
            // The clear row is never bound with data, so its listener is set once at creation and
            // checks for a null listener on each click.
            holder.clearHistoryGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onReset();
                    }
                }
            });
            // Only the clear group is set on this holder; its other views stay null.
            holder.typeIcon = null;
            holder.deleteButton = null;
            holder.keywordView = null;
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.search_history_list_two_line_item, parent, false);
            holder = new SearchHistoryViewHolder(view);
            holder.typeIcon = (ImageView) view.findViewById(R.id.type);
            holder.keywordView = (TextView) view.findViewById(R.id.keyword);
            holder.addressView = (TextView) view.findViewById(R.id.address);
            holder.deleteButton = (ViewGroup) view.findViewById(R.id.delete);
        } else {
            View view = inflater.inflate(R.layout.search_history_list_single_line_item, parent, false);
            holder = new SearchHistoryViewHolder(view);
            holder.keywordView = (TextView) view.findViewById(R.id.keyword);
            holder.deleteButton = (ViewGroup) view.findViewById(R.id.delete);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The clear row needs no data.
        if (position == 0) {
            return;
        }
        // Shifts past the clear row, so position 3 shows list index 2. The delete callback
        // also receives this data index, not the adapter position.
        final int pos = position - 1;
        SearchHistoryViewHolder viewHolder = (SearchHistoryViewHolder) holder;
        SearchHistoryItem item = list.get(pos);

        // Only address entries use the two-line layout, which carries the type icon and address
        // views.
        if (item.isAddress) {
            viewHolder.typeIcon.setImageResource(R.drawable.search_history_address);
            if (pos != list.size()) {
                viewHolder.addressView.setText(list.get(pos).subtitle);
            }
        }
        // When typeCode matches "00010001" ignoring case, the icon is set to the bus drawable. The
        // null check covers single-line rows, whose holder has no icon view.
        if (item.typeCode.equalsIgnoreCase("00010001")) {
            if (viewHolder.typeIcon != null) {
                viewHolder.typeIcon.setImageResource(R.drawable.poi_detail_bus);
            }
        }
        // A new listener is set on each bind so that it captures this row's pos.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPageSelected(pos);
            }
        });
        if (pos != list.size()) {
            viewHolder.keywordView.setText(list.get(pos).title);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same one-place shift as binding: position 1 reads list index 0.
        if (position == 0) {
            return 0;
        } else if (list.get(position - 1).isAddress) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows nothing at all, not even the clear row.
        if (list == null || list.size() == 0) {
            return 0;
        } else {
            return list.size() + 1;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // The clear row is not enabled as a list item; its clicks come through its own group
        // listener.
        if (position == 0) {
            return false;
        }
        return super.isEnabled(position);
    }

    private class SearchHistoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView typeIcon;
        public TextView keywordView;
        public TextView addressView;
        public ViewGroup deleteButton;
        public ViewGroup clearHistoryGroup;

        public SearchHistoryViewHolder(View itemView) {
            super(itemView);
        }
    }
}
