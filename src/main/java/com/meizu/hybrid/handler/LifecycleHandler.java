/*
 * Forwards host lifecycle events to the page through the inherited dispatchResult: pause and
 * resume as booleans, activity results as a JSON object.
 */
package com.meizu.hybrid.handler;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.meizu.hybrid.util.IntentUtils;

/**
 * Passes the host's pause (false) / resume (true) and activity results to the page.
 */
public class LifecycleHandler extends ResultHandler {

    public void onPause() {
        dispatchResult(false);
    }

    public void onResume() {
        dispatchResult(true);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("requestCode", requestCode);
        jsonObject.addProperty("resultCode", resultCode);
        // For a null Intent toJson returns null and Gson stores JSON null; otherwise "data" holds
        // a JSON string, not a nested object.
        jsonObject.addProperty("data", IntentUtils.toJson(data));
        dispatchResult(jsonObject);
    }
}
