/*
 * Stores one saved address as a row of the common_address table: each annotated field maps to a
 * column name from the nested Columns interface, and getSchema gives BaseModel the shared SCHEMA
 * built from this class. The constructors fill the fields from plain values, from a JSON address
 * object or from a map-search PoiItem. The Context constructors also record the app version, the
 * account id and the device id through initAppData. After filling, each constructor except the
 * no-argument one calls processCommonAddressDataBaseBean, which gives a blank name a default and
 * rounds both coordinates to six decimals. toPoiItem rebuilds a PoiItem from the stored fields.
 */
package com.meizu.net.map.data.bean;

import android.content.Context;
import android.provider.BaseColumns;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.database.BaseModel;
import com.meizu.net.map.db.Entity;
import com.meizu.net.map.database.Schema;
import com.meizu.net.map.utils.MapUtils;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The table name here is the same string as Columns.TABLE_NAME, so the two must change together.
 */
@Entity.Table(name = "common_address")
public class CommonAddressDatabaseBean extends BaseModel implements Serializable {

    /**
     * Name that processCommonAddressDataBaseBean gives an address whose name is null or empty.
     */
    public static final String POINT_ON_MAP = "地图上的点";
    /**
     * Number of decimal places that latitude and longitude are rounded to, with half-up rounding.
     */
    public static final int LAT_LNG_BIT_DECIMALS = 6;

    private static final String TAG = CommonAddressDatabaseBean.class.getSimpleName();

    /**
     * Built once from this class's annotations and returned by getSchema for every instance.
     */
    public static final Schema SCHEMA = new Schema(CommonAddressDatabaseBean.class);

    /**
     * Values for the addresstype column. The constructors and setAddressType store whatever string
     * they are given and do not check it against these.
     */
    public static final String ADDRESS_TYPR_NONE = "NONE";
    public static final String ADDRESS_TYPR_HOME = "HOME";
    public static final String ADDRESS_TYPR_COMPANY = "COMPANY";
    public static final String ADDRESS_TYPR_HAS_REMOVE = "HAS_REMOVE";
    public static final String ADDRESS_TYPR_USER_DEFINED = "USER_DEFINED";

    @Entity.Column(name = Columns.TABLE_ADDRESS_TYPE)
    private String addresstype;
    @Entity.Column(name = Columns.TABLE_ADDRESS_NAME)
    private String name;
    @Entity.Column(name = Columns.TABLE_ADDRESS_PROVINCE)
    private String province;
    @Entity.Column(name = Columns.TABLE_ADDRESS_CITY)
    private String city;
    @Entity.Column(name = Columns.TABLE_ADDRESS_DISTRICT)
    private String district;
    @Entity.Column(name = Columns.TABLE_ADDRESS)
    private String address;
    @Entity.Column(name = Columns.TABLE_LATITUDE)
    private double latitude;
    @Entity.Column(name = Columns.TABLE_LONGITUDE)
    private double longitude;

    @Entity.Column(name = Columns.TABLE_POI_ID)
    private String poi_id;
    @Entity.Column(name = Columns.TABLE_AD_CODE)
    private String ad_code;
    @Entity.Column(name = Columns.TABLE_CITY_CODE)
    private String city_code;
    @Entity.Column(name = Columns.TABLE_PROVINCE_CODE)
    private String province_code;
    @Entity.Column(name = Columns.TABLE_POI_TYPE)
    private String poi_type;

    /**
     * Both values come from the caller or the JSON object and are stored unchanged.
     */
    @Entity.Column(name = Columns.TABLE_SERVER_ID)
    private String server_id;
    @Entity.Column(name = Columns.TABLE_HAS_SYNC)
    private boolean has_sync;

    /**
     * Set by initAppData in the Context constructors, copied from the JSON object, or passed in
     * directly. They stay null when the Context is null.
     */
    @Entity.Column(name = Columns.TABLE_APP_VERSION)
    private String appVersion;
    @Entity.Column(name = Columns.TABLE_APP_DB_VERSION)
    private String appDataVersion;
    @Entity.Column(name = Columns.TABLE_IMEI)
    private String imei;

    /**
     * Skips processCommonAddressDataBaseBean. An object built here and filled through setters
     * keeps its name and coordinates exactly as set.
     */
    public CommonAddressDatabaseBean() {
    }

    /**
     * Copies every value as given, with id going to server_id. Normalization runs last, so the
     * stored coordinates are the rounded ones.
     */
    public CommonAddressDatabaseBean(String type, String name, String province, String city, String district,
                                     String address, double latitude, double longitude, String poi_id,
                                     String ad_code, String city_code, String province_code, String poi_type,
                                     String appVersion, String appDataVersion, String imei, String id, boolean hasSync) {
        this.addresstype = type;
        this.name = name;
        this.province = province;
        this.city = city;
        this.district = district;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.poi_id = poi_id;
        this.ad_code = ad_code;
        this.city_code = city_code;
        this.province_code = province_code;
        this.poi_type = poi_type;
        this.appVersion = appVersion;
        this.appDataVersion = appDataVersion;
        this.imei = imei;
        this.has_sync = hasSync;
        this.server_id = id;
        processCommonAddressDataBaseBean();
    }

    /**
     * Same as the plain constructor, but the three app fields come from the Context. initAppData
     * runs before normalization, and neither step depends on the other.
     */
    public CommonAddressDatabaseBean(Context context, String type, String name, String province, String city, String district,
                                     String address, double latitude, double longitude, String poi_id,
                                     String ad_code, String city_code, String province_code, String poi_type,
                                     String id, boolean hasSync) {
        this.addresstype = type;
        this.name = name;
        this.province = province;
        this.city = city;
        this.district = district;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.poi_id = poi_id;
        this.ad_code = ad_code;
        this.city_code = city_code;
        this.province_code = province_code;
        this.poi_type = poi_type;
        this.has_sync = hasSync;
        this.server_id = id;
        initAppData(context);
        processCommonAddressDataBaseBean();
    }

    /**
     * commonAddress must not be null. The coordinate getters' results pass through Double.valueOf
     * and are unboxed into the double fields, then rounded like the others.
     */
    public CommonAddressDatabaseBean(CommonAddressJsonBean.CommonAddress commonAddress, boolean hasSync) {
        this.addresstype = commonAddress.getAddressType();
        this.name = commonAddress.getName();
        this.province = commonAddress.getProvince();
        this.city = commonAddress.getCity();
        this.district = commonAddress.getDistrict();
        this.address = commonAddress.getAddress();
        this.latitude = Double.valueOf(commonAddress.getLatitude());
        this.longitude = Double.valueOf(commonAddress.getLongitude());
        this.poi_id = commonAddress.getPoi_id();
        this.ad_code = commonAddress.getAd_code();
        this.city_code = commonAddress.getCity_code();
        this.province_code = commonAddress.getProvince_code();
        this.poi_type = commonAddress.getPoi_type();
        this.appVersion = commonAddress.getAppVersion();
        this.appDataVersion = commonAddress.getAppDataVersion();
        this.imei = commonAddress.getImei();
        this.server_id = commonAddress.getId();
        this.has_sync = hasSync;
        processCommonAddressDataBaseBean();
    }

    /**
     * When poiItem is null, nothing is set and no normalization runs, so every field keeps its
     * default (null, 0.0, false). getLatLonPoint must not return null.
     */
    public CommonAddressDatabaseBean(Context ctx, PoiItem poiItem, String addressType, String id, boolean hasSync) {
        if (poiItem != null) {
            this.addresstype = addressType;
            this.name = poiItem.getTitle();
            this.province = poiItem.getProvinceName();
            this.city = poiItem.getCityName();
            // District is taken from the ad name and address from the snippet. toPoiItem reverses
            // these mappings.
            this.district = poiItem.getAdName();
            this.address = poiItem.getSnippet();
            this.latitude = poiItem.getLatLonPoint().getLatitude();
            this.longitude = poiItem.getLatLonPoint().getLongitude();
            this.poi_id = poiItem.getPoiId();
            this.ad_code = poiItem.getAdCode();
            this.city_code = poiItem.getCityCode();
            this.province_code = poiItem.getProvinceCode();
            this.poi_type = poiItem.getTypeDes();
            this.server_id = id;
            this.has_sync = hasSync;
            initAppData(ctx);
            processCommonAddressDataBaseBean();
        }
    }

    /**
     * With a null Context, the three fields are left as they were.
     */
    private void initAppData(Context ctx) {
        if (ctx != null) {
            appVersion = MapUtils.getVersionName(ctx);
            appDataVersion = MapUtils.getAccountId(ctx);
            imei = MapUtils.getDeviceId2(ctx);
        }
    }

    /**
     * Gives a blank name its default and rounds both coordinates in place through the getters and
     * setters.
     */
    private void processCommonAddressDataBaseBean() {
        String addressName = getName();
        // Only null or zero-length names are replaced. A name made only of spaces is kept.
        if (addressName == null || addressName.length() == 0) {
            setName(POINT_ON_MAP);
        }
        double latitude = getLatitude();
        double longitude = getLongitude();
        // new BigDecimal(double) uses the double's exact binary value. A value written with a
        // final 5 in the seventh decimal can round down if its binary form lies just below that.
        // Example: 116.3974328 becomes 116.397433, because the seventh digit 8 rounds the sixth
        // up.
        BigDecimal latitudeBigDecimal = new BigDecimal(latitude);
        latitudeBigDecimal = latitudeBigDecimal.setScale(LAT_LNG_BIT_DECIMALS,
                BigDecimal.ROUND_HALF_UP);
        latitude = latitudeBigDecimal.doubleValue();
        BigDecimal longitudeBigDecimal = new BigDecimal(longitude);
        longitudeBigDecimal = longitudeBigDecimal.setScale(LAT_LNG_BIT_DECIMALS,
                BigDecimal.ROUND_HALF_UP);
        longitude = longitudeBigDecimal.doubleValue();
        // The rounded values are written back through the setters. The local variables shadow the
        // fields until then.
        setLatitude(latitude);
        setLongitude(longitude);
    }

    @Override
    public Schema getSchema() {
        return SCHEMA;
    }

    public String getAddressType() {
        return addresstype;
    }

    public void setAddressType(String addresstype) {
        this.addresstype = addresstype;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppDataVersion() {
        return appDataVersion;
    }

    public void setAppDataVersion(String appDataVersion) {
        this.appDataVersion = appDataVersion;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String id) {
        this.server_id = id;
    }

    public boolean isHas_sync() {
        return has_sync;
    }

    public void setHas_sync(boolean hasSync) {
        this.has_sync = hasSync;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getPoi_id() {
        return poi_id;
    }

    public void setPoi_id(String poi_id) {
        this.poi_id = poi_id;
    }

    public String getAd_code() {
        return ad_code;
    }

    public void setAd_code(String ad_code) {
        this.ad_code = ad_code;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getProvince_code() {
        return province_code;
    }

    public void setProvince_code(String province_code) {
        this.province_code = province_code;
    }

    public String getPoi_type() {
        return poi_type;
    }

    public void setPoi_type(String poi_type) {
        this.poi_type = poi_type;
    }

    /**
     * Gives only name, type, address, coordinates, server id and sync flag. The codes and app
     * fields are left out.
     */
    @Override
    public String toString() {
        return name + " " + addresstype + " " + address + " "
                + latitude + " " + longitude + " " + server_id
                + " " + has_sync;
    }

    /**
     * Rebuilds a PoiItem, with poi_id as its id and address as its snippet, the reverse of the
     * PoiItem constructor. addresstype, server_id, has_sync and the app fields are not carried
     * over.
     */
    public PoiItem toPoiItem() {
        PoiItem poiItem;
        poiItem = new PoiItem(poi_id, new LatLonPoint(latitude, longitude),
                name, address);
        poiItem.setAdCode(ad_code);
        poiItem.setCityCode(city_code);
        poiItem.setProvinceCode(province_code);
        poiItem.setAdName(district);
        poiItem.setCityName(city);
        poiItem.setProvinceName(province);
        poiItem.setTypeDes(poi_type);
        return poiItem;
    }

    /**
     * Column names used in the field annotations. Changing one changes the column it maps to.
     * Extending BaseColumns also brings in the _ID and _COUNT constants.
     */
    public interface Columns extends BaseColumns {

        String TABLE_NAME = "common_address";

        String TABLE_ADDRESS_TYPE = "addresstype";
        String TABLE_APP_VERSION = "appVersion";
        String TABLE_APP_DB_VERSION = "appDataVersion";
        String TABLE_IMEI = "imei";

        String TABLE_ADDRESS_NAME = "name";
        String TABLE_ADDRESS_PROVINCE = "province";
        String TABLE_ADDRESS_CITY = "city";
        String TABLE_ADDRESS_DISTRICT = "district";
        String TABLE_ADDRESS = "address";
        String TABLE_LATITUDE = "latitude";
        String TABLE_LONGITUDE = "longitude";

        String TABLE_POI_ID = "poi_id";
        String TABLE_AD_CODE = "ad_code";
        String TABLE_CITY_CODE = "city_code";
        String TABLE_PROVINCE_CODE = "province_code";
        String TABLE_POI_TYPE = "poi_type";

        String TABLE_SERVER_ID = "server_id";
        String TABLE_HAS_SYNC = "has_sync";

    }
}
