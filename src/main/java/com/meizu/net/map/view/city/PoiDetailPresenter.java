/*
 * Holds one point of interest for a detail screen, built either from a search PoiItem or from an
 * AR marker, and answers the view's queries for title, address, phone and distance. For bus stop
 * points it searches the stop's bus lines and hands them to the view. A click on a listed line
 * then searches that line and opens its detail page. Favorite state is read from the
 * common-address store at construction and changed by toggleFavorite through Rx calls that run on
 * a new thread and deliver on the main thread. It also builds the share intents and the click
 * handlers for route, dial, nearby search and navigation.
 */
package com.meizu.net.map.view.city;

import activity.NaviCustomActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusStationResult;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.ARActivity;
import com.meizu.net.map.MainMapActivity;
import com.meizu.net.map.R;
import com.meizu.net.map.callback.UiCallbacks;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.common.PhotoDirectory;
import com.meizu.net.map.data.bean.CommonAddressDatabaseBean;
import com.meizu.net.map.data.commonaddress.CommonAddressLoader;
import com.meizu.net.map.data.network.ScoreManager;
import com.meizu.net.map.fragment.AroundSearchFragment;
import com.meizu.net.map.fragment.BaseMapFragment;
import com.meizu.net.map.fragment.BusDetailFragment;
import com.meizu.net.map.marker.ARMarkers;
import com.meizu.net.map.models.LocalMarker;
import com.meizu.net.map.search.BusSearcher;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.NetworkMonitor;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.utils.ScoreStore;
import com.meizu.net.map.utils.ShareIntentHelper;
import com.meizu.net.map.utils.WeiboShare;
import com.meizu.net.pedometerprovider.util.EventTracker;
import com.meizu.net.routelibrary.callback.RouteMainFragment;

import java.io.File;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PoiDetailPresenter implements PoiDetailView {
    private String title;
    private String currentLocationText;
    private String commonAddressText;
    private String address;
    private String city;
    private String district;
    private String province;
    private String cityCode;
    private String adCode;
    private String provinceCode;
    private String snippet;
    private String tel;
    private double latitude;
    private double longitude;
    private String poiId;

    private String typeDesc;
    /**
     * Filled only by onBusStationResult; onItemClick indexes into it, so list clicks rely on the
     * station result having arrived first.
     */
    private List<BusLineItem> busLines;
    /**
     * Cleared by the first loadBusLines call, so at most one station search is started per
     * presenter.
     */
    private boolean needsSearch = true;
    /**
     * Created by queryBusLines and reused by onItemClick for the line search, whose result comes
     * back through onBusLineResult.
     */
    private BusSearcher busLineSearcher;
    private BusLineView view;
    private BaseMapFragment host;
    /**
     * True only for presenters built from a PoiItem; it gates the route and dial click statistics.
     */
    private boolean routable = false;
    /**
     * Starts as whether a user-defined common address with this tag and these coordinates already
     * exists. After that, it is set only when addFavorite or removeFavorite completes.
     */
    private boolean favorite = false;

    /**
     * Receives the converted longitude string first and the converted latitude string second.
     */
    public final String shareUrlFormat = "http://map.share.example/map/mapShare.html?%s8%s";
    public final String addressFormat = " 地址:%s ";
    /**
     * Receives the title, the formatted address part (empty when there is no address) and the
     * share URL.
     */
    public final String shareTextFormat = "「%s」%s%s （分享自 示例应用）";

    public PoiDetailPresenter(BaseMapFragment fragment, PoiItem item, BusLineView view) {
        routable = true;
        this.view = view;
        this.host = fragment;
        currentLocationText = ResourceUtils.getString2(R.string.current_location);
        commonAddressText = ResourceUtils.getString2(R.string.common_address_point_on_map);
        // A null item gives empty strings, zero coordinates and the default position title; a
        // non-null item must carry a LatLonPoint.
        poiId = item == null ? "" : item.getPoiId();
        city = item == null ? "" : item.getCityName();
        province = item == null ? "" : item.getProvinceName();
        district = item == null ? "" : item.getAdName();
        provinceCode =item == null ? "" :item.getProvinceCode();
        adCode = item == null ? "" :item.getAdCode();
        cityCode = item == null ? "" :item.getCityCode();
        tel = item == null ? "" : item.getTel();
        typeDesc = item == null ? "" :item.getTypeDes();
        latitude = item == null ? 0.0 :item.getLatLonPoint().getLatitude();
        longitude = item == null ? 0.0 :item.getLatLonPoint().getLongitude();
        if (item != null) {
            if(item.getTitle() != null)
                title = item.getTitle();
            else
                title =ResourceUtils.getString2(R.string.mappoistion);
        }else{
            title = ResourceUtils.getString2(R.string.mappoistion);
        }

        if (item == null) {
            address = "";
            snippet = "";
        } else {
            snippet = item.getSnippet();
            // address is built from the item by MapUtils, while snippet keeps the item's own
            // snippet; snippet is the field saved when the point is made a favorite.
            address = MapUtils.buildPoiAddress(host.getHostActivity(), item);
        }
        // The current-location title is looked up under the common-address label, the same
        // substitution toggleFavorite makes, so the lookup and the saved entry use the same tag.
        String taga = title;
        if (taga.equals(currentLocationText)) {
            taga = commonAddressText;
        }

        favorite = CommonAddressLoader.getInstance().hasCommonAddress(taga, "USER_DEFINED", latitude, longitude);
    }

    /**
     * Unlike the PoiItem constructor, this one leaves routable false and both label texts null, so
     * toggleFavorite never swaps the title for these presenters.
     */
    public PoiDetailPresenter(BaseMapFragment fragment, ARMarkers item, BusLineView view) {
        this.view = view;
        this.host= fragment;
        title = item == null ? "" : item.getTitle();
        latitude = item == null ? 0.0 : item.getLatitude2();
        longitude = item == null ? 0.0 : item.getLongitude2();
        // A null item fails instanceof and takes the else branch, leaving only the empty title and
        // zero coordinates.
        if (item instanceof LocalMarker) {
            poiId = ((LocalMarker) item).getPoiId();
            String cityAreaName = ((LocalMarker) item).getCityAreaName();
            String detailAddress = ((LocalMarker) item).getAddress();
            String cityAdCode = ((LocalMarker) item).getCityAdCode();
            String peopleInterestsTel = ((LocalMarker) item).getPhone();
            String mPoiTypeDesc = ((LocalMarker) item).getType();
            // In this branch both null and empty marker values fall back to empty strings.
            city = cityAreaName != null && !TextUtils.isEmpty(cityAreaName) ? cityAreaName : "";
            if (detailAddress != null && !TextUtils.isEmpty(detailAddress)) {
                snippet = ((LocalMarker) item).getAddress();
                // City and detail address are joined with no separator, so city "A" and address
                // "B" give "AB".
                address = city + ((LocalMarker) item).getAddress();
            } else {
                snippet = "";
                address = city;
            }
            cityCode = cityAdCode != null && !TextUtils.isEmpty(cityAdCode) ? cityAdCode : "";
            tel = peopleInterestsTel != null && !TextUtils.isEmpty(peopleInterestsTel) ? peopleInterestsTel : "";
            typeDesc = mPoiTypeDesc != null && !TextUtils.isEmpty(mPoiTypeDesc) ? mPoiTypeDesc : "";
        } else {
            poiId = "";
            address = "";
            city = "";
            cityCode = "";
            tel = "";
            typeDesc = "";
        }
        // Markers never supply province, district or their codes, so these stay empty and are
        // saved empty on favorite.
        province = "";
        district = "";
        provinceCode = "";
        adCode = "";
        favorite = CommonAddressLoader.getInstance().hasCommonAddress(title, "USER_DEFINED", latitude, longitude);
    }

    @Override
    public void onBusStationResult(BusStationResult busStationResult) {
        // Progress is hidden even for a null result, so a failed search still clears the
        // indicator.
        view.hideProgress();
        if (busStationResult != null) {
            // Only the first station's lines are kept and shown.
            busLines = busStationResult.getBusStations().get(0).getBusLineItems();
            view.showBusLines(busLines);
        }
    }

    @Override
    public void onBusLineResult(BusLineResult busLineResult) {
        view.hideProgress();
        if (busLineResult != null) {
            // Opens the detail page for the first line returned for the searched name.
            BusDetailFragment.openBusDetail(host.getNavigator(), busLineResult.getBusLines().get(0));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int i, long id) {
        // With no network the click does nothing at all, not even a toast.
        if (NetworkMonitor.getInstance().getCurrentNetworkType() == NetworkMonitor.NetworkType.NETWORK_TYPE_NONE) {
        } else {
            // List positions include header rows. With one header, a click at i = 1 maps to
            // busLines index 0, and clicks on headers give a negative index and are ignored.
            int position = i - view.getHeaderCount();
            if (position >= busLines.size() || position < 0) {
                return;
            }
            String busLineCode = busLines.get(position).getBusLineName();
            // Only the part of the line name before the first "(" is searched, so "12(A-B)"
            // becomes "12". A name without "(" is searched whole.
            int parenIndex = busLineCode.indexOf("(");
            if (parenIndex >= 0) {
                busLineCode = busLineCode.substring(0, parenIndex);
            }
            // The line search uses the city name, whereas the station search used the city code.
            busLineSearcher.searchBusLines(host.getHostActivity(), busLineCode, city, 0);
            this.view.showProgress(ResourceUtils.getString2(R.string.map_loading));

            DataStatistics.getInstance().mapViewDetailBusClick();
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getAddress() {
        // Semicolons become full-width semicolons; a null address is returned as null.
        if (address != null)
            return address.replace(";","；");
        return address;
    }

    @Override
    public String getTel() {
        return tel;
    }

    @Override
    public float getDistance() {
        // Returns -1 when there is no valid last location; otherwise it returns the straight-line
        // distance from GlobalLocation.lastLocation to this point.
        return GlobalLocation.isLocationValid(host.getHostActivity())
                ? distanceTo(latitude, longitude, GlobalLocation.lastLocation)
                : -1;
    }

    @Override
    public void loadBusLines() {
        // The flag is cleared before the type check, so a point whose type is not a bus stop code
        // is never checked again.
        if (needsSearch) {
            needsSearch = false;
            if (MapUtils.isBusLineCode(typeDesc)) {
                queryBusLines(title, cityCode);
                // Called right after the search starts; the lines themselves arrive later through
                // onBusStationResult.
                view.notifyDataChanged();
            }
        }

    }

    @Override
    public void toggleFavorite() {
        // The replacement is stored in title itself, so getTitle, sharing and routing use the
        // common-address label from then on.
        if (title.equals(currentLocationText)) {
            title = commonAddressText;
        }
        final CommonAddressDatabaseBean entity = new CommonAddressDatabaseBean(
                host.getHostActivity(),
                "USER_DEFINED",
                title,
                province,
                city,
                district,
                snippet,
                latitude,
                longitude,
                poiId,
                adCode,
                cityCode,
                provinceCode,
                typeDesc,
                null,
                false);
        // Removing needs no size check. Adding first loads the user-defined list so the cap can be
        // applied.
        if (favorite) {
            removeFavorite(entity);
        } else {
            CommonAddressLoader.getInstance()
                .loadUserDefinedAddresses()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            Logger.debug("CommonAddress Log", "CommonAddress Error: getUserDefinedCommonAddress" + e.getMessage());
                            StackTraceElement[] stackTraceEles=e.getStackTrace();
                            for(StackTraceElement ste:stackTraceEles){
                                Logger.debug("CommonAddress Log","stack: "+ste.toString());
                            }
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleAddresses((List<CommonAddressDatabaseBean>)o);
                    }

                    public void handleAddresses(List<CommonAddressDatabaseBean> addresses) {
                        // user-defined addresses are capped at 500 entries
                        if (addresses == null) {
                            addFavorite(entity);
                        } else if (500 > addresses.size()) {
                            addFavorite(entity);
                        } else {
                            view.showToast(R.string.common_address_toast_is_max);
                        }
                    }
                });
        }
    }

    /**
     * favorite and the view change only on completion; an error leaves both as they were.
     */
    private void removeFavorite(CommonAddressDatabaseBean entity) {
        CommonAddressLoader.getInstance()
            .removeCommonAddress(entity)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                    favorite = false;
                    view.setFavoriteState(false);
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Object o) {
                }
            });
    }

    /**
     * As with removal, the state and the favorite statistic change only when the add completes.
     */
    private void addFavorite(CommonAddressDatabaseBean entity) {
        CommonAddressLoader.getInstance()
            .addCommonAddress(entity)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                    favorite = true;
                    view.setFavoriteState(true);

                    DataStatistics.getInstance().mapViewDetailFavoriteClick();
                }

                @Override
                public void onError(Throwable throwable) {
                }

                @Override
                public void onNext(Object o) {
                }
            });
    }

    @Override
    public void share() {
        // WeiboShare keeps the host activity until onDetach sets it back to null.
        final WeiboShare mWeiboshare = WeiboShare.getInstance();
        mWeiboshare.setActivity(host.getHostActivity());
        ShareIntentHelper.getInstance().share(host.getHostActivity(), new ShareIntentHelper.ShareCallback(){
            @Override
            public boolean isExcluded(ResolveInfo info) {
                return false;
            }

            @Override
            public boolean shouldHandleEmpty() {
                return false;
            }

            @Override
            public void onIntentPrepared(Intent intent, ResolveInfo info, int appType) {
                // Each coordinate is converted from its String.valueOf text, character by
                // character.
                String latitudeString = convertCoordinateString(String.valueOf(latitude));
                String longitudeString = convertCoordinateString(String.valueOf(longitude));
                String sharedUrl = String.format(shareUrlFormat, longitudeString, latitudeString);
                // The POI id is appended only when non-empty, so AR markers without an id share
                // their coordinates alone.
                if (poiId != null && poiId.length() != 0) {
                    sharedUrl += "&poi=" + poiId;
                }

                String sharedAddress = address != null && address.length() != 0 ? String.format(addressFormat, address) : "";
                String sharedText = String.format(shareTextFormat, title, sharedAddress, sharedUrl);
                // appType picks the extras: 0 gets the full text, 1 to 3 get article URL, title
                // and address, and 4 gets text and subject. Any other value gets only share_type.
                switch (appType) {
                    case 0:
                        putShareText(intent, sharedText);
                        break;
                    case 1:
                    case 2:
                    case 3:
                        putArticleExtras(intent, sharedUrl, title, PoiDetailPresenter.this.getAddress());
                        break;
                    case 4:
                        // The Bluetooth OPP launcher receives only the URL rather than the full
                        // text.
                        if ("com.android.bluetooth.opp.BluetoothOppLauncherActivity".equals(info.activityInfo.name)) {
                            intent.putExtra("android.intent.extra.TEXT", sharedUrl);
                        } else {
                            intent.putExtra("android.intent.extra.TEXT", sharedText);
                        }

                        intent.putExtra("android.intent.extra.SUBJECT",  title);
                        intent.putExtra("share_long_picture", false);
                        break;
                    default:
                        break;
                }

                // Set on every prepared intent, whatever its appType.
                intent.putExtra("share_type", 0);
            }

            @Override
            public boolean handleIntents(List<Intent> reports) {
                // File.length returns 0 for a missing or empty file, and in that case no image
                // stream is attached.
                File file = new File(PhotoDirectory.photoDirectory, "map_sharing.jpg");
                Uri imageUri = null;
                if (file.length() != 0L) {
                    imageUri = Uri.fromFile(file);
                }

                if (reports != null && !reports.isEmpty()) {
                    for (Intent report : reports) {
                        // Intents flagged share_long_picture are typed as images and all others as
                        // plain text; case 4 above sets the flag to false.
                        if (report.getBooleanExtra("share_long_picture", false)) {
                            if (imageUri != null) {
                                report.putExtra("android.intent.extra.STREAM", imageUri);
                            }

                            report.setType("image/*");
                        } else {
                            report.setType("text/plain");
                        }
                    }

                    // No chooser is shown for a null or empty list, yet true is still returned.
                    ShareIntentHelper.getInstance().startChooser(host.getHostActivity(), reports);
                }

                return true;
            }
        });
        // Statistics, tracking and the score prompt run in this same call right after
        // ShareIntentHelper.share, not from the callbacks.
        DataStatistics.getInstance().mapViewDetailShareClick();
        EventTracker.track("share_poi");
        ScoreManager.getInstance().showScore(host.getActivity(), ScoreStore.SHARE_POI);
    }

    // Reads each character's code as hexadecimal digits and turns the result back into a character.
    private String convertCoordinateString(String coordinates) {
        String gData = "";
        for(int i = 0; i < coordinates.length(); ++i) {
            char mData = coordinates.charAt(i);
            // Every decimal digit is also a hex digit, so parsing succeeds for each character
            // code. For example, '1' has code 49, read as hex 0x49 = 73, giving 'I'; '.' has code
            // 46, giving 0x46 = 70, 'F'.
            int data = Integer.parseInt(String.valueOf((int)mData), 16);
            gData += String.valueOf((char)data);
        }

        return gData;
    }

    private void putShareText(Intent intent, String text) {
        intent.putExtra("android.intent.extra.TEXT", text);
    }

    private void putArticleExtras(Intent intent, String url, String title, String description) {
        intent.putExtra("article_url", url);
        intent.putExtra("article_title", title);
        intent.putExtra("article_desc", description);
    }

    @Override
    public boolean isFavorite() {
        return favorite;
    }

    private void queryBusLines(String addr, String city) {
        // Without a host activity, or with an empty title, no search starts and no progress is
        // shown.
        if (host.getHostActivity() == null) {
            return;
        }

        if (addr == null || addr.length() <= 0) {
            return;
        }
        // A new searcher is made per query, and this presenter receives its results through the
        // BusSearchCallback methods.
        busLineSearcher = new BusSearcher(host.getHostActivity());
        busLineSearcher.setCallback(this);
        // The station search uses the title as the stop name and the city code as the city.
        busLineSearcher.searchBusStations(host.getHostActivity(), addr, city, 0);
        view.showProgress(ResourceUtils.getString2(R.string.map_loading));
    }

    private float distanceTo(double latitude2, double longitude2, AMapLocation lastLocation) {
        // getDistance calls this only when GlobalLocation.isLocationValid is true.
        LatLng latLng1 = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        LatLng latLng2 = new LatLng(latitude2, longitude2);
        return AMapUtils.calculateLineDistance(latLng1, latLng2);
    }

    @Override
    public View.OnClickListener getRouteClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean routeOnly = false;
                // Inside the main map activity, the route page opens in place through the page
                // navigator. Inside the AR activity, a route intent carries the destination in a
                // bundle. Any other host opens nothing.
                if ((host.getHostActivity() instanceof UiCallbacks.PageNavigator && host.getHostActivity() instanceof MainMapActivity)) {
                    Logger.log("result jump to route");
                    Bundle data = RouteMainFragment.buildPoiDetailArgs(host.getHostActivity(), latitude, longitude, title, address, city,poiId, routeOnly);
                    data.putString("result_map_show_type", "result_type_route");
                    ((UiCallbacks.PageNavigator)host.getHostActivity()).openPage("map_view_frag", true, data);
                } else if ((host.getHostActivity() instanceof UiCallbacks.PageNavigator && host.getHostActivity() instanceof ARActivity)) {
                    Intent intent = new Intent("com.meizu.map.route");
                    Bundle bundle = new Bundle();
                    bundle.putString("result_map_show_type", "result_type_route");
                    bundle.putInt("type", 5);
                    bundle.putDouble("dest_lat", latitude);
                    bundle.putDouble("dest_lnt", longitude);
                    bundle.putString("name", title);
                    bundle.putString("city", city);
                    bundle.putString("addr", address);
                    bundle.putString("poiId", poiId);
                    bundle.putBoolean("animate_out", false);
                    intent.putExtra("route_info_bundle", bundle);
                    host.getHostActivity().startActivity(intent);
                }
                // The statistic is recorded even when neither branch opened a route.
                if (routable) {
                    DataStatistics.getInstance().mapViewDeatilRouteClick();
                }
            }
        };
    }

    @Override
    public View.OnClickListener getDialClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tel may be an empty string when the point has no phone; it is passed through as
                // is.
                MapUtils.dialPhoneNumbers(host.getHostActivity(), tel);
                if (routable) {
                    DataStatistics.getInstance().mapViewDetailDailClick();
                }
            }
        };
    }

    @Override
    public View.OnClickListener getNearbyClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nearby search is centred on this point's coordinates and uses its current title.
                AroundSearchFragment.launch(host.getNavigator(), new LatLonPoint(latitude, longitude), getTitle(), "", "", "", 0);
            }
        };
    }

    @Override
    public View.OnClickListener getNavigateClickListener() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NaviLatLng navipos = new NaviLatLng(latitude, longitude);

                // Direct navigation needs a network and a valid location; otherwise the navigation
                // search page opens instead.
                if (NetworkMonitor.isNetworkAvailable(host.getActivity())
                        && GlobalLocation.isLocationValid(host.getActivity())
                        && isPresent(navipos)) {
                    NaviCustomActivity.startNavi(host.getActivity(), navipos, null, title, address);
                } else {
                    Bundle data = new Bundle();
                    // The end position and name are added only for a non-empty title; with an
                    // empty title the page opens with no destination prefilled.
                    if (navipos != null && !TextUtils.isEmpty(title)) {
                        data.putParcelable("navi_end_pos", navipos);
                        data.putString("navi_end_name", title);
                    }

                    host.getNavigator().openPage("nav_search_frag", true, data);
                }
            }
        };
    }

    public boolean isPresent(Parcelable p) {
        return p != null;
    }

    @Override
    public void onDetach() {
        // Clears the activity handed to WeiboShare in share.
        WeiboShare.getInstance().setActivity((Activity)null);
    }

    @Override
    public void onPause() {

    }

}
