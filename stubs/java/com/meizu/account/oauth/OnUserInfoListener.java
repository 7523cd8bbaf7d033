// Stand-in for the vendor account SDK's user-info callback.
package com.meizu.account.oauth;

import org.json.JSONObject;

public interface OnUserInfoListener {
    void onSuccess(JSONObject userInfo);

    void onFailed(int errorCode, String errorMessage);
}
