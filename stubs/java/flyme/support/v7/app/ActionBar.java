// Stand-in for the vendor appcompat fork's action bar. It is a support ActionBar that hands every
// call on to the bar the support library made for the activity, and adds the fork's short-named
// members: title, custom view, home/up, show/hide and a tab list of its own (f_2 tabs with g_2
// listeners). Each tab is mirrored by a support tab on the wrapped bar, so the tab strip shows and a
// tap there selects the fork's tab.
package flyme.support.v7.app;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.view.ActionMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;

/**
 * Keeps two tab sets apart: the short-named tab calls build the f_2 list and give each entry a
 * mirror on the wrapped bar, while the support-named tab calls go straight to the wrapped bar and
 * leave that list as it is. The selected tab is held in selectedTab. Selecting through b(f_2)
 * sends unselect and select, or reselect, in one fragment transaction, commits it only when it
 * holds work, and then selects the mirror with syncing set, so mirrorListener ignores the echo. A
 * tap on the strip instead reaches dispatchSelection through mirrorListener, using the support
 * library's transaction. Removing all fork tabs selects null first, so the old tab hears its
 * unselect before every position goes back to -1.
 */
public class ActionBar extends android.support.v7.app.ActionBar {

    /** A tab of the fork's action bar. */
    public abstract static class f_2 {
        /** Sets the listener told when the tab is selected; returns this tab. */
        public abstract f_2 a(g_2 listener);

        /** The custom view, or null. */
        public abstract View b();

        /** The icon, or null. */
        public abstract Drawable c();

        /** The position in the tab list, -1 before the tab is added. */
        public abstract int d();

        /** The text. */
        public abstract CharSequence e();

        /** The text colours, or null for the default ones. */
        public abstract ColorStateList f();

        /** Sets the text; returns this tab. */
        public abstract f_2 a(CharSequence text);

        /** Selects this tab in its bar. */
        public abstract void g();

        /** The content description. */
        public abstract CharSequence h();

        /** Sets the pair of colours used while the tab is scrolled (start and current). */
        public abstract void a(int start, int current);

        /** The start colour set by a(int, int), -1 when unset. */
        public abstract int k();

        /** The current colour set by a(int, int), -1 when unset. */
        public abstract int l();

        /** Sets the colour value returned by m(). */
        public abstract void b(int color);

        /** The colour set by b(int), -1 when unset. */
        public abstract int m();

        /** Whether the tab can be selected. */
        public abstract boolean j();
    }

    /** Listener of a tab: a = selected, b = unselected, c = reselected. */
    public interface g_2 {
        void a(f_2 tab, FragmentTransaction ft);

        void b(f_2 tab, FragmentTransaction ft);

        void c(f_2 tab, FragmentTransaction ft);
    }

    /** Second tab listener type: a = selected, b = unselected. */
    public interface h_2 {
        void a(f_2 tab, FragmentTransaction ft);

        void b(f_2 tab, FragmentTransaction ft);
    }

    final android.support.v7.app.ActionBar wrapped;
    private final android.support.v7.app.AppCompatActivity activity;

    private final ArrayList<TabImpl> tabs = new ArrayList<TabImpl>();
    private TabImpl selectedTab;
    /** True while this bar itself drives the wrapped bar's tabs, so their callbacks are not fed back. */
    private boolean syncing;

    /** Values kept for the fork-only setters that have no counterpart on the support bar. */
    private boolean searchStyle;
    private int tabScrollPosition;
    private float tabScrollOffset;
    private int tabScrollState;

    ActionBar(android.support.v7.app.AppCompatActivity activity, android.support.v7.app.ActionBar wrapped) {
        this.activity = activity;
        this.wrapped = wrapped;
    }

    // ---- the fork's short names ----

    /** setBackgroundDrawable */
    public void a(Drawable background) {
        wrapped.setBackgroundDrawable(background);
    }

    /** setCustomView */
    public void a(View view) {
        wrapped.setCustomView(view);
    }

    /** setDisplayHomeAsUpEnabled */
    public void a(boolean showHomeAsUp) {
        wrapped.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** setTitle(int) */
    public void a(int resId) {
        wrapped.setTitle(resId);
    }

    /** setTitle(CharSequence) */
    public void a(CharSequence title) {
        wrapped.setTitle(title);
    }

    /** Tab strip scroll from a pager: position, offset and scroll state are kept. */
    public void a(int position, float positionOffset, int state) {
        tabScrollPosition = position;
        tabScrollOffset = positionOffset;
        tabScrollState = state;
    }

    /** newTab */
    public f_2 b() {
        return new TabImpl(this);
    }

    /** addTab: the first tab added is selected. */
    public void a(f_2 tab) {
        TabImpl t = (TabImpl) tab;
        boolean first = tabs.isEmpty();
        t.position = tabs.size();
        tabs.add(t);
        android.support.v7.app.ActionBar.Tab mirror = wrapped.newTab()
                .setText(t.text)
                .setIcon(t.icon)
                .setContentDescription(t.contentDescription)
                .setTabListener(mirrorListener)
                .setTag(t);
        if (t.customView != null) {
            mirror.setCustomView(t.customView);
        }
        t.mirror = mirror;
        syncing = true;
        try {
            wrapped.addTab(mirror, false);
        } finally {
            syncing = false;
        }
        if (first) {
            b(t);
        }
    }

    /** selectTab: tells the tab listeners, then marks the mirrored tab in the strip. */
    public void b(f_2 tab) {
        TabImpl t = (TabImpl) tab;
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction()
                .disallowAddToBackStack();
        dispatchSelection(t, ft);
        if (!ft.isEmpty()) {
            ft.commit();
        }
        syncing = true;
        try {
            wrapped.selectTab(t != null ? t.mirror : null);
        } finally {
            syncing = false;
        }
    }

    /** getTabAt */
    public f_2 c(int index) {
        return tabs.get(index);
    }

    /** removeAllTabs: the selected tab is unselected first. */
    public void c() {
        if (selectedTab != null) {
            b((f_2) null);
        }
        for (TabImpl t : tabs) {
            t.position = -1;
            t.mirror = null;
        }
        tabs.clear();
        syncing = true;
        try {
            wrapped.removeAllTabs();
        } finally {
            syncing = false;
        }
    }

    /** setHomeButtonEnabled */
    public void b(boolean enabled) {
        wrapped.setHomeButtonEnabled(enabled);
    }

    /** setHomeAsUpIndicator(Drawable) */
    public void b(Drawable indicator) {
        wrapped.setHomeAsUpIndicator(indicator);
    }

    /** setNavigationMode */
    public void b(int mode) {
        wrapped.setNavigationMode(mode);
    }

    /** setDisplayShowTitleEnabled */
    public void c(boolean showTitle) {
        wrapped.setDisplayShowTitleEnabled(showTitle);
    }

    /** The search-style flag of the fork's bar; the support bar has no such style, so it is kept. */
    public void d(boolean enabled) {
        searchStyle = enabled;
    }

    /** setHomeAsUpIndicator(int) */
    public void d(int resId) {
        wrapped.setHomeAsUpIndicator(resId);
    }

    /** show */
    public void d() {
        wrapped.show();
    }

    /** setDisplayShowCustomEnabled */
    public void e(boolean showCustom) {
        wrapped.setDisplayShowCustomEnabled(showCustom);
    }

    /** hide */
    public void e() {
        wrapped.hide();
    }

    /** setShowHideAnimationEnabled */
    public void i(boolean enabled) {
        wrapped.setShowHideAnimationEnabled(enabled);
    }

    // ---- tab selection ----

    private void dispatchSelection(TabImpl tab, FragmentTransaction ft) {
        if (selectedTab == tab) {
            if (tab != null && tab.listener != null) {
                tab.listener.c(tab, ft);
            }
        } else {
            TabImpl old = selectedTab;
            selectedTab = tab;
            if (old != null && old.listener != null) {
                old.listener.b(old, ft);
            }
            if (tab != null && tab.listener != null) {
                tab.listener.a(tab, ft);
            }
        }
    }

    /** Taps on the wrapped bar's tab strip select the fork's tab. */
    private final android.support.v7.app.ActionBar.TabListener mirrorListener =
            new android.support.v7.app.ActionBar.TabListener() {
                @Override
                public void onTabSelected(android.support.v7.app.ActionBar.Tab tab, FragmentTransaction ft) {
                    if (!syncing) {
                        dispatchSelection((TabImpl) tab.getTag(), ft);
                    }
                }

                @Override
                public void onTabUnselected(android.support.v7.app.ActionBar.Tab tab, FragmentTransaction ft) {
                    // The unselect is sent by dispatchSelection when the new tab is selected.
                }

                @Override
                public void onTabReselected(android.support.v7.app.ActionBar.Tab tab, FragmentTransaction ft) {
                    if (!syncing) {
                        dispatchSelection((TabImpl) tab.getTag(), ft);
                    }
                }
            };

    private static final class TabImpl extends f_2 {
        private final ActionBar bar;
        private android.support.v7.app.ActionBar.Tab mirror;
        private g_2 listener;
        private int position = -1;
        private CharSequence text;
        private Drawable icon;
        private View customView;
        private CharSequence contentDescription;
        private int startColor = -1;
        private int currentColor = -1;
        private int color = -1;

        TabImpl(ActionBar bar) {
            this.bar = bar;
        }

        @Override
        public f_2 a(g_2 listener) {
            this.listener = listener;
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

        @Override
        public CharSequence e() {
            return text;
        }

        @Override
        public ColorStateList f() {
            return null;
        }

        @Override
        public f_2 a(CharSequence text) {
            this.text = text;
            if (mirror != null) {
                mirror.setText(text);
            }
            return this;
        }

        @Override
        public void g() {
            bar.b(this);
        }

        @Override
        public CharSequence h() {
            return contentDescription;
        }

        @Override
        public void a(int start, int current) {
            startColor = start;
            currentColor = current;
        }

        @Override
        public int k() {
            return startColor;
        }

        @Override
        public int l() {
            return currentColor;
        }

        @Override
        public void b(int color) {
            this.color = color;
        }

        @Override
        public int m() {
            return color;
        }

        @Override
        public boolean j() {
            return true;
        }
    }

    // ---- the support ActionBar, handed on to the wrapped bar ----

    @Override
    public void setCustomView(View view) {
        wrapped.setCustomView(view);
    }

    @Override
    public void setCustomView(View view, LayoutParams layoutParams) {
        wrapped.setCustomView(view, layoutParams);
    }

    @Override
    public void setCustomView(int resId) {
        wrapped.setCustomView(resId);
    }

    @Override
    public void setIcon(int resId) {
        wrapped.setIcon(resId);
    }

    @Override
    public void setIcon(Drawable icon) {
        wrapped.setIcon(icon);
    }

    @Override
    public void setLogo(int resId) {
        wrapped.setLogo(resId);
    }

    @Override
    public void setLogo(Drawable logo) {
        wrapped.setLogo(logo);
    }

    @Override
    public void setListNavigationCallbacks(SpinnerAdapter adapter, OnNavigationListener callback) {
        wrapped.setListNavigationCallbacks(adapter, callback);
    }

    @Override
    public void setSelectedNavigationItem(int position) {
        wrapped.setSelectedNavigationItem(position);
    }

    @Override
    public int getSelectedNavigationIndex() {
        return wrapped.getSelectedNavigationIndex();
    }

    @Override
    public int getNavigationItemCount() {
        return wrapped.getNavigationItemCount();
    }

    @Override
    public void setTitle(CharSequence title) {
        wrapped.setTitle(title);
    }

    @Override
    public void setTitle(int resId) {
        wrapped.setTitle(resId);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        wrapped.setSubtitle(subtitle);
    }

    @Override
    public void setSubtitle(int resId) {
        wrapped.setSubtitle(resId);
    }

    @Override
    public void setDisplayOptions(int options) {
        wrapped.setDisplayOptions(options);
    }

    @Override
    public void setDisplayOptions(int options, int mask) {
        wrapped.setDisplayOptions(options, mask);
    }

    @Override
    public void setDisplayUseLogoEnabled(boolean useLogo) {
        wrapped.setDisplayUseLogoEnabled(useLogo);
    }

    @Override
    public void setDisplayShowHomeEnabled(boolean showHome) {
        wrapped.setDisplayShowHomeEnabled(showHome);
    }

    @Override
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        wrapped.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    @Override
    public void setDisplayShowTitleEnabled(boolean showTitle) {
        wrapped.setDisplayShowTitleEnabled(showTitle);
    }

    @Override
    public void setDisplayShowCustomEnabled(boolean showCustom) {
        wrapped.setDisplayShowCustomEnabled(showCustom);
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        wrapped.setBackgroundDrawable(d);
    }

    @Override
    public void setStackedBackgroundDrawable(Drawable d) {
        wrapped.setStackedBackgroundDrawable(d);
    }

    @Override
    public void setSplitBackgroundDrawable(Drawable d) {
        wrapped.setSplitBackgroundDrawable(d);
    }

    @Override
    public View getCustomView() {
        return wrapped.getCustomView();
    }

    @Override
    public CharSequence getTitle() {
        return wrapped.getTitle();
    }

    @Override
    public CharSequence getSubtitle() {
        return wrapped.getSubtitle();
    }

    @Override
    public int getNavigationMode() {
        return wrapped.getNavigationMode();
    }

    @Override
    public void setNavigationMode(int mode) {
        wrapped.setNavigationMode(mode);
    }

    @Override
    public int getDisplayOptions() {
        return wrapped.getDisplayOptions();
    }

    @Override
    public Tab newTab() {
        return wrapped.newTab();
    }

    @Override
    public void addTab(Tab tab) {
        wrapped.addTab(tab);
    }

    @Override
    public void addTab(Tab tab, boolean setSelected) {
        wrapped.addTab(tab, setSelected);
    }

    @Override
    public void addTab(Tab tab, int position) {
        wrapped.addTab(tab, position);
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        wrapped.addTab(tab, position, setSelected);
    }

    @Override
    public void removeTab(Tab tab) {
        wrapped.removeTab(tab);
    }

    @Override
    public void removeTabAt(int position) {
        wrapped.removeTabAt(position);
    }

    @Override
    public void removeAllTabs() {
        wrapped.removeAllTabs();
    }

    @Override
    public void selectTab(Tab tab) {
        wrapped.selectTab(tab);
    }

    @Override
    public Tab getSelectedTab() {
        return wrapped.getSelectedTab();
    }

    @Override
    public Tab getTabAt(int index) {
        return wrapped.getTabAt(index);
    }

    @Override
    public int getTabCount() {
        return wrapped.getTabCount();
    }

    @Override
    public int getHeight() {
        return wrapped.getHeight();
    }

    @Override
    public void show() {
        wrapped.show();
    }

    @Override
    public void hide() {
        wrapped.hide();
    }

    @Override
    public boolean isShowing() {
        return wrapped.isShowing();
    }

    @Override
    public void addOnMenuVisibilityListener(OnMenuVisibilityListener listener) {
        wrapped.addOnMenuVisibilityListener(listener);
    }

    @Override
    public void removeOnMenuVisibilityListener(OnMenuVisibilityListener listener) {
        wrapped.removeOnMenuVisibilityListener(listener);
    }

    @Override
    public void setHomeButtonEnabled(boolean enabled) {
        wrapped.setHomeButtonEnabled(enabled);
    }

    @Override
    public Context getThemedContext() {
        return wrapped.getThemedContext();
    }

    @Override
    public boolean isTitleTruncated() {
        return wrapped.isTitleTruncated();
    }

    @Override
    public void setHomeAsUpIndicator(Drawable indicator) {
        wrapped.setHomeAsUpIndicator(indicator);
    }

    @Override
    public void setHomeAsUpIndicator(int resId) {
        wrapped.setHomeAsUpIndicator(resId);
    }

    @Override
    public void setHomeActionContentDescription(CharSequence description) {
        wrapped.setHomeActionContentDescription(description);
    }

    @Override
    public void setHomeActionContentDescription(int resId) {
        wrapped.setHomeActionContentDescription(resId);
    }

    @Override
    public void setHideOnContentScrollEnabled(boolean hideOnContentScroll) {
        wrapped.setHideOnContentScrollEnabled(hideOnContentScroll);
    }

    @Override
    public boolean isHideOnContentScrollEnabled() {
        return wrapped.isHideOnContentScrollEnabled();
    }

    @Override
    public int getHideOffset() {
        return wrapped.getHideOffset();
    }

    @Override
    public void setHideOffset(int offset) {
        wrapped.setHideOffset(offset);
    }

    @Override
    public void setElevation(float elevation) {
        wrapped.setElevation(elevation);
    }

    @Override
    public float getElevation() {
        return wrapped.getElevation();
    }

    @Override
    public void setDefaultDisplayHomeAsUpEnabled(boolean enabled) {
        wrapped.setDefaultDisplayHomeAsUpEnabled(enabled);
    }

    @Override
    public void setShowHideAnimationEnabled(boolean enabled) {
        wrapped.setShowHideAnimationEnabled(enabled);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        wrapped.onConfigurationChanged(config);
    }

    @Override
    public void dispatchMenuVisibilityChanged(boolean visible) {
        wrapped.dispatchMenuVisibilityChanged(visible);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return wrapped.startActionMode(callback);
    }

    @Override
    public boolean openOptionsMenu() {
        return wrapped.openOptionsMenu();
    }

    @Override
    public boolean closeOptionsMenu() {
        return wrapped.closeOptionsMenu();
    }

    @Override
    public boolean invalidateOptionsMenu() {
        return wrapped.invalidateOptionsMenu();
    }

    @Override
    public boolean onMenuKeyEvent(KeyEvent event) {
        return wrapped.onMenuKeyEvent(event);
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        return wrapped.onKeyShortcut(keyCode, event);
    }

    @Override
    public boolean collapseActionView() {
        return wrapped.collapseActionView();
    }

    @Override
    public void setWindowTitle(CharSequence title) {
        wrapped.setWindowTitle(title);
    }
}
