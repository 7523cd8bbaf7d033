/*
 * Builds the "more categories" page from the stored around-more data instead of the parent's
 * default grids. For each group it adds a coloured header with an optional cached icon, followed
 * by a four-column grid of that group's items, and it records each item's jump content in
 * deepTypes. A tap on an item starts a search with that item's jump settings around the search
 * point, then logs the group and item names. Static helpers create the fragment from a Bundle or
 * open the more-type search page through a navigator.
 */
package com.meizu.net.map.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.net.map.R;
import com.meizu.net.map.adapter.GridItem;
import com.meizu.net.map.adapter.TypeGridAdapter;
import com.meizu.net.map.callback.UiCallbacks;
import com.meizu.net.map.data.bean.AroundMoreBean;
import com.meizu.net.map.database.MapDataStore;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapDataUtils;

import java.util.ArrayList;
import java.util.List;

public class AroundMoreFragment extends AroundSearchFragment {

    /**
     * Filled by addTypeGrids and read again by onTypeClick, so the grids must be built before any
     * tap is handled.
     */
    List<AroundMoreBean.More> moreList;

    public static BaseMapFragment openMapResult(Bundle args) {
        AroundSearchFragment mapResultFragment = new AroundMoreFragment();
        mapResultFragment.args = args;
        return mapResultFragment;
    }

    @Override
    protected void addTypeGrids(LayoutInflater inflater) {
        MapDataStore store = new MapDataStore();
        // Every group in the stored list becomes one header and one grid, in list order.
        moreList = store.getAroundMore().getValue();

        for (AroundMoreBean.More more : moreList) {
            addTypeHeader(inflater, more.getAreaName(), more.getImg(), more.getColor());

            List<AroundMoreBean.Item> items = more.getItems();

            List<GridItem> gridItems = new ArrayList<>();
            for (AroundMoreBean.Item item: items) {
                // Keyed by display name, so a later item with the same name replaces the earlier
                // entry.
                deepTypes.put(item.getName(), item.getJumpContent());

                // The item itself is attached as the grid cell's data, which is how onTypeClick
                // gets it back through the instanceof check.
                gridItems.add(new GridItem(item.getName(), "", item));
            }

            TypeGridAdapter gridAdapter = new TypeGridAdapter(getActivity(), gridItems, 4, AroundMoreFragment.this);

            View gridView = createNormalGridView(inflater, gridAdapter);
            // The grid is added right after its header, so typeContainer alternates header, grid,
            // header, grid.
            typeContainer.addView(gridView);
        }
    }

    @Override
    protected void addHotGrid(LayoutInflater inflater) {
        //不显示热门分类
    }

    @Override
    protected boolean isSearchBarMode() {
        return false;
    }

    protected void addTypeHeader(LayoutInflater inflater, String text, String icon, String color) {
        // Inflated with attachToRoot false and then added by hand, so the view is already in
        // typeContainer before its title and icon are filled.
        View view = inflater.inflate(R.layout.more_type_indicator,
                typeContainer, false);
        typeContainer.addView(view);

        TextView title = (TextView) view.findViewById(R.id.type_title);
        title.setText(text);
        // Color.parseColor throws on a string it cannot parse, so a bad colour in the stored data
        // stops the whole page build.
        title.setTextColor(Color.parseColor(color));

        if (!TextUtils.isEmpty(icon)) {
            // The icon name is replaced by its cache path; if that path comes back empty, the
            // header keeps the layout's default image.
            icon = MapDataUtils.buildCachePath(icon);
            if (!TextUtils.isEmpty(icon)) {
                SimpleDraweeView iconImg = (SimpleDraweeView) view.findViewById(R.id.indicator_img);
                iconImg.setImageURI("file://" + icon);
            }

        }
    }

    @Override
    public void onTypeClick(String keyword, Object data) {
        Logger.debug("text = " + keyword);
        if (data instanceof AroundMoreBean.Item) {
            AroundMoreBean.Item item = (AroundMoreBean.Item) data;
            onSearchAction(item.getJumpType(), item.getJumpContent(), getSearchPoint(),
                    item.getName(), item.getTopStatus(), item.getDisplayType());

            // Statistics match the tapped name against every group and log only the first hit, so
            // a name that appears in two groups is counted under the earlier group.
            for (AroundMoreBean.More more : moreList) {
                for (AroundMoreBean.Item item2 : more.getItems()) {
                    if (TextUtils.equals(keyword, item2.getName())) {
                        DataStatistics.getInstance().allTypeClick(more.getAreaName(), item2.getName());
                        return;
                    }
                }
            }
        }
    }

    public static void openMoreTypeSearch(UiCallbacks.PageNavigator pageNavigator, LatLonPoint latLonPoint, String keyword) {
        Bundle args = new Bundle();
        args.putParcelable("around_search_latlng", latLonPoint);
        args.putString("frag_search_result_keyword", keyword);

        pageNavigator.openPage("more_type_search_frag", true, true, args);
    }

}
