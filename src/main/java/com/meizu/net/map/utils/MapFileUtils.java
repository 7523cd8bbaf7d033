/*
 * File, stream and JSON helpers. writeStream saves a downloaded stream to disk and, when asked,
 * passes the file to unzipQuietly, which extracts it into NetworkManager.h5ResDir. findH5Path
 * later reads map/config.json from that same directory through readFile to map a link path to an
 * extracted page. cachePath names image cache files by URL hash, and loadCachedBitmap decodes from
 * that path. toPoiItem converts a PoiBean into an AMap PoiItem, and the parse methods turn JSON
 * text into beans with Gson.
 */
package com.meizu.net.map.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meizu.net.map.MapApplication;
import com.meizu.net.map.data.bean.AroudInfoBean;
import com.meizu.net.map.data.bean.AroundMoreBean;
import com.meizu.net.map.data.bean.CategoryBean;
import com.meizu.net.map.data.bean.HotwordBean;
import com.meizu.net.map.data.bean.PoiBean;
import com.meizu.net.map.data.network.NetworkManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapFileUtils {

    /**
     * Reads an asset as UTF-8 text through the application context and adds "\n" after every line,
     * including the last. If opening fails, the initial empty res is returned.
     */
    public static String readAsset(String fileName) {
        int BUFFER_SIZE = 256 * 1024;
        String res = "";
        BufferedReader reader = null;
        try {
            InputStream in = new BufferedInputStream(MapApplication.getAppContext().getAssets().open(fileName), BUFFER_SIZE);
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuffer buffer = new StringBuffer();
            while ((res = reader.readLine()) != null) {
                buffer.append(res).append("\n");
            }
            return buffer.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    public static PoiItem toPoiItem(PoiBean bean,String type){
        LatLonPoint point = null;
        String loc = bean.getLocation();
        if (!TextUtils.isEmpty(bean.getLocation())) {
            loc.split(",");
            // The location string is "longitude,latitude", so index 1 becomes the latitude:
            // "116.39,39.90" gives latitude 39.90 and longitude 116.39. An empty location leaves
            // the point null.
            point = new LatLonPoint(Double.valueOf(loc.split(",")[1]),Double.valueOf(loc.split(",")[0]));
        }

        PoiItem item = new PoiItem(bean.getId(),point,bean.getName(),bean.getAddress());
        item.setAdCode(bean.getAdcode());
        item.setAdName(bean.getAdname());
        item.setCityCode(bean.getCitycode());
        item.setCityName(bean.getCityname());
        if (!TextUtils.isEmpty( bean.getDistance())) {
            // The distance must be an integer string; any other text makes Integer.valueOf throw
            // NumberFormatException, which is not caught here.
            item.setDistance(Integer.valueOf(bean.getDistance()));
        }
        item.setEmail(bean.getEmail());
        item.setPostcode(bean.getPostcode());
        item.setProvinceCode(bean.getPcode());
        item.setTel(bean.getTel());
        item.setBusinessArea(bean.getBusiness_area());
        item.setTypeDes(type);

        return item;
    }


    /**
     * Returns null when the asset cannot be opened. The caller owns a returned stream and must
     * close it.
     */
    public static InputStream openAsset(Context context, String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
        } catch (Exception e) {
        }
        return inputStream;
    }

    /**
     * Reads with the platform default charset and leaves the stream open. An IOException returns
     * whatever was read so far. A null stream throws NullPointerException from the reader
     * constructor, and that is not caught.
     */
    public static String readStream(InputStream inputStream) {
        StringBuffer res = new StringBuffer();
        char[] bs = new char[4096];
        try {
            InputStreamReader reader = new InputStreamReader(inputStream);
            for (int len = 0; (len = reader.read(bs)) != -1;) {
                res.append(bs, 0, len);
            }
        } catch (IOException e) {
        }
        return res.toString();
    }

    public static String cachePath(String url) {
        // The file name is the decimal String hashCode of the URL. It can be negative, and URLs
        // with equal hashes share one file.
        return NetworkManager.cacheImgDir + String.valueOf(url.hashCode());
    }

    public static Bitmap loadCachedBitmap(String url) {
        String file = cachePath(url);
        // decodeFile returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(file);
    }

    /**
     * path and filename are joined directly, so path needs a trailing separator. Returns false on
     * any write or close failure. The input stream is closed here whether or not the copy
     * succeeds, so callers cannot reuse it.
     */
    public static boolean writeStream(InputStream istream, String path, String filename, boolean isUnzip) {
        boolean rv = false;
        File file;
        FileOutputStream ostream = null;
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(path + filename);
            if (file.exists()) {
                file.delete();
            }

            ostream = new FileOutputStream(file);
            byte[] bs = new byte[2048];
            for (int len = 0; (len = istream.read(bs)) != -1;) {
                ostream.write(bs, 0, len);
            }
            ostream.flush();
        } catch (Exception e) {
            return rv;
        } finally {
            try {
                if (istream != null)
                    istream.close();
                if (ostream != null)
                    ostream.close();
            } catch (IOException e) {
                return rv;
            }
        }

        if(isUnzip){
            // Extracts into NetworkManager.h5ResDir, not into path.
            rv = unzipQuietly(path + filename);
        }else{
            rv = true;
        }

        return rv;
    }

    /**
     * Turns any extraction exception into false, since ZipUtils.unzip itself only returns true or
     * throws.
     */
    private static boolean unzipQuietly(String filePath) {
        boolean rv = false;
        try {
            ZipUtils.unzip(filePath, NetworkManager.h5ResDir);
            rv = true;
        } catch (Exception e) {
            rv = false;
        }
        return rv;
    }

    public static String findH5Path(String linkPath) {
        String path = null;

        // config.json is read as a JSON array of objects holding "linkPath" and "h5Path" strings,
        // and the first object whose linkPath matches wins. Example:
        // {"linkPath":"a","h5Path":"a/index.html"} yields h5ResDir + "map/a/index.html". A missing
        // file, no match, or a JSONException (a missing key also ends the scan) all give null.
        String configPath = NetworkManager.h5ResDir + "map/config.json";
        File file = new File(configPath);
        if(file.exists()){
            try {
                JSONArray configArray = new JSONArray(readFile(configPath));
                for(int index = 0;index < configArray.length();index++) {
                    JSONObject configObject  = configArray.getJSONObject(index);
                    if(configObject != null && linkPath.equals(configObject.getString("linkPath"))) {
                        return NetworkManager.h5ResDir + "map/" + configObject.getString("h5Path");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * Unlike readAsset, this joins lines with no line breaks. For a missing or unreadable file it
     * returns the text read so far, possibly empty.
     */
    public static String readFile(String filePath) {
        StringBuffer response = new StringBuffer();
        File file = new File(filePath);
        BufferedReader reader = null;
        String tempStr;
        try {
            reader = new BufferedReader(new FileReader(file));
            while ((tempStr = reader.readLine()) != null) {
                response.append(tempStr);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return response.toString();
    }


    /**
     * Gson returns null for null or empty input and throws JsonSyntaxException on malformed JSON.
     * The three parse methods below behave the same way.
     */
    public static AroundMoreBean parseAroundMore(String jsonString){
        Gson gson = new Gson();
        Type beanType = new TypeToken<AroundMoreBean>(){}.getType();
        return gson.fromJson(jsonString, beanType);
    }

    public static AroudInfoBean parseAroundInfo(String jsonString){
        Gson gson = new Gson();
        Type beanType = new TypeToken<AroudInfoBean>(){}.getType();
        return gson.fromJson(jsonString, beanType);
    }


    public static CategoryBean parseCategory(String jsonString){
        Gson gson = new Gson();
        Type beanType = new TypeToken<CategoryBean>(){}.getType();
        return gson.fromJson(jsonString, beanType);
    }


    public static HotwordBean parseHotword(String jsonString){
        Gson gson = new Gson();
        Type beanType = new TypeToken<HotwordBean>(){}.getType();
        return gson.fromJson(jsonString, beanType);
    }


}
