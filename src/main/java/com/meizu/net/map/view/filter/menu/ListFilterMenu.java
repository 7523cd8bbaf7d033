/*
 * Shows a filter group as a single-choice list with a tick on the chosen row. createView takes the
 * initial choice from the beans' selected flags, shows its text on the filter tab and builds the
 * adapter at that index. A row tap moves the tick and notifies the listener but leaves the beans'
 * flags unchanged. selectItem moves the tick and rewrites the flags without notifying anyone.
 */
package com.meizu.net.map.view.filter.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meizu.net.map.R;
import com.meizu.net.map.view.filter.bean.FilterCountBean;
import com.meizu.net.map.view.filter.bean.FilterGroup;
import com.meizu.net.map.view.filter.view.FilterView;

import java.util.List;

/**
 * 过滤器的下拉菜单类，用于显示ListView的界面
 */
public class ListFilterMenu extends FilterMenu {
    private ListView listView;
    private ListFilterAdapter adapter;

    public ListFilterMenu(Context context, int type, FilterGroup data,
                          FilterView filterView) {
        super(context, type, data, filterView);
    }

    @Override
    protected View createView() {
        // 加载视图
        View root = LayoutInflater.from(context).inflate(R.layout.filter_menu_listview, null);
        listView = (ListView) root.findViewById(R.id.filter_menu_listview);
        FilterCountBean bean = findSelected(group.items);
        filterView.setTabText2(type, bean.getText());
        // indexOf finds the bean's position because findSelected returned an element of this same
        // list.
        adapter = new ListFilterAdapter(context, group.items, group.items.indexOf(bean));
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only the tick moves here; the beans' selected flags keep their old values.
                adapter.setSelectedIndex(position);
                FilterCountBean bean = (FilterCountBean) group.items.get(position);
                if (listener != null) {
                    listener.onFilterChange(type, bean);
                }
            }
        });
        return root;
    }

    /**
     * 查找默认选中的项
     *
     * @return 默认选中项，如果没有默认选择，则返回第一项
     */
    private FilterCountBean findSelected(List<FilterCountBean> data) {
        // Returns the first flagged bean. With none flagged it returns item 0, so the list must
        // not be empty.
        for (int i = 0; i < data.size(); i++) {
            FilterCountBean bean = data.get(i);
            if (bean.selected) {
                return bean;
            }
        }
        // 默认选中第一项
        return data.get(0);
    }

    /**
     * Text of entry pos, or null when pos is outside the list.
     */
    public String getItemText(int pos) {
        List<FilterCountBean> datas = group.items;
        // Bounds are checked here, so out-of-range positions give null instead of an exception.
        if (datas == null || pos < 0 || pos >= datas.size()) {
            return null;
        }
        return datas.get(pos).getText();
    }

    /**
     * Requires createView to have run, because the adapter is used, and pos must be within the
     * list. For example, pos 2 in four items leaves the flags false, false, true, false and
     * returns item 2's text.
     */
    public String selectItem(int pos) {
        String name = null;
        adapter.setSelectedIndex(pos);
        //清除别的选择状态
        List<FilterCountBean> datas = group.items;
        // Rewrites every flag so that exactly one bean, the one at pos, stays selected.
        for (int i = 0; i < datas.size(); i++) {
            FilterCountBean bean = datas.get(i);
            if (i == pos) {
                bean.selected = true;
            } else {
                bean.selected = false;
            }
        }

        FilterCountBean bean = datas.get(pos);
        if (bean != null) {
            name = bean.getText();
        }

        return name;
    }
}
