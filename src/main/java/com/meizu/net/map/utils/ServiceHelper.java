package com.meizu.net.map.utils;

import android.content.Context;

/**
 * Process-wide holder of the application context that shared services are bound with. It exists
 * from the first getInstance() until release(); MapCoreActivity releases it when its last
 * instance goes.
 */
public class ServiceHelper {
    private static ServiceHelper instance;

    private Context appContext;

    private ServiceHelper() {
    }

    public static synchronized boolean hasInstance() {
        return instance != null;
    }

    public static synchronized ServiceHelper getInstance() {
        if (instance == null) {
            instance = new ServiceHelper();
        }
        return instance;
    }

    public ServiceHelper with(Context context) {
        appContext = context.getApplicationContext();
        return this;
    }

    public void release() {
        synchronized (ServiceHelper.class) {
            appContext = null;
            if (instance == this) {
                instance = null;
            }
        }
    }
}
