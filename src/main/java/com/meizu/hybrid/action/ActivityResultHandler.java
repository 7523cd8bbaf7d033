/*
 * Forwards activity outcomes to the page through the listener stored by CallbackHandler.register:
 * success and failure go as true or false, and an activity result as a JSON object with request
 * code, result code and intent data.
 */
package com.meizu.hybrid.action;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.meizu.hybrid.util.IntentUtils;

public class ActivityResultHandler extends CallbackHandler {

    public void sendSuccess() {
        dispatchResult(true);
    }

    public void sendFailure() {
        dispatchResult(false);
    }

    public void sendActivityResult(int requestCode, int resultCode, Intent data) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("requestCode", requestCode);
        jsonObject.addProperty("resultCode", resultCode);
        jsonObject.addProperty("data", IntentUtils.toJson(data));
        dispatchResult(jsonObject);
    }
}
