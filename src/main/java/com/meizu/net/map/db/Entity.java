/*
 * Base type for database rows: every subclass carries a long id mapped to the standard _id column,
 * and runtime annotations name tables and describe columns.
 */
package com.meizu.net.map.db;

import android.provider.BaseColumns;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public abstract class Entity {
    /**
     * The id starts at 0, and clear sets it back to 0.
     */
    @Column(name = BaseColumns._ID)
    public long mId = 0;
    public static final String[] ID_PROJECTION = new String[] { BaseColumns._ID };

    public void clear() {
        mId = 0;
    }

    /**
     * RUNTIME retention keeps these annotations readable by reflection while the app runs.
     */
    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public  @interface Column {
        String name();
        boolean primaryKey() default false;
        boolean autoIncrement() default false;
        String defaultValue() default "";
        boolean unique() default false;
        boolean nullable() default true;
        boolean ignored() default false;
    }

    @Target({ElementType.TYPE})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Table {
        String name();
    }
}
