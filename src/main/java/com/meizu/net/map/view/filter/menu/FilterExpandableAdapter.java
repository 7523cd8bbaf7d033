/*
 * Shows filter groups as an expandable list in which each group has one child row, a TagGroup
 * holding all of that group's child beans as tags. initData rewrites some bean texts to the "all"
 * label and keeps each group's original first-child text in defaultNames. A tag click goes through
 * onChildSelected, which marks the bean selected and notifies the listener set by setListener,
 * with the original text restored during the callback. The pinned-header methods reuse the group
 * row view.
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
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.view.filter.bean.FilterBaseBean;
import com.meizu.net.map.view.filter.bean.FilterExpandBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级列表使用tag展现的adapter
 */
public class FilterExpandableAdapter extends BaseExpandableListAdapter implements PinnedHeaderListView.b_2 {

    private Context context;
    private LayoutInflater inflater;

    private List<FilterExpandBean> groups;
    private List<List<String>> childNames;
    /**
     * Entry i holds group i's first child text before initData rewrites it.
     */
    private List<String> defaultNames; //存放每一组的第一个child的值

    private int menuType;
    /**
     * -1 in selectedGroup and selectedChild means nothing is selected yet.
     */
    private int selectedGroup = -1;
    private int selectedChild = -1;

    private FilterMenu.OnFilterChangeListener listener;

    private String allText;
    private String allCategoryText;

    /**
     * Holds the TagGroup bound most recently in getChildView, which is the only one refreshTags
     * updates.
     */
    TagGroup tagGroup;

    public FilterExpandableAdapter(Context context, int menuType, List<FilterExpandBean> groups, int selectedGroup, int selectedChild) {
        defaultNames = new ArrayList<String>();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.groups = groups;
        this.menuType = menuType;
        this.selectedGroup = selectedGroup;
        this.selectedChild = selectedChild;
        allCategoryText = ResourceUtils.getString2(R.string.filter_menu_all_catetory);
        allText = context.getResources().getString(R.string.filter_menu_all);
        initData();
    }

    /**
     * 初始化Group和Child的列表数据
     */
    private void initData() {
        // setText here changes the caller's beans in place. Example: group 0 [X,Y] becomes
        // [all,all], group 1 [P,Q,R] becomes [all,Q,R], and a single child [S] stays [S].
        childNames = new ArrayList<List<String>>();
        // 这里未作防护处理,假设数据组织的都是正常
        for (int i = 0; i < groups.size(); i++) {
            FilterExpandBean expandBean = groups.get(i);
            List<String> unit = new ArrayList<String>();
            for (int j = 0; j < expandBean.children.size(); j++) {
                FilterBaseBean itemBean = expandBean.children.get(j);
                // Records the text before the rewrites below change it. add(i, …) only works if
                // every earlier group had at least one child.
                if (j == 0) {
                    defaultNames.add(i, itemBean.getText());
                }
                if (i == 0) {
                    itemBean.setText(allText);
                }
                if (j == 0 && expandBean.children.size() > 1) {
                    itemBean.setText(allText);
                }
                unit.add(itemBean.getText());
            }
            childNames.add(unit);
        }
    }


    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Always one child, the tag row that holds all of the group's tags.
        return 1;
    }

    @Override
    public Object getGroup(int i) {
        // Returns the parent text even for group 0, whose header row shows allCategoryText
        // instead.
        return groups.get(i).parent.getText();
    }

    @Override
    public Object getChild(int i, int i1) {
        return groups.get(i).children.get(i1).getText();
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.filter_menu_expand_group, null);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (GroupHolder) convertView.getTag();
        if (groupPosition == 0)
            holder.titleText.setText(allCategoryText);
        else
            holder.titleText.setText(groups.get(groupPosition).parent.getText());
        // The arrow points up while the group is expanded and down while it is collapsed.
        holder.expandIcon.setImageResource(isExpanded ? R.drawable.map_arrow_up : R.drawable.map_arrow_down);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TagHolder holder;
        Logger.d("jdoe", "getChildView() start ......... group = " + groupPosition
                + " child = " + childPosition);
        if (convertView == null) {
            convertView = (View) inflater.inflate(R.layout.filter_expand_taggroup, null);
            holder = new TagHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TagHolder) convertView.getTag();
        }
        // Tags and click listener are set again on every bind, because a recycled row may have
        // shown another group.
        holder.tagGroup.setTags(groups.get(groupPosition).children);
        holder.tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                // indexOf returns the first match. In group 0, where every name is the "all"
                // label, any tag resolves to position 0, and in other groups the "all" tag
                // resolves to 0.
                int position = childNames.get(groupPosition).indexOf(tag);
                if (position >= 0)
                    onChildSelected(groupPosition, position);
            }
        });
        tagGroup = holder.tagGroup;
        return convertView;
    }

    /**
     * 刷新最近绑定的TagGroup
     */
    public void refreshTags() {
        if (tagGroup != null)
            tagGroup.refresh();
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * 标记被选中的tag
     */
    public void onChildSelected(int groupPosition, int childPostion) {
        // Without a listener, a click neither marks a selection nor notifies anyone.
        if (listener != null) {
            FilterBaseBean bean = groups.get(groupPosition).children.get(childPostion);
            String name = bean.getText();
            // Swaps the "all" label for the group's original first-child text only for the
            // callback, so the listener sees the real value, then restores the display text
            // afterwards.
            if (name.equals(allText))
                bean.setText(defaultNames.get(groupPosition));
            markSelected(groupPosition, childPostion);
            listener.onFilterChange(menuType, bean);
            bean.setText(name);
        }
    }

    @Override
    public int d_() {
        return getGroupCount();
    }

    @Override
    public View a(int arg0, View convertView, ViewGroup arg2) {
        // The pinned header is drawn as a collapsed group row.
        return getGroupView(arg0, false, convertView, arg2);
    }

    @Override
    public void a(PinnedHeaderListView arg0) {

    }

    public void setListener(int menuType, FilterMenu.OnFilterChangeListener listener) {
        // Replaces the menuType passed to the constructor, and later onFilterChange calls report
        // it.
        this.menuType = menuType;
        this.listener = listener;
    }

    // 内部标记selected位置
    private void markSelected(int groupPosition, int childPosition) {
        // Clears the previous bean's flag first, so after each call only the newest bean is marked
        // selected.
        if (selectedGroup != -1 || selectedChild != -1) {
            groups.get(selectedGroup).children.get(selectedChild).selected = false;
        }
        groups.get(groupPosition).children.get(childPosition).selected = true;
        selectedGroup = groupPosition;
        selectedChild = childPosition;
    }

    static class TagHolder {
        TagGroup tagGroup;

        public TagHolder(View convertView) {
            tagGroup = (TagGroup) convertView.findViewById(R.id.tag_group);
        }
    }

    static class GroupHolder {
        TextView titleText;
        ImageView expandIcon;

        public GroupHolder(View view) {
            titleText = (TextView) view.findViewById(R.id.group_title);
            expandIcon = (ImageView) view.findViewById(R.id.group_expand);
        }
    }
}
