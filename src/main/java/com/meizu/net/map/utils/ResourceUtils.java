/*
 * Reads app resources (strings, dimensions, drawables, colors, arrays, XML, raw streams, integers)
 * through one Context held in a static field. setContext must run before any getter, because each
 * one dereferences that field. The exception is getBusSelectTypes, which reads through
 * RouteUtils.getContext() instead.
 */
package com.meizu.net.map.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

import com.meizu.net.map.R;
import com.meizu.net.routelibrary.util.RouteUtils;

import java.io.InputStream;

public class ResourceUtils {

    private static Context context;

    /**
     * Whichever Context is passed last replaces the previous one for every caller, since the field
     * is shared by all of them.
     */
    public static void setContext(Context context) {
        ResourceUtils.context = context;
    }

    public static String getString2(int resId) {
        return context.getString(resId);
    }

    public static String getFormattedString(int resId, Object... formatArgs) {
        // formatArgs fill the placeholders of the string resource in order, in the style of
        // String.format.
        return context.getString(resId, formatArgs);
    }

    public static int getDimensionPixelSize2(int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }


    public static float getDimension2(int resId) {
        return context.getResources().getDimension(resId);
    }

    public static int getDimensionPixelOffset2(int resId) {
        return context.getResources().getDimensionPixelOffset(resId);
    }

    public static Drawable getDrawable2(int id) {
        return context.getResources().getDrawable(id);
    }

    public static int getColor2(int id) {
        return context.getResources().getColor(id);
    }

    public static String[] getStringArray2(int id) {
        return context.getResources().getStringArray(id);
    }

    public static XmlResourceParser getXml2(int id) {
        return context.getResources().getXml(id);
    }

    public static InputStream openRawResource2(int id) {
        return context.getResources().openRawResource(id);
    }

    public static String[] getBusSelectTypes() {
        return RouteUtils.getContext().getResources().getStringArray(R.array.bus_select_type);
    }


    /**
     * The int resource is boxed into an Integer on return.
     */
    public static Integer getInteger2(int id) {
      return context.getResources().getInteger(id);
    }

    public static Float getFloatResource(int id) {
       // The value is kept as a string resource and parsed, so text such as "1.5" gives 1.5f and
       // non-numeric text throws NumberFormatException.
       return Float.valueOf(context.getResources().getString(id));
    }


    public static ColorStateList getColorStateList2(int id) {
      return context.getResources().getColorStateList(id);
    }

}
