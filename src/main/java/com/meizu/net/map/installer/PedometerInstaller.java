/*
 * Copies a bundled pedometer APK from assets into app storage, checks it, and installs it through
 * a hidden PackageManager method reached by reflection. install runs verifyApk, which needs a
 * successful copy, a readable archive, the expected package name, a matching signature digest and
 * a higher version than the installed one; only then is the install started, otherwise the copy is
 * deleted. The result reports whether the install was started, not whether it completed.
 */
package com.meizu.net.map.installer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.meizu.net.map.MapApplication;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.ReflectUtils;
import com.meizu.net.map.utils.SignatureVerifier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PedometerInstaller {
    private String apkPath;
    private Context context;
    
    public PedometerInstaller(Context context) {
	this.context = context;
	// Fixed path under the app's files directory; each copy overwrites it.
	this.apkPath = new File(context.getFilesDir(), "pedometer.apk").getPath();
    }
    
    public boolean install() {
	boolean res = false;
	if (verifyApk()) {
	    res = true;
	    // The request is fired without waiting for completion, and exceptions inside it are only
	    // printed, so true is still returned.
	    installSilently();
	} else {
	    deleteApk();
	}
	
	return res;
    }

    private boolean verifyApk(){
        boolean res = false;
        if(copyApkFromAssets()){
            PackageInfo apkInfo = context.getApplicationContext().
                                          getPackageManager().
                                          getPackageArchiveInfo(apkPath, 0);
            if(null == apkInfo) {
                Logger.info(" null == apkInfo ");
            } else if (verifyPackage(apkInfo)){
                // Any failed step leaves res false, which makes install delete the copy.
                res = isNewerThanInstalled(apkInfo);
            }
        }
        
        return res;
    }
    
    private boolean copyApkFromAssets() {
	boolean copyIsFinish = false;
	InputStream is = null;
	OutputStream os = null;
        try {
            is = context.getAssets().open("pedometer.apk");
	    File uploadFile = new File(apkPath);
	    if (uploadFile.exists()) {
		uploadFile.delete();
	    }
	    uploadFile.createNewFile();
	    // World-readable (ownerOnly is false), so processes other than this app can read the
	    // archive.
	    uploadFile.setReadable(true, false);
	    os = new FileOutputStream(apkPath);
	    Logger.debug(" mSdcardPath = " + apkPath);
            byte[] buffer = new byte[1024];
            int temp = 0;
	    while ((temp = is.read(buffer)) > 0) {
		os.write(buffer, 0, temp);
	    }
	    // Reached only if no exception was thrown, so a partial copy reports false.
	    copyIsFinish = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != os) {
                    os.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (null != is) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return copyIsFinish;
    }
    
    private boolean verifyPackage(PackageInfo apkInfo) {
        boolean res = false;
        SignatureVerifier verifier = SignatureVerifier.getInstance(MapApplication.getAppContext());
        String newPackage = apkInfo.packageName;
        // Archives with any other package name are rejected before any signature check.
        if (!newPackage.equals("com.meizu.net.pedometer")) {
            Logger.info(" package name check fail : newPakage:" + newPackage);
        } else {
            String installSHA = verifier.getInstalledSha();
            String newSHA = verifier.getApkSha(apkPath);
            // Accepts only when the digest from getInstalledSha equals the one computed for the
            // copied archive.
            if (installSHA.equals(newSHA)) {
                res = true;
            } else {
                Logger.info(" sign check fail : installSHA:" + installSHA + " newSHA:" + newSHA);
            }
        }
        
        return res;
    }
    
    private boolean isNewerThanInstalled(PackageInfo apkInfo) {
        // Stays "0" when the pedometer is not installed, so any archive whose first segment is
        // above zero counts as newer.
        String localVersion = "0";
	try {
	    PackageInfo localPackage = context.getApplicationContext().getPackageManager().
                                      getPackageInfo("com.meizu.net.pedometer", 0);
	    if (null != localPackage) {
		localVersion = localPackage.versionName;
		Logger.debug(" localVersion == " + localVersion);
	    }
	} catch (PackageManager.NameNotFoundException e) {
	}
	
	String apkVersion = apkInfo.versionName;
	Logger.debug(" apkVersion == " + apkVersion);
        return compareVersion(localVersion, apkVersion);
    }
    
    /**
     * Returns true only if compareVersion is higher at the first differing numeric segment among
     * those both strings share; strings equal ignoring case give false. E.g. local "1.2.3" vs
     * "1.3": 1 equals 1, then 3 > 2 gives true; "1.2" vs "1.2.1" compares two equal segments and
     * gives false; a non-numeric segment makes parseInt throw NumberFormatException.
     */
    private boolean compareVersion(String localVersion, String compareVersion) {
        Logger.debug(" localVersion == " + localVersion + "  apkVersion == " + compareVersion);
        if (!localVersion.equalsIgnoreCase(compareVersion)) {
            String[] localStr = localVersion.split("\\.");
            String[] compareStr = compareVersion.split("\\.");
            int length = localStr.length < compareStr.length ? localStr.length : compareStr.length;
            for (int i = 0; i < length; i++) {
                if (Integer.parseInt(compareStr[i]) > Integer.parseInt(localStr[i])){
                    return true; 
                } else if (Integer.parseInt(compareStr[i]) < Integer.parseInt(localStr[i])){
                    return false;
                }
            }
        }
        
        return false;
    }
    
    private void installSilently(){
	try {
	    Logger.debug("installPedometerSilent");
	    // The hidden flag value is read reflectively so that an existing pedometer is replaced
	    // rather than rejected.
	    int FLAG_INSTALL_REPLACE_EXISTING = (Integer) 
				ReflectUtils.getStaticFieldValue("android.content.pm.PackageManager", "INSTALL_REPLACE_EXISTING");
	    // Calls installPackage(Uri, IPackageInstallObserver, int, String) with no observer, so no
	    // completion is reported here; the controller watches for the package-added broadcast
	    // instead.
	    ReflectUtils.invokeMethod(
		context.getApplicationContext().getPackageManager(), "installPackage",
		new Class[]{Uri.class, Class.forName("android.content.pm.IPackageInstallObserver"),
			    int.class, String.class},
		new Object[]{Uri.parse("file://" + apkPath), null, Integer.valueOf(FLAG_INSTALL_REPLACE_EXISTING), null});
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public void deleteApk() {
	File file = new File(apkPath);
	if (file.exists()) {
	    Logger.debug("delete apk file = " + apkPath); 
	    file.delete();
	}
    }
}
