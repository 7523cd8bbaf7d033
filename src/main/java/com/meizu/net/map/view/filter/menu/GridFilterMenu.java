/*
 * Shows a group's items in a four-column grid, and a tap on a cell selects that item. selectItem
 * moves the selected flag from the old index to the new one, redraws the grid and notifies the
 * listener.
 */
package com.meizu.net.map.view.filter.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.meizu.net.map.R;
import com.meizu.net.map.view.filter.bean.FilterBaseBean;
import com.meizu.net.map.view.filter.bean.FilterGroup;
import com.meizu.net.map.view.filter.view.FilterView;

/**
 * Filter下拉菜单的内容框架，用于封装一个FilterView对象，展示一个网格布局的数据
 */
public class GridFilterMenu extends FilterMenu {
    public GridView gridView;
    public GridFilterAdapter adapter;
    /**
     * Starts at 0, so item 0 is treated as the current selection until the first tap. It is not
     * read from the beans' flags.
     */
    public int selectedIndex;

    public GridFilterMenu(Context context, int type, FilterGroup data, FilterView filterView) {
        super(context, type, data, filterView);
    }

    public void selectItem(int index) {
        // Tapping the already selected index does nothing, so the listener is not notified again.
        // For example, with selectedIndex 0, tapping 2 clears item 0's flag, sets item 2's flag
        // and reports item 2.
        if (selectedIndex != index && group.items != null) {
            FilterBaseBean item = (FilterBaseBean) group.items.get(selectedIndex);
            item.selected = false;

            selectedIndex = index;
            item = (FilterBaseBean) group.items.get(selectedIndex);
            item.selected = true;

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (listener != null) {
                listener.onFilterChange(type, item);
            }
        }
    }

    @Override
    protected View createView() {
        // 加载视图
        View root = LayoutInflater.from(context).inflate(R.layout.filter_menu_gridview, null);
        gridView = (GridView) root.findViewById(R.id.filter_menu_gridview);
        adapter = new GridFilterAdapter(context, group.items);
        gridView.setAdapter(adapter);
        // 一行四个
        gridView.setNumColumns(4);

        // A tap passes the cell position straight to selectItem, so positions must match indexes
        // in group.items.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        return root;
    }

}
