/*
 * Fills a draggable grid of category titles from GridItem entries and reports taps through
 * OnTypeClickListener. A non-null payload must be an AroundMoreBean.Item, and its color string
 * tints the title. Entries without a payload keep the text colors captured when the cell was first
 * inflated.
 */
package com.meizu.net.map.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.net.map.R;
import com.meizu.net.map.data.bean.AroundMoreBean;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.view.ClickGrayTextView;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

import java.util.List;

public class TypeGridAdapter extends BaseDynamicGridAdapter {

    private LayoutInflater inflater;

    private OnTypeClickListener listener;

    public TypeGridAdapter(Context context, List<GridItem> items, int columnCount, OnTypeClickListener listener) {
        super(context, items, columnCount);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        final GridItem item = (GridItem) getItem(position);

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.around_type_grid_item, null);
            holder.title = (ClickGrayTextView) convertView.findViewById(R.id.title);
            // These colors are saved once per cell so a recycled cell that showed a custom color
            // can be reset.
            holder.defaultColor = holder.title.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (item != null) {
            Drawable drawable = ResourceUtils.getDrawable2(R.drawable.click_tv_fg);
            holder.title.setForeground(drawable);
            holder.title.setText(item.title);

            if (item.payload != null) {
                AroundMoreBean.Item bean = (AroundMoreBean.Item) item.payload;
                // Black is the fallback: if the bean's color string fails to parse, the exception
                // is swallowed and black stays.
                int color = ResourceUtils.getColor2(R.color.black);
                try {
                    color = Color.parseColor(bean.getColor());
                } catch (Exception e) {
                }
                holder.title.setTextColor(color);
            } else {
                holder.title.setTextColor(holder.defaultColor);
            }
        }

        final ViewHolder viewHolder = holder;
        // The listener is replaced on each bind and sends the shown title text along with the raw
        // payload, which may be null.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTypeClick(viewHolder.title.getText().toString(), item.payload);
                }
            }
        });
        return convertView;
    }


    private class ViewHolder {
        public ClickGrayTextView title;
        public ColorStateList defaultColor;
    }

    public interface OnTypeClickListener {
        /**
         * The payload arrives as Object; for bean-backed entries it is an AroundMoreBean.Item.
         */
        void onTypeClick(String title, Object payload);
    }

}
