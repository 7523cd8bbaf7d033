/*
 * Opens the app's single SQLite database file, map.db, and builds or migrates its tables, each
 * described by a model's SCHEMA object. getInstance hands out one helper per process.
 * SQLiteOpenHelper calls onCreate for a new file, onUpgrade when the stored version is below 7 and
 * onDowngrade when it is above 7. onUpgrade walks every version between the stored and the target
 * number through upgradeToVersion, which maps each number to exactly one step: a full rebuild at
 * 1, then single-table drops, rebuilds or copies at 2 through 7. Steps run in ascending order, so
 * each later step works on the tables left by the earlier ones.
 */
package com.meizu.net.map.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meizu.net.map.data.bean.CommonAddressDatabaseBean;
import com.meizu.net.map.models.ArItem;
import com.meizu.net.map.models.CacheBean;
import com.meizu.net.map.models.MapSettingBean;
import com.meizu.net.map.models.RawRoutePoint;
import com.meizu.net.map.models.RouteResult;
import com.meizu.net.map.models.SearchHistoryBean;
import com.meizu.net.map.models.StoredRouteBean;
import com.meizu.net.map.utils.Logger;

import java.math.BigDecimal;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = DatabaseHelper.class.getSimpleName();
    /**
     * Lazily created singleton, guarded by the synchronized getInstance.
     */
    private static DatabaseHelper instance = null;
    /**
     * Version numbers run from 1 (DB_BASIC_VERSION) to 7 (DB_PLUS_6_VERSION), and each one is a
     * case in upgradeToVersion.
     */
    private static final int DB_BASIC_VERSION = 1;
    private static final int DB_PLUS_1_VERSION = DB_BASIC_VERSION + 1;
    private static final int DB_PLUS_2_VERSION = DB_PLUS_1_VERSION + 1;
    private static final int DB_PLUS_3_VERSION = DB_PLUS_2_VERSION + 1;
    private static final int DB_PLUS_4_VERSION = DB_PLUS_3_VERSION + 1;
    private static final int DB_PLUS_5_VERSION = DB_PLUS_4_VERSION + 1;
    private static final int DB_PLUS_6_VERSION = DB_PLUS_5_VERSION + 1;
    /**
     * Target version handed to SQLiteOpenHelper; it equals DB_PLUS_6_VERSION, so the last upgrade
     * step run is the highest case. Raising it without adding a case makes upgradeToVersion throw.
     */
    private static final int DB_BASIC_VERSION1 = 7;

    /**
     * Every table that createTables drops and recreates, in this order; a model left out of this
     * array gets no table from onCreate or from upgrade step 1.
     */
    private static final BaseModel[] tables = {
            MapSettingBean.SCHEMA,
            SearchHistoryBean.SCHEMA,
            ArItem.SCHEMA,
            CommonAddressDatabaseBean.SCHEMA,
            RouteResult.SCHEMA,
            StoredRouteBean.SCHEMA,
            RawRoutePoint.SCHEMA,
            CacheBean.SCHEMA
    };

    private DatabaseHelper(Context context) {
        // A null factory selects the default cursor; the version compared with the file's stored
        // version decides whether onCreate, onUpgrade or onDowngrade runs on first open.
        super(context, "map.db", null, DB_BASIC_VERSION1);
        Logger.debug(TAG, "DatabaseHelper(): DatabaseName=" + "map.db");
    }

    /**
     * Only the first call's context builds the helper; contexts passed on later calls are ignored.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }

        return instance;
    }

    /**
     * Returns the code's target version, not the version recorded in an opened database file.
     */
    public int getVersion() {
        return DB_BASIC_VERSION1;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.debug(TAG, "DatabaseHelper(): onCreate");
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        int newOldVersion = oldVersion;
        if (oldVersion < DB_BASIC_VERSION || oldVersion >= newVersion) {
            newOldVersion = DB_BASIC_VERSION - 1;
        }
        for (int version = newOldVersion + 1; version <= newVersion; version++) {
            upgradeToVersion(db, version);
        }
    }
    
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debug("onDowngrade database from version " + oldVersion + " to " + newVersion + ", DB_BASIC_VERSION " + DB_BASIC_VERSION);
        // 降级时从基础版本起重新执行全部升级步骤
        onUpgrade(db, DB_BASIC_VERSION - 1, DB_BASIC_VERSION1);
    }

    /**
     * Dropping before creating leaves every listed table empty and in its current schema, whether
     * or not it existed before.
     */
    private void createTables(SQLiteDatabase db) {
        Logger.info(TAG, "createTables ...");
        for (BaseModel table : tables) {
            table.dropTable(db);
            table.createTable(db);
        }
    }

    /**
     * Dispatches exactly one migration step per version number; a number outside 1 to 7 throws
     * IllegalStateException, which propagates out of onUpgrade.
     */
    private void upgradeToVersion(SQLiteDatabase db, int version) {
        Logger.debug(TAG, "upgradeTo method from version " + (version - 1) + " to " + version);
        switch (version) {
        case DB_BASIC_VERSION:
            createTables(db);
            break;
        case DB_PLUS_1_VERSION:
            updateBasicToPlus1(db);
            break;
        case DB_PLUS_2_VERSION:
            updatePlus1ToPlus2(db);
            break;
        case DB_PLUS_3_VERSION:
            updatePlus2ToPlus3(db);
            break;
        case DB_PLUS_4_VERSION:
            updatePlus3ToPlus4(db);
            break;
        case DB_PLUS_5_VERSION:
            updatePlus3ToPlus5(db);
            break;
        case DB_PLUS_6_VERSION:
            updateJsonCacheTables(db);
            break;
        default:
            throw new IllegalStateException("Don't know how to upgrade to " + version);
        }
    }

    /**
     * Step for version 2: discards all RawRoutePoint rows by recreating that table.
     */
    private void updateBasicToPlus1(SQLiteDatabase db) {
        Logger.debug(TAG, "updateDBFromBasicToPlus1");
        RawRoutePoint.SCHEMA.dropTable(db);
        RawRoutePoint.SCHEMA.createTable(db);
    }
    
    /**
     * Step for version 3: common addresses are converted row by row rather than discarded.
     */
    private void updatePlus1ToPlus2(SQLiteDatabase db) {
        Logger.debug(TAG, "updateDBFromPlus1ToPlus2");
        migrateCommonAddresses(db);
    }
    
    /**
     * Step for version 4: search history is discarded, not converted.
     */
    private void updatePlus2ToPlus3(SQLiteDatabase db) {
        Logger.debug(TAG, "updateDBFromPlus2ToPlus3");
        SearchHistoryBean.SCHEMA.dropTable(db);
        SearchHistoryBean.SCHEMA.createTable(db);
    }
    
    /**
     * Step for version 5: StoredRouteBean's table is dropped and not recreated in this step, and
     * RouteResult's table is rebuilt empty.
     */
    private void updatePlus3ToPlus4(SQLiteDatabase db) {
        Logger.debug(TAG, "updateDBFromPlus3ToPlus4");
        StoredRouteBean.SCHEMA.dropTable(db);
        RouteResult.SCHEMA.dropTable(db);
        RouteResult.SCHEMA.createTable(db);
    }
    /**
     * Step for version 6: unlike step 5, it keeps the existing route rows by copying them through
     * rebuildPathResultTable.
     */
    private void updatePlus3ToPlus5(SQLiteDatabase db) {
        Logger.debug(TAG, "updateDBFromPlus3ToPlus5");
        rebuildPathResultTable(db);
    }
    
    /**
     * Step for version 7: all cached JSON rows are discarded.
     */
    private void updateJsonCacheTables(SQLiteDatabase db) {
        CacheBean.SCHEMA.dropTable(db);
        CacheBean.SCHEMA.createTable(db);
    }

    /**
     * Keeps existing path_result rows while replacing the table's schema: it renames the table,
     * recreates it through RouteResult.SCHEMA, copies the 13 shared columns, then drops the
     * renamed copy. Columns outside the copied list take their defaults. An SQLException leaves
     * the transaction unmarked, so endTransaction rolls back every statement, and because the
     * exception is only printed, the upgrade goes on to the next step.
     */
    private void rebuildPathResultTable(SQLiteDatabase db) {
        try {
            db.beginTransaction();

            db.execSQL("ALTER TABLE path_result RENAME TO " + "path_result_temp");
            
            RouteResult.SCHEMA.dropTable(db);
            RouteResult.SCHEMA.createTable(db);
            
            db.execSQL("INSERT INTO path_result ("
                + "title,start_lat,start_lng,start_type,start_city,start_city_code,start_poi_id,terminal_lat,terminal_lng,terminal_type,terminal_city,terminal_city_code,terminal_poi_id"
                + ") "
                + " SELECT "
                + "title,start_lat,start_lng,start_type,start_city,start_city_code,start_poi_id,terminal_lat,terminal_lng,terminal_type,terminal_city,terminal_city_code,terminal_poi_id"
                + " FROM " + "path_result_temp");
             
            db.execSQL("DROP TABLE IF EXISTS " + "path_result_temp");

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }
    
    /**
     * Moves common addresses into a freshly created table. The old table is renamed with a _plus1
     * suffix, each of its rows is converted and inserted into the new table, and the renamed table
     * is then dropped.
     */
    private void migrateCommonAddresses(SQLiteDatabase db) {

        // 重命名旧的备份表名字
        CommonAddressDatabaseBean.SCHEMA.renameTable(db, CommonAddressDatabaseBean.SCHEMA.getTableName() + "_plus1");

        // 创建新表
        CommonAddressDatabaseBean.SCHEMA.createTable(db);

        // 选取原来旧表中全部数据
        Cursor c = db.query(CommonAddressDatabaseBean.SCHEMA.getTableName() + "_plus1", null, null, null, null, null, null);

        if (c.moveToFirst()) {
            // moveToFirst has already placed the cursor on the first row, so each pass reads the
            // current row and advances at the end, visiting each of the getCount rows once.
            for (int i = 0; i < c.getCount(); i++) {
                String address = c.getString(c.getColumnIndexOrThrow("address"));
                String identification = c.getString(c.getColumnIndexOrThrow("identification"));
                Double latitude = c.getDouble(c.getColumnIndexOrThrow("latitude"));
                Double longitude = c.getDouble(c.getColumnIndexOrThrow("longitude"));


                // The old identification text becomes the address type: exactly 家 maps to HOME,
                // exactly 公司 maps to COMPANY, and any other value maps to USER_DEFINED.
                String addressType = "USER_DEFINED";
                if (identification.equals("家")) {
                    addressType = "HOME";
                } else if (identification.equals("公司")) {
                    addressType = "COMPANY";
                }

               CommonAddressDatabaseBean bean2Store = new CommonAddressDatabaseBean(
                        addressType,
                        null,
                        null,
                        null,
                        null,
                        address,
                        Double.valueOf(latitude).doubleValue(),
                        Double.valueOf(longitude).doubleValue(),
                        null,
                        null,
                        null,
                        null,
                        null,
                        "1.0.0",
                        "1.0.0",
                        null,
                        null,
                        false);

                // Rounds the coordinates and fills in a default name before the row is written.
                CommonAddressDatabaseBean bean = normalizeBean(bean2Store);


                CommonAddressDatabaseBean.SCHEMA.insertOrReplace(db, bean);

                c.moveToNext();

            }
        }

        c.close();

        //原来旧表的 table plus1 全部删除
        CommonAddressDatabaseBean.SCHEMA.dropTableByName(db, CommonAddressDatabaseBean.SCHEMA.getTableName()+"_plus1");

    }
    
    /**
     * Changes and returns the same bean. A null or empty name gets a fixed placeholder. Each
     * coordinate is rounded half-up to six decimals, e.g. 39.90421587 becomes 39.904216. new
     * BigDecimal(double) works on the exact binary value, not the printed decimal, so a value
     * printed exactly halfway, such as 116.4073945, can round either way.
     */
    private CommonAddressDatabaseBean normalizeBean(CommonAddressDatabaseBean b2w) {

        String name = b2w.getName();

        if (name == null || name.length() == 0)
            b2w.setName("地图上的点");///particularly for the database migration to db_plus_1

        double latitude = b2w.getLatitude();
        double longitude = b2w.getLongitude();

        BigDecimal latDec = new BigDecimal(latitude);
        latDec = latDec.setScale(6, BigDecimal.ROUND_HALF_UP);

        double latResult = latDec.doubleValue();

        BigDecimal lngDec = new BigDecimal(longitude);
        lngDec = lngDec.setScale(6, BigDecimal.ROUND_HALF_UP);

        double lngResult = lngDec.doubleValue();

        b2w.setLatitude(latResult);
        b2w.setLongitude(lngResult);

        return b2w;
    }
}
