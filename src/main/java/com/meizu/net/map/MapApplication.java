/*
 * Application class that, at process start, keeps the application context in a static field for
 * getAppContext. It passes that context to the route, account, settings, sharing, network,
 * resource, address, display, location, config and statistics helpers, then sets the map SDK's
 * download directory. It also remembers the locale country and reloads ConfigManager when a
 * configuration change brings a different country.
 */
package com.meizu.net.map;

import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.amap.api.maps.MapsInitializer;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.common.MapSettings;
import com.meizu.net.map.data.commonaddress.CommonAddressManager;
import com.meizu.net.map.data.network.NetworkManager;
import com.meizu.net.map.service.account.FlymeAccountManager;
import com.meizu.net.map.utils.ConfigManager;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.DisplayUtils;
import com.meizu.net.map.utils.NetworkMonitor;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.utils.StoragePaths;
import com.meizu.net.map.utils.WeChatShare;
import com.meizu.net.map.utils.WeiboShare;
import com.meizu.net.routelibrary.util.RouteUtils;

import java.util.Locale;

public class MapApplication extends MultiDexApplication {
    private static final String TAG = MapApplication.class.getSimpleName();
    private String currentCountry;

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before anything else so the helpers below and getAppContext already see it.
        appContext = getApplicationContext();

        // pass application context to route
        RouteUtils.setContext(this);

        // restore base urls
        NetworkManager.restoreResourceUrls();

        FlymeAccountManager.setAppContext(appContext);

        // init
        MapSettings.getInstance();
        MapSettings.init(appContext);
        WeiboShare.setAppContext(appContext);
        WeChatShare.setAppContext(appContext);
        NetworkMonitor.setAppContext(appContext);
        ResourceUtils.setContext(appContext);
        CommonAddressManager.init(appContext);
        DisplayUtils.init(appContext);
        DisplayUtils.refreshMetrics();
        GlobalLocation.init(appContext);
        ConfigManager.init(appContext);
        DataStatistics.getInstance().setContext(getApplicationContext());
        MapsInitializer.sdcardDir = StoragePaths.getDownloadDir();

        // remember the current country to detect locale changes
        currentCountry = Locale.getDefault().getCountry();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // reload the configuration when the country changes
        String country = newConfig.locale.getCountry();
        // TextUtils.equals also handles null. For example, a switch from CN to US reloads the
        // config, while a change that keeps CN does not.
        if(!TextUtils.equals(country, currentCountry)) {
            currentCountry = country;
            if(ConfigManager.isInitialized()) {
                ConfigManager.getInstance().reload();
            }
        }
    }

    // share the context
    private static Context appContext;
    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext(){
        return appContext;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
