/*
 * Gives empty scroll and selection handlers, so subclasses must implement only
 * onPageScrollStateChanged and may override the rest.
 */
package com.meizu.net.map.callback;

import android.support.v4.view.ViewPager;

public abstract class PageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Do nothing
    }

    @Override
    public void onPageSelected(int position) {
        // Do nothing
    }
}
