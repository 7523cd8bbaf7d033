// Stand-in for the car-kit SDK's record of one message transferred between phone and head unit:
// id, peer device id, message type, payload and time. Parcelable, as the SDK's binder callbacks
// carry it.
package com.yunos.carkitsdk;

import android.os.Parcel;
import android.os.Parcelable;

public class TransferInfo implements Parcelable {
    private final long transferId;
    private final long deviceId;
    private final int msgType;
    private final String payload;
    private final long time;

    public TransferInfo(long transferId, long deviceId, int msgType, String payload, long time) {
        this.transferId = transferId;
        this.deviceId = deviceId;
        this.msgType = msgType;
        this.payload = payload;
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(transferId);
        dest.writeLong(deviceId);
        dest.writeInt(msgType);
        dest.writeString(payload);
        dest.writeLong(time);
    }

    public static final Creator<TransferInfo> CREATOR = new Creator<TransferInfo>() {
        @Override
        public TransferInfo createFromParcel(Parcel in) {
            return new TransferInfo(in.readLong(), in.readLong(), in.readInt(), in.readString(), in.readLong());
        }

        @Override
        public TransferInfo[] newArray(int size) {
            return new TransferInfo[size];
        }
    };

    @Override
    public String toString() {
        return "TransferInfo{id=" + transferId + ", device=" + deviceId + ", type=" + msgType + ", payload=" + payload + "}";
    }
}
