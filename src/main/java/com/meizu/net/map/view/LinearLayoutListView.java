/*
 * Lays out every item of a RecyclerView.Adapter as plain children of a LinearLayout, without
 * recycling, and turns child clicks into item positions for an OnItemClickListener.
 */
package com.meizu.net.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.meizu.net.map.utils.Logger;

import android.support.v7.widget.RecyclerView;

/**
 * 功能:自定义适配器 用法:在xml中添加控件，然后再代码里设置适配器和点击事件即可
 */
public class LinearLayoutListView extends LinearLayout implements View.OnClickListener {
	public LinearLayoutListView(Context context) {
		super(context);
	}

	public LinearLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private RecyclerView.Adapter adapter;// 适配器
	private OnItemClickListener itemClickListener = null;// 点击事件

	/**
	 * Rebuilds all children from scratch, so adapter changes appear only when this method or
	 * setAdapter is called again. Children are added in adapter order, so a child's index equals
	 * its adapter position.
	 */
	public void refreshChildViews() {
		removeAllViews();
		if (adapter != null) {
			int count = adapter.getItemCount();
			for (int index = 0; index < count; index++) {
				int type = adapter.getItemViewType(index);
				RecyclerView.ViewHolder holder = adapter.createViewHolder(this, type);
				adapter.bindViewHolder(holder, index);
				View itemView = holder.itemView;
				itemView.setOnClickListener(this);
				addView(itemView, index);
			}
			Logger.debug(" countTAG ", count + "");
		}
	}

	public void setAdapter(RecyclerView.Adapter adapter) {
		this.adapter = adapter;
		refreshChildViews();
	}

	@Override
	public void onClick(View v) {
		// Works because the children are the item views in adapter order; for example, a click on
		// the third item reports 2.
		int indexTag = indexOfChild(v);// 寻找索引
		if (itemClickListener != null) {
			itemClickListener.onItemClick(indexTag);
		}
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public static interface OnItemClickListener {
		void onItemClick(int arg0);
	}
}
