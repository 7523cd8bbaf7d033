/*
 * Builds a tabbed editor for AR points of interest. Stored notices are split by category into one
 * shared map, and a ViewPager shows one AREditItemFragment per title in R.array.main_grid, each
 * built on an EditItemAdapter over that map plus its own index. Action bar tabs and pager pages
 * come from the same title array, so tab i and page i match; a tab callback moves the pager, and
 * pager callbacks report back to the action bar. On finish or back, the lists from the first
 * page's adapter are joined and saved through MapDataStore. createContentView must have run first,
 * because both save paths read pages.get(0).
 */
package com.meizu.net.map.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.net.map.R;
import com.meizu.net.map.adapter.EditItemAdapter;
import com.meizu.net.map.database.MapDataStore;
import com.meizu.net.map.models.ArItem;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.ResourceUtils;

import flyme.support.v7.app.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AREditGroupFragment extends BaseMapFragment implements ViewPager.OnPageChangeListener {
    /**
     * Filled from the DEFINE group when the view is built, and cleared in onDestroy.
     */
    private List<ArItem> defaultItems = new ArrayList<ArItem>();
    /**
     * Holds one page per tab title, filled in createContentView. Index 0 is the page whose adapter
     * supplies the lists that get saved.
     */
    private List<AREditItemFragment> pages = new ArrayList<AREditItemFragment>();
    private MapDataStore dataRepository;
    private ActionBar actionBar;
    private EditGroupPagerAdapter pagerAdapter;
    private int[] gridResIds;
    /**
     * Holds the last value from onPageScrollStateChanged, so it is a scroll state rather than a
     * tab position; onPageScrolled hands it on to the action bar.
     */
    private int selectedTab;
    private ViewPager viewPager;

    /**
     * Keeps args in the base class field instead of the fragment's arguments bundle.
     */
    public static BaseMapFragment newInstance(Bundle args) {
        BaseMapFragment fragment = new AREditGroupFragment();
        fragment.args = args;
        return fragment;
    }

    @Override
    public void setupActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;

        this.actionBar.a(getResources().getDrawable(R.drawable.mz_titlebar_background_bottom_divide_white));
        actionBar.b(2);
        configureActionBar(true, true, false, false, true, R.string.ar_edit_add_group);

        // Titles come from the same array as the pages built in createContentView, so tab i lines
        // up with page i.
        String[] tabTitles = getGridTitles();

        for (int i = 0; i < tabTitles.length; i++) {

            actionBar.a(actionBar.b().a(tabTitles[i]).a(tabListener));
        }
        registry.setFinishCallback(this);
    }

    /**
     * Only the a callback acts: it sends the pager, with smooth scrolling, to the index that t.d()
     * gives. The other two callbacks do nothing.
     */
    private ActionBar.g_2 tabListener = new ActionBar.g_2() {

        @Override
        public void a(ActionBar.f_2 t, android.support.v4.app.FragmentTransaction ft) {
            final int index = t.d();
            viewPager.setCurrentItem(index, true);
        }

        @Override
        public void b(ActionBar.f_2 t, android.support.v4.app.FragmentTransaction ft) {
        }

        @Override
        public void c(ActionBar.f_2 t, android.support.v4.app.FragmentTransaction ft) {
        }

    };

    /**
     * When the pager consumes the touch, this reports false without reaching the base handler;
     * otherwise the base class decides.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (viewPager.onTouchEvent(event)) {
            return false;
        }
        return super.onTouch(v, event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        actionBar.a(position, positionOffset, selectedTab);
    }

    @Override
    public void onPageSelected(int position) {
        actionBar.b(actionBar.c(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        this.selectedTab = state;
    }

    /**
     * Precondition: pages must be filled, or pages.get(0) throws. The lists from the first
     * adapter's getGroups are joined in index order, so lists of 3, 0 and 2 items give one list of
     * 5. A null adapter or null groups skips saving, but restoreState(null) still runs.
     */
    @Override
    public void onFinish2() {
        final EditItemAdapter adapter = pages.get(0).getAdapter();
        final List<ArItem> list = new ArrayList<ArItem>();
        if (adapter != null && adapter.getGroups() != null) {
            for (int i = 0; i < adapter.getGroups().size(); i++) {
                list.addAll(adapter.getGroups().get(i));
            }

            dataRepository.saveNotices(list);
        }
        restoreState(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before createContentView, which reads all notices from it.
        dataRepository = new MapDataStore();
        initGridIds();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        actionBar.c();
        actionBar.d(false);
        actionBar.b(0);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View contentView = inflateViewPager(inflater);
        List<ArItem> allNotices = dataRepository.getAllNotices();
        // Map keys 0 to 5 follow this order, so key 5 is DEFINE, and every category gets a key
        // even when its list is empty.
        ArItem.ArCategory[] types = { ArItem.ArCategory.HOT,
                ArItem.ArCategory.FOOD,
                ArItem.ArCategory.ENTERTAIN,
                ArItem.ArCategory.LIFE,
                ArItem.ArCategory.HOTEL,
                ArItem.ArCategory.DEFINE };
        HashMap<Integer, List<ArItem>> choosedGroups = new HashMap<Integer, List<ArItem>>();
        for (int j = 0; j < types.length; j++) {
            filterByType(j, choosedGroups, allNotices, types[j]);
        }
        // types.length - 1 is 5, the DEFINE entry.
        defaultItems.addAll(choosedGroups.get(types.length - 1));
        String[] tabTitles = getGridTitles();
        for (int i = 0; i < tabTitles.length; i++) {
            // Every page's adapter gets the same choosedGroups map plus its own index i.
            AREditItemFragment editFragment = AREditItemFragment
                    .newInstance(new EditItemAdapter(getActivity(), choosedGroups, i));
            pages.add(editFragment);
        }
        pagerAdapter = new EditGroupPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Registered after setAdapter, so page callbacks reach this fragment, which forwards them
        // to the action bar.
        viewPager.setOnPageChangeListener(this);
        return contentView;
    }

    private View inflateViewPager(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.fragment_view_pager, null);
        viewPager = (ViewPager) contentView.findViewById(R.id.vp_container);
        return contentView;
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug("AREditGroupFragment", "FragmentLife onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        defaultItems.clear();
    }

    /**
     * Runs the same save sequence as onFinish2; returning true tells the caller the back press was
     * handled here.
     */
    @Override
    public boolean onBackPressed2() {
        final EditItemAdapter adapter = pages.get(0).getAdapter();
        final List<ArItem> list = new ArrayList<ArItem>();
        if (adapter != null && adapter.getGroups() != null) {
            for (int i = 0; i < adapter.getGroups().size(); i++) {
                list.addAll(adapter.getGroups().get(i));
            }

            dataRepository.saveNotices(list);
        }
        restoreState(null);

        return true;
    }

    @Override
    protected String getPageName() {
        return "AREditPage";
    }

    private String[] getGridTitles() {
        return ResourceUtils.getStringArray2(R.array.main_grid);
    }

    /**
     * Keeps no fragments of its own; it serves the prebuilt pages list, so the page count equals
     * the number of tab titles.
     */
    class EditGroupPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        public EditGroupPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

    }

    /**
     * Copies the notices whose category equals arCategory, in their original order, into a new
     * list. It stores that list under id, replacing any earlier list for that key, and returns the
     * same map it was given. An empty notice list yields an empty list for the key.
     */
    private HashMap<Integer, List<ArItem>> filterByType(int id, HashMap<Integer, List<ArItem>> groups,
            List<ArItem> allNotices,
            ArItem.ArCategory arCategory) {
        List<ArItem> result = new ArrayList<ArItem>();
        for (int i = 0; i < allNotices.size(); i++) {
            if (allNotices.get(i).getCategory().equals(arCategory)) {
                result.add(allNotices.get(i));
            }
        }
        groups.put(id, result);
        return groups;
    }

    /**
     * Stores five array resource ids once, during onCreate.
     */
    private void initGridIds() {
        gridResIds = new int[] {
                R.array.default_grid,
                R.array.menu_food,
                R.array.menu_entertainment,
                R.array.menu_life,
                R.array.menu_hotel };
    }
}
