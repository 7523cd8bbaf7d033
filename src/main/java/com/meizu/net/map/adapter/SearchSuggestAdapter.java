/*
 * Shows search suggestion tips as one-line or two-line rows and highlights the typed keyword in
 * each name. Items must be MzMapTip objects: a tip with an address uses the two-line layout and
 * shows the address, and one without uses the single-line layout. The tip list is swapped in by
 * setTips or by the Filter, whose filtering step returns the current list unchanged, so publishing
 * only triggers a refresh.
 */
package com.meizu.net.map.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.mzserver.MzMapTip;
import com.meizu.net.map.utils.MapUtils;

import java.util.List;

public class SearchSuggestAdapter extends BaseAdapter implements Filterable {
    public static final String TAG = SearchSuggestAdapter.class.getSimpleName();
    private Context context;
    private List tips;
    private String keyword = "";
    private ResultFilter filter;

    public SearchSuggestAdapter(Context context) {
        this.context = context;
    }

    public void setTips(List tips) {
        // The previous list is emptied before it is replaced, so any other holder of that list
        // object sees it cleared.
        if (this.tips != null) {
            this.tips.clear();
            this.tips = null;
        }
        this.tips = tips;
    }


    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return tips != null ? tips.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return tips != null ? tips.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (tips == null) return null;
        ViewHolder holder;
        int type = getItemViewType(position);
        if (view == null) {
            holder = new ViewHolder();
            if (type == 0) {
                view = View.inflate(context, R.layout.search_suggest_two_line_item, null);
            } else {
                view = View.inflate(context, R.layout.search_suggest_single_line_item, null);
            }
            holder.icon = (ImageView) view.findViewById(R.id.search_icon);
            // The layout's own icon is kept so rows without an address can be reset to it after a
            // recycled row showed another icon.
            holder.defaultIcon = holder.icon.getDrawable();
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.separator = view.findViewById(R.id.bottom_separator);
            if (type == 0) {
                holder.address = (TextView) view.findViewById(R.id.address);
            }
            view.setTag(holder);

            // Touching any of the first four rows, positions 0 to 3, hides the soft keyboard;
            // returning false lets the touch go on to normal click handling. The position is read
            // from the tag because the same view is rebound to other rows.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (((ViewHolder) v.getTag()).position <= 3) {
                        MapUtils.hideKeyboard((Activity) context);
                    }
                    return false;
                }
            });
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.position = position;
        MzMapTip mzMapTip = (MzMapTip) tips.get(position);

        holder.title.setText(mzMapTip.name);

        String address = mzMapTip.address;
        if (!(address == null) && address.length() > 0) {
            // holder.address is only set for type 0 rows, which are exactly the tips with a
            // non-empty address, so it exists in this branch.
            holder.address.setText(mzMapTip.address);
            holder.icon.setImageResource(R.drawable.search_history_address);
        } else {
            holder.icon.setImageDrawable(holder.defaultIcon);
        }
        String id = mzMapTip.id;
        // A tip whose id equals this fixed code, ignoring case, gets the bus icon, which overrides
        // whichever icon was set just above.
        if (id.equalsIgnoreCase("00010001")) {
            holder.icon.setImageResource(R.drawable.poi_detail_bus);
        }

        // The separator under the last row is hidden but keeps its space.
        if (position == getCount() - 1) {
            holder.separator.setVisibility(View.INVISIBLE);
        } else {
            holder.separator.setVisibility(View.VISIBLE);
        }
        int highlight_color = context.getResources().getColor(R.color.map_theme_color);
        MapUtils.highlightText(holder.title, mzMapTip.name, keyword, highlight_color);
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        String address = ((MzMapTip) tips.get(position)).address;
        if (address == null || address.length() <= 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ResultFilter();
        }
        return filter;
    }

    private class ResultFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // With no list the results are null, and publishResults then changes nothing.
            if (tips == null) {
                filterResults = null;
            } else {
                filterResults.count = tips.size();
                filterResults.values = tips;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results != null) {
                tips = (List) results.values;
                // A non-empty result refreshes the rows; an empty one marks the data invalid.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }

    private class ViewHolder {
        ImageView icon;
        TextView title;
        TextView address;
        View separator;
        Drawable defaultIcon;
        int position;
    }
}
