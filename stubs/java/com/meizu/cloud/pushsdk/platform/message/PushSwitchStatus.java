// Stand-in for the vendor push SDK's answer about the notification switch of a push id.
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus extends BasicPushStatus {
    private final String pushId;
    private final boolean switchOn;

    public PushSwitchStatus(String code, String message, String pushId, boolean switchOn) {
        super(code, message);
        this.pushId = pushId;
        this.switchOn = switchOn;
    }

    @Override
    public String toString() {
        return super.toString() + "{pushId=" + pushId + ", switchOn=" + switchOn + "}";
    }
}
