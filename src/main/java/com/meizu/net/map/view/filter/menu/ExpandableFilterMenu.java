/*
 * Builds the dropdown content for a two-level filter. createView inflates the list, finds the
 * preselected entry from the beans' selected flags and shows its text on the filter tab. It then
 * creates the adapter with those indices, wires the click, expand and touch listeners, and opens
 * the selected group. Group taps toggle expansion by hand, and onGroupExpand collapses every other
 * group so only one stays open. onFilterChanged passes the listener on to the adapter, which only
 * exists after createView.
 */
package com.meizu.net.map.view.filter.menu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.view.filter.bean.FilterBaseBean;
import com.meizu.net.map.view.filter.bean.FilterExpandBean;
import com.meizu.net.map.view.filter.bean.FilterGroup;
import com.meizu.net.map.view.filter.view.FilterView;

import java.util.List;

/**
 * Filter的菜单下拉框，用于显示可展开的结构
 */
public class ExpandableFilterMenu extends FilterMenu implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener, PinnedHeaderExpandableListView.HeaderAdapter {
    private PinnedHeaderExpandableListView listView;
    private ExpandableFilterAdapter adapter;
    /**
     * Set by findSelectedName, then handed to the adapter and used to choose which group starts
     * expanded.
     */
    private int selectedGroup = -1;
    private int selectedChild = -1;

    public ExpandableFilterMenu(Context context, int type, FilterGroup data, FilterView filterView) {
        super(context, type, data, filterView);
    }

    @Override
    protected View createView() {
        // 加载视图
        View root = LayoutInflater.from(context).inflate(R.layout.filter_menu_expand, null);
        listView = (PinnedHeaderExpandableListView) root.findViewById(R.id.filter_menu_expand);

        // Must run before the adapter is built, because it fills in selectedGroup and
        // selectedChild.
        String selectString = findSelectedName(group.items);
        filterView.setTabText2(type, selectString);
        adapter = new ExpandableFilterAdapter(context, type, group.items, selectedGroup, selectedChild);

        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(this);
        listView.setOnChildClickListener(this);
        listView.setOnHeaderUpdateListener(null);
        listView.setOnGroupExpandListener(this);

        //设置触摸空白区域时，清除TagGroup的选中效果
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Clears tag highlights when a touch ends or is cancelled. Returning false lets
                // the list still scroll and handle clicks.
                if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    if (adapter != null) {
                        adapter.clearTagSelection();
                    }
                }
                return false;
            }
        });
        // 默认展开
        listView.expandGroup(selectedGroup);

        // 点击时不显示选择器背景
        listView.setSelector(new ColorDrawable(0));

        return root;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Toggles expansion by hand and returns true to consume the click, so the list does not
        // toggle the group a second time. The false argument expands without animation.
        if (parent.isGroupExpanded(groupPosition)) {
            parent.collapseGroup(groupPosition);
        } else {
            parent.expandGroup(groupPosition, false);
        }
        return true;
    }

    @Override
    public View getHeaderView() {
        // Builds the pinned header from the same layout as a group row, with the filter background
        // colour so rows scrolling underneath do not show through.
        View view = LayoutInflater.from(context).inflate(R.layout.filter_menu_expand_group, null);
        view.setBackgroundColor(context.getResources().getColor(R.color.filter_background_color));
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void updateHeader(View view, int groupPosition) {
        FilterExpandBean bean = (FilterExpandBean) adapter.getGroup(groupPosition);
        TextView title = (TextView) view.findViewById(R.id.group_title);
        title.setText(bean.parent.getText());
        ImageView expandIcon = (ImageView) view.findViewById(R.id.group_expand);
        // Group 0's arrow is hidden, and INVISIBLE keeps its space so the title stays in the same
        // place.
        expandIcon.setVisibility(groupPosition == 0 ? View.INVISIBLE : View.VISIBLE);
        expandIcon.setImageResource(listView.isGroupExpanded(groupPosition) ? R.drawable.map_expand_up : R.drawable.map_expand_down);
    }

    @Override
    public void onFilterChanged(OnFilterChangeListener listener) {
        // Before createView has run there is no adapter, so only the superclass call takes effect.
        super.onFilterChanged(listener);
        if (adapter != null) {
            adapter.setListener(type, listener);
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        //实现手风琴效果，同一时间点，只有一项可展开
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (groupPosition != i) {
                listView.collapseGroup(i);
            }
        }

    }

    /**
     * 查找默认的选择的名称
     *
     * @return 默认选择名字，如果没有默认选择，则选择第一项
     */
    private String findSelectedName(List<FilterExpandBean> group) {
        // Searches groups in order and then options in order, so the first option flagged selected
        // wins and its indices are stored.
        for (int i = 0; i < group.size(); i++) {
            List<FilterBaseBean> items = group.get(i).children;
            for (int j = 0; j < items.size(); j++) {
                FilterBaseBean item = items.get(j);
                if (item.selected) {
                    selectedGroup = i;
                    selectedChild = j;
                    return item.getText();
                }
            }
        }

        // With no flagged option, it falls back to group 0, option 0. This requires at least one
        // group whose first element has an option.
        selectedChild = 0;
        selectedGroup = 0;
        // 默认选中第一项 （全部分类)
        return group.get(0).children.get(0).getText();
    }
}
