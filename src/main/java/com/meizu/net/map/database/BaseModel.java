package com.meizu.net.map.database;

import android.database.sqlite.SQLiteDatabase;

import com.meizu.net.map.db.Entity;

/**
 * A stored row whose table is described by a Schema. The row id comes from Entity.mId (_id).
 * createTable/dropTable act on the table of getSchema(), so a bean and its SCHEMA can both be
 * listed where DatabaseHelper builds its tables.
 */
public abstract class BaseModel extends Entity {

    public BaseModel() {
    }

    protected abstract Schema getSchema();

    public void createTable(SQLiteDatabase db) {
        getSchema().createTable(db);
    }

    public void dropTable(SQLiteDatabase db) {
        getSchema().dropTable(db);
    }
}
