/*
 * List adapter for the first level of the cascading menu. Each row shows its FilterExpandBean's
 * parent text, and one selected row is set apart by background and text colour. Row 0 always shows
 * the "all category" label instead of its own text. A click selects and redraws the row, then
 * passes its position to ItemClickListener; CascadingFilterMenu uses that to load the second
 * level. SecondMenuAdapter reuses the same listener interface.
 */
package com.meizu.net.map.view.cascade;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.view.filter.bean.FilterExpandBean;
import com.meizu.net.routelibrary.route.BaseListAdapter;

import java.util.List;

/**
 * 级联一级列表的适配类
 */
public class CascadingFirstAdapter extends BaseListAdapter<FilterExpandBean> {
    /**
     * -1 means no row is highlighted.
     */
    protected int selectedPosition = -1;
    /**
     * Text of the selected item's parent bean, kept in step with selectedPosition.
     */
    protected String selectedTitle = "";
    private String allCategoryLabel;

    protected int selectedColor;
    protected int defaultColor;
    protected ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }

    public CascadingFirstAdapter(Context context, List<FilterExpandBean> items) {
        super(context, items);
        selectedColor = context.getResources().getColor(R.color.filter_cascad_selected_bg);
        defaultColor = context.getResources().getColor(R.color.filter_contentview_color);
        selectedPosition = -1;
        selectedTitle = "";
        allCategoryLabel = ResourceUtils.getString2(R.string.filter_menu_all_catetory);
    }

    /**
     * Selects and redraws; positions at or beyond items.size() are ignored and leave the current
     * selection unchanged.
     */
    public void selectPosition(int position) {
        if (items != null && position < items.size()) {
            selectedPosition = position;
            selectedTitle = items.get(position).parent.getText();
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike selectPosition, this stores the index even when it is out of range and does not
     * redraw; the caller relies on the list being drawn afterwards.
     */
    public void updateSelection(int position) {
        selectedPosition = position;
        if(items != null && position < items.size()) {
            selectedTitle = items.get(position).parent.getText();
        }
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder itemHolder;
        if (convertView == null) {
            itemHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.cascading_first_menu_item, parent, false);
            itemHolder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ViewHolder) convertView.getTag();
        }
        // The listener is set on every bind so that a recycled row view reports its current
        // position, not the one it was first created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                selectPosition(selectedPosition);
                if ( itemClickListener != null) {
                    itemClickListener.onItemClick(itemHolder.title, selectedPosition);
                }
            }
        });

        TextView title = itemHolder.title;
        String text = "";
        if (items != null && position < items.size()){
            text = items.get(position).parent.getText();
        }

        // Row 0 is labelled "all category" whatever its bean's text is, and the other rows show
        // their parent text (empty if out of range).
        if (position == 0) {
            title.setText(allCategoryLabel);
        } else {
            title.setText(text);
        }
        // Only the row equal to selectedPosition gets the selected colours; every other row is
        // reset, which also clears colours left on recycled views.
        if(selectedPosition == position) {
            convertView.setBackgroundColor(selectedColor);
            title.setTextColor(context.getResources().getColor(R.color.cascading_menu_select_textcolor));
        } else {
            convertView.setBackgroundColor(defaultColor);
            title.setTextColor(Color.BLACK);
        }
        return convertView;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private final class ViewHolder {
        public TextView title;
    }
}
