package com.meizu.net.map.models;

import com.meizu.net.map.database.BaseModel;
import com.meizu.net.map.database.Schema;
import com.meizu.net.map.db.Entity.Table;

import java.io.Serializable;

/**
 * The old saved-route table. It declares no column fields; DatabaseHelper only creates it in
 * createTables and drops it when upgrading to version 4.
 */
@Table(name = "stored_route")
public class StoredRouteBean extends BaseModel implements Serializable {

    public static final Schema SCHEMA = new Schema(StoredRouteBean.class);

    @Override
    protected Schema getSchema() {
        return SCHEMA;
    }
}
