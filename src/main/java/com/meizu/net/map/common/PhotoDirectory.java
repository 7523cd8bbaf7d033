/*
 * Holds the Photo folder path under external storage Download.
 */
package com.meizu.net.map.common;

import android.os.Environment;

public class PhotoDirectory {
    public static final String photoDirectory = Environment.getExternalStorageDirectory().getPath() + "/Download/Photo/";
}
