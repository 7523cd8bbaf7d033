/*
 * Caches a server response per URL as a database row. The unique url column identifies the entry,
 * lastmodify keeps the modification text stored with it, and jsonvalue keeps the response body as
 * a string. The class only stores these values, and getSchema returns its single static SCHEMA.
 */
package com.meizu.net.map.models;

import com.meizu.net.map.db.Record;
import com.meizu.net.map.db.Schema;
import com.meizu.net.map.db.Entity.Column;
import com.meizu.net.map.db.Entity.Table;

import java.io.Serializable;

@Table(name = "cacheban")
public class UrlCacheEntry extends Record implements Serializable {
    public static final Schema SCHEMA = new Schema(UrlCacheEntry.class);

    @Override
    protected Schema getSchema() {
        return SCHEMA;
    }

    @Column(name = "url", unique = true, ignored = true)
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Column(name = "lastmodify")
    private String lastModify;

    public String getLastModify() {
        return lastModify;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }

    @Column(name = "jsonvalue")
    private String jsonValue;

    public String getJsonValue() {
        return jsonValue;
    }

    public void setJsonValue(String value) {
        this.jsonValue = value;
    }

}
