/*
 * Listens for package-install broadcasts, logs each added package, and calls an optional listener
 * when the added package matches one hard-coded name, compared without case.
 */
package com.meizu.net.map.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.net.map.utils.Logger;

public class MapPackageInstalledReceiver extends BroadcastReceiver {
    private PackageInstallListener listener;

    /** As the manifest declares it: installs are only logged. */
    public MapPackageInstalledReceiver() {
    }

    /**
     * Keeps the listener to call when that package is installed; a null listener makes this act
     * like the no-argument constructor.
     */
    public MapPackageInstalledReceiver(PackageInstallListener listener){
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            Logger.log(" action == " + intent.getAction());
            // For a package-added broadcast the data URI has the form package:<name>, so the
            // scheme-specific part is the bare package name.
            String packageName = intent.getData().getSchemeSpecificPart();
            Logger.log("  PACKAGE_ADDED : " + packageName);

            if(packageName.equalsIgnoreCase("com.meizu.net.pedometer")) {
                Logger.log("  PACKAGE_ADDED : " + packageName);
                if(listener != null) listener.onPedometerInstalled();
            }
        }
    }

    public static interface PackageInstallListener{
        public void onPedometerInstalled();
    }
}
