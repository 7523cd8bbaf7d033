/*
 * Flattens grouped city names into one list of section headers (type 1) and city rows (type 0) for
 * a PinnedSectionListView. populateItems walks sectionTitles and cityGroups in parallel, skips
 * empty groups, and records each entry's section and list position. getView then inflates a header
 * or city layout for each type, and getSectionTitle walks back from a position to the nearest
 * header to get the pinned title. setHighlightCity marks the row whose text equals the given city,
 * and the mark shows on the next bind.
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

/**
 * 动态生成分组界面，包含pinnedsection
 *
 */
public class CitySwitchAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * The flat list built by populateItems; every row position the list view uses is an index into
     * this list.
     */
    private List<PinnedSectionListView.PinnedSectionItem> items = new ArrayList<>();
    // 分组标题,用于请求得到的列表中的分组，用于首字母
    private String[] sectionTitles;
    // 二维数据，用于管理城市名
    private ArrayList<ArrayList<String>> cityGroups;
    private Context context;
    // 当前所处城市用于突出显示
    private String highlightCity;

    /**
     * @param sectionTitles cityGroups之间的对应关系
     */
    public CitySwitchAdapter(Context context, String[] sectionTitles,
                             ArrayList<ArrayList<String>> cityGroups) {
        this.sectionTitles = sectionTitles;
        this.cityGroups = cityGroups;
        this.context = context;
        // Built once here; a later call with deleteCheck false appends a second set of entries
        // after the existing ones.
        populateItems(false);
    }

    /**
     * 根据分组数据生成列表项
     */
    public void populateItems(boolean deleteCheck) {
        // Old entries are dropped only when deleteCheck is true. cityGroups must have at least as
        // many groups as sectionTitles has titles, since each title index is used to get its
        // group.
        if (deleteCheck) {
            items.clear();
        }
        final int size = sectionTitles.length;
        onSectionsPrepared(size);
        int position = 0;
        // globalSectionIndex counts only non-empty groups, so it can differ from the index into
        // sectionTitles: with groups A (2 cities), B (empty) and C (1 city), C gets section 1.
        int globalSectionIndex = 0;

        for (char sectionIndex = 0; sectionIndex < size; sectionIndex++) {
            if (cityGroups.get(sectionIndex).size() != 0) {
                if (cityGroups.get(sectionIndex).size() > 0) {
                    // 类型1为分组标题
                    final
                    PinnedSectionListView.PinnedSectionItem header = new PinnedSectionListView.PinnedSectionItem(
                            1, String.valueOf(sectionTitles[sectionIndex]));
                    header.sectionPosition = globalSectionIndex;
                    header.listPosition = position;//pinned listview用来设置pinned的时候定位的item
                    onSectionItemAdded(header, globalSectionIndex);
                    // Positions run on across groups: group A with 2 cities yields its header at
                    // listPosition 0 and cities at 1 and 2, so the next header gets 3.
                    position++;
                    items.add(header);

                    for (int itemIndex = 0; itemIndex < cityGroups.get(sectionIndex).size(); itemIndex++, position++) {
                        // 类型0为城市项
                        final
                        PinnedSectionListView.PinnedSectionItem item = new PinnedSectionListView.PinnedSectionItem(
                                0, cityGroups.get(sectionIndex)
                                .get(itemIndex));
                        item.sectionPosition = globalSectionIndex;
                        item.listPosition = position;
                        items.add(item);
                    }
                }
                globalSectionIndex++;
            }
        }
    }

    /**
     * Hook for subclasses, called before any entry is added, with the number of section titles,
     * counting titles whose group is empty.
     */
    protected void onSectionsPrepared(int count) {
    }

    /**
     * onSectionItemAdded ,每添加一个title后执行
     *
     * @param section      处理后生成的标题item,PinnedSectionItem
     * @param indexInArray 表示当前的分组是第几个
     */
    protected void onSectionItemAdded(PinnedSectionListView.PinnedSectionItem section, int indexInArray) {
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the PinnedSectionItem itself; getItemViewType casts it back to read its type.
        return items.get(position) != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CitySwitchViewHolder holder = null;
        // Read before the recycling check because the layout to use depends on the entry's type.
        final PinnedSectionListView.PinnedSectionItem currentItem = items.get(position);
        if (convertView == null) {
            holder = new CitySwitchViewHolder();
            if (currentItem != null) {
                holder.itemType = currentItem.type;
                if (holder.itemType == 1) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_switch_city_pinnedsection, null);
                    holder.iconView = null;
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_switch_city_item, null);
                    holder.iconView = (ImageView) convertView.findViewById(R.id.iv_item_line);
                    holder.linkView = convertView.findViewById(R.id.view_link);
                    holder.currentCityMark = (TextView) convertView.findViewById(R.id.tv_cur_city);
                }
            }
            // Both layouts must contain tv_city_name, since it is looked up whichever type was
            // inflated.
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_city_name);
            convertView.setTag(holder);
        } else {
            holder = (CitySwitchViewHolder) convertView.getTag();
            // 复用的视图类型不同时重新加载布局
            final int type = currentItem.type;
            // The holder is kept and updated in place, so its itemType matches the layout it is
            // tagged on. After a switch to a header, linkView and currentCityMark keep their old
            // references but are only touched for type 0.
            if (holder.itemType != type) {
                holder.itemType = type;
                if (holder.itemType == 1) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_switch_city_pinnedsection, null);
                    holder.iconView = null;
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_switch_city_item, null);
                    holder.iconView = (ImageView) convertView.findViewById(R.id.iv_item_line);
                    holder.linkView = convertView.findViewById(R.id.view_link);
                    holder.currentCityMark = (TextView) convertView.findViewById(R.id.tv_cur_city);
                }
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_city_name);
                convertView.setTag(holder);
            }
        }
        if (currentItem != null) {
            holder.titleView.setText(currentItem.text);

            // The divider icon is hidden on a row followed by a header, so a group's last city has
            // no line under it. For the final entry there is no next row, so the icon's visibility
            // is not changed.
            if (position + 1 < items.size()) {
                if (items.get(position + 1).type == 1) {
                    if (holder.iconView != null) {
                        holder.iconView.setVisibility(View.GONE);
                    }
                } else {
                    if (holder.iconView != null) {
                        holder.iconView.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Only city rows have the link view and the mark. A row is highlighted when its text
            // equals highlightCity exactly.
            if(holder.itemType == 0) {
                if (highlightCity!= null && currentItem.text.equals(highlightCity)) {
                    holder.linkView.setVisibility(View.VISIBLE);
                    holder.currentCityMark.setVisibility(View.VISIBLE);
                } else {
                    holder.linkView.setVisibility(View.GONE);
                    holder.currentCityMark.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, matching the header and city layouts, so the list view keeps separate recycle
        // pools for headers and city rows.
        return 2;
    }

    /**
     * 返回列表项的类型
     */
    @Override
    public int getItemViewType(int position) {
        return ((PinnedSectionListView.PinnedSectionItem) getItem(position)).type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Header entries (type 1) are the ones the list pins at the top.
        return (viewType == 1);
    }

    /**
     * 根据传入的当前位置，得到pinned所需要显示的标题
     */
    @Override
    public String getSectionTitle(int position) {
        if (items.size() < position) {
            return "";
        }

        // For a city row the search walks backwards. Because populateItems puts each group's
        // header before its cities, the first type-1 entry met is that row's header. For example,
        // at position 2 with a header at 0, indexes 2 and 1 are cities, so the text at 0 is
        // returned.
        final PinnedSectionListView.PinnedSectionItem item = items.get(position);
        if (item.type != 1) {
            for (int index = position; index >= 0; index--) {
                if (items.get(index).type == 1) {
                    return items.get(index).text;
                }
            }
            // Reached only when no header comes before the position.
            return "";
        } else {
            return item.text;
        }
    }

    public void setHighlightCity(String city) {
        highlightCity = city;
    }

    static class CitySwitchViewHolder {
        TextView titleView;
        ImageView iconView;
        View linkView;
        TextView currentCityMark;
        int itemType;
    }
}
