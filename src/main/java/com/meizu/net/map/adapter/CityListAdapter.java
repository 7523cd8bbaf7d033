/*
 * Flattens titled groups of city names into one list of pinned items, with a header row before
 * each non-empty group, for use in a PinnedSectionListView. rebuildItems builds that flat list,
 * and getCount, getView, getItemViewType and getSectionTitle all read it. getView picks one of two
 * row layouts by item type and can mark the currently selected city. The two protected hooks let a
 * subclass observe the section count and each header while the list is built.
 */
package com.meizu.net.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.view.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionCallback {
    private Context context;
    private String[] sectionTitles;
    /**
     * Indexed in parallel with sectionTitles; it must hold at least sectionTitles.length groups,
     * or rebuildItems fails on get(i).
     */
    private ArrayList<ArrayList<String>> cityGroups;
    private List<PinnedSectionListView.PinnedItem> items = new ArrayList<>();
    private String selectedCity;


    public CityListAdapter(Context context, String[] sectionTitles, ArrayList<ArrayList<String>> cityGroups) {
        this.sectionTitles = sectionTitles;
        this.cityGroups = cityGroups;
        this.context = context;
        rebuildItems(false);
    }

    /**
     * Without flush, new items are appended to whatever is already there, so a rebuild after the
     * constructor needs flush set to true. Example: titles {A,B,C} with groups {[x,y],[],[z]} give
     * A(pos 0, section 0), x(1,0), y(2,0), C(3,1), z(4,1). Because B is skipped, sectionIdx counts
     * only non-empty groups and can differ from i.
     */
    public void rebuildItems(boolean flush) {
        if (flush) {
            items.clear();
        }
        int sectionCount = sectionTitles.length;
        onSectionCount(sectionCount);
        int itemIdx = 0;
        int sectionIdx = 0;
        // type 1 marks a section header, type 0 a city entry
        for (int i = 0; i < sectionCount; i++) {
            if (cityGroups.get(i).size() == 0) {
                continue;
            } else {
                if (cityGroups.get(i).size() > 0) {
                    PinnedSectionListView.PinnedItem indexItem = new PinnedSectionListView.PinnedItem(1, String.valueOf(sectionTitles[i]));
                    indexItem.sectionIndex = sectionIdx;
                    indexItem.position = itemIdx++;
                    // The hook runs before the header is added to items, so at that moment the
                    // list does not yet contain it.
                    onSectionHeaderAdded(indexItem, sectionIdx);
                    items.add(indexItem);
                    for (int j = 0; j < cityGroups.get(i).size(); j++) {
                        PinnedSectionListView.PinnedItem cityItem = new PinnedSectionListView.PinnedItem(0, cityGroups.get(i).get(j));
                        cityItem.sectionIndex = sectionIdx;
                        cityItem.position = itemIdx++;
                        items.add(cityItem);
                    }
                }
                sectionIdx++;
            }
        }
    }

    /**
     * Empty hook, called once per rebuild with the total number of titles, empty groups included.
     */
    protected void onSectionCount(int sectionCount) {
    }

    protected void onSectionHeaderAdded(PinnedSectionListView.PinnedItem item, int sectionIdx) {
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position) != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PinnedSectionListView.PinnedItem item = items.get(position);
        CityItemHolder holder;
        if (convertView == null) {
            holder = new CityItemHolder();
            if (item != null) {
                holder.itemType = item.type;
                if (holder.itemType == 1) {
                    // Header rows have no separator line, so lineView is left null and the binding
                    // code below checks for that.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_switch_city_pinnedsection, null);
                    holder.lineView = null;
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_switch_city_item, null);
                    holder.lineView = (ImageView) convertView.findViewById(R.id.iv_item_line);
                    holder.linkView = convertView.findViewById(R.id.view_link);
                    holder.currentView = (TextView) convertView.findViewById(R.id.tv_cur_city);
                }
            }
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_city_name);
            convertView.setTag(holder);
        } else {
            holder = (CityItemHolder) convertView.getTag();
            if (holder.itemType != item.type) {
                holder.itemType = item.type;
                View view;
                if (holder.itemType == 1) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_switch_city_pinnedsection, null);
                    holder.lineView = null;
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.item_switch_city_item, null);
                    holder.lineView = (ImageView) view.findViewById(R.id.iv_item_line);
                    holder.linkView = view.findViewById(R.id.view_link);
                    holder.currentView = (TextView) view.findViewById(R.id.tv_cur_city);
                }
                holder.titleView = (TextView) view.findViewById(R.id.tv_city_name);
                view.setTag(holder);
                convertView = view;
            }
        }
        if (item != null) {
            holder.titleView.setText(item.text);
            // Hides a row's separator when the next row is a header, so no line is drawn above a
            // new section. The last row is left as it is.
            if (position + 1 < items.size()) {
                if (items.get(position + 1).type == 1) {
                    if (holder.lineView != null) {
                        holder.lineView.setVisibility(View.GONE);
                    }
                } else {
                    if (holder.lineView != null) {
                        holder.lineView.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Only city rows have the link and current-city views, and those are looked up only in
            // the type 0 layout.
            if (holder.itemType == 0) {
                if (selectedCity != null && item.text.equals(selectedCity)) {
                    holder.linkView.setVisibility(View.VISIBLE);
                    holder.currentView.setVisibility(View.VISIBLE);
                } else {
                    holder.linkView.setVisibility(View.GONE);
                    holder.currentView.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two item types, 0 for city rows and 1 for headers. getItemViewType returns
        // the type directly, so it always falls in 0..1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return ((PinnedSectionListView.PinnedItem) getItem(position)).type;
    }

    @Override
    public boolean isItemPinned(int position) {
        return (position == 1);
    }

    /**
     * For a city row, walks back to the nearest header. In the example above, position 4 (z)
     * checks 4, then 3, and returns "C".
     */
    @Override
    public String getSectionTitle(int position) {
        if (items.size() < position) {
            return "";
        }
        if (items.get(position).type != 1) {
            int idx = position;
            while (idx >= 0) {
                if (items.get(idx).type == 1) {
                    return items.get(idx).text;
                }
                idx--;
            }
            return "";
        } else {
            return items.get(position).text;
        }
    }

    static class CityItemHolder {
        ImageView lineView;
        TextView titleView;
        View linkView;
        TextView currentView;
        /**
         * Records which layout this holder's views belong to, so getView can tell when a recycled
         * row must be re-inflated.
         */
        int itemType;
    }

    /**
     * getView reads this value, so the marker changes only when rows are bound again. A null value
     * marks no row.
     */
    public void setSelectedCity(String selectedCity) {
        this.selectedCity = selectedCity;
    }
}
