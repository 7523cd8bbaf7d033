/*
 * Backs a bottom list of map points of interest. Each row shows the point's title, an optional
 * address line and an action button whose label depends on the action type. setItems and
 * clearItems change the adapter's own list and redraw. A tap on a row's button reaches the
 * registered listener as the row position, and the listener can turn that into a point with
 * getPoiItem.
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

public class BottomSelectAdapter extends BaseAdapter {

    // 2: route start, 3: route end, anything else: plain selection
    private int actionType = 1;

    private Context context;
    private LayoutInflater inflater;

    /**
     * The adapter owns this list and never replaces it. setItems copies the given elements in, so
     * later changes to the caller's list are not seen until setItems is called again.
     */
    private List<PoiItem> items;

    private OnItemSelectListener listener;

    public BottomSelectAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = new ArrayList<PoiItem>();
    }

    public void setActionType(int actionType) { this.actionType = actionType; }

    public void setItems(List<PoiItem> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    public void clearItems() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() { return items.size(); }

    public PoiItem getPoiItem(int position) {
        // Any position out of range, negative ones included, gives null instead of throwing, so a
        // listener holding a stale position after clearItems gets null.
        return (position >= 0 && position < items.size()) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) { return 0; }

    @Override
    public Object getItem(int position) {  return getPoiItem(position); }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if ((position < 0) || (position >= items.size())) {
            throw new IndexOutOfBoundsException("Invalid position " + position
                    + ", size is " + items.size());
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.map_bottom_select_list_item, parent, false);
        }

        bindItemView(convertView, position);

        return convertView;
    }

    private void bindItemView(View itemView, final int position) {
        PoiItem item = items.get(position);

        TextView nameTv = (TextView)itemView.findViewById(R.id.map_bottom_select_name);
        nameTv.setText(item.getTitle());

        TextView addressTv = (TextView)itemView.findViewById(R.id.map_bottom_select_address);
        // Rows are recycled, so an empty snippet must both clear the text and hide the view, or a
        // reused row would keep the previous point's address.
        if (TextUtils.isEmpty(item.getSnippet())) {
            addressTv.setText(null);
            addressTv.setVisibility(View.GONE);
        } else {
            addressTv.setText(item.getSnippet());
            addressTv.setVisibility(View.VISIBLE);
        }

        TextView btn = (TextView)itemView.findViewById(R.id.map_bottom_select_btn);
        btn.setText(getButtonTextResId());
        // A fresh listener is set on every bind so that the position it reports matches the point
        // the row now shows.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
    }

    /**
     * With action type 2 every button shows the start label and with 3 the end label. The initial
     * 1, or any other number, gives the plain label. setActionType does not redraw, so a new type
     * shows only when rows are next bound.
     */
    public int getButtonTextResId() {
        int resId ;
        switch (actionType) {
            case 2:
                resId = R.string.map_bottom_select_btn_text_start;
                break;
            case 3:
                resId = R.string.map_bottom_select_btn_text_end;
                break;
            default:
                resId = R.string.map_bottom_select_btn_text;
        }
        return resId;
    }

    public void setListener(OnItemSelectListener listener) { this.listener = listener; }

    public interface OnItemSelectListener {
        public void onItemSelected(int position);
    }
}
