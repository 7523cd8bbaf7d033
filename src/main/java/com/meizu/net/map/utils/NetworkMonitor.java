/*
 * Reports whether the device is on Wi-Fi, mobile data or no network, and tells registered
 * listeners when that state changes. A single lazily created instance holds the last seen type.
 * notifyNetworkChange compares a fresh reading against that type and calls each listener with the
 * new and old values. setAppContext must be called before the first getInstance, because the
 * constructor immediately queries ConnectivityManager through the static context.
 */
package com.meizu.net.map.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import java.util.ArrayList;
import java.util.List;

public class NetworkMonitor {

    public enum NetworkType {
        NETWORK_TYPE_NONE, NETWORK_TYPE_WIFI, NETWOKR_TYPE_MOBILE
    }

    public interface NetworkChangeListener {
        public void onNetworkChanged(NetworkType newNetworkType,
                NetworkType oldNetworkType);
    }

    /**
     * Static and shared by every call; getCurrentNetworkType fails if it is still null.
     */
    private static Context appContext;
    private static NetworkType currentType;
    /**
     * Held only by the singleton; listeners stay registered until removeListener, so callers must
     * remove themselves to avoid being kept alive.
     */
    private List<NetworkChangeListener> listeners = new ArrayList<NetworkChangeListener>();

    private NetworkMonitor(Context context) {
        NetworkMonitor.appContext = context;
        currentType = getCurrentNetworkType();
    }

    public static void setAppContext(Context appContext) {
        NetworkMonitor.appContext = appContext;
    }

    private static NetworkMonitor instance = null;

    /**
     * Not synchronized, so the first call is expected to come from a single thread.
     */
    public static NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor(appContext);
        }
        return instance;
    }

    /**
     * Wi-Fi wins when both Wi-Fi and mobile report CONNECTED; a state such as CONNECTING counts as
     * NONE.
     */
    public NetworkType getCurrentNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo_WIFI = cm
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);// Wifi 网络状态
        NetworkInfo activeNetworkInfo_MOBILE = cm
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);// 获取网络状态（2g网络或者其他除wifi、无网络的状态）
        NetworkType currentNetworkType = NetworkType.NETWORK_TYPE_NONE;
        if (activeNetworkInfo_WIFI != null
                && activeNetworkInfo_WIFI.getState() == State.CONNECTED) {
            Logger.debug("NetUtil",
                    "getCurrentNetType | Current net type:  WIFI.");
            currentNetworkType = NetworkType.NETWORK_TYPE_WIFI;
        } else if (activeNetworkInfo_MOBILE != null
                && activeNetworkInfo_MOBILE.getState() == State.CONNECTED) {
            Logger.debug("NetUtil",
                    "getCurrentNetType | Current net type:  MOBILE.");
            currentNetworkType = NetworkType.NETWOKR_TYPE_MOBILE;
        } else {
            Logger.debug("NetUtil",
                    "getCurrentNetType | Current net type:  NONE.");
            currentNetworkType = NetworkType.NETWORK_TYPE_NONE;
        }
        return currentNetworkType;
    }

    /**
     * Reads the state through the singleton; the context argument is not used.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkType netType = NetworkMonitor.getInstance()
                .getCurrentNetworkType();
        return netType != NetworkType.NETWORK_TYPE_NONE;
    }

    /**
     * Listeners fire only when the type differs, e.g. WIFI to NONE calls onNetworkChanged(NONE,
     * WIFI); a repeat NONE reading calls nothing.
     */
    public void notifyNetworkChange() {
        NetworkType newNetworkType = NetworkMonitor.getInstance()
                .getCurrentNetworkType();
        if (newNetworkType != currentType) {
            for (NetworkChangeListener listener : listeners) {
                listener.onNetworkChanged(newNetworkType, currentType);
            }
        }
        currentType = newNetworkType;
    }

    /**
     * Adding the same listener twice has no effect, so it is never called twice per change.
     */
    public void addListener(NetworkChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NetworkChangeListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

}
