/*
 * Lists the second-level options of a cascading filter menu, one row per item with a title and a
 * tick. The tick marks the row at selectedPosition; tapping a row moves the selection there,
 * redraws the list and then tells the shared FirstLevelAdapter.OnItemClickListener.
 * setSelectedPosition only stores the index, so a caller that needs the change on screen must also
 * refresh the adapter.
 */
package com.meizu.net.map.view.cascading;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.view.filter.bean.FilterBaseBean;
import com.meizu.net.routelibrary.route.RouteBaseAdapter;

import java.util.List;

/**
 *  第二级菜单单项的视图适配器
 *
 */
public class SecondLevelAdapter extends RouteBaseAdapter<FilterBaseBean> {
	/**
	 * -1 means no selection, so no row is ticked.
	 */
	protected int selectedPosition = -1;
	/**
	 * When set, the ticked row's text also takes the selected colour.
	 */
	private boolean showTextColor;
	private String allLabel;
	protected FirstLevelAdapter.OnItemClickListener listener;

	/**
	 * showTextColor is fixed for the adapter's lifetime, and the "all" label is read from
	 * resources once here rather than on every bind.
	 */
	public SecondLevelAdapter(Context context, List<FilterBaseBean> data, boolean showTextColor) {
		super(context, data);
		this.showTextColor = showTextColor;
		allLabel = context.getResources().getString(R.string.filter_menu_all);
	}

	// 只设置选中item的Position，不刷新列表
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public void setOnItemClickListener(FirstLevelAdapter.OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected View getItemView(final int position, View view, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.cascading_second_menu_item, parent, false);
			viewHolder.titleView = (TextView) view.findViewById(R.id.title);
			viewHolder.tickView = (ImageView) view.findViewById(R.id.tick);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Set on every bind because a recycled view must report the row it shows now.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection is stored before notifyDataSetChanged so that the rebind of every
				// visible row moves the tick to this row; only then does the listener hear about
				// it.
				selectedPosition = position;
				notifyDataSetChanged();
				if (listener != null) {
					listener.onItemClick(viewHolder.titleView, position);
				}
			}
		});

		String text = "";
		// A position at or past the item count, or a null item list, leaves the title empty
		// instead of throwing.
		if (items != null && position < items.size()) {
			text = items.get(position).getText();
		}
		// Row 0 always shows the "all" label instead of its own text.
		viewHolder.titleView.setText(position == 0 ? allLabel : text);

		boolean selected = selectedPosition == position;
		// INVISIBLE rather than GONE keeps the tick's space, so titles stay aligned whether or not
		// a row is ticked.
		viewHolder.tickView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		// With showTextColor false the colour is never set here, so rows keep whatever colour the
		// layout gives them.
		if (showTextColor) {
			viewHolder.titleView.setTextColor(selected
					? context.getResources().getColor(R.color.cascading_menu_select_textcolor)
					: Color.BLACK);
		}
		return view;
	}

	private final class ViewHolder {
		public TextView titleView;
		public ImageView tickView;
	}
}
