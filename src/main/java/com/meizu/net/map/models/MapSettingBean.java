package com.meizu.net.map.models;

import com.meizu.net.map.database.BaseModel;
import com.meizu.net.map.database.Schema;
import com.meizu.net.map.db.Entity.Table;

import java.io.Serializable;

/**
 * Declares no column fields. It only ties the map_setting table to a Schema, so DatabaseHelper
 * creates and drops it with the others.
 */
@Table(name = "map_setting")
public class MapSettingBean extends BaseModel implements Serializable {

    public static final Schema SCHEMA = new Schema(MapSettingBean.class);

    @Override
    protected Schema getSchema() {
        return SCHEMA;
    }
}
