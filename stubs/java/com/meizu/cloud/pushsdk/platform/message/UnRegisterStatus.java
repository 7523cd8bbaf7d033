// Stand-in for the vendor push SDK's unregister answer: the status plus whether the id was dropped.
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus extends BasicPushStatus {
    private final boolean unRegisterSuccess;

    public UnRegisterStatus(String code, String message, boolean unRegisterSuccess) {
        super(code, message);
        this.unRegisterSuccess = unRegisterSuccess;
    }

    @Override
    public String toString() {
        return super.toString() + "{unRegisterSuccess=" + unRegisterSuccess + "}";
    }
}
