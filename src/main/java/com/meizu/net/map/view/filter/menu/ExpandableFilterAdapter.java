/*
 * Drives an expandable filter list in which every group has exactly one child row, and that row
 * shows all of the group's options as tags in a TagGroup. The constructor loads the two "all"
 * labels and then runs initData. initData saves each group's original first-option text and
 * relabels some options to the "all" label. It also caches every group's display texts so a tapped
 * tag's text can be mapped back to its index. A tag tap goes through selectChild. That method
 * marks the chosen bean as selected and reports it to the listener under its original name, then
 * restores the displayed label. Taps do nothing until setListener has supplied a listener.
 */
package com.meizu.net.map.view.filter.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.common.widget.PinnedHeaderListView;
import com.meizu.net.map.R;
import com.meizu.net.map.utils.LogUtils;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.view.filter.bean.FilterBaseBean;
import com.meizu.net.map.view.filter.bean.FilterExpandBean;

import java.util.ArrayList;
import java.util.List;

public class ExpandableFilterAdapter extends BaseExpandableListAdapter implements PinnedHeaderListView.b_2 {

    private Context context;
    private LayoutInflater inflater;
    private List<FilterExpandBean> groups;
    /**
     * Display texts per group, in the same order as groups and each group's children. A tapped
     * tag's text is looked up here to find its child index.
     */
    private List<List<String>> childNames;
    /**
     * Together with selectedChild, the currently recorded selection; -1 means nothing is recorded.
     * Only updateSelection changes them after construction.
     */
    private int selectedGroup = -1;
    private int selectedChild = -1;
    /**
     * Original text of each group's first option, kept before initData relabels it, indexed by
     * group position. selectChild uses it to report the real name in place of the "all" label.
     */
    private List<String> defaultChildNames = new ArrayList<String>();
    private int filterType;
    private FilterMenu.OnFilterChangeListener listener;
    private String allCategoryLabel; //全部分类
    private String allLabel; //全部
    /**
     * TagGroup bound most recently by getChildView, kept so that a touch on empty space can clear
     * its highlight.
     */
    TagGroup tagGroup;

    public ExpandableFilterAdapter(Context context, int filterType, List<FilterExpandBean> data, int selectedGroup, int selectedChild) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        groups = data;
        this.filterType = filterType;
        this.selectedGroup = selectedGroup;
        this.selectedChild = selectedChild;

        allCategoryLabel = ResourceUtils.getString2(R.string.filter_menu_all_catetory);
        allLabel = context.getResources().getString(R.string.filter_menu_all);
        // Must run after allLabel is loaded, because initData writes that label into the beans.
        initData();
    }

    /**
     * Changes the text of the shared beans in place, so anyone else holding these beans also sees
     * the relabelled texts.
     */
    private void initData() {
        childNames = new ArrayList<List<String>>();
        for (int i = 0; i < groups.size(); i++) {
            FilterExpandBean bean = groups.get(i);
            List<String> names = new ArrayList<String>();
            for (int j = 0; j < bean.children.size(); j++) {
                FilterBaseBean child = bean.children.get(j);
                if (j == 0) {
                    // Pads with nulls so that index i lines up with group i even when an earlier
                    // group had no children. For example, if groups 0 and 2 have options but group
                    // 1 is empty, the size is 1 when group 2 arrives, so one null is added and the
                    // name lands at index 2.
                    while (defaultChildNames.size() < i) {
                        defaultChildNames.add(null);
                    }
                    defaultChildNames.add(i, child.getText());
                }
                //全部分类统一展示：全部
                if (i == 0) {
                    // In group 0 every option, not only the first, is shown with the "all" label.
                    child.setText(allLabel);
                }
                //其他分类的第一项统一展示：全部
                if (j == 0 && bean.children.size() > 1) {
                    // In other groups only the first option is relabelled, and only when the group
                    // has more than one option. A group with a single option keeps its own text.
                    child.setText(allLabel);
                }
                names.add(child.getText());
            }
            childNames.add(names);
        }
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child row per group, because that single row hosts the whole TagGroup for the group.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition).parent.getText();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).children.get(childPosition).getText();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.filter_menu_expand_group, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        //全部分类展示：全部分类
        if (groupPosition == 0) {
            // Group 0's header shows the "all categories" label rather than its bean's parent
            // text.
            holder.title.setText(allCategoryLabel);
        } else {
            //非全部分类展示分类名称
            holder.title.setText(groups.get(groupPosition).parent.getText());
        }
        holder.expandIcon.setImageResource(isExpanded ? R.drawable.map_arrow_up : R.drawable.map_arrow_down);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LogUtils.log("devlog", "getChildView() start ......... group = " + groupPosition + " child = " + childPosition);
        TagGroupHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.filter_expand_taggroup, null);
            holder = new TagGroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TagGroupHolder) convertView.getTag();
        }

        // Tags and the click listener are rebound on every call because a recycled convertView may
        // still hold another group's tags and listener.
        holder.tagGroup.setTags(groups.get(groupPosition).children);

        holder.tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String data) {
                // indexOf returns the first matching text. A text that is not in the cache is
                // ignored.
                int position = childNames.get(groupPosition).indexOf(data);
                if (position >= 0) {
                    selectChild(groupPosition, position);
                }
            }
        });
        //保存tagGroup对象，以便于在触摸空白区域时，清除选中效果
        this.tagGroup = holder.tagGroup;
        return convertView;
    }

    /**
     * 清除TagGroup选中效果
     */
    public void clearTagSelection() {
        // Only the most recently bound TagGroup is cleared.
        if (tagGroup != null) {
            tagGroup.clearSelection();
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void selectChild(int group, int child) {
        // Without a listener nothing happens, and the selection is not recorded either.
        if (listener != null) {
            FilterBaseBean bean = groups.get(group).children.get(child);
            String label = bean.getText();
            // If the tapped option shows the "all" label, its saved original name is put back, so
            // the listener receives the real name, for example the group's true first option
            // rather than "all".
            if (label.equals(allLabel)) {
                bean.setText(defaultChildNames.get(group));
            }
            updateSelection(group, child);

            // Once the listener returns, the displayed label is restored, so the list keeps
            // showing "all" for that option.
            listener.onFilterChange(filterType, bean);

            //将bean的label修回去
            bean.setText(label);
        }
    }

    @Override
    public int e_() {
        // Pinned-header callback that reports the same count as getGroupCount.
        return this.getGroupCount();
    }

    @Override
    public View a(int position, View convertView, ViewGroup parent) {
        // The pinned header is drawn exactly like a collapsed group header.
        return getGroupView(position, false, convertView, parent);
    }

    @Override
    public void a(PinnedHeaderListView listView) {
    }

    public void setListener(int filterType, FilterMenu.OnFilterChangeListener listener) {
        // Also replaces the filter type given to the constructor, which is then used in listener
        // callbacks.
        this.filterType = filterType;
        this.listener = listener;
    }

    static class GroupViewHolder {
        TextView title;
        ImageView expandIcon;

        public GroupViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.group_title);
            expandIcon = (ImageView) view.findViewById(R.id.group_expand);
        }
    }

    static class TagGroupHolder {
        TagGroup tagGroup;

        public TagGroupHolder(View view) {
            tagGroup = (TagGroup) view.findViewById(R.id.tag_group);
        }
    }

    /**
     * 记录选定的数据
     */
    private void updateSelection(int group, int child) {
        // Clears the flag on the previously selected bean before flagging the new one, so at most
        // one bean set through this adapter stays selected.
        if (selectedGroup != -1 || selectedChild != -1) {
            groups.get(selectedGroup).children.get(selectedChild).selected = false;
        }

        groups.get(group).children.get(child).selected = true;
        selectedGroup = group;
        selectedChild = child;
    }

}
