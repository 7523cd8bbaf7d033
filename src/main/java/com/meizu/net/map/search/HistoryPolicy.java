/*
 * Builds the address-picking view for keyword search. The view holds a history list and three
 * shortcut entries (pick on map, my location, common address), each wired to a HistoryListener
 * callback. createView stores the list and empty view in fields, so it must run before showHistory
 * or showEmptyState, which swap between the two. A chosen result opens its detail page when it is
 * the only one, and otherwise shows the single-result view. A submitted suggestion goes straight
 * to the detail page as a one-item result.
 */
package com.meizu.net.map.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.R;
import com.meizu.net.map.adapter.SearchHistoryAdapter;
import com.meizu.net.map.fragment.BaseSearchFragment;
import com.meizu.net.map.fragment.KeywordSearchFragment;
import com.meizu.net.map.models.SearchHistoryItem;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.LogUtils;
import com.meizu.net.map.view.MapEmptyView;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @see KeywordSearchFragment
 */
public class HistoryPolicy extends SearchPolicy {

    /**
     * 历史监听
     */
    public interface HistoryListener extends SearchListener {
        /**
         * createView casts its listener to this interface, so any listener passed to this policy
         * or its subclasses must implement all three callbacks.
         */
        void onMapSelect();
        void onMyLocationSelect();
        void onCommonAddressSelect();
    }

    @Override
    public View createView(BaseSearchFragment frag, LayoutInflater li,
            SearchListener listener) {



        //创建搜索关键字页面
        final View v = li.inflate(R.layout.keyword_search_select_address_view, null, false);
        // Kept in a field because showHistory and showEmptyState reuse it after createView
        // returns.
        historyList = (MzRecyclerView)v.findViewById(R.id.search_history_list);

        //输入地址的位置
        ViewGroup ll = (ViewGroup)v.findViewById(R.id.select_location);
        TextView tv1 = (TextView)v.findViewById(R.id.map_select_point);
        TextView tv2 = (TextView)v.findViewById(R.id.my_location);
        TextView tv3 = (TextView)v.findViewById(R.id.common_address);
        View divider = v.findViewById(R.id.common_address_sep);

        View divider2 = v.findViewById(R.id.divider_horizontal);

        emptyView = (MapEmptyView)v.findViewById(R.id.empty_view);

        // 地图选点
        final HistoryListener localListener = (HistoryListener)listener; // CAUTION: There is no more type guard here.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                localListener.onMapSelect();  // 地图选点
            }
        });

        // 我的位置
          tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                localListener.onMyLocationSelect();  // 我的位置
            }
        });

        //收藏
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                localListener.onCommonAddressSelect(); // 我收藏的
            }
        });

        // Subclasses override hidesCommonAddress to remove the common-address entry together with
        // its separator.
        if(hidesCommonAddress()) {
            tv3.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }


        setupList(frag);
        return v;
    }

    private void setupList(final BaseSearchFragment frag) {

        LinearLayoutManager lm = new LinearLayoutManager(frag.getAttachedActivity());
        historyList.setLayoutManager(lm);

        flyme.support.v7.widget.e_2 item = new flyme.support.v7.widget.e_2(frag.getActivity());
        item.a(null);
        historyList.a(item);

        flyme.support.v7.widget.c_2 animator = new flyme.support.v7.widget.c_2();
        historyList.setItemAnimator(animator);

        // A tap on a history row passes the row position to the fragment, which decides what to do
        // with it.
        historyList.setOnItemClickListener(new MzRecyclerView.h(){
            @Override
            public void a(RecyclerView parent, View view, int position, long id) {
                frag.onHistoryItemClick(position);
            }
        });
    }

    private MzRecyclerView historyList;

    /**
     * A new adapter is built on every call. The empty view is hidden even when the list is
     * missing, and true is always returned.
     */
    @Override
    public boolean showHistory(BaseSearchFragment frag, List<SearchHistoryItem> arrs) {

        SearchHistoryAdapter adapter = new SearchHistoryAdapter(frag.getAttachedActivity(), arrs, frag);
        LogUtils.debugMessage("mSearchHistoryRecyclerView.setAdapter(mSearchHistoryRecyclerViewAdapter); ");

        if (historyList != null) {
            historyList.setAdapter(adapter);
            historyList.setVisibility(View.VISIBLE);
        }
        hideEmptyState();

        return true;
    }

    /**
     * INVISIBLE keeps the list's layout space, and dropping the adapter releases the old history
     * rows.
     */
    @Override
    public boolean showEmptyState() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }


        historyList.setVisibility(View.INVISIBLE);
        historyList.setAdapter(null);
        return true;
    }

    private void hideEmptyState() {
        if (emptyView != null) {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    protected MapEmptyView emptyView = null;

    /**
     * Hook for subclasses; MapResultPolicy returns true.
     */
    protected boolean hidesCommonAddress() {
        return false;
    }

    @Override
    public boolean isKeywordMode() {
        return true;
    }

    @Override
    public String getTypeCode() {
        return "004"; // Default is 004
    }

    /**
     * results must not be null, since size() is called on it. A single result opens its detail
     * with the given args; two or more go to the single-result view.
     */
    @Override
    public void onResultSelected(KeywordSearchFragment frag,
            List<PoiItem> results, Bundle args) {
        if (results.size() == 1) {
            frag.openDetail(args); // 一项的时候，直接到详情页
        } else {
            frag.showSingleResult(results, args);
        }
    }

    @Override
    public boolean onKeywordSubmitted(BaseSearchFragment frag,
            String locationName, boolean isKeywordSearch, String locationAddress, String coordinate) {
        // Builds one place from the suggestion's name, parsed coordinate and address.
        List<PoiItem> newList = new ArrayList<PoiItem>(1);
        // create a new poi item from
        // prompt selection
        PoiItem item = new PoiItem(locationName,
                MapUtils.parseLatLonPoint(coordinate), locationName, locationAddress);
        newList.add(item);
        // The item is packed into a result bundle with fixed literal arguments, so the detail page
        // opens without any result list.
        Bundle args = frag.createResultBundle(
                "keywords", "",
                newList, null, false,
                "", null, 0, 0, false, null, 10, "", ""
                );
        frag.openDetail(args);

        return true;
    }
}
