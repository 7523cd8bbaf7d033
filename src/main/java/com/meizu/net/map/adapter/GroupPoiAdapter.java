/*
 * Builds the cells of a reorderable grid from GridSelection items. Each cell shows the item's
 * title and icon, plus a delete badge while edit mode is on. getView returns null for anything it
 * cannot render. Otherwise it reuses cells through a holder stored in the view tag. It reads
 * editMode at bind time, so setEditMode only shows once cells are bound again.
 */
package com.meizu.net.map.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.models.GridSelection;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

import java.util.List;

public class GroupPoiAdapter  extends BaseDynamicGridAdapter {

    private Animation hideAnimation;
    private Animation showAnimation;
    private boolean editMode = false;

    public GroupPoiAdapter(Context context, List<?> items, int columnCount) {
        super(context, items, columnCount);
        loadAnimations();
    }

    private void loadAnimations() {
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ar_group_delete_hide_anim);
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ar_group_delete_show_anim);
    }



    private class ViewHolder {
        ImageView icon;
        TextView title;

        ImageView deleteIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Returns null instead of a view for a null list, a position past the end, or an item that
        // is not a GridSelection.
        if (getItems() == null) {
            return null;
        }

        if (getItems().size() <= position) {
            return null;
        }

        if (!(getItem(position) instanceof GridSelection)) {
            return null;
        }
        GridSelection selection = (GridSelection) getItem(position);

        // The holder is created along with a newly inflated cell and kept in its tag, so recycled
        // cells skip the findViewById calls.
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null root, the layout parameters of the XML root element are not applied to
            // the inflated cell.
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.ar_group_poi_item,null,false);
            holder.icon = (ImageView) convertView.findViewById(R.id.group_icon);
            holder.title = (TextView) convertView.findViewById(R.id.group_title);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.ib_delete_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(selection.getGrid().getTitle());

        final Resources res = getContext().getResources();

        // Only the ADD and GROUP kinds set a background, and both use the grid's icon resource.
        // For any other kind, a recycled cell keeps whatever background it had before.
        if (selection.getKind().equals(GridSelection.SelectionKind.ADD)) {
            Drawable drawable = res.getDrawable(selection.getGrid().getIcon());
            holder.icon.setBackground(drawable);
        } else if (selection.getKind().equals(GridSelection.SelectionKind.GROUP)) {
            Drawable drawable = res.getDrawable(selection.getGrid().getIcon());
            holder.icon.setBackground(drawable);
        }

        // In edit mode the cell's own visibility is left unchanged. Outside edit mode the cell is
        // forced visible, which undoes any visibility change a recycled cell carried.
        if (this.editMode) {
            holder.deleteIcon.setVisibility(View.VISIBLE);
        } else {
            holder.deleteIcon.setVisibility(View.GONE);
            convertView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }



    @Override
    public boolean canReorder(int position) {
        return super.canReorder(position);
    }

    /**
     * Only stores the flag. Cells already on screen change when the adapter is notified of a
     * change and rebinds them.
     */
    public void setEditMode(boolean isEdit) {
        this.editMode = isEdit;
    }
}
