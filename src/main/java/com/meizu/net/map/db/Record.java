/*
 * Gives rows typed access by column index: each getter passes this object and the index to the
 * Schema that the subclass returns, so all reads and null checks go through that one schema.
 */
package com.meizu.net.map.db;

public abstract class Record extends Entity {
    /**
     * Called again on every getter call; if it returns null, every getter fails with a
     * NullPointerException.
     */
    protected abstract Schema getSchema();

    public String getString(int columnIndex) {
        return getSchema().getString(this, columnIndex);
    }

    public boolean getBoolean(int columnIndex) {
        return getSchema().getBoolean(this, columnIndex);
    }

    public short getShort(int columnIndex) {
        return getSchema().getShort(this, columnIndex);
    }

    public int getInt(int columnIndex) {
        return getSchema().getInt(this, columnIndex);
    }

    public long getLong(int columnIndex) {
        return getSchema().getLong(this, columnIndex);
    }

    public float getFloat(int columnIndex) {
        return getSchema().getFloat(this, columnIndex);
    }

    public double getDouble(int columnIndex) {
        return getSchema().getDouble(this, columnIndex);
    }

    public byte[] getBlob(int columnIndex) {
        return getSchema().getBlob(this, columnIndex);
    }

    /**
     * Null checks go through the schema as well, so the schema alone decides which columns count
     * as null.
     */
    public boolean isNull(int columnIndex) {
        return getSchema().isNull(this, columnIndex);
    }
}
