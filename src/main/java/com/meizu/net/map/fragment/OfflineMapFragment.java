/*
 * Builds the offline map page in code as a ViewPager with a PagerTabStrip across its top and two
 * fixed pages: position 0 is the download manager and position 1 is the city list. Each page's
 * visibility flag is kept in step with the selected page through showPage. showPage runs three
 * times over: once when the view is built, after every page instantiation, and on every page
 * selection. It always acts on the fragment instances that the child FragmentManager actually
 * attached, because instantiateItem stores whatever instance the adapter returns.
 */
package com.meizu.net.map.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.net.map.R;
import com.meizu.net.map.utils.Logger;

import flyme.support.v7.app.ActionBar;

/**
 * The offline map page (tag "offline_map_frag"): two pages, the downloaded maps
 * (OfflineMapDownloadFragment) and the city list to download from (OfflineMapCityFragment). Only
 * the page on screen is told it is visible, so the other one skips its refreshes.
 */
public class OfflineMapFragment extends BaseMapFragment {

    private static final int PAGE_DOWNLOAD = 0;
    private static final int PAGE_CITY = 1;

    private ViewPager viewPager;
    private OfflineMapDownloadFragment downloadPage;
    private OfflineMapCityFragment cityPage;

    public static BaseMapFragment newInstance(Bundle args) {
        Logger.debug("OfflineMapModule", "OfflineMapFragment getInstance");
        BaseMapFragment fragment = new OfflineMapFragment();
        fragment.args = args;
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fresh page fragments are created on every view build. Both share this fragment's args,
        // and showPage needs both to be non-null before it is first called.
        downloadPage = (OfflineMapDownloadFragment) OfflineMapDownloadFragment.newInstance(args);
        cityPage = (OfflineMapCityFragment) OfflineMapCityFragment.newInstance(args);

        viewPager = new ViewPager(getHostActivity());
        // FragmentPagerAdapter builds its fragment tags from the container's view id, so the pager
        // needs a fixed id before the adapter is set.
        viewPager.setId(R.id.vp_container);
        PagerTabStrip tabStrip = new PagerTabStrip(getHostActivity());
        ViewPager.LayoutParams stripParams = new ViewPager.LayoutParams();
        stripParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        stripParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        stripParams.gravity = android.view.Gravity.TOP;
        viewPager.addView(tabStrip, stripParams);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Only position 0 gives the download page; any other position gives the city page.
                return position == PAGE_DOWNLOAD ? downloadPage : cityPage;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // On restore, the superclass may return a fragment it already holds under its tag
                // instead of calling getItem. Storing the returned item keeps the fields pointing
                // at the attached fragment, not the unused new one.
                Object item = super.instantiateItem(container, position);
                if (position == PAGE_DOWNLOAD) {
                    downloadPage = (OfflineMapDownloadFragment) item;
                } else {
                    cityPage = (OfflineMapCityFragment) item;
                }
                // The visibility flags are reapplied to the page just attached, using the current
                // page rather than this position.
                showPage(viewPager.getCurrentItem());
                return item;
            }

            @Override
            public int getCount() {
                // Fixed at two, matching PAGE_DOWNLOAD (0) and PAGE_CITY (1).
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == PAGE_DOWNLOAD ? R.string.offline_map_download_manage : R.string.offline_map_city_list);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // The pager starts on position 0, so the download page is marked visible and the city page
        // hidden before anything is selected.
        showPage(PAGE_DOWNLOAD);
        return viewPager;
    }

    /**
     * Exactly one page gets true. For example, showPage(1) gives the download page false and the
     * city page true.
     */
    private void showPage(int position) {
        downloadPage.setVisible(position == PAGE_DOWNLOAD);
        cityPage.setUserVisible(position == PAGE_CITY);
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        configureActionBar(true, R.string.offline_map_title);
        registry.setFinishCallback(this);
    }

    @Override
    protected String getPageName() {
        return "OfflineMapPage";
    }
}
