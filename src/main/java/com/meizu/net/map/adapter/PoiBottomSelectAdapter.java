/*
 * Backs a bottom list of POI choices. Each row shows a title, an optional address and a button
 * whose label depends on the mode set with setMode, and pressing the button reports the row index
 * to the OnSelectListener. The adapter keeps its own list, filled by copying in setItems and
 * emptied by clearItems, and each of those calls notifies the list of the change.
 */
package com.meizu.net.map.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.R;

import java.util.ArrayList;
import java.util.List;

public class PoiBottomSelectAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<PoiItem> items;
    /**
     * Mode 2 selects the start label string and 3 the end label string; any other value, 1 by
     * default, selects the generic one.
     */
    private int buttonMode = 1;

    private OnSelectListener listener;

    /**
     * This only affects rows bound after the call; no refresh is triggered here.
     */
    public void setMode(int mode) {
        buttonMode = mode;
    }

    public PoiBottomSelectAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new ArrayList<>();
    }

    public void setItems(List<PoiItem> items) {
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list are not seen; a null list makes addAll throw.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public PoiItem getPoiItem(int mItemPosition) {
        // Out-of-range positions give null instead of throwing, unlike getView.
        if (mItemPosition < 0 || mItemPosition >= items.size()) {
            return null;
        } else {
            return items.get(mItemPosition);
        }
    }

    @Override
    public Object getItem(int i) {
        return getPoiItem(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (position < 0 || position >= items.size()) {
            throw new IndexOutOfBoundsException("Invalid position " + position + ", size is " + items.size());
        }

        View root = convertView;
        if (root == null) {
            root = inflater.inflate(R.layout.map_bottom_select_list_item, parent, false);
        }
        bindView(root, position);
        return root;
    }

    private void bindView(View view, final int position) {
        final PoiItem item = items.get(position);
        TextView tv = (TextView) view.findViewById(R.id.map_bottom_select_name);
        tv.setText(item.getTitle());
        TextView addrTv = (TextView) view.findViewById(R.id.map_bottom_select_address);

        // An empty address hides its line so the row shrinks to the title, and it clears any text
        // a recycled row still holds.
        if (TextUtils.isEmpty(item.getSnippet())) {
            addrTv.setText(null);
            addrTv.setVisibility(View.GONE);
        } else {
            addrTv.setText(item.getSnippet());
            addrTv.setVisibility(View.VISIBLE);
        }
        TextView button = (TextView) view.findViewById(R.id.map_bottom_select_btn);
        button.setText(getButtonTextRes());
        // The listener is rebound on each bind so it reports the row's current position.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSelect(position);
                }
            }
        });
    }

    public int getButtonTextRes() {
        int resId;
        switch (buttonMode) {
            case 3:
                resId = R.string.map_bottom_select_btn_text_end;
                break;
            case 2:
                resId = R.string.map_bottom_select_btn_text_start;
                break;
            default:
                resId = R.string.map_bottom_select_btn_text;
                break;
        }
        return resId;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 选择监听
     */
    public interface OnSelectListener {
        void onSelect(int index);
    }
}
