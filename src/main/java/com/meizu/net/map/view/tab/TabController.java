/*
 * Links the tab row and the pager both ways. setAdapter builds one tab per adapter page and then
 * hands the adapter to the pager. A tab tap goes through setCurrentItem, and the pager's callbacks
 * then move the indicator. currentItem mirrors the pager's selected page and is updated in
 * onPageSelected. That lets the page-change listener receive both the previous and the new page.
 */
package com.meizu.net.map.view.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps a ScrollIndicatorView and a ViewPager of fragments in step: tabs come from the adapter,
 * a tapped tab turns the pager, and the pager's scrolling moves the indicator.
 */
public class TabController {
    private final ScrollIndicatorView indicatorView;
    private final ViewPager viewPager;
    private IndicatorFragmentPagerAdapter adapter;
    private OnIndicatorPageChangeListener pageChangeListener;
    private int currentItem;

    public TabController(ScrollIndicatorView indicatorView, ViewPager viewPager) {
        this.indicatorView = indicatorView;
        this.viewPager = viewPager;
        indicatorView.setOnTabSelectedListener(new ScrollIndicatorView.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // A tapped tab turns the pager with animation.
                setCurrentItem(index, true);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Forwards every scroll frame so the bar and colours follow the finger.
                TabController.this.indicatorView.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // The old page has to be saved before currentItem is overwritten, or the listener
                // could not report it.
                int previous = currentItem;
                currentItem = position;
                TabController.this.indicatorView.setCurrentItem(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onIndicatorPageChange(previous, position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        this.adapter = adapter;
        // Old tabs are cleared first, so calling setAdapter again rebuilds the row with tab
        // indices from 0 instead of appending.
        indicatorView.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // No view is offered for reuse, so the adapter always creates a new tab view.
            View tab = adapter.getViewForTab(i, null, indicatorView);
            indicatorView.addTab(tab, adapter.getTabWidth(tab));
        }
        viewPager.setAdapter(adapter);
        // Picks up whatever page the pager shows after getting the adapter, without calling the
        // page-change listener.
        currentItem = viewPager.getCurrentItem();
        indicatorView.setCurrentItem(currentItem);
    }

    public void setCurrentItem(int item, boolean animate) {
        // Ignored before setAdapter or for a page that does not exist.
        if (adapter == null || item < 0 || item >= adapter.getCount()) {
            return;
        }
        viewPager.setCurrentItem(item, animate);
        // The indicator snaps at once; the listener is still told from onPageSelected once the
        // pager actually changes page.
        indicatorView.setCurrentItem(item);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    /**
     * Pager adapter that also supplies the tab views: a fragment and a tab view per page.
     */
    public abstract static class IndicatorFragmentPagerAdapter extends FragmentPagerAdapter {

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);

        /**
         * Width of a tab view in pixels; 0 shares the row equally.
         */
        public float getTabWidth(View tabView) {
            // The default lets every tab share the row equally.
            return 0;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it has no fragment for that page yet,
            // so getFragmentForPage should create a new fragment.
            return getFragmentForPage(position);
        }
    }
}
