/*
 * Wraps MapApi and one shared OkHttp client in a lazily created singleton that tags every outgoing
 * request with device headers. It offers blocking common-address calls that need a non-empty
 * access token, plus callback passthroughs for search, weather, shop and sign-in.
 * fetchResourceUrls loads a set of resource URLs into static fields and preferences, then sends a
 * HEAD request for each through checkResourceUpdate. When the returned Last-Modified differs from
 * the one cached in MapDataStore, a per-URL fetcher downloads the JSON, stores it on TaskRunner,
 * and downloads referenced images or the zip to external storage. restoreResourceUrls refills the
 * static URLs from the saved preferences.
 */
package com.meizu.net.map.data.network;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.google.gson.Gson;
import com.meizu.net.map.MapApplication;
import com.meizu.net.map.database.MapDataStore;
import com.meizu.net.map.data.bean.AroudInfoBean;
import com.meizu.net.map.data.bean.AroundMoreBean;
import com.meizu.net.map.data.bean.CommonAddressJsonBean;
import com.meizu.net.map.data.bean.CommonMessageJsonBean;
import com.meizu.net.map.data.bean.HomeIconBean;
import com.meizu.net.map.data.bean.ResoureUrlBean;
import com.meizu.net.map.data.bean.ScoreBean;
import com.meizu.net.map.data.bean.SearchBean;
import com.meizu.net.map.data.bean.ShopBean;
import com.meizu.net.map.data.bean.WeatherBean;
import com.meizu.net.map.models.CacheBean;
import com.meizu.net.map.service.account.FlymeAccountManager;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapDataUtils;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.SettingsManager;
import com.meizu.net.map.utils.TaskRunner;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static URL fields are process-wide and stay null until fetchResourceUrls or
 * restoreResourceUrls assigns them. Methods that read them skip their work while they are empty.
 */
public class NetworkManager {

    /**
     * Base for every relative MapApi path and prefix of the resources URL built in
     * fetchResourceUrls. server() keeps the path part, so the trailing slash Retrofit requires
     * survives an override.
     */
    private final String baseUrl = server("https://api.example/");
    /**
     * The connect, read and write timeouts are all in seconds on the shared client. Each phase of
     * a stalled request fails with an IOException after 15 seconds.
     */
    private final int connectTimeout = 15;
    private final int readTimeout = 15;
    private final int writeTimeout = 15;
    /**
     * checkResourceUpdate compares a URL against homeUrl, moreCategoryUrl and maph5ZipUrl with
     * equals to choose a fetcher. Because operateUrl and hotwordUrl have no branch there, their
     * content goes through fetchCommonData.
     */
    public static String operateUrl;
    /**
     * Set from the resources response's morecategory entry; fetchAroundMore requests it and uses
     * it as the cache key.
     */
    public static String moreCategoryUrl;
    /**
     * Set from the resources response's home entry; fetchAroundInfo requests it and uses it as the
     * cache key.
     */
    public static String homeUrl;
    public static String hotwordUrl;
    /**
     * Saved to preferences with the other URLs, but restoreResourceUrls does not read it back. It
     * is therefore only non-null after a successful fetchResourceUrls in this process.
     */
    public static String maph5ZipUrl;
    /**
     * Downloaded images and the zip are written into this directory, under file names made from
     * hash codes in downloadIcon.
     */
    public static final String cacheImgDir = Environment.getExternalStorageDirectory().getPath() +
            "/Android/data/com.meizu.net.map/cache_img/";
    /**
     * Only this path's hashCode is used: as a string, it becomes the file name for every zip
     * download inside cacheImgDir.
     */
    public static final String h5ResDir = Environment.getExternalStorageDirectory().getPath() +
            "/Android/data/com.meizu.net.map/h5_res/";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static NetworkManager instance;
    private MapApi api;
    /**
     * The network callbacks build their own MapDataStore instances rather than using this field.
     */
    private MapDataStore dataStore;

    /**
     * When true, downloadIcon closes each response as it arrives and writes nothing. The flag is
     * read per response, so setting it also stops downloads already in flight that have not been
     * answered yet.
     */
    public static boolean iconDownloadDisabled = false;

    /**
     * Passed through server() like the base URL, so the map.server override applies to it as well.
     */
    public static  String defaultOperateUrl = server("http://static.example/v6/home/page/operate.json");

    /** With the system property map.server set (e.g. "http://127.0.0.1:8080/"), the url's scheme and host are replaced by it. */
    public static String server(String url) {
        String s = System.getProperty("map.server");
        return s == null || s.isEmpty() ? url : s.replaceAll("/+$", "") + url.replaceFirst("^[a-z]+://[^/]+", "");
    }

    /**
     * Shared by Retrofit and the direct OkHttp calls below, so the interceptor's headers go on
     * every request the class makes.
     */
    OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(connectTimeout, TimeUnit.SECONDS)
            .readTimeout(readTimeout, TimeUnit.SECONDS)
            .writeTimeout(writeTimeout, TimeUnit.SECONDS)
            .addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                    // Uses placeholders when the device id or Build.DISPLAY is empty, so the "i"
                    // and "osv" headers are never blank.
                    String imei = MapUtils.getDeviceId2(MapApplication.getAppContext());
                    if (TextUtils.isEmpty(imei)) imei = "empty_imei";
                    String osv = Build.DISPLAY;
                    if (TextUtils.isEmpty(osv)) osv = "empty_display";

                    // addHeader appends rather than replaces, so removing User-Agent first leaves
                    // exactly one value. An application interceptor runs before OkHttp adds its
                    // default User-Agent, which OkHttp only does when the header is absent.
                    Request request = chain.request().newBuilder()
                            .addHeader("i", imei)
                            .addHeader("osv", osv)
                            .addHeader("cv", MapUtils.getVersionName(MapApplication.getAppContext()))
                            .removeHeader("User-Agent")
                            .addHeader("User-Agent", "mz_map_useragent")
                            .build();
                    return chain.proceed(request);
                }
            })
            .build();

    private NetworkManager() {
        // The Gson converter turns every JSON body into the bean type declared on the matching
        // MapApi method.
        api = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(MapApi.class);
        dataStore = new MapDataStore();
    }

    /**
     * Subsequent calls return the same instance, so all callers share one client, one MapApi and
     * one set of timeouts.
     */
    public static NetworkManager getInstance() {
        if(instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    /**
     * Blocks on execute(), so it must run off the Android main thread; an IOException from the
     * transport propagates to the caller. Returns null without any request when the token is null
     * or empty. It also returns null when Retrofit yields no body, as it does for a non-2xx
     * status.
     */
    public CommonAddressJsonBean getCommonAddress(String accessToken) throws IOException {
        CommonAddressJsonBean body = null;
        if (accessToken == null || accessToken.length() == 0){

            Logger.e("CommonAddress Log", "accesstoken is null");

        }else {
            // Issues the request on the calling thread and waits for the full response.
            Response<CommonAddressJsonBean> response = api.getCommonAddresses(accessToken).execute();

            body = response.body();
            Logger.e("CommonAddress Log", "CommonAddress Net removeCommonAddressData: "
                    + "request: " + response.raw().request()
                    + "\n response row body: " + response.raw().body()
                    + "\n response row  headers: " + response.raw().headers()
                    + "\n response row  protocol: " + response.raw().protocol()
                    + "\n response row  message: " + response.raw().message()
                    + "\n response headers: " + response.headers()
                    + "\n response message: " + response.message()

            );

            if (body != null) {

                Logger.e("CommonAddress Log", "CommonAddress Net Response:" + "\n response body total address: " + (body.getValue() != null ? body.getValue().getTotal() : "null"));

            }else {

                // Reached on a null body. It logs whether the account manager currently holds a
                // token, which can differ from the token that was passed in.
                Logger.e("CommonAddress Log", "Current AccessToken empty: " + TextUtils.isEmpty(FlymeAccountManager.getInstance().getAccessToken()));
            }
        }

        return body;
    }

    /**
     * Follows the same token check, blocking call and null-return contract as getCommonAddress.
     * The seventeen arguments are forwarded by position to MapApi.addAddress. Most are Strings, so
     * a swapped pair still compiles and ends up in the wrong form field.
     */
    public CommonMessageJsonBean addAddress(String accessToken,
                                            String addressType,
                                            String name,
                                            String province,
                                            String city,
                                            String district,
                                            String address,
                                            Double latitude,
                                            Double longitude,
                                            String poiId,
                                            String adCode,
                                            String cityCode,
                                            String provinceCode,
                                            String typeDes,
                                            String appVersion,
                                            String appDataVersion,
                                            String imei
    ) throws IOException {

        CommonMessageJsonBean body = null;
        if (accessToken == null || accessToken.length() == 0){

            Logger.e("CommonAddress Log", "accesstoken is null");

        }else {

            Response<CommonMessageJsonBean> response = api.addAddress(accessToken,
                    addressType,
                    name,
                    province,
                    city,
                    district,
                    address,
                    latitude,
                    longitude,
                    poiId,
                    adCode,
                    cityCode,
                    provinceCode,
                    typeDes,
                    appVersion,
                    appDataVersion,
                    imei
            ).execute();

            body = response.body();
            Logger.e("CommonAddress Log", "CommonAddress Net removeCommonAddressData:" +
                    "\n request: " + response.raw().request()
                    + "\n response row  : " + response.raw().networkResponse()
                    + "\n response row  headers: " + response.raw().networkResponse().headers()
                    + "\n response row  protocol: " + response.raw().networkResponse().protocol()
                    + "\n response row  message: " + response.raw().networkResponse().message()
            );

            if (body != null) {
                Logger.e("CommonAddress Log", "CommonAddress Net Response:" +
                        "\n response body Message: " + body.getMessage()
                        + "\n response body Value: " + body.getValue()
                        + "\n response body Code: " + body.getCode()
                        + "\n response body Redirect: " + body.getRedirect());
            }else {
                Logger.e("CommonAddress Log", "Current AccessToken empty: " + TextUtils.isEmpty(FlymeAccountManager.getInstance().getAccessToken()));
            }

        }

        return body;
    }

    /**
     * Same contract as addAddress: returns null when the token is empty or the body is missing.
     * The ids string is sent unchanged as the single "ids" field.
     */
    public CommonMessageJsonBean removeAddress(String accessToken, String ids) throws IOException {

        CommonMessageJsonBean body = null;
        if (accessToken == null || accessToken.length() == 0){

            Logger.e("CommonAddress Log", "accesstoken is null");

        }else {
            Response<CommonMessageJsonBean> response = api.removeAddress(accessToken,ids).execute();
            body = response.body();
            Logger.e("CommonAddress Log", "CommonAddress Net removeCommonAddressData:" +
                    "\n request: " + response.raw().request()
                    + "\n response row  : " + response.raw().networkResponse()
                    + "\n response row  headers: " + response.raw().networkResponse().headers()
                    + "\n response row  protocol: " + response.raw().networkResponse().protocol()
                    + "\n response row  message: " + response.raw().networkResponse().message()
            );

            if (body != null) {

                Logger.e("CommonAddress Log", "CommonAddress Net Response:" +
                        "\n response body Message: " + body.getMessage()
                        + "\n response body Value: " + body.getValue()
                        + "\n response body Code: " + body.getCode()
                        + "\n response body Redirect: " + body.getRedirect());
            }else {
                Logger.e("CommonAddress Log", "Current AccessToken empty: " + TextUtils.isEmpty(FlymeAccountManager.getInstance().getAccessToken()));
            }

        }

        return body;
    }

    /**
     * Identical to addAddress except that id is sent second as the "id" field and the request goes
     * to the update path.
     */
    public CommonMessageJsonBean updateAddress(String accessToken,
                                               String id,
                                               String addressType,
                                               String name,
                                               String province,
                                               String city,
                                               String district,
                                               String address,
                                               Double latitude,
                                               Double longitude,
                                               String poiId,
                                               String adCode,
                                               String cityCode,
                                               String provinceCode,
                                               String typeDes,
                                               String appVersion,
                                               String appDataVersion,
                                               String imei
                                               ) throws IOException {

        CommonMessageJsonBean body = null;
        if (accessToken == null || accessToken.length() == 0){

            Logger.e("CommonAddress Log", "accesstoken is null");

        }else {
            Response<CommonMessageJsonBean> response = api.updateAddress(accessToken,
                    id,
                    addressType,
                    name,
                    province,
                    city,
                    district,
                    address,
                    latitude,
                    longitude,
                    poiId,
                    adCode,
                    cityCode,
                    provinceCode,
                    typeDes,
                    appVersion,
                    appDataVersion,
                    imei
            ).execute();
            body = response.body();
            Logger.e("CommonAddress Log", "CommonAddress Net removeCommonAddressData:" +
                    "\n request: " + response.raw().request()
                    + "\n response row  : " + response.raw().networkResponse()
                    + "\n response row  headers: " + response.raw().networkResponse().headers()
                    + "\n response row  protocol: " + response.raw().networkResponse().protocol()
                    + "\n response row  message: " + response.raw().networkResponse().message()
            );

            if (body != null) {

                Logger.e("CommonAddress Log", "CommonAddress Net Response:" +
                        "\n response body Message: " + body.getMessage()
                        + "\n response body Value: " + body.getValue()
                        + "\n response body Code: " + body.getCode()
                        + "\n response body Redirect: " + body.getRedirect());
            }else {
                Logger.e("CommonAddress Log", "Current AccessToken empty: " + TextUtils.isEmpty(FlymeAccountManager.getInstance().getAccessToken()));
            }

        }

        return body;
    }

    /**
     * Asynchronous; the result or failure arrives only through the callback.
     */
    public void signIn(int igrowthId, Callback<ScoreBean> callback) {
        api.signIn(igrowthId).enqueue(callback);
    }

    /**
     * The request is enqueued and this method returns at once. The category.json check is also
     * queued here, before and independent of the resources response.
     */
    public void fetchResourceUrls() {
        api.getResourceUrls(baseUrl + "map/android/unauth/cdn/resources/get.do").enqueue(new Callback<ResoureUrlBean>() {
            @Override
            public void onResponse(Call<ResoureUrlBean> call, Response<ResoureUrlBean> response) {
                // isSuccessful covers any 2xx, so the extra check narrows it to exactly 200. The
                // bean's own code field must also be 200 before any URL is used.
                if(response.isSuccessful() && response.code() == 200) {
                    ResoureUrlBean bean = response.body();
                    if(bean != null && bean.getCode() == 200 && bean.getValue() != null) {
                        ResoureUrlBean.UrlBean urlBean = bean.getValue();
                        // Each non-empty URL is stored in its static field before
                        // checkResourceUpdate runs. The HEAD callback compares against those
                        // fields to choose a fetcher, so the order matters. An empty entry leaves
                        // the previous field value untouched.
                        if(!TextUtils.isEmpty(urlBean.getHome())) {
                            NetworkManager.homeUrl = urlBean.getHome();
                            checkResourceUpdate(urlBean.getHome());
                        }
                        if(!TextUtils.isEmpty(urlBean.getHotword())) {
                            NetworkManager.hotwordUrl = urlBean.getHotword();
                            checkResourceUpdate(urlBean.getHotword());
                        }
                        if(!TextUtils.isEmpty(urlBean.getMorecategory())) {
                            NetworkManager.moreCategoryUrl = urlBean.getMorecategory();
                            checkResourceUpdate(urlBean.getMorecategory());
                        }
                        if(!TextUtils.isEmpty(urlBean.getOperate())) {
                            NetworkManager.operateUrl = urlBean.getOperate();
                            checkResourceUpdate(urlBean.getOperate());
                        }
                        if(!TextUtils.isEmpty(urlBean.getMaph5zip())) {
                            NetworkManager.maph5ZipUrl = urlBean.getMaph5zip();
                            checkResourceUpdate(urlBean.getMaph5zip());
                        }
                        // JSONObject.put with a null value removes the key, so a URL the server
                        // omitted is absent from the saved JSON. restoreResourceUrls then keeps
                        // the current field value for it.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("home", urlBean.getHome());
                            jsonObject.put("morecategory", urlBean.getMorecategory());
                            jsonObject.put("hotword", urlBean.getHotword());
                            jsonObject.put("operate", urlBean.getOperate());
                            jsonObject.put("maph5zip", urlBean.getMaph5zip());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // apply() writes asynchronously; restoreResourceUrls reads the same
                        // root_resource_url key.
                        SettingsManager.getInstance().getStore().getPreferences().edit().putString("root_resource_url", jsonObject.toString()).apply();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResoureUrlBean> call, Throwable t) {
                Logger.log("NetworkManager_", "refreshSomeRequest: " + t.getMessage());
            }
        });
        // This URL matches none of the routed fields unless one of them was set to it. It is
        // normally handled by fetchCommonData.
        checkResourceUpdate(server("http://static.example/category/category.json"));
    }

    public void getAroundInterest(String latlon, int page, int size, Callback<SearchBean> callback) {
        api.getAroundInterest(latlon, page, size).enqueue(callback);
    }

    public void getWeather(String latlon, Callback<WeatherBean> callback) {
        api.getWeather(latlon).enqueue(callback);
    }

    /**
     * When operateUrl is empty, no request is made and the callback is never invoked.
     */
    public void getHomeIcons(Callback<HomeIconBean> callback) {
        if(!TextUtils.isEmpty(operateUrl)) {
            api.getHomeIcons(operateUrl).enqueue(callback);
        }
    }

    public void getShop(String shopId, Callback<ShopBean> callback) {
        api.getShop(shopId).enqueue(callback);
    }

    public void searchPoi(String poiId, String location, String keywords, Callback<SearchBean> callback) {
        api.searchPoi(poiId, location, keywords).enqueue(callback);
    }

    /**
     * Blocking variant. A null point is sent as an empty location string, and a non-2xx response
     * returns null.
     */
    public SearchBean searchKeyword(String searchType, String keywords, String typeCode,
                                    String types, LatLonPoint latLonPoint, int radius, String city,
                                    int page, String busType) throws IOException {
        String location = latLonPoint != null ? MapUtils.latLonToString(latLonPoint) : "";
        Response<SearchBean> response = api.searchKeyword(searchType, keywords, typeCode,
                types, location, radius, city, page, busType).execute();
        return response.body();
    }

    public void searchKeywordAsync(String searchType, String keywords, String typeCode,
                                    String types, LatLonPoint latLonPoint, int radius, String city,
                                    int page, String busType,
                                    Callback<SearchBean> callback) throws IOException {
        // Formats the location the same way as searchKeyword, then enqueues instead of blocking.
        String location = latLonPoint != null ? MapUtils.latLonToString(latLonPoint) : "";
        api.searchKeyword(searchType, keywords, typeCode,
                types, location, radius, city, page, busType).enqueue(callback);
    }

    /**
     * Stores the raw response text under the exact URL, together with the Last-Modified value
     * found by the HEAD check. The next check compares against that stored value.
     */
    private void fetchCommonData(final String url, final String lastModify) {
        Request.Builder builder = new Request.Builder();
        builder.url(url)
                .method("GET", null);
        Request request = builder.build();
        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Log.e("NetworkManager_", "refreshCommonRequest onFailure");
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // Only 200 is cached; any other status closes the response and leaves the old
                // cache entry in place.
                if(response.code() == 200) {
                    Log.d("NetworkManager_", response.body().toString());
                    // The body is read fully on the OkHttp callback thread. Only the database
                    // write is moved to TaskRunner.
                    final String value = MapDataUtils.readStreamToString(response.body().byteStream());
                    final CacheBean cacheBean = new CacheBean();
                    cacheBean.setUrl(url);
                    cacheBean.setLastModify(lastModify);
                    cacheBean.setJsonValue(value);
                    TaskRunner.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            MapDataStore dataStore = new MapDataStore();
                            dataStore.saveJsonCache(cacheBean);
                        }
                    });
                } else {
                    Log.d("NetworkManager_", "refreshCommonRequest onResponse faild.....");
                    response.close();
                }
            }
        });
        return;
    }

    /**
     * No-op while homeUrl is empty. Only a 200 response with a non-null value gets cached.
     */
    private void fetchAroundInfo(final String lastModify) {
        if (!TextUtils.isEmpty(homeUrl)) {
            api.getAroundInfo(homeUrl).enqueue(new Callback<AroudInfoBean>() {
                @Override
                public void onResponse(Call<AroudInfoBean> call, final Response<AroudInfoBean> response) {
                    if (response.code() == 200 && response.body() != null && response.body().getValue() != null) {
                        List<AroudInfoBean.Icon> icons = response.body().getValue().getIcons();
                        Gson gson = new Gson();
                        // The cached JSON is the parsed bean serialized again. Fields that
                        // AroudInfoBean does not declare are therefore not in the cache.
                        String value = gson.toJson(response.body());
                        final CacheBean cacheBean = new CacheBean();
                        cacheBean.setJsonValue(value);
                        cacheBean.setLastModify(lastModify);
                        cacheBean.setUrl(homeUrl);
                        TaskRunner.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                MapDataStore dataStore = new MapDataStore();
                                dataStore.saveJsonCache(cacheBean);
                            }
                        });
                        // Each icon with a non-empty image URL is downloaded under its URL's
                        // hashCode. For example, "a".hashCode() is 97, giving file name "97"; a
                        // negative hash gives a name starting with "-". The same URL always maps
                        // to the same file, so a re-download overwrites it.
                        if (icons != null) {
                            for (int i = 0; i < icons.size(); i++) {
                                AroudInfoBean.Icon icon = icons.get(i);
                                if (!TextUtils.isEmpty(icon.getImgUrl()))
                                    downloadIcon(icon.getImgUrl().hashCode(), icon.getImgUrl(), false, lastModify);
                            }
                        }
                    }

                }

                @Override
                public void onFailure(Call<AroudInfoBean> call, Throwable t) {
                    Logger.log("NetworkManager_getAroundInfo url = " + homeUrl + "  exception = " + t.toString());
                }
            });
        }
    }

    /**
     * Same flow as fetchAroundInfo: fetch, cache the re-serialized bean under moreCategoryUrl,
     * then download each non-empty image.
     */
    private void fetchAroundMore(final String lastModify) {
        if (!TextUtils.isEmpty(moreCategoryUrl)) {
            api.getAroundMore(moreCategoryUrl).enqueue(new Callback<AroundMoreBean>() {
                @Override
                public void onResponse(Call<AroundMoreBean> call, final Response<AroundMoreBean> response) {
                    if (response.code() == 200) {
                        List<AroundMoreBean.More> morels = response.body().getValue();
                        Gson gson = new Gson();
                        String value = gson.toJson(response.body());
                        final CacheBean cacheBean = new CacheBean();
                        cacheBean.setJsonValue(value);
                        cacheBean.setLastModify(lastModify);
                        cacheBean.setUrl(moreCategoryUrl);
                        TaskRunner.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                MapDataStore dataStore = new MapDataStore();
                                dataStore.saveJsonCache(cacheBean);
                            }
                        }, null);
                        if (morels != null) {
                            for (int i = 0; i < morels.size(); i++) {
                                AroundMoreBean.More more = morels.get(i);
                                if (!TextUtils.isEmpty(more.getImg()))
                                    downloadIcon(more.getImg().hashCode(), more.getImg(), false, lastModify);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<AroundMoreBean> call, Throwable t) {
                    Logger.log("getAroundMore url = " + moreCategoryUrl + "  exception = " + t.toString());
                }
            });
        }
    }

    /**
     * Fetches any URL and writes its body to cacheImgDir. For a zip, it also records a cache entry
     * so later HEAD checks can skip an unchanged file.
     */
    public void downloadIcon(final int id, final String url, final boolean isZip, final String lastModify) {
        Request request = new Request.Builder().url(url).build();
        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Logger.log("NetworkManager_downloadIcon url = " + url + "  exception = " + e.toString());
            }

            @Override
            public void onResponse(okhttp3.Call call, final okhttp3.Response response) throws IOException {
                String ct = response.headers().get("Content-Type");
                // A JSON content type is taken as the server reporting that no file exists. The
                // response is closed and nothing is written.
                if (!TextUtils.isEmpty(ct) && ct.contains("json")) {
                    Logger.log("NetworkManager_downloadIcon url = " + url + "file not exist");
                    response.close();
                    return;
                }

                if(iconDownloadDisabled) {
                    response.close();
                    return;
                }

                // The response stays open until the TaskRunner job reads its body stream, so file
                // writes happen off the OkHttp callback thread.
                TaskRunner.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        String fileName = String.valueOf(id);
                        // For a zip, the passed id is ignored and every zip is saved under the
                        // same name derived from h5ResDir.
                        if(isZip) {
                            fileName = String.valueOf(h5ResDir.hashCode());
                        }
                        boolean saved = MapDataUtils.saveStreamToFile(response.body().byteStream(), cacheImgDir, fileName, isZip);
                        // Only a successfully saved zip records url and lastModify, with no JSON
                        // value. If lastModify was empty it is left unset, so the next check sees
                        // an empty cached value and downloads again.
                        if(isZip && saved) {
                            CacheBean cacheBean = new CacheBean();
                            if (!TextUtils.isEmpty(lastModify))
                                cacheBean.setLastModify(lastModify);
                            cacheBean.setUrl(url);
                            MapDataStore dataStore = new MapDataStore();
                            dataStore.saveJsonCache(cacheBean);
                        }
                    }
                }, null);
            }
        });
        return;
    }

    // 通过 HEAD 请求比较 Last-Modified 与缓存，判断资源是否需要更新
    private void checkResourceUpdate(final String urlPath) {
        // A HEAD request transfers only headers, so the check costs one round trip without
        // downloading the resource.
        Request.Builder builder = new Request.Builder();
        builder.url(urlPath)
                .method("HEAD", null);
        Request request = builder.build();
        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Logger.log("NetworkManager_checkneetRequest url = " + urlPath + "  exception = " + e.toString());
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // Last-Modified is taken from the HEAD response and compared verbatim as a string.
                String lastModify = response.headers().get("Last-Modified");
                // Reads the cache entry for this exact URL on the OkHttp callback thread.
                CacheBean cacheBean = new MapDataStore().getJsonCache(urlPath);
                // A fetch happens when there is no cache entry, the header is missing, the cached
                // value is empty, or the two strings differ. For example, header "B" against
                // cached "A" refetches, while "A" against "A" skips. A server that never sends
                // Last-Modified is refetched on every check.
                if (cacheBean == null || TextUtils.isEmpty(lastModify) || TextUtils.isEmpty(cacheBean.getLastModify()) || !lastModify.equals(cacheBean.getLastModify())) {
                    //更新资源文件
                    if (urlPath.equals(homeUrl)) {
                        fetchAroundInfo(lastModify);
                    } else if (urlPath.equals(moreCategoryUrl)) {
                        fetchAroundMore(lastModify);
                    } else if (urlPath.equals(maph5ZipUrl)) {
                        // Takes the zip route in downloadIcon, which also records the cache entry
                        // for the next comparison.
                        downloadIcon(maph5ZipUrl.hashCode(), maph5ZipUrl, true, lastModify);
                    } else {
                        // Any URL not equal to the three routed fields, such as operate, hotword
                        // or category.json, is cached as raw text.
                        fetchCommonData(urlPath, lastModify);
                    }
                } else {
                    Log.d("NetworkManager_", urlPath + " no neesUpdate");
                }
            }
        });
        return;
    }

    /**
     * optString keeps the current field value for any key missing from the saved JSON. If nothing
     * is saved at all, the fields are left as they are.
     */
    public static void restoreResourceUrls() {
        String rootUrl = SettingsManager.getInstance().getStore().getPreferences().getString("root_resource_url", "");
        if(!TextUtils.isEmpty(rootUrl)) {
            try {
                JSONObject jsonObject = new JSONObject(rootUrl);
                homeUrl = jsonObject.optString("home", homeUrl);
                moreCategoryUrl = jsonObject.optString("morecategory", moreCategoryUrl);
                hotwordUrl = jsonObject.optString("hotword", hotwordUrl);
                operateUrl = jsonObject.optString("operate", operateUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Ensures getHomeIcons has a URL even before the resources endpoint has ever answered.
        if(TextUtils.isEmpty(operateUrl)) {
            operateUrl = defaultOperateUrl;
        }
    }
}
