/*
 * Static helpers for the map screens. They convert and format coordinates, distances, durations
 * and the addresses of AMap POI objects, start system screens and other apps through intents,
 * manage the soft keyboard and a phone chooser dialog, and read device or build properties,
 * several of them by reflection. The class keeps no instance state. Several methods read the
 * static GlobalLocation.lastLocation and GlobalLocation.isLocationValid to decide whether to
 * prefix a city name or to measure a distance. The address builders call isBusLineCode and
 * extractBusName, so bus POIs, whose text holds a "|"-separated line list, are rendered
 * differently from ordinary places.
 */
package com.meizu.net.map.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.MapApplication;
import com.meizu.net.map.MapCoreActivity;
import com.meizu.net.map.R;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.data.bean.PoiBean;
import com.meizu.net.map.data.bean.PoiBean.PoiO2OInfo;
import com.meizu.net.map.database.DatabaseHelper;
import com.meizu.net.map.fragment.AroundMoreFragment;
import com.meizu.net.map.fragment.AroundSearchFragment;
import com.meizu.net.map.fragment.BaseMapFragment;
import com.meizu.net.map.fragment.WebViewFragment;
import com.meizu.net.map.models.LocalMarker;
import com.meizu.net.map.callback.UiCallbacks.PageNavigator;
import com.meizu.net.map.utils.LinkConstants.PoiType;
import com.meizu.net.map.view.MapBottomBusLayout;
import com.meizu.net.pedometerprovider.util.PedometerLauncher;
import com.meizu.net.routelibrary.route.BusListFragment;

import flyme.support.v7.app.AlertDialog;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MapUtils {
    /**
     * Compared case-insensitively with each assembled address, so an address that comes out as the
     * literal text "NULL" or "null" is returned as an empty string instead.
     */
    public static String nullText= "NULL";

    /**
     * Result of computeScale: length is the scale bar width in pixels, and label is the distance
     * the bar stands for, formatted by formatMeters.
     */
    public static class ScaleInfo {
        public int length;
        public String label;

        public void set(int length, String label) {
            this.length = length;
            this.label = label;
        }
    }

    /**
     * Scale bar distances in meters, indexed by the integer zoom level. computeScale reads
     * zoomScales[(int) zoom], so the zoom must lie in 0..20 (21 entries) or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int[] zoomScales = {
            10000000, 5000000, 2000000, 1000000,
            500000, 200000, 100000, 50000,
            30000, 20000, 10000, 5000,
            2000, 1000, 500, 200,
            100, 50, 25, 10, 5};

    /**
     * Dispatches on type. 1 opens a nearby search. 2 opens the POI detail page, passing typecode
     * as its keyword and categoryIndex as its radius. 3 opens either a category search or a
     * keyword search. Any other type does nothing.
     */
    public static void openPoiByType(Context context, PageNavigator navigator, int type, String id, String typecode, int categoryIndex, LatLonPoint point){
        switch (type){
            case 1://周边搜索
                AroundSearchFragment.launch(navigator, point, "", "", id, typecode, categoryIndex);
                break;
            case 2://POI详情
                openPoiDetail(navigator, context, id, typecode, categoryIndex, point);
                break;
            case 3://POI搜索
                // For type 3, id must be non-null because equalsIgnoreCase is called on it. Only
                // the category branch falls back to the last global fix when point is null.
                if(id.equalsIgnoreCase(LinkConstants.TYPE_POI)){
                    if(point == null && GlobalLocation.lastLocation != null){//如果传入参数的point为null时，使用全局的定位数据
                        point = new LatLonPoint(GlobalLocation.lastLocation.getLatitude(), GlobalLocation.lastLocation.getLongitude());
                    }
                    AroundMoreFragment.openMoreTypeSearch(navigator, point, "");
                }else{//按关键字搜索
                    PedometerLauncher.searchKeyword( context,  null,  id);
                }
                break;
        }
    }

    /**
     * 打开设置界面
     * @param context 上下文
     */
    public static void openSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * 去除(xx)结尾的建筑物
     * @param str
     * @param suffix
     * @return
     */
    public static String stripSuffixFrom(String str, String suffix){
        // Builds "(" + suffix and cuts str at its first occurrence, so "Tower(East)" with suffix
        // "East" gives "Tower". Only the opening part is searched, so "Tower(Eastern)" is cut too.
        // A match at index 0 leaves the string whole rather than empty.
        String sb = suffix;
        sb = "(" + sb;
        if(str.contains(sb)){
            int pos = str.indexOf(sb);
            if(pos > 0){
                str = str.substring(0, pos);
            }
        }

        return str;
    }

    /**
     * 返回PoiItem对象到指定的Fragment
     * @param base  当前的Fragment
     * @param result POI对象
     */
    public static void sendPoiResult(BaseMapFragment base, PoiItem result){
        // The receiving fragment gets the POI through its restoreState method, under the key
        // "select_one_result".
        Bundle bd = new Bundle();
            bd.putParcelable("select_one_result", (PoiItem)result);
        base.restoreState(bd);
    }

    /**
     * 拨打电话
     * @param context
     * @param nums
     */
    public static void dialPhoneNumbers(final Context context, final String nums) {
        // A null context or an empty number string does nothing.
        if(context == null || TextUtils.isEmpty(nums)){
            return;
        }

        // Numbers are separated by ";". For example, "123;456" gives two entries and opens a
        // chooser dialog, while a single number is dialed at once.
        String[] units = nums.split(";");
        if(units.length > 1){
            showPhoneChooser(context, Arrays.asList(units));
        }else{
            dialPhone(context, nums);
        }
    }

    /**
     * List dialog of the numbers in list order. Tapping entry which dials items.get(which), so
     * dialog positions map one-to-one to the list.
     */
    private static void showPhoneChooser(final Context context, final List<String> items){
        AlertDialog.Builder dlg = new AlertDialog.Builder(context,
                R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert);
        dlg.setTitle(ResourceUtils.getString2(R.string.poi_detail_mulit_tel));
        dlg.setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialPhone(context, items.get(which));
            }
        }, false).show();
    }

    public static void dialPhone(Context context, String phone){
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a non-Activity context such as the
        // application context.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开GPS设置界面
     * @param context 上下文
     */
    public static void openLocationSettings(Context context) {
        //直接打开setting界面
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * 高亮显示关键字样式
     * @param textView 要格式的TextView
     * @param value 字符串值
     * @param key 关键字
     * @param color 颜色
     */
    public static void highlightText(TextView textView, String value, String key, int color){
        if(textView == null || value == null ||key == null){
            return;
        }
        // Case-insensitive match made by lower-casing both strings, and only the first occurrence
        // is colored. For example, value "Coffee Shop" with key "shop" colors indices 7 to 11 (end
        // exclusive). When the key is absent, the TextView keeps its previous text and value is
        // not set.
        int startIndex = value.toLowerCase().indexOf(key.toLowerCase());
        if(startIndex >= 0){
            int endIndex = startIndex + key.length();
            SpannableStringBuilder builder = new SpannableStringBuilder(value);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
            builder.setSpan(redSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
        }
    }

    /**
     * 格式距离显示
     * @param context 上下文
     * @param distance 目标距离
     * @param tvValue 距离数值控件
     * @param tvUnit 距离单位控件
     */
    public static String formatDistance(Context context, int distance,  int digitsInLt100, int digitsInGt100, int digitsInGt1000,
                                      TextView tvValue, TextView tvUnit) {
        // Distances above 1000 m are shown in kilometers. The number of fraction digits depends on
        // the size: under 100 km uses digitsInLt100, under 1000 km uses digitsInGt100, otherwise
        // digitsInGt1000. For example, 12345 m with digitsInLt100 = 1 gives "12.3". Exactly 1000 m
        // stays as "1000" meters.
        String value;
        String unit;

        if(distance > 1000f){
            float distanceInK = distance / 1000f;
            // The formatter uses the default locale, so the decimal separator may be a comma.
            // Grouping is turned off, so 1234 km prints as "1234", not "1,234".
            NumberFormat formater = NumberFormat.getInstance();
            formater.setGroupingUsed(false);

            if(distanceInK < 100f){
                formater.setMaximumFractionDigits(digitsInLt100);
            } else if(distanceInK < 1000f){
                formater.setMaximumFractionDigits(digitsInGt100);
            } else {
                formater.setMaximumFractionDigits(digitsInGt1000);
            }

            value = formater.format(distanceInK);
            unit = ResourceUtils.getString2(R.string.kilometer);
        }else {
            value = String.valueOf(distance);
            unit = ResourceUtils.getString2(R.string.meter);
        }

        // Without a unit view, the unit is appended to the returned value, for example "12.3" plus
        // the kilometer string. With a unit view, the unit goes to tvUnit and the return value is
        // the bare number.
        if(tvUnit == null){
            value += unit;
        }else {
            tvUnit.setText(unit);
        }

        if(tvValue != null){
            tvValue.setText(value);
        }

        return value;
    }


    public static void showSoftInput2(View view, Context context){
        InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example through
        // hideSoftInput.
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Activity activity){
        // Passes a null view, so hideSoftInput takes the window token from the activity's decor
        // view.
        hideSoftInput(activity, null);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Activity activity, View view){
        if(activity == null){
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        View currentFocusView = view;
        if(currentFocusView == null){
            // peekDecorView returns the decor view only if the window has already created it; it
            // does not create one.
            currentFocusView = activity.getWindow().peekDecorView();
        }
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
        }
    }

    /**
     * The activity only supplies the package name; the lookup uses the application's resources.
     * Resources.getIdentifier returns 0 for an unknown name.
     */
    public static int getDrawableResId(Activity activity, String resName) {
        final String packageName = activity.getApplication().getPackageName();
        return MapApplication.getAppContext().getResources().getIdentifier(resName, "drawable", packageName);
    }

    /**
     * An unknown name resolves to id 0, and getString(0) throws Resources.NotFoundException. The
     * caller must pass an existing string name.
     */
    public static String getStringByName(Activity activity, String resName) {
        final String packageName = activity.getApplication().getPackageName();
        Resources res = MapApplication.getAppContext().getResources();
        return res.getString(res.getIdentifier(resName, "string", packageName));
    }

    /**
     * 获取res/values/arrays.xml中的字符串数组
     * @param activity 上下文
     * @param resName 资源ID
     */
    public static String[] getStringArrayByName(Activity activity, String resName){
        // Same lookup as getStringByName, but for array resources. An unknown name also ends in
        // Resources.NotFoundException.
        final String packageName = activity.getApplication().getPackageName();
        Resources res = MapApplication.getAppContext().getResources();
        return res.getStringArray(res.getIdentifier(resName, "array", packageName));
    }

    /**
     * 对输入的字符串坐标反序，请注意lat与lon的逆序
     * Valid:   121.610855,30.854201
     * Invalid: 30.854199,121.610216
     * @param latlng 经纬度字符串
     * @return 逆序经纬度字符串
     */
    public static String reverseLatLng(String latlng) {
        // Swaps the two comma-separated parts, so "30.85,121.61" becomes "121.61,30.85". Empty
        // input returns null, and the literal "null" is passed through unchanged. Other input must
        // contain a comma, or unit[1] throws ArrayIndexOutOfBoundsException.
        String ret = null;
        if (TextUtils.isEmpty(latlng)) {//空的情况
            ret = null;
        }else  if (TextUtils.isEmpty(latlng)) {//非法的情况
            ret = null;
        }else  if (latlng.equals("null")) {
            ret = latlng;
        }else {//正常的情况，进行反转经纬度的操作
            String[] unit = latlng.split(",");
            if(unit != null){
                ret = unit[1] + "," + unit[0];
            }
        }
        return ret;
    }

    /**
     * 解析经纬度字符串为 LatLonPoint
     * @param latlng 经纬度字符串
     * @return LatLonPoint
     */
    public static LatLonPoint parseLatLonPoint(String latlng) {
        // Reads the first part as latitude and the second as longitude, so "30.85,121.61" gives
        // lat 30.85 and lon 121.61. Empty input or "null" gives the point (-1, -1). Other input
        // needs a comma and two numbers, or an ArrayIndexOutOfBoundsException or
        // NumberFormatException propagates.
        double lat = -1;
        double lon = -1;

        if (TextUtils.isEmpty(latlng)) {//空的情况
            lat = -1;
            lon = -1;
        } else if (latlng.equals("null")) {
            lat = -1;
            lon = -1;
        } else {//正常的情况，解析经纬度
            String[] unit = latlng.split(",");
            if (unit != null) {
                if (unit[0] != null) {
                    lat = Double.valueOf(unit[0]).doubleValue();
                }
                if (unit[1] != null) {
                    lon = Double.valueOf(unit[1]).doubleValue();
                }
            }
        }

        return new LatLonPoint(lat, lon);
    }

    /**
     * 格式化经纬度
     * @param lng 经度
     * @param lat 纬度
     * @return lng,lat
     */
    public static String formatLatLng(double lng, double lat){
        // Longitude comes first: (121.6, 30.8) gives "121.6,30.8". formatLngLat produces the same
        // text but takes its parameters in the opposite order.
        return new StringBuilder(Double.toString(lng)).append(",").append(Double.toString(lat)).toString();
    }

    /**
     * 格式化经纬度，lng,lat
     * @param pt 经纬度
     * @return lng,lat
     */
    public static String latLonToString(LatLonPoint pt) {
        // Same "lng,lat" order as formatLatLng. A null point gives null.
        String latLon = null;
        if (pt == null) {
            latLon = null;
        } else {
            double lng = pt.getLongitude();
            double lat = pt.getLatitude();

            latLon = String.valueOf(lng) + "," + String.valueOf(lat);
        }
        return latLon;
    }

    /**
     * 时间格式化
     * @param date 时间
     * @return 时:分
     */
    public static String formatTime(Date date) {
        // 24-hour clock in the default time zone, so 14:05 prints as "14:05". A null date throws.
        SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");
        return formatTime.format(date);
    }

    /**
     * Converts between the map LatLng and the search LatLonPoint types. Both keep latitude and
     * longitude unchanged, and a null argument throws.
     */
    public static LatLonPoint toLatLonPoint(LatLng latlng) {
        return new LatLonPoint(latlng.latitude, latlng.longitude);
    }

    public static LatLng toLatLng(LatLonPoint pt) {
        return new LatLng(pt.getLatitude(), pt.getLongitude());
    }

    /**
     * Returns null, not an empty list, for null or empty input. Items whose conversion fails are
     * dropped, so the result can be shorter than the input or even empty.
     */
    public static ArrayList<LocalMarker> toLocalMarkers(List<PoiItem> items) {
        ArrayList<LocalMarker> localMarkers = null;
        if (items != null && items.size() > 0) {
            localMarkers = new ArrayList<>();
            for (PoiItem item : items) {
                LocalMarker lm = toLocalMarker(item);
                if (lm != null) {
                    localMarkers.add(lm);
                }
            }
        }
        return localMarkers;
    }

    public static LocalMarker toLocalMarker(PoiItem item) {
        LocalMarker lm = null;
        if (item != null) {
            //获取本地HashMap列表显示
            lm = new LocalMarker();
            // An NPE stops the copy partway through. Null is then returned, and toLocalMarkers
            // skips it.
            try {
                lm.setHash(item.hashCode());
                lm.setPoiId(item.getPoiId());
                lm.setWebUrl(item.getWebsite());
                lm.setAddress(item.getSnippet());
                lm.setPhone(item.getTel());
                lm.setLatitude(item.getLatLonPoint().getLatitude());
                lm.setLongitude(item.getLatLonPoint().getLongitude());
                lm.setDistance((float) item.getDistance());
                lm.setTitle(item.getTitle());
                lm.setType(item.getTypeDes());
                lm.setCityName(item.getCityName());
                lm.setCityCode(item.getCityCode());
            } catch (NullPointerException e){
                e.printStackTrace();
                lm = null;
            }
        }
        return lm;
    }

    /**
     * 获取我的位置附近的建筑物信息
     * @return nearbyText
     */
    public static String getNearbyLocationText(){
        // Prefers the street plus the nearby suffix. Without a street it uses the POI name plus
        // the suffix, and if the POI name is empty it falls back to the bare district with no
        // suffix, which may itself be null. With no last location the result is "".
        String nearbyText = "";
        if(GlobalLocation.lastLocation != null){
            //优先使用街道信息
            String street = GlobalLocation.lastLocation.getStreet();
            if (!TextUtils.isEmpty(street)) {
                nearbyText = street + ResourceUtils.getString2(R.string.loc_nearby_suffix);
            }else{
                nearbyText = GlobalLocation.lastLocation.getDistrict();
                if (!TextUtils.isEmpty(GlobalLocation.lastLocation.getPoiName())) {
                    nearbyText = GlobalLocation.lastLocation.getPoiName() + ResourceUtils.getString2(R.string.loc_nearby_suffix);
                }
            }
        }
        return nearbyText;
    }

    /**
     * 获得POI的地址({市}{区}{snippet})
     * 如果当前定位点与当前POI的cityCode相同，则省略掉Combined中的{市}
     * @return null：参数为空，""：地址为空，地址截取
     */
    public static String buildPoiAddress(Context context, PoiItem poiItem){
        // Bus POIs take the line text from extractBusName, which may be null. Other POIs join an
        // optional city (or the province when the city is empty), then the district, then the
        // snippet, with no separator. For example, inside the user's own city this gives
        // "DistrictBRoad 1", and from elsewhere "CityADistrictBRoad 1".
        if(context == null || poiItem == null){
            return null;
        }
        String address = "";
        if(isBusLineCode(poiItem.getTypeDes())){
            address = extractBusName(poiItem.getTypeDes(), poiItem.getSnippet());
        }else {
            StringBuilder sb = new StringBuilder();

            // The city prefix is added only when there is no valid fix or the fix is in a
            // different city code. Because of the short-circuit, lastLocation is read only after
            // isLocationValid has returned true.
            if(!GlobalLocation.isLocationValid(context) ||
                    !TextUtils.equals(GlobalLocation.lastLocation.getCityCode(), poiItem.getCityCode())){
                if(!TextUtils.isEmpty(poiItem.getCityName())){
                    sb.append(poiItem.getCityName());
                }else if(!TextUtils.isEmpty(poiItem.getProvinceName())){
                    sb.append(poiItem.getProvinceName());
                }
            }

            // Each part is skipped if the text built so far already contains it, so a district
            // name that is already inside the city name is not repeated.
            if (!TextUtils.isEmpty(poiItem.getAdName())
                    && !sb.toString().contains(poiItem.getAdName())) {
                sb.append(poiItem.getAdName());
            }

            if (!TextUtils.isEmpty(poiItem.getSnippet())
                    && !sb.toString().contains(poiItem.getSnippet())) {
                sb.append(poiItem.getSnippet());
            }
            if(nullText.equalsIgnoreCase(sb.toString())){
                address = "";
            }else{
                address = sb.toString();
            }
        }
        return address;
    }
    /**
     * Three cases. An address that already contains "|" is returned as is. For a bus type code,
     * the address gets "|" appended and is followed by the city (or province) and the district,
     * under the same location rule as buildPoiAddress; "L1;L2" from another city gives
     * "L1;L2|CityADistrictB". Any other address is returned raw and may be null.
     */
    public static String buildBeanAddress(Context context, PoiBean poiItem){
        if(context == null || poiItem == null){
            return null;
        }
        String address = "";
        if(!TextUtils.isEmpty(poiItem.getAddress()) && poiItem.getAddress().contains("|")){
            address = poiItem.getAddress();
        }
        else if(isBusLineCode(poiItem.getTypecode())){
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(poiItem.getAddress())
                    && !sb.toString().contains(poiItem.getAddress())) {
                sb.append(poiItem.getAddress());
                sb.append("|");
            }
            if(!GlobalLocation.isLocationValid(context) ||
                    !TextUtils.equals(GlobalLocation.lastLocation.getCityCode(), poiItem.getCitycode())){
                if(!TextUtils.isEmpty(poiItem.getCityname())){
                    sb.append(poiItem.getCityname());
                }else if(!TextUtils.isEmpty(poiItem.getPname())){
                    sb.append(poiItem.getPname());
                }
            }

            if (!TextUtils.isEmpty(poiItem.getAdname())
                    && !sb.toString().contains(poiItem.getAdname())) {
                sb.append(poiItem.getAdname());
            }


            if(nullText.equalsIgnoreCase(sb.toString())){
                address = "";
            }else{
                address = sb.toString();
            }
        }else{ //其它类型则直接返回地址
            address = poiItem.getAddress();
        }
        return address;
    }
    /**
     * 获得POI的地址({省}{市}{区}{snippet})
     * @return null：参数为空，""：地址为空，地址截取
     */
    public static String buildPoiAddressWithProvince(Context context, PoiItem poiItem){
        if(context == null || poiItem == null){
            return null;
        }

        String address;

        // Codes of provinces whose name is left out of the address.
        String[] excepts = ResourceUtils.getStringArray2(R.array.special_city);

        StringBuilder sb = new StringBuilder();
        // Set when the POI's province code is listed in special_city; in that case the province
        // name is omitted.
        boolean hasProvince = false;

        if (!TextUtils.isEmpty(poiItem.getProvinceName())) {
            for (String item : excepts) {
                if (item.equals(poiItem.getProvinceCode())) {
                    hasProvince = true;
                    break;
                }
            }

            if(!hasProvince){
                sb.append(poiItem.getProvinceName());
            }
        }

        // Unlike buildPoiAddress, the city is added whatever the current location, and no bus
        // handling is done.
        if(!TextUtils.isEmpty(poiItem.getCityName())){
            sb.append(poiItem.getCityName());
        }

        if (!TextUtils.isEmpty(poiItem.getAdName())
                && !sb.toString().contains(poiItem.getAdName())) {
            sb.append(poiItem.getAdName());
        }

        if (!TextUtils.isEmpty(poiItem.getSnippet())
                && !sb.toString().contains(poiItem.getSnippet())) {
            sb.append(poiItem.getSnippet());
        }
        if(nullText.equalsIgnoreCase(sb.toString())){
            address = "";
        }else{
            address = sb.toString();
        }
        return address;
    }

    /**
     * 显示错误信息
     * @param code 错误编号
     */
    public static void showErrorToast(Context context, int code) {
        // Picks a message for the error code and writes it to the log only; nothing is shown on
        // screen. Codes 27 and 32 have their own messages, and every other code gets the generic
        // one. A null context skips everything.
        if(context != null){
            if(code == 27){//网络失败
                String errorText = ResourceUtils.getString2(R.string.error_network);
                Logger.log(errorText);
            }else if(code == 32){//KEY失效
                String errorText = ResourceUtils.getString2(R.string.error_key);
                Logger.log(errorText);
            }else {
                String errorText = ResourceUtils.getString2(R.string.error_other);
                Logger.log(errorText);
            }
        }
    }

    /**
     * true-可以支持，false-无法支持
     * @return
     */
    public static boolean isSupportedDevice(){
        // Returns false when the build display string matches the major version 4 pattern. The two
        // hardware names are checked only when the display string is non-empty, because of the &&
        // before the parenthesis.
        String cpuFactoryName = Build.HARDWARE;
        String osVersion = Build.DISPLAY;/**包含Flyme OS 4版本号*/
        if(!TextUtils.isEmpty(osVersion) && (osVersion.matches(".*Flyme.*OS.*4\\..*")
                || cpuFactoryName.equals("m76") || cpuFactoryName.equals("mt6752"))){
            return false;
        }
        return true;
    }

    /**
     * Calls the static isProductInternational on android.os.BuildExt by reflection; that class
     * exists only on some system builds. Any failure, including a missing class or method, is
     * logged and reported as false.
     */
    public static boolean isInternationalProduct(){
        boolean isInternational = false;
        try {
            Class<?> cls = Class.forName("android.os.BuildExt");
            Method method = cls.getDeclaredMethod("isProductInternational");
            method.setAccessible(true);
            isInternational = (boolean) method.invoke(null);
        } catch (Exception e) {
            Logger.logWithTag("PRODUCT", "call  isProductInternational failed:"+e.getMessage());
        }
        return isInternational;
    }

    /**
     * 格式化显示距离
     *
     * @param meters
     * @return 900m 或 1.2km
     */
    public static String formatMeters(int meters) {
        // Kilometers come from integer division and are truncated to whole numbers, so 900 gives
        // "900" plus the meter string and 1999 gives "1" plus the kilometer string.
        if (meters < 1000)
            return meters + ResourceUtils.getString2(R.string.meter);
        else
            return meters / 1000 + ResourceUtils.getString2(R.string.kilometer);
    }


    /**
     * WGS84 equatorial radius in meters, used in computeScale's ground-resolution formula.
     */
    private static final double EARTH_RADIUS = 6378137;

    public static ScaleInfo getScaleInfo(Context context, float zoom, float metrics_density){
       // Computes the scale at the latitude of the shared GlobalLocation.latLng, which must be
       // non-null.
       return computeScale(GlobalLocation.latLng, zoom);
    }
    public static ScaleInfo computeScale(LatLng latlng,float zoom){
        // Meters per pixel at latitude φ on a map of 256-pixel Mercator tiles: cos φ·2πR /
        // (256·2^zoom). At the equator and zoom 10 this is 40075017/262144 ≈ 152.9 m/px.
        // zoomScales[10] = 10000 m, so len = 10000/152.9·2 ≈ 130 px. A fractional zoom feeds the
        // formula exactly, but the table index is floored.
        double pixScale = (float)(Math.cos(latlng.latitude * Math.PI / 180) * 2 * Math.PI * EARTH_RADIUS / (256 * Math.pow(2, zoom)));
        int len = (int) ((zoomScales[(int) zoom] / pixScale) * 2);

        ScaleInfo scaleInfo = new ScaleInfo();
        scaleInfo.set(len, MapUtils.formatMeters(zoomScales[(int) zoom]));
        return scaleInfo;
    }

    /**
     * 计算当前位置到指定点的距离
     * @param context
     * @param point
     * @return 当前位置无效返回-1, 有效则为实际距离
     */
    public static float distanceToCurrent(Context context, LatLng point){
        // Straight-line distance in meters from point to the last fix, computed by AMapUtils. The
        // result is -1 when there is no valid location, so callers must treat negative values as
        // unknown.
        if(GlobalLocation.isLocationValid(context)){
            return AMapUtils.calculateLineDistance(point, new LatLng(GlobalLocation.lastLocation.getLatitude(), GlobalLocation.lastLocation.getLongitude()));
        }
        return -1;
    }
    /**
     * Null in gives null out; otherwise the coordinates are copied unchanged.
     */
    public static LatLng toAMapLatLng(NaviLatLng navi){
        if(navi != null){
            return new LatLng(navi.getLatitude(),navi.getLongitude());
        }
        return null;
    }

    public static NaviLatLng toNaviLatLng(PoiItem poi){
        if(poi == null){
            return null;
        }
        // The POI must carry a LatLonPoint, or this line throws NullPointerException.
        return new NaviLatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude());
    }
    /**
     * Hex string of DigestUtils.digest over the first signing certificate only. Any failure, such
     * as a missing package or empty signatures, returns null.
     */
    public static String getAppSignature(Context context){
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] data = packageInfo.signatures[0].toByteArray();
            String sha1 = DigestUtils.toHexString(DigestUtils.digest(data));

            return sha1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public static void initMap(AMap aMap) {

    }

    /**
     * Returns the versionName from the manifest, or null if the package lookup throws.
     */
    public static String getVersionName(Context context){
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }


    /**
     * Returns the database helper's version number as text, for example "3".
     */
    public static String getAccountId(Context context) {
        int account = DatabaseHelper.getInstance(context).getVersion();
        return String.valueOf(account);
    }

    public static String getDeviceId2(Context context){
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission and can return null,
        // for example on devices without telephony.
        String imeiString =  telephonyManager.getDeviceId();

       return imeiString;
    }

    /**
     * duration is in milliseconds: 3723000 gives 1 hour, 2 minutes and 3 seconds, joined with the
     * hour, minute and second strings. Hours are not capped, so long durations show e.g. 27 hours.
     */
    public static String formatDuration(int duration) {
        int hours = duration / (1000 * 60 * 60);
        int minutes = (duration - hours * 1000 * 60 * 60) / (1000 * 60);
        int seconds = (duration - hours * 1000 * 60 * 60 - minutes * 1000 * 60) / 1000;
        if(seconds >= 60){
            seconds = seconds % 60;
            minutes += seconds / 60;
        }
        if(minutes >= 60){
            minutes = minutes % 60;
            hours += minutes / 60;
        }

        String mHour =  String.valueOf(hours);
        String mMinute =  String.valueOf(minutes);
        String mSecond =  String.valueOf(seconds);
        String format =  mHour + ResourceUtils.getString2(R.string.navi_end_hour) + mMinute + ResourceUtils.getString2(R.string.navi_end_minute) + mSecond + ResourceUtils.getString2(R.string.navi_end_second);
        return format;
    }

    /**
     * SparseBooleanArray keeps keys in ascending order, so this returns the smallest key set to
     * true, or -1 when none is set.
     */
    public static int firstCheckedKey(SparseBooleanArray chooseStatus){
        for(int i=0;i<chooseStatus.size();i++){
            if(chooseStatus.valueAt(i)){
                return chooseStatus.keyAt(i);
            }
        }
        return -1;
    }

    /**
     * 判断指定的经纬度是否在AMap的覆盖范围内
     * @param lat
     * @param lng
     * @return 如果在AMap覆盖范围内, 返回true; 否则, 返回false
     */
    public static boolean isInAMapCoverage(double lat, double lng) {
        // Asks the location library whether AMap has map data for the coordinate, using the
        // application context.
        final CoordinateConverter converter = new CoordinateConverter(MapApplication.getAppContext());
        return converter.isAMapDataAvailable(lat, lng);
    }

    /**
     * When the resource loads as a BitmapDrawable, its bitmap is used directly. Any other drawable
     * type, or null, falls back to fromResource, which lets the map library decode the id itself.
     */
    public static BitmapDescriptor getMarkerIcon(int resId){
        Drawable drawable = ResourceUtils.getDrawable2(resId);
        BitmapDescriptor icon;

        if(drawable instanceof BitmapDrawable){
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            icon = BitmapDescriptorFactory.fromBitmap(bitmap);
        }else {
            icon = BitmapDescriptorFactory.fromResource(resId);
        }

        return icon;
    }

    /**
     * 格式化经纬度
     * @param latitude 纬度
     * @param longitude 经度
     * @return format: ${longitude},${latitude}
     */
    public static String formatLngLat(double latitude, double longitude){
        // Takes latitude first but prints longitude first: (30.8, 121.6) gives "121.6,30.8".
        return new StringBuilder(Double.toString(longitude)).append(",").append(Double.toString(latitude)).toString();
    }

    /**
     * 根据POI Id和O2O信息判断当前POI是否为团(券)、酒店、普通POI、公交线路信息
     * @param poiId 位置Id
     * @param poiO2OInfo 团、券、酒店信息
     * @return PoiType 位置类型
     */
    public static LinkConstants.PoiType resolvePoiType(String poiId, PoiO2OInfo poiO2OInfo, boolean isBusLine){
        // Checks in priority order. The bus flag wins. Next, missing O2O info, an empty type, or
        // info whose poiId differs gives NORMAL. Otherwise the upper-cased type chooses: "GROUP"
        // gives COUPON, "GROGSHOP" gives HOTEL, and anything else gives NORMAL. poiId must be
        // non-null once the info has a type.
        PoiType poiType;
        if(isBusLine){
            poiType = PoiType.BUS;
        }else if (poiO2OInfo == null || TextUtils.isEmpty(poiO2OInfo.getType()) || !poiId.equals(poiO2OInfo.getPoiId())) {
            // 4. 普通POI
            poiType = PoiType.NORMAL;
        } else {
            // 1. 团(券)
            // 2. 酒店
            // 3. 其他
            switch (poiO2OInfo.getType().toUpperCase()) {
                case "GROUP":
                    poiType = PoiType.COUPON;
                    break;
                case "GROGSHOP":
                    poiType = PoiType.HOTEL;
                    break;
                case "OHTER":
                default:
                    poiType = PoiType.NORMAL;
                    break;
            }
        }
        return poiType;
    }

    /**
     * Linear search that returns the first entry whose poiId matches. A null or empty list, or an
     * empty id, gives null.
     */
    public static PoiO2OInfo findO2OInfo(String poiId, ArrayList<PoiO2OInfo> poiO2OInfo){
        if (poiO2OInfo == null || poiO2OInfo.size() <= 0 || TextUtils.isEmpty(poiId)) {
            return null;
        } else {
            for(PoiO2OInfo info : poiO2OInfo){
                if(poiId.equals(info.getPoiId())){
                    return info;
                }
            }
        }
        return null;
    }

    public static String replaceSlash(String text){
        // Replaces every "/", so "A/B/C" becomes "A;B;C". A null text throws.
        return text.replace("/", ";");
    }

    /**
     * Splits on "路" and appends it again to each part, joining the parts with "/". "A路B路" and
     * "A路B" both become "A路/B路". A name with one part, such as "A路", "A" or "", is returned
     * unchanged.
     */
    public static String formatRoadName(String road){
        StringBuffer sber = new StringBuffer();
        String[] realNames = road.split("路");
        if(realNames != null && realNames.length != 1){
            for(int i = 0; i < realNames.length; i++){
                sber.append(realNames[i]).append("路");
                if(i != realNames.length - 1){
                    sber.append( "/");
                }
            }
            road = sber.toString();
        }
        return road;
    }

    public static String appendDash(String text){
        // Appends a space, a full-width hyphen-minus (U+FF0D) and a space.
        return text + " \uff0d ";
    }

    /**
     * 验证URL是否正确
     * @param url url
     * @return true---正确，false---错误
     */
    public static final boolean isValidUrl(String url){
        if(url != null){
            try{
                new URL(url);
            }catch (MalformedURLException exception){
                return false;
            }

            return url.contains(".") && !url.contains("..") && !url.endsWith(".") && !url.startsWith(".");
        }

        return false;
    }

    /**
     * Whether two addresses have one origin: the same scheme, host and port. For example, two
     * pages of one site have one, and so do any two file: addresses.
     */
    public static boolean isSameOrigin(String url, String other) {
        Uri a = Uri.parse(url);
        Uri b = Uri.parse(other);
        return TextUtils.equals(a.getScheme(), b.getScheme()) && TextUtils.equals(a.getHost(), b.getHost())
                && a.getPort() == b.getPort();
    }

    public static final int getRouteTopHeight(){
        int routeMapTopViewHeight = (int) ResourceUtils.getDimension2(R.dimen.route_map_top_view_height);
        // Base height plus one line height for each page beyond the first. With
        // BusListFragment.pageCount = 3, the result is the base plus two line heights.
        return routeMapTopViewHeight + (BusListFragment.pageCount - 1) * ((int) ResourceUtils.getDimension2(R.dimen.route_map_top_view_height_line_h));
    }

    public static boolean isBusLineCode(String typeCode){
        // True when the type code starts with one of the three listed prefixes. Null is false.
        if(typeCode != null && (typeCode.startsWith("1505") || typeCode.startsWith("1506") || typeCode.startsWith("1507"))){
            return true;
        }
        return false;
    }

    /**
     * The bus row is shown only for a bus type code that yields at least one line name.
     */
    public static void updateBusView(String typeCode, String busLine, View busView, MapBottomBusLayout busLinesLayout){
        if(!isBusLineCode(typeCode)){
            busView.setVisibility(View.GONE);
        }else{
            String[] busLines = splitBusLines(busLine);
            if(busLines != null && busLines.length != 0){
                busView.setVisibility(View.VISIBLE);
                busLinesLayout.setBusNames(busLines);
            }else{
                busView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes the text before the first "|", splits it on ";" and removes "..." from the last name,
     * so "L1;L2;L3...|Stop" gives ["L1","L2","L3"]. Empty input gives null.
     */
    private static String[] splitBusLines(String busLine){
        String[] busLines = null;
        if(!TextUtils.isEmpty(busLine)){
            String[] name = busLine.split("\\|");
            if(name != null){
                busLines = name[0].split(";");
                /**修改下最后一个item，去掉...结尾*/
                busLines[busLines.length -1] = busLines[busLines.length -1].replace("...", "");
            }
        }
        return busLines;
    }

    /**
     * Updates the bus row, then returns the part after "|"; for a bus code and "L1;L2|Stop" this
     * returns "Stop".
     */
    public static String updateBusViewAndName(String typeCode, String busName, View busView, MapBottomBusLayout busLinesLayout){
        updateBusView(typeCode,busName, busView, busLinesLayout);
        return extractBusName(typeCode,busName);
    }

    /**
     * 提取公交线路信息
     * @param typeCode typecode类型
     * @param snippet 公交线路串
     * @return 公交线路串
     */
    public static String extractBusName(String typeCode, String snippet) {
        // For a bus code, returns the second "|"-separated part, or null when the text is empty or
        // has no "|". A non-bus code returns the snippet unchanged.
        if(isBusLineCode(typeCode)){
            if(TextUtils.isEmpty(snippet)){
                snippet = null;
            }else{
                String[] name = snippet.split("\\|");
                if(name != null && name.length >= 2){
                    snippet = name[1];
                }else{
                    snippet = null;
                }
            }
        }
        return snippet;
    }

    public static boolean isGroupbuy(PoiO2OInfo coupon){
        // True only when the group-buy count is exactly 1.
        return coupon != null && coupon.getGroupbuyNum() == 1;
    }

    /**
     * Reads the build channel system property through the hidden SystemProperties.get, called by
     * reflection. IllegalArgumentException is rethrown. Any other failure leaves channel empty, so
     * the result is false.
     */
    public static boolean isCarkeyChannel(Context context) {
        String channel = "";
        try {
            Class cl = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method m = cl.getMethod("get", String.class);
            channel = (String) m.invoke(cl, new String("ro.meizu.build.channel"));
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e){

        }

        return !TextUtils.isEmpty(channel) && channel.equals("carkey");
    }

    /**
     * 打开电商H5页
     * @param navigator
     * @param context
     * @param poiId
     * @param keyWord
     * @param radius
     * @param latLonPoint
     */
    public static void openPoiDetail(PageNavigator navigator, Context context,
                                    String poiId, String keyWord, int radius, LatLonPoint latLonPoint) {
        // Inside MapCoreActivity, the web fragment is opened through the navigator. Elsewhere, a
        // VIEW intent to LinkConstants.WEBVIEW_URL carries the same arguments as extras, built by
        // WebViewFragment.buildArguments, so both paths receive the same data.
        if (context instanceof MapCoreActivity){
            WebViewFragment.openWebViewFragment(navigator, poiId, keyWord, radius, latLonPoint);
        }else{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(LinkConstants.WEBVIEW_URL));
            intent.putExtras(WebViewFragment.buildArguments(poiId, keyWord, radius, latLonPoint));
            context.startActivity(intent);
        }
    }

    /**
     * Builds a deep link with the optional start and end coordinates as query parameters. If no
     * activity resolves the link, the app store page is opened through a market: URI instead.
     * Every exception is swallowed, including the one thrown when no store app exists.
     */
    public static void openDidiTaxi(Context context, LatLng start, LatLng end){
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent();
            String schemeUrl = "mzlife://life.meizu.com/link/didiTaxi?biz=1&businessType=trip";
            Uri.Builder uriBuilder = Uri.parse(schemeUrl).buildUpon();

            if(start != null){
                uriBuilder.appendQueryParameter("fromlat", String.valueOf(start.latitude));
                uriBuilder.appendQueryParameter("fromlng", String.valueOf(start.longitude));
            }

            if(end != null){
                uriBuilder.appendQueryParameter("tolat", String.valueOf(end.latitude));
                uriBuilder.appendQueryParameter("tolng", String.valueOf(end.longitude));
            }

            intent.setData(Uri.parse(uriBuilder.toString()));
            if (pm.resolveActivity(intent, 0) != null){
                context.startActivity(intent);
            }else {
                Uri uri = Uri.parse("market://details?id=com.meizu.media.life");
                Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(goMarket);
            }
        }catch (Exception e){
        }
    }

    /**
     * 计算出指定文字占用的TextView宽度
     * @param context
     * @param text
     * @param tv
     * @param textSize
     * @return
     */
    public static float measureTextWidth(Context context, String text, TextView tv, int textSize){
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The view is measured without constraints before its paint is read.
        tv.measure(widthMeasureSpec, heightMeasureSpec);

        // get the width of a TextView with a string inside :
        TextPaint myTextPaint = new TextPaint();
        myTextPaint.setTextSize(textSize * context.getResources().getDisplayMetrics().scaledDensity);
        // The width comes from the TextView's own paint, so it reflects tv's current text size and
        // typeface.
        float length = tv.getPaint().measureText(text);

        return length;
    }

    /**
     * Walks a hidden framework API by reflection,
     * ActivityManagerNative.getDefault().getCurrentUser().isGuest(). Any failure along the chain
     * is printed and reported as false.
     */
    public static boolean isGuestUser() {
        boolean isGuestUser = false;
        try {
            Class mCallMethod = Class.forName("android.app.ActivityManagerNative");
            Object aNObject = mCallMethod.getMethod("getDefault").invoke((Object)null);
            Object userInfo = aNObject.getClass().getMethod("getCurrentUser").invoke(aNObject);
            isGuestUser = (Boolean)userInfo.getClass().getMethod("isGuest").invoke(userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isGuestUser;
    }
}
