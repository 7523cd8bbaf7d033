// Stand-in for the vendor app-update SDK's check result: whether a newer version than the running
// one is known, and which.
package com.meizu.update;

public class UpdateInfo {
    public boolean mExistsUpdate;
    public int mVersionCode;
    public String mVersionName;
    public String mVersionDesc;
}
