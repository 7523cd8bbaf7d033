/*
 * Adapter for the first-level column. Each row shows its group's parent text, except row 0, which
 * always shows the "all categories" label. The row at selectedPosition gets the selected
 * background and every other row gets the normal one. A row click calls selectItem, which records
 * the row and redraws the list, then passes the row's title view and position to the registered
 * listener. setSelectedPosition records a choice without redrawing.
 */
package com.meizu.net.map.view.cascading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.view.filter.bean.FilterExpandBean;
import com.meizu.net.routelibrary.route.RouteBaseAdapter;

import java.util.List;

/**
 *  第一级菜单单项的视图适配器
 *
 */
public class FirstLevelAdapter extends RouteBaseAdapter<FilterExpandBean> {
	/**
	 * -1 means no row is selected, so every row gets normalColor.
	 */
	protected int selectedPosition = -1;
	protected String selectedName = "";
	protected int selectedColor;
	protected int normalColor;
	private String allLabel;

	public FirstLevelAdapter(Context context, List<FilterExpandBean> data) {
		super(context, data);
		selectedColor = context.getResources().getColor(R.color.filter_cascad_selected_bg);
		normalColor = context.getResources().getColor(R.color.filter_contentview_color);
		selectedPosition = -1;
		selectedName = "";
		allLabel = ResourceUtils.getString2(R.string.filter_menu_all_catetory);
	}

	public void selectItem(int position) {
		// A position at or beyond the item count is ignored, and the current selection and name
		// stay as they were.
		if (items!=null && (position < items.size())) {
			selectedPosition = position;
			selectedName = items.get(position).parent.getText();
			notifyDataSetChanged();
		}
	}

	// 只设置选中item的Position，不刷新列表
	public void setSelectedPosition(int selectedPosition){
		this.selectedPosition = selectedPosition;
		// Unlike selectItem, the position is stored even when it is out of range; only the name
		// lookup is guarded.
		if (items!=null && (selectedPosition < items.size()))
			selectedName = items.get(selectedPosition).parent.getText();
	}


	@Override
	protected View getItemView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.cascading_first_menu_item, parent, false);
			viewHolder.titleView = (TextView) view.findViewById(R.id.title);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		final ViewHolder vh = viewHolder;
		// The listener is set again on every bind because convertView is reused, so the captured
		// position must match the row's current position.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPosition = position;
				selectItem(selectedPosition);
				if (listener != null){
					listener.onItemClick(vh.titleView, selectedPosition);
				}
			}
		});
		
		TextView title = viewHolder.titleView;
		String text = "";
		if(items!=null && (position<items.size())){
			text = items.get(position).parent.getText();
		}
		// Row 0 shows the label whatever its data text is.
		if (position == 0) {
			title.setText(allLabel);
		} else {
			title.setText(text);
		}
		// 设定菜单的背景颜色
		if(selectedPosition == position){
			view.setBackgroundColor(selectedColor);
		}else {
			view.setBackgroundColor(normalColor);
		}
		return view;
	}

	/**
	 * Stays null until set, and clicks still select the row without a listener.
	 */
	protected OnItemClickListener listener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	
	public static interface OnItemClickListener {
		public void onItemClick(View view, int clickPosition);
	}

	private final class ViewHolder {
		public TextView titleView;
	}

}
