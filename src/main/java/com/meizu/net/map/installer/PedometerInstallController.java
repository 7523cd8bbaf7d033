/*
 * Runs a pedometer install off the main thread and waits for it to end: when a package-added
 * broadcast reaches the receiver, which is given this object as its listener; when install()
 * returns false; or after a 30-second timeout. startInstall registers the receiver and posts the
 * timeout before the background install begins. Whichever end comes first calls
 * onPedometerInstalled, which removes the timeout, calls notifyPackageChanged if cleanup is still
 * pending, dismisses the loading dialog, unregisters the receiver and deletes the copied APK.
 */
package com.meizu.net.map.installer;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;

import com.meizu.common.dialog.LoadingDialog;
import com.meizu.net.map.receiver.MapPackageInstalledReceiver;
import com.meizu.net.map.utils.DialogUtils;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.pedometerprovider.util.DeviceFeatureUtils;

import java.util.Timer;

public class PedometerInstallController implements MapPackageInstalledReceiver.PackageInstallListener {
    
    private Context context;
    private Timer timer;
    private Runnable timeoutTask;
    private LoadingDialog loadingDialog;
    private boolean installing = false;
    /**
     * Set when an install begins and cleared in cancelTimeout, so a second onPedometerInstalled
     * call for the same install sends no further package-change notice.
     */
    private boolean pendingCleanup = false;
    private PedometerInstaller installer;
    private Handler handler;
    private MapPackageInstalledReceiver installReceiver;
    
    public PedometerInstallController(Context context, LoadingDialog loadingDialog, Handler handler) {
	this.context = context;
	this.loadingDialog = loadingDialog;
	this.handler = handler;
	installer = new PedometerInstaller(this.context);
    }
    
    private void notifyPackageChanged() {
        DeviceFeatureUtils.notifyPackageChanged(context, null);
    }
    
    public void startInstall() {
	registerInstallReceiver();
	new AsyncTask<Object, Boolean, Object>(){

	    @Override
	    protected Object doInBackground(Object... params) {
		return installer.install();
	    }
	    
	    @Override
	    protected void onPostExecute(Object result) {
		// install() returns false when the APK fails its checks, so no broadcast will come and the
		// install is finished at once.
		boolean fail = !((Boolean) result); 
		if (fail) {
		    onPedometerInstalled();
		}
	    }
	}.execute();
    }
    
    private void registerInstallReceiver() {
	Logger.debug("beginInstallPedometer");
	this.installing = true;
	this.pendingCleanup = true;
	IntentFilter filter = new IntentFilter(
	    Intent.ACTION_PACKAGE_ADDED);
	// Package-added intents carry a package: data URI, so without this scheme the filter would
	// match none of them.
	filter.addDataScheme("package");
	installReceiver = new MapPackageInstalledReceiver(PedometerInstallController.this);
	context.registerReceiver(installReceiver, filter);
	this.timeoutTask = new Runnable() {
	    
	    public void run() {
		onPedometerInstalled();
	    }
	};
	handler.postDelayed(timeoutTask, 30000); // 30 seconds wait
    }
    
    @Override
    public void onPedometerInstalled() {
	Logger.debug("installEnd");
	this.installing = false;
	if(null != timeoutTask){
	    handler.removeCallbacks(timeoutTask);    
	    timeoutTask = null;
	}
	
        if(pendingCleanup){
            notifyPackageChanged();
        }
	
	cancelTimeout();
	// The null check in unregisterInstallReceiver keeps a second call from unregistering the
	// receiver twice.
	unregisterInstallReceiver();
	
	// current install finished.
	installer.deleteApk();
    }

    public void unregisterInstallReceiver() {
	if (null != installReceiver) {
	    context.unregisterReceiver(installReceiver);
            installReceiver = null;
	}
    }
    
    private void cancelTimeout() {
        pendingCleanup = false;
        if (timer != null) {
            timer.cancel();
        }
        DialogUtils.dismissDialogIfShowing(loadingDialog);
    }
}
