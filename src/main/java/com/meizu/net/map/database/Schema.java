/*
 * Maps one annotated bean class onto SQLite, driven by reflection done once in the constructor.
 * The constructor collects two parallel lists, the mapped fields and their Column annotations.
 * createTable turns these into DDL, and toValues and insert turn a bean into a row.
 * queryWithLimit, readRow and setField turn cursor rows back into new beans, matching columns by
 * name. Every read and write walks both lists by the same index, so the order the constructor
 * fixed carries through all of them.
 */
package com.meizu.net.map.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.meizu.net.map.db.Entity;
import com.meizu.net.map.utils.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Table description of one bean class, read once from its annotations: the table name from
 * {@link Entity.Table} and one column per field carrying {@link Entity.Column} (inherited fields
 * first, so _id from Entity.mId is column 0).
 * <p>
 * _id is the INTEGER PRIMARY KEY AUTOINCREMENT row id. A field marked primaryKey or unique gets
 * a UNIQUE constraint, so insertOrReplace on the same key replaces that row (with a new _id);
 * marked ignored as well, a plain insert of a clashing row is dropped (ON CONFLICT IGNORE).
 * Column types follow the field types: String and enums TEXT (enums by name), boolean and whole
 * numbers INTEGER (booleans as 1/0), float/double REAL, byte[] BLOB.
 * <p>
 * A Schema is itself a BaseModel whose table is its own, so DatabaseHelper can list the SCHEMA
 * objects of its beans and create or drop them.
 */
public class Schema extends BaseModel {

    private static final String TAG = Schema.class.getSimpleName();

    private final Class<?> modelClass;
    private final String tableName;
    /**
     * fields and columns stay index-aligned: entry i of one belongs to entry i of the other, so
     * any change must add or remove in both.
     */
    private final List<Field> fields = new ArrayList<Field>();
    private final List<Entity.Column> columns = new ArrayList<Entity.Column>();

    public Schema(Class<?> modelClass) {
        this.modelClass = modelClass;
        Entity.Table table = modelClass.getAnnotation(Entity.Table.class);
        // With no Table annotation, or one with an empty name, the simple class name is used, so
        // an unannotated class Foo maps to table "Foo".
        this.tableName = table != null && !TextUtils.isEmpty(table.name())
                ? table.name() : modelClass.getSimpleName();
        // Each class is prepended while walking up, so for Bean extends Entity the list ends as
        // [Entity, Bean] and superclass columns come first.
        List<Class<?>> chain = new ArrayList<Class<?>>();
        for (Class<?> c = modelClass; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                Entity.Column column = field.getAnnotation(Entity.Column.class);
                // A field is left out silently when it lacks Column, is static, or has a type
                // sqlType cannot map, such as a List, a char or a byte field.
                if (column == null || Modifier.isStatic(field.getModifiers())
                        || sqlType(field.getType()) == null) {
                    continue;
                }
                // Made accessible once here so private fields can be read and written on every
                // later call.
                field.setAccessible(true);
                fields.add(field);
                columns.add(column);
            }
        }
    }

    @Override
    protected Schema getSchema() {
        // Returning itself makes the inherited createTable and dropTable dispatch to this class's
        // overrides.
        return this;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * Counts only mapped fields; an _id that createTable adds on its own is not included.
     */
    protected int getColumnCount() {
        return fields.size();
    }

    /**
     * The value of column columnIndex in bean, boxed; null for a null field or an index out of
     * range.
     */
    protected Object getColumnValue(Object bean, int columnIndex) {
        if (bean == null || columnIndex < 0 || columnIndex >= fields.size()) {
            return null;
        }
        try {
            return fields.get(columnIndex).get(bean);
        } catch (IllegalAccessException e) {
            // Wrapped unchecked so callers need not declare it; access was already granted in the
            // constructor.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns null for any unmapped type, and that null is also what the constructor uses to drop
     * a field.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class || type.isEnum()) {
            return "TEXT";
        }
        if (type == boolean.class || type == Boolean.class || type == int.class || type == Integer.class
                || type == long.class || type == Long.class || type == short.class || type == Short.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    /**
     * The id column is recognised by its Column name "_id", whatever the Java field is called.
     */
    private static boolean isIdColumn(Entity.Column column) {
        return BaseColumns._ID.equals(column.name());
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes this a no-op on an existing table, so columns added to the bean
        // later never reach that table through this call.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        boolean hasId = false;
        for (int i = 0; i < fields.size(); i++) {
            Entity.Column column = columns.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(column.name()).append(' ');
            // The id column gets only its primary key clause; the continue skips its unique,
            // nullable and default settings.
            if (isIdColumn(column)) {
                hasId = true;
                sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
                continue;
            }
            sql.append(sqlType(fields.get(i).getType()));
            // primaryKey becomes UNIQUE rather than PRIMARY KEY because _id already holds the
            // table's one primary key.
            if (column.primaryKey() || column.unique()) {
                sql.append(" UNIQUE");
                if (column.ignored()) {
                    sql.append(" ON CONFLICT IGNORE");
                }
            }
            if (!column.nullable()) {
                sql.append(" NOT NULL");
            }
            if (!TextUtils.isEmpty(column.defaultValue())) {
                // sqlEscapeString always quotes the value, so a defaultValue of "0" becomes
                // DEFAULT '0', a text literal.
                sql.append(" DEFAULT ").append(android.database.DatabaseUtils.sqlEscapeString(column.defaultValue()));
            }
        }
        // Adds _id right after the first '(' when no field supplies it. For fields a (String) and
        // b (int) in table T this gives "CREATE TABLE IF NOT EXISTS T (_id INTEGER PRIMARY KEY
        // AUTOINCREMENT, a TEXT, b INTEGER)". With no fields the comma is left off.
        if (!hasId) {
            sql.insert(sql.indexOf("(") + 1, BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT"
                    + (fields.isEmpty() ? "" : ", "));
        }
        sql.append(')');
        db.execSQL(sql.toString());
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        dropTableByName(db, tableName);
    }

    public void dropTableByName(SQLiteDatabase db, String name) {
        // The name goes into the SQL as is, unquoted.
        db.execSQL("DROP TABLE IF EXISTS " + name);
    }

    /**
     * Renames this table in the database to newName; the Schema keeps its own name, so a later
     * createTable builds a fresh table under it.
     */
    public void renameTable(SQLiteDatabase db, String newName) {
        db.execSQL("ALTER TABLE " + tableName + " RENAME TO " + newName);
    }

    public void execSql(SQLiteDatabase db, String sql) {
        db.execSQL(sql);
    }

    /**
     * Builds the row from a bean by index. A null field becomes an explicit NULL rather than being
     * left out, so a column's DEFAULT does not apply on insert.
     */
    private ContentValues toValues(Object bean) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < fields.size(); i++) {
            Object value = getColumnValue(bean, i);
            String name = columns.get(i).name();
            if (isIdColumn(columns.get(i))) {
                // _id is written only when it is a positive Long. An mId of 0 is left out so
                // SQLite assigns a new id, while an mId of 7 is written and, under REPLACE,
                // overwrites row 7.
                if (value instanceof Long && (Long) value > 0) {
                    values.put(name, (Long) value);
                }
                continue;
            }
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof String) {
                values.put(name, (String) value);
            } else if (value instanceof Enum) {
                // Enums are stored by name(), so renaming a constant makes old rows read back as
                // null in setField.
                values.put(name, ((Enum<?>) value).name());
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value);
            } else if (value instanceof Integer) {
                values.put(name, (Integer) value);
            } else if (value instanceof Long) {
                values.put(name, (Long) value);
            } else if (value instanceof Short) {
                values.put(name, (Short) value);
            } else if (value instanceof Float) {
                values.put(name, (Float) value);
            } else if (value instanceof Double) {
                values.put(name, (Double) value);
            } else if (value instanceof byte[]) {
                values.put(name, (byte[]) value);
            }
        }
        return values;
    }

    private long insert(SQLiteDatabase db, Object bean, int conflictAlgorithm) {
        // SQLite returns -1 on an error or on a row dropped under CONFLICT_IGNORE, and then mId
        // keeps its previous value.
        long rowId = db.insertWithOnConflict(tableName, null, toValues(bean), conflictAlgorithm);
        if (rowId > 0 && bean instanceof Entity) {
            ((Entity) bean).mId = rowId;
        }
        return rowId;
    }

    /**
     * Inserts bean; a row clashing on a unique column is replaced. Sets bean.mId to the new row id.
     */
    public long insertOrReplace(SQLiteDatabase db, Object bean) {
        return insert(db, bean, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Inserts every bean in one transaction. With replace, a clashing row is replaced by the
     * bean; without it the clashing bean is skipped.
     */
    public void insertAll(SQLiteDatabase db, List<?> beans, boolean replace) {
        // A null list does nothing and null elements are skipped.
        if (beans == null) {
            return;
        }
        int conflict = replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE;
        // All inserts share one transaction, so an exception in any of them ends it without
        // setTransactionSuccessful and rolls back the whole batch.
        db.beginTransaction();
        try {
            for (Object bean : beans) {
                if (bean != null) {
                    insert(db, bean, conflict);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public int update(SQLiteDatabase db, ContentValues values, String where, String[] whereArgs) {
        return db.update(tableName, values, where, whereArgs);
    }

    public int deleteWhere(SQLiteDatabase db, String where, String[] whereArgs) {
        return db.delete(tableName, where, whereArgs);
    }

    public int deleteWithId(SQLiteDatabase db, long id) {
        // Deletes by the _id row id, not by any unique bean key.
        return db.delete(tableName, BaseColumns._ID + "=?", new String[] { String.valueOf(id) });
    }

    public int deleteAll(SQLiteDatabase db) {
        // A null where clause deletes every row; the return value is the number removed.
        return db.delete(tableName, null, null);
    }

    public <T> List<T> queryAll(SQLiteDatabase db, Class<T> cls, String orderBy) {
        return queryWithLimit(db, cls, null, null, null, null, orderBy, null);
    }

    public <T> List<T> queryList(SQLiteDatabase db, Class<T> cls, String where, String[] whereArgs,
                                 String groupBy, String having, String orderBy) {
        return queryWithLimit(db, cls, where, whereArgs, groupBy, having, orderBy, null);
    }

    /**
     * The first matching row, or null when none matches.
     */
    public <T> T queryFirst(SQLiteDatabase db, Class<T> cls, String where, String[] whereArgs,
                            String groupBy, String having, String orderBy) {
        // A limit of "1" makes the query read at most one row.
        List<T> list = queryWithLimit(db, cls, where, whereArgs, groupBy, having, orderBy, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> queryWithLimit(SQLiteDatabase db, Class<T> cls, String where, String[] whereArgs,
                                      String groupBy, String having, String orderBy, String limit) {
        List<T> result = new ArrayList<T>();
        // A null column list selects every column, which readRow then picks out by name.
        Cursor cursor = db.query(tableName, null, where, whereArgs, groupBy, having, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                result.add(readRow(cursor, cls));
            }
        } finally {
            // Closed in finally so the cursor is released even when readRow throws.
            cursor.close();
        }
        return result;
    }

    private <T> T readRow(Cursor cursor, Class<T> cls) {
        T bean;
        try {
            // Every class read back needs a no-argument constructor; making it accessible lets it
            // be private.
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("No usable no-argument constructor in " + cls.getName(), e);
        }
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            // Skips fields whose declaring class is not cls or a superclass of it, so reading into
            // a narrower class sets only the fields that class actually has.
            if (!field.getDeclaringClass().isAssignableFrom(cls)) {
                continue;
            }
            // Columns are found by name, so a column missing from an older table leaves that field
            // at its constructor value.
            int index = cursor.getColumnIndex(columns.get(i).name());
            if (index < 0) {
                continue;
            }
            try {
                setField(bean, field, cursor, index);
            } catch (IllegalAccessException e) {
                Logger.e(TAG, "cannot set " + field.getName() + ": " + e);
            }
        }
        return bean;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void setField(Object bean, Field field, Cursor cursor, int index) throws IllegalAccessException {
        Class<?> type = field.getType();
        boolean isNull = cursor.isNull(index);
        // A NULL goes to null only for reference types; for a primitive it falls through to the
        // typed getters below, since a primitive cannot hold null.
        if (isNull && !type.isPrimitive()) {
            field.set(bean, null);
        } else if (type == String.class) {
            field.set(bean, cursor.getString(index));
        } else if (type.isEnum()) {
            String name = cursor.getString(index);
            Object value = null;
            try {
                // The stored text must match a constant name exactly; anything else becomes null.
                value = Enum.valueOf((Class<? extends Enum>) type, name);
            } catch (IllegalArgumentException ignored) {
                // an unknown stored name reads as null
            }
            field.set(bean, value);
        } else if (type == boolean.class || type == Boolean.class) {
            // Any nonzero integer reads as true, so a stored 2 gives true, and 0 gives false.
            field.set(bean, cursor.getInt(index) != 0);
        } else if (type == int.class || type == Integer.class) {
            field.set(bean, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(bean, cursor.getLong(index));
        } else if (type == short.class || type == Short.class) {
            field.set(bean, cursor.getShort(index));
        } else if (type == float.class || type == Float.class) {
            field.set(bean, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            field.set(bean, cursor.getDouble(index));
        } else if (type == byte[].class) {
            field.set(bean, cursor.getBlob(index));
        }
    }
}
