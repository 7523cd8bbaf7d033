/*
 * Keyword search mode whose view holds a history/result list, an empty-state view and three
 * shortcut entries: pick a map point, my location and common address. Taps on the shortcuts go to
 * a KeywordSearchListener. createView must run before showHistory or showEmpty, because it sets
 * the resultList and emptyView fields those methods use. History is shown through a
 * SearchHistoryAdapter, and item clicks go back to the fragment. A POI picked from outside is
 * wrapped into a one-item result bundle that the fragment restores from.
 */
package com.meizu.net.map.search2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.R;
import com.meizu.net.map.adapter.SearchHistoryAdapter;
import com.meizu.net.map.fragment.AbstractSearchFragment;
import com.meizu.net.map.fragment.KeywordSearchFragment;
import com.meizu.net.map.models.SearchHistoryItem;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.view.MapEmptyView;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;
import flyme.support.v7.widget.j;
import flyme.support.v7.widget.n;

import java.util.ArrayList;
import java.util.List;

public class KeywordSearchMode extends SearchMode {
    /**
     * Set by createView and null before it, which hideEmpty and showEmpty allow for.
     */
    protected MapEmptyView emptyView = null;

    /**
     * Set by createView; showHistory checks it for null but showEmpty does not, so showEmpty needs
     * createView to have run first.
     */
    private MzRecyclerView resultList;

    @Override
    public View createView(final AbstractSearchFragment fragment, LayoutInflater inflater,
            SearchModeListener listener) {
        View contentView = inflater.inflate(R.layout.keyword_search_select_address_view, null,
                false);

        FrameLayout resultFrame = (FrameLayout) contentView.findViewById(R.id.search_list_group);
        // New params replace the ones inflated from the layout, so the frame fills its parent and
        // any size or margin from the layout file is dropped.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        layoutParams.topMargin = 0;
        resultFrame.setLayoutParams(layoutParams);

        resultList = (MzRecyclerView) contentView.findViewById(R.id.search_history_list);

        ViewGroup selectLocation = (ViewGroup) contentView.findViewById(R.id.select_location);
        TextView selectPoint = (TextView) contentView.findViewById(R.id.map_select_point);
        TextView myLocation = (TextView) contentView.findViewById(R.id.my_location);
        TextView commonAddress = (TextView) contentView.findViewById(R.id.common_address);
        View commonAddressSep = contentView.findViewById(R.id.common_address_sep);
        View divider = contentView.findViewById(R.id.divider_horizontal);

        emptyView = (MapEmptyView) contentView.findViewById(R.id.empty_view);

        // Callers must pass a KeywordSearchListener; any other SearchModeListener throws
        // ClassCastException here, before any click listener is set.
        final KeywordSearchListener keywordListener = (KeywordSearchListener) listener;

        selectPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keywordListener.onSelectMapPoint();
            }
        });

        myLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keywordListener.onSelectMyLocation();
            }
        });

        commonAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keywordListener.onSelectCommonAddress();
            }
        });

        // Subclasses that return true, such as PoiResultMode, hide both the entry and its
        // separator.
        if (hidesCommonAddress()) {
            commonAddress.setVisibility(View.GONE);
            commonAddressSep.setVisibility(View.GONE);
        }

        setupList(fragment);

        return contentView;
    }

    private void setupList(final AbstractSearchFragment fragment) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(fragment.getHostActivity());
        resultList.setLayoutManager(layoutManager);
        n mRecyclerViewDivider = new n(
                fragment.getActivity());
        mRecyclerViewDivider.a(null);
        resultList.a(mRecyclerViewDivider);
        resultList.setItemAnimator(new j());
        resultList.setOnItemClickListener(new MzRecyclerView.i_2() {

            @Override
            public void a(RecyclerView recyclerView, View itemView, int index, long id) {
                // The fragment gets the position less one, so the item at list position 3 arrives
                // as history index 2.
                fragment.onHistoryItemClick(index - 1);

            }
        });
    }

    /**
     * Makes a fresh adapter on each call and hides the empty view, returning true where the base
     * returns false.
     */
    @Override
    public boolean showHistory(AbstractSearchFragment fragment, List<SearchHistoryItem> items) {
        SearchHistoryAdapter adapter = new SearchHistoryAdapter(fragment.getHostActivity(), items,
                fragment);
        Logger.log("mSearchHistoryRecyclerView.setAdapter(mSearchHistoryRecyclerViewAdapter); ");
        if (resultList != null) {
            resultList.setAdapter(adapter);
            resultList.setVisibility(View.VISIBLE);
        }

        hideEmpty();

        return true;
    }

    @Override
    public boolean showEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
        resultList.setVisibility(View.INVISIBLE);
        resultList.setAdapter(null);

        return true;
    }

    private void hideEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    protected boolean hidesCommonAddress() {
        return false;
    }

    public static interface KeywordSearchListener extends SearchModeListener {

        void onSelectMapPoint();

        void onSelectMyLocation();

        void onSelectCommonAddress();

    }

    @Override
    public boolean supportsHistory() {
        return true;
    }

    @Override
    public String getSearchType() {
        return "004";
    }

    /**
     * Requires a non-null list. Exactly one result restores the fragment from arguments, while any
     * other count, zero included, goes to openSingleResult with the whole list.
     */
    @Override
    public void handleResults(KeywordSearchFragment fragment, List<PoiItem> results,
            Bundle arguments) {
        if (results.size() == 1) {
            fragment.restoreState(arguments);
            return;
        }

        fragment.openSingleResult(results, arguments);
    }

    /**
     * Wraps the picked place in a one-element list, with addressName as both id and title, addr as
     * snippet and the point parsed from latlon by MapUtils.parseLatLonPoint.
     */
    @Override
    public boolean onSelectPoi(AbstractSearchFragment fragment, String cmdParam,
            String addressName, boolean identity, String addr, String latlon) {
        List<PoiItem> poiItems = new ArrayList<PoiItem>(1);
        poiItems.add(new PoiItem(addressName, MapUtils.parseLatLonPoint(latlon), addressName,
                addr));
        Bundle resultBundle = fragment.buildResultBundle(
                "keywords", "",
                poiItems, null, false, "", 0, 0, false, null, 10, "", "");

        // Added after the bundle is built, so cmdParam travels with it into restoreState.
        resultBundle.putString("point_select_type", cmdParam);
        fragment.restoreState(resultBundle);

        return true;
    }

}
