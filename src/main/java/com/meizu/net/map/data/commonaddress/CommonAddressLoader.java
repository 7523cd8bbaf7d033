/*
 * Keeps the user's saved addresses (home, company and user-defined) in a local store and
 * reconciles them with an account server. Local edits run inside Observables that write through
 * MapDataStore, mark rows with the type HAS_REMOVE instead of deleting them, and restart a
 * 30-second countdown. When the countdown finishes and an account is signed in,
 * syncCommonAddresses uploads inserts, updates and removals for the rows the store reports as
 * unsynced. A one-time pull copies server rows that are missing locally and records success in
 * shared preferences, which start() checks and clearLocalCommonAddresses resets. Listeners on the
 * single shared instance hear about completed pulls and clears on the Android main thread.
 */
package com.meizu.net.map.data.commonaddress;

import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.util.SparseBooleanArray;

import com.meizu.net.map.database.MapDataStore;
import com.meizu.net.map.data.bean.CommonAddressDatabaseBean;
import com.meizu.net.map.data.bean.CommonAddressJsonBean;
import com.meizu.net.map.data.bean.CommonMessageJsonBean;
import com.meizu.net.map.data.network.NetworkManager;
import com.meizu.net.map.service.account.FlymeAccountManager;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.SettingsManager;
import com.meizu.net.pedometerprovider.util.EventTracker;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommonAddressLoader {

    /**
     * Created by getInstance on its first call and kept for the process, so the constructor's
     * timer setup and its sign-in sync run once.
     */
    private static CommonAddressLoader __instance = null;
    /**
     * Acts as a debounce: startSyncTimer cancels and restarts it, so a sync runs 30 seconds after
     * the latest local change rather than once per change.
     */
    private CountDownTimer mSyncTimer;
    /**
     * The total time and the tick interval are both 30 000 ms, so the timer finishes after 30
     * seconds and its ticks only write a log line.
     */
    private final long TIME_OUT = 30000L;
    private final long TIME_INTERVAL = 30 * 1000L;
    /**
     * Walked by the main-thread subscribers of pullCommonAddresses and clearLocalCommonAddresses;
     * registerChangedListener keeps it free of duplicates.
     */
    private List<CommonAddressChangedListener> listeners = new ArrayList<CommonAddressChangedListener>();

    private MapDataStore dao;
    private CommonAddressLoader() {
        this.dao = new MapDataStore();

        initSyncTimer();

        // If an account is already signed in at construction, rows the store holds as unsynced are
        // pushed at once on a new thread instead of waiting for the timer.
        if (FlymeAccountManager.getInstance().isLoggedIn()){
            syncCommonAddresses()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e1) {
                            // syncCommonAddresses catches and logs its own exceptions without
                            // calling onError, so those never reach this handler.
                            if (e1 != null) {
                                Logger.e("CommonAddress Log", "CommonAddress Error: syncCommonAddressList" + e1.getMessage());
                                for (StackTraceElement element : e1.getStackTrace()) {
                                    Logger.e("CommonAddress Log", "stack: " + element.toString());
                                }
                            }
                        }

                        @Override
                        public void onNext(Object list) {

                        }
                    });
        }
    }

    public static CommonAddressLoader getInstance() {
        if (__instance == null) {
            __instance = new CommonAddressLoader();
        }
        return __instance;
    }

    private void initSyncTimer() {
        mSyncTimer = new CountDownTimer(TIME_OUT, TIME_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                Logger.e("CommonAddress Log", "CommonAddressLoader onTick");
            }
            @Override
            public void onFinish() {
                Logger.e("CommonAddress Log", "CommonAddressLoader Timer onFinish");
                // The sign-in state is checked when the timer fires, so changes made while signed
                // out stay in the store until a later sync while signed in.
                if (FlymeAccountManager.getInstance().isLoggedIn()){
                    syncCommonAddresses()
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Object>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e1) {
                                    if (e1 != null) {
                                        Logger.e("CommonAddress Log", "CommonAddress Error: syncCommonAddressList" + e1.getMessage());
                                        for (StackTraceElement element : e1.getStackTrace()) {
                                            Logger.e("CommonAddress Log", "stack: " + element.toString());
                                        }
                                    }
                                }

                                @Override
                                public void onNext(Object list) {

                                }
                            });
                }
            }
        };
    }

    /**
     * Three edits made 10 seconds apart lead to one sync, 30 seconds after the third edit, because
     * each call restarts the same countdown.
     */
    private void startSyncTimer(){
        Logger.e("CommonAddress Log", "CommonAddressLoader startSyncTimer");
        if (null != mSyncTimer)
            mSyncTimer.cancel();

        mSyncTimer.start();
    }

    /**
     * Whether start() was called without a later stop().
     */
    private static boolean started = false;

    /**
     * Reads the static flag that start() sets and stop() clears; nothing else in this class
     * changes it.
     */
    public static boolean isStarted() {
        return started;
    }

    /**
     * Starts syncing with the signed-in account: the server's addresses are pulled once (until
     * a pull has succeeded), and local changes are synced from then on.
     */
    public void start() {
        // Set before the pull is started, so isStarted reports true while the pull's network
        // request is still running.
        started = true;
        // The flag lives in shared preferences and outlasts the process, so once one pull
        // completes, later start() calls skip the download and only arm the timer.
        if (!isPulledCommonAddress()) {
            pullCommonAddresses();
        }
        // Arming the timer here also pushes any rows already unsynced, 30 seconds after start.
        startSyncTimer();
    }

    /**
     * Stops syncing; a pending sync is dropped.
     */
    public void stop() {
        started = false;
        // Rows changed before stop() remain in the store and are picked up by the next sync pass
        // after a later start or timer run.
        stopSyncTimer();
    }

    private void stopSyncTimer(){
        Logger.e("CommonAddress Log", "CommonAddressLoader Timer stop");
        if (null != mSyncTimer)
            mSyncTimer.cancel();
    }

    /**
     * Emits the local HOME addresses.
     */
    public Observable loadHomeAddresses() {
        // No scheduler is set here, so the query runs on whatever thread subscribes; callers
        // choose it with subscribeOn.
        return Observable.create(new Observable.OnSubscribe<List<CommonAddressDatabaseBean>>() {
            @Override
            public void call(Subscriber<? super List<CommonAddressDatabaseBean>> subscriber) {
                subscriber.onNext(queryHomeAddresses());
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Same pattern as loadHomeAddresses, for the COMPANY type.
     */
    public Observable loadCompanyAddresses() {
        return Observable.create(new Observable.OnSubscribe<List<CommonAddressDatabaseBean>>() {
            @Override
            public void call(Subscriber<? super List<CommonAddressDatabaseBean>> subscriber) {
                subscriber.onNext(queryCompanyAddresses());
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Same pattern as loadHomeAddresses, for the USER_DEFINED type.
     */
    public Observable loadUserDefinedAddresses() {
        return Observable.create(new Observable.OnSubscribe<List<CommonAddressDatabaseBean>>() {
            @Override
            public void call(Subscriber<? super List<CommonAddressDatabaseBean>> subscriber) {
                subscriber.onNext(queryUserDefinedAddresses());
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Emits one combined list ordered HOME, then COMPANY, then USER_DEFINED, built by
     * queryAllAddresses.
     */
    public Observable loadAllAddresses() {
        return Observable.create(new Observable.OnSubscribe<List<CommonAddressDatabaseBean>>() {
            @Override
            public void call(Subscriber<? super List<CommonAddressDatabaseBean>> subscriber) {
                subscriber.onNext(queryAllAddresses());
                subscriber.onCompleted();
            }
        });
    }
    /**
     * CURD of Common Address Start
     */
    /**
     * Stores the bean in the local database (replacing an existing HOME or COMPANY address,
     * or restoring a removed user defined one) and schedules a sync.
     * @param bean
     */
    public Observable addCommonAddress(final CommonAddressDatabaseBean bean) {
        return Observable.create(new Observable.OnSubscribe<List<CommonAddressDatabaseBean>>() {
            @Override
            public void call(Subscriber<? super List<CommonAddressDatabaseBean>> subscriber) {
                // Any exception from the store goes to onError; this observable never calls
                // onNext, only onCompleted or onError.
                try {
                    if (!subscriber.isUnsubscribed()) {
                        Logger.e("CommonAddress Log", "insertCommonAddress " + bean.toString());
                        // Rows hidden by hideLocalCommonAddress are looked up under the type
                        // HAS_REMOVE, so this finds a removed entry with the same name and
                        // coordinates, rounded to six decimals by queryCommonAddress.
                        CommonAddressDatabaseBean removeBean = queryCommonAddress(bean.getName(), "HAS_REMOVE", bean.getLatitude(), bean.getLongitude());
                        // Only USER_DEFINED beans are revived this way; a HOME or COMPANY bean
                        // that matches a removed row goes through its own branch below, and the
                        // removed row is left as it is.
                        if (removeBean != null && "USER_DEFINED".equals(bean.getAddressType())) {
                            // if has in removeList, then update TYPE and bring back!
                            dao.updateCommonAddressFields(bean.getName(), "HAS_REMOVE", bean.getLatitude(), bean.getLongitude(), bean.getName(), bean.getAddressType(), null, false);
                        } else if ("HOME".equals(bean.getAddressType())) {
                            //insert to HomeAddress
                            List<CommonAddressDatabaseBean> beans = queryHomeAddresses();
                            // When a home already exists, the first one returned is handed with
                            // the new bean to swapCommonAddress instead of a second home row being
                            // inserted.
                            if (beans != null && beans.size() > 0){
                                dao.swapCommonAddress(beans.get(0), bean);
                            }else {
                                insertLocalCommonAddress(bean);
                            }
                            // The tracking event fires whether the home was swapped or newly
                            // inserted.
                            EventTracker.track("add_home_address");
                        } else if ("COMPANY".equals(bean.getAddressType())) {
                            //insert to CompanyAddress
                            List<CommonAddressDatabaseBean> beans = queryCompanyAddresses();
                            if (beans != null && beans.size() > 0){
                                dao.swapCommonAddress(beans.get(0), bean);
                            }else {
                                insertLocalCommonAddress(bean);
                            }
                            EventTracker.track("add_company_address");
                        } else if (queryCommonAddress(bean.getName(), bean.getAddressType(), bean.getLatitude(), bean.getLongitude())== null){
                            insertLocalCommonAddress(bean);
                        }

                        // Every branch restarts the debounce timer, even when the duplicate check
                        // inserted nothing.
                        startSyncTimer();
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     *
     * mark the selected beans as removed locally and schedule a sync to server
     * @param selectedItems
     * @param homeAddressDatabaseBean
     * @param companyAddressDatabaseBean
     * @param userDefinedAddressDatabaseBean
     */
    public Observable removeCommonAddresses(final SparseBooleanArray selectedItems, final CommonAddressDatabaseBean homeAddressDatabaseBean,
                                   final CommonAddressDatabaseBean companyAddressDatabaseBean,
                                   final List<CommonAddressDatabaseBean> userDefinedAddressDatabaseBean){
        return Observable.create(new Observable.OnSubscribe<List<CommonAddressDatabaseBean>>() {
            @Override
            public void call(Subscriber<? super List<CommonAddressDatabaseBean>> subscriber) {
                try {
                    if (!subscriber.isUnsubscribed()) {
                        Logger.e("CommonAddress Log", "removeCommonAddressFromList");
                        CommonAddressDatabaseBean bean;
                        // Walks the entries stored in the sparse array, not positions 0 to n;
                        // entries stored as false are skipped.
                        for (int i = 0; i < selectedItems.size(); i++) {
                            if (selectedItems.valueAt(i)) {
                                // Keys are list positions: 0 is home, 1 is company, and 2 onward
                                // map to userDefinedAddressDatabaseBean at index minus 2, so key 4
                                // selects the third user-defined entry.
                                int index = selectedItems.keyAt(i);
                                if (index == 0)
                                    bean = homeAddressDatabaseBean;
                                else if (index == 1)
                                    bean = companyAddressDatabaseBean;
                                else
                                    bean = userDefinedAddressDatabaseBean.get(index - 2);

                                // Home or company may be passed as null when unset, and a
                                // selection at that position then does nothing.
                                if (bean != null){
                                    hideLocalCommonAddress(bean);
                                }
                            }
                        }

                        // Emits the remaining addresses; hidden rows are written with type
                        // HAS_REMOVE and so no longer match the HOME, COMPANY or USER_DEFINED
                        // queries.
                        subscriber.onNext(queryAllAddresses());
                        startSyncTimer();

                        subscriber.onCompleted();
                    }

                } catch (Exception e) {
                    // A key past the end of the user-defined list raises an exception that lands
                    // here; rows hidden before it stay hidden, and the timer is not restarted.
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     *
     * mark the bean as removed locally and schedule a sync to server
     * @param bean
     */
    public Observable removeCommonAddress(final CommonAddressDatabaseBean bean) {
        return Observable.create(new Observable.OnSubscribe<List<CommonAddressDatabaseBean>>() {
            @Override
            public void call(Subscriber<? super List<CommonAddressDatabaseBean>> subscriber) {
                try {
                    if (!subscriber.isUnsubscribed()) {
                        Logger.e("CommonAddress Log", "removeCommonAddress " + bean.toString());
                        // Unlike removeCommonAddresses, this emits no list, only completion.
                        hideLocalCommonAddress(bean);
                        startSyncTimer();
                        subscriber.onCompleted();
                    }

                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Rename commonAddress name then bring it to local database, and startSync..
     * @param bean
     * @param newName
     */
    public Observable renameCommonAddress(final CommonAddressDatabaseBean bean, final String newName) {
        return Observable.create(new Observable.OnSubscribe<List<CommonAddressDatabaseBean>>() {
            @Override
            public void call(Subscriber<? super List<CommonAddressDatabaseBean>> subscriber) {
                try {
                    if (!subscriber.isUnsubscribed()) {
                        Logger.e("CommonAddress Log", "renameCommonAddress");
                        // Passes the same false flag that every local edit here uses. If the row
                        // already has a server id, the next sync pass sends it as an update
                        // carrying the new name; otherwise it is sent as an insert.
                        dao.updateCommonAddress(bean, newName, null, null, false);

                        // Emits only the USER_DEFINED rows, even when the renamed bean was the
                        // home or company address.
                        subscriber.onNext(queryUserDefinedAddresses());
                        startSyncTimer();

                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }

            }
        });
    }

    /**
     *
     * pull online data and insert the addresses missing locally into local SQLite,
     * then notify the listeners
     *
     */
    public void pullCommonAddresses() {
        Observable.create(new Observable.OnSubscribe<List<CommonAddressDatabaseBean>>() {
            @Override
            public void call(Subscriber<? super List<CommonAddressDatabaseBean>> subscriber) {
                try {
                    if (!subscriber.isUnsubscribed()) {
                        Logger.e("CommonAddress Log", "pullCommonAddress");
                        // The access token is read on the worker thread when the pull runs; no
                        // sign-in check is made here.
                        String token = FlymeAccountManager.getInstance().getAccessToken();
                        CommonAddressJsonBean bean = NetworkManager.getInstance().getCommonAddress(token);
                        // When the response or its value is null, neither onCompleted nor onError
                        // is called, so listeners are not told and the pulled flag stays false,
                        // which makes the next start() try again.
                        if (null != bean && null != bean.getValue()) {
                            for (CommonAddressJsonBean.CommonAddress item : bean.getValue().getRows()) {
                                String name = item.getName();
                                String type = item.getAddressType();
                                String latitude = item.getLatitude();
                                String longitude = item.getLongitude();
                                // Server coordinates arrive as strings. A value Double.valueOf
                                // cannot parse throws and sends the whole pull to onError before
                                // the flag is set, while rows inserted earlier in the loop remain.
                                CommonAddressDatabaseBean localBean = queryCommonAddress(name, type, Double.valueOf(latitude).doubleValue(), Double.valueOf(longitude).doubleValue());
                                // Rows already stored with the same name, type and rounded
                                // coordinates are skipped, so a repeated pull does not duplicate
                                // them.
                                if (localBean == null) {
                                    CommonAddressDatabaseBean addressBean = new CommonAddressDatabaseBean(item, true);
                                    dao.insertCommonAddress(addressBean);
                                }

                            }
                            // Set only after every row has been handled, so a pull that failed
                            // partway is redone in full by the next start(), and its earlier
                            // inserts are then caught by the duplicate check.
                            setIsPulledCommonAddress(true);
                            subscriber.onCompleted();
                        }
                    }

                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // Runs on the Android main thread because of observeOn, so each listener's
                        // onPulled is called there.
                        for (CommonAddressChangedListener listener : listeners)
                            listener.onPulled();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            Logger.e("CommonAddress Log", "CommonAddress Error: pullCommonAddress" + e.getMessage());
                            for (StackTraceElement element : e.getStackTrace()) {
                                Logger.e("CommonAddress Log", "stack: " + element.toString());
                            }
                        }
                    }

                    @Override
                    public void onNext(Object result) {
                    }
                });
    }

    /**
     * Clear Data from LocalSQLite
     */
    public void clearLocalCommonAddresses() {

        Observable.create(new Observable.OnSubscribe<List<CommonAddressDatabaseBean>>() {
            @Override
            public void call(Subscriber<? super List<CommonAddressDatabaseBean>> subscriber) {
                try {
                    if (!subscriber.isUnsubscribed()) {
                        Logger.e("CommonAddress Log", "clearLoaclCommonAddress");
                        // The pulled flag is reset below as well, so the next start() downloads
                        // the server's addresses again.
                        dao.clearCommonAddresses();
                        // Read after the clear; the list goes to onNext, which ignores it.
                        List<CommonAddressDatabaseBean> userDefineds = queryUserDefinedAddresses();
                        setIsPulledCommonAddress(false);
                        subscriber.onNext(userDefineds);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn( Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // Cancels any sync that earlier local edits had scheduled, once the clear
                        // has completed.
                        stopSyncTimer();
                        for (CommonAddressChangedListener listener : listeners)
                            listener.onCleared();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            Logger.e("CommonAddress Log", "CommonAddress Error: clearLoaclCommonAddress" + e.getMessage());
                            for (StackTraceElement element : e.getStackTrace()) {
                                Logger.e("CommonAddress Log", "stack: " + element.toString());
                            }
                        }
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }


/**
 * CURD of Common Address End
 */

    /**
     * Public methods with Address
     */
    /**
     * check if address is set in CommonAddressList
     *
     * @param name
     * @param addressName
     * @param latitude
     * @param longitude
     * @return
     */
    public boolean hasCommonAddress(String name, String addressName, double latitude, double longitude) {
        // The second argument is passed as the type, so this returns true only when one stored row
        // matches the name, type and coordinates after rounding to six decimals.
        boolean hasCA = Boolean.valueOf(false);

        if (queryCommonAddress(name, addressName, latitude, longitude) != null) {
            hasCA = true;
        }

        return hasCA;
    }

    /**
     * private inner Methods
     */
    private List<CommonAddressDatabaseBean> queryHomeAddresses() {
        return dao.getCommonAddressesByType("HOME");
    }

    private List<CommonAddressDatabaseBean> queryCompanyAddresses() {
        return dao.getCommonAddressesByType("COMPANY");
    }

    private List<CommonAddressDatabaseBean> queryUserDefinedAddresses() {
        return dao.getCommonAddressesByType("USER_DEFINED");
    }
    /**
     * Null results from the store are skipped, so the method returns an empty list rather than
     * null when nothing is stored.
     */
    private List<CommonAddressDatabaseBean> queryAllAddresses() {

        List<CommonAddressDatabaseBean> all = new ArrayList<CommonAddressDatabaseBean>();
        List<CommonAddressDatabaseBean> homes = queryHomeAddresses();
        List<CommonAddressDatabaseBean> companies = queryCompanyAddresses();
        List<CommonAddressDatabaseBean> userDefineds = queryUserDefinedAddresses();
        if (homes != null) {
            all.addAll(homes);
        }
        if (companies != null) {
            all.addAll(companies);
        }
        if (userDefineds != null) {
            all.addAll(userDefineds);
        }

        return all;
    }

    /**
     * insert
     */
    private CommonAddressDatabaseBean insertLocalCommonAddress(final CommonAddressDatabaseBean bean) {
        Logger.e("CommonAddress Log", "insertCommonAddressToLocal " + bean.toString());
        dao.insertCommonAddress(bean);
        return bean;
    }

    /**
     * query with latlng
     *
     * @param name
     * @param type
     * @param latitude
     * @param longitude latitude and longitude are rounded to 6 decimal places before the query
     * @return
     */

    public CommonAddressDatabaseBean queryCommonAddress(String name, String type, double latitude, double longitude) {
        Logger.e("CommonAddress Log", "queryCommonAddress ");
        // new BigDecimal(double) takes the exact binary value, which is then rounded HALF_UP to
        // six places: 22.5431238 becomes 22.543124, and 113.9 stays 113.9. A double whose decimal
        // form ends in 5 at the seventh place may lie just below it in binary and round down. NaN
        // or an infinite value throws NumberFormatException.
        BigDecimal value = new BigDecimal(latitude);
        value = value.setScale(6, BigDecimal.ROUND_HALF_UP);
        latitude = value.doubleValue();

        value = new BigDecimal(longitude);
        value = value.setScale(6, BigDecimal.ROUND_HALF_UP);
        longitude = value.doubleValue();

        // addCommonAddress, pullCommonAddresses, hasCommonAddress and syncRemoveCommonAddress all
        // match rows through this rounding, so their coordinate comparisons use the same
        // six-decimal values.
        return dao.getCommonAddress(name, type, latitude, longitude);
    }

    /**
     * DataOperation between local and server
     *
     */

    private String syncInsertCommonAddress(final CommonAddressDatabaseBean bean) throws IOException {
        Logger.e("CommonAddress Log", "syncInsertCommonAddress " + bean.toString());

        // Sends every location field of the bean plus the app version, data version and IMEI; the
        // reply's value is returned as the new server id, or null when no message came back.
        String token = FlymeAccountManager.getInstance().getAccessToken();
        String addressType = bean.getAddressType();
        String name = bean.getName();
        String province = bean.getProvince();
        String city = bean.getCity();
        String district = bean.getDistrict();
        String address = bean.getAddress();
        Double latitude = bean.getLatitude();
        Double longitude = bean.getLongitude();
        String poiId = bean.getPoi_id();
        String adcode = bean.getAd_code();
        String cityCode = bean.getCity_code();
        String provinceCode = bean.getProvince_code();
        String poiType = bean.getPoi_type();
        String appVersion = bean.getAppVersion();
        String dataVersion = bean.getAppDataVersion();
        String imei = bean.getImei();

        CommonMessageJsonBean messageBean =  NetworkManager.getInstance().addAddress(token, addressType, name, province, city, district, address, latitude, longitude,
                poiId, adcode, cityCode, provinceCode, poiType, appVersion, dataVersion, imei);
        return messageBean != null ? messageBean.getValue() : null;
    }

    /**
     * @param bean
     * @param serverId
     */
    private void updateServerId(final CommonAddressDatabaseBean bean, String serverId) {
        // Stores the id with the true flag, the value the sync path passes only after the server
        // accepted a change.
        Logger.e("CommonAddress Log", "updateServerId  " + bean.toString() + "  new server_id: " + serverId);
        dao.updateCommonAddress(bean, null, null, serverId, true);
    }

    /**
     * update existed data to server
     *
     * @param bean
     * @param oldName
     * @param oldServerId
     * @return
     * @throws IOException
     */
    private boolean syncUpdateCommonAddress(final CommonAddressDatabaseBean bean, String oldName, String oldServerId) throws IOException {
        // oldServerId identifies the server record, and oldName receives the bean's current name,
        // because syncCommonAddresses passes bean.getName().
        Logger.e("CommonAddress Log", "syncUpdateCommonAddress  " + bean.toString());

        String token = FlymeAccountManager.getInstance().getAccessToken();
        String type = bean.getAddressType();
        String province = bean.getProvince();
        String city = bean.getCity();
        String district = bean.getDistrict();
        String address = bean.getAddress();
        Double latitude = bean.getLatitude();
        Double longitude = bean.getLongitude();
        String poi_id = bean.getPoi_id();
        String ad_code = bean.getAd_code();
        String city_code = bean.getCity_code();
        String province_code = bean.getProvince_code();
        String poi_type = bean.getPoi_type();
        String appVersion = bean.getAppVersion();
        String dataVersion = bean.getAppDataVersion();
        String imei = bean.getImei();


        CommonMessageJsonBean messageBean =  NetworkManager.getInstance().updateAddress(token, oldServerId, type, oldName, province, city, district, address,
                latitude, longitude, poi_id, ad_code, city_code,
                province_code, poi_type, appVersion, dataVersion, imei);

        // Success is only the literal string true; a null message, a null value or any other text
        // counts as failure, and the caller then leaves the row unmarked.
        if (messageBean != null) {
            String value = messageBean.getValue();
            if (value != null && value.equals("true"))
                return true;
            else
                return false;
        }
        return false;
    }

    /**
     * remove the address on the server
     *
     * @param bean
     * @return
     * @throws IOException
     */
    private CommonMessageJsonBean syncRemoveCommonAddress(final CommonAddressDatabaseBean bean) throws IOException {
        Logger.e("CommonAddress Log", "syncRemoveCommonAddress  " + bean.toString());
        // The server id is read back from the stored HAS_REMOVE row found by name and rounded
        // coordinates, not from the bean. If no such row exists, this throws NullPointerException,
        // which ends the current sync pass.
        String serverId = queryCommonAddress(bean.getName(), "HAS_REMOVE", bean.getLatitude(), bean.getLongitude()).getServer_id();
        String token = FlymeAccountManager.getInstance().getAccessToken();

        return NetworkManager.getInstance().removeAddress(token, serverId);
    }

    /**
     * mark the address as removed locally, pending sync
     *
     * @param bean
     */
    private void hideLocalCommonAddress(final CommonAddressDatabaseBean bean) {
        Logger.e("CommonAddress Log", "hideLocalCommonAddress: " + bean.toString());
        // The row is written with type HAS_REMOVE and kept, so syncCommonAddresses can still read
        // its server id to delete it remotely, and addCommonAddress can bring a USER_DEFINED one
        // back.
        dao.updateCommonAddress(bean, null, "HAS_REMOVE", null, false);
    }
    /**
     * delete the object totally
     *
     * @param bean
     */
    private void removeLocalCommonAddress(final CommonAddressDatabaseBean bean) {
        Logger.e("CommonAddress Log", "removeLocalCommonAddress: " + bean.toString());
        // Called only from syncCommonAddresses, after the server confirmed the removal.
        dao.removeCommonAddress(bean);
    }


    /**
     * sync the unsynced local addresses with the server

     * @return
     */
    private Observable syncCommonAddresses() {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                try {
                    // No path signals onNext, onCompleted or onError, so the subscribers'
                    // callbacks in the constructor and timer stay silent; results show only in the
                    // log and the store.
                    if (!subscriber.isUnsubscribed()) {

                        // Rows are handled one at a time, so each finished row keeps its new state
                        // even if a later row fails.
                        List<CommonAddressDatabaseBean> beans = dao.getUnsyncedCommonAddresses();
                        for (CommonAddressDatabaseBean bean :beans) {
                            String name = bean.getName();
                            String type = bean.getAddressType();
                            String serverId = bean.getServer_id();

                            // HAS_REMOVE rows are deleted, locally at once when never uploaded or
                            // remotely first otherwise. Other rows are inserted when they lack a
                            // server id, or sent as updates when they have one, and are marked
                            // synced only on a true reply.
                            if (type.equals("HAS_REMOVE")) {
                                // 删除/已删除
                                if (serverId == null) {
                                    // 无网络状态 / 未同步: 直接删除
                                    dao.removeCommonAddress(bean);
                                } else {
                                    // 未删除 / 网络状态: 同步进行删除
                                    CommonMessageJsonBean messageBean = syncRemoveCommonAddress(bean);
                                    // Local deletion waits for a literal true from the server;
                                    // otherwise the row stays hidden and is tried again on the
                                    // next pass.
                                    if (null != messageBean && null != messageBean.getValue() && messageBean.getValue().equals("true"))
                                        removeLocalCommonAddress(bean);
                                }

                            } else {
                                // 新增/编辑
                                if (serverId == null) {
                                    // 新增
                                    String server_id = syncInsertCommonAddress(bean);
                                    Logger.e("CommonAddress Log", "CommonAddress syncInsertCommonAddress: " + bean.toString());
                                    // A null id leaves the row without a server id, so the next
                                    // pass tries the insert again.
                                    if (server_id != null)
                                        updateServerId(bean, server_id);
                                    else
                                        Logger.e("CommonAddress Log", "CommonAddress syncInsertCommonAddress Error!!! Server id return null");


                                } else {
                                    // 编辑
                                    if (syncUpdateCommonAddress(bean, name, serverId))
                                        dao.updateCommonAddress(bean, null, null, null, true);
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // An exception stops the loop, and rows not yet reached stay unsynced for the
                    // next pass.
                    if (e != null) {
                        Logger.e("CommonAddress Log", "CommonAddress Error: clearLoaclCommonAddress" + e.getMessage());
                        for (StackTraceElement element : e.getStackTrace()) {
                            Logger.e("CommonAddress Log", "stack: " + element.toString());
                        }
                    }
                }
            }
        });
    }

/*
 * Whether the common addresses have been pulled from the server
 */

    private static final String KEY_FIRST_TIME = "is_pull_commonaddress";

    public static boolean isPulledCommonAddress() {
        // Defaults to false when the key was never written, so a fresh install pulls on its first
        // start().
        boolean _is = SettingsManager.getInstance().getPreferenceHelper().getSharedPreferences().getBoolean(KEY_FIRST_TIME, false);
        Logger.e("CommonAddress", "CommonAddress isPulledCommonAddress " + _is);
        return _is;
    }

    /**
     * The argument is stored as the pulled flag under KEY_FIRST_TIME: true after a full pull,
     * false after a local clear.
     */
    public static void setIsPulledCommonAddress(boolean isFirstTime) {
        Logger.e("CommonAddress", "CommonAddress setIsPulledCommonAddress " + isFirstTime);

        SharedPreferences.Editor editor = SettingsManager.getInstance().getPreferenceHelper().getEditor();
        editor.putBoolean(KEY_FIRST_TIME, isFirstTime);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so an immediate isPulledCommonAddress already sees the new value.
        editor.apply();
    }


    /**
     * The list holds listeners strongly until they are unregistered; registering the same listener
     * twice has no effect.
     */
    public void registerChangedListener(CommonAddressChangedListener listener) {
        Logger.e("CommonAddress", "CommonAddress registerCommonAddressChangedListener");
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * A listener that was never registered is ignored.
     */
    public void unregisterChangedListener(CommonAddressChangedListener listener) {
        Logger.e("CommonAddress", "CommonAddress unregisterCommonAddressChangedListener");
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }


    public interface CommonAddressChangedListener {
        /**
         * Called on the main thread after a pull has handled every server row; it is not called
         * when the response was null or the pull failed.
         */
        void onPulled();
        /**
         * Called on the main thread after the local table was cleared and the sync timer stopped.
         */
        void onCleared();
    }

}
