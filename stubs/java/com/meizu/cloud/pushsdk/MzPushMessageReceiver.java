// Stand-in for the vendor push SDK's message receiver. It is a plain BroadcastReceiver: the push
// intents (a pushed message, or a feedback about register/unregister/switch/tags/alias) are
// dispatched to the callbacks the app's subclass implements.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE = "com.meizu.flyme.push.intent.MESSAGE";
    public static final String ACTION_REGISTER_FEEDBACK = "com.meizu.flyme.push.intent.REGISTER.FEEDBACK";

    /** Text of a pushed message. */
    public static final String EXTRA_MESSAGE = "message";
    /** Which feedback a REGISTER.FEEDBACK intent carries (one of the METHOD_ values). */
    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_PUSH_ID = "registration_id";
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_STATUS_MESSAGE = "status_message";
    /** Switch state, tag list or alias, depending on the feedback. */
    public static final String EXTRA_VALUE = "value";

    public static final String METHOD_REGISTER_STATUS = "register_status";
    public static final String METHOD_UNREGISTER_STATUS = "unregister_status";
    public static final String METHOD_PUSH_STATUS = "push_status";
    public static final String METHOD_SUB_TAGS_STATUS = "sub_tags_status";
    public static final String METHOD_SUB_ALIAS_STATUS = "sub_alias_status";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra(EXTRA_MESSAGE));
        } else if (ACTION_REGISTER_FEEDBACK.equals(action)) {
            String method = intent.getStringExtra(EXTRA_METHOD);
            String code = intent.getStringExtra(EXTRA_CODE);
            if (code == null) {
                code = "200";
            }
            String message = intent.getStringExtra(EXTRA_STATUS_MESSAGE);
            String pushId = intent.getStringExtra(EXTRA_PUSH_ID);
            String value = intent.getStringExtra(EXTRA_VALUE);
            boolean ok = "200".equals(code);
            if (METHOD_UNREGISTER_STATUS.equals(method)) {
                onUnRegister(context, ok);
                onUnRegisterStatus(context, new UnRegisterStatus(code, message, ok));
            } else if (METHOD_PUSH_STATUS.equals(method)) {
                onPushStatus(context, new PushSwitchStatus(code, message, pushId, Boolean.parseBoolean(value)));
            } else if (METHOD_SUB_TAGS_STATUS.equals(method)) {
                onSubTagsStatus(context, new SubTagsStatus(code, message, pushId, value));
            } else if (METHOD_SUB_ALIAS_STATUS.equals(method)) {
                onSubAliasStatus(context, new SubAliasStatus(code, message, pushId, value));
            } else {
                if (pushId != null) {
                    onRegister(context, pushId);
                }
                onRegisterStatus(context, new RegisterStatus(code, message, pushId));
            }
        }
    }

    public abstract void onMessage(Context context, String message);

    public abstract void onRegister(Context context, String pushId);

    public abstract void onUnRegister(Context context, boolean success);

    public abstract void onPushStatus(Context context, PushSwitchStatus status);

    public abstract void onRegisterStatus(Context context, RegisterStatus status);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus status);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus status);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus status);
}
