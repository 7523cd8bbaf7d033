/*
 * Static helpers for the map app's data layer: reading text from assets, files and streams,
 * turning a PoiBean into an AMap PoiItem, saving downloaded streams and unzipping them, looking up
 * H5 pages in a config JSON, and parsing Gson beans and small numeric fields. The H5 helpers share
 * NetworkManager.h5ResDir. saveStreamToFile with unzip extracts into it, loadConfigJson reads
 * map/config.json from it, and findH5Path maps a link path to a file under map/ in it. Most
 * methods swallow exceptions and signal failure by null, false, 0 or partial text.
 */
package com.meizu.net.map.utils;

import android.content.Context;
import android.content.res.AssetManager;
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
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapDataUtils {

    /**
     * Opens the asset through the application context, decodes it as UTF-8 and appends \n after
     * every line, so a non-empty result ends with a newline. If the asset cannot be opened, the
     * initial empty string is returned.
     */
    public static String readAssetText(String fileName) {
        String result = "";
        AssetManager assetMgr = MapApplication.getAppContext().getAssets();
        InputStream is = null;
        try {
            is = new BufferedInputStream(assetMgr.open(fileName), 256 * 1024);
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuffer buffer = new StringBuffer();
            // on a read error the last line read so far is returned
            while ((result = br.readLine()) != null) {
                buffer.append(result).append("\n");
            }
            return buffer.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the underlying stream is enough, because the readers wrapping it are built
            // on it.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * location is "longitude,latitude": index 1 becomes the latitude and index 0 the longitude, so
     * "116.39,39.90" gives LatLonPoint(39.90, 116.39). An empty location leaves the point null.
     * Bus-line type codes get an address from MapUtils.buildBeanAddress instead of the raw
     * address.
     */
    public static PoiItem toPoiItem(PoiBean poi) {
        LatLonPoint latLonPoint = null;
        String strLatlon = poi.getLocation();
        if (!TextUtils.isEmpty(poi.getLocation())) {
            strLatlon.split(",");
            latLonPoint = new LatLonPoint(Double.valueOf(strLatlon.split(",")[1]), Double.valueOf(strLatlon.split(",")[0]));
        }
        PoiItem item;
        if (MapUtils.isBusLineCode(poi.getTypecode())) {
            item = new PoiItem(poi.getId(), latLonPoint, poi.getName(), MapUtils.buildBeanAddress(MapApplication.getAppContext(), poi));
        } else {
            item = new PoiItem(poi.getId(), latLonPoint, poi.getName(), poi.getAddress());
        }
        item.setAdCode(poi.getAdcode());
        item.setAdName(poi.getAdname());
        item.setCityCode(poi.getCitycode());
        item.setCityName(poi.getCityname());
        // Integer.valueOf throws NumberFormatException for a non-integer distance such as "12.5",
        // and the exception propagates to the caller.
        if (!TextUtils.isEmpty(poi.getDistance())) {
            item.setDistance(Integer.valueOf(poi.getDistance()));
        }
        item.setEmail(poi.getEmail());
        item.setPostcode(poi.getPostcode());
        item.setProvinceCode(poi.getPcode());
        item.setTel(poi.getTel());
        item.setBusinessArea(poi.getBusiness_area());
        // The type description field receives the raw type code.
        item.setTypeDes(poi.getTypecode());
        return item;
    }


    /**
     * targetDir and fileName are joined directly, so targetDir needs a trailing separator:
     * "/data/res/" + "h5.zip". A non-null respStream is closed here, so the caller gives up the
     * stream. Any failure while writing or while closing yields false, and with unzip set the
     * result becomes that of unzipping.
     */
    public static boolean saveStreamToFile(InputStream respStream, String targetDir, String fileName, boolean unzip) {
        boolean rst = false;
        InputStream inputStream = respStream;
        FileOutputStream fileOutputStream = null;
        try {
            File dirFile = new File(targetDir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            int read = -1;
            byte[] bytes = new byte[2048];

            String filePath = targetDir + fileName;
            File targetFie = new File(filePath);
            if(targetFie.exists()){
                targetFie.delete();
            }
            fileOutputStream = new FileOutputStream(targetFie);

            while ((read = inputStream.read(bytes)) != -1) {
                fileOutputStream.write(bytes, 0, read);
            }
            fileOutputStream.flush();

            rst = true;
        } catch (Exception e) {
            // do nothing
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                rst = false;
            }
        }
        if (rst && unzip) {
            rst = unzipFile(targetDir + fileName);
        }

        return rst;
    }

    /**
     * Always extracts into NetworkManager.h5ResDir, whatever directory the archive was saved to;
     * any exception from ZipUtils becomes false.
     */
    private static boolean unzipFile(String related) {
        boolean rst = false;
        try {
            ZipUtils.unzip(related, NetworkManager.h5ResDir);
            rst = true;
        } catch (Exception e) {
            // do nothing
        }
        return rst;
    }

    /**
     * json must be an array of objects with linkPath and h5Path, and path must be non-null. The
     * first object whose linkPath equals path gives h5ResDir + "map/" + its h5Path, e.g. path "/a"
     * with [{"linkPath":"/a","h5Path":"a.html"}] gives h5ResDir + "map/a.html". Empty json, no
     * match, or a missing key yields null.
     */
    public static String findH5Path(String path, String json) {
        String result = null;
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        JSONArray ja;
        try {
            ja = new JSONArray(json);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);

                if (jo != null && (path).equals(jo.getString("linkPath"))) {
                    result = NetworkManager.h5ResDir + "map/" + jo.getString("h5Path");
                    break;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Returns null when config.json is absent from h5ResDir/map/; otherwise returns its text with
     * line breaks removed by readFileText.
     */
    public static String loadConfigJson() {
        String result = null;
       String targetJsonPath = NetworkManager.h5ResDir + "map/" + "config.json";
        File file = new File(targetJsonPath);
        if (file.exists()) {
            try {
                result = readFileText(targetJsonPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Unlike readAssetText, lines are joined with no separator. A missing file or a read error
     * yields the text read so far, which may be empty but is never null.
     */
    public static String readFileText(String path) {
        StringBuffer returnBuffer = new StringBuffer();
        File jsonFile = new File(path);
        FileReader fReader = null;
        try {
            fReader = new FileReader(jsonFile);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = null;
        if (fReader != null) {
            try {
                reader = new BufferedReader(fReader);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    returnBuffer.append(line);
                }
            } catch (FileNotFoundException e) {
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
        }

        return returnBuffer.toString();
    }

    /**
     * Reads until the end of the stream but does not close it, so the caller keeps ownership. The
     * bytes are decoded with the platform default charset, and an IOException returns whatever was
     * read before it.
     */
    public static String readStreamToString(InputStream inputStream) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[4096];
        int read = -1;
        try {
            while ((read = inputStream.read(bytes)) != -1) {
                buffer.write(bytes, 0, read);
            }
        } catch (IOException e) {
            // do nothing
        }
        return buffer.toString();
    }

    /**
     * The same URL always maps to the same file name, the decimal String.hashCode of the URL,
     * which can start with a minus sign and can collide for different URLs.
     */
    public static String buildCachePath(String url) {
        return NetworkManager.cacheImgDir + String.valueOf(url.hashCode());
    }

    /**
     * Each parser builds a new Gson and maps the JSON onto the bean's fields; malformed JSON
     * throws Gson's JsonSyntaxException to the caller.
     */
    public static AroundMoreBean parseAroundMore(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<AroundMoreBean>() {
        }.getType());
    }

    public static AroudInfoBean parseAroudInfo(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<AroudInfoBean>() {
        }.getType());
    }

    public static CategoryBean parseCategory(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<CategoryBean>() {
        }.getType());
    }

    public static HotwordBean parseHotword(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<HotwordBean>() {
        }.getType());
    }



    /**
     * Reads estimate_price from the first array element and integer-divides it by 100, so 1599
     * becomes 15. Empty input, an empty array or a missing key returns 0.
     */
    public static int parseEstimatePrice(String json) {
        int result = 0;
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        try {
            JSONArray jsonArray = new JSONArray(json);
            JSONObject obj = (JSONObject) jsonArray.get(0);
            if (obj == null) {
                return result;
            } else {
                result = obj.getInt("estimate_price") / 100;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns 0 both when the first digit is at index 0 and when there is no digit: "abc12" gives
     * 3, "abc" gives 0.
     */
    public static int indexOfFirstDigit(String s) {
        int index = 0;
        for (int i = 0; i < s.length(); i++) {
            if (Character.isDigit(s.charAt(i))) {
                index = i;
                break;
            }
        }
        return index;
        
    }
    /**
     * Scans the whole string and keeps the last position holding a digit or '.', so "12.5km" gives
     * 3; it returns 0 when none is found.
     */
    public static int lastNumberIndex(String s) {
        int index = 0;
        for (int i = 0; i < s.length(); i++) {
            if(Character.isDigit(s.charAt(i)) || s.charAt(i) == '.'){
                index = i;
            }
        }
        return index;

    }
    /**
     * Returns null on any failure; a non-null stream must be closed by the caller.
     */
    public static InputStream openAsset(Context context, String path){
        InputStream is = null;
        try{
            AssetManager am = context.getAssets();
            is = am.open(path);

        }catch (Exception e){

        }
        return is;
    }
}
