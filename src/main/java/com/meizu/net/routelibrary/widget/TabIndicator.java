/*
 * Draws a selected-tab bar along the bottom edge of a row of tab views, centered on the selected
 * tab. The bar drawable comes from the themed TabScroller style, with a built-in fallback, and its
 * intrinsic height sets the bar's thickness. While scrolling, comparing scrollOffset with
 * prevScrollOffset picks the neighbouring tab, and the bar's width and center are interpolated
 * toward it. Custom widths from tabWidths apply only when there is one per tab view.
 */
package com.meizu.net.routelibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.net.map.R;

import java.util.ArrayList;

public class TabIndicator {
    private ViewGroup tabGroup;
    private int indicatorHeight = 20;
    private Drawable indicatorDrawable;
    private int selectedIndex = 0;
    private float scrollOffset;
    private float prevScrollOffset = 0;
    private ArrayList<View> tabViews = new ArrayList<View>();
    private ArrayList<Integer> tabWidths = new ArrayList<Integer>();

    public TabIndicator(
            Context context, ViewGroup group) {
        TypedArray arr = context.obtainStyledAttributes(
                null, R.styleable.TabScroller, R.attr.MeizuCommon_TabScrollerStyle, 0);
        // Index 0 is the first attribute of the TabScroller styleable; a null result means the
        // theme gives no drawable, so the default is loaded.
        indicatorDrawable = arr.getDrawable(0);
        if (indicatorDrawable == null) {
            indicatorDrawable = context.getResources().getDrawable(
                    R.drawable.mz_tab_selected);
        }
        arr.recycle();
        // This must follow the fallback so that the drawable is never null here.
        indicatorHeight = indicatorDrawable.getIntrinsicHeight();
        tabGroup = group;
    }

    public void drawIndicator(Canvas canvas) {
        int tabCount = tabViews.size();
        // With no tabs there is nothing to place, and the get calls below would fail.
        if(tabCount == 0){
            return;
        }

        // Clamps the index into range, e.g. 5 with 3 tabs becomes 2.
        if(selectedIndex >= tabCount) selectedIndex = tabCount - 1;
        else if(selectedIndex < 0) selectedIndex = 0;

        boolean useEnhancedTabWidthMode = false;
        if(tabWidths.size() == tabCount){
            useEnhancedTabWidthMode = true;
        }

        View shownTab = tabViews.get(selectedIndex);
        int tabWidth = useEnhancedTabWidthMode ? tabWidths.get(selectedIndex) : shownTab.getWidth();
        // A negative width, or one wider than the view, falls back to the view's own width.
        if(tabWidth < 0 || tabWidth > shownTab.getWidth()) tabWidth = shownTab.getWidth();
        // The tab's height is used as the bar's bottom, in this group's coordinates.
        int topPos = shownTab.getHeight() ;
        // Despite its name, this is the tab's horizontal center.
        int leftPos = shownTab.getLeft() + shownTab.getWidth()/2;

        View neighborTab = null;
        int neighborTabWidth = 0;
        // When the offsets are equal, or the selected tab is at the end in the scroll direction,
        // there is no neighbour and the bar stays on the selected tab.
        if(scrollOffset > prevScrollOffset && selectedIndex < tabCount - 1){
            neighborTab = tabViews.get(selectedIndex + 1);
            neighborTabWidth = useEnhancedTabWidthMode ? tabWidths.get(selectedIndex + 1) : neighborTab.getWidth();
            if(neighborTabWidth < 0 || neighborTabWidth > neighborTab.getWidth()){
                neighborTabWidth = neighborTab.getWidth();
            }
        }else if(scrollOffset < prevScrollOffset && selectedIndex > 0){
            neighborTab = tabViews.get(selectedIndex - 1);
            neighborTabWidth = useEnhancedTabWidthMode ? tabWidths.get(selectedIndex - 1) : neighborTab.getWidth();
            if(neighborTabWidth < 0 || neighborTabWidth > neighborTab.getWidth()){
                neighborTabWidth = neighborTab.getWidth();
            }
        }

        // while scrolling, move width and center toward the neighbouring tab
        float widthDelta = 0.0F;
        int currentIndicatorLeftPos = leftPos;
        if(neighborTab != null){
            // Example: widths 100 and 60, centers 50 and 150, offset 0.5 give width 80 centered at
            // 100.
            widthDelta = (neighborTabWidth - tabWidth) * scrollOffset;
            int neighborLeft = neighborTab.getLeft();
            int neighborLeftPos = neighborLeft + neighborTab.getWidth()/2;
            int lefPosDelta = neighborLeftPos - leftPos;
            // The compound assignment truncates the float result back to int.
            currentIndicatorLeftPos += scrollOffset * lefPosDelta;
        }
        int currentIndicatorWidth = (int) (widthDelta + tabWidth);

        indicatorDrawable.setBounds(
                currentIndicatorLeftPos - currentIndicatorWidth/2,
                topPos - indicatorHeight,
                currentIndicatorLeftPos + currentIndicatorWidth/2,
                topPos);

        canvas.save();
        indicatorDrawable.draw(canvas);
        canvas.restore();
    }
}
