/*
 * Keeps a tab strip (ScrollingTabContainerView) and a ViewPager of fragments in step. Tabs are
 * made with newTab and added with addTab, which registers this view as each tab's callback.
 * Choosing a tab runs selectTab, which notifies the tabs' callbacks, and this view's own handler a
 * then moves the pager to the tab's position. Page scrolls and selections flow back the other way,
 * moving the strip indicator and updating selectedTab. Tabs move the pager only after
 * setupWithViewPager, whose fragment list backs the adapter.
 */
package com.meizu.net.map.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.meizu.net.map.utils.DataStatistics;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.widget.ScrollingTabContainerView;

import java.util.ArrayList;
import java.util.List;

public class TabViewPager extends FrameLayout implements ViewPager.OnPageChangeListener, ActionBar.g_2 {

    private ScrollingTabContainerView tabContainer;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private ArrayList<TabItem> tabs = new ArrayList<TabItem>();
    private TabItem selectedTab;

    /**
     * Passed as the smoothScroll flag to setCurrentItem. selectTabSilently clears it so the pager
     * jumps without animation.
     */
    boolean dispatchSelection = true;

    private Context mContext;

    public TabViewPager(Context context) {
        this(context, null);
    }

    public TabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        tabContainer = new ScrollingTabContainerView(context);
        addView(tabContainer);
    }

    public void setupWithViewPager(ViewPager viewPager, List<Fragment> list, FragmentManager fm) {
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(this);
        fragments = list;
        FragmentTabAdapter adapter = new FragmentTabAdapter(fm);
        this.viewPager.setAdapter(adapter);
    }

    public void addTab(ActionBar.f_2 tab) {
        // The first tab added is selected automatically because the list is still empty.
        addTab(tab, tabs.isEmpty());
    }

    public void addTab(ActionBar.f_2 tab, boolean setSelected) {
        tabContainer.a(tab, setSelected);
        addTabAt(tab, tabs.size());
        if (setSelected) {
            selectTab(tab);
        }
    }

    /**
     * The tab must come from newTab, or the cast fails. Tabs after the insertion point are
     * renumbered; for example, inserting at 1 among three tabs turns the old positions 1 and 2
     * into 2 and 3.
     */
    private void addTabAt(ActionBar.f_2 tab, int position) {
        final TabItem ti = (TabItem) tab;
        tab.a(this);
        ti.setPosition(position);
        tabs.add(position, ti);

        final int count = tabs.size();
        for (int i = position + 1; i < count; i++) {
            tabs.get(i).setPosition(i);
        }
    }

    public ActionBar.f_2 newTab() {
        return new TabItem();
    }

    public void selectTab(ActionBar.f_2 tab) {
        // Reselecting the current tab calls c on its callback and passes its position to the
        // strip. A different tab is marked in the strip, the old tab's callback or fallback gets
        // b, and the new tab's gets a. A null tab clears the strip selection with -1.
        if (selectedTab == tab) {
            if (selectedTab != null) {
                if (selectedTab.getCallback() != null) {
                    selectedTab.getCallback().c(selectedTab, null);
                }
                tabContainer.a(tab.d());
            }
        } else {
            tabContainer.setTabSelected(tab != null ? tab.d() : -1);
            if (selectedTab != null) {
                if (selectedTab.getCallback() != null) {
                    selectedTab.getCallback().b(selectedTab, null);
                } else {
                    selectedTab.getFallbackListener().b(selectedTab, null);
                }
            }
            selectedTab = (TabItem)tab;
            if (selectedTab != null) {
                if (selectedTab.getCallback() != null) {
                    selectedTab.getCallback().a(selectedTab, null);
                } else {
                    selectedTab.getFallbackListener().a(selectedTab, null);
                }
            }
        }
        FragmentTransaction trans = null;
        if (trans != null && !trans.isEmpty()) {
            trans.commit();
        }
    }

    /**
     * Selects the tab without the smooth-scroll animation, then restores the flag.
     */
    public void selectTabSilently(ActionBar.f_2 tab) {
        dispatchSelection = false;
        selectTab(tab);
        dispatchSelection = true;
    }


    @Override
    public void a(ActionBar.f_2 tab, FragmentTransaction ft) {
        int position = tab.d();
        // The pager moves only when its adapter has more pages than the tab position.
        if (viewPager != null && viewPager.getAdapter() != null
                && viewPager.getAdapter().getCount() > position) {
            viewPager.setCurrentItem(position, dispatchSelection);
        }
        if (position == 1) {
            DataStatistics.getInstance().keywordFavoriteClick();
        }
    }

    @Override
    public void b(ActionBar.f_2 tab, FragmentTransaction ft) {

    }

    @Override
    public void c(ActionBar.f_2 tab, FragmentTransaction ft) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Passes the swipe offset to the strip so its indicator follows the finger.
        if (tabContainer != null) {
            tabContainer.a(position, positionOffset, true);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Updates selectedTab directly without calling any tab callbacks, so swiping does not
        // re-enter a. Pages with no matching tab are ignored.
        if (position >= 0 && position < tabs.size()) {
            selectedTab = tabs.get(position);
            tabContainer.setTabSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Holds a tab's text, icon and custom view. Its position is -1 until the tab is added, and the
     * color and other int getters return fixed defaults.
     */
    private class TabItem extends ActionBar.f_2 {
        private int position = -1;
        private boolean enabled = true;

        private CharSequence contentDesc;

        private ActionBar.h_2 fallbackListener;
        private ActionBar.g_2 callback;

        private Drawable icon;
        private CharSequence text;
        private View customView;

        public ActionBar.g_2 getCallback() {
            return callback;
        }

        @Override
        public ActionBar.f_2 a(ActionBar.g_2 g) {
            callback = g;
            return this;
        }

        @Override
        public View b() {
            return customView;
        }

        @Override
        public Drawable c() {
            return icon;
        }

        @Override
        public int d() {
            return position;
        }

        public void setPosition(int pos) {
            position = pos;
        }

        @Override
        public CharSequence e() {
            return text;
        }

        @Override
        public ColorStateList f() {
            return null;
        }

        @Override
        public ActionBar.f_2 a(CharSequence text) {
            this.text = text;
            if (position >= 0) {
                tabContainer.b(position);
            }
            return this;
        }

        @Override
        public void g() {
            selectTab(this);
        }

        @Override
        public CharSequence h() {
            return contentDesc;
        }

        public ActionBar.h_2 getFallbackListener() {
            return fallbackListener;
        }

        @Override
        public void a(int start, int current) {

        }

        @Override
        public int k() {
            return -1;
        }

        @Override
        public int l() {
            return -1;
        }

        @Override
        public void b(int colors) {

        }

        @Override
        public int m() {
            return -1;
        }

        @Override
        public boolean j() {
            return enabled;
        }
    }

    /**
     * Pages and their count come straight from the list given to setupWithViewPager, which must
     * not be null.
     */
    class FragmentTabAdapter extends FragmentPagerAdapter {

        public FragmentTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
