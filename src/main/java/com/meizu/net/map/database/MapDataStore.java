/*
 * Reads and writes the app's stored data through the shared DatabaseHelper singleton and each
 * model's SCHEMA helpers: search history, notice items, common addresses, route results, recent
 * locations and cached JSON. Every call fetches a readable or writable database from the helper
 * instead of keeping one. Static lock objects serialize the operations, so all MapDataStore
 * instances share them; route results use the same lock as search history, while saveJsonCache
 * locks on its own instance. The getters for around info, category, hot words and more categories
 * read cached JSON by URL and fall back to bundled asset files when nothing is cached.
 */
package com.meizu.net.map.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.meizu.net.map.MapApplication;
import com.meizu.net.map.data.bean.AroudInfoBean;
import com.meizu.net.map.data.bean.AroundMoreBean;
import com.meizu.net.map.data.bean.CategoryBean;
import com.meizu.net.map.data.bean.CommonAddressDatabaseBean;
import com.meizu.net.map.data.bean.HotwordBean;
import com.meizu.net.map.data.network.NetworkManager;
import com.meizu.net.map.models.ArItem;
import com.meizu.net.map.models.CacheBean;
import com.meizu.net.map.models.RawRoutePoint;
import com.meizu.net.map.models.RouteResult;
import com.meizu.net.map.models.SearchHistoryBean;
import com.meizu.net.map.models.SearchHistoryItem;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapDataUtils;

import java.util.List;

/**
 * 地图数据存取管理类
 */
public class MapDataStore {

    /**
     * Taken from MapApplication at construction; used only to reach the DatabaseHelper singleton.
     */
    private Context context;
    /**
     * Static, so locking holds across every MapDataStore instance; each lock object guards one
     * group of tables.
     */
    private static final Object mapLock = new Object();
    private static final Object historyLock = new Object();
    private static final Object searchLock = new Object();
    private static final Object nameAddressLock = new Object();
    private static final Object noticeLock = new Object();
    private static final Object commonAddressLock = new Object();

    public MapDataStore() {
        context = MapApplication.getAppContext();
    }

    /**
     * Newest first, ordered by the date column.
     */
    public List<SearchHistoryBean> getHistory() {
        synchronized (historyLock) {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
            return SearchHistoryBean.SCHEMA.queryAll(db, SearchHistoryBean.class, "date DESC ");
        }
    }

    public void addHistory(SearchHistoryBean searchHistoryBean) {
        // A null bean is ignored.
        if (searchHistoryBean != null) {
            synchronized (historyLock) {
                SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
                SearchHistoryBean.SCHEMA.insertOrReplace(db, searchHistoryBean);
            }
        }
    }

    public void removeHistory(SearchHistoryItem searchHistoryItem) {
        // Deletes every history row whose text_address equals the joined title and subtitle; an
        // empty joined string deletes nothing.
        String address = SearchHistoryBean.joinAddress(searchHistoryItem.title, searchHistoryItem.subtitle);
        if (!TextUtils.isEmpty(address)) {
            synchronized (historyLock) {
                SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
                String where = "text_address=?";
                String[] whereArgs = new String[] {
                        address
                };
                SearchHistoryBean.SCHEMA.deleteWhere(db, where, whereArgs);
            }
        }
    }

    public void clearHistory() {
        synchronized (historyLock) {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
            SearchHistoryBean.SCHEMA.deleteAll(db);
        }
    }

    public List<ArItem> getNotices(boolean onlyShowing) {
        synchronized (noticeLock) {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
            // 参数不影响结果，始终只返回 show=1 的条目
            String where = "show=?";
            String[] whereArgs = new String[] {
                    "1"
            };

            // Sorted by time, earliest first.
            return ArItem.SCHEMA.queryList(db, ArItem.class, where, whereArgs, null, null, "time ASC ");
        }
    }

    /**
     * Unlike getNotices, this applies no show filter and passes no ordering.
     */
    public List<ArItem> getAllNotices() {
        synchronized (noticeLock) {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
            return ArItem.SCHEMA.queryAll(db, ArItem.class, null);
        }
    }

    public void saveNotices(List<ArItem> arItemList) {
        // A null or empty list is a no-op, so passing an empty list never clears the stored
        // notices.
        if (arItemList != null && arItemList.size() > 0) {
            synchronized (noticeLock) {
                SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
                ArItem.SCHEMA.insertAll(db, arItemList, true);
            }
        }
    }

    /**
     * Exact lookup on latitude, longitude, address type and name together. Coordinates are bound
     * as the String.valueOf form of the double, e.g. 39.904216 binds as "39.904216", so a value
     * that differs in any digit finds nothing. Returns the first match or null.
     */
    public CommonAddressDatabaseBean getCommonAddress(String name, String addressType, double latitude, double longitude) {

        synchronized (commonAddressLock) {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();

            String where = "";

            String sLatitude = String.valueOf(latitude);
            String sLongitude = String.valueOf(longitude);
            where += "latitude=?";
            where += " and longitude=?";
            where += " and addresstype=?";
            where += " and name=?";

            String[] whereArgs = new String[] {
                sLatitude, sLongitude, addressType, name
            };

            CommonAddressDatabaseBean bean = CommonAddressDatabaseBean.SCHEMA.queryFirst(db, CommonAddressDatabaseBean.class, where, whereArgs, null, null, null);

            return bean;
        }
    }

    /**
     * The first common address stored under this name, or null.
     */
    public CommonAddressDatabaseBean queryByName(String name) {
        synchronized (commonAddressLock) {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
            return CommonAddressDatabaseBean.SCHEMA.queryFirst(db, CommonAddressDatabaseBean.class, "name=?",
                    new String[] { name }, null, null, null);
        }
    }

    public List<CommonAddressDatabaseBean> getValidCommonAddresses() {
        synchronized (commonAddressLock) {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
            // Rows whose addresstype is HAS_REMOVE stay in the table but are left out here; no
            // orderBy is given, so the result has no set order.
            String where = "addresstype!=?";

            String[] whereArgs = new String[] {
                    "HAS_REMOVE"
            };

            return CommonAddressDatabaseBean.SCHEMA.queryList(db, CommonAddressDatabaseBean.class, where, whereArgs, null, null, null);
        }
    }

    public List<CommonAddressDatabaseBean> getCommonAddressesByType(String addressType) {
        synchronized (commonAddressLock) {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
            String where = "addresstype=?";

            String[] whereArgs = new String[] {
                    addressType
            };

            return CommonAddressDatabaseBean.SCHEMA.queryList(db, CommonAddressDatabaseBean.class, where, whereArgs, null, null, null);
        }
    }

    public List<CommonAddressDatabaseBean> getUnsyncedCommonAddresses() {
        synchronized (commonAddressLock) {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
            // has_sync is compared with the string 0, which is how a false Boolean put through
            // ContentValues is stored.
            String where = "has_sync=?";

            String[] whereArgs = new String[] {
                    String.valueOf(0)
            };

            return CommonAddressDatabaseBean.SCHEMA.queryList(db, CommonAddressDatabaseBean.class, where, whereArgs, null, null, null);
        }
    }

    /**
     * Finds the target rows by oldBean's latitude, longitude, address type and name, then always
     * writes has_sync and writes name, address type and server id only when they are non-null.
     * Example: renaming a HOME row to B, with null addressType and server_id, changes only name
     * and has_sync. Every row matching all four keys is updated. A null oldBean, or one with no
     * address type, writes nothing.
     */
    public void updateCommonAddress(CommonAddressDatabaseBean oldBean, String name, String addressType, String server_id, Boolean has_sync) {
        Logger.debug("CommonAddress Log", "updateCommonAddress");
        if (oldBean == null || oldBean.getAddressType() == null || oldBean.getAddressType().length() == 0)
            return;
        synchronized (commonAddressLock) {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();

            String oldAddressType = oldBean.getAddressType();
            String oldName = oldBean.getName();
            Double oldLatitude = oldBean.getLatitude();
            Double oldLongitude = oldBean.getLongitude();

            ContentValues cv = new ContentValues();
            // Put unconditionally, so a null has_sync writes NULL into the column.
            cv.put("has_sync", has_sync);

            if (addressType != null)
                cv.put("addresstype", addressType);
            if (name != null)
                cv.put("name", name);
            if (server_id != null)
                cv.put("server_id", server_id);

            String where = "";
            where += "latitude=?";
            where += " and longitude=?";
            where += " and addresstype=?";
            where += " and name=?";

            String[] whereArgs = new String[] {
                    String.valueOf(oldLatitude), String.valueOf(oldLongitude), oldAddressType, oldName
            };

            Logger.debug("CommonAddress Log", "updateCommonAddress: name:" + oldName + " latitude: " + oldLatitude + " where: " + where + " cv: " + cv.toString());
            CommonAddressDatabaseBean.SCHEMA.update(db, cv, where, whereArgs);
        }

    }


    /**
     * Same update as updateCommonAddress, but it takes the old keys directly. Only a null
     * oldAddressType aborts, so an empty type is still used as a match key.
     */
    public void updateCommonAddressFields(
            String oldName, // where
            String oldAddressType,// where
            double oldLatitude, // where
            double oldLongitude, // where
            String name,
            String addressType,
            String server_id,
            Boolean  has_sync) {


        Logger.debug("CommonAddress Log", "updateCommonAddress");
        if (oldAddressType == null)
            return;
        synchronized (commonAddressLock) {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("has_sync", has_sync);
            if (addressType != null)
                cv.put("addresstype", addressType);
            if (name != null)
                cv.put("name", name);
            if (server_id != null)
                cv.put("server_id", server_id);

            String where = "";
            where += "latitude=?";
            where += " and longitude=?";
            where += " and addresstype=?";
            where += " and name=?";

            String[] whereArgs = new String[] {
                    String.valueOf(oldLatitude),
                    String.valueOf(oldLongitude),
                    oldAddressType,
                    oldName
            };

            Logger.debug("CommonAddress Log", "updateCommonAddress: args:" + whereArgs.toString() + " where: " + where + " cv: " + cv.toString());
            CommonAddressDatabaseBean.SCHEMA.update(db, cv, where, whereArgs);
        }

    }



    /**
     * Overwrites the rows matched by oldBean's coordinates, type and name with newBean's contents.
     * Coordinates and has_sync are always written. Every other field is written only when
     * non-null, so a null field in newBean keeps the row's old value rather than clearing it. If
     * either bean is null, nothing is written.
     */
    public void swapCommonAddress(CommonAddressDatabaseBean oldBean, CommonAddressDatabaseBean newBean) {
        Logger.debug("CommonAddress Log", "swapCommonAddress");
        if (oldBean == null || newBean == null)
            return;
        synchronized (commonAddressLock) {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();

            String oldAddressType = oldBean.getAddressType();
            String oldName = oldBean.getName();
            Double oldLatitude = oldBean.getLatitude();
            Double oldLongitude = oldBean.getLongitude();


            Double latitude = newBean.getLatitude();
            Double longitude = newBean.getLongitude();
            boolean has_sync = newBean.isHas_sync();

            String name = newBean.getName();
            String addressType = newBean.getAddressType();
            String address = newBean.getAddress();
            String district = newBean.getDistrict();
            String city = newBean.getCity();
            String province = newBean.getProvince();
            String appVersion = newBean.getAppVersion();
            String appDataVersion = newBean.getAppDataVersion();
            String imei = newBean.getImei();
            String server_id = newBean.getServer_id();


            ContentValues cv = new ContentValues();
            cv.put("has_sync", has_sync);

            cv.put("latitude", latitude);

            cv.put("longitude", longitude);

            if (name != null)
                cv.put("name", name);

            if (addressType != null)
                cv.put("addresstype", addressType);

            if (address != null)
                cv.put("address", address);

            if (district != null)
                cv.put("district", district);

            if (city != null)
                cv.put("city", city);

            if (province != null)
                cv.put("province", province);

            if (appVersion != null)
                cv.put("appVersion", appVersion);

            if (appDataVersion != null)
                cv.put("appDataVersion", appDataVersion);

            if (imei != null)
                cv.put("imei", imei);

            if (server_id != null)
                cv.put("server_id", server_id);

            String where = "";
            where += "latitude=?";
            where += " and longitude=?";
            where += " and addresstype=?";
            where += " and name=?";

            String[] whereArgs = new String[] {
                    String.valueOf(oldLatitude), String.valueOf(oldLongitude), oldAddressType, oldName
            };

            Logger.debug("CommonAddress Log", "updateCommonAddress: args:" + whereArgs.toString() + " where: " + where + " cv: " + cv.toString());
            CommonAddressDatabaseBean.SCHEMA.update(db, cv, where, whereArgs);
        }

    }



    public void insertCommonAddress(CommonAddressDatabaseBean bean) {
        Logger.debug("CommonAddress Log", "insertCommonAddress");
        // A null bean is ignored.
        if (bean != null) {
            synchronized (commonAddressLock) {
                SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
                CommonAddressDatabaseBean.SCHEMA.insertOrReplace(db, bean);
            }
        }
    }

    /**
     * Deletes by bean.mId alone, unlike the update methods, which match on coordinates, type and
     * name. The bean must therefore carry the id its row was stored under.
     */
    public void removeCommonAddress(CommonAddressDatabaseBean bean) {
        Logger.debug("CommonAddress Log", "removeCommonAddress");
        if (bean != null) {
            synchronized (commonAddressLock) {
                SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
                CommonAddressDatabaseBean.SCHEMA.deleteWithId(db, bean.mId);
            }
        }
    }

    public void clearCommonAddresses() {
        Logger.debug("CommonAddress Log", "clearCommonAddress");
        synchronized (historyLock) {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
            CommonAddressDatabaseBean.SCHEMA.deleteAll(db);
        }
    }

    /**
     * Returns at most 20 rows with the highest _id, highest first; e.g. with ids 1 to 25 stored,
     * ids 25 down to 6 come back.
     */
    public List<RouteResult> getPathResults() {
        // Route results are guarded by historyLock, the same monitor as search history, so
        // operations on the two tables serialize against each other.
        synchronized (historyLock) {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
            String orderBy = "_id DESC ";
            String limit = String.valueOf(20);
            return RouteResult.SCHEMA.queryWithLimit(db, RouteResult.class, null, null, null, null, orderBy, limit);
        }
    }

    public void removePathResult(RouteResult result) {
        if (result != null) {
            synchronized (historyLock) {
                SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
                RouteResult.SCHEMA.deleteWithId(db, result.mId);
            }
        }
    }

    public void savePathResult(RouteResult result) {
        if (result != null) {
            synchronized (historyLock) {
                SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
                RouteResult.SCHEMA.insertOrReplace(db, result);
            }
        }
    }

    public void clearPathResults() {
        synchronized (historyLock) {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
            RouteResult.SCHEMA.deleteAll(db);
        }
    }

    /**
     * Raw SQL removes every route result whose three waypoint columns are all null; a row with any
     * waypoint set stays.
     */
    public void deletePathResultsWithoutWaypoints() {
        synchronized (historyLock) {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
            String sql = "delete from path_result where waypoint_01 is null and waypoint_02 is null and waypoint_03 is null";
            RouteResult.SCHEMA.execSql(db, sql);
        }
    }

    public List<RawRoutePoint> getRecentLocations() {
        synchronized (nameAddressLock) {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
            // Newest first; trimRecentLocations relies on this order to find the oldest entry at
            // the end of the list.
            return RawRoutePoint.SCHEMA.queryAll(db, RawRoutePoint.class, "date DESC ");
        }
    }

    /**
     * Bounds the stored points: when 10 or more are stored, it deletes the last, oldest-dated one
     * by its nameAndAddress key, which removes every row sharing that key. Only one key is removed
     * per call, so a table already above 10 shrinks by at most that one. Example: with 10 stored,
     * one is removed and the insert that follows brings the count back to 10.
     */
    private void trimRecentLocations() {
        List<RawRoutePoint> list = getRecentLocations();
        if (list != null && list.size() >= 10) {
            removeRecentLocation(list.get(list.size() - 1).getNameAndAddress());
        }
    }

    public void addRecentLocation(RawRoutePoint recentLocation) {
        if (recentLocation != null) {
            // Trimming runs before the insert and takes nameAddressLock separately for its read
            // and its delete, so no lock is held across the trim and the insert.
            trimRecentLocations();
            synchronized (nameAddressLock) {
                SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
                RawRoutePoint.SCHEMA.insertOrReplace(db, recentLocation);
            }
        }
    }

    public void removeRecentLocation(String nameAndAddress) {
        // Empty or null keys are ignored.
        if (!TextUtils.isEmpty(nameAndAddress)) {
            synchronized (nameAddressLock) {
                SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
                String where = "nameAndAddress=?";
                String[] whereArgs = new String[] {
                    nameAndAddress
                };
                RawRoutePoint.SCHEMA.deleteWhere(db, where, whereArgs);
            }
        }
    }

    public void clearRecentLocations() {
        synchronized (nameAddressLock) {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
            RawRoutePoint.SCHEMA.deleteAll(db);
        }
    }

    /**
     * 保存缓存信息
     */
    public synchronized void saveJsonCache(CacheBean bean) {
        // Upserts by URL: if a row with this URL exists, its lastmodify and jsonvalue are
        // overwritten; otherwise the bean is inserted. A null bean or an empty URL is ignored. The
        // method synchronizes on this MapDataStore instance, not on the static locks, so two
        // instances can run it at the same time.
        if (bean == null || TextUtils.isEmpty(bean.getUrl()))
            return;
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        CacheBean cb = CacheBean.SCHEMA.queryFirst(db, CacheBean.class, "url=?", new String[] {
                bean.getUrl()
        }, null, null, null);
        if (cb == null) {
            CacheBean.SCHEMA.insertOrReplace(db, bean);
        } else {
            ContentValues values = new ContentValues();
            values.put("url", bean.getUrl());
            values.put("lastmodify", bean.getLastModify());
            values.put("jsonvalue", bean.getJsonValue());
            CacheBean.SCHEMA.update(db, values, "url= ?", new String[] {
                bean.getUrl()
            });
        }
    }

    /**
     * On a cache miss this parses the bundled asset. A cached value is parsed as stored, and any
     * exception from that parse is not caught here, unlike in getCategory.
     */
    public AroudInfoBean getAroundInfo() {
        CacheBean bean = getJsonCache(NetworkManager.homeUrl);
        if (bean == null) {
            return MapDataUtils.parseAroudInfo(MapDataUtils.readAssetText("data/AroundInfo.txt"));
        }
        return MapDataUtils.parseAroudInfo(bean.getJsonValue());
    }

    public CategoryBean getCategory() {
        CacheBean bean = getJsonCache(NetworkManager.server("http://static.example/category/category.json"));
        if (bean == null) {
            return MapDataUtils.parseCategory(MapDataUtils.readAssetText("data/Category.txt"));
        } else {
            // If cached category JSON fails to parse with any exception, the bundled asset is
            // parsed instead.
            try {
                return MapDataUtils.parseCategory(bean.getJsonValue());
            } catch (Exception e) {
                return MapDataUtils.parseCategory(MapDataUtils.readAssetText("data/Category.txt"));
            }
        }
    }

    public HotwordBean getHotWord() {
        CacheBean bean = getJsonCache(NetworkManager.hotwordUrl);
        if (bean == null) {
            return MapDataUtils.parseHotword(MapDataUtils.readAssetText("data/HotWord.txt"));
        }
        return MapDataUtils.parseHotword(bean.getJsonValue());
    }

    public AroundMoreBean getAroundMore() {
        CacheBean bean = getJsonCache(NetworkManager.moreCategoryUrl);
        if (bean == null) {
            return MapDataUtils.parseAroundMore(MapDataUtils.readAssetText("data/More.txt"));
        }
        return MapDataUtils.parseAroundMore(bean.getJsonValue());
    }

    /**
     * 取缓存信息
     */
    public CacheBean getJsonCache(String url) {
        // Returns the first cached row for the URL, or null for an empty URL or when no row
        // matches; the asset getters treat null as a cache miss. It opens the writable database
        // although it only reads, and it takes no lock.
        if (!TextUtils.isEmpty(url)) {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
            return CacheBean.SCHEMA.queryFirst(db, CacheBean.class, "url=?", new String[] {
                url
            }, null, null, null);
        }
        return null;
    }
}
