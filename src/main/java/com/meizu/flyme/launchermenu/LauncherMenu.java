/*
 * Static entry points that forward add, delete, delete-all, update and query calls to the
 * LauncherMenuClient instance returned by getInstance(context). Every call is wrapped so that any
 * exception is printed and swallowed instead of reaching the caller.
 */
package com.meizu.flyme.launchermenu;

import android.content.Context;

import java.util.ArrayList;

/**
 * LauncherMenu对外接口类
 *
 */
public class LauncherMenu {

    public static void add(Context context, ArrayList items) {
        try {
            LauncherMenuClient.getInstance(context).add(items);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The varargs ids are passed on as one array, so a call with no ids passes an empty array.
     */
    public static void delete(Context context, String... id) {
        try {
            LauncherMenuClient.getInstance(context).delete(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteAll(Context context) {
        try {
            LauncherMenuClient.getInstance(context).deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void update(Context context, ArrayList items) {
        try {
            LauncherMenuClient.getInstance(context).update(items);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ArrayList query(Context context) {
        // Stays null when the client call throws, so callers must handle a null result as well as
        // an empty list.
        ArrayList items = null;
        try {
            items = LauncherMenuClient.getInstance(context).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

}
