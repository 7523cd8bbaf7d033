/*
 * Backs a ViewPager with a list and, once the list reaches the loop threshold, doubles the page
 * count so paging can wrap around. The constructor registers a scroll listener on the pager. When
 * scrolling settles, the listener maps the current page into a middle band of the doubled range
 * through toLoopIndex and jumps there. Pages are views: destroyItem removes them from the
 * container and isViewFromObject matches them by identity.
 */
package com.meizu.net.map.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.net.map.callback.PageChangeListener;

import java.util.List;

public class BasePagerAdapter<T> extends PagerAdapter {
    protected Context context;
    protected List<T> items;
    protected OnPageItemSelectedListener pageListener;

    public BasePagerAdapter(Context context, OnPageItemSelectedListener pageListener, final ViewPager pager, final List<T> items) {
        this.context = context;
        this.items = items;
        this.pageListener = pageListener;

        pager.setOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // once scrolling stops, jump to the equivalent page in the looping range
                if (isLooping() && state == ViewPager.SCROLL_STATE_IDLE){
                    // With four items and page 1 current, 1 % 4 = 1 is below 2, so the target is
                    // 5.
                    int anotherPosition = toLoopIndex(pager);
                    int currentPosition = pager.getCurrentItem();
                    if (anotherPosition != currentPosition) {
                        // Jumping without animation makes the swap invisible, because the target
                        // page shows the same item.
                        pager.setCurrentItem(anotherPosition, false);
                    }
                }
            }
        });
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager rebuild all pages on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // For example, three items give six pages.
        return isLooping() ? items.size()*2 : items.size();
    }

    private boolean isLooping() {
        return items.size() < getLoopThreshold() ? false : true;
    }

    /**
     * Subclasses may override this; lists smaller than it are paged without wrapping.
     */
    protected int getLoopThreshold() {
        return 2;
    }

    public int getDataSize() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    private int toLoopIndex(ViewPager pager) {
        int dataSize = getDataSize();
        int index = pager.getCurrentItem() % dataSize;
        // Indices in the lower half are shifted up by one list length, so the result falls in
        // [size/2, size/2 + size).
        if (index < dataSize / 2) {
            index = index + dataSize;
        }
        return index;
    }

    public interface OnPageItemSelectedListener {
        void onItemSelected(int position);
    }

}
