package com.meizu.net.map.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Compares signing certificates: the one this app is installed with and the one of an APK file,
 * each as the SHA-1 hex of the first certificate.
 */
public class SignatureVerifier {
    private static SignatureVerifier instance;

    private final Context context;

    private SignatureVerifier(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SignatureVerifier getInstance(Context context) {
        if (instance == null) {
            instance = new SignatureVerifier(context);
        }
        return instance;
    }

    /**
     * The certificate digest of this app, or null when it cannot be read.
     */
    public String getInstalledSha() {
        return MapUtils.getAppSignature(context);
    }

    /**
     * The certificate digest of the APK at apkPath, or null when the file is not a signed APK.
     */
    public String getApkSha(String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return null;
        }
        return DigestUtils.toHexString(DigestUtils.digest(info.signatures[0].toByteArray()));
    }
}
