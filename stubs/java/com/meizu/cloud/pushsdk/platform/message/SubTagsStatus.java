// Stand-in for the vendor push SDK's answer to a tag subscription: the tags now held by a push id.
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus extends BasicPushStatus {
    private final String pushId;
    private final String tags;

    public SubTagsStatus(String code, String message, String pushId, String tags) {
        super(code, message);
        this.pushId = pushId;
        this.tags = tags;
    }

    @Override
    public String toString() {
        return super.toString() + "{pushId=" + pushId + ", tags=" + tags + "}";
    }
}
