/*
 * Declares the Retrofit endpoints the map client calls and leaves it to NetworkManager to run
 * them. Most are form-encoded POSTs on paths resolved against the Retrofit base URL: sign-in,
 * common-address list/add/update/delete, nearby-interest and keyword search, weather and shop
 * lookups. The GET methods instead take a complete URL at call time, used for the resource indexes
 * and home icons. Each method returns an unexecuted Call that NetworkManager either executes
 * synchronously or enqueues with a callback, and the Gson converter configured there parses the
 * JSON body into the named bean.
 */
package com.meizu.net.map.data.network;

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

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Every path under auth/ carries an access_token field, and no path under unauth/ sends one.
 * Retrofit leaves null String or boxed Double values out of the form body rather than sending them
 * empty, so a null latitude simply drops that field.
 */
public interface MapApi {
    //用户中心-日常赚分-签到
    @FormUrlEncoded
    @POST("map/android/igrowth/sign.do")
    Call<ScoreBean> signIn(@Field("igrowthId") int igrowthId);

    //用户中心-常用地址列表
    @FormUrlEncoded
    @POST("map/android/auth/usermapaddress/list.do")
    Call<CommonAddressJsonBean> getCommonAddresses(@Field("access_token") String accessToken);

    //周边搜索，无关键字
    @FormUrlEncoded
    @POST("map/android/unauth/around/v1/interest.do")
    Call<SearchBean> getAroundInterest(@Field("location") String latlon, @Field("page") int page, @Field("offset") int size);

    //用户中心-删除常用地址
    @FormUrlEncoded
    @POST("map/android/auth/usermapaddress/del.do")
    Call<CommonMessageJsonBean> removeAddress(@Field("access_token") String accessToken, @Field("ids") String id);

    /**
     * Posts to the same search.do endpoint as searchKeyword but sends only poiId, location and
     * keywords. None of the other search fields appear in the form.
     */
    @FormUrlEncoded
    @POST("map/android/unauth/search.do")
    Call<SearchBean> searchPoi(@Field("poiId") String poiId, @Field("location") String location, @Field("keywords") String keywords);

    //关键字搜索
    @FormUrlEncoded
    @POST("map/android/unauth/search.do")
    Call<SearchBean> searchKeyword(@Field("searchType") String searchType, @Field("keywords") String keywords,
                                   @Field("typeCode") String categoryCode,
                                   @Field("types") String types,
                                   @Field("location") String location,
                                   @Field("radius") int radius,
                                   @Field("city") String city,
                                   @Field("page") int page,
                                   @Field("busType") String busType);

    //用户中心-添加常用地址
    @FormUrlEncoded
    @POST("map/android/auth/usermapaddress/add.do")
    Call<CommonMessageJsonBean> addAddress(@Field("access_token") String accessToken,
                                           @Field("addressType") String addressType,
                                           @Field("name") String addressName,
                                           @Field("province") String province,
                                           @Field("city") String city,
                                           @Field("district") String district,
                                           @Field("address") String detailAddressInfo,
                                           @Field("latitude") Double latitude,
                                           @Field("longitude") Double longitude,
                                           @Field("poiId") String poiId,
                                           @Field("adCode") String adCode,
                                           @Field("cityCode") String cityCode,
                                           @Field("provinceCode") String provinceCode,
                                           @Field("typeDes") String typeDes,
                                           @Field("appVersion") String appVersion,
                                           @Field("appDataVersion") String appDataVersion,
                                           @Field("imei")  String imei
    );

    //用户中心-编辑常用地址
    @FormUrlEncoded
    @POST("map/android/auth/usermapaddress/update.do")
    Call<CommonMessageJsonBean> updateAddress(@Field("access_token") String accessToken,
                                           @Field("id") String id,
                                           @Field("addressType") String addressType,
                                           @Field("name") String addressName,
                                           @Field("province") String province,
                                           @Field("city") String city,
                                           @Field("district") String district,
                                           @Field("address") String detailAddressInfo,
                                           @Field("latitude") Double latitude,
                                           @Field("longitude") Double longitude,
                                           @Field("poiId") String poiId,
                                           @Field("adCode") String adCode,
                                           @Field("cityCode") String cityCode,
                                           @Field("provinceCode") String provinceCode,
                                           @Field("typeDes") String typeDes,
                                           @Field("appVersion") String appVersion,
                                           @Field("appDataVersion") String appDataVersion,
                                           @Field("imei") String imei
    );

    @GET
    Call<ResoureUrlBean> getResourceUrls(@Url String url);

    /**
     * Called with the stored homeUrl. NetworkManager re-serializes the parsed bean into the JSON
     * cache and downloads each icon it lists.
     */
    @GET
    Call<AroudInfoBean> getAroundInfo(@Url String url);

    /**
     * The location is a single string that callers format themselves; NetworkManager passes it
     * through unchanged.
     */
    @FormUrlEncoded
    @POST("map/android/unauth/aider/info.do")
    Call<WeatherBean> getWeather(@Field("location") String location);

    /**
     * Called with moreCategoryUrl; the result is cached and its image URLs downloaded like the
     * home resource.
     */
    @GET
    Call<AroundMoreBean> getAroundMore(@Url String url);

    /**
     * Fetched from operateUrl, which restoreResourceUrls falls back to defaultOperateUrl when no
     * operate URL has been saved.
     */
    @GET
    Call<HomeIconBean> getHomeIcons(@Url String url);

    /**
     * The shop id goes in the form field "id" with no token, matching the unauth/ path.
     */
    @FormUrlEncoded
    @POST("map/android/unauth/shop.do")
    Call<ShopBean> getShop(@Field("id") String id);
}
