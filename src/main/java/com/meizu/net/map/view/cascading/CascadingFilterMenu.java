/*
 * Shows a two-level filter menu: a first list of groups and a second list holding the children of
 * one group. createView makes fresh containers, then bindData inflates the layout and fills the
 * first list from the menu's own group. initSecondListView then maps each first-level position to
 * its children and preloads the second list from a group that has a selected child. A group click
 * swaps that group's cached children into the shared second-level list. A child click passes the
 * chosen bean to the listener together with this menu's index.
 */
package com.meizu.net.map.view.cascading;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.meizu.net.map.R;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.view.filter.bean.FilterBaseBean;
import com.meizu.net.map.view.filter.bean.FilterExpandBean;
import com.meizu.net.map.view.filter.bean.FilterGroup;
import com.meizu.net.map.view.filter.menu.FilterMenu;
import com.meizu.net.map.view.filter.view.FilterView;

import java.util.ArrayList;
import java.util.List;

/**
 *  二级菜单视图实现
 *
 */
public class CascadingFilterMenu extends FilterMenu {
	
	private static final String TAG = CascadingFilterMenu.class.getSimpleName();

	private View rootView;
	private ListView firstListView; // 一级列表
	private ListView secondListView;// 二级列表
	private FirstLevelAdapter firstLevelAdapter;
	private SecondLevelAdapter secondLevelAdapter;
	private List<FilterExpandBean> firstLevelItems; // 一级数据
	private ArrayList<FilterBaseBean> secondLevelItems; // 二级数据
	private SparseArray<List<FilterBaseBean>> secondLevelItemsMap; // 二级数据的映射

	public CascadingFilterMenu(Context context, int index, FilterGroup menuBean, FilterView filterView) {
		super(context, index, menuBean, filterView);
	}

	@Override
	protected View createView() {
		// Both collections must exist before bindData runs, because initSecondListView adds into
		// them and the second adapter is built on secondLevelItems.
		secondLevelItems = new ArrayList<FilterBaseBean>();
		secondLevelItemsMap = new SparseArray<List<FilterBaseBean>>();
		bindData(group);
		return rootView;
	}
	
	/**
	 * 接受数据生成二级菜单视图
	 * 
	 * @param data
	 */
	public void bindData(FilterGroup data) {
		// A null or empty group returns early and leaves rootView unchanged, which is null on the
		// first call, so createView then returns null.
		if (data == null || data.getSize() == 0)
			return;
		// 一级数据取自菜单自身的数据
		firstLevelItems = group.items;
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Clearing before re-inflating stops a repeated bindData from keeping children of the
		// earlier group.
		clearData();
		rootView = layoutInflater.inflate(R.layout.cascading_menu_two_level,
				null, true);
		// The first list must be set up first, because initSecondListView calls firstLevelAdapter
		// and firstListView.
		initFirstListView(context);
		initSecondListView(context);

	}

	private void initFirstListView(Context context) {
		firstListView = (ListView) rootView.findViewById(R.id.listView);
		firstLevelAdapter = new FirstLevelAdapter(context, firstLevelItems);
		firstListView.setAdapter(firstLevelAdapter);
		firstLevelAdapter
				.setOnItemClickListener(new FirstLevelAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int clickedPosition) {
						// The map is keyed by first-level position. A group with children refills
						// the shared second-level list in place and notifies the adapter;
						// a group without children reports nothing.
						List<FilterBaseBean> childrenItems = secondLevelItemsMap
								.get(clickedPosition);
						if (childrenItems != null && childrenItems.size() > 0) {
							secondLevelItems.clear();
							secondLevelItems.addAll(childrenItems);
							secondLevelAdapter.notifyDataSetChanged();
						} else {
							FilterExpandBean parent = firstLevelItems.get( clickedPosition);
							if (listener != null && !parent.children.isEmpty()) {
								listener.onFilterChange(index, parent.children.get(0));
								Logger.log(TAG, parent.parent.getText());
							}
						}
					}
				});
	}

	private void initSecondListView(Context context) {
		// Stays 0 when no child is marked selected, so the first child of the preloaded list is
		// highlighted. If children in several groups are selected, the last match found sets the
		// group, the tab text and this index.
		int selectedIndex = 0;
		// 处理第二级，要处理二级选中的情况
		for (int i = 0; i < firstLevelItems.size(); i++) {
			List<FilterBaseBean> childrenItems = firstLevelItems.get(i).children;
			for (int j = 0; j < childrenItems.size(); j++) {
				if (childrenItems.get(j).selected) {
					firstLevelAdapter.setSelectedPosition(i);
					firstListView.setSelection(i);
					secondLevelItems.addAll(childrenItems);
					filterView.setTabText2(index, childrenItems.get(j).getText());
					selectedIndex = j;
				}
			}
			// Keyed by first-level position, which is the same clickedPosition that
			// FirstLevelAdapter reports, so the group click handler can look children up directly.
			secondLevelItemsMap.put(i, childrenItems);
		}
		secondListView = (ListView) rootView.findViewById(R.id.listView2);
		secondLevelAdapter = new SecondLevelAdapter(context, secondLevelItems, true);
		secondListView.setAdapter(secondLevelAdapter);
		secondLevelAdapter.setSelectedPosition(selectedIndex);
		secondLevelAdapter.setOnItemClickListener(new FirstLevelAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int clickedPosition) {
				// clickedPosition indexes the shared secondLevelItems, which holds whichever
				// group's children were swapped in last.
				FilterBaseBean child = secondLevelItems.get(clickedPosition);
				if (listener != null) {
					listener.onFilterChange(index, child);
				}
				Logger.log(TAG, child.getText());
			}
		});
	}

	private void clearData() {
		if (secondLevelItems != null && secondLevelItems.size() > 0) secondLevelItems.clear();
		if (secondLevelItemsMap != null && secondLevelItemsMap.size() > 0) secondLevelItemsMap.clear();
	}

}
