/*
 * Builds the floating image shown while a list row is dragged. createFloatView snapshots the
 * on-screen row into a bitmap and shows it in a reused ImageView over the chosen background color,
 * and onDestroyFloatView detaches and recycles that bitmap, so each destroy must follow a create.
 */
package com.meizu.net.map.view.DragSortView;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 拖动item时，生成被拖动item的镜像快照；
 * 截图带有不变透明度的背景色
 */
public class FloatViewBuilder implements DragSortListView.FloatViewProvider {
    private ListView listView;
    private Bitmap floatBitmap;
    private ImageView floatView;

    private int backgroundColor = Color.BLACK;

    public FloatViewBuilder(ListView listView) {
        this.listView = listView;
    }

    /**
     *  设置背景色，默认不透明
     * @param backgroundColor  int，可有透明度
     */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public View createFloatView(int position) {
        // Turns the adapter position into a child index by adding the header rows and subtracting
        // the first visible position. For example, position 5 with one header and first visible
        // position 3 gives child 3. A row scrolled off screen has no child, so null is returned
        // and no float view is built.
        View v = listView.getChildAt(position + listView.getHeaderViewsCount() -
                listView.getFirstVisiblePosition());

        if (v == null) {
            return null;
        }

        // Clears the pressed state before the snapshot so the copy does not show the touch
        // highlight.
        v.setPressed(false);

        // Create a copy of the drawing cache so that it does not get recycled
        // by the framework when the list tries to clean up memory
        v.setDrawingCacheEnabled(true);
        floatBitmap = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);

        if (floatView == null){
            floatView = new ImageView(listView.getContext());
        }
        floatView.setBackgroundColor(backgroundColor);
        floatView.setPadding(0, 0, 0, 0);
        floatView.setImageBitmap(floatBitmap);
        floatView.setLayoutParams(new ViewGroup.LayoutParams(v.getWidth(), v.getHeight()));

        return floatView;
    }

    @Override
    public void onDragFloatView(View floatView, Point floatPoint, Point touchPoint) {

    }

    @Override
    public void onDestroyFloatView(View floatView) {
        ((ImageView) floatView).setImageDrawable(null);

        // Relies on createFloatView having set floatBitmap before this call.
        floatBitmap.recycle();
        floatBitmap = null;
    }
}
