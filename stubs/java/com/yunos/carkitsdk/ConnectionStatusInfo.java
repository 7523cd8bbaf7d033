// Stand-in for the car-kit SDK's connection status of the head unit: its name and whether it is
// connected. Parcelable, as the SDK's binder callbacks carry it.
package com.yunos.carkitsdk;

import android.os.Parcel;
import android.os.Parcelable;

public class ConnectionStatusInfo implements Parcelable {
    private final String deviceName;
    private final boolean connected;

    public ConnectionStatusInfo(String deviceName, boolean connected) {
        this.deviceName = deviceName;
        this.connected = connected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceName);
        dest.writeInt(connected ? 1 : 0);
    }

    public static final Creator<ConnectionStatusInfo> CREATOR = new Creator<ConnectionStatusInfo>() {
        @Override
        public ConnectionStatusInfo createFromParcel(Parcel in) {
            return new ConnectionStatusInfo(in.readString(), in.readInt() != 0);
        }

        @Override
        public ConnectionStatusInfo[] newArray(int size) {
            return new ConnectionStatusInfo[size];
        }
    };

    @Override
    public String toString() {
        return "ConnectionStatusInfo{device=" + deviceName + ", connected=" + connected + "}";
    }
}
