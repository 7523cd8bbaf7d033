/*
 * Groups the callback interfaces that map screens use to reach their host: querying and driving
 * the map view, reading the map mode, navigating between named pages, signalling finish and
 * showing fragments.
 */
package com.meizu.net.map.callback;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.meizu.common.dialog.LoadingDialog;
import com.meizu.net.map.utils.MapConstants;

public interface UiCallbacks {
    
    public interface MapViewCallbacks {
        void setBusy(boolean busy);
        void openPersonalCenter();
        boolean isWindowFocused();
        boolean isGuideOrUpdateShown();
        MapPageCallback getCurrentPage();
        LoadingDialog getLoadingDialog();
    }

    public interface ToolbarProvider {
    	MapConstants.MapMode getMapMode();
    }
    
    // page navigator
    public interface PageNavigator {
        /**
         * The overloads differ only in which of the back flag, back-stack clearing and argument
         * bundle the caller supplies.
         */
        void openPage(String page, boolean animate, boolean back, Bundle bundle);
        void openPage(String page, boolean animate, boolean back);
        void openPage(String page, boolean animate, Bundle bundle);
        void openPage(String page, boolean animate, boolean back,
                      boolean clearBackStack, Bundle bundle);
    }

    public interface FinishCallback {
        void onFinish2();
    }
    
    /**
     * Lets an object be handed the FinishCallback it should invoke.
     */
    public interface FinishCallbackSetter {
        void setFinishCallback(FinishCallback callback);
    }
    
    public interface FragmentCallback{
        void showFragment(Fragment fragment);
    }
}
