/*
 * Builds a two-level cascading filter menu. The first list shows the group's expandable items and
 * the second list shows the children of whichever first-level item is picked. createView makes the
 * second-level storage and calls bindFilter, which inflates the layout and sets up the first list
 * before the second, because setupSecondList uses both the first adapter and the first list view.
 * Each item's child list is cached by its first-level position. A shared list backs the second
 * adapter and is refilled in place. Choices from either level go to the listener as onFilterChange
 * with this menu's index.
 */
package com.meizu.net.map.view.cascade;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.meizu.net.map.R;
import com.meizu.net.map.utils.LogUtils;
import com.meizu.net.map.view.filter.bean.FilterBaseBean;
import com.meizu.net.map.view.filter.bean.FilterExpandBean;
import com.meizu.net.map.view.filter.bean.FilterGroup;
import com.meizu.net.map.view.filter.menu.FilterMenu;
import com.meizu.net.map.view.filter.view.FilterView;

import java.util.ArrayList;
import java.util.List;

/**
 * 级联滴菜单只有两级
 */
public class CascadingFilterMenu extends FilterMenu {
    private static final String TAG = CascadingFilterMenu.class.getSimpleName();

    /**
     * First-level entries: each holds a parent bean, and its children list feeds the second level.
     */
    private List<FilterExpandBean> firstItems;
    /**
     * Backing list given to the second adapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the current contents after notifyDataSetChanged.
     */
    private ArrayList<FilterBaseBean> secondItems;
    /**
     * Children of each first-level item keyed by that item's position; filled in setupSecondList
     * and read when a first-level row is clicked.
     */
    private SparseArray<List<FilterBaseBean>> secondItemsByGroup;

    private View menuView;
    private ListView firstListView;
    private ListView secondListView;

    private CascadingFirstAdapter firstAdapter;
    private SecondMenuAdapter secondAdapter;

    public CascadingFilterMenu(Context context, int index, FilterGroup group, FilterView filterView) {
        super(context, index, group, filterView);
    }

    @Override
    protected View createView() {
        // Both containers are created before bindFilter because clearItems and setupSecondList use
        // them.
        secondItems = new ArrayList<>();
        secondItemsByGroup = new SparseArray<>();
        bindFilter(group);
        return menuView;
    }

    public void bindFilter(FilterGroup group) {
        // For a null or empty group nothing is inflated, so menuView keeps its old value (null on
        // the first call) and createView returns that.
        if (group == null || group.getSize() == 0) {
            return;
        }
        // the items always come from the menu's own group
        firstItems = this.group.items;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Clearing here lets bindFilter run again without children from an earlier binding piling
        // up in the second list or the cache.
        clearItems();
        menuView = inflater.inflate(R.layout.cascading_menu_two_level, null, true);
        // Order matters: setupSecondList calls firstAdapter.updateSelection and
        // firstListView.setSelection, so the first list must already exist.
        setupFirstList(context);
        setupSecondList(context);
    }

    private void setupFirstList(Context context) {
        firstListView = (ListView) menuView.findViewById(R.id.listView);
        firstAdapter = new CascadingFirstAdapter(context, firstItems);
        firstListView.setAdapter(firstAdapter);
        firstAdapter.setItemClickListener(new CascadingFirstAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                List<FilterBaseBean> secondItemsTmp = secondItemsByGroup.get(position);
                // A first-level item with no children is itself the chosen filter and is reported
                // through its parent bean. Otherwise the click only swaps the second list's
                // contents, and nothing is reported until a child is clicked.
                if (secondItemsTmp == null || secondItemsTmp.size() <= 0) {//无二级联动
                    FilterExpandBean menu =  firstItems.get(position);
                    if (listener != null) {
                        listener.onFilterChange(index, menu.parent);
                        LogUtils.log(TAG, menu.parent.getText());
                    }
                } else {
                    secondItems.clear();
                    secondItems.addAll(secondItemsTmp);
                    secondAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void setupSecondList(Context context) {
        List<FilterBaseBean> secondItemsTmp;
        // Row of the second list to tick on open; stays 0 when no child is marked selected.
        int secondPosition = 0;
        for (int i = 0; i < firstItems.size(); i++) {
            secondItemsTmp = firstItems.get(i).children;
            for (int j = 0; j < secondItemsTmp.size(); j++){
                FilterBaseBean bean = secondItemsTmp.get(j);
                // A selected child restores earlier state: it highlights and scrolls to its
                // first-level row, loads its siblings into the second list and shows its text on
                // the tab. For example, if item 2's child 3 is selected, first row 2 is
                // highlighted and secondPosition becomes 3.
                if (bean.selected){
                    firstAdapter.updateSelection(i);
                    firstListView.setSelection(i);
                    secondItems.addAll(secondItemsTmp);
                    filterView.setTabText2(index, bean.getText());
                    secondPosition = j;
                }
            }
            // Every group is cached, including those with empty children lists, so a click on a
            // childless item finds an empty list and is reported directly.
            secondItemsByGroup.put(i, secondItemsTmp);
        }

        secondListView = (ListView) menuView.findViewById(R.id.listView2);
        secondAdapter = new SecondMenuAdapter(context, secondItems, false);
        secondListView.setAdapter(secondAdapter);
        // Records the restored child's id without a refresh; the adapter was just attached and
        // draws from this state.
        secondAdapter.selectPosition(secondPosition);
        secondAdapter.setItemClickListener(new CascadingFirstAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // position indexes the shared list, which holds the children of the first-level
                // item shown last.
                FilterBaseBean child = secondItems.get(position);
                if (listener != null) {
                    listener.onFilterChange(index, child);
                }
                LogUtils.log(TAG, child.getText());
            }
        });
    }

    /**
     * Null checks let this run even if the containers were never created; size checks only skip
     * clearing lists that are already empty.
     */
    private void clearItems() {
        if (secondItems != null && secondItems.size() > 0)
            secondItems.clear();

        if (secondItemsByGroup != null && secondItemsByGroup.size() > 0)
            secondItemsByGroup.clear();

    }
}
