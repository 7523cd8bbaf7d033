/*
 * Builds the external storage folder paths used for offline map data and reports free space on
 * that storage. getMapDir points at meizumap/offlinemap and getDownloadDir at
 * Download/meizumap/offlinemap, and both create any missing folders along the way. Each path ends
 * in "/" so callers can append names directly, and each method returns "" when storage is not
 * mounted. The class also holds one static AMap reference set and read by other code.
 */
package com.meizu.net.map.utils;

import android.os.Environment;
import android.os.StatFs;

import com.amap.api.maps.AMap;

import java.io.File;

public class StoragePaths {

    /**
     * Creates Download, then Download/meizumap, then offlinemap, each with mkdir, which needs its
     * parent to exist; mkdir failures are not checked.
     */
    public static String getDownloadDir() {
        String result = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File dir = Environment.getExternalStorageDirectory();// 获取根目录
            File di1;
            File di = new File(dir, "Download");// 判断文件是否存在
            if (!di.exists()) {
                di.mkdir();
            }
            di1 = new File(dir, "Download/meizumap");
            if (!di1.exists()) {
                di1.mkdir();
            }
            String subDir = "offlinemap";
            if (null != subDir && subDir.length() > 0) {
                File dirci = new File(di1, subDir);// 判断文件是否存在
                if (!dirci.exists()) {
                    dirci.mkdir();
                }
                result = dirci.toString() + "/";
            } else {
                result = di1.toString() + "/";
            }
        }
        return result;
    }

    /**
     * Calling this creates meizumap/offlinemap again if it was deleted.
     */
    public static String getMapDir() {
        String result = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File dir = Environment.getExternalStorageDirectory();// 获取根目录
            File di1;
            di1 = new File(dir, "meizumap");
            if (!di1.exists()) {
                di1.mkdir();
            }
            String subDir = "offlinemap";
            if (null != subDir && subDir.length() > 0) {
                File dirci = new File(di1, subDir);// 判断文件是否存在
                if (!dirci.exists()) {
                    dirci.mkdir();
                }
                result = dirci.toString() + "/";
            } else {
                result = di1.toString() + "/";
            }
        }
        return result;
    }
    
    /**
     * Multiplies block size by free blocks, e.g. 4096 bytes times 250000 blocks gives 1024000000;
     * returns 0 when storage is not mounted.
     */
    public static long getAvailableStorageBytes() {
        long availSize = 0;
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(path.getPath());
            long blockSize = statFs.getBlockSize();
            long availableBlocks = statFs.getAvailableBlocks();
            availSize = blockSize * availableBlocks;
        }
        return availSize;
    }
    
    /**
     * Static, so the map stays referenced until clearMap is called; clearMap drops it whatever map
     * is passed.
     */
    private static AMap map;

    public static void setMap(AMap map) {
        StoragePaths.map = map;
    }
    
    public static void clearMap(AMap map) {
        StoragePaths.map = null;
    }
        
    public static AMap getMap() {
        return map;
    }
}
