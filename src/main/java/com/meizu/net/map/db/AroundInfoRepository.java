package com.meizu.net.map.db;

import android.database.sqlite.SQLiteDatabase;

import com.meizu.net.map.MapApplication;
import com.meizu.net.map.data.bean.CommonAddressDatabaseBean;
import com.meizu.net.map.database.DatabaseHelper;
import com.meizu.net.map.database.MapDataStore;
import com.meizu.net.map.models.RoutePath;
import com.meizu.net.map.models.SearchHistory;
import com.meizu.net.map.models.SearchHistoryItem;

import java.util.List;

/**
 * Search history, route history and common addresses read through the Record models. They use
 * the same tables of map.db as MapDataStore (searchHistory_bean, path_result, common_address).
 */
public class AroundInfoRepository {

    private SQLiteDatabase readable() {
        return DatabaseHelper.getInstance(MapApplication.getAppContext()).getReadableDatabase();
    }

    private SQLiteDatabase writable() {
        return DatabaseHelper.getInstance(MapApplication.getAppContext()).getWritableDatabase();
    }

    /**
     * All search history, newest first.
     */
    public List<SearchHistory> queryAll() {
        return SearchHistory.SCHEMA.queryAll(readable(), SearchHistory.class, "date DESC ");
    }

    public List<SearchHistory> getSearchHistory() {
        return queryAll();
    }

    /**
     * A history entry with the same text replaces the stored one.
     */
    public void insert(SearchHistory history) {
        if (history != null) {
            SearchHistory.SCHEMA.insertOrReplace(writable(), history);
        }
    }

    /**
     * Deletes the entries whose text is the item's title and subtitle joined.
     */
    public void delete(SearchHistoryItem item) {
        if (item != null) {
            SearchHistory.SCHEMA.deleteWhere(writable(), "text_address=?",
                    new String[] { SearchHistory.joinAddress(item.title, item.subtitle) });
        }
    }

    public void clearAll() {
        SearchHistory.SCHEMA.deleteAll(writable());
    }

    /**
     * The 20 most recent routes, newest first.
     */
    public List<RoutePath> getRouteHistory() {
        return RoutePath.SCHEMA.queryWithLimit(readable(), RoutePath.class, null, null, null, null,
                "_id DESC ", String.valueOf(20));
    }

    /**
     * The common addresses that are not marked removed.
     */
    public List<CommonAddressDatabaseBean> getCommonAddresses() {
        return new MapDataStore().getValidCommonAddresses();
    }
}
