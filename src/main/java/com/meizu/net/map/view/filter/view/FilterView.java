/*
 * Builds a bar of filter tabs, one per group in the supplied SparseArray, and pairs each tab with
 * a menu whose kind is chosen by the group's count. Clicking a tab opens that menu's content in a
 * popup anchored to this view. Choosing an entry reports it to the listener, renames the tab, and
 * closes the popup after a short delay. selectedIndex records the open tab (-1 for none) and is
 * shared by the open, close and dismiss paths. setMenuList must run before any menu can open;
 * until then menus is null and openMenu, closeMenuAt and selectMenuItem return at once.
 */
package com.meizu.net.map.view.filter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meizu.net.map.utils.LogUtils;
import com.meizu.net.map.view.cascade.CascadingFilterMenu;
import com.meizu.net.map.view.filter.bean.FilterBaseBean;
import com.meizu.net.map.view.filter.bean.FilterCountBean;
import com.meizu.net.map.view.filter.bean.FilterExpandBean;
import com.meizu.net.map.view.filter.bean.FilterGroup;
import com.meizu.net.map.view.filter.bean.FilterItem;
import com.meizu.net.map.view.filter.menu.ExpandableFilterMenu;
import com.meizu.net.map.view.filter.menu.FilterMenu;
import com.meizu.net.map.view.filter.menu.GridFilterMenu;
import com.meizu.net.map.view.filter.menu.ListFilterMenu;

public class FilterView extends LinearLayout {

    /**
     * Keyed by tab index; a group whose count is outside 1 to 4 gets a null entry, because
     * createMenu builds nothing for it.
     */
    private SparseArray<FilterMenu> menus;
    private int menuCount;
    private SparseArray menuList;

    private OnMenuSelectedListener menuSelectedListener;

    private ViewGroup filterListArea;
    /**
     * -1 when no menu is open, otherwise the index of the tab whose popup is showing.
     */
    private int selectedIndex;
    LinearLayout.LayoutParams fullSizeParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private FilterPopup popup;
    private Context context;

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setFilterListArea(ViewGroup area) {
        this.filterListArea = area;
        // Tapping the list area outside a menu closes the open menu, but only while the area is
        // visible.
        this.filterListArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (filterListArea.getVisibility() == View.VISIBLE)
                    closeMenuAt(selectedIndex, true);
            }
        });
    }

    /**
     * Resets the selection, replaces the menu array and removes every existing tab before
     * rebuilding, so calling it again replaces the old bar rather than adding to it.
     */
    public void setMenuList(SparseArray list) {
        this.menuList = list;
        this.selectedIndex = -1;
        this.menuCount = list.size();
        this.menus = new SparseArray<FilterMenu>();
        this.removeAllViews();
        for (int i = 0; i < menuCount; i++) {
            // Groups are read with get(i) for i from 0 to size minus 1, so tab index, menu key and
            // group key all match.
            FilterGroup group = (FilterGroup) list.get(i);
            FilterTabView tabView = new FilterTabView(context, i);

            // The caption comes from the group's first item; counts 3 and 4 use the parent of the
            // first expandable item, and other counts leave the tab text unset.
            switch (group.count) {
            case 1:
                tabView.setTabText(((FilterBaseBean) group.items.get(0)).getText());
                break;
            case 2:
                tabView.setTabText(((FilterCountBean) group.items.get(0)).getText());
                break;
            case 3:
                tabView.setTabText(((FilterExpandBean) group.items.get(0)).parent.getText());
                break;
            case 4:
                tabView.setTabText(((FilterExpandBean) group.items.get(0)).parent.getText());
                break;
            default:
                break;
            }
            tabView.setTabOnClickListener(new FilterTabView.OnTabClickListener() {
                @Override
                public void onTabClick(int tabIndex, boolean isExpand) {
                    LogUtils.debug("filter", "tabIndex:" + tabIndex + " isExpand:" + isExpand);
                    if (isExpand)
                        openMenu(tabIndex);
                    else
                        closeMenuAt(tabIndex, true);
                }
            });

            // Equal weights of 1.0 split the bar width evenly, e.g. four tabs each get a quarter.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                    1.0f);
            addView(tabView, params);

            menus.append(i, createMenu(i, group));
        }
    }

    public void setTabText2(int index, String text) {
        ((FilterTabView) getChildAt(index)).setTabText(text);
    }

    /**
     * Only ever collapses the tab's arrow image; a tab that is not expanded is left unchanged.
     */
    private void setTabImage(int index) {
        FilterTabView tabView = (FilterTabView) getChildAt(index);

        if (tabView.isExpanded())
            tabView.setTabExpandImg(false);
    }

    public void openMenu(int index) {
        // Rejects a negative index and any index at or past the menu count.
        if (menus == null || (menus.size() <= index) || index <= -1)
            return;

        FilterMenu menu = menus.get(index);

        // The popup is created lazily and reused while it exists; the dismiss listener clears the
        // selection and drops the popup, so the next open builds a fresh one.
        if (this.popup == null) {
            this.popup = new FilterPopup(context);
            this.popup.setOnDismissListener(new FilterPopup.OnDismissListener() {
                @Override
                public void onDismiss(int index) {
                    resetSelection();
                    popup = null;
                }
            });
        }

        View filterContent = menu.getContentView();
        // A view can have only one parent, so the content is detached from its previous container
        // before the popup adds it; this clears every child of that parent, not just the content.
        if (filterContent.getParent() != null)
            ((ViewGroup) filterContent.getParent()).removeAllViews();

        this.popup.show(this, index, filterContent, false);
        // If another tab was open, setSelectedIndex collapses its arrow before recording the new
        // index.
        setSelectedIndex(index);
    }

    private boolean closeMenuAt(int index, boolean animated) {
        boolean dismissed = false;
        // An index of -1 (nothing open) returns false here, which is what closeMenu and
        // handleBackPressed report when no menu is showing.
        if (menus == null || (menus.size() <= index) || index <= -1) {
            return dismissed;
        }
        dismissed = dismissPopup(animated);
        setTabImage(index);
        clearSelectedIndex();

        return dismissed;

    }

    private void resetSelection() {
        setTabImage(selectedIndex);
        clearSelectedIndex();
    }

    private void clearSelectedIndex() {
        if (this.selectedIndex != -1)
            this.selectedIndex = -1;
    }

    private void setSelectedIndex(int index) {
        // Reopening the same tab changes nothing; switching from tab 0 to tab 2 collapses tab 0's
        // arrow and sets selectedIndex to 2.
        if (this.selectedIndex == index)
            return;
        if (this.selectedIndex != -1)
            setTabImage(this.selectedIndex);
        this.selectedIndex = index;
    }

    private FilterMenu createMenu(int index, FilterGroup group) {
        FilterMenu menu = null;
        // Count 1 gives a grid menu, 2 a list, 3 an expandable menu and 4 a cascading menu.
        switch (group.count) {
        case 1:
            menu = new GridFilterMenu(context, index, group, this);
            break;
        case 2:
            menu = new ListFilterMenu(context, index, group, this);
            break;
        case 3:
            menu = new ExpandableFilterMenu(context, index, group, this);
            break;
        case 4:
            menu = new CascadingFilterMenu(context, index, group, this);
            break;
        default:
            break;
        }

        if (menu != null) {
            menu.setOnFilterChangeListener(new FilterMenu.OnFilterChangeListener() {
                @Override
                public void onFilterChange(final int position, final FilterItem item) {
                    // The close is posted 150 ms later, while the listener call and the tab
                    // caption update happen immediately.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeMenuAt(position, true);
                        }
                    }, 150l);

                    if (menuSelectedListener != null)
                        menuSelectedListener.onMenuSelected(position, item.getId(), item.getText());
                    setTabText2(position, item.getText());
                }
            });
        }

        return menu;
    }

    public boolean closeCurrentMenu() {
        return closeMenu(true);
    }

    /**
     * Returns true only when a popup existed; nulling the field makes the next openMenu create a
     * new popup.
     */
    private boolean dismissPopup(boolean animated) {
        boolean dismissed = false;
        if (this.popup != null) {
            this.popup.dismiss(animated);
            this.popup = null;
            dismissed = true;
        }
        return dismissed;
    }

    /**
     * 根据点击结果修改标题
     * 
     * @param index
     */
    public void updateTabFromItem(int position, int index) {
        // Only list menus supply item text; a null text leaves the tab caption as it was.
        FilterMenu menu = menus.get(position);
        String letter = "";
        if (menu instanceof ListFilterMenu) {
            letter = ((ListFilterMenu) menu).getItemText(index);
            if (letter != null)
                setTabText2(position, letter);
        }
    }

    public void setMenuSelectedListener(OnMenuSelectedListener l) {
        menuSelectedListener = l;
    }

    public static interface OnMenuSelectedListener {
        public abstract void onMenuSelected(int index, String id, String text);
    }

    public boolean closeMenu(boolean animated) {
        // Closes whichever tab is recorded as open.
        return closeMenuAt(this.selectedIndex, animated);
    }

    /**
     * Closes the open menu, if any.
     */
    public void hideMenuList(boolean animated) {
        closeMenu(animated);
    }

    /**
     * Back closes an open menu first; returns false when no menu was open.
     */
    public boolean handleBackPressed() {
        // Closes without animation.
        return closeMenu(false);
    }

    /**
     * Marks entry itemIndex of the list menu at menuIndex as chosen and shows it on the tab,
     * without reporting it to the listener.
     */
    public void selectMenuItem(int menuIndex, int itemIndex) {
        // Out-of-range or negative menu indexes are ignored, as are menus that are not list menus.
        if (menus == null || menuIndex < 0 || menuIndex >= menus.size()) {
            return;
        }
        FilterMenu menu = menus.get(menuIndex);
        if (menu instanceof ListFilterMenu) {
            menu.getContentView();
            String text = ((ListFilterMenu) menu).selectItem(itemIndex);
            // A null result from selectItem leaves the tab caption unchanged.
            if (text != null) {
                setTabText2(menuIndex, text);
            }
        }
    }
}
