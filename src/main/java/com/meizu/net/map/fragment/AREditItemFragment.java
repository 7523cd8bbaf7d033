/*
 * Shows one page of the AR edit screen: a ListView bound to the EditItemAdapter handed in through
 * newInstance, which AREditGroupFragment later reads back with getAdapter to save the edits. The
 * host activity must implement both UiCallbacks.PageNavigator and UiCallbacks.MapViewCallbacks,
 * because createContentView casts it to each.
 */
package com.meizu.net.map.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.meizu.net.map.MapApplication;
import com.meizu.net.map.R;
import com.meizu.net.map.adapter.EditItemAdapter;
import com.meizu.net.map.callback.UiCallbacks;
import com.meizu.net.pedometerprovider.util.DensityUtils;

import flyme.support.v7.app.ActionBar;

public class AREditItemFragment extends BaseMapFragment {

    private EditItemAdapter adapter;
    private ListView listView;

    /**
     * The adapter lives only in this field, not in a Bundle, so an instance created any other way
     * has a null adapter and shows an empty list.
     */
    public static AREditItemFragment newInstance(EditItemAdapter adapter) {
        AREditItemFragment editFragment = new AREditItemFragment();
        editFragment.adapter = adapter;
        return editFragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_aredit_item, null);
        listView = (ListView) contentView.findViewById(R.id.ar_edit_item_list);
        setNavigator((UiCallbacks.PageNavigator) getActivity());
        setPageHost((UiCallbacks.MapViewCallbacks) getActivity());
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        new ItemPaddingDecorator(listView).a();
        return contentView;
    }

    /**
     * Left empty because the hosting AREditGroupFragment configures the action bar and its tabs.
     */
    @Override
    protected void setupActionBar(ActionBar actionBar) {

    }

    /**
     * Returns false once the list has consumed the touch; only touches the list does not consume
     * reach the base class.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (listView.onTouchEvent(event)) {
            return false;
        }
        return super.onTouch(v, event);
    }

    /**
     * AREditGroupFragment reads the first page's adapter through this when it saves.
     */
    public EditItemAdapter getAdapter() {
        return adapter;
    }

    private class ItemPaddingDecorator extends flyme.support.v7.c.a_2 {

        public ItemPaddingDecorator(AbsListView view) {
            super(view);
        }

        /**
         * Returns the same pair for every position: 72 dp and 16 dp, converted to pixels with the
         * application context.
         */
        @Override
        public int[] a(int position) {
            return new int[] {
                    DensityUtils.dipToPx(MapApplication.getAppContext(), 72),
                    DensityUtils.dipToPx(MapApplication.getAppContext(), 16),
            };
        }
    }
}
