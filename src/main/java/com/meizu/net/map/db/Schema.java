/*
 * Converts a record's raw column values into typed results, reading each value through the parent
 * class's getColumnValue. Every getter fetches the value once and branches on its runtime type.
 * Getters for narrower types reuse wider ones: getShort and getInt cast the result of getLong, and
 * getFloat casts the result of getDouble. Text that cannot be parsed, and any unexpected type,
 * reads as 0 instead of throwing.
 */
package com.meizu.net.map.db;

/**
 * Table description of a Record class (see com.meizu.net.map.database.Schema for the table
 * itself) with typed reads of a record's columns. columnIndex counts the annotated
 * fields, inherited ones first, so 0 is _id. A null value reads as null, false or 0.
 */
public class Schema extends com.meizu.net.map.database.Schema {

    public Schema(Class<? extends Record> recordClass) {
        super(recordClass);
    }

    public boolean isNull(Record record, int columnIndex) {
        return getColumnValue(record, columnIndex) == null;
    }

    public String getString(Record record, int columnIndex) {
        Object value = getColumnValue(record, columnIndex);
        if (value == null) {
            return null;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof byte[]) {
            // Decodes the bytes with the platform default charset.
            return new String((byte[]) value);
        }
        return String.valueOf(value);
    }

    public boolean getBoolean(Record record, int columnIndex) {
        Object value = getColumnValue(record, columnIndex);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Any nonzero number counts as true, so both 2 and -1 give true.
            return ((Number) value).longValue() != 0;
        }
        // Other values go through toString and Boolean.parseBoolean, which ignores case, so "TRUE"
        // gives true and "yes" gives false.
        return value != null && Boolean.parseBoolean(value.toString());
    }

    public short getShort(Record record, int columnIndex) {
        // The cast keeps only the low 16 bits, so a stored 70000 reads as 4464.
        return (short) getLong(record, columnIndex);
    }

    public int getInt(Record record, int columnIndex) {
        return (int) getLong(record, columnIndex);
    }

    public long getLong(Record record, int columnIndex) {
        Object value = getColumnValue(record, columnIndex);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof String) {
            try {
                // A decimal string such as "12.5" fails this parse and reads as 0, not 12.
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public float getFloat(Record record, int columnIndex) {
        return (float) getDouble(record, columnIndex);
    }

    public double getDouble(Record record, int columnIndex) {
        Object value = getColumnValue(record, columnIndex);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public byte[] getBlob(Record record, int columnIndex) {
        Object value = getColumnValue(record, columnIndex);
        if (value instanceof byte[]) {
            return (byte[]) value;
        }
        // A value that is not a blob is encoded from its getString form, so an enum gives the
        // bytes of its name.
        return value == null ? null : getString(record, columnIndex).getBytes();
    }
}
