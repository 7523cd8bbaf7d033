/*
 * Maps one row of the cacheban table, keyed by url, pairing a lastmodify string with a stored JSON
 * string. BaseModel reaches the column layout through getSchema, which returns the SCHEMA built
 * from this class's annotations.
 */
package com.meizu.net.map.models;

import com.meizu.net.map.database.BaseModel;
import com.meizu.net.map.db.Entity.Column;
import com.meizu.net.map.db.Entity.Table;
import com.meizu.net.map.database.Schema;

import java.io.Serializable;

@Table(name = "cacheban")
public class CacheBean extends BaseModel implements Serializable {

    /**
     * Built once when the class loads and shared by every instance, so getSchema never rebuilds
     * the column mapping.
     */
    public final static Schema SCHEMA = new Schema(CacheBean.class);

    @Column(name = "url", primaryKey = true, unique = true)
    private String url;

    @Column(name = "lastmodify")
    private String lastModify;

    @Column(name = "jsonvalue")
    private String jsonValue;

    @Override
    protected Schema getSchema() {
        return SCHEMA;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLastModify() {
        return lastModify;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }

    public String getJsonValue() {
        return jsonValue;
    }

    public void setJsonValue(String jsonValue) {
        this.jsonValue = jsonValue;
    }
}
