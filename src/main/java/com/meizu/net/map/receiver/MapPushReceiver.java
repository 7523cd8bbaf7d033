package com.meizu.net.map.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.meizu.net.map.utils.PermissionChecker;
import com.meizu.net.map.utils.LogUtils;
import com.meizu.update.c.c_2;

/**
 * Receives callbacks from the Meizu push SDK. Most callbacks only log their arguments.
 */
public class MapPushReceiver extends MzPushMessageReceiver {

    private static final String TAG = MapPushReceiver.class.getSimpleName();
    private static String h5PushType = "push_h5";
    private static String linkPushType = "push_link";

    /**
     * 注册PushId回调。
     *
     * @param s the registration id
     * @param context the context this component is running in
     */
    @Override
    public void onRegister(Context context, String s) {
        LogUtils.log(TAG, "[onRegister] s = "+ s);
    }

    /**
     * 接收一个消息回调。
     *
     * @param context the context this component is running in
     * @param s the Message content
     */
    @Override
    public void onMessage(Context context, String s) {
        LogUtils.log(TAG, "[onMessage] data = "+ s);
        // The permission check runs before c_2.a is reached.
        boolean needPermission = PermissionChecker.needPermission();
        LogUtils.log(TAG, "[onMessage] needPermission " + needPermission);
        // Because || short-circuits, c_2.a is called only when needPermission is false.
        if (needPermission || c_2.a(context, s)) {
        }
    }

    /**
     * PushId注销回调。
     *
     * @param context the context this component is running in
     * @param b The returned value of the true indicates that the operation was successful
     */
    @Override
    public void onUnRegister(Context context, boolean b) {
        LogUtils.log(TAG, "[onUnRegister] b = "+ b);
    }

    /**
     * 推送开关状态回调。
     * @param context the context this component is running in
     * @param pushSwitchStatus registered switch status
     */
    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        // Unlike the other status callbacks, this one calls toString() directly, so
        // pushSwitchStatus must not be null.
        LogUtils.log(TAG, "[onPushStatus] pushSwitchStatus "+ pushSwitchStatus.toString());
    }

    /**
     * 注册回调
     *
     * @param context the context this component is running in
     * @param registerStatus register status
     */
    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // Registration counts only when no permission is needed and the push id is non-empty. A
        // null status or an empty id skips the call below.
        boolean needPermission = PermissionChecker.needPermission();
        LogUtils.log(TAG, "[onRegister] needPermission " + needPermission);
        if (!needPermission) {
            if (registerStatus != null && !TextUtils.isEmpty(registerStatus.getPushId())) {
                com.meizu.update.c_2.a(context);
            }
        }
    }

    /**
     * 反注册回调
     * @param context the context this component is running in
     * @param unRegisterStatus Unregistered status code
     */
    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        LogUtils.log(TAG, "onUnRegisterStatus " + unRegisterStatus);
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        LogUtils.log(TAG, "onSubTagsStatus " + subTagsStatus);
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        LogUtils.log(TAG, "onSubAliasStatus " + subAliasStatus);
    }
}
